/*
 * Turns the chord a bearer's mood sounds into effects on the bearer's linked members, scaled by
 * the chord's power, and caches that chord and power per bearer for other rules to read. Each call
 * to tick reads the chord from Link and the power from the mood, stores both, then gathers the
 * living members and runs the chord's effect on them. The lament, reachScale and healScale hooks
 * see the chord and power cached by the bearer's most recent tick. forget drops a bearer's cached
 * entries. Most status effects here last only 12 ticks, so they fade unless a later tick applies
 * them again.
 */
package com.alvevo.wrath;

import com.alvevo.authcore.api.Compulsion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

/**
 * What a chord does to the bearer's linked members, scaled by the chord's
 * power.
 */
final class ChordPlay {

    /** A minor chord pulls members back once they stray past this distance. */
    static final double MINOR_LEASH = 12.0;

    static final double JEALOUS_NEAR = 6.0;

    static final double SHIELD_NEAR = 3.0;

    /**
     * Both maps are keyed by the bearer's UUID. tick writes them together and forget clears them
     * together. Readers fall back to NONE and 0 when a bearer has no entry.
     */
    private static final Map<UUID, Chord> CHORDS = new HashMap<>();
    private static final Map<UUID, Float> POWERS = new HashMap<>();

    private ChordPlay() {}

    /** The chord cached for the bearer on its last tick. */
    static Chord chord(ServerPlayer bearer) {
        // A bearer that has never ticked, or has been forgotten, reads as NONE.
        return CHORDS.getOrDefault(bearer.m_20148_(), Chord.NONE);
    }

    static float power(ServerPlayer bearer) {
        return POWERS.getOrDefault(bearer.m_20148_(), 0f);
    }

    /** The chord a bonded thing answers to. */
    static Chord of(LivingEntity entity) {
        // The tone names a bearer by UUID. That bearer must be a ServerPlayer found in the
        // entity's own level, and the entity must still be one of its linked parts; otherwise the
        // thing answers to no chord, even with a tone.
        Resonance.Tone tone = Resonance.of(entity);
        if (tone == null || !(entity.m_9236_().m_46003_(tone.bearer()) instanceof ServerPlayer bearer)) {
            return Chord.NONE;
        }
        return Link.part(bearer, entity) >= 0 ? chord(bearer) : Chord.NONE;
    }

    static float powerOf(LivingEntity entity) {
        // Unlike of, there is no Link.part check here. The hooks below call this only after of has
        // already matched the chord.
        Resonance.Tone tone = Resonance.of(entity);
        ServerPlayer bearer = tone == null ? null
                : entity.m_9236_().m_46003_(tone.bearer()) instanceof ServerPlayer b ? b : null;
        return bearer == null ? 0f : power(bearer);
    }

