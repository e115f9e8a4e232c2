// Stand-in for Forge's net.minecraftforge.network.PacketDistributor: names the players a packet goes to.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class PacketDistributor<T> {
    /** How far (blocks) players see an entity, for TRACKING_ENTITY_AND_SELF. */
    private static final double TRACKING_RANGE = 128;

    /** The one player given. */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(List::of);
    /** The players in the entity's level within tracking range of it, and the entity itself if a player. */
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>(e -> {
        Set<ServerPlayer> to = new LinkedHashSet<>();
        if (e instanceof ServerPlayer self) to.add(self);
        for (Player p : e.m_9236_().m_6907_()) {
            if (p instanceof ServerPlayer sp && sp.m_20280_(e) <= TRACKING_RANGE * TRACKING_RANGE) to.add(sp);
        }
        return to;
    });
    /** The players in the point's dimension within its radius (r2 is the radius, as in Forge). */
    public static final PacketDistributor<TargetPoint> NEAR = new PacketDistributor<>(PacketDistributor::near);

    private final Function<T, Collection<ServerPlayer>> players;

    private PacketDistributor(Function<T, Collection<ServerPlayer>> players) {
        this.players = players;
    }

    /** The target; the input is read when the packet is sent. */
    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(() -> players.apply(input.get()));
    }

    private static Collection<ServerPlayer> near(TargetPoint p) {
        // The server is reached through the connected player, the one server this process runs.
        ServerPlayer client = LocalConnection.clientPlayer();
        if (client == null) return List.of();
        MinecraftServer server = client.f_8924_;
        ServerLevel level = server == null ? null : server.m_129880_(p.dim);
        List<ServerPlayer> to = new ArrayList<>();
        for (Player pl : level == null ? List.of(client) : level.m_6907_()) {
            double dx = pl.m_20185_() - p.x, dy = pl.m_20186_() - p.y, dz = pl.m_20189_() - p.z;
            if (pl instanceof ServerPlayer sp && sp.m_9236_().m_46472_().equals(p.dim)
                    && dx * dx + dy * dy + dz * dz < p.r2 * p.r2) {
                to.add(sp);
            }
        }
        return to;
    }

    public static final class PacketTarget {
        private final Supplier<Collection<ServerPlayer>> players;

        PacketTarget(Supplier<Collection<ServerPlayer>> players) {
            this.players = players;
        }

        /** The receiving players, resolved now. */
        public Collection<ServerPlayer> players() {
            return players.get();
        }
    }

    public static final class TargetPoint {
        public final double x, y, z, r2;
        public final ResourceKey<Level> dim;

        public TargetPoint(double x, double y, double z, double r2, ResourceKey<Level> dim) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.r2 = r2;
            this.dim = dim;
        }
    }
}
