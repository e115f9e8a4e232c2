package com.alvevo.wrath;

import com.alvevo.authcore.api.AutoLogs;
import com.alvevo.authcore.api.Seize;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The field a wrath bearer's mood casts over the living around them, graded by
 * distance into bands.
 */
public final class Resonance {
    /** How often the field throbs over each thrall, ticks. */
    static final int PERIOD = 5;

    /** How long each tone and mark lasts, ticks; longer than one period. */
    static final int TONE_TICKS = PERIOD * 2 + 2;

    /** How far around a near thrall bystanders are drawn in, blocks. */
    private static final double CONTAGION = 8.0;

    private Resonance() {
    }

    public enum Band {
        /** The inner third of the radius. */
        NEAR,
        /** The middle third. */
        MID,
        /** The outer third. */
        FAR
    }

    /** A heard tone. */
    public record Tone(UUID bearer, Emotion emotion, Band band, long until) {
    }

    /** The widest a tone carries, whichever end of the curve reaches further. */
    static double city() {
        return Math.max(WrathTuning.RADIUS_EMPTY.get(), WrathTuning.RADIUS_FULL.get());
    }

    /** The latest tone on each entity, keyed by its UUID. */
    private static final java.util.Map<UUID, Tone> TONES = new java.util.HashMap<>();

    /**
     * Null when the entity has no tone or it ran out before this tick. A live forced-NEAR deadline
     * upgrades the band in a returned copy only; the stored tone keeps its own band.
     */
    public static Tone of(Entity mob) {
        Tone tone = TONES.get(mob.m_20148_());
        if (tone == null) return null;
        long now = mob.m_9236_().m_46467_();
        if (tone.until() < now) return null;
        Long forced = FORCED_NEAR.get(mob.m_20148_());
        if (forced != null && forced >= now && tone.band() != Band.NEAR) {
            return new Tone(tone.bearer(), tone.emotion(), Band.NEAR, tone.until());
        }
        return tone;
    }

    /** Entities whose tone is read as NEAR until the given game time. */
    private static final java.util.Map<UUID, Long> FORCED_NEAR = new java.util.HashMap<>();

    /**
     * Overwrites any earlier deadline, even a later one.
     */
    static void forceNear(LivingEntity mob, int ticks) {
        FORCED_NEAR.put(mob.m_20148_(), mob.m_9236_().m_46467_() + ticks);
    }

    /** How far the bearer reaches: from the empty to the full radius by mood strength,
        scaled by the chord. */
    public static double radius(ServerPlayer bearer) {
        // With RADIUS_EMPTY 16, RADIUS_FULL 48 and strength 0.5 this is 16 + 32 × 0.5 = 32 blocks,
        // before the chord's scale.
        var mood = Mood.of(bearer);
        double empty = WrathTuning.RADIUS_EMPTY.get();
        return (empty + (WrathTuning.RADIUS_FULL.get() - empty) * mood.strength())
                * ChordPlay.reachScale(bearer);
    }

    /**
     * Bounds are inclusive. With full 30, NEAR covers up to 10, MID up to 20, and anything
     * further, even past 30, is FAR.
     */
    private static Band band(double distance, double full) {
        return distance <= full / 3.0 ? Band.NEAR
                : distance <= full * 2.0 / 3.0 ? Band.MID
                        : Band.FAR;
    }

    /** Who the field has reached, cached once a second. */
    private static final java.util.Map<UUID, List<UUID>> REACHED = new java.util.HashMap<>();

    /** Everything the field has reached that can still feel it. */
    static List<LivingEntity> reached(ServerPlayer player) {
        List<LivingEntity> out = new java.util.ArrayList<>();
        for (UUID id : REACHED.getOrDefault(player.m_20148_(), List.of())) {
            if (player.m_284548_().m_8791_(id) instanceof LivingEntity living
                    && canFeel(living)) out.add(living);
        }
        return out;
    }

