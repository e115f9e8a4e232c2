// Stand-in for playerAnimator's minecraftApi.PlayerAnimationFactory: makes a layer for each client player.
package dev.kosmx.playerAnim.minecraftApi;

import java.util.ArrayList;
import java.util.List;

import dev.kosmx.playerAnim.api.layered.IAnimation;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface PlayerAnimationFactory {
    FactoryHolder ANIMATION_DATA_FACTORY = new FactoryHolder();

    IAnimation invoke(AbstractClientPlayer player);

    /** The registered factories; each player's data is built from them when first asked for. */
    final class FactoryHolder {
        record Entry(ResourceLocation id, int priority, PlayerAnimationFactory factory) {}

        final List<Entry> entries = new ArrayList<>();

        FactoryHolder() {}

        /** Every client player gets the layer this makes, stored under id, placed in the stack by priority. */
        public void registerFactory(ResourceLocation id, int priority, PlayerAnimationFactory factory) {
            entries.add(new Entry(id, priority, factory));
        }
    }
}
