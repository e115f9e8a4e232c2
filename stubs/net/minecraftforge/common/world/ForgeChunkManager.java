// Stand-in for Forge's net.minecraftforge.common.world.ForgeChunkManager: mods force chunks to stay loaded,
// each ticket held per level, mod and owner. Tickets outlive a server in this process (as saved ones outlive
// a restart); when a level loads, each mod's callback validates the tickets it finds.
package net.minecraftforge.common.world;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public final class ForgeChunkManager {
    /** One owner's forced chunks (ChunkPos longs), split by whether they also tick. */
    public record Tickets(Set<Long> nonTicking, Set<Long> ticking) {
        Tickets() {
            this(new LinkedHashSet<>(), new LinkedHashSet<>());
        }

        boolean isEmpty() {
            return nonTicking.isEmpty() && ticking.isEmpty();
        }
    }

    @FunctionalInterface
    public interface LoadingValidationCallback {
        void validateTickets(ServerLevel level, TicketHelper ticketHelper);
    }

    /** A mod's tickets in one level, handed to its callback. */
    public static final class TicketHelper {
        private final Map<UUID, Tickets> owners;

        private TicketHelper(Map<UUID, Tickets> owners) {
            this.owners = owners;
        }

        public Map<UUID, Tickets> getEntityTickets() {
            return owners;
        }

        public void removeAllTickets(UUID owner) {
            owners.remove(owner);
        }
    }

    private static final Map<String, LoadingValidationCallback> CALLBACKS = new HashMap<>();
    /** dimension -> mod id -> owner -> tickets */
    private static final Map<ResourceKey<Level>, Map<String, Map<UUID, Tickets>>> FORCED = new HashMap<>();

    private ForgeChunkManager() {}

    public static synchronized void setForcedChunkLoadingCallback(String modId, LoadingValidationCallback callback) {
        CALLBACKS.put(modId, callback);
    }

    /** Adds or removes the owner's ticket on a chunk; returns whether anything changed. */
    public static synchronized boolean forceChunk(ServerLevel level, String modId, UUID owner, int chunkX, int chunkZ,
            boolean add, boolean ticking) {
        long chunk = ChunkPos.m_45589_(chunkX, chunkZ);
        Map<UUID, Tickets> owners = FORCED.computeIfAbsent(level.m_46472_(), k -> new HashMap<>())
                .computeIfAbsent(modId, k -> new HashMap<>());
        if (add) {
            Tickets t = owners.computeIfAbsent(owner, k -> new Tickets());
            return (ticking ? t.ticking : t.nonTicking).add(chunk);
        }
        Tickets t = owners.get(owner);
        if (t == null || !(ticking ? t.ticking : t.nonTicking).remove(chunk)) return false;
        if (t.isEmpty()) owners.remove(owner);
        return true;
    }

    /** Host-facing: a level has loaded; each mod with tickets there validates them through its callback. */
    public static synchronized void validateTickets(ServerLevel level) {
        Map<String, Map<UUID, Tickets>> mods = FORCED.getOrDefault(level.m_46472_(), Map.of());
        mods.forEach((modId, owners) -> {
            LoadingValidationCallback cb = CALLBACKS.get(modId);
            if (cb != null && !owners.isEmpty()) cb.validateTickets(level, new TicketHelper(owners));
        });
    }

    /** Host-facing: every chunk (ChunkPos long) forced in this level now, by any mod and owner. */
    public static synchronized Set<Long> forcedChunks(ServerLevel level) {
        Set<Long> all = new LinkedHashSet<>();
        FORCED.getOrDefault(level.m_46472_(), Map.of()).values().forEach(owners -> owners.values().forEach(t -> {
            all.addAll(t.nonTicking);
            all.addAll(t.ticking);
        }));
        return all;
    }
}
