package com.alvevo.wrath.client;

import com.alvevo.wrath.WrathMod;

import dev.kosmx.playerAnim.api.firstPerson.FirstPersonConfiguration;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;
import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationFactory;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.fml.ModList;

/**
 * Plays the mod's player animations on an animation layer of its own. With
 * the "firstperson" mod loaded, first person mode is left to it.
 */
public final class WrathAnimation {
    /**
     * The same id registers the layer and looks it up in play().
     */
    private static final ResourceLocation LAYER =
            ResourceLocation.m_135820_("reauthwrath:wrath_layer");

    /** The layer's priority with the animation library. */
    private static final int PRIORITY = 1200;

    private WrathAnimation() {}

    static void register() {
        // Each player gets an empty layer, and play() sets or clears its animation.
        PlayerAnimationFactory.ANIMATION_DATA_FACTORY.registerFactory(LAYER, PRIORITY,
                player -> new ModifierLayer<>());
    }

    /** Play [name] (a bare file id under the mod) on the player [entityId], or clear it. */
    public static void play(int entityId, String name) {
        var client = Minecraft.m_91087_();
        if (client.f_91073_ == null) return;
        Entity player = client.f_91073_.m_6815_(entityId);
        if (!(player instanceof AbstractClientPlayer clientPlayer)) return;

        var data = PlayerAnimationAccess.getPlayerAssociatedData(clientPlayer);
        // Players whose data holds no such layer are left alone.
        if (!(data.get(LAYER) instanceof ModifierLayer layer)) return;

        // A null or empty name stops whatever is playing on the layer.
        if (name == null || name.isEmpty()) {
            layer.setAnimation(null);
            return;
        }

        // An invalid name parses to null.
        var location = ResourceLocation.m_135820_("reauthwrath:" + name);
        KeyframeAnimation animation = location == null ? null : PlayerAnimationRegistry.getAnimation(location);
        if (animation == null) {
            WrathMod.LOGGER.warn("[Wrath] no player animation at {}", location);
            return;
        }

        // With "firstperson" loaded, first person is left to it. Otherwise the model shows in
        // first person with both arms.
        layer.setAnimation(new KeyframeAnimationPlayer(held(animation))
                .setFirstPersonMode(ModList.get().isLoaded("firstperson")
                        ? FirstPersonMode.DISABLED : FirstPersonMode.THIRD_PERSON_MODEL)
                .setFirstPersonConfiguration(new FirstPersonConfiguration()
                        .setShowRightArm(true).setShowLeftArm(true)));
    }

    /**
     * An infinite animation whose loop would start at or after its end is
     * turned into one that plays once and then holds without stopping.
     * Anything else is returned unchanged.
     */
    static KeyframeAnimation held(KeyframeAnimation animation) {
        // An infinite animation ending at 40 with returnToTick 40 is held; with returnToTick 10 it
        // loops unchanged. Finite animations are also returned as they are.
        if (!animation.isInfinite || animation.returnToTick < animation.endTick) return animation;
        var builder = animation.mutableCopy();
        builder.isLooped = false;
        // A stop tick of Integer.MAX_VALUE is never reached, so the last pose holds.
        builder.stopTick = Integer.MAX_VALUE;
        return builder.build();
    }
}
