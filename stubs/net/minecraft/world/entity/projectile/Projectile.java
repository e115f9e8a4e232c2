// Stand-in for Minecraft's net.minecraft.world.entity.projectile.Projectile: a flying thing with an owner; on hitting
// an entity it posts Forge's ProjectileImpactEvent, and unless cancelled, hits it.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;

public abstract class Projectile extends Entity {
    private Entity owner;
    protected boolean inGround;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    /** getOwner */
    public Entity m_19749_() {
        return owner;
    }

    public void setOwner(Entity owner) {
        this.owner = owner;
    }

    /** Before moving: the first entity on this tick's path (not the owner early on) is hit. */
    @Override
    protected void step() {
        if (inGround) {
            if (f_19797_ > 1200) {
                m_146870_();
            }
            return;
        }
        Vec3 from = m_20182_(), to = from.m_82549_(m_20184_());
        EntityHitResult hit = ProjectileUtil.m_37287_(this, from, to, m_20191_().m_82369_(m_20184_()).m_82400_(1),
                e -> e.m_6084_() && !e.m_5833_() && (e != owner || f_19797_ > 5), Double.MAX_VALUE);
        if (hit != null && !MinecraftForge.EVENT_BUS.post(new ProjectileImpactEvent(this, hit))) {
            onHitEntity(hit);
        }
    }

    protected abstract void onHitEntity(EntityHitResult hit);

    /** Flies with a little drag and gravity; sticks where it meets the ground. */
    @Override
    protected void travel() {
        if (inGround) {
            return;
        }
        Vec3 d = m_20184_(), to = m_20182_().m_82549_(d);
        double ground = groundAt(to.f_82479_, to.f_82481_);
        if (to.f_82480_ <= ground) {
            inGround = true;
            f_19797_ = 0;
            m_20256_(Vec3.f_82478_);
            m_6034_(to.f_82479_, ground, to.f_82481_);
        } else {
            m_20256_(d.m_82490_(0.99).m_82520_(0, -0.05, 0));
            m_6034_(to.f_82479_, to.f_82480_, to.f_82481_);
        }
    }
}
