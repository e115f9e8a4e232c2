// Stand-in for the authority core's api.FreeUse: free-use mode, where gauges stay full and cost nothing.
package com.alvevo.authcore.api;

import net.minecraft.server.level.ServerPlayer;

public final class FreeUse {
    private FreeUse() {}

    /** Creative players use their powers freely. */
    public static boolean gauges(ServerPlayer player) {
        return player.m_7500_();
    }
}
