// Stand-in for the authority core's voxel.common.VoxelHitResolver: which body part a point on an entity hits.
package com.alvevo.authcore.voxel.common;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public final class VoxelHitResolver {
    /** A hit on a part, at a point inside the body's box. */
    public record ResolvedHit(VoxelBodyPart part, Vec3 point) {}

    private VoxelHitResolver() {}

    /** The hit on that part at the point nearest to {@code at}; null for a dead body. */
    public static ResolvedHit resolve(LivingEntity body, VoxelBodyPart part, Vec3 at) {
        if (body == null || !body.m_6084_() || part == null || at == null) return null;
        return new ResolvedHit(part, clamp(body, at));
    }

    /** The part under the point nearest to {@code at}: by height, then by side in the body's facing. */
    public static ResolvedHit resolve(LivingEntity body, Vec3 at) {
        if (body == null || !body.m_6084_() || at == null) return null;
        Vec3 p = clamp(body, at);
        return new ResolvedHit(partAt(body, p), p);
    }

    static VoxelBodyPart partAt(LivingEntity body, Vec3 p) {
        Vec3 feet = body.m_20182_();
        double h = Math.max(body.m_20206_(), 1.0E-3);
        double f = (p.f_82480_ - feet.f_82480_) / h;
        double yaw = Math.toRadians(body.f_20883_);
        // At yaw 0 the body faces +z and its left hand is at +x.
        double left = (p.f_82479_ - feet.f_82479_) * Math.cos(yaw) + (p.f_82481_ - feet.f_82481_) * Math.sin(yaw);
        if (f >= 0.75) return VoxelBodyPart.HEAD;
        if (f >= 0.375) {
            if (Math.abs(left) <= body.m_20205_() * 0.25) return VoxelBodyPart.TORSO;
            return left > 0 ? VoxelBodyPart.LEFT_ARM : VoxelBodyPart.RIGHT_ARM;
        }
        return left >= 0 ? VoxelBodyPart.LEFT_LEG : VoxelBodyPart.RIGHT_LEG;
    }

    static Vec3 clamp(LivingEntity body, Vec3 at) {
        Vec3 feet = body.m_20182_();
        double r = body.m_20205_() / 2.0;
        return new Vec3(
                Math.max(feet.f_82479_ - r, Math.min(feet.f_82479_ + r, at.f_82479_)),
                Math.max(feet.f_82480_, Math.min(feet.f_82480_ + body.m_20206_(), at.f_82480_)),
                Math.max(feet.f_82481_ - r, Math.min(feet.f_82481_ + r, at.f_82481_)));
    }
}
