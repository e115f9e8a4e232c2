package com.alvevo.wrath;

import com.alvevo.authcore.Abilities;
import com.alvevo.authcore.AuthData;
import com.alvevo.authcore.api.Seize;
import com.alvevo.authcore.cinema.Cinema;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * THE SERMON — Sirius conducts a script of lines at her linked audience, who
 * stand entranced while she preaches. Hitting a line on the beat feeds her
 * intensity, a boost, a spread, or all three. The finale can pull a creature
 * out of her pocket, lift it and drop it from a lethal height.
 */
final class Sermon {

    /**
     * Holds static state and helpers only, so it is never instantiated.
     */
    private Sermon() {}

    /**
     * Intensity added by a hit at power 1. Accuracy 0.8 on the third hit in a streak gives combo
     * 1.5 and power 1.2, which adds 12.
     */
    private static final float INTENSITY_PER_BEAT = 10.0F;

    /** Boost seconds per hit, scaled by accuracy and streak. */
    private static final float RADIUS_SECONDS = 15.0F;
    /** Spread, likewise. */
    private static final float SPREAD_SECONDS = 20.0F;

    /** Spread multiplier while the spread is active. */
    private static final double SPREAD_SCALE = 1.6;

    /** How far her voice carries. */
    private static final double AUDIENCE_RANGE = 64.0;

    /** Newcomers this close to someone in the audience join it. */
    private static final double JOIN_NEAR = 4.0;

    /**
     * Where the rift tears open: blocks ahead of her and up from her feet. at() never brings any
     * offset closer than c.clear.
     */
    private static final double TEAR_FWD = 1.15;
    private static final double TEAR_UP = 1.45;
    /**
     * Hand position while she holds the creature after the pull.
     */
    private static final double HOLD_FWD = 0.572;
    private static final double HOLD_UP = 1.489;
    private static final double RAISED_FWD = 0.477;
    private static final double RAISED_UP = 1.712;
    /**
     * Low point of the dip before a throw.
     */
    private static final double DIP_FWD = 0.577;
    private static final double DIP_UP = 1.289;
    /**
     * Fixed forward distance used for the throw when no edge is found.
     */
    private static final double OUT_FWD = 1.35;
    /**
     * Farthest forward distance the edge search tries.
     */
    private static final double MAX_OUT = 2.5;
    private static final int RIFT_AT = 44;
    /**
     * Ticks after riftStart at which the creature is pulled out.
     */
    private static final int TEAR_AT = 11;
    /**
     * Window after riftStart over which the creature eases from the tear point to her hands;
     * outside it smooth clamps to 0 or 1.
     */
    private static final int PULL_FROM = 20;
    private static final int PULL_TO = 30;
    /**
     * Serves twice: the hold length that counts as opening the wheel instead of tapping, and the
     * grace ticks after a line's spoken ticks before the script moves on.
     */
    private static final int RELEASE_AFTER = 8;
    /**
     * Animation lengths in ticks for the edge slide, the throw dip, the throw rise and the hang at
     * its apex.
     */
    private static final int SLIP_TICKS = 5;
    private static final int DIP_TICKS = 5;
    private static final int THROW_TICKS = 18;
    private static final int HANG_TICKS = 4;
    /**
     * Largest downward speed allowed once the creature is let go.
     */
    private static final double FALL_CAP = 0.55;
    /**
     * Persistent-data key of the bearer's list of saved pocket creatures.
     */
    private static final String POCKET_MOBS = "remagic_pocket_mobs";

    /** Game time until which each bearer's boost lasts. */
    private static final Map<UUID, Long> BOOSTED = new HashMap<>();
    /** Game time until which each bearer's spread lasts. */
    private static final Map<UUID, Long> SPREADING = new HashMap<>();

    /**
     * One bearer's sermon in progress. It exists only while the bearer is a key in CONDUCTING.
     */
    private static final class Conducting {
        /**
         * Where she stood when it began; moving off it ends the sermon.
         */
        final Vec3 anchor;
        /**
         * Current script line, or -1 before the first startLine.
         */
        int line = -1;
        /**
         * Crowd interlude kind running now, or NONE while a line is spoken.
         */
        int crowd = ConductScript.NONE;
        /**
         * Game time at which the current line or interlude began; tick measures t from here.
         */
        long stepStart;
        /**
         * Whether the current line has been hit; a line left unscored resets the streak.
         */
        boolean scored;
        int streak;
        int hits;
        /**
         * Each audience member's pinned position, recorded when they joined.
         */
        final Map<UUID, Vec3> audience = new HashMap<>();
        /**
         * Members already struck; only ids still in the audience are kept.
         */
        final Set<UUID> struck = new HashSet<>();
        /**
         * Set for the length of one long hold so the wheel and its messages appear once per hold.
         */
        boolean wheelOpen;
        /**
         * Pocket index for the finale, or -1 for none.
         */
        int chosen = -1;
        /**
         * Game time the rift opened, or -1 before the finale.
         */
        long riftStart = -1;
        /**
         * The creature taken out of the pocket, while it is held or falling.
         */
        UUID lifted;
        /**
         * Her horizontal facing at the finale, as a unit vector.
         */
        Vec3 face;
        /**
         * Her yaw at the finale, applied to the creature and the marker.
         */
        float yaw;
        /** From the mob soles to her palms, straight down. */
        double grip;
        /** Her radius plus the mob's, plus a breath. */
        double clear;
        /**
         * True only when this code turned the mob's AI off, so letLoose restores only what it
         * changed.
         */
        boolean aiOff;
        /**
         * Whether the search found a spot ahead with enough drop; otherwise the creature is thrown
         * up.
         */
        boolean edge;
        /**
         * Forward distance of the drop point.
         */
        double out;
        /**
         * Height of the throw apex, landing height plus the lethal height.
         */
        double apexY;
        /**
         * Set by drop; from then on tick hands control to falling.
         */
        boolean falling;
        long fallStart;
        /**
         * Game time it was let go, 0 until then.
         */
        long releasedAt;
        /**
         * Game time it landed or vanished, 0 until then.
         */
        long crashAt;
        /**
         * A test sermon skips the audience minimum and the cooldown charge.
         */
        boolean test;
        /**
         * Armor stand that follows the falling creature for the crash clip.
         */
        UUID marker;

