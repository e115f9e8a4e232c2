package com.alvevo.wrath;

import com.alvevo.authcore.AuthData;

import java.util.EnumSet;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.RelativeMovement;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;

/**
 * Lets a Wrath bearer's attacks miss her: whoever loves her may turn away
 * instead of landing the hit, with a chance equal to that love.
 */
final class LoveGuard {

    private LoveGuard() {}

    /**
     * True if the hit should not land. Projectiles are rolled through
     * {@link #missesShot}; direct hits roll on the attacker and turn them away.
     */
    static boolean misses(LivingEntity victim, DamageSource source) {
        if (source.m_7640_() instanceof Projectile projectile) {
            return missesShot(victim, projectile);
        }
        return roll(victim, source.m_7639_()) && avert(source.m_7639_(), victim);
    }

    /**
     * A projectile is rolled once: later hits by the same projectile reuse
     * the first result, and only the first miss turns the shooter away.
     */
    static boolean missesShot(Entity victim, Projectile projectile) {
        if (victim instanceof LivingEntity her) {
            Boolean rolled = ROLLED.get(projectile);
            if (rolled == null) {
                rolled = roll(her, projectile.m_19749_());
                ROLLED.put(projectile, rolled);
                if (rolled) {
                    avert(projectile.m_19749_(), her);
                }
            }
            return rolled;
        }
        return false;
    }

    private static final ResourceLocation GREED = ResourceLocation.m_135820_("reauthgreed:greed");
    private static final Map<Entity, Boolean> ROLLED = new WeakHashMap<>();

    private static boolean roll(LivingEntity victim, Entity attacker) {
        if (!(victim instanceof ServerPlayer her) || !WrathAuthority.isWrath(her)) {
            return false;
        }
        if (!(attacker instanceof LivingEntity a) || a == her) {
            return false;
        }

        // A pet she has no love for answers for its owner instead
        if (Resonance.loveFor(her, a) <= 0f && a instanceof OwnableEntity pet
                && pet.m_269323_() != null) {
            a = pet.m_269323_();
        }
        // A player carrying Greed always strikes true, pets included
        if (a instanceof Player p && AuthData.carries(p, GREED)) {
            return false;
        }
        float love = Resonance.loveFor(her, a);
        return love > 0f && a.m_217043_().m_188501_() < love;
    }

    private static boolean avert(Entity attacker, LivingEntity her) {
        if (attacker instanceof LivingEntity a) {
            float turn = (60f + a.m_217043_().m_188501_() * 40f)
                    * (a.m_217043_().m_188499_() ? 1 : -1);
            float yaw = a.m_146908_() + turn;
            float pitch = Math.min(a.m_146909_() + 15f, 60f);
            if (a instanceof ServerPlayer player) {
                player.f_8906_.m_9780_(
                        player.m_20185_(), player.m_20186_(), player.m_20189_(), yaw, pitch,
                        EnumSet.of(
                                RelativeMovement.X,
                                RelativeMovement.Y,
                                RelativeMovement.Z));
            } else {
                a.m_146922_(yaw);
                a.m_5616_(yaw);
                a.m_146926_(pitch);
            }
            return true;
        }
        return true;
    }
}