    public static List<java.util.Map.Entry<LivingEntity, Tone>> resonating(ServerPlayer player) {
        List<java.util.Map.Entry<LivingEntity, Tone>> out = new java.util.ArrayList<>();
        var level = player.m_284548_();
        for (var e : TONES.entrySet()) {
            if (!e.getValue().bearer().equals(player.m_20148_())) continue;
            Entity entity = level.m_8791_(e.getKey());
            if (!(entity instanceof LivingEntity living) || !living.m_6084_()) continue;
            Tone tone = of(living);
            if (tone != null) out.add(java.util.Map.entry(living, tone));
        }
        return out;
    }

    static void tick(ServerPlayer player) {
        // Gated on the bearer's own tick count, so each bearer throbs on its own phase.
        if (player.f_19797_ % PERIOD != 0) return;
        // Dead or spectating bearers cast nothing.
        if (!player.m_6084_() || player.m_5833_()) {
            return;
        }
        var level = player.m_284548_();
        long now = level.m_46467_();
        // Tones are kept 200 ticks past expiry before pruning; of() already hides them meanwhile.
        // Every bearer's tick prunes these shared maps.
        TONES.values().removeIf(tone -> tone.until() < now - 200);
        FORCED_NEAR.values().removeIf(until -> until < now);

        var mood = Mood.of(player);
        double radius = radius(player);

        // Rescan who the field reaches once a second, or when nothing is cached yet.
        if (player.f_19797_ % 20 == 0 || !REACHED.containsKey(player.m_20148_())) {
            java.util.Set<UUID> found = new java.util.LinkedHashSet<>();
            List<LivingEntity> sources = new java.util.ArrayList<>();
            // The box is a cube, so the exact distance is checked again below.
            for (LivingEntity mob : level.m_6443_(LivingEntity.class,
                    player.m_20191_().m_82400_(radius), mob -> mob != player && canFeel(mob))) {
                double distance = mob.m_20270_(player);
                if (distance > radius) continue;
                found.add(mob.m_20148_());
                // At most 24 near sources, to bound the contagion pass.
                if (distance <= radius / 3 && sources.size() < 24) sources.add(mob);
            }
            // A near thrall draws the bystanders standing close to it into the song.
            for (LivingEntity near : sources) {
                // Bystanders drawn in this way may stand beyond the radius.
                for (LivingEntity stander : level.m_6443_(LivingEntity.class,
                        near.m_20191_().m_82400_(CONTAGION),
                        mob -> mob != player && canFeel(mob))) {
                    if (stander.m_20270_(near) <= CONTAGION) {
                        found.add(stander.m_20148_());
                    }
                }
            }
            REACHED.put(player.m_20148_(), new java.util.ArrayList<>(found));
            // Players in range who refuse the link are cut off; leaving the range clears it.
            java.util.Set<UUID> cut = CUT.computeIfAbsent(player.m_20148_(),
                    ignored -> new java.util.HashSet<>());
            java.util.Set<UUID> inside = new java.util.HashSet<>();
            for (Player other : level.m_6443_(Player.class,
                    player.m_20191_().m_82400_(radius),
                    p -> p != player && p.m_20270_(player) <= radius)) {
                inside.add(other.m_20148_());
                if (!cut.contains(other.m_20148_()) && Seize.refuses(other, player, "link")) {
                    cut.add(other.m_20148_());
                }
            }
            cut.retainAll(inside);
            if (LOG && player.f_19797_ % 60 == 0) {
                double far = 0;
                for (UUID id : found) {
                    if (level.m_8791_(id) instanceof LivingEntity e) {
                        far = Math.max(far, e.m_20270_(player));
                    }
                }
                AutoLogs.info(WrathMod.LOGGER,
                        "[Wrath autotest] resonance radius {} reached {} farthest {}",
                        Math.round(radius), found.size(), Math.round(far));
            }
        }
        List<WrathNetwork.Mark> singing = new java.util.ArrayList<>();
        List<WrathNetwork.Mark> watching = new java.util.ArrayList<>();
        java.util.Set<UUID> tied = Link.members(player);
        // Never null here: the rescan above fills both entries whenever they are missing.
        java.util.Set<UUID> cut = CUT.get(player.m_20148_());
        for (UUID id : REACHED.get(player.m_20148_())) {
            if (!(level.m_8791_(id) instanceof LivingEntity mob) || !canFeel(mob) || cut.contains(id)
                    || !tied.contains(id) && !WrathAuthority.isHusband(mob)) {
                continue;
            }
            double distance = mob.m_20270_(player);
            // Contagion bystanders beyond the radius count as MID rather than FAR.
            Band band = distance > radius ? Band.MID : band(distance, radius);
            // While a sermon is heard, every band moves one step closer.
            if (Sermon.heard(player)) band = band == Band.FAR ? Band.MID : Band.NEAR;
            // TONE_TICKS is 12, more than the 5-tick period, so the tone never lapses between
            // throbs.
            touch(player, mob, band, now + TONE_TICKS, mood, singing, watching);
        }
        WrathNetwork.marks(player, singing, TONE_TICKS);
        WrathNetwork.eyesAround(player, watching, TONE_TICKS, radius);
        ChordPlay.tick(player);
    }

