/*
 * Routes Forge server events into the Wrath subsystems. On each END-phase server tick it walks the
 * online players: non-bearers lose mood and chunk hold, dormant bearers keep fire affinity and a
 * resting mood, and active bearers tick every power before mood. Then stuns tick once per level.
 * Hurt, damage, heal, attack, projectile and targeting events ask Resonance tones, Heart-to-Heart,
 * Link, Sermon and LoveGuard whether to cancel or rescale. Deaths feed killer and watcher moods
 * and can set off applause. Logout and dimension change clear the player's state through forget.
 */
package com.alvevo.wrath;

import com.alvevo.authcore.AuthData;
import com.alvevo.authcore.api.AutoLogs;

import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Forge event handlers for Wrath: per-tick upkeep, damage and heal modifiers,
 * the Audience's lock-down, targeting, deaths and player lifecycle.
 */
@Mod.EventBusSubscriber(modid = WrathMod.MOD_ID)
public final class WrathEvents {

    /**
     * Only static handlers exist, so the event bus subscribes the class itself.
     */
    private WrathEvents() {}

    /**
     * Band bonuses: NEAR adds 30% and MID adds 15%, so 10 damage becomes 13 or 11.5. NEAR is also
     * the 30%-of-max-health threshold in feelTheRoom.
     */
    private static final float NEAR = 0.3F, MID = 0.15F;
    /**
     * Share of damage that near Love removes when the victim is the tone's bearer, so 10 becomes
     * 7.
     */
    private static final float LOVE_SPARES = 0.3F;
    /**
     * Minimum Joy intensity a watcher's mood must reach before a death sets off applause.
     */
    private static final float APPLAUSE_AT = 80F;
    /**
     * Distance within which a Wrath watcher's mood reacts to a death. The villager sorrow check
     * inside it is tighter, at 16.
     */
    private static final double APPLAUSE_RANGE = 24;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is handled, so each step runs once per server tick rather than twice.
        if (event.phase != TickEvent.Phase.END) return;
        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            // A /wrath berserk episode runs for a player without an active Wrath too.
            if (!WrathAuthority.isWrathActive(player) && Berserk.active(player)) Berserk.tick(player);
            // Players who are neither Wrath nor suppressed lose their mood and chunk hold on every
            // tick. Suppressed players fall through and are handled like bearers, dormant or
            // active.
            if (!WrathAuthority.isWrath(player) && !AuthData.suppressed(player)) {
                Mood.gone(player);
                ChunkHold.release(player);
                continue;
            }
            // Fire affinity is kept up even while Wrath is not active.
            if (player.f_19797_ % 20 == 0) FireAffinity.ensure(player);
            // Dormant bearers get a resting mood and release held chunks, and they skip every
            // power tick below.
            if (!WrathAuthority.isWrathActive(player)) {
                Mood.dorme(player);
                ChunkHold.release(player);
                continue;
            }
            // Slots are refreshed only every 20 ticks. Login and respawn refresh them at once.
            if (player.f_19797_ % 20 == 0) WrathAuthority.slots(player);
            Polarize.tick(player);
            Link.tick(player);
            HeartToHeart.tick(player);
            ViciousCircle.tick(player);
            Sermon.tick(player);
            Berserk.tick(player);
            if (player.f_19797_ % 20 == 0) feelTheRoom(player);
            Resonance.tick(player);
            ChunkHold.tick(player);
            // Mood ticks last, so fear fed by feelTheRoom earlier in the same tick is already
            // counted.
            Mood.tick(player);
        }
        // Stuns advance once per level after the player loop, no matter how many bearers are
        // online.
        for (ServerLevel level : event.getServer().m_129785_()) {
            HeartToHeart.tickStuns(level);
        }
    }

    /** Feeds fear from low health, nearby hostiles and darkness. */
    private static void feelTheRoom(ServerPlayer bearer) {
        MoodState mood = Mood.of(bearer);
        // Below 30% of max health: a player with 20 max health and under 6 health gains 5 fear.
        if (bearer.m_21223_() < bearer.m_21233_() * NEAR) {
            mood.feed(Emotion.FEAR, 5f);
        }
        // Counts living mobs that implement Enemy within 10 blocks around the bearer's bounding
        // box. Four or more add 3 fear.
        int hostiles = bearer.m_9236_().m_6443_(
                Mob.class,
                bearer.m_20191_().m_82400_(10.0),
                mob -> mob instanceof Enemy
                        && mob.m_6084_()).size();
        if (hostiles >= 4) mood.feed(Emotion.FEAR, 3f);
        // A light level under 4 adds 1 fear. The three sources stack, so one check feeds at most
        // 9.
        if (bearer.m_9236_().m_46803_(bearer.m_20183_()) < 4)
            mood.feed(Emotion.FEAR, 1f);
    }

    // ---- damage modifiers ------------------------------------------------

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onHurt(LivingHurtEvent event) {
        LivingEntity victim = event.getEntity();
        DamageSource source = event.getSource();
        // Damage relayed by Link carries the shared-wound type and skips every step below. It is
        // neither mourned, rescaled nor fed to mood again.
        if (source.m_276093_(WrathDamage.SHARED_WOUND)) return;

        // These run for every hit that is not a shared wound, before any cancellation below.
        Sermon.struck(victim);
        ChordPlay.lament(source.m_7639_(), victim, event.getAmount());

        // A Wrath bearer gains 4 wrath per point of damage, plus 10 when the source entity is a
        // player. So 3 damage from a player feeds 22.
        if (victim instanceof ServerPlayer bearer && WrathAuthority.isWrath(bearer)) {
            MoodState mood = Mood.of(bearer);
            mood.feed(Emotion.WRATH, event.getAmount() * 4f);
            if (source.m_7639_() instanceof Player) {
                mood.feed(Emotion.WRATH, 10f);
            }
        }

        // With no living source entity, only the victim's own Wrath tone can scale the hit, and
        // the handler then stops.
        if (!(source.m_7639_() instanceof LivingEntity attacker)) {
            Resonance.Tone felt = Resonance.of(victim);
            if (felt != null && felt.emotion() == Emotion.WRATH
                    && felt.band() != Resonance.Band.FAR) {
                event.setAmount(event.getAmount() * (1f
                        + (felt.band() == Resonance.Band.NEAR ? NEAR : MID)));
            }
            return;
        }

        // Heart-to-Heart disarms both ways.
        if (HeartToHeart.disarmed(attacker) || HeartToHeart.devotedTo(attacker, victim)) {
            event.setCanceled(true);
            return;
        }

        // The attacker's tone scales outgoing damage, and the FAR band has no effect.
        Resonance.Tone tone = Resonance.of(attacker);
        if (tone != null && tone.band() != Resonance.Band.FAR) {
            boolean near = tone.band() == Resonance.Band.NEAR;
            switch (tone.emotion()) {
                // Near Joy cancels the hit outright; mid Joy halves it.
                case JOY -> {
                    if (near) {
                        event.setCanceled(true);
                        return;
                    }
                    event.setAmount(event.getAmount() * 0.5f);
                }
                case WRATH -> event.setAmount(event.getAmount()
                        * (1f + (near ? NEAR : MID)));
                case LOVE -> {
                    // Love spares only the tone's bearer, and only at the near band.
                    if (near && victim.m_20148_().equals(tone.bearer()))
                        event.setAmount(event.getAmount() * (1f - LOVE_SPARES));
                }
                default -> {}
            }
        }

        // Victims resonating with Wrath take extra damage.
        Resonance.Tone felt = Resonance.of(victim);
        // The victim's tone multiplies after the attacker's. A near-Wrath attacker hitting a
        // near-Wrath victim turns 10 into 10 × 1.3 × 1.3 = 16.9.
        if (felt != null && felt.emotion() == Emotion.WRATH
                && felt.band() != Resonance.Band.FAR) {
            event.setAmount(event.getAmount() * (1f
                    + (felt.band() == Resonance.Band.NEAR ? NEAR : MID)));
        }
    }

    /**
     * LOWEST priority lets Link share the amount left after other listeners adjust final damage.
     * Shared wounds are not shared again.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDamage(LivingDamageEvent event) {
        DamageSource source = event.getSource();
        if (source.m_276093_(WrathDamage.SHARED_WOUND)) return;
        Link.share(event.getEntity(), source, event.getAmount());
    }

    // ---- the Audience's lock-down ----------------------------------------

    @SubscribeEvent
    public static void onAudienceAttack(AttackEntityEvent event) {
        // An entranced player can't attack, use items, or interact with blocks or entities. Each
        // of these five handlers cancels one of those inputs.
        if (Sermon.entranced(event.getEntity())) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onAudienceItem(PlayerInteractEvent.RightClickItem event) {
        if (Sermon.entranced(event.getEntity())) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onAudienceBlock(PlayerInteractEvent.RightClickBlock event) {
        if (Sermon.entranced(event.getEntity())) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onAudienceEntity(PlayerInteractEvent.EntityInteract event) {
        if (Sermon.entranced(event.getEntity())) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onAudienceBreak(PlayerInteractEvent.LeftClickBlock event) {
        if (Sermon.entranced(event.getEntity())) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onAttack(LivingAttackEvent event) {
        // Cancelled at the attack stage, so a LoveGuard miss never reaches onHurt or onDamage.
        if (LoveGuard.misses(event.getEntity(), event.getSource())) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        // Only entity hits are checked, and only when the projectile's level is not client-side.
        if (event.getRayTraceResult() instanceof EntityHitResult entityHit
                && !event.getProjectile().m_9236_().f_46443_
                && LoveGuard.missesShot(entityHit.m_82443_(), event.getProjectile())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onHeal(LivingHealEvent event) {
        // A scale above 1 boosts the heal, then passes Link a share computed from the boosted
        // amount. A 4-point heal at scale 1.5 becomes 6 and shares 6 × 0.5 × 0.5 = 1.5.
        float scale = ChordPlay.healScale(event.getEntity());
        if (scale > 1f) {
            event.setAmount(event.getAmount() * scale);
            Link.shareHeal(event.getEntity(), event.getAmount() * (scale - 1f) * 0.5f);
        }
        // Sorrow at near range cancels small heals.
        Resonance.Tone tone = Resonance.of(event.getEntity());
        // Checked after scaling, so a heal boosted above 1 escapes the Sorrow cancel.
        if (tone != null && tone.emotion() == Emotion.SORROW
                && tone.band() == Resonance.Band.NEAR && event.getAmount() <= 1f) {
            event.setCanceled(true);
        }
    }

    /** Cancels retargeting for controlled, devoted, linked or entranced mobs;
     *  otherwise near Joy blocks any new target, and Love or Fear block
     *  targeting the bearer. */
    @SubscribeEvent
    public static void onTarget(LivingChangeTargetEvent event) {
        LivingEntity next = event.getNewTarget();
        // Clearing a target is never blocked.
        if (next == null) return;
        LivingEntity mob = event.getEntity();
        if (HeartToHeart.controls(mob) || HeartToHeart.devotedTo(mob, next)
                || Link.peaceful(mob, next)
                || Sermon.entranced(mob)) {
            event.setCanceled(true);
            return;
        }
        Resonance.Tone tone = Resonance.of(mob);
        // With no tone or a FAR tone, targeting is left alone.
        if (tone == null || tone.band() == Resonance.Band.FAR) return;
        boolean isHer = next.m_20148_().equals(tone.bearer());
        switch (tone.emotion()) {
            case JOY -> {
                if (tone.band() == Resonance.Band.NEAR) event.setCanceled(true);
            }
            // Love and Fear at near or mid band block only the tone's bearer as a target.
            case LOVE, FEAR -> { if (isHer) event.setCanceled(true); }
            default -> {}
        }
    }

    // ---- deaths -----------------------------------------------------------

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeath(LivingDeathEvent event) {
        LivingEntity dead = event.getEntity();
        // Only deaths in a server level are handled.
        if (!(dead.m_9236_() instanceof ServerLevel level)) return;
        // Autotest hook: logs every death.
        if (Boolean.getBoolean("wrath.autotest")) {
            AutoLogs.info(WrathMod.LOGGER,
                    "[Wrath autotest] died: {} ({})",
                    dead.m_6095_().m_20675_(), event.getSource().m_19385_());
        }
        DamageSource source = event.getSource();
        // Link hears of every death before any mood is fed.
        Link.shareDeath(dead, source);
        if (source.m_7639_() instanceof ServerPlayer killer) {
            WrathCompatibility.onKill(killer, dead, source);
            if (WrathAuthority.isWrath(killer)) {
                MoodState killerMood = Mood.of(killer);
                killerMood.feed(Emotion.JOY, 15f);
                // A second 15 joy when the killer's m_21188_ is the dead entity, for 30 in all.
                if (killer.m_21188_() == dead)
                    killerMood.feed(Emotion.JOY, 15f);
            }
        }

        // Only Wrath players within APPLAUSE_RANGE react. Sorrow is fed before the applause check,
        // so it can change the tone being checked.
        for (ServerPlayer watcher : level.m_6907_()) {
            if (!WrathAuthority.isWrath(watcher) || watcher.m_20270_(dead) > APPLAUSE_RANGE) continue;
            MoodState mood = Mood.of(watcher);
            // Own pets and nearby villagers feed sorrow; a Joy high sets off applause.
            if (dead instanceof TamableAnimal pet && pet.m_21830_(watcher)) {
                mood.feed(Emotion.SORROW, 40f);
            } else if (dead instanceof AbstractVillager
                    && watcher.m_20270_(dead) < 16) {
                mood.feed(Emotion.SORROW, 15f);
            }
            // Needs Joy as the mood's tone at intensity 80 or more, and it runs once per
            // qualifying watcher. A watcher never applauds its own death.
            if (dead != watcher && mood.tone() == Emotion.JOY
                    && mood.intensity >= APPLAUSE_AT) {
                applause(watcher);
            }
        }

        // A player's death clears mood, chunk hold, Heart-to-Heart and Resonance state. Other
        // entities only drop their Resonance entry.
        if (dead instanceof ServerPlayer player) {
            Mood.died(player);
            ChunkHold.release(player);
            HeartToHeart.forget(player);
            Resonance.forget(player);
        } else {
            Resonance.forget(dead);
        }
    }

    /** Player fans get the applause pose; grounded mob fans jump. */
    static void applause(ServerPlayer bearer) {
        // Only NEAR and MID fans react.
        for (Map.Entry<LivingEntity, Resonance.Tone> entry : Resonance.resonating(bearer)) {
            if (entry.getValue().band() == Resonance.Band.FAR) continue;
            LivingEntity fan = entry.getKey();
            if (fan instanceof ServerPlayer p) {
                WrathNetwork.pose(p, "applause");
            } else if (fan instanceof Mob mob
                    && mob.m_20096_()) {
                mob.m_21569_().m_24901_();
            }
        }
    }

    // ---- lifecycle --------------------------------------------------------

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player
                && WrathAuthority.isWrath(player)) {
            // Login and respawn refresh slots at once instead of waiting for the 20-tick refresh.
            WrathAuthority.slots(player);
        }
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player
                && WrathAuthority.isWrath(player)) {
            WrathAuthority.slots(player);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Logout and dimension change both wipe the player's per-power state.
        if (event.getEntity() instanceof ServerPlayer player) forget(player);
    }

    @SubscribeEvent
    public static void onChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) forget(player);
    }

    /**
     * Clears the player both as a Resonance member and as a Resonance bearer, then releases chunks
     * and drops mood last.
     */
    private static void forget(ServerPlayer player) {
        HeartToHeart.forget(player);
        Polarize.forget(player);
        Link.forget(player);
        ViciousCircle.forget(player);
        Sermon.forget(player);
        Berserk.forget(player);
        Resonance.forget(player);
        Resonance.forgetBearer(player);
        ChordPlay.forget(player);
        ChunkHold.release(player);
        Mood.forget(player);
    }
}
