// Stand-in for the authority core's api.Compulsion: makes a player strike a target against their will.
package com.alvevo.authcore.api;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;

public final class Compulsion {
    private Compulsion() {}

    /** The player swings the main hand at the target and attacks it. */
    public static void attack(ServerPlayer player, LivingEntity target) {
        if (target == null || target == player || !target.m_6084_() || !player.m_6084_()) return;
        player.m_6674_(InteractionHand.MAIN_HAND);
        player.m_5706_(target);
    }
}