        Conducting(Vec3 anchor) {
            this.anchor = anchor;
        }
    }

    /**
     * Bearer UUID to record; a bearer is preaching exactly while present here.
     */
    private static final Map<UUID, Conducting> CONDUCTING = new HashMap<>();
    /**
     * Reports each release with the ticks held, routed to released.
     */
    private static final TapHold KEY = new TapHold(Sermon::released);

    /**
     * The reflected silence method. It is looked up once and stays null if absent.
     */
    private static Method silence;
    private static boolean lookedForMagic;

    // ---- input ---------------------------------------------------------

    static void press(ServerPlayer bearer) {
        // Records the key going down; what it does is decided on release.
        KEY.press(bearer);
    }

    static void held(ServerPlayer bearer) {
        // Registers a press if none is recorded, so a hold still works when the press event was
        // missed.
        if (!KEY.isDown(bearer)) {
            KEY.press(bearer);
        }
        KEY.held(bearer);
        // Shorter holds may still turn out to be taps, so nothing happens yet.
        if (KEY.heldFor(bearer) < RELEASE_AFTER) {
            return;
        }
        var c = CONDUCTING.get(bearer.m_20148_());
        if (c == null) {
            // Checked for equality so the message is sent once per hold, not every tick.
            if (KEY.heldFor(bearer) == RELEASE_AFTER) {
                bearer.m_5661_(Component.m_237115_("reauthwrath.conduct.wheel_not_preaching"), true);
            }
            return;
        }
        if (c.wheelOpen) {
            return;
        }
        // Set before the checks so each refusal message also shows only once per hold; released
        // clears it.
        c.wheelOpen = true;
        // No new pick once the creature is lifted or the rift has opened.
        if (c.lifted != null || c.riftStart >= 0) {
            bearer.m_5661_(Component.m_237115_("reauthwrath.conduct.wheel_lifting"), true);
            return;
        }
        int slot = slot(bearer);
        if (slot < 0) {
            bearer.m_5661_(Component.m_237115_("reauthwrath.conduct.wheel_no_slot"), true);
            return;
        }
        if (pocket(bearer).isEmpty()) {
            bearer.m_5661_(Component.m_237115_("reauthwrath.conduct.pocket_empty"), true);
            return;
        }
        // Opens the wheel on the client for the slot holding the sermon ability.
        WrathNetwork.finaleWheel(bearer, slot);
    }

    /**
     * Toggles the sermon only on a short tap; holds of RELEASE_AFTER ticks or more belonged to the
     * wheel.
     */
    private static void released(ServerPlayer bearer, int heldTicks) {
        var c = CONDUCTING.get(bearer.m_20148_());
        if (c != null) {
            c.wheelOpen = false;
        }
        if (heldTicks >= RELEASE_AFTER) {
            return;
        }
        if (CONDUCTING.containsKey(bearer.m_20148_())) {
            end(bearer);
        } else {
            conduct(bearer);
        }
    }

    /**
     * Ends the sermon, then also drops her links and circle and plays the let-go pose.
     */
    static void cut(ServerPlayer bearer) {
        end(bearer);
        Link.forget(bearer);
        ViciousCircle.forget(bearer);
        WrathNetwork.pose(bearer, "let_go");
    }

    // ---- the sermon ----------------------------------------------------

    private static void conduct(ServerPlayer bearer) {
        // Needs the ability, a passed cooldown (current game time not below the stored cooldown
        // time) and at least two connected listeners.
        if (Abilities.find(bearer, WrathAuthority.sermon().id()) == null) {
            return;
        }
        if (bearer.m_9236_().m_46467_() < AuthData.getCooldown(bearer, WrathAuthority.sermon().cooldownId())) {
            return;
        }
        List<LivingEntity> audience = connected(bearer);
        if (audience.size() < 2) {
            bearer.m_5661_(Component.m_237115_("reauthwrath.conduct.no_audience"), true);
            return;
        }
        // Each listener's current position becomes the spot entrance holds them to.
        var c = new Conducting(bearer.m_20182_());
        for (LivingEntity e : audience) {
            c.audience.put(e.m_20148_(), e.m_20182_());
        }
        CONDUCTING.put(bearer.m_20148_(), c);
        startLine(bearer, c, 0);
    }

    static Component test(ServerPlayer bearer, boolean finale, int creature) {
        if (finale && creature >= pocket(bearer).size()) {
            return Component.m_237115_("reauthwrath.conduct.pocket_empty");
        }
        // Ends any running sermon first; for a non-test one that charges the cooldown.
        end(bearer);
        var c = new Conducting(bearer.m_20182_());
        c.test = true;
        for (LivingEntity e : connected(bearer)) {
            c.audience.put(e.m_20148_(), e.m_20182_());
        }
        CONDUCTING.put(bearer.m_20148_(), c);
        if (finale) {
            c.chosen = creature;
        }
        startLine(bearer, c, finale ? 7 : 0);
        return null;
    }

    /**
     * Link members resolved in her level that are alive, not her, and within AUDIENCE_RANGE.
     * Unloaded members are skipped.
     */
    private static List<LivingEntity> connected(ServerPlayer bearer) {
        var out = new ArrayList<LivingEntity>();
        var level = bearer.m_284548_();
        for (UUID id : Link.members(bearer)) {
            if (level.m_8791_(id) instanceof LivingEntity e
                    && e.m_6084_() && e != bearer && e.m_20270_(bearer) <= AUDIENCE_RANGE) {
                out.add(e);
            }
        }
        return out;
    }

