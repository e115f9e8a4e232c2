// Stand-in for Minecraft's net.minecraft.world.entity.ai.control.LookControl: turns a mob's head toward a point.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class LookControl {
    private final Mob mob;
    private Vec3 wanted;
    private float maxYaw, maxPitch;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    /** setLookAt: at the entity's eyes, turning at most so many degrees a tick. */
    public void m_24960_(Entity e, float maxYaw, float maxPitch) {
        wanted = e.m_146892_();
        this.maxYaw = maxYaw;
        this.maxPitch = maxPitch;
    }

    public boolean isLooking() {
        return wanted != null;
    }

    private static float turn(float from, float to, float max) {
        return from + Mth.m_14036_(Mth.m_14177_(to - from), -max, max);
    }

    /** Turns the head (the body follows within 45 degrees); the wish lasts one tick. */
    public void tick() {
        if (wanted == null) {
            return;
        }
        Vec3 d = wanted.m_82546_(mob.m_146892_());
        double flat = Math.sqrt(d.f_82479_ * d.f_82479_ + d.f_82481_ * d.f_82481_);
        float yaw = (float) Math.toDegrees(Mth.m_14136_(d.f_82481_, d.f_82479_)) - 90f;
        float pitch = (float) -Math.toDegrees(Mth.m_14136_(d.f_82480_, flat));
        mob.f_20885_ = turn(mob.f_20885_, yaw, maxYaw);
        mob.m_146926_(turn(mob.m_146909_(), pitch, maxPitch));
        float body = Mth.m_14177_(mob.f_20885_ - mob.f_20883_);
        if (Math.abs(body) > 45) {
            mob.f_20883_ = mob.f_20885_ - Math.signum(body) * 45;
            mob.m_146922_(mob.f_20883_);
        }
        wanted = null;
    }
}
