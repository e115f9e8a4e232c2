/*
 * Decides whether a player's kill counts toward their wrath standing and, if it does, adds points
 * through Compatibility.shift. onKill checks that the kill is the killer's own and logs the check.
 * It then runs the spree check before scoring, so the current kill is counted, and scores once or
 * twice. Per-player state is kept in a compound tag under ROOT in the player's persistent data:
 * one counter per kill category plus the times of recent kills.
 */
package com.alvevo.wrath;

import com.alvevo.authcore.Compatibility;
import com.alvevo.authcore.api.AutoLogs;

import java.util.Arrays;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;

/** What Wrath does with a kill: scores it when the hand was the killer's own. */
final class WrathCompatibility {
    private static final String ROOT = "ReAuthWrath";
    private static final int SPREE = 5; //clean kills ...
    private static final long SPREE_WINDOW = 600; //... within thirty seconds

    private WrathCompatibility() {
    }

    /** scores one kill if it was made by the killer's own hand */
    static void onKill(ServerPlayer killer, LivingEntity victim, DamageSource source) {
        // Player victims other than the killer count whenever the source's m_7639_ is the killer,
        // whatever the direct entity was.
        boolean own = byOwnHand(killer, source)
                || (victim instanceof Player && victim != killer
                        && source.m_7639_() == killer);
        AutoLogs.info(WrathMod.LOGGER, "[Wrath] kill by {}: victim {} source {} own-hand {}",
                killer.m_6302_(), victim.m_6095_().m_20675_(), source.m_19385_(), own);
        if (!own) return;
        CompoundTag data = data(killer);
        // A spree repeats the whole scoring, so a hostile or passive counter also advances by two.
        int times = spree(killer, data) ? 2 : 1;
        for (int i = 0; i < times; i++) score(killer, victim, data);
    }

    /** the killer dealt the blow, directly or by their own projectile */
    private static boolean byOwnHand(ServerPlayer killer, DamageSource source) {
        if (source.m_7639_() != killer) return false;
        Entity direct = source.m_7640_();
        return direct == killer
                || (direct instanceof Projectile projectile && projectile.m_19749_() == killer);
    }

    private static void score(ServerPlayer killer, LivingEntity victim, CompoundTag data) {
        if (victim instanceof Player player) {
            // Provoked and unprovoked player kills draw from separate tuning values.
            boolean provoked = killer.m_21188_() == player;
            shift(killer, provoked
                    ? WrathTuning.POINTS_PLAYER.get() : WrathTuning.POINTS_UNPROVOKED.get());
        } else if (victim instanceof AbstractVillager) {
            shift(killer, WrathTuning.POINTS_VILLAGER.get());
        } else if (victim instanceof TamableAnimal pet && pet.m_21824_()) {
            // Owned pets score only when m_21830_ rejects the killer; an owned pet failing that
            // test scores nothing.
            if (!pet.m_21830_(killer)) shift(killer, WrathTuning.POINTS_PET.get());
        } else if (victim instanceof Enemy) {
            everyN(killer, data, "hostile", WrathTuning.KILLS_HOSTILE.get());
        } else if (victim instanceof Animal) {
            everyN(killer, data, "passive", WrathTuning.KILLS_PASSIVE.get());
        }
    }

    /**
     * Example with n = 3: counts go 1, 2, then reach 3, which resets to 0 and shifts one point; n
     * of 1 or less scores every kill.
     */
    private static void everyN(ServerPlayer killer, CompoundTag data, String key, int n) {
        int count = data.m_128451_(key) + 1;
        if (count >= n) {
            count = 0;
            shift(killer, 1);
        }
        data.m_128405_(key, count);
    }

    /** five clean kills inside thirty seconds: the spree counts double. */
    private static boolean spree(ServerPlayer killer, CompoundTag data) {
        long now = killer.m_9236_().m_46467_();
        long[] kills = data.m_128467_("recent");
        // Holds the newest time first, then older times within SPREE_WINDOW of now, capped at
        // SPREE entries; stale times are dropped. Example: four earlier kills all within the
        // window give five entries, so the spree holds.
        long[] next = new long[Math.min(SPREE, kills.length + 1)];
        int n = 0;
        next[n++] = now;
        for (int i = 0; i < kills.length && n < next.length; i++) {
            if (now - kills[i] <= SPREE_WINDOW) next[n++] = kills[i];
        }
        long[] kept = Arrays.copyOf(next, n);
        data.m_128388_("recent", kept);
        return kept.length >= SPREE;
    }

    private static void shift(ServerPlayer player, int points) {
        Compatibility.shift(player, WrathAuthority.WRATH, points);
    }

    private static CompoundTag data(Player player) {
        CompoundTag persistent = player.getPersistentData();
        // Creates an empty tag under ROOT the first time a player needs one.
        if (!persistent.m_128441_(ROOT)) persistent.m_128365_(ROOT, new CompoundTag());
        return persistent.m_128469_(ROOT);
    }
}
