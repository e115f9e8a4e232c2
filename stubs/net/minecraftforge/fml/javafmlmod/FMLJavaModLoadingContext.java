// Stand-in for Forge's net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext: what a mod's constructor is
// handed: its mod bus and where it registers its configs.
package net.minecraftforge.fml.javafmlmod;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ModConfig;

public class FMLJavaModLoadingContext {
    private final IEventBus modBus;
    private final Map<ModConfig.Type, ForgeConfigSpec> configs = new EnumMap<>(ModConfig.Type.class);

    /** Made by the host, one per mod. */
    public FMLJavaModLoadingContext(IEventBus modBus) {
        this.modBus = modBus;
    }

    public IEventBus getModEventBus() {
        return modBus;
    }

    /** One config per type, as each type has one default file. */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        if (type == null || spec == null) throw new NullPointerException("config type and spec are required");
        if (configs.putIfAbsent(type, spec) != null) {
            throw new IllegalStateException("A " + type + " config is already registered");
        }
    }

    /** Host-facing: the configs registered so far. */
    public Map<ModConfig.Type, ForgeConfigSpec> getConfigs() {
        return Collections.unmodifiableMap(configs);
    }
}