    /**
     * Resets per-step state and announces the line: pose, voiced sound from the line id, and the
     * client line index. Before SERMON, and only while no rift is open, each player listener also
     * gets a watch clip.
     */
    private static void startLine(ServerPlayer bearer, Conducting c, int index) {
        c.line = index;
        c.crowd = ConductScript.NONE;
        c.stepStart = bearer.m_9236_().m_46467_();
        c.scored = false;

        String id = ConductScript.LINES[index].id(index);
        WrathNetwork.pose(bearer, id);
        var sound = ResourceLocation.m_135820_("reauthwrath:sirius." + id);
        if (sound != null) {
            bearer.m_9236_().m_6263_(null, bearer.m_20185_(), bearer.m_20186_(), bearer.m_20189_(),
                    SoundEvent.m_262824_(sound),
                    SoundSource.PLAYERS, 2.0F, 1.0F);
        }
        WrathNetwork.conductLine(bearer, index);

        if (index < ConductScript.SERMON && c.riftStart < 0) {
            for (UUID one : c.audience.keySet()) {
                if (bearer.m_284548_().m_8791_(one) instanceof ServerPlayer p) {
                    watch(bearer, p, index);
                }
            }
        }
    }

    private static void watch(ServerPlayer bearer, ServerPlayer viewer, int line) {
        try {
            Cinema.play(viewer, "reauthwrath:conduct_watch_" + (line % 3),
                    Map.of("sirius", bearer));
        } catch (IllegalArgumentException missing) {
            /* no such clip: play nothing */
        }
    }

    private static void startCrowd(ServerPlayer bearer, Conducting c, int kind) {
        c.crowd = kind;
        // stepStart one tick ahead, so on the next tick t is 0 and Crowd.tick sees its first
        // frame.
        c.stepStart = bearer.m_9236_().m_46467_() + 1;
        // -2 tells the client an interlude is running instead of a line.
        WrathNetwork.conductLine(bearer, -2);
    }

    /**
     * Runs every tick for each bearer. It keeps the key state, checks the ending conditions, holds
     * the audience, then either runs a crowd interlude or drives the current line, the finale and
     * the drop, and advances the script when a step times out.
     */
    static void tick(ServerPlayer bearer) {
        KEY.tick(bearer);
        var c = CONDUCTING.get(bearer.m_20148_());
        if (c == null) {
            return;
        }
        // Leaving the anchor ends the sermon: beyond 0.09 normally, beyond 1.0 once the rift is
        // open. A positive f_20916_ or death also ends it.
        if (bearer.m_20182_().m_82557_(c.anchor) > (c.riftStart >= 0 ? 1.0 : 0.09)
                || bearer.f_20916_ > 0 || !bearer.m_6084_()) {
            end(bearer);
            return;
        }

        long now = bearer.m_9236_().m_46467_();

        // Runs before the size check so dead or departed listeners are dropped first.
        List<LivingEntity> audience = entrance(bearer, c, now);
        // Fewer than two listeners ends it only during the preaching lines before the finale;
        // tests, the finale and the fall carry on regardless.
        if (!c.test && c.riftStart < 0 && c.lifted == null && !c.falling
                && c.line < ConductScript.SERMON && audience.size() < 2) {
            end(bearer);
            return;
        }

        int t = (int) (now - c.stepStart);

        // An interlude lasts CROWD_TICKS of its kind, then the next line starts.
        if (c.crowd != ConductScript.NONE) {
            Crowd.tick(bearer, audience, c.crowd, t);
            if (t >= ConductScript.CROWD_TICKS[c.crowd]) {
                startLine(bearer, c, c.line + 1);
            }
            return;
        }

        ConductScript.Line line = ConductScript.LINES[c.line];

        // The intensity floor is enforced even while the creature falls.
        rise(bearer, c, t);
        if (c.falling) {
            falling(bearer, c, now);
            return;
        }

        /* THE FINALE */
        if (c.line == 7 && t == RIFT_AT && c.chosen >= 0 && c.riftStart < 0) {
            finale(bearer, c, c.chosen);
            // finale can finish the sermon, which removes the record, so nothing more is done with
            // it.
            if (!CONDUCTING.containsKey(bearer.m_20148_())) {
                return;
            }
        }
        // The pull happens exactly TEAR_AT ticks after the rift opens.
        if (c.riftStart >= 0 && c.lifted == null && now - c.riftStart == TEAR_AT) {
            pullOut(bearer, c);
            if (!CONDUCTING.containsKey(bearer.m_20148_())) {
                return;
            }
        }
        if (c.lifted != null) {
            hold(bearer, c, now, t);
        }
        // The lift line holds for its ticks plus RELEASE_AFTER, then drops. After that, c.falling
        // routes each tick to falling.
        if (c.line == ConductScript.LIFT && t >= line.ticks() + RELEASE_AFTER) {
            drop(bearer, c, now);
            return;
        }

        // One tick after a plain line before 7 finishes, the crowd murmurs with 60% chance.
        if (t == line.ticks() + 1 && c.line < 7 && line.crowd() == ConductScript.NONE
                && bearer.m_217043_().m_188501_() < 0.6F) {
            Crowd.murmur(bearer, audience);
        }
        // Hits still count until RELEASE_AFTER ticks past the line's end.
        if (t < line.ticks() + RELEASE_AFTER) {
            return;
        }
        if (!c.scored) {
            c.streak = 0;
        }

        if (c.line == 7) {
            if (c.lifted != null && entity(bearer, c.lifted) != null) {
                startLine(bearer, c, ConductScript.LIFT);
                Entity held = entity(bearer, c.lifted);
                if (held != null) {
                    cutscene(bearer, c, "conduct_front",
                            Map.of("victim", held, "sirius", bearer));
                }
            } else {
                finish(bearer, c);
            }
            return;
        }
        // The fall line is the last; finishing may award applause.
        if (c.line == ConductScript.FALL) {
            finish(bearer, c);
            return;
        }
        if (line.crowd() != ConductScript.NONE) {
            startCrowd(bearer, c, line.crowd());
        } else {
            startLine(bearer, c, c.line + 1);
        }
    }

