// Stand-in for playerAnimator's minecraftApi.PlayerAnimationAccess: each client player's animation stack,
// ticked every client tick.
package dev.kosmx.playerAnim.minecraftApi;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import dev.kosmx.playerAnim.api.layered.IAnimation;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class PlayerAnimationAccess {
    /** A player's layers: the stack in priority order (lowest first) and the ones stored by id. */
    public static final class PlayerAssociatedAnimationData {
        private final List<IAnimation> stack = new ArrayList<>();
        private final Map<ResourceLocation, IAnimation> byId = new HashMap<>();

        /** The layer stored under id, or null. */
        public IAnimation get(ResourceLocation id) {
            return byId.get(id);
        }
    }

    private static final Map<AbstractClientPlayer, PlayerAssociatedAnimationData> DATA = new WeakHashMap<>();

    static {
        MinecraftForge.EVENT_BUS.register(PlayerAnimationAccess.class);
    }

    private PlayerAnimationAccess() {}

    public static PlayerAssociatedAnimationData getPlayerAssociatedData(AbstractClientPlayer player) {
        // The data is built on this first call rather than when the player is created, as in
        // playerAnimator, so factories registered later never reach it.
        return DATA.computeIfAbsent(player, p -> {
            PlayerAssociatedAnimationData d = new PlayerAssociatedAnimationData();
            List<PlayerAnimationFactory.FactoryHolder.Entry> entries =
                    new ArrayList<>(PlayerAnimationFactory.ANIMATION_DATA_FACTORY.entries);
            entries.sort(Comparator.comparingInt(PlayerAnimationFactory.FactoryHolder.Entry::priority));
            for (PlayerAnimationFactory.FactoryHolder.Entry e : entries) {
                IAnimation layer = e.factory().invoke(p);
                if (layer == null) continue;
                d.stack.add(layer);
                d.byId.put(e.id(), layer);
            }
            return d;
        });
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // Only players asked for above are ticked here.
        for (PlayerAssociatedAnimationData d : DATA.values()) {
            d.stack.forEach(IAnimation::tick);
        }
    }
}
