// Stand-in for the authority core's voxel.common.DamageEventTracker: the latest hit on each entity and where it landed.
package com.alvevo.authcore.voxel.common;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public final class DamageEventTracker {
    /** The latest damage taken: when, and on which part (null when it came from no place). */
    public record RecentDamage(long gameTime, VoxelBodyPart impactedPart) {}

    private record Impact(Vec3 point, long gameTime) {}

    private static final Map<UUID, RecentDamage> LAST = new HashMap<>();
    private static final Map<UUID, Map<VoxelBodyPart, Impact>> IMPACTS = new HashMap<>();

    private DamageEventTracker() {}

    public static RecentDamage lastDamage(UUID entity) {
        return LAST.get(entity);
    }

    /** Where the part was last hit, if that was at or after {@code since}; else null. */
    public static Vec3 latestPartImpact(UUID entity, VoxelBodyPart part, long since) {
        Map<VoxelBodyPart, Impact> parts = IMPACTS.get(entity);
        Impact i = parts == null ? null : parts.get(part);
        return i != null && i.gameTime() >= since ? i.point() : null;
    }

    /**
     * Records a hit on the victim (the core calls this as damage is taken): a hit queued for it this
     * tick wins, else the part under the attacker's eyes or the source's position.
     */
    public static void record(LivingEntity victim, DamageSource source) {
        long now = victim.m_9236_().m_46467_();
        VoxelHitResolver.ResolvedHit hit = VoxelDamageManager.take(victim.m_20148_(), now);
        if (hit == null) {
            Vec3 from = source.m_7270_();
            Entity by = source.m_7639_();
            if (by instanceof LivingEntity l && l != victim) from = new Vec3(l.m_20185_(), l.m_20188_(), l.m_20189_());
            hit = from == null ? null : VoxelHitResolver.resolve(victim, from);
        }
        LAST.put(victim.m_20148_(), new RecentDamage(now, hit == null ? null : hit.part()));
        if (hit != null) {
            IMPACTS.computeIfAbsent(victim.m_20148_(), u -> new EnumMap<>(VoxelBodyPart.class))
                    .put(hit.part(), new Impact(hit.point(), now));
        }
    }
}
