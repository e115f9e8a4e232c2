// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel: the server level's entities as the client
// sees them, with the LocalPlayer in place of its ServerPlayer; time and weather are the server level's.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final ServerLevel server;
    private LocalPlayer player;

    public ClientLevel(ServerLevel server) {
        super(server.m_46472_(), server.m_9598_(), true);
        this.server = server;
    }

    public void setPlayer(LocalPlayer player) {
        this.player = player;
    }

    @Override
    public Iterable<Entity> getAllEntities() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : server.getAllEntities()) {
            out.add(player != null && e == player.serverPlayer() ? player : e);
        }
        return out;
    }

    @Override
    public long m_46467_() {
        return server.m_46467_();
    }

    @Override
    public long getDayTime() {
        return server.getDayTime();
    }

    @Override
    public boolean isRaining() {
        return server.isRaining();
    }

    @Override
    public boolean isThundering() {
        return server.isThundering();
    }

    @Override
    public int getSkyDarken() {
        return server.getSkyDarken();
    }
}
