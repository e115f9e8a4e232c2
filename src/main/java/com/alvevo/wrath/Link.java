package com.alvevo.wrath;

import com.alvevo.authcore.Abilities;
import com.alvevo.authcore.AuthData;
import com.alvevo.authcore.AuthNetwork;
import com.alvevo.authcore.Madness;
import com.alvevo.authcore.api.Authority;
import com.alvevo.authcore.api.AutoLogs;
import com.alvevo.authcore.api.BorrowedMadness;
import com.alvevo.authcore.api.Clash;
import com.alvevo.authcore.api.Hold;
import com.alvevo.authcore.api.Immunity;
import com.alvevo.authcore.api.Seize;
import com.alvevo.authcore.devspec.ReidSpec;
import com.alvevo.authcore.divine.DivineData;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Wrath's link: each bearer owns one group of bound entities that share damage,
 * death and healing.
 *
 * The group is built from three verbs:
 * - {@link #cast(ServerPlayer, boolean)} claps and binds the aimed entity plus those
 *   around it or watching the bearer; a long hold also puts the bearer inside;
 * - {@link #letGoAimed(ServerPlayer)} removes the member in the bearer's crosshair;
 * - {@link #ostaggio(ServerPlayer)} moves the bearer himself in or out of the group.
 */
public final class Link {

    /**
     * Read once from a JVM system property; no logging unless it is set to true.
     */
    private static final boolean LOG = Boolean.getBoolean("wrath.autotest");
    private static final int COMMON_HEARTBEAT = 10;

    /**
     * One bearer's link: its members, each member's part (0 or 1) and the voices
     * tuned directly into members.
     */
    private record Group(UUID bearer, Set<UUID> members, Map<UUID, Integer> parts,
                         Map<UUID, Emotion> voices) {
        /** The part currently holding fewer members (ties go to 0). */
        int smaller() {
            int total = 0;
            for (int value : parts.values()) total += value;
            // Part values are only 0 or 1, so total counts the members in part 1. Part 1 is
            // smaller when it holds under half: {0,0,1} gives 2 < 3, so 1; a tie {0,1} gives 2 <
            // 2, false, so 0.
            return total * 2 < parts.size() ? 1 : 0;
        }
    }
    /**
     * At most one group per bearer is created. Lookups scan this list linearly by bearer id.
     */
    private static final List<Group> GROUPS = new ArrayList<>();
    private static final TapHold KEY = new TapHold(Link::released);
    private static boolean sharing;

    private Link() {}

    /** Bearers whose current press began while sneaking; their release infuses instead. */
    private static final Set<UUID> INFUSING = new java.util.HashSet<>();
    /** Which mood column an infusion uses, per bearer (absent → the first). */
    private static final Map<UUID, Integer> INFUSE_COLUMN = new HashMap<>();
    /** Love spent per infusion. */
    private static final float INFUSE_LOVE = 10f;

    /** Key press; sneaking marks the press as an infusion. */
    static void press(ServerPlayer bearer) {
        if (!KEY.press(bearer)) return;
        // The sneak state is read only when this press actually starts a hold.
        if (bearer.m_6144_()) INFUSING.add(bearer.m_20148_());
    }

    /** Chooses which column an infusion uses (first / second). */
    static void infuseColumn(ServerPlayer bearer, int column) {
        // Any value other than 1 falls back to the first column.
        INFUSE_COLUMN.put(bearer.m_20148_(), column == 1 ? 1 : 0);
    }

    /** Spends love to bind the aimed entity with the chosen column's emotion as its voice. */
    private static void infuse(ServerPlayer bearer) {
        LivingEntity t = Resonance.aimed(bearer);
        // Same exclusions as a cast: husbands and entities refusing the link are skipped silently.
        if (t == null || WrathAuthority.isHusband(t) || Seize.refuses(t, bearer, "link")) return;
        if (Immunity.has(t, Immunity.Kind.EMOTION)) {
            Clash.show(bearer, t, "reauthwrath.clash.feels_nothing", SoundEvents.f_276532_);
            return;
        }
        MoodState mood = Mood.of(bearer);
        // Nothing is spent unless at least INFUSE_LOVE is available.
        if (mood.love < INFUSE_LOVE) {
            bearer.m_5661_(Component.m_237115_("reauthwrath.infuse.no_love"), true);
            return;
        }
        int column = INFUSE_COLUMN.getOrDefault(bearer.m_20148_(), 0);
        Emotion touch = mood.emotion(column);
        Group g = group(bearer);
        if (g == null) {
            g = new Group(bearer.m_20148_(), new LinkedHashSet<>(), new HashMap<>(),
                    new HashMap<>());
            GROUPS.add(g);
        }
        // Only a newly added member takes the column as its part; an existing member keeps its
        // part. The voice is overwritten either way.
        if (g.members().add(t.m_20148_())) g.parts().put(t.m_20148_(), column);
        g.voices().put(t.m_20148_(), touch);
        pullHolders(bearer, g, t); // through the ring too
        mood.love -= INFUSE_LOVE;
        // Pitch rises 0.15 per emotion ordinal; ordinal 2 gives 0.9.
        bearer.m_9236_().m_6263_(null, t.m_20185_(), t.m_20188_(), t.m_20189_(),
                SoundEvents.f_12211_.m_203334_(), SoundSource.PLAYERS,
                1f, 0.6f + 0.15f * touch.ordinal());
    }

    /** Keeps the key held, starting a press first if none is in progress. */
    static void held(ServerPlayer bearer) {
        // Keeps a held event that arrives without a preceding press from being lost.
        if (!KEY.isDown(bearer)) KEY.press(bearer);
        KEY.held(bearer);
    }

    /**
     * The tap's work: the looked-at member leaves, unless newcomers are in reach,
     * in which case the tap falls through to a cast.
     */
    private static boolean letsGo(ServerPlayer bearer) {
        LivingEntity aimed = Resonance.aimed(bearer);
        // Tapping a member normally releases it. When unlinked entities are also in reach, the tap
        // is treated as a cast instead.
        if (aimed != null && members(bearer).contains(aimed.m_20148_())
                && newcomers(bearer, aimed)) return false; // he's in — and so is someone else
        return letGoAimed(bearer);
    }

    /** Anyone in reach, not yet linked, near the aimed entity or watching the bearer. */
    private static boolean newcomers(ServerPlayer bearer, LivingEntity aimed) {
        Set<UUID> in = members(bearer);
        for (LivingEntity e : Resonance.reached(bearer)) {
            if (in.contains(e.m_20148_()) || WrathAuthority.isHusband(e)
                    || Seize.refuses(e, bearer, "link")) continue;
            if (e.m_20270_(aimed) <= WrathTuning.LINK_AROUND.get() || watching(e, bearer)) return true;
        }
        return false;
    }

    /**
     * Whether a linked attacker should leave its target alone: no dissonant chord
     * plays, its voice is Joy or Love, and the target is the bearer or a fellow member.
     */
    static boolean peaceful(LivingEntity attacker, LivingEntity target) {
        if (target == null) return false;
        for (Group g : GROUPS) {
            if (!g.members().contains(attacker.m_20148_())) continue;
            // Only the first group that holds the attacker decides. If that group's bearer isn't a
            // player in the attacker's level, the attacker is not held back.
            if (!(attacker.m_9236_().m_46003_(g.bearer()) instanceof ServerPlayer bearer)) return false;
            var chord = ChordPlay.chord(bearer);
            if (chord == Chord.SEVENTH || chord == Chord.TRITONE) return false;
            Emotion voice = voice(bearer, attacker);
            if (voice != Emotion.JOY && voice != Emotion.LOVE) return false;
            return target == bearer || g.members().contains(target.m_20148_());
        }
        return false;
    }

    /** Looked at: let go of them. False when there's no one to release. */
    static boolean letGoAimed(ServerPlayer bearer) {
        LivingEntity aimed = Resonance.aimed(bearer);
        Group g = group(bearer);
        // Fails when nobody is aimed, there is no group, or the aimed entity isn't a member.
        if (aimed == null || g == null || !g.members().remove(aimed.m_20148_())) return false;
        Resonance.forget(aimed);
        if (LOG)
            AutoLogs.info(WrathMod.LOGGER, "[Wrath autotest] let go of {}: {} members left",
                    aimed.m_6095_().m_20675_(), g.members().size());
        return true;
    }

    private static void released(ServerPlayer bearer, int heldTicks) {
        // A sneaking press infuses the aimed entity instead of casting.
        if (INFUSING.remove(bearer.m_20148_())) {
            infuse(bearer);
            return;
        }
        // A long hold with a group the bearer is not in puts the bearer inside.
        if (heldTicks >= TapHold.HOLD && group(bearer) != null
                && !members(bearer).contains(bearer.m_20148_())) {
            ostaggio(bearer);
            return;
        }
        // A successful release returns before the cooldown check, so letting go never waits on the
        // cooldown.
        if (letsGo(bearer)) return; // a tap lets one go
        long cd = AuthData.getCooldown(bearer, WrathAuthority.becomeOne().cooldownId());
        if (cd > bearer.m_9236_().m_46467_()) {
            bearer.m_5661_(Component.m_237115_("reauthwrath.link.cooling"), true);
            return;
        }
        cast(bearer, heldTicks >= TapHold.HOLD);
    }

    /**
     * The clap: binds the aimed entity, those around it and those watching the
     * bearer. With {@code ostaggio} the bearer joins his own group as well.
     */
    static void cast(ServerPlayer bearer, boolean ostaggio) {
        LivingEntity aimed = Resonance.aimed(bearer);
        Set<UUID> union = new LinkedHashSet<>();
        if (aimed != null && !WrathAuthority.isHusband(aimed)
                && !Seize.refuses(aimed, bearer, "link")) union.add(aimed.m_20148_());
        for (LivingEntity e : Resonance.reached(bearer)) {
            if (WrathAuthority.isHusband(e) || Seize.refuses(e, bearer, "link")) continue;
            if (aimed != null && e.m_20270_(aimed) <= WrathTuning.LINK_AROUND.get())
                union.add(e.m_20148_());
            else if (watching(e, bearer)) union.add(e.m_20148_());
        }
        if (union.isEmpty()) {
            bearer.m_5661_(Component.m_237115_("reauthwrath.link.nobody"), true);
            return;
        }
        WrathNetwork.pose(bearer, "clap");
        bearer.m_9236_().m_6263_(null, bearer.m_20185_(), bearer.m_20186_(), bearer.m_20189_(),
                SoundEvent.m_262824_(CLAP),
                SoundSource.PLAYERS, 1.4f, 1.0f);
        // The bearer is added only after the empty check, so a long hold with nobody else in reach
        // binds nothing.
        if (ostaggio) union.add(bearer.m_20148_());
        Group g = group(bearer);
        if (g == null) {
            g = new Group(bearer.m_20148_(), new LinkedHashSet<>(), new HashMap<>(),
                    new HashMap<>());
            GROUPS.add(g);
        }
        // Each newcomer goes to whichever part is smaller at that moment.
        for (UUID id : union) if (g.members().add(id)) g.parts().put(id, g.smaller());
        // Pulling someone in pulls in whoever holds them too.
        for (UUID u : union)
            if (bearer.m_284548_().m_8791_(u) instanceof LivingEntity carrier) {
                pullHolders(bearer, g, carrier);
            }
        if (LOG)
            AutoLogs.info(WrathMod.LOGGER, "[Wrath autotest] link cast on {}: {} members",
                    aimed == null ? null : aimed.m_6095_().m_20675_(), g.members().size());
        // The cooldown is charged only when the clap bound someone. An empty cast returned earlier
        // without cost.
        Abilities.charge(bearer, WrathAuthority.becomeOne(), WrathTuning.CD_BECOME_ONE.get(), 2);
    }

    /**
     * Anyone holding {@code taken} who is alive, in the bearer's level, within
     * break range and not refusing is bound too, in {@code taken}'s part.
     */
    private static void pullHolders(ServerPlayer bearer, Group g, LivingEntity taken) {
        for (LivingEntity h : Hold.holders(taken)) {
            // Holders already in the group, dead, in another level or the bearer himself are
            // skipped before the costlier range and refusal checks.
            if (h == bearer || !h.m_6084_() || h.m_9236_() != bearer.m_9236_()
                    || g.members().contains(h.m_20148_())) continue;
            if (h.m_20270_(bearer) > WrathTuning.LINK_BREAK.get()
                    || WrathAuthority.isHusband(h) || Seize.refuses(h, bearer, "link")) continue;
            g.members().add(h.m_20148_());
            // The holder inherits the part of the one he held.
            g.parts().put(h.m_20148_(),
                    g.parts().getOrDefault(taken.m_20148_(), g.smaller()));
            Clash.show(bearer, h, "reauthwrath.clash.through_ring", SoundEvents.f_11745_);
        }
    }

    /** Is {@code who} looking straight at {@code her} with line of sight? */
    static boolean watching(LivingEntity who, ServerPlayer her) {
        Vec3 toHer = her.m_146892_().m_82546_(who.m_146892_());
        // If both eye positions coincide (under 0.01 blocks apart), there is no direction to
        // normalize, so the answer is no.
        if (toHer.m_82556_() < 1e-4) return false;
        // A dot product above 0.965 means the look vector lies within about 15° of the line to her
        // eyes. Line of sight must also hold.
        return who.m_20252_(1f).m_82526_(toHer.m_82541_()) > 0.965
                && who.m_142582_(her);
    }

    private static final ResourceLocation CLAP = ResourceLocation.m_135820_("reauthwrath:sirius.clap");

    /** How long borrowed madness lasts, in ticks. */
    private static final int WEAR_TICKS = 220;

    /** Damage dealt to one member is dealt to every other living member of its groups. */
    static void share(LivingEntity victim, DamageSource by,
                      float amount) {
        if (sharing || amount <= 0) return;
        if (!(victim.m_9236_() instanceof ServerLevel level)) return;
        // Iterates a copy of the group list, so groups added or removed by damage callbacks don't
        // break the loop.
        for (Group g : List.copyOf(GROUPS)) {
            if (!g.members().contains(victim.m_20148_())) continue;
            var owner = level.m_8791_(g.bearer());
            if (LOG)
                AutoLogs.info(WrathMod.LOGGER, "[Wrath autotest] shared {} from one of {} members",
                        amount, g.members().size());
            // Hurting a member runs this hook again for that member. The flag stops the echo so
            // each hit spreads one level deep instead of recursing. It is a single static flag, so
            // only one share of any kind runs at a time.
            sharing = true;
            try {
                for (UUID u : g.members()) {
                    if (u.equals(victim.m_20148_())
                            || !(level.m_8791_(u) instanceof LivingEntity e) || !e.m_6084_()) continue;
                    if (e instanceof ServerPlayer peer) VoxelShare.queue(victim, by, peer);
                    // The bearer takes the shared hit with no attacker. Others are hit as if by
                    // the bearer, or by the original victim when the bearer isn't loaded in this
                    // level.
                    e.m_6469_(WrathDamage.shared(level, e == owner ? null : owner != null ? owner : victim), amount);
                }
            } finally { sharing = false; }
        }
    }

    /**
     * One member's death kills every other living member, except blessed or
     * specially marked players. A cut made this tick is passed on, turned by
     * each member's body rotation.
     */
    static void shareDeath(LivingEntity victim, DamageSource by) {
        if (sharing || !(victim.m_9236_() instanceof ServerLevel level)) return;
        CompoundTag victimTag = victim.getPersistentData();
        // The stored cut counts only if it was written on this very game tick. An older cut is
        // ignored and no normal is passed on.
        boolean pinned = victimTag.m_128441_("reauthCutAt")
                && level.m_46467_() == victimTag.m_128454_("reauthCutAt");
        Vec3 normal = pinned
                ? new Vec3(victimTag.m_128457_("reauthCutX"),
                        victimTag.m_128457_("reauthCutY"),
                        victimTag.m_128457_("reauthCutZ"))
                : null;
        for (Group g : List.copyOf(GROUPS)) {
            if (!g.members().contains(victim.m_20148_())) continue;
            var owner = level.m_8791_(g.bearer());
            sharing = true;
            try {
                // Iterates a copy, because the deaths caused here may change this member set while
                // the loop runs.
                for (UUID u : List.copyOf(g.members())) {
                    if (u.equals(victim.m_20148_())
                            || !(level.m_8791_(u) instanceof LivingEntity e) || !e.m_6084_()) continue;
                    if (e instanceof Player pl && (DivineData.isBlessed(pl) || ReidSpec.is(pl))) continue;
                    if (normal != null) {
                        // Degrees to radians (π/180). The cut normal is turned about the vertical
                        // axis by the difference in body rotation. With a 90° turn, a normal of
                        // (1,0,0) becomes (0,0,1); Y is kept.
                        float turn = (e.f_20883_ - victim.f_20883_) * 0.017453292F;
                        double cos = Math.cos(turn), sin = Math.sin(turn);
                        Vec3 mine = new Vec3(
                                normal.f_82479_ * cos - normal.f_82481_ * sin, normal.f_82480_,
                                normal.f_82479_ * sin + normal.f_82481_ * cos);
                        CompoundTag tag = e.getPersistentData();
                        tag.m_128350_("reauthCutX", (float) mine.f_82479_);
                        tag.m_128350_("reauthCutY", (float) mine.f_82480_);
                        tag.m_128350_("reauthCutZ", (float) mine.f_82481_);
                        tag.m_128356_("reauthCutAt", level.m_46467_());
                        WrathNetwork.sharedCut(e, mine);
                    }
                    DamageSource lethal = WrathDamage.shared(level, e == owner ? null : owner != null ? owner : victim);
                    // Clears the post-hit invulnerability window, so the lethal hit isn't
                    // swallowed by a recent one.
                    e.f_19802_ = 0;
                    // hurt returns false when the hit was refused. If the member is still alive,
                    // its health is set to zero and it dies with the same source.
                    if (!e.m_6469_(lethal, 1.0E7f) && e.m_6084_()) {
                        // The hit was refused; kill the member directly.
                        e.m_21153_(0f);
                        e.m_6667_(lethal);
                    }
                }
            } finally { sharing = false; }
        }
    }

    /** A wound mended is mended for them all. */
    static void shareHeal(LivingEntity healed, float amount) {
        if (sharing || amount <= 0) return;
        for (Group g : List.copyOf(GROUPS)) {
            if (!g.members().contains(healed.m_20148_())
                    || !(healed.m_9236_() instanceof ServerLevel level)) continue;
            sharing = true;
            try {
                for (UUID u : g.members())
                    if (!u.equals(healed.m_20148_())
                            && level.m_8791_(u) instanceof LivingEntity e && e.m_6084_()) {
                        e.m_5634_(amount);
                    }
            } finally { sharing = false; }
        }
    }

    /** A new member joins the bearer's group, taking the part and voice of the member it came from. */
    static void join(ServerPlayer bearer, LivingEntity entity, Entity tappedBy) {
        if (WrathAuthority.isHusband(entity)) return;
        Group g = group(bearer);
        if (g == null || !g.members().add(entity.m_20148_())) return;
        // The new member follows the part of the member that brought it in. It falls back to the
        // smaller part when there is none or it has no part.
        Integer tappedPart = tappedBy == null ? null : g.parts().get(tappedBy.m_20148_());
        g.parts().put(entity.m_20148_(), tappedPart != null ? tappedPart : g.smaller());
        Emotion voice = tappedBy == null ? null : g.voices().get(tappedBy.m_20148_());
        if (voice != null) g.voices().put(entity.m_20148_(), voice);
        pullHolders(bearer, g, entity); // the chain comes along for the ride
        if (LOG) AutoLogs.info(WrathMod.LOGGER, "[Wrath autotest] joined the link: {} members",
                g.members().size());
    }

    /** Which part this group member belongs to; -1 when not a member. */
    static int part(ServerPlayer bearer, Entity entity) {
        Group g = group(bearer);
        return g != null && g.members().contains(entity.m_20148_())
                ? g.parts().getOrDefault(entity.m_20148_(), 0) : -1;
    }

    /** Whether this entity has a voice tuned directly into it in the bearer's group. */
    static boolean ownVoice(ServerPlayer bearer, Entity entity) {
        Group g = group(bearer);
        return g != null && g.voices().containsKey(entity.m_20148_());
    }

    /**
     * What a member sings: its tuned voice, or else the bearer's mood emotion for
     * its part. Null when not a member.
     */
    static Emotion voice(ServerPlayer bearer, Entity entity) {
        Group g = group(bearer);
        if (g == null || !g.members().contains(entity.m_20148_())) return null;
        Emotion own = g.voices().get(entity.m_20148_());
        return own != null ? own : Mood.of(bearer).emotion(g.parts().getOrDefault(entity.m_20148_(), 0));
    }

    /**
     * The chord the group's members sing, or {@link Chord#NONE}. Four or more
     * distinct emotions make a cluster; otherwise both parts must sound.
     */
    static Chord chord(ServerPlayer bearer) {
        Group g = group(bearer);
        if (g == null) return Chord.NONE;
        MoodState mood = Mood.of(bearer);
        EnumSet<Emotion> sung = EnumSet.noneOf(Emotion.class);
        boolean[] section = new boolean[2];
        for (UUID id : g.members()) {
            // The bearer's own membership never sings.
            if (id.equals(bearer.m_20148_())) continue;
            Emotion own = g.voices().get(id);
            int part = g.parts().getOrDefault(id, 0);
            // Tuned voices add to the distinct count but never mark a section. Only mood voices
            // with non-zero strength mark their part, so both parts must be sung by the mood for a
            // chord other than a cluster.
            if (own != null) sung.add(own);
            else if (mood.strength(part) > 0f) {
                sung.add(mood.emotion(part));
                section[part] = true;
            }
        }
        if (sung.size() >= 4) return Chord.CLUSTER;
        return section[0] && section[1] ? Chord.of(mood, sung.size()) : Chord.NONE;
    }

    /** Recolors a member's voice without removing it from the group. */
    static void revoice(ServerPlayer bearer, Entity entity, Emotion touch) {
        Group g = group(bearer);
        if (g != null && g.members().contains(entity.m_20148_())) g.voices().put(entity.m_20148_(), touch);
    }

    /** Toggles the bearer in or out of his own group. False when he has no group. */
    static boolean ostaggio(ServerPlayer bearer) {
        Group g = group(bearer);
        if (g == null) return false;
        boolean wasCaptive = g.members().remove(bearer.m_20148_());
        if (!wasCaptive) {
            g.members().add(bearer.m_20148_());
            // A bearer re-entering keeps any part he still has; otherwise he starts in part 0.
            g.parts().putIfAbsent(bearer.m_20148_(), 0);
        }
        bearer.m_5661_(Component.m_237115_("reauthwrath."
                + (wasCaptive ? "link.self_out" : "link.self_in")), true);
        if (LOG) AutoLogs.info(WrathMod.LOGGER, "[Wrath autotest] bearer {} the link: {} members",
                wasCaptive ? "left" : "joined", g.members().size());
        return true;
    }

    private static Group group(ServerPlayer bearer) {
        for (Group group : GROUPS) {
            if (group.bearer().equals(bearer.m_20148_())) return group;
        }
        return null;
    }

    static Set<UUID> members(ServerPlayer bearer) {
        Group group = group(bearer);
        // Returns a copy, so callers can't change the group through it.
        return group == null ? Set.of() : Set.copyOf(group.members());
    }

    /** Whether the entity is a member of any group. */
    public static boolean linked(Entity entity) {
        for (Group group : GROUPS) {
            if (group.members().contains(entity.m_20148_())) return true;
        }
        return false;
    }

    /** Every other living entity sharing a group with {@code origin}. */
    public static List<LivingEntity> bonded(LivingEntity origin) {
        List<LivingEntity> out = new ArrayList<>();
        if (origin.m_9236_() instanceof ServerLevel level) {
            for (Group group : GROUPS) {
                if (!group.members().contains(origin.m_20148_())) continue;
                for (UUID id : group.members()) {
                    if (id.equals(origin.m_20148_())
                            || !(level.m_8791_(id) instanceof LivingEntity other)
                            || !other.m_6084_() || out.contains(other)) continue;
                    out.add(other);
                }
            }
        }
        return out;
    }

    static void tick(ServerPlayer bearer) {
        KEY.tick(bearer);
        ServerLevel level = bearer.m_284548_();
        long now = level.m_46467_();
        Group group = group(bearer);
        if (group == null) {
            // Without a group there is nothing to borrow from, so any record of borrowed madness
            // is dropped.
            WEARING.remove(bearer.m_20148_());
            return;
        }
        // Pruning and madness lending run once every 20 ticks.
        if (now % 20L == 0L) {
            // Members that are gone, dead or too far from the bearer drop out.
            group.members().removeIf(member -> {
                // The bearer never drops out through this check, whatever his state.
                if (member.equals(bearer.m_20148_())) return false;
                return !(level.m_8791_(member) instanceof LivingEntity e)
                        || !e.m_6084_()
                        || e.m_20270_(bearer) > WrathTuning.LINK_BREAK.get();
            });
            // Voices and parts are trimmed to the surviving members so stale entries don't linger.
            group.voices().keySet().retainAll(group.members());
            group.parts().keySet().retainAll(group.members());
            // Members whose link makes them peaceful toward their current target lose that target.
            for (UUID id : group.members())
                if (level.m_8791_(id) instanceof Mob mob && peaceful(mob, mob.m_5448_()))
                    mob.m_6710_(null);

            // A group with nobody, or only its bearer, ends here, and nothing further runs this
            // tick.
            if (group.members().isEmpty() || group.members().equals(Set.of(bearer.m_20148_()))) {
                GROUPS.remove(group);
                return;
            }
            wearMadness(bearer, group, level);
        }
        // The heartbeat goes only to member players, and only once the group holds at least
        // COMMON_HEARTBEAT members after pruning.
        if (now % 20L == 0L && group.members().size() >= COMMON_HEARTBEAT)
            for (UUID id : group.members())
                if (level.m_8791_(id) instanceof ServerPlayer ally)
                    WrathNetwork.heartbeat(ally, group.members().size());
    }

    /** The madness each bearer currently borrows, as "sin/stage", so the lend is shown only once. */
    private static final Map<UUID, String> WEARING = new HashMap<>();

    /**
     * The bearer borrows the highest madness stage among the players in his group.
     */
    private static void wearMadness(ServerPlayer bearer, Group group, ServerLevel level) {
        Authority best = null;
        int stage = 0;
        Player from = null;
        for (UUID id : group.members()) {
            if (id.equals(bearer.m_20148_())
                    || !(level.m_8791_(id) instanceof Player p)) continue;
            Authority sin = AuthData.getSin(p);
            int s = Madness.stageOf(AuthData.getEffectiveMadness(p));
            // Strictly greater keeps the first player found at the highest stage. Stage 0 and
            // players without a sin never count.
            if (sin != null && s > stage) { best = sin; stage = s; from = p; }
        }
        if (best == null) { WEARING.remove(bearer.m_20148_()); return; }
        String key = best.id() + "/" + stage;
        // put returns the previous value, so this compares the old sin/stage with the new one
        // while storing the new one either way.
        if (key.equals(WEARING.put(bearer.m_20148_(), key))) {
            // Same madness as before: refresh it without announcing it again.
            AuthNetwork.borrowMadness(bearer, best, stage, WEAR_TICKS);
            return;
        }
        BorrowedMadness.lend(bearer, best, stage, WEAR_TICKS);
        Clash.show(from, bearer, "reauthwrath.clash.borrowed_madness", SoundEvents.f_215762_);
    }

    /** Drops everything kept for this bearer, including his group. */
    static void forget(ServerPlayer player) {
        WEARING.remove(player.m_20148_());
        INFUSING.remove(player.m_20148_());
        KEY.forget(player);
        GROUPS.removeIf(group -> group.bearer().equals(player.m_20148_()));
    }

    /**
     * Cuts every link of this entity: groups it bears end, it leaves every other
     * group, and groups left empty or holding only their bearer end too.
     */
    static boolean cutAll(Entity who) {
        UUID id = who.m_20148_();
        // Order matters. Groups this entity bears go first, then it leaves the others, and only
        // then are groups left empty or holding just their bearer dropped. any reports whether the
        // first two steps changed anything.
        boolean any = GROUPS.removeIf(group -> group.bearer().equals(id));
        for (Group group : GROUPS) any |= group.members().remove(id);
        GROUPS.removeIf(group -> group.members().isEmpty()
                || group.members().equals(Set.of(group.bearer())));
        if (any) Resonance.forget(who);
        return any;
    }
}
