/*
 * Sets up the mod when it loads. The constructor registers the common tuning and client configs
 * and chunk holding at once. It queues authority, network and the Link bond check to run inside
 * common setup.
 */
package com.alvevo.wrath;

import com.mojang.logging.LogUtils;
import com.alvevo.authcore.api.Bond;
import com.alvevo.wrath.client.WrathClientConfig;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

/**
 * Mod entry point: registers configs and chunk holding, and wires up the
 * authority, network and bond hooks during common setup.
 */
@Mod(WrathMod.MOD_ID)
public class WrathMod {
    /**
     * Shared by the Mod annotation and the event subscriber annotation, so the two must stay
     * equal.
     */
    public static final String MOD_ID = "reauthwrath";
    public static final Logger LOGGER = LogUtils.getLogger();

    public WrathMod(FMLJavaModLoadingContext context) {
        IEventBus bus = context.getModEventBus();
        bus.addListener(this::setup);

        context.registerConfig(ModConfig.Type.COMMON, WrathTuning.SPEC);
        context.registerConfig(ModConfig.Type.CLIENT, WrathClientConfig.SPEC);

        ChunkHold.register();
    }

    private void setup(FMLCommonSetupEvent event) {
        // enqueueWork defers these registrations until after the parallel setup phase, so they do
        // not run concurrently.
        event.enqueueWork(() -> {
            WrathAuthority.register();
            WrathNetwork.register();
            // Bond is given Link::bonded as its test.
            Bond.register(Link::bonded);
        });
        LOGGER.info("Wrath is available. Let's become one.");
    }
}
