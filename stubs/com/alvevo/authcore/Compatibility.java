// Stand-in for the authority core's Compatibility: a player's affinity (0..100) toward each authority.
package com.alvevo.authcore;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public final class Compatibility {
    public static final int MAX = 100;

    private Compatibility() {}

    /** Moves the affinity by that many points, kept within 0..MAX. */
    public static void shift(ServerPlayer player, ResourceLocation authority, int points) {
        set(player, authority, get(player, authority) + points);
    }

    static int get(ServerPlayer player, ResourceLocation authority) {
        return AuthData.of(player).affinity.getOrDefault(authority, 0);
    }

    static void set(ServerPlayer player, ResourceLocation authority, int value) {
        AuthData.of(player).affinity.put(authority, Math.max(0, Math.min(MAX, value)));
    }
}
