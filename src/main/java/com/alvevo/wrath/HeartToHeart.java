/*
 * Lets a bearer grab a living entity, keep it pinned in front of them, and, after a short second
 * press, stun it with their current mood, leaving an emotion-specific aftermath. Press, held,
 * released and tick run per bearer. Press starts a Hold or flags a second press. A short release
 * snapshots the mood and starts the pour countdown. Tick keeps the victim lifted and, when the
 * countdown runs out, calls overload, which fills the stun maps. tickStuns runs per level: it
 * freezes stunned entities, applies the aftermath when each stun ends and expires aftermath
 * entries. All state lives in static maps keyed by entity UUID.
 */
package com.alvevo.wrath;

import com.alvevo.authcore.Abilities;
import com.alvevo.authcore.api.Clash;
import com.alvevo.authcore.api.Immunity;
import com.alvevo.authcore.api.Seize;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The crown's key. A press grabs the living body in reach and holds it in
 * front of the bearer; a second short press pours the bearer's current mood
 * into it, which stuns the victim and leaves an aftermath that depends on
 * the emotion. Sneaking on a press lets go, and a held player can jump to
 * break free before the pour begins.
 */
public final class HeartToHeart {

    /**
     * Ticks between the short second release and the overload; tick counts pourLeft down from this
     * value.
     */
    private static final int POUR = 20;
    /**
     * Lifetime in game ticks of a JOY or FEAR aftermath entry.
     */
    private static final int AFTER = 100;
    /**
     * Lifetime of a LOVE aftermath entry, so devotion outlasts the other aftermaths.
     */
    private static final int DEVOTED = 160;
    /**
     * Used as the ray length in aimed and, squared, as its distance limit (3.5 gives 12.25).
     */
    static final double REACH = 3.5;

    private HeartToHeart() {}

    /**
     * One bearer's grip. pourLeft stays -1 until the pour begins; emotion and strength are filled
     * only when it begins.
     */
    private static final class Hold {
        final UUID victim;
        /**
         * Game time of the grab; tick lets go once more than HOLD_MAX ticks have passed since it.
         */
        final long since;
        boolean secondPress;
        int pourLeft = -1;
        Emotion emotion;
        float strength;
        /** Jumps the held player has made against the grip. */
        int struggle;

        Hold(UUID victim, long since) {
            this.victim = victim;
            this.since = since;
        }
    }

    /**
     * HOLDS maps bearer to grip and HELD_BY maps victim back to bearer; press adds to both and
     * letGo removes from both.
     */
    private static final Map<UUID, Hold> HOLDS = new HashMap<>();
    private static final Map<UUID, UUID> HELD_BY = new HashMap<>();
    /**
     * Victim UUID to the game time the stun ends. STUNNED_BY and STUN_EMOTION use the same keys
     * and are cleared together with it.
     */
    private static final Map<UUID, Long> STUNNED = new HashMap<>();
    public record After(UUID bearer, Emotion emotion, long until) {}
    private static final Map<UUID, After> AFTERMATH = new HashMap<>();
    private static final Map<UUID, UUID> STUNNED_BY = new HashMap<>();
    private static final Map<UUID, Emotion> STUN_EMOTION = new HashMap<>();

    /**
     * Tracks how long the key is down and calls released with that tick count when it is let up.
     */
    private static final TapHold KEY = new TapHold(HeartToHeart::released);