    static void tick(ServerPlayer bearer) {
        Chord chord = Link.chord(bearer);
        MoodState mood = Mood.of(bearer);
        // CLUSTER is chosen by voice count, not balance, so it takes the mood's overall strength.
        // Every other chord uses the balance formula; for example, intensities 100 and 50 give 0.5
        // × 0.75 = 0.375.
        float power = chord == Chord.CLUSTER ? mood.strength() : Chord.power(mood);

        // Cached before the check that it sounds, so NONE and UNISON overwrite a stale chord and the
        // hooks stop applying it.
        CHORDS.put(bearer.m_20148_(), chord);
        POWERS.put(bearer.m_20148_(), power);

        // The cache is written first, so a chord that no longer sounds still replaces the old one
        // before this early return.
        if (!chord.sounds() || power <= 0) return;

        // Living linked members, the bearer left out.
        List<LivingEntity> members = new ArrayList<>();
        for (UUID id : Link.members(bearer)) {
            // The bearer may be listed among its own members, so its UUID is skipped. Each other
            // member is resolved by UUID in the bearer's server level and kept only if it is a
            // living entity that is alive.
            if (!id.equals(bearer.m_20148_()) && bearer.m_284548_().m_8791_(id) instanceof LivingEntity member
                    && member.m_6084_()) {
                members.add(member);
            }
        }

        switch (chord) {
            case MAJOR -> {
                // Members drop their targets, follow the bearer and hop.
                for (LivingEntity entity : members) {
                    if (entity instanceof Mob mob) {
                        mob.m_6710_(null);
                        // A mob within 3 blocks is left where it is. Beyond that it paths at speed
                        // 1.0 + 0.3 × power, so 1.15 at power 0.5.
                        if (mob.m_20270_(bearer) > 3f) {
                            mob.m_21573_().m_5624_(bearer, 1.0 + 0.3 * power);
                        }
                        // Each grounded mob hops with chance 0.5 × power, so half of them per call
                        // at full power.
                        if (mob.m_20096_() && mob.m_217043_().m_188501_() < 0.5f * power) {
                            mob.m_21569_().m_24901_();
                        }
                    }
                }
            }
            case MINOR -> {
                // Members straying past the leash are pulled back toward the bearer.
                for (LivingEntity entity : members) {
                    double gap = entity.m_20270_(bearer);
                    // The pull grows with the overshoot and is capped: min(0.6, 0.08 × (gap − 12))
                    // × power. A gap of 15 gives 0.24 × power, and any gap past 19.5 gives the cap
                    // of 0.6 × power.
                    if (gap <= MINOR_LEASH) continue;
                    Vec3 pull = bearer.m_20182_().m_82546_(entity.m_20182_()).m_82541_()
                            .m_82490_(Math.min(0.6, 0.08 * (gap - MINOR_LEASH)) * power);
                    entity.m_5997_(pull.f_82479_, 0.02, pull.f_82481_);
                    entity.f_19864_ = true;
                    if (entity instanceof Mob mob) mob.m_21573_().m_5624_(bearer, 1.2);
                }
            }
            case TRITONE -> {
                // Members voicing fear are driven toward the nearest member voicing wrath.
                List<LivingEntity> enemies = new ArrayList<>();
                for (LivingEntity entity : members) {
                    if (Link.voice(bearer, entity) == Emotion.WRATH) enemies.add(entity);
                }
                for (LivingEntity entity : members) {
                    if (Link.voice(bearer, entity) != Emotion.FEAR) continue;
                    LivingEntity dragon = nearest(entity, enemies);
                    if (dragon == null) continue;

                    // Pathfinding mobs walk to their target at 1.3 + 0.4 × power. Any other member
                    // gets a flat horizontal push of 0.12 × power instead.
                    if (entity instanceof PathfinderMob mob) {
                        mob.m_21573_().m_5624_(dragon, 1.3 + 0.4 * power);
                    } else {
                        Vec3 to = dragon.m_20182_().m_82546_(entity.m_20182_()).m_82541_()
                                .m_82490_(0.12 * power);
                        entity.m_5997_(to.f_82479_, 0.0, to.f_82481_);
                        entity.f_19864_ = true;
                    }
                }
            }
            case SEVENTH -> {
                // Members turn on the nearest outsider; players lose their shield
                // and may be made to swing.
                for (LivingEntity entity : members) {
                    // The search radius grows with power: 4 + 6 × power, so 7 blocks at power 0.5.
                    LivingEntity other = Resonance.nearestOther(bearer, entity, 4f + 6f * power);
                    if (other == null) continue;

                    if (entity instanceof Mob mob) {
                        mob.m_6710_(other);
                        // Setting a target is not the whole of it for mobs that Rampage counts as
                        // harmless; those are also handed to Rampage.rage for 12 ticks.
                        if (Rampage.harmless(mob)) Rampage.rage(mob, other, 12);
                    } else if (entity instanceof ServerPlayer player) {
                        player.m_36335_().m_41524_(Items.f_42740_, 12);
                        if (player.m_21254_()) player.m_5810_();
                        // The forced swing needs both a roll under 0.25 × power and a clear line
                        // of sight. The client is told through compel before Compulsion.attack is
                        // called.
                        if (player.m_217043_().m_188501_() < 0.25f * power && player.m_142582_(other)) {
                            WrathNetwork.compel(player, 12, other.m_19879_());
                            Compulsion.attack(player, other);
                        }
                    }
                    entity.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 12, 0, true, false));
                }
            }
            case CLUSTER -> {
                // Too many voices at once only stoke the bearer's wrath.
                mood.feed(Emotion.WRATH, 0.6f * power);
            }
            case SUSPENDED -> {
                // The nearest outsider around the bearer is set upon by every
                // member close enough to it.
                Set<UUID> ours = Link.members(bearer);
                // The search box widens with power, 6 + 4 × power blocks. It skips the bearer,
                // dead things, linked members and armor stands, and keeps the smallest squared
                // distance.
                LivingEntity intruder = null;
                double nearest = Double.MAX_VALUE;
                for (LivingEntity visitor : bearer.m_9236_().m_45976_(LivingEntity.class,
                        bearer.m_20191_().m_82400_(6.0 + 4.0f * power))) {
                    if (visitor == bearer || !visitor.m_6084_() || ours.contains(visitor.m_20148_())) continue;
                    if (visitor instanceof ArmorStand) continue;
                    double gap = visitor.m_20280_(bearer);
                    if (gap < nearest) {
                        nearest = gap;
                        intruder = visitor;
                    }
                }
                // With no intruder in range, this breaks out of the switch and the members do
                // nothing this call.
                if (intruder == null) break;
                for (LivingEntity entity : members) {
                    // Members more than 24 blocks from the intruder are left alone.
                    if (entity.m_20270_(intruder) > 24f) continue;
                    if (entity instanceof Mob mob) {
                        mob.m_6710_(intruder);
                        if (Rampage.harmless(mob)) Rampage.rage(mob, intruder, 12);
                    } else if (entity instanceof ServerPlayer player) {
                        // A player doesn't swing — but it can be made to.
                        if (player.m_217043_().m_188501_() < 0.25f * power && player.m_142582_(intruder)) {
                            WrathNetwork.compel(player, 12, intruder.m_19879_());
                            Compulsion.attack(player, intruder);
                        }
                    }
                }
            }
            case DIMINISHED -> {
                // Members are slowed and huddle close to the bearer.
                for (LivingEntity entity : members) {
                    // Above power 0.6 the slowness rises from level 0 to level 1.
                    entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 12,
                            power > 0.6f ? 1 : 0, true, false));
                    double gap = entity.m_20270_(bearer);
                    // Mobs drop their targets, walk back when farther than 3 blocks and stop
                    // otherwise. Non-mobs are only nudged by 0.1 × power, and only when farther
                    // than 5 blocks.
                    if (entity instanceof Mob mob) {
                        mob.m_6710_(null);
                        if (gap > 3.0) mob.m_21573_().m_5624_(bearer, 1.0);
                        else mob.m_21573_().m_26573_();
                    } else if (gap > 5.0) {
                        Vec3 to = bearer.m_20182_().m_82546_(entity.m_20182_()).m_82541_().m_82490_(0.1 * power);
                        entity.m_5997_(to.f_82479_, 0.0, to.f_82481_);
                        entity.f_19864_ = true;
                    }
                }
            }
            case AUGMENTED -> {
                // Members scatter in random directions, leaping as they go.
                for (LivingEntity entity : members) {
                    RandomSource random = entity.m_217043_();
                    // A member acts this call only when its roll is at most 0.5 + 0.4 × power, so
                    // about 90% of members act at full power.
                    if (random.m_188501_() > 0.5f + 0.4f * power) continue;
                    double a = random.m_188500_() * Math.PI * 2.0;
                    if (entity instanceof Mob mob) {
                        mob.m_6710_(null);
                        if (mob instanceof PathfinderMob pf) {
                            // The destination is 5 blocks away in the random direction, at speed
                            // 1.5 + 0.5 × power.
                            pf.m_21573_().m_26519_(entity.m_20185_() + Math.cos(a) * 5.0,
                                    entity.m_20186_(), entity.m_20189_() + Math.sin(a) * 5.0, 1.5 + 0.5 * power);
                        }
                        if (mob.m_20096_()) mob.m_21569_().m_24901_();
                        // Now and then it cries out.
                        if (random.m_188503_(3) == 0) mob.m_8032_();
                    } else {
                        // Non-mobs are pushed 0.35 × power along the same heading, with an upward
                        // 0.35 only while on the ground.
                        entity.m_5997_(Math.cos(a) * 0.35 * power, entity.m_20096_() ? 0.35 : 0.0, Math.sin(a) * 0.35 * power);
                        entity.f_19864_ = true;
                    }
                }
            }
            case SIXTH -> {
                // Members are weakened and all but halted, and mend a little
                // when another member is near.
                for (LivingEntity entity : members) {
                    entity.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 12, power > 0.6f ? 1 : 0, true, false));
                    entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 12, 2, true, false));
                    if (entity instanceof Mob mob) {
                        mob.m_6710_(null);
                        mob.m_21573_().m_26573_();
                    }
                    // Heals when within five blocks of another member.
                    for (LivingEntity other : members) {
                        if (other != entity && other.m_20270_(entity) <= 5f) {
                            entity.m_5634_(0.5f * power);
                            break;
                        }
                    }
                }
            }
            case REQUIEM -> {
                // Members are slowed, their work dulled, and now and then they
                // drop whatever they hold.
                for (LivingEntity entity : members) {
                    entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 12, 3, true, false));
                    entity.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 12, 2, true, false));
                    if (entity instanceof Mob mob) {
                        mob.m_6710_(null);
                        mob.m_21573_().m_26573_();
                    }
                    // A drop needs a roll under 0.08 × power and a non-empty main hand.
                    if (entity.m_217043_().m_188501_() < 0.08f * power && !entity.m_21205_().m_41619_()) {
                        if (entity instanceof ServerPlayer player) {
                            player.m_7197_(player.m_150109_().m_182403_(true), false, true);
                        } else if (entity instanceof Mob mob) {
                            // The held item is copied into the world before the hand is cleared;
                            // clearing it first would leave nothing to drop.
                            mob.m_19983_(mob.m_21205_().m_41777_());
                            mob.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
                        }
                    }
                }
            }
        }
    }

    // ---- the hooks other rules call ----------------------------------------

    /**
     * A member under a lament takes its own blows back, scaled by the
     * chord's power.
     */
    static void lament(Entity striker, LivingEntity struck, float amount) {
        // Only a living striker qualifies, and a blow against oneself is ignored.
        if (!(striker instanceof LivingEntity hand) || hand == struck) return;
        if (of(hand) != Chord.LAMENT) return;

        // Power is capped at 1, so the returned damage never exceeds the blow. A blow of 6 at
        // power 0.4 returns 2.4.
        float back = amount * Math.min(1f, powerOf(hand));
        if (back > 0) {
            hand.m_6469_(hand.m_269291_().m_269425_(), back);
        }
    }

    /** A cluster widens the bearer's reach with its power. */
    static double reachScale(ServerPlayer bearer) {
        // At power 0.4, reach scales by 1.14.
        return chord(bearer) == Chord.CLUSTER ? 1.0 + 0.35 * power(bearer) : 1.0;
    }

    /** A major chord boosts healing by its power. */
    static float healScale(LivingEntity entity) {
        // Healing scales by 1 plus the power, so 1.5 at power 0.5.
        return of(entity) == Chord.MAJOR ? 1.0f + powerOf(entity) : 1.0f;
    }

    // ---- plumbing ----------------------------------------------------------

    private static LivingEntity nearest(LivingEntity from, List<LivingEntity> among) {
        // A linear scan by squared distance that skips the origin itself. It returns null when the
        // list is empty or holds only the origin.
        LivingEntity best = null;
        double nearest = Double.MAX_VALUE;
        for (LivingEntity entity : among) {
            if (entity == from) continue;
            double distance = entity.m_20280_(from);
            if (distance < nearest) {
                nearest = distance;
                best = entity;
            }
        }
        return best;
    }

    /**
     * Clears both caches for the bearer, so later reads return NONE and 0.
     */
    static void forget(ServerPlayer bearer) {
        CHORDS.remove(bearer.m_20148_());
        POWERS.remove(bearer.m_20148_());
    }
}
