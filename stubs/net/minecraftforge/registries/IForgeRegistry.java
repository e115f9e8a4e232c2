// Stand-in for Forge's net.minecraftforge.registries.IForgeRegistry: a registry of values by id.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    /** The value registered under the id, or null. */
    V getValue(ResourceLocation key);

    void register(ResourceLocation key, V value);
}