    static void press(ServerPlayer bearer) {
        if (!KEY.press(bearer)) return;
        // A new press re-arms the long-hold cut in held.
        CUT.remove(bearer.m_20148_());
        Hold hold = HOLDS.get(bearer.m_20148_());
        // Sneaking lets go only before the pour; once pourLeft is set, any press falls through to
        // the next check and does nothing.
        if (hold != null && bearer.m_6144_() && hold.pourLeft < 0) {
            letGo(bearer, true);
            WrathNetwork.pose(bearer, "let_go");
            return;
        }
        if (hold != null) {
            // Only marks the second press; the pour starts in released, so holding the key long
            // can still turn this press into a let-go.
            if (hold.pourLeft < 0) hold.secondPress = true;
            return;
        }
        LivingEntity target = aimed(bearer);
        if (target == null) return;
        if (Seize.refuses(target, bearer, "grab")) return;
        // one who feels nothing has no heart to press your love against
        if (Immunity.has(target, Immunity.Kind.EMOTION)) {
            Clash.show(bearer, target, "reauthwrath.clash.feels_nothing", SoundEvents.f_276532_);
            return;
        }
        // The grab time comes from the bearer's level clock, the same clock tick compares against.
        HOLDS.put(bearer.m_20148_(), new Hold(target.m_20148_(), bearer.m_9236_().m_46467_()));
        HELD_BY.put(target.m_20148_(), bearer.m_20148_());
        WrathNetwork.pose(bearer, "heart_to_heart");
        if (target instanceof ServerPlayer player)
            WrathNetwork.held(player, 1, WrathTuning.HOLD_MAX.get());
    }

    private static final Set<UUID> CUT = new HashSet<>();

    /** Holding the key for 8 ticks lets go of any grip and cuts the sermon,
     *  once per press. */
    static void held(ServerPlayer bearer) {
        KEY.held(bearer);
        // CUT.add succeeds only the first time per press, so the cut fires once even though held
        // is called every tick.
        if (KEY.heldFor(bearer) >= TapHold.HOLD && CUT.add(bearer.m_20148_())) {
            Hold hold = HOLDS.get(bearer.m_20148_());
            if (hold != null) {
                hold.secondPress = false;
                // letGo removes the Hold, so the coming release finds none and no pour starts.
                letGo(bearer, true);
            }
            // The sermon is cut even when nothing is being held.
            Sermon.cut(bearer);
        }
    }

    private static void released(ServerPlayer bearer, int heldTicks) {
        Hold hold = HOLDS.get(bearer.m_20148_());
        // Acts only on a pending second press with no pour running.
        if (hold == null || !hold.secondPress || hold.pourLeft >= 0) return;
        hold.secondPress = false;
        // let GO: held this long the victim was set free, not seized -
        // nothing to revoice, nothing to spend
        if (heldTicks >= TapHold.HOLD) return;
        // The mood is read once here, so mood changes during the pour do not alter the overload.
        MoodState mood = Mood.of(bearer);
        hold.emotion = mood.tone();
        hold.strength = mood.strength();
        // the victim is revoiced with the bearer's emotion
        Entity victim = bearer.m_284548_().m_8791_(hold.victim);
        // If the victim is not loaded, revoicing is skipped but the pour still starts; tick will
        // then let go.
        if (victim != null) Link.revoice(bearer, victim, hold.emotion);
        hold.pourLeft = POUR;
        WrathNetwork.pose(bearer, "heart_to_heart_pour");
    }

    static void tick(ServerPlayer bearer) {
        // The key timer advances every tick, even without a grip.
        KEY.tick(bearer);
        Hold hold = HOLDS.get(bearer.m_20148_());
        if (hold == null) return;
        ServerLevel level = bearer.m_284548_();
        Entity found = level.m_8791_(hold.victim);
        // Any of these breaks the grip: victim missing, not living or dead, bearer dead, more than
        // 8 blocks apart, or the hold older than HOLD_MAX.
        if (!(found instanceof LivingEntity victim) || !victim.m_6084_() || !bearer.m_6084_()
                || victim.m_20270_(bearer) > 8.0F
                || level.m_46467_() - hold.since > WrathTuning.HOLD_MAX.get()) {
            letGo(bearer, true);
            return;
        }
        // Lifting runs before the pour check, so the victim stays pinned both before and during
        // the pour.
        lift(bearer, victim);
        if (hold.pourLeft < 0) return;
        // Pre-decrement: starting from 20, calls 1 to 19 return here and call 20 reaches 0 and
        // overloads.
        if (--hold.pourLeft > 0) return;
        overload(bearer, victim, hold.emotion, hold.strength);
        // the crown has given what it had: the bearer's mood is spent
        Mood.of(bearer).empty();
        // overload has already put the victim in STUNNED, so letGo leaves a stunned player's
        // overlay as overload set it.
        letGo(bearer, true);
    }

