// Stand-in for Minecraft's net.minecraft.world.entity.ai.navigation.PathNavigation: walks a mob a step a tick
// straight toward a point or an entity, until it is there.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private final Mob mob;
    private Vec3 goal;
    private Entity goalEntity;
    private double speed;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    /** moveTo an entity, following it as it moves. */
    public boolean m_5624_(Entity e, double speed) {
        m_26573_();
        goalEntity = e;
        this.speed = speed;
        // Always true here; Minecraft returns false when it can build no path.
        return true;
    }

    /** moveTo a point. */
    public boolean m_26519_(double x, double y, double z, double speed) {
        m_26573_();
        goal = new Vec3(x, y, z);
        this.speed = speed;
        return true;
    }

    /** stop */
    public void m_26573_() {
        goal = null;
        goalEntity = null;
    }

    public boolean isDone() {
        return goal == null && goalEntity == null;
    }

    public void tick() {
        if (goalEntity != null && (!goalEntity.m_6084_() || goalEntity.m_9236_() != mob.m_9236_())) {
            m_26573_();
        }
        if (isDone()) {
            return;
        }
        Vec3 to = goalEntity != null ? goalEntity.m_20182_() : goal;
        double near = goalEntity != null ? (mob.m_20205_() + goalEntity.m_20205_()) / 2 + 0.3 : 0.3;
        double dx = to.f_82479_ - mob.m_20185_(), dz = to.f_82481_ - mob.m_20189_();
        double d = Math.sqrt(dx * dx + dz * dz);
        if (d <= near) {
            m_26573_();
            return;
        }
        double step = Math.min(d - near, mob.getAttributeValue(Attributes.MOVEMENT_SPEED) * speed * 0.5);
        // Steps straight through blocks at the same height; Minecraft follows a built path via the
        // move control.
        mob.m_6034_(mob.m_20185_() + dx / d * step, mob.m_20186_(), mob.m_20189_() + dz / d * step);
        float yaw = (float) Math.toDegrees(Mth.m_14136_(dz, dx)) - 90f;
        mob.m_146922_(yaw);
        mob.f_20883_ = yaw;
        if (!mob.m_21563_().isLooking()) {
            mob.f_20885_ = yaw;
        }
    }
}
