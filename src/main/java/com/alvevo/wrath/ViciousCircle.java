/*
 * Casts a spreading link and keeps it running until it expires. A short tap casts: `cast` records
 * a `Cast` holding an end time and every linked member of the bearer, then spreads at once. After
 * that, each `tick` call with a live cast spreads from victims that are still alive and linked on
 * even game times, and on `Resonance.PERIOD` times touches each victim with a NEAR tone that lasts
 * to the cast's end. A long hold skips the cast and calls `Link.ostaggio` once instead. All state
 * lives in static maps keyed by the bearer's UUID, which `forget` clears.
 */
package com.alvevo.wrath;

import com.alvevo.authcore.Abilities;
import com.alvevo.authcore.AuthData;
import com.alvevo.authcore.api.AutoLogs;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * Vicious Circle: the bearer's linked ones pass the wrath to those near them, and each
 * one caught may take it further.
 */
final class ViciousCircle {
    /**
     * Spreading only happens when the game time is divisible by this value.
     */
    private static final int SPREAD_EVERY = 2;

    /**
     * Grows from the empty reach to the full reach with mood strength, then applies the sermon's
     * scale. For example, with empty 4, full 10 and strength 0.5, the base is 4 + 6 × 0.5 = 7.
     */
    private static double reach(ServerPlayer player) {
        double empty = WrathTuning.CIRCLE_REACH_EMPTY.get();
        return (empty + (WrathTuning.CIRCLE_REACH_FULL.get() - empty)
                * Mood.of(player).strength()) * Sermon.spreadScale(player);
    }

    private ViciousCircle() {
    }

    /**
     * The game time the cast ends, and everyone caught so far, which spreading keeps adding to.
     */
    private record Cast(long until, Set<UUID> caught) {
    }

    private static final Map<UUID, Cast> CASTS = new HashMap<>();

    /**
     * Calls `released` with the hold length when the key is let go.
     */
    private static final TapHold KEY = new TapHold(ViciousCircle::released);

    /**
     * Bearers whose current hold has already fired the tenuto; a fresh press clears the entry.
     */
    private static final Set<UUID> TENUTO = new HashSet<>();

    static void press(ServerPlayer player) {
        if (KEY.press(player)) TENUTO.remove(player.m_20148_());
    }

    static void held(ServerPlayer player) {
        // A hold that arrives with no press recorded counts as a new press, so the hold length is
        // measured.
        if (!KEY.isDown(player) && KEY.press(player)) TENUTO.remove(player.m_20148_());
        KEY.held(player);
        // Tenuto: a long hold acts on the link instead of casting, once per hold.
        if (KEY.heldFor(player) >= TapHold.HOLD && TENUTO.add(player.m_20148_())) {
            Link.ostaggio(player);
        }
    }

    private static void released(ServerPlayer player, int ticks) {
        // A hold this long was already spent on the tenuto, so the release does not cast.
        if (ticks >= TapHold.HOLD) return;
        // The cooldown is stored as a game time; while it is still in the future, only a message
        // is shown.
        if (AuthData.getCooldown(player, WrathAuthority.viciousCircle().cooldownId())
                > player.m_9236_().m_46467_()) {
            player.m_5661_(
                    Component.m_237115_("reauthwrath.canon.cooling"),
                    true);
            return;
        }
        if (cast(player)) {
            // The cooldown is charged only when the cast found someone linked.
            Abilities.charge(player, WrathAuthority.viciousCircle(),
                    WrathTuning.CD_VICIOUS_CIRCLE.get(), 3);
            // This count already includes anyone caught by the immediate spread in `cast`.
            player.m_5661_(Component.m_237110_(
                            "reauthwrath.canon.spread", CASTS.get(player.m_20148_()).caught().size()), true);
        } else {
            player.m_5661_(
                    Component.m_237115_("reauthwrath.canon.no_link"),
                    true);
        }
    }

    /** Catches every linked member at once and starts the spread; false when none is linked. */
    static boolean cast(ServerPlayer player) {
        // The member set is copied so the link's own set is not changed, and the bearer is
        // removed.
        Set<UUID> caught = new LinkedHashSet<>(Link.members(player));
        caught.remove(player.m_20148_());
        if (caught.isEmpty()) return false;
        var cast = new Cast(player.m_9236_().m_46467_() + WrathTuning.CIRCLE_TICKS.get(), caught);
        CASTS.put(player.m_20148_(), cast);
        spread(player, cast, alive(player.m_284548_(), caught));
        return true;
    }

