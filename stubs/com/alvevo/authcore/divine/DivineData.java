// Stand-in for the authority core's divine.DivineData: whether a player carries a divine blessing.
package com.alvevo.authcore.divine;

import net.minecraft.world.entity.player.Player;

public final class DivineData {
    private DivineData() {}

    /** Kept as the boolean "reauthcoreBlessed" in the player's persistent data. */
    public static boolean isBlessed(Player player) {
        return player.getPersistentData().m_128471_("reauthcoreBlessed");
    }
}