    // ---- the crowd -----------------------------------------------------

    private static List<LivingEntity> entrance(ServerPlayer bearer, Conducting c, long now) {
        var level = bearer.m_284548_();

        if (now % 10 == 0) {
            List<LivingEntity> crowd = new ArrayList<>();
            for (UUID id : c.audience.keySet()) {
                if (level.m_8791_(id) instanceof LivingEntity e) {
                    crowd.add(e);
                }
            }
            // Candidates are searched within 0.6 of AUDIENCE_RANGE, 38.4 blocks.
            for (LivingEntity e : level.m_45976_(LivingEntity.class,
                    bearer.m_20191_().m_82400_(AUDIENCE_RANGE * 0.6))) {
                // Skipped: her, the dead, armor stands, existing members, the lifted creature,
                // husbands, and anything that refuses a link.
                if (e == bearer || !e.m_6084_() || e instanceof ArmorStand
                        || c.audience.containsKey(e.m_20148_()) || e.m_20148_().equals(c.lifted)
                        || WrathAuthority.isHusband(e)
                        || Seize.refuses(e, bearer, "link")) {
                    continue;
                }
                boolean near = false;
                for (LivingEntity one : crowd) {
                    if (one.m_20270_(e) <= JOIN_NEAR) {
                        near = true;
                        break;
                    }
                }
                // A newcomer joins if it stands within JOIN_NEAR of a listener or is watching her.
                if (near || Link.watching(e, bearer)) {
                    Link.join(bearer, e, null);
                    // The join can fail, so the audience only grows when Link lists it as a
                    // member.
                    if (Link.members(bearer).contains(e.m_20148_())) {
                        c.audience.put(e.m_20148_(), e.m_20182_());
                        // A player joining mid-line gets that line's watch clip, unless an
                        // interlude or the finale is running.
                        if (e instanceof ServerPlayer p && c.crowd == ConductScript.NONE
                                && c.line < ConductScript.SERMON && c.riftStart < 0) {
                            watch(bearer, p, c.line);
                        }
                    }
                }
            }
        }

        var here = new ArrayList<LivingEntity>();
        var it = c.audience.entrySet().iterator();

        while (it.hasNext()) {
            var entry = it.next();
            if (!(level.m_8791_(entry.getKey()) instanceof LivingEntity e)
                    || !e.m_6084_() || e.m_20270_(bearer) > AUDIENCE_RANGE) {
                it.remove();
                continue;
            }
            here.add(e);

            if (e instanceof ServerPlayer player) {
                hush(player);
            }
            Vec3 at = entry.getValue();
            double dx = e.m_20185_() - at.f_82479_;
            double dz = e.m_20189_() - at.f_82481_;
            // Snaps back once it strays more than 0.2 horizontally from its spot: dx 0.15 and dz
            // 0.15 give 0.045, above 0.04, so it is moved back.
            if (dx * dx + dz * dz > 0.04) {
                e.m_6021_(at.f_82479_, e.m_20186_(), at.f_82481_);
            }
            // Horizontal motion is cleared and only downward vertical motion kept, so listeners
            // can fall but not jump or walk.
            e.m_20334_(0, Math.min(0, e.m_20184_().f_82480_), 0);
            e.m_183634_();

            // Mobs stop pathing, drop their target and turn to look at her.
            if (e instanceof Mob mob) {
                mob.m_21573_().m_26573_();
                mob.m_6710_(null);

                mob.m_21563_().m_24960_(bearer, 30.0F, 30.0F);
            }
        }

        return here;
    }

    /** Ends the sermon once more than half of the audience has been struck. */
    static void struck(LivingEntity victim) {
        // A repeat strike on the same victim is ignored because the set add fails.
        for (var entry : CONDUCTING.entrySet()) {
            var c = entry.getValue();
            if (!c.audience.containsKey(victim.m_20148_()) || !c.struck.add(victim.m_20148_())) {
                continue;
            }
            // Drops strikes on members who have since left, so only current listeners count.
            c.struck.retainAll(c.audience.keySet());
            ServerPlayer bearer = victim.m_9236_().m_7654_() == null ? null
                    : victim.m_9236_().m_7654_().m_6846_().m_11259_(entry.getKey());
            // Five listeners need three struck (6 > 5); two struck (4) is not enough. A bearer not
            // found on the server is not ended.
            if (c.struck.size() * 2 > c.audience.size() && bearer != null) {
                bearer.m_5661_(Component.m_237115_("reauthwrath.conduct.broken"), true);
                end(bearer);
                // end removes from CONDUCTING, so the loop stops instead of iterating on.
                return;
            }
        }
    }

    // ---- the swells ----------------------------------------------------

