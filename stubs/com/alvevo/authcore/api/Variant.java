// Stand-in for the authority core's api.Variant: one form of an authority and the abilities it gives.
package com.alvevo.authcore.api;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public record Variant(ResourceLocation id, String nameKey, int rank, List<Ability> abilities) {
    public static Variant of(ResourceLocation id, String nameKey, int rank, List<Ability> abilities) {
        return new Variant(id, nameKey, rank, List.copyOf(abilities));
    }
}
