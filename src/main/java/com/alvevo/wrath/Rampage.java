package com.alvevo.wrath;

import java.lang.ref.WeakReference;
import java.util.EnumSet;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.phys.Vec3;

/**
 * Sets a mob on a target for a limited time: it walks up to the target
 * and strikes it in melee, whatever its own AI would do.
 */
final class Rampage {

    private Rampage() {}

    /**
     * The goal (which holds its mob) and the target (maybe another raging mob) are held weakly, so
     * that no value keeps a key of the weak map below alive.
     */
    private static final class Rage {
        final WeakReference<Goal> goal;
        WeakReference<LivingEntity> target;
        long until;

        Rage(Goal goal) {
            this.goal = new WeakReference<>(goal);
        }
    }

    private static final Map<Mob, Rage> RAGING = new WeakHashMap<>();

    /** True for mobs that are not enemies. */
    static boolean harmless(Mob mob) {
        return !(mob instanceof Enemy);
    }

    /** Set the mob on the target for the given ticks, adding its strike goal once. */
    static void rage(Mob mob, LivingEntity target, int ticks) {
        Rage r = RAGING.computeIfAbsent(mob, m -> {
            Goal strike = new Strike(m);
            m.f_21345_.m_25352_(0, strike);
            return new Rage(strike);
        });
        r.target = new WeakReference<>(target);
        r.until = mob.m_9236_().m_46467_() + ticks;
    }

    /** Walk into it; strike on reach. */
    private static final class Strike extends Goal {

        private final Mob mob;
        private int strikeCd;
        private int repath;

        Strike(Mob mob) {
            this.mob = mob;
            m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        private LivingEntity target() {
            Rage r = RAGING.get(mob);
            if (r == null || r.until < mob.m_9236_().m_46467_()) {
                return null;
            }
            LivingEntity t = r.target.get();
            return t != null && t.m_6084_() && t.m_9236_() == mob.m_9236_()
                    && t.m_20270_(mob) < 16f ? t : null;
        }

        @Override
        public boolean m_8036_() {
            return target() != null;
        }

        @Override
        public boolean m_8045_() {
            return m_8036_();
        }

        @Override
        public boolean m_183429_() {
            return true;
        }

        @Override
        public void m_8041_() {
            mob.m_21573_().m_26573_();
        }

        @Override
        public void m_8037_() {
            LivingEntity t = target();
            if (t == null) {
                return;
            }
            if (strikeCd > 0) {
                strikeCd--;
            }
            if (repath > 0) {
                repath--;
            }
            mob.m_21563_().m_24960_(t, 30f, 30f);
            double reach = (mob.m_20205_() * 0.5) + (t.m_20205_() * 0.5) + 1.2;
            if (mob.m_20270_(t) > reach) {
                if (repath == 0) {
                    mob.m_21573_().m_5624_(t, 1.5);
                    repath = 8;
                }
                return;
            }
            mob.m_21573_().m_26573_();
            if (strikeCd > 0) {
                return;
            }
            strikeCd = 20;
            mob.m_6674_(InteractionHand.MAIN_HAND);
            AttributeInstance attr = mob.m_21051_(Attributes.f_22281_);
            float damage = attr != null
                    ? (float) attr.m_22135_()
                    : 2f + mob.m_21233_() * 0.1f;
            if (t.m_6469_(mob.m_269291_().m_269333_(mob), damage)) {
                Vec3 d = t.m_20182_().m_82546_(mob.m_20182_());
                t.m_147240_(0.5, -d.f_82479_, -d.f_82481_);
                mob.m_9236_()
                        .m_6263_(
                                null,
                                t.m_20185_(),
                                t.m_20186_(),
                                t.m_20189_(),
                                SoundEvents.f_12314_,
                                SoundSource.HOSTILE,
                                0.8f,
                                0.9f);
            }
        }
    }
}
