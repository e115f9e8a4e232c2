// Stand-in for Forge's net.minecraftforge.fml.javafmlmod.AutomaticEventSubscriber: subscribes the classes
// annotated @Mod.EventBusSubscriber. The host hands the classes (no class path scan here).
package net.minecraftforge.fml.javafmlmod;

import java.util.Arrays;
import java.util.Collection;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;

public final class AutomaticEventSubscriber {
    private AutomaticEventSubscriber() {}

    /** Registers each annotated class whose sides include dist on its bus: MOD to modBus, FORGE to EVENT_BUS. */
    public static void inject(IEventBus modBus, Dist dist, Collection<Class<?>> classes) {
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null || !Arrays.asList(sub.value()).contains(dist)) continue;
            (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
        }
    }
}