    /** A line was hit on the beat; accuracy is clamped to 0..1. */
    static void hit(ServerPlayer bearer, int index, float accuracy) {
        var c = CONDUCTING.get(bearer.m_20148_());
        // Scores at most once per line, only for the current line, and never during an interlude.
        if (c == null || c.scored || index != c.line || c.crowd != ConductScript.NONE) {
            return;
        }
        c.scored = true;
        c.hits++;
        c.streak++;

        // Streak 1 gives 1.0, 2 gives 1.25, 3 gives 1.5, and 5 or more is capped at 2.0.
        float combo = Math.min(2.0F, 1.0F + 0.25F * (c.streak - 1));
        float power = Math.max(0.0F, Math.min(1.0F, accuracy)) * combo;
        long now = bearer.m_9236_().m_46467_();

        // A line feeds intensity, radius boost, spread, or all three.
        int feeds = ConductScript.LINES[index].feeds();
        if (feeds == ConductScript.INTENSITY || feeds == ConductScript.ALL) {
            MoodState mood = Mood.of(bearer);
            mood.intensity = Math.min(MoodState.MAX, mood.intensity + INTENSITY_PER_BEAT * power);
        }
        if (feeds == ConductScript.RADIUS || feeds == ConductScript.ALL) {
            // The boost is capped at the tuned number of minutes ahead of now.
            extend(BOOSTED, bearer, now, RADIUS_SECONDS * power,
                    WrathTuning.SERMON_BOOST_MINUTES.get() * 60.0);
        }
        if (feeds == ConductScript.SPREAD || feeds == ConductScript.ALL) {
            // The spread is capped at 120 seconds ahead of now.
            extend(SPREADING, bearer, now, SPREAD_SECONDS * power, 120.0);
        }
    }

    // ---- the finale ----------------------------------------------------

    private static ListTag pocket(ServerPlayer bearer) {
        // Saved creatures are a list of compound tags (NBT type 10); a missing key gives an empty
        // list.
        return bearer.getPersistentData().m_128437_(POCKET_MOBS, 10);
    }