    private static void lift(ServerPlayer bearer, LivingEntity victim) {
        // Only the horizontal look counts; looking straight up or down falls back to +Z.
        Vec3 look = bearer.m_20154_().m_82542_(1, 0, 1);
        if (look.m_82556_() < 0.0001) look = new Vec3(0, 0, 1);
        look = look.m_82541_();
        // The victim's centre sits a bit above the bearer's eyes minus 55% of its height, 0.9
        // blocks plus half its width ahead; a victim 0.6 wide ends up 1.2 blocks out.
        double y = bearer.m_20188_() - victim.m_20206_() * 0.55;
        Vec3 at = new Vec3(bearer.m_20185_(), y, bearer.m_20189_())
                .m_82549_(look.m_82490_(0.9 + victim.m_20205_() * 0.5));
        // Clearing motion and fall distance each tick keeps the victim from drifting or building
        // up fall damage while carried.
        victim.m_20256_(Vec3.f_82478_);
        victim.f_19789_ = 0;
        if (victim instanceof ServerPlayer player) {
            // A player is moved through their connection so their client follows; a mob is placed
            // directly and its path is stopped so navigation does not pull it away.
            player.f_8906_.m_9774_(at.f_82479_, at.f_82480_, at.f_82481_, player.m_146908_(), player.m_146909_());
        } else {
            victim.m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
            if (victim instanceof Mob mob) mob.m_21573_().m_26573_();
        }
    }

    /**
     * Empties the bearer's grip and resets the victim's fall distance. A held
     * player loses the held overlay unless stunned. With bill, the ability is
     * charged.
     */
    static void letGo(ServerPlayer bearer, boolean bill) {
        Hold hold = HOLDS.remove(bearer.m_20148_());
        if (hold == null) return;
        HELD_BY.remove(hold.victim);
        Entity victim = bearer.m_284548_().m_8791_(hold.victim);
        if (victim instanceof LivingEntity living) living.f_19789_ = 0;
        // A stunned player keeps the stun overlay that overload sent.
        if (victim instanceof ServerPlayer player && !STUNNED.containsKey(player.m_20148_())) {
            WrathNetwork.held(player, 0, 0);
        }
        WrathNetwork.pose(bearer, "");
        // Charges the ability's cooldown only when bill is set; forget passes false for the
        // leaving player's own grip.
        if (bill) Abilities.charge(bearer, WrathAuthority.heartToHeart(), WrathTuning.CD_HEART_TO_HEART.get(), 2);
    }

    /**
     * Counts the held player's jumps against the grip and breaks it once
     * they reach the escape count, as long as the pour has not begun.
     */
    static void struggle(ServerPlayer victim) {
        UUID bearerId = HELD_BY.get(victim.m_20148_());
        if (bearerId == null) return;
        Hold hold = HOLDS.get(bearerId);
        // Jumps do not count once the pour has begun; the count lives on the Hold, so each new
        // grip starts at zero.
        if (hold == null || hold.pourLeft >= 0) return;
        if (++hold.struggle < WrathTuning.ESCAPE_JUMPS.get()) return;
        // The grip breaks only if the bearer is a player loaded in the victim's level.
        if (victim.m_284548_().m_8791_(bearerId) instanceof ServerPlayer bearer) letGo(bearer, true);
    }

    // ── Overload ─────────────────────────────────────────────────────────