    /**
     * One thrall's share of the field: its tone from this bearer, the effects it brings,
     * and the mark both sides can see.
     */
    static void touch(ServerPlayer player, LivingEntity mob, Band band, long until,
            MoodState mood, List<WrathNetwork.Mark> singing, List<WrathNetwork.Mark> watching) {
        long now = player.m_9236_().m_46467_();
        // A linked voice, if any, takes the place of the bearer's mood.
        Emotion voice = Link.voice(player, mob);
        // A husband always answers with love.
        Emotion feeling = WrathAuthority.isHusband(mob) ? Emotion.LOVE
                : voice != null ? voice : mood.tone();
        // A longer tone already set by this bearer is kept.
        Tone last = TONES.get(mob.m_20148_());
        // Only this bearer's own longer tone is kept. Another bearer's tone is simply replaced,
        // since each entity holds one.
        if (last != null && last.bearer().equals(player.m_20148_())
                && last.until() > until) {
            until = last.until();
        }
        TONES.put(mob.m_20148_(), new Tone(player.m_20148_(), feeling, band, until));
        // Read back through of() so a forced NEAR band applies to the effects.
        Tone tone = of(mob);
        if (tone == null) return;
        // A linked part uses its own strength unless it speaks in its own voice.
        Chord chord;
        float power;
        int part = Link.part(player, mob);
        float strength = part >= 0 && !Link.ownVoice(player, mob)
                ? mood.strength(part) : mood.strength();
        power = bandScale(tone) * strength;
        // Effects and the player message need positive power, but the mark is sent even at zero.
        if (power > 0) {
            apply(player, mob, tone, power);
            chord = part < 0 ? Chord.NONE : ChordPlay.chord(player);
            // Players are also told the tone they hear.
            if (mob instanceof ServerPlayer thrall) {
                WrathNetwork.tone(thrall, player, tone, power, chord,
                        ChordPlay.power(player) * bandScale(tone), TONE_TICKS);
            }
        }
        var mark = new WrathNetwork.Mark(mob.m_19879_(), tone.emotion().ordinal(), power);
        singing.add(mark);
        watching.add(mark);
        // A tone held past one period keeps the thrall NEAR until it ends.
        if (until - now > TONE_TICKS) {
            FORCED_NEAR.put(mob.m_20148_(), until);
        }
    }

    /**
     * The living thing the bearer looks at within the field's radius, found by ray. The
     * ray stops at the first wall.
     */
    static LivingEntity aimed(ServerPlayer player) {
        double reach = radius(player);
        var eye = player.m_146892_();
        // The ray is cut short at the first block hit, so nothing behind a wall is found.
        var end = eye.m_82549_(player.m_20154_().m_82490_(reach));
        var wall = player.m_9236_().m_45547_(new net.minecraft.world.level.ClipContext(
                eye, end, net.minecraft.world.level.ClipContext.Block.COLLIDER,
                net.minecraft.world.level.ClipContext.Fluid.NONE, player));
        if (wall.m_6662_() != net.minecraft.world.phys.HitResult.Type.MISS) {
            end = wall.m_82450_();
        }
        // The search box spans the player's box swept along the ray, padded by 1.5 blocks.
        var box = player.m_20191_().m_82369_(end.m_82546_(eye)).m_82400_(1.5);
        var result = net.minecraft.world.entity.projectile.ProjectileUtil.m_37287_(
                player, eye, end, box,
                e -> e instanceof LivingEntity living && living.m_6084_() && !living.m_5833_(),
                eye.m_82557_(end));
        return result != null && result.m_82443_() instanceof LivingEntity living ? living : null;
    }

