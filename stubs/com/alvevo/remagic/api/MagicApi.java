// Stand-in for Re:Magic's api.MagicApi, which Wrath reaches by name: the pocket of saved creatures (the persistent
// "remagic_pocket_mobs" list, one saved entity a compound), silence and affinities kept per player, and said in the
// host's output as "[magic] ...".
package com.alvevo.remagic.api;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

public final class MagicApi {
    private static final String POCKET = "remagic_pocket_mobs";
    /** Game time each player's magic is silenced until. */
    private static final Map<UUID, Long> SILENCED = new HashMap<>();
    private static final Map<UUID, Set<String>> AFFINITIES = new HashMap<>();

    private MagicApi() {}

    /** Takes the creature saved at that index out of the player's pocket into the level at that point; null if none. */
    public static Entity pocketTake(ServerPlayer player, int index, Vec3 at) {
        ListTag pocket = player.getPersistentData().m_128437_(POCKET, 10);
        if (index < 0 || index >= pocket.size()) return null;
        CompoundTag saved = pocket.m_128728_(index);
        Entity e = EntityType.m_20637_(saved).map(t -> (Entity) t.m_20615_(player.m_284548_())).orElse(null);
        if (e == null) return null;
        e.load(saved);
        e.moveTo(at.f_82479_, at.f_82480_, at.f_82481_, e.m_146908_(), e.m_146909_());
        if (!player.m_284548_().m_7967_(e)) return null;
        pocket.remove(index);
        player.getPersistentData().m_128365_(POCKET, pocket);
        System.out.println("[magic] " + e.getName().getString() + " comes out of " + player.m_6302_() + "'s pocket");
        return e;
    }

    /** Silences the player's magic for that many ticks from now; said when a silence begins, not when renewed. */
    public static void silence(ServerPlayer player, int ticks) {
        long now = player.m_9236_().m_46467_();
        Long until = SILENCED.put(player.m_20148_(), Math.max(now + ticks, SILENCED.getOrDefault(player.m_20148_(), 0L)));
        if (until == null || until < now) System.out.println("[magic] " + player.m_6302_() + "'s magic is silenced");
    }

    /** Gives the player that affinity. */
    public static void giveAffinity(ServerPlayer player, String affinity) {
        AFFINITIES.computeIfAbsent(player.m_20148_(), u -> new HashSet<>()).add(affinity);
        System.out.println("[magic] " + player.m_6302_() + " is given the " + affinity + " affinity");
    }
}
