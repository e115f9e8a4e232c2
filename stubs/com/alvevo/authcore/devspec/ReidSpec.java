// Stand-in for the authority core's devspec.ReidSpec: whether a player is specially marked.
package com.alvevo.authcore.devspec;

import net.minecraft.world.entity.player.Player;

public final class ReidSpec {
    private ReidSpec() {}

    /** Kept as the boolean "reauthcoreReid" in the player's persistent data. */
    public static boolean is(Player player) {
        return player.getPersistentData().m_128471_("reauthcoreReid");
    }
}