    private static final boolean LOG = Boolean.getBoolean("wrath.autotest");

    /** Players in range of each bearer who refused the link. */
    private static final java.util.Map<UUID, java.util.Set<UUID>> CUT = new java.util.HashMap<>();

    /**
     * Tones this bearer set stay until they expire or the entity is forgotten.
     */
    static void forgetBearer(ServerPlayer player) {
        REACHED.remove(player.m_20148_());
        CUT.remove(player.m_20148_());
    }

    static boolean canFeel(LivingEntity mob) {
        if (!mob.m_6084_()) return false;
        if (mob instanceof Player player && (player.m_5833_()
                || WrathAuthority.isWrath(player))) return false;
        // Minds immune to emotion are closed to the song.
        if (com.alvevo.authcore.api.Immunity.has(mob,
                com.alvevo.authcore.api.Immunity.Kind.EMOTION)) return false;
        // Nor does it reach what is already controlled heart to heart.
        return !HeartToHeart.controls(mob);
    }

    /** The strength with which a thrall answers: its band times the bearer's mood. */
    static float strength(Tone tone, MoodState mood) {
        // Uses the overall strength even for linked parts.
        return bandScale(tone) * mood.strength();
    }

    /** How strongly this bearer's love reaches the entity, or 0 when it does not. */
    static float loveFor(ServerPlayer caller, LivingEntity mob) {
        // 0 unless the current tone is love from this caller. A MID tone at strength 0.5 gives 0.6
        // × 0.5 = 0.3.
        Tone tone = of(mob);
        if (tone == null || tone.emotion() != Emotion.LOVE
                || !tone.bearer().equals(caller.m_20148_())) return 0;
        MoodState mood = Mood.of(caller);
        int part = Link.part(caller, mob);
        float strength = part >= 0 && !Link.ownVoice(caller, mob)
                ? mood.strength(part) : mood.strength();
        return bandScale(tone) * strength;
    }

    static float bandScale(Tone tone) {
        return switch (tone.band()) {
            case NEAR -> 1.0f;
            case MID -> 0.6f;
            case FAR -> 0.3f;
        };
    }

    /** Only Mob and ServerPlayer thralls are acted on; other living things get nothing. */
    private static void apply(ServerPlayer player, LivingEntity mob, Tone tone, float power) {
        if (mob instanceof Mob m) applyToMob(player, m, tone);
        else if (mob instanceof ServerPlayer thrallPlayer) {
            applyToPlayer(player, thrallPlayer, tone, power);
        }
    }

    private static void applyToMob(ServerPlayer player, Mob mob, Tone tone) {
        boolean near = tone.band() == Band.NEAR;
        switch (tone.emotion()) {
            case LOVE -> {
                // Love drops any grudge against the bearer; near ones follow.
                if (tone.band() == Band.FAR) return;
                // Only a grudge against the bearer is dropped.
                if (mob.m_5448_() == player) mob.m_6710_(null);
                // Beyond 3 blocks only, so followers stop rather than crowd the bearer.
                if (near && mob.m_20270_(player) > 3) {
                    mob.m_21573_().m_5624_(player, 1.0);
                }
            }
            case WRATH -> {
                if (tone.band() == Band.FAR || Sermon.entranced(mob)) return;
                LivingEntity other = nearestOther(player, mob, near ? 8 : 5);
                // MID only turns idle mobs; NEAR overrides a current target.
                if (other != null && (near || mob.m_5448_() == null)) {
                    mob.m_6710_(other);
                    // A harmless mob is driven into a rampage instead.
                    if (Rampage.harmless(mob)) Rampage.rage(mob, other, 12);
                }
            }
            case JOY -> {
                if (!near) return;
                mob.m_6710_(null);
                mob.m_21573_().m_26573_();
                mob.m_21563_().m_24960_(player, 30f, 30f);
                if (mob.m_20096_()) mob.m_21569_().m_24901_();
            }
            case FEAR -> {
                if (tone.band() == Band.FAR) return;
                if (mob.m_5448_() == player) mob.m_6710_(null);
                if (mob instanceof PathfinderMob pathfinder
                        && (near || pathfinder.m_20270_(player) < 10)) {
                    var away = net.minecraft.world.entity.ai.util.DefaultRandomPos
                            .m_148407_(pathfinder, 16, 7, player.m_20182_());
                    if (away != null) {
                        pathfinder.m_21573_().m_26519_(away.f_82479_, away.f_82480_, away.f_82481_,
                                near ? 1.3 : 1.0);
                    }
                }
            }
            case SORROW -> {
                if (near) {
                    mob.m_21573_().m_26573_();
                    mob.m_6710_(null);
                    // Grief makes it drop what it holds.
                    var held = mob.m_21205_();
                    if (!held.m_41619_()) {
                        // A copy is dropped before the slot is emptied, so the dropped stack is
                        // not the one cleared.
                        mob.m_19983_(held.m_41777_());
                        mob.m_8061_(net.minecraft.world.entity.EquipmentSlot.MAINHAND,
                                ItemStack.f_41583_);
                    }
                } else if (tone.band() == Band.MID) {
                    // Further out, only weakness.
                    effect(mob, new MobEffectInstance(MobEffects.f_19613_,
                            PERIOD + 7, 0, true, false));
                }
            }
        }
    }