    private static void overload(ServerPlayer bearer, LivingEntity victim, Emotion emotion, float strength) {
        long now = victim.m_9236_().m_46467_();
        // Stun length is STUN_MIN plus STUN_EXTRA scaled by mood strength and rounded; with, say,
        // 40 and 60 at strength 0.5, it is 40 + 30 = 70 ticks.
        int stun = WrathTuning.STUN_MIN.get()
                + Math.round(WrathTuning.STUN_EXTRA.get() * strength);
        STUNNED.put(victim.m_20148_(), now + stun);
        STUNNED_BY.put(victim.m_20148_(), bearer.m_20148_());
        STUN_EMOTION.put(victim.m_20148_(), emotion);
        // For example, FEAR gives the pose "overload_fear".
        String pose = "overload_" + emotion.name().toLowerCase(Locale.ROOT);
        if (victim instanceof ServerPlayer player) {
            WrathNetwork.eyes(player, 1F, stun);
            WrathNetwork.held(player, 2, stun);
            WrathNetwork.pose(player, pose);
        }
    }

    static void tickStuns(ServerLevel level) {
        long now = level.m_46467_();
        for (Iterator<Map.Entry<UUID, Long>> it = STUNNED.entrySet().iterator(); it.hasNext();) {
            Map.Entry<UUID, Long> entry = it.next();
            Entity found = level.m_8791_(entry.getKey());
            // Entries for entities not found in this level are skipped and kept.
            if (found == null) continue;
            // A dead or non-living entity loses its stun with no aftermath.
            if (!(found instanceof LivingEntity victim) || !victim.m_6084_()) {
                it.remove();
                STUNNED_BY.remove(entry.getKey());
                STUN_EMOTION.remove(entry.getKey());
                continue;
            }
            Emotion emotion = STUN_EMOTION.getOrDefault(victim.m_20148_(), Emotion.LOVE);
            // Until the end time passes, the victim is frozen again every tick.
            if (entry.getValue() > now) {
                hold(victim);
                continue;
            }
            it.remove();
            UUID bearer = STUNNED_BY.remove(victim.m_20148_());
            STUN_EMOTION.remove(victim.m_20148_());
            if (victim instanceof ServerPlayer player) {
                WrathNetwork.held(player, 0, 0);
                WrathNetwork.pose(player, "");
            }
            // bearer is null if STUNNED_BY had no entry, and then aftermath does nothing.
            aftermath(level, victim, bearer, emotion, now);
        }
        // An entry lasts through its until tick and is dropped on the first tick after it.
        AFTERMATH.values().removeIf(stale -> stale.until() < now);
        for (Map.Entry<UUID, After> entry : AFTERMATH.entrySet()) {
            if (!(level.m_8791_(entry.getKey()) instanceof Mob mob)) continue;
            After after = entry.getValue();
            Entity bearer = level.m_8791_(after.bearer());
            // Every tenth game tick, a frightened pathfinding mob is sent at speed 1.3 toward a
            // random spot away from the bearer, within 16 blocks across and 7 up or down, while
            // the bearer is loaded.
            if (after.emotion() == Emotion.FEAR && bearer != null && mob instanceof PathfinderMob walker
                    && now % 10 == 0) {
                Vec3 away = DefaultRandomPos.m_148407_(walker, 16, 7, bearer.m_20182_());
                if (away != null) walker.m_21573_().m_26519_(away.f_82479_, away.f_82480_, away.f_82481_, 1.3);
            }
        }
    }

    private static void hold(LivingEntity victim) {
        Vec3 motion = victim.m_20184_();
        // Horizontal motion is zeroed and only downward vertical motion is kept, so a stunned
        // entity can fall but not rise or move.
        victim.m_20334_(0, Math.min(0, motion.f_82480_), 0);
        if (victim instanceof Mob mob) {
            mob.m_21573_().m_26573_();
            mob.m_6710_(null);
        }
    }

