// Stand-in for Forge's net.minecraftforge.registries.ForgeRegistries: the registries mods look values up in.
package net.minecraftforge.registries;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public final class ForgeRegistries {
    /** Sound events registered by the game and mods (a sounds.json entry alone registers none). */
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = create();

    private ForgeRegistries() {}

    private static <V> IForgeRegistry<V> create() {
        Map<ResourceLocation, V> values = new ConcurrentHashMap<>();
        return new IForgeRegistry<>() {
            @Override
            public V getValue(ResourceLocation key) {
                return values.get(key);
            }

            @Override
            public void register(ResourceLocation key, V value) {
                if (values.putIfAbsent(key, value) != null) throw new IllegalStateException(key + " is already registered");
            }
        };
    }
}
