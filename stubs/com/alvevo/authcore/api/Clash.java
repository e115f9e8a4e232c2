// Stand-in for the authority core's api.Clash: a refused or crossing power, shown and heard.
package com.alvevo.authcore.api;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;

public final class Clash {
    private Clash() {}

    /**
     * Shows the clash text (key with the two names as arguments) to each player it names, as a
     * "[clash]" line, and plays the sound where the target stands.
     */
    public static void show(LivingEntity from, LivingEntity to, String key, SoundEvent sound) {
        String text = Component.m_237110_(key, name(from), name(to)).getString();
        if (from instanceof ServerPlayer) System.out.println("[clash] " + text);
        if (to instanceof ServerPlayer && to != from) System.out.println("[clash] " + text);
        if (to != null && sound != null) {
            to.m_9236_().m_6263_(null, to.m_20185_(), to.m_20186_(), to.m_20189_(), sound, SoundSource.PLAYERS, 1.0F, 1.0F);
        }
    }

    private static String name(LivingEntity e) {
        return e == null ? "" : e.m_5446_().getString();
    }
}
