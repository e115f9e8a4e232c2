// Stand-in for Minecraft's net.minecraft.world.entity.Mob: target (posting LivingChangeTargetEvent), goals,
// navigation, look and jump controls, NoAI; enemies seek players, and fighters chase and strike their target.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

public abstract class Mob extends LivingEntity implements Targeting {
    /** goalSelector */
    public final GoalSelector f_21345_ = new GoalSelector();
    private final LookControl lookControl = new LookControl(this);
    private final JumpControl jumpControl = new JumpControl(this);
    private final PathNavigation navigation = new PathNavigation(this);
    private LivingEntity target;
    private boolean noAi, aggressive;
    private int attackCooldown;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    @Override
    public CompoundTag save(CompoundTag tag) {
        super.save(tag);
        tag.m_128379_("NoAI", noAi);
        return tag;
    }

    @Override
    public void load(CompoundTag tag) {
        super.load(tag);
        // The flag is ORed in, so a saved false leaves NoAI on. Minecraft sets it from the tag
        // either way.
        noAi |= tag.m_128471_("NoAI");
    }

    /** getTarget */
    @Override
    public LivingEntity m_5448_() {
        return target;
    }

    /** setTarget: posts LivingChangeTargetEvent (cancelled: the target stays). */
    public void m_6710_(LivingEntity newTarget) {
        LivingChangeTargetEvent e = new LivingChangeTargetEvent(this, newTarget);
        if (!MinecraftForge.EVENT_BUS.post(e)) {
            target = e.getNewTarget();
        }
    }

    /** isNoAi */
    public boolean m_21525_() {
        return noAi;
    }

    /** setNoAi */
    public void m_21557_(boolean b) {
        noAi = b;
    }

    /** setAggressive */
    public void m_21561_(boolean b) {
        aggressive = b;
    }

    /** getLookControl */
    public LookControl m_21563_() {
        return lookControl;
    }

    /** getJumpControl */
    public JumpControl m_21569_() {
        return jumpControl;
    }

    /** getNavigation */
    public PathNavigation m_21573_() {
        return navigation;
    }

    /** playAmbientSound */
    public void m_8032_() {
        m_5496_(SoundEvent.m_262824_(new ResourceLocation("minecraft",
                "entity." + m_6095_().id().m_135815_() + ".ambient")), 1f, 1f);
    }

    /** A NoAI mob doesn't move by itself, not even by gravity. */
    @Override
    protected boolean physics() {
        return !noAi;
    }

    /** Whether it fights its target (enemies do; others only run rage goals). */
    protected boolean fights() {
        return this instanceof Enemy;
    }

    @Override
    protected void hurtBy(LivingEntity attacker) {
        // Minecraft's Mob has no built-in retaliation, player search or chase, and leaves these to
        // target and attack goals. This stub does them itself for enemies.
        if (fights() && !noAi && attacker != this && target != attacker) {
            m_6710_(attacker);
        }
    }

    @Override
    protected void aiStep() {
        if (noAi) {
            return;
        }
        if (target != null && (!target.m_6084_() || target.m_9236_() != m_9236_()
                || (target instanceof Player p && (p.m_7500_() || p.m_5833_())))) {
            m_6710_(null);
        }
        if (target == null && this instanceof Enemy && f_19797_ % 10 == 0) {
            m_9236_().m_6443_(Player.class, m_20191_().m_82400_(16), p -> p.m_6084_() && !p.m_7500_()
                    && !p.m_5833_() && m_142582_(p)).stream()
                    .min((a, b) -> Double.compare(a.m_20280_(this), b.m_20280_(this))).ifPresent(this::m_6710_);
        }
        f_21345_.tick(f_19797_);
        if (target != null && fights() && !f_21345_.holds(Goal.Flag.MOVE)) {
            fight(target);
        }
        if (attackCooldown > 0) {
            attackCooldown--;
        }
        navigation.tick();
        lookControl.tick();
        jumpControl.tick();
    }

    /** Chases and strikes the target; with a bow or crossbow, shoots it from up to 15 blocks. */
    private void fight(LivingEntity t) {
        lookControl.m_24960_(t, 30f, 30f);
        boolean ranged = m_21205_().m_150930_(Items.BOW) || m_21205_().m_150930_(Items.CROSSBOW);
        double d = m_20270_(t);
        boolean inReach = ranged ? d <= 15 && m_142582_(t) : d <= (m_20205_() + t.m_20205_()) / 2 + 1.2;
        if (!inReach) {
            navigation.m_5624_(t, 1.0);
        } else {
            navigation.m_26573_();
            if (attackCooldown == 0) {
                attackCooldown = ranged ? 40 : 20;
                if (ranged) {
                    shoot(t);
                } else {
                    doHurtTarget(t);
                }
            }
        }
    }

    /** Shoots an arrow at the target's middle, aimed a little high. */
    protected void shoot(LivingEntity t) {
        Arrow arrow = new Arrow(m_9236_(), this);
        Vec3 d = new Vec3(t.m_20185_(), t.m_20186_() + t.m_20206_() / 3, t.m_20189_()).m_82546_(arrow.m_20182_());
        double flat = Math.sqrt(d.f_82479_ * d.f_82479_ + d.f_82481_ * d.f_82481_);
        arrow.m_20256_(d.m_82520_(0, flat * 0.2, 0).m_82541_().m_82490_(1.6));
        m_9236_().m_7967_(arrow);
    }

    /** A melee hit: swing, then hurt with the attack damage (or 2 + a tenth of its max health). */
    public boolean doHurtTarget(Entity t) {
        m_6674_(InteractionHand.MAIN_HAND);
        AttributeInstance a = m_21051_(Attributes.f_22281_);
        // Here a mob without attack damage hits for 2 plus a tenth of its max health. Minecraft's
        // getAttributeValue would throw instead.
        float damage = a != null ? (float) a.m_22135_() : 2f + m_21233_() * 0.1f;
        boolean hit = t.m_6469_(m_269291_().m_269333_(this), damage);
        if (hit && t instanceof LivingEntity l) {
            l.m_147240_(0.4, m_20185_() - t.m_20185_(), m_20189_() - t.m_20189_());
        }
        return hit;
    }
}
