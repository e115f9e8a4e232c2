// Stand-in for the authority core's api.BorrowedMadness: a player wears someone else's madness for a while.
package com.alvevo.authcore.api;

import com.alvevo.authcore.AuthNetwork;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class BorrowedMadness {
    private BorrowedMadness() {}

    /** Applies the borrowed stage for that long and tells the player. */
    public static void lend(ServerPlayer player, Authority sin, int stage, int ticks) {
        AuthNetwork.borrowMadness(player, sin, stage, ticks);
        player.m_5661_(Component.m_237113_("Borrowed madness: "
                + Component.m_237115_(sin.nameKey()).getString() + ", stage " + stage), true);
    }
}
