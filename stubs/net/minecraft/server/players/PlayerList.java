// Stand-in for Minecraft's net.minecraft.server.players.PlayerList: the connected players, their joining, leaving,
// respawning and changing dimension, with Forge's player events.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /** getPlayers */
    public List<ServerPlayer> m_11314_() {
        return players;
    }

    /** getPlayer by UUID, or null. */
    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    /** A player joins: connected, placed at the spawn of its level, added to it; PlayerLoggedInEvent. */
    public void placeNewPlayer(ServerPlayer player) {
        new ServerGamePacketListenerImpl(server, player);
        player.moveTo(0.5, Level.GROUND_Y, 0.5, 0F, 0F);
        players.add(player);
        player.m_284548_().m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** A player leaves: PlayerLoggedOutEvent, then out of its level and the list. */
    public void remove(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.m_284548_().removePlayerImmediately(player);
        players.remove(player);
    }

    /** The same player comes back at the overworld spawn with full health and no effects; PlayerRespawnEvent. */
    public ServerPlayer respawn(ServerPlayer player, boolean endConquered) {
        ServerLevel home = server.overworld();
        player.m_284548_().removePlayerImmediately(player);
        player.setLevel(home);
        player.activeEffects.clear();
        player.m_21153_(player.m_21233_());
        player.f_19789_ = 0;
        player.m_20256_(Vec3.f_82478_);
        player.moveTo(0.5, Level.GROUND_Y, 0.5, 0F, 0F);
        home.m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, endConquered));
        return player;
    }

    /** Moves the player into another level, keeping its position; PlayerChangedDimensionEvent. */
    public void changeDimension(ServerPlayer player, ServerLevel to) {
        ServerLevel from = player.m_284548_();
        if (from == to) return;
        from.removePlayerImmediately(player);
        player.setLevel(to);
        to.m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player, from.m_46472_(), to.m_46472_()));
    }
}
