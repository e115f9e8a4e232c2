// Stand-in for Minecraft's net.minecraft.world.entity.ai.util.DefaultRandomPos: random ground spots for a mob.
package net.minecraft.world.entity.ai.util;

import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

public final class DefaultRandomPos {
    private DefaultRandomPos() {}

    /**
     * getPosAway: a ground spot within xz blocks of the mob, on the side away from the point, at most y blocks
     * above or below it; null if ten tries find none.
     */
    public static Vec3 m_148407_(PathfinderMob mob, int xz, int y, Vec3 away) {
        RandomSource r = mob.m_217043_();
        double dx = mob.m_20185_() - away.f_82479_, dz = mob.m_20189_() - away.f_82481_;
        double base = dx * dx + dz * dz < 1e-6 ? r.m_188500_() * 2 * Math.PI : Math.atan2(dz, dx);
        for (int i = 0; i < 10; i++) {
            double a = base + (r.m_188500_() - 0.5) * Math.PI;
            double dist = xz * (0.5 + r.m_188500_() * 0.5);
            double x = mob.m_20185_() + Math.cos(a) * dist, z = mob.m_20189_() + Math.sin(a) * dist;
            int ground = mob.m_9236_().m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mth.m_14107_(x),
                    Mth.m_14107_(z));
            if (Math.abs(ground - mob.m_20186_()) <= y) {
                return new Vec3(x, ground, z);
            }
        }
        return null;
    }
}
