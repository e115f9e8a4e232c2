// Stand-in for the authority core's api.Seize: whether a target resists being taken by an actor's power.
package com.alvevo.authcore.api;

import com.alvevo.authcore.divine.DivineData;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class Seize {
    private Seize() {}

    /**
     * True when the target cannot be taken by this actor for that kind ("link", "grab"): a spectator,
     * a blessed player, or someone already held by another.
     */
    public static boolean refuses(LivingEntity target, ServerPlayer actor, String kind) {
        if (target == actor) return false;
        if (target.m_5833_()) return true;
        if (target instanceof Player p && DivineData.isBlessed(p)) return true;
        for (LivingEntity holder : Hold.holders(target)) {
            if (holder != actor) return true;
        }
        return false;
    }
}
