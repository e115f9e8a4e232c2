// Stand-in for Minecraft's net.minecraft.core.registries.BuiltInRegistries: the registries fixed in code.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.EntityType;

public final class BuiltInRegistries {
    /** ENTITY_TYPE: every entity type, in registration order. */
    public static final Registry<EntityType<?>> f_256780_ = new Registry<>(Registries.ENTITY_TYPE, null);

    static {
        for (EntityType<?> type : EntityType.ALL) f_256780_.register(type.id(), type);
    }

    private BuiltInRegistries() {
    }
}
