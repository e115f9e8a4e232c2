package com.alvevo.wrath;

import com.alvevo.authcore.voxel.common.DamageEventTracker;
import com.alvevo.authcore.voxel.common.VoxelBodyPart;
import com.alvevo.authcore.voxel.common.VoxelDamageManager;
import com.alvevo.authcore.voxel.common.VoxelHitResolver;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Carries a hit location from one entity onto another, so that damage
 * passed on lands on the matching body part of the receiver.
 */
final class VoxelShare {

    private VoxelShare() {}

    /**
     * {@code victim} was struck this tick; queue the part of it that got
     * hit to land on {@code receiver} instead.
     */
    static void queue(LivingEntity victim, DamageSource original, ServerPlayer receiver) {
        long now = receiver.m_284548_().m_46467_();
        VoxelHitResolver.ResolvedHit hit = null;

        DamageEventTracker.RecentDamage recent =
                DamageEventTracker.lastDamage(victim.m_20148_());

        // The tracked part is used only if it was recorded this very tick; an older hit belongs to
        // some other blow.
        if (recent != null && recent.gameTime() == now
                && recent.impactedPart() != null) {
            VoxelBodyPart part = recent.impactedPart();
            Vec3 impact = DamageEventTracker.latestPartImpact(
                    victim.m_20148_(), part, now);

            // With a part but no impact point, aim at the receiver's mid-height.
            Vec3 at = impact != null
                    ? carry(victim, receiver, impact)
                    : receiver.m_20182_().m_82520_(0.0,
                            receiver.m_20206_() * 0.5, 0.0);

            hit = VoxelHitResolver.resolve(receiver, part, at);
        }

        // Also reached when a part was found but did not resolve on the receiver; fall back to the
        // damage source's position, else the receiver's feet.
        if (hit == null) {
            Vec3 from = original.m_7270_();
            Vec3 at = from != null ? carry(victim, receiver, from) : receiver.m_20182_();
            hit = VoxelHitResolver.resolve(receiver, at);
        }

        // If neither path resolves a hit, nothing is stored.
        if (hit != null) {
            VoxelDamageManager.storePendingHit(
                    receiver.m_20148_(), victim.m_20148_(), hit, now);
        }
    }

    /**
     * A point relative to {@code from}'s body lands at the same point
     * relative to {@code to}'s body, each taken in its own facing.
     */
    static Vec3 carry(LivingEntity from, LivingEntity to, Vec3 point) {
        // Offset measured from the source's feet.
        Vec3 local = point.m_82546_(from.m_20182_());
        // Undo the source's body facing, then apply the receiver's.
        local = rotate(local, -from.f_20883_);
        return to.m_20182_().m_82549_(rotate(local, to.f_20883_));
    }

    private static Vec3 rotate(Vec3 v, float degrees) {
        // Degrees to radians (π/180); 90 degrees becomes about 1.5708.
        float r = degrees * 0.017453292F;
        double cos = Mth.m_14089_(r);
        double sin = Mth.m_14031_(r);
        // Turns about the vertical axis only, height unchanged; (1, 0, 0) turned 90 degrees gives
        // (0, 0, 1).
        return new Vec3(
                v.f_82479_ * cos - v.f_82481_ * sin,
                v.f_82480_,
                v.f_82479_ * sin + v.f_82481_ * cos);
    }
}