    private static final boolean LOG = Boolean.getBoolean("wrath.autotest");

    private static void catchOne(ServerPlayer player, LivingEntity mob, Set<UUID> caught, LivingEntity source) {
        // Nothing more is caught at the cap; a duplicate fails the add, so it is never joined
        // twice.
        if (caught.size() >= WrathTuning.CIRCLE_MAX.get()) return;
        if (!caught.add(mob.m_20148_())) return;
        Link.join(player, mob, source);
        if (LOG) {
            AutoLogs.info(WrathMod.LOGGER,
                    "[Wrath autotest] circle caught {} at {} blocks ({} so far)",
                    mob.m_6095_().m_20675_(), Math.round(mob.m_20270_(player)), caught.size());
        }
    }

    static void tick(ServerPlayer player) {
        KEY.tick(player);
        Cast cast = CASTS.get(player.m_20148_());
        if (cast == null) return;
        var level = player.m_284548_();
        long now = level.m_46467_();
        // The cast ends either when its time runs out or when the bearer dies.
        if (now > cast.until() || !player.m_6084_()) {
            CASTS.remove(player.m_20148_());
            return;
        }
        List<LivingEntity> victims = alive(level, cast.caught());
        // Only victims still linked carry the circle on.
        Set<UUID> linked = Link.members(player);
        // A victim that left the link stops spreading but stays in `caught`, so it cannot be
        // caught again.
        victims.removeIf(victim -> !linked.contains(victim.m_20148_()));
        if (now % SPREAD_EVERY == 0) {
            spread(player, cast, victims);
        }
        if (now % Resonance.PERIOD == 0) {
            MoodState mood = Mood.of(player);
            List<WrathNetwork.Mark> singing = new java.util.ArrayList<>();
            List<WrathNetwork.Mark> watching = new java.util.ArrayList<>();
            for (LivingEntity victim : victims) {
                // Victims are held NEAR until the cast ends, however far away they are.
                Resonance.touch(player, victim, Resonance.Band.NEAR,
                        cast.until(), mood, singing, watching);
            }
            WrathNetwork.marks(player, singing, Resonance.TONE_TICKS);
            WrathNetwork.eyesAround(player, watching, Resonance.TONE_TICKS,
                    Resonance.city());
        }
    }

    private static List<LivingEntity> alive(ServerLevel level, Set<UUID> ids) {
        List<LivingEntity> out = new java.util.ArrayList<>();
        for (UUID id : ids) {
            if (level.m_8791_(id) instanceof LivingEntity living && living.m_6084_()) out.add(living);
        }
        return out;
    }

    /**
     * Each of those already caught spreads it one touch further, to whoever stands
     * within reach and in sight. Iterates a growable frontier: the circle compounds on itself.
     */
    private static void spread(ServerPlayer player, Cast cast, List<LivingEntity> victims) {
        var level = player.m_284548_();
        double reach = reach(player);
        // The size is re-read on every pass, so mobs appended below spread in the same call; the
        // loop stops at the cap.
        for (int i = 0; i < victims.size() && cast.caught().size() < WrathTuning.CIRCLE_MAX.get(); i++) {
            LivingEntity victim = victims.get(i);
            for (LivingEntity mob : level.m_6443_(LivingEntity.class,
                    victim.m_20191_().m_82400_(reach),
                    mob -> mob != player && !cast.caught().contains(mob.m_20148_())
                            && Resonance.canFeel(mob)
                            && !WrathAuthority.isHusband(mob))) {
                // The search box is a cube, so this trims it to a true distance.
                if (mob.m_20270_(victim) > reach) continue;
                if (mob.m_142582_(victim)) {
                    catchOne(player, mob, cast.caught(), victim);
                    // The mob is appended only if `catchOne` took it, since the cap may have
                    // refused it.
                    if (cast.caught().contains(mob.m_20148_())) victims.add(mob);
                }
            }
        }
    }

    static void forget(ServerPlayer player) {
        KEY.forget(player);
        TENUTO.remove(player.m_20148_());
        CASTS.remove(player.m_20148_());
    }
}
