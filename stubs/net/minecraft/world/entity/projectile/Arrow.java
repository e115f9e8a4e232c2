// Stand-in for Minecraft's net.minecraft.world.entity.projectile.Arrow: hurts what it hits by its speed.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

public class Arrow extends Projectile {
    public Arrow(EntityType<? extends Arrow> type, Level level) {
        super(type, level);
    }

    /** An arrow leaving the shooter's eyes. */
    public Arrow(Level level, LivingEntity shooter) {
        this(EntityType.ARROW, level);
        setOwner(shooter);
        moveTo(shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_(), shooter.m_146908_(),
                shooter.m_146909_());
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        // No critical bonus or enchantment bonus, unlike Minecraft's arrow damage.
        float damage = (float) Math.ceil(2 * m_20184_().m_82553_());
        hit.m_82443_().m_6469_(m_269291_().arrow(this, m_19749_()), damage);
        m_146870_();
    }
}
