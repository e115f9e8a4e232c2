// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel: a server dimension holding its entities and
// players, ticking them with its time and weather.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<Entity> entities = new ArrayList<>();
    private final Map<Integer, Entity> byId = new HashMap<>();
    private final Map<UUID, Entity> byUuid = new HashMap<>();
    private final List<ServerPlayer> players = new ArrayList<>();
    private int weatherTime;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, server.registryAccess(), false);
        this.server = server;
    }

    @Override
    public Iterable<Entity> getAllEntities() {
        return Collections.unmodifiableList(entities);
    }

    /** getEntity by UUID, or null. */
    public Entity m_8791_(UUID id) {
        return byUuid.get(id);
    }

    @Override
    public Entity m_6815_(int id) {
        return byId.get(id);
    }

    @Override
    public List<ServerPlayer> m_6907_() {
        return players;
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    public GameRules getGameRules() {
        return server.getGameRules();
    }

    /** addFreshEntity: refused when removed or when its UUID is already here. */
    @Override
    public boolean m_7967_(Entity e) {
        if (e.isRemoved() || byUuid.containsKey(e.m_20148_())) return false;
        if (e.m_9236_() != this) e.setLevel(this);
        entities.add(e);
        byId.put(e.m_19879_(), e);
        byUuid.put(e.m_20148_(), e);
        if (e instanceof ServerPlayer p) players.add(p);
        return true;
    }

    /** Takes the entity out at once (a player leaving or changing dimension). */
    public void removePlayerImmediately(Entity e) {
        entities.remove(e);
        byId.remove(e.m_19879_());
        byUuid.remove(e.m_20148_());
        if (e instanceof ServerPlayer p) players.remove(p);
    }

    public void setDayTime(long time) {
        dayTime = time;
    }

    /** setWeatherParameters: rain or thunder for weatherTime ticks (0: until changed), or clear. */
    public void setWeatherParameters(int clearTime, int weatherTime, boolean rain, boolean thunder) {
        this.raining = rain || thunder;
        this.thundering = thunder;
        this.weatherTime = this.raining ? weatherTime : 0;
    }

    /** One game tick: time, weather, every entity's tick; removed ones leave (players only through the PlayerList). */
    public void tick() {
        gameTime++;
        if (getGameRules().getBoolean(GameRules.RULE_DAYLIGHT)) dayTime++;
        if (weatherTime > 0 && --weatherTime == 0) raining = thundering = false;
        for (Entity e : new ArrayList<>(entities)) {
            if (!e.isRemoved()) e.tick();
        }
        for (Entity e : new ArrayList<>(entities)) {
            if (e.isRemoved() && !(e instanceof ServerPlayer)) removePlayerImmediately(e);
        }
    }

    /** playSound: sent to each player other than except in hearing range, whose client plays it. */
    @Override
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch) {
        double range = sound.getRange(volume);
        for (ServerPlayer p : players) {
            double dx = p.m_20185_() - x, dy = p.m_20186_() - y, dz = p.m_20189_() - z;
            if (p != except && p.f_8906_ != null && dx * dx + dy * dy + dz * dz <= range * range) {
                p.f_8906_.sendSound(sound, source, volume, pitch);
            }
        }
    }
}
