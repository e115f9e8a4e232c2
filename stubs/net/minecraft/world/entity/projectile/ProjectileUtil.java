// Stand-in for Minecraft's net.minecraft.world.entity.projectile.ProjectileUtil: the nearest entity a segment meets.
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {}

    /**
     * getEntityHitResult: of the entities in the area (not the shooter) that pass the filter, the one whose box the
     * segment from..to enters first, within the squared distance; null if none.
     */
    public static EntityHitResult m_37287_(Entity shooter, Vec3 from, Vec3 to, AABB area, Predicate<Entity> filter,
            double maxDistSqr) {
        Entity best = null;
        Vec3 at = null;
        double bestD = maxDistSqr;
        for (Entity e : shooter.m_9236_().m_6249_(shooter, area, filter)) {
            Vec3 hit = enter(e.m_20191_(), from, to);
            if (hit != null && from.m_82557_(hit) < bestD) {
                best = e;
                at = hit;
                bestD = from.m_82557_(hit);
            }
        }
        return best == null ? null : new EntityHitResult(best, at);
    }

    /** Where the segment first meets the box (from itself if it starts inside), or null. */
    private static Vec3 enter(AABB b, Vec3 from, Vec3 to) {
        double[] lo = {b.f_82288_, b.f_82289_, b.f_82290_}, hi = {b.f_82291_, b.f_82292_, b.f_82293_};
        double[] p = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] d = {to.f_82479_ - p[0], to.f_82480_ - p[1], to.f_82481_ - p[2]};
        double t0 = 0, t1 = 1;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1e-9) {
                if (p[i] < lo[i] || p[i] > hi[i]) {
                    return null;
                }
                continue;
            }
            double a = (lo[i] - p[i]) / d[i], c = (hi[i] - p[i]) / d[i];
            t0 = Math.max(t0, Math.min(a, c));
            t1 = Math.min(t1, Math.max(a, c));
            if (t0 > t1) {
                return null;
            }
        }
        return new Vec3(p[0] + d[0] * t0, p[1] + d[1] * t0, p[2] + d[2] * t0);
    }
}
