// Stand-in for the authority core's api.AuthorityLapseEvent: posted on the Forge bus when a player's
// authority lapses (their madness overflows).
package com.alvevo.authcore.api;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

public class AuthorityLapseEvent extends Event {
    private final Player player;
    private final Authority authority;

    public AuthorityLapseEvent(Player player, Authority authority) {
        this.player = player;
        this.authority = authority;
    }

    public Player getPlayer() {
        return player;
    }

    public Authority getAuthority() {
        return authority;
    }
}