    /** The slot holding the sermon ability, or -1 if none does. */
    private static int slot(ServerPlayer bearer) {
        var id = WrathAuthority.sermon().id();
        for (int i = 0; i < AuthData.getSlotCount(bearer); i++) {
            if (id.equals(AuthData.getSlot(bearer, i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Wheel choice; ignored once lifting has begun. A negative index clears the choice.
     */
    static void pick(ServerPlayer bearer, int index) {
        var c = CONDUCTING.get(bearer.m_20148_());
        if (c == null || c.lifted != null || c.riftStart >= 0) {
            return;
        }
        c.chosen = index;
        bearer.m_5661_(Component.m_237115_(index >= 0
                ? "reauthwrath.conduct.chosen" : "reauthwrath.conduct.not_chosen"), true);
    }

    /** Finds a spot in front of her from which the chosen creature can fall a lethal height. */
    private static void finale(ServerPlayer bearer, Conducting c, int index) {
        ListTag pocket = pocket(bearer);
        // A stale or cleared choice ends the sermon without a finale.
        if (index < 0 || index >= pocket.size()) {
            finish(bearer, c);
            return;
        }

        var saved = pocket.m_128728_(index);
        // The needed drop comes from the saved Health, or 20 when it is absent.
        int height = ConductScript.lethalHeight(saved.m_128441_("Health")
                ? saved.m_128457_("Health") : 20.0F);
        EntityType<?> type = EntityType.m_20637_(saved).orElse(null);
        // Unknown types are sized as 0.6 wide and 1.95 tall.
        double width = type == null ? 0.6 : type.m_20678_();
        double tall = type == null ? 1.95 : type.m_20679_();

        // Her look with the vertical part removed, renormalised to a flat unit vector.
        Vec3 face = bearer.m_20154_().m_82542_(1.0, 0.0, 1.0).m_82541_();
        var level = bearer.m_284548_();
        c.face = face;
        /* Where it hangs from, measured down to its feet. */
        c.grip = Math.min(tall * 0.62, 1.25);
        /* Half her width, half its width, and a small gap between. */
        c.clear = bearer.m_20205_() / 2.0F + width / 2.0 + 0.08;
        // The search starts no closer than the clearance, so the creature never overlaps her.
        double from = Math.max(RAISED_FWD, c.clear);

        // Feet height when held at RAISED_UP with the grip below the hands.
        double feet = bearer.m_20186_() + RAISED_UP - c.grip;

        double best = 0;
        double reach = from;
        c.edge = false;
        // Steps outward by 0.1 until a spot is blocked. The first spot with enough drop becomes
        // the edge. From 0.477 it tries 0.477, 0.577 and so on up to 2.477.
        for (double f = from; f <= MAX_OUT + 1e-6; f += 0.1) {
            AABB box = box(bearer, face, f, feet, width, tall);
            if (!level.m_45772_(box)) {
                break;
            }
            reach = f;
            double room = fallRoom(level, box, height);
            best = Math.max(best, room);
            if (room >= height) {
                c.edge = true;
                c.out = f;
                break;
            }
        }

        // No edge, so she throws: apex is the landing height under OUT_FWD plus the lethal height.
        if (!c.edge) {
            AABB box = box(bearer, face, OUT_FWD, feet, width, tall);
            double land = feet - fallRoom(level, box, 64);
            c.out = OUT_FWD;
            c.apexY = land + height;
            /* Without an edge she throws it up instead: the way up to the apex must be clear too. */
            if (reach + 1e-6 < OUT_FWD || !level.m_45772_(new AABB(
                    box.f_82288_, feet, box.f_82290_, box.f_82291_, c.apexY + tall, box.f_82293_))) {
                // Reports the best drop found against the height needed.
                noHeight(bearer, c, Component.m_237110_("reauthwrath.conduct.no_height", (int) best, height));
                return;
            }
        }

        // Yaw is frozen so the creature and marker keep one facing throughout.
        c.yaw = bearer.m_146908_();
        c.riftStart = bearer.m_9236_().m_46467_();
        WrathNetwork.pose(bearer, "conduct_rift");
        cutscene(bearer, c, "conduct_hold", Map.of("sirius", bearer));
    }

    /**
     * The creature's box standing fwd blocks ahead of her, feet at feet, with a little margin.
     */
    private static AABB box(ServerPlayer bearer, Vec3 face, double fwd, double feet, double width, double tall) {
        Vec3 p = bearer.m_20182_().m_82549_(face.m_82490_(fwd));
        // Half its width plus a 0.05 margin on each side.
        double r = width / 2.0 + 0.05;
        return new AABB(p.f_82479_ - r, feet, p.f_82481_ - r, p.f_82479_ + r, feet + tall, p.f_82481_ + r);
    }

    /**
     * How far down the box can move before it collides, in steps of 0.125, up to most.
     */
    private static double fallRoom(ServerLevel level, AABB box, double most) {
        double d = 0;
        while (d < most && level.m_45772_(box.m_82386_(0, -(d + 0.125), 0))) {
            d += 0.125;
        }
        return d;
    }

    /**
     * Takes the chosen creature out one block below the tear point, then places it at the tear. If
     * the take fails, the sermon finishes.
     */
    private static void pullOut(ServerPlayer bearer, Conducting c) {
        Vec3 tear = at(bearer, c, TEAR_FWD, TEAR_UP);
        Entity out = takeOut(bearer, c.chosen, tear.m_82492_(0, 1, 0));
        if (out == null) {
            finish(bearer, c);
            return;
        }

        // Gravity is turned off while it is held.
        out.m_20242_(true);
        // AI is switched off only if it was on, and aiOff records that for letLoose.
        if (out instanceof Mob mob && !mob.m_21525_()) {
            mob.m_21557_(true);
            c.aiOff = true;
        }
        if (out instanceof LivingEntity living) {
            Link.join(bearer, living, null);
            // Linked to her but removed from the audience, so entrance does not pin it.
            c.audience.remove(living.m_20148_());
        }
        c.lifted = out.m_20148_();
        place(out, c, tear);
    }

    /** Intensity floors climb with her progress through the first eight lines. */
    private static void rise(ServerPlayer bearer, Conducting c, int t) {
        float done = c.line >= ConductScript.SERMON ? 1.0F
                : Math.min(1.0F, (c.line + Math.min(1.0F, (float) t / ConductScript.LINES[c.line].ticks()))
                        / ConductScript.SERMON);
        float floor = MoodState.MAX * done;
        MoodState mood = Mood.of(bearer);

        if (mood.intensity < floor) {
            mood.intensity = floor;
        }
        if (mood.intensityB < floor) {
            mood.intensityB = floor;
        }
    }

    /**
     * Starts the fall phase; releasedAt and crashAt use 0 as unset. If the creature is already
     * gone, falling goes straight to the crash countdown.
     */
    private static void drop(ServerPlayer bearer, Conducting c, long now) {
        Entity e = entity(bearer, c.lifted);
        c.falling = true;
        c.fallStart = now;
        c.releasedAt = 0;
        c.crashAt = 0;

        if (e == null) {
            return;
        }
        /* Off an edge she lets it slip; otherwise she throws it up first. */
        WrathNetwork.pose(bearer, c.edge ? "conduct_release" : "conduct_throw");

        // An invisible armor stand, spawned at the creature and facing her yaw, plays the ground
        // in the crash clip. Its id is kept only if the spawn succeeded.
        var marker = new ArmorStand(bearer.m_284548_(), e.m_20185_(), e.m_20186_(), e.m_20189_());
        marker.m_6842_(true);
        marker.m_20242_(true);
        marker.m_20225_(true);
        marker.m_20331_(true);

        marker.m_146922_(c.yaw);
        marker.m_5618_(c.yaw);
        if (bearer.m_284548_().m_7967_(marker)) {
            c.marker = marker.m_20148_();
        }

        cutscene(bearer, c, "conduct_crash", Map.of(
                "victim", e, "ground", marker, "sirius", bearer));
    }

    /**
     * Before release it defers to letGo. After release it caps the fall at FALL_CAP, with a slight
     * forward drift off an edge, and keeps the marker on the creature. Twenty ticks after landing
     * it starts the fall line.
     */
    private static void falling(ServerPlayer bearer, Conducting c, long now) {
        Entity e = entity(bearer, c.lifted);
        boolean alive = e != null && e.m_6084_();

        if (alive && c.releasedAt == 0) {
            letGo(bearer, c, e, (int) (now - c.fallStart), now);
        } else if (alive) {

            if (e.m_20184_().f_82480_ < -FALL_CAP) {
                double drift = c.edge ? 0.04 : 0.0;
                e.m_20334_(c.face.f_82479_ * drift, -FALL_CAP, c.face.f_82481_ * drift);
                e.f_19864_ = true;
            }
            e.m_146922_(c.yaw);
            e.m_5616_(c.yaw);
            e.m_5618_(c.yaw);
        }
        Entity m = entity(bearer, c.marker);
        if (alive && m != null) {
            m.m_6021_(e.m_20185_(), e.m_20186_(), e.m_20189_());
        }

        /* Landing only counts once it is let go, or gone */
        if (c.releasedAt != 0 || !alive) {
            long since = now - (c.releasedAt != 0 ? c.releasedAt : c.fallStart);
            // Landed means gone, on the ground after more than 3 ticks, or 200 ticks elapsed.
            boolean down = !alive || (e.m_20096_() && since > 3) || since > 200;
            if (down && c.crashAt == 0) {
                c.crashAt = now;
            }

            if (c.crashAt != 0 && now - c.crashAt >= 20) {
                c.falling = false;
                c.lifted = null;
                removeMarker(bearer, c);
                startLine(bearer, c, ConductScript.FALL);
                cutscene(bearer, c, "conduct_open", Map.of("sirius", bearer));
            }
        }
    }

    /** Carries the creature out to where it is let go, then releases it. */
    private static void letGo(ServerPlayer bearer, Conducting c, Entity e, int r, long now) {
        Vec3 raised = at(bearer, c, RAISED_FWD, RAISED_UP);
        if (c.edge) {

            // The edge slide takes SLIP_TICKS and sinks up to 0.4 as it goes. It is skipped when the
            // drop point is barely beyond the raised spot.
            if (r < SLIP_TICKS && c.out > Math.max(RAISED_FWD, c.clear) + 0.05) {
                float k = r / (float) SLIP_TICKS;
                Vec3 off = raised.m_165921_(at(bearer, c, c.out, RAISED_UP), smooth(k))
                        .m_82492_(0, 0.4 * k * k, 0);
                place(e, c, off);
                return;
            }
        } else {

            Vec3 dip = at(bearer, c, DIP_FWD, DIP_UP);
            // Throw: a dip of DIP_TICKS, then a rise eased out over THROW_TICKS, then held at the
            // apex for HANG_TICKS.
            if (r < DIP_TICKS) {
                place(e, c, raised.m_165921_(dip, smooth(r / (float) DIP_TICKS)));
                return;
            }
            int up = r - DIP_TICKS;
            if (up < THROW_TICKS + HANG_TICKS) {
                // Eases out as 1 - (1 - k)^2: at up = 9, k = 0.5 and it is three quarters of the
                // way. For the hang ticks k stays at 1.
                float k = Math.min(1.0F, up / (float) THROW_TICKS);

                // Grip point goes to apexY + grip, so the feet end at apexY.
                Vec3 top = at(bearer, c, c.out, 0);
                place(e, c, dip.m_165921_(new Vec3(top.f_82479_, c.apexY + c.grip, top.f_82481_),
                        1.0F - (1.0F - k) * (1.0F - k)));
                return;
            }
        }

        // Reached only after the slide or the throw; gravity and AI come back here.
        c.releasedAt = now;
        letLoose(e, c);
        e.m_183634_();
        // Off an edge it gets a small push forward and down; after a throw it starts from rest.
        e.m_20256_(c.edge ? c.face.m_82490_(0.06).m_82520_(0, -0.1, 0) : Vec3.f_82478_);
        e.f_19864_ = true;
    }

    /**
     * Discards the marker if it still exists and clears the id either way.
     */
    private static void removeMarker(ServerPlayer bearer, Conducting c) {
        Entity m = entity(bearer, c.marker);
        if (m != null) {
            m.m_146870_();
        }
        c.marker = null;
    }

    private static Entity entity(ServerPlayer bearer, UUID id) {
        // A null id yields null instead of a lookup.
        return id == null ? null : bearer.m_284548_().m_8791_(id);
    }

    /** Roll a clip for everyone watching — her, and the crowd. */
    private static void cutscene(ServerPlayer bearer, Conducting c, String id,
                                 Map<String, Entity> roles) {
        // She watches first; each player in the audience follows.
        List<ServerPlayer> viewers = new ArrayList<>();
        viewers.add(bearer);
        for (UUID one : c.audience.keySet()) {
            if (bearer.m_284548_().m_8791_(one) instanceof ServerPlayer p) {
                viewers.add(p);
            }
        }
        for (ServerPlayer viewer : viewers) {
            try {
                Cinema.play(viewer, "reauthwrath:" + id, roles);
            } catch (IllegalArgumentException missing) {
                /* no such clip: play nothing */
            }
        }
    }

    /**
     * Reflected pocket take. Any lookup, call or link failure returns null, and pullOut then
     * finishes the sermon.
     */
    private static Entity takeOut(ServerPlayer bearer, int index, Vec3 at) {
        try {
            return (Entity) Class.forName("com.alvevo.remagic.api.MagicApi")
                    .getMethod("pocketTake", ServerPlayer.class, int.class, Vec3.class)
                    .invoke(null, bearer, index, at);
        } catch (ReflectiveOperationException | LinkageError missing) {
            return null;
        }
    }

    /** Keeps the lifted creature in her hands: from the tear to the hold, then raised during line 8. */
    private static void hold(ServerPlayer bearer, Conducting c, long now, int t) {
        Entity e = entity(bearer, c.lifted);
        if (e != null && e.m_6084_()) {
            Vec3 held = at(bearer, c, HOLD_FWD, HOLD_UP);

            Vec3 hands = c.line == 8
                    ? held.m_165921_(at(bearer, c, RAISED_FWD, RAISED_UP),
                    smooth((float) t / ConductScript.LINES[8].ticks()))
                    : at(bearer, c, TEAR_FWD, TEAR_UP)
                    .m_165921_(held, smooth((now - c.riftStart - PULL_FROM) / (float) (PULL_TO - PULL_FROM)));
            place(e, c, hands);
        } else {
            c.lifted = null;
        }
    }

    /** Puts the creature so that its grip point is at her hands, facing her way, held still. */
    private static void place(Entity e, Conducting c, Vec3 hands) {
        // The feet go grip below the hands, so the grip point sits in her palms.
        e.m_6021_(hands.f_82479_, hands.f_82480_ - c.grip, hands.f_82481_);
        e.m_146922_(c.yaw);
        e.m_5616_(c.yaw);
        e.m_5618_(c.yaw);
        e.m_146926_(0);
        e.m_20256_(Vec3.f_82478_);
        e.m_183634_();
        e.f_19864_ = true;
    }

    /**
     * Restores gravity, and restores AI only if this code turned it off.
     */
    private static void letLoose(Entity e, Conducting c) {
        e.m_20242_(false);
        if (c.aiOff && e instanceof Mob mob) {
            mob.m_21557_(false);
        }
        c.aiOff = false;
    }

    /**
     * Forward distance is clamped to c.clear: with clear 0.9, HOLD_FWD 0.572 becomes 0.9.
     */
    private static Vec3 at(ServerPlayer bearer, Conducting c, double fwd, double up) {
        return bearer.m_20182_()
                .m_82549_(c.face.m_82490_(Math.max(fwd, c.clear)))
                .m_82520_(0, up, 0);
    }

    /**
     * Smoothstep on a clamped k: 0.5 maps to 0.5 and 0.25 to 0.15625.
     */
    private static float smooth(float k) {
        k = Math.max(0.0F, Math.min(1.0F, k));
        return k * k * (3.0F - 2.0F * k);
    }

    /**
     * With no room for the drop, she gains love and intensity instead and links everything
     * eligible within 16 blocks, then finishes.
     */
    private static void noHeight(ServerPlayer bearer, Conducting c, Component why) {
        bearer.m_5661_(why, true);
        MoodState mood = Mood.of(bearer);
        mood.love = Math.min(MoodState.LOVE_MAX, mood.love + 100.0F);
        mood.intensity = Math.min(MoodState.MAX, mood.intensity + 20.0F);

        for (LivingEntity e : bearer.m_9236_().m_45976_(LivingEntity.class,
                bearer.m_20191_().m_82400_(16.0))) {
            if (e != bearer && e.m_6084_() && !(e instanceof ArmorStand)
                    && !WrathAuthority.isHusband(e)
                    && !Seize.refuses(e, bearer, "link")) {
                Link.join(bearer, e, null);
            }
        }
        finish(bearer, c);
    }

    private static void finish(ServerPlayer bearer, Conducting c) {
        // Applause needs at least six hits: 5 × 3 = 15 falls short, 6 × 3 = 18 passes.
        if (c.hits * 3 >= 16) {
            WrathEvents.applause(bearer);
        }
        end(bearer);
    }

    // ---- the swells: timers ---------------------------------------------

    private static void extend(Map<UUID, Long> map, ServerPlayer bearer, long now, float seconds,
                               double capSeconds) {
        // Extends from the later of now or the current deadline, capped at now plus the cap. Now
        // 1000, deadline 1200 and 7.5 seconds give 1350, well under the cap.
        long from = Math.max(now, map.getOrDefault(bearer.m_20148_(), now));
        map.put(bearer.m_20148_(),
                Math.min(now + Math.round(capSeconds * 20),
                        from + Math.round(seconds * 20)));
    }

    // ---- releasing -----------------------------------------------------

    private static void end(ServerPlayer bearer) {
        // Removed first, so re-entrant calls during cleanup return early.
        var c = CONDUCTING.remove(bearer.m_20148_());
        if (c == null) {
            return;
        }
        if (!c.test) {
            Abilities.charge(bearer, WrathAuthority.sermon(),
                    WrathTuning.CD_SERMON.get(), 1);
        }
        removeMarker(bearer, c);
        Entity held = entity(bearer, c.lifted);
        if (held != null) {
            letLoose(held, c);
        }
        for (UUID one : c.audience.keySet()) {
            if (bearer.m_284548_().m_8791_(one) instanceof ServerPlayer p) {
                Cinema.stop(p);
            }
        }
        // She only gets clips from the finale on, so hers is stopped only then.
        if (c.riftStart >= 0) {
            Cinema.stop(bearer);
        }
        // Clears her pose and the client's line display.
        WrathNetwork.pose(bearer, "");
        WrathNetwork.conductLine(bearer, -1);
    }

    // ---- Re:Magic seam -------------------------------------------------

    /**
     * Hush a listening player: abilities suppressed and item use stopped for a
     * few ticks, renewed every tick, and, if Re:Magic is present, their magic
     * silenced as well.
     */
    private static void hush(ServerPlayer p) {
        AuthData.suppress(p, 3);
        p.m_5810_();
        // The lookup runs once. If it fails, silence stays null and it is never retried.
        if (!lookedForMagic) {
            lookedForMagic = true;
            try {
                silence = Class.forName("com.alvevo.remagic.api.MagicApi")
                        .getMethod("silence", ServerPlayer.class, int.class);
            } catch (ReflectiveOperationException | LinkageError absent) {
                return;
            }
        }
        if (silence == null) {
            return;
        }
        try {
            silence.invoke(null, p, 3);
        } catch (ReflectiveOperationException e) {
            // Invocation failures are logged each time and do not stop the hush.
            WrathMod.LOGGER.warn("[Wrath] Re:Magic could not silence {}: {}", p.m_6302_(), e.toString());
        }
    }

    /**
     * True if any bearer's sermon holds this entity in its audience.
     */
    static boolean entranced(Entity entity) {
        for (var c : CONDUCTING.values()) {
            if (c.audience.containsKey(entity.m_20148_())) {
                return true;
            }
        }
        return false;
    }

    /** Whether her sermon boost is still running. */
    static boolean heard(ServerPlayer bearer) {
        Long until = BOOSTED.get(bearer.m_20148_());
        return until != null && until >= bearer.m_9236_().m_46467_();
    }

    /** Spread multiplier while her spread is still running. */
    static double spreadScale(ServerPlayer bearer) {
        Long until = SPREADING.get(bearer.m_20148_());
        return until != null && until >= bearer.m_9236_().m_46467_() ? SPREAD_SCALE : 1.0;
    }

    /** Refills twice as fast while she is preaching. */
    static float refillScale(ServerPlayer bearer) {
        return CONDUCTING.containsKey(bearer.m_20148_()) ? 2.0F : 1.0F;
    }

    /**
     * Drops everything held for the bearer. Unlike end, it charges no cooldown, stops no clips and
     * sends nothing to the client.
     */
    static void forget(ServerPlayer bearer) {
        var c = CONDUCTING.remove(bearer.m_20148_());
        if (c != null) {
            removeMarker(bearer, c);
        }
        Entity held = c == null ? null : entity(bearer, c.lifted);
        if (held != null) {
            letLoose(held, c);
        }
        KEY.forget(bearer);
        BOOSTED.remove(bearer.m_20148_());
        SPREADING.remove(bearer.m_20148_());
    }
}