    private static void applyToPlayer(ServerPlayer bearer, ServerPlayer player, Tone tone, float power) {
        // Players feel nothing in the far band.
        if (tone.band() == Band.FAR) return;
        boolean near = tone.band() == Band.NEAR;
        switch (tone.emotion()) {
            case WRATH -> {
                // Near, the shield is put on cooldown and lowered.
                if (near) {
                    player.m_36335_().m_41524_(Items.f_42740_, PERIOD + 7);
                    if (player.m_21211_().m_150930_(Items.f_42740_)) player.m_5810_();
                }
                // Now and then, by strength, the player is compelled to strike the
                // nearest other in sight.
                if (player.f_19797_ % 20 < PERIOD && player.m_217043_()
                        .m_188501_() < power
                        && !Sermon.entranced(player)) {
                    LivingEntity target = nearestOther(bearer, player, 6);
                    if (target != null && player.m_142582_(target)) {
                        WrathNetwork.compel(player, 25, target.m_19879_());
                        com.alvevo.authcore.api.Compulsion.attack(player, target);
                    }
                }
            }
            case FEAR -> {
                // Fear slows the feet.
                effect(player, new MobEffectInstance(MobEffects.f_19597_,
                        PERIOD + 7, near ? 1 : 0, true, false));
                // Near, darkness falls every two seconds.
                if (near && player.f_19797_ % 40 < PERIOD) {
                    effect(player, new MobEffectInstance(MobEffects.f_216964_, 30, 0, true, false));
                }
            }
            case SORROW -> {
                effect(player, new MobEffectInstance(MobEffects.f_19613_,
                        PERIOD + 7, near ? 1 : 0, true, false));
                // Near, sorrow brings hunger as well.
                if (near) effect(player, new MobEffectInstance(
                        MobEffects.f_19612_, PERIOD + 7, 0, true, false));
            }
            default -> {
            }
        }
    }

    private static void effect(LivingEntity mob, MobEffectInstance effect) {
        mob.m_7292_(effect);
    }

    /** The nearest other living thing in range, for wrath to spend itself on — the bearer excluded. */
    static LivingEntity nearestOther(ServerPlayer player, LivingEntity mob, double range) {
        LivingEntity best = null;
        // Squared distances throughout. Starting at range² rejects the box's corners beyond range,
        // and ties keep the first found.
        double bestDistance = range * range;
        var box = mob.m_20191_().m_82400_(range);
        for (LivingEntity other : mob.m_9236_().m_6443_(LivingEntity.class, box,
                o -> o != mob && o != player && o.m_6084_()
                        && !(o instanceof Player p && p.m_5833_()))) {
            double distance = other.m_20280_(mob);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = other;
            }
        }
        return best;
    }

    static void forget(Entity entity) {
        TONES.remove(entity.m_20148_());
        FORCED_NEAR.remove(entity.m_20148_());
    }
}