    private static void aftermath(ServerLevel level, LivingEntity victim, UUID bearerId,
                                  Emotion emotion, long now) {
        if (bearerId == null) return;
        switch (emotion) {
            // LOVE, JOY and FEAR only record an entry; a stun ending at tick 1000 gives LOVE until
            // 1160 and JOY or FEAR until 1100.
            case LOVE -> AFTERMATH.put(victim.m_20148_(), new After(bearerId, emotion, now + DEVOTED));
            case JOY, FEAR -> AFTERMATH.put(victim.m_20148_(), new After(bearerId, emotion, now + AFTER));
            case WRATH -> {
                // WRATH turns a mob onto the nearest other entity within 10 blocks of the bearer;
                // it needs the bearer loaded as a player.
                if (victim instanceof Mob mob && level.m_8791_(bearerId) instanceof ServerPlayer bearer) {
                    LivingEntity other = Resonance.nearestOther(bearer, mob, 10);
                    if (other != null) {
                        mob.m_6710_(other);
                        // a harmless mob is made to rage against the new target
                        if (Rampage.harmless(mob)) Rampage.rage(mob, other, 100);
                    }
                }
            }
            case SORROW -> {
                if (victim instanceof Player player) {
                    // SORROW makes a player throw a stack from their inventory. A mob drops a copy
                    // of its main-hand item, and the hand is then emptied.
                    ItemStack dropped = player.m_150109_().m_182403_(true);
                    if (!dropped.m_41619_()) player.m_36176_(dropped, true);
                } else if (victim instanceof Mob mob && !mob.m_21205_().m_41619_()) {
                    mob.m_19983_(mob.m_21205_().m_41777_());
                    mob.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
                }
            }
        }
    }

    /** Whether the entity is held or stunned. */
    public static boolean controls(Entity entity) {
        // True both while held and while stunned.
        return HELD_BY.containsKey(entity.m_20148_()) || STUNNED.containsKey(entity.m_20148_());
    }

    public static boolean disarmed(Entity entity) {
        if (STUNNED.containsKey(entity.m_20148_()) || HELD_BY.containsKey(entity.m_20148_()))
            return true;
        After after = AFTERMATH.get(entity.m_20148_());
        // A JOY aftermath also counts as disarmed after the stun ends.
        return after != null && after.emotion() == Emotion.JOY;
    }

    public static boolean devotedTo(Entity entity, Entity bearer) {
        After after = AFTERMATH.get(entity.m_20148_());
        // Only a LOVE aftermath toward this exact bearer counts.
        return after != null && after.emotion() == Emotion.LOVE && after.bearer().equals(bearer.m_20148_());
    }

    public static boolean isHolding(ServerPlayer bearer) {
        return HOLDS.containsKey(bearer.m_20148_());
    }

    // ── Targeting ────────────────────────────────────────────────────────

    private static LivingEntity aimed(ServerPlayer bearer) {
        Vec3 eye = bearer.m_146892_();
        Vec3 end = eye.m_82549_(bearer.m_20154_().m_82490_(REACH));
        // The search box is the bearer's bounding box stretched along the look and grown by 1. The
        // filter skips dead entities, spectators and anyone already held by any bearer.
        AABB box = bearer.m_20191_().m_82369_(bearer.m_20154_().m_82490_(REACH)).m_82400_(1);
        EntityHitResult hit = ProjectileUtil.m_37287_(bearer, eye, end, box,
                e -> e instanceof LivingEntity living && living.m_6084_() && !living.m_5833_()
                        && !HELD_BY.containsKey(e.m_20148_()),
                REACH * REACH);
        return hit != null && hit.m_82443_() instanceof LivingEntity living ? living : null;
    }

    /**
     * Clears a player's state both as bearer, with no cooldown, and as victim, with their holder
     * charged. Their stun and aftermath are dropped without an aftermath effect.
     */
    static void forget(ServerPlayer player) {
        KEY.forget(player);
        letGo(player, false);
        UUID holder = HELD_BY.get(player.m_20148_());
        if (holder != null && player.m_284548_().m_8791_(holder) instanceof ServerPlayer bearer)
            letGo(bearer, true);
        STUNNED.remove(player.m_20148_());
        STUNNED_BY.remove(player.m_20148_());
        STUN_EMOTION.remove(player.m_20148_());
        AFTERMATH.remove(player.m_20148_());
    }
}
