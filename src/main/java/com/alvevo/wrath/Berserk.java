package com.alvevo.wrath;

import com.alvevo.authcore.AuthData;
import com.alvevo.authcore.Madness;
import com.alvevo.authcore.api.AuthorityLapseEvent;
import com.alvevo.authcore.api.Compulsion;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Wrath's berserk episodes.
 *
 * When the Wrath authority lapses, an episode starts: a warning phase, then a
 * rage that seeks the nearest living target and forces the player to swing at
 * it. Between episodes, madness stage 2 brings rare omens of the state.
 */
@Mod.EventBusSubscriber(modid = "reauthwrath")
public final class Berserk {

    /**
     * Warning phase length in ticks; the rage begins this long after the episode starts.
     */
    private static final int WARNING = 60;

    /** Odds (one in this many, checked once a second) of an omen at madness stage 2. */
    private static final int OMEN_IN = 20 * 60;
    private static final int OMEN = 50;

    /**
     * Absolute level times: rageAt is the start plus WARNING, endsAt is rageAt plus the rolled
     * rage length.
     */
    private record Episode(long rageAt, long endsAt) {}

    /**
     * Keyed by player UUID; an entry lives from start() until end() or forget() removes it.
     */
    private static final Map<UUID, Episode> EPISODES = new HashMap<>();

    private Berserk() {}

    @SubscribeEvent
    public static void onLapse(AuthorityLapseEvent event) {
        // Only server-side players start episodes.
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        // Only a lapse of the Wrath authority counts, and only while the BERSERK setting is on.
        if (event.getAuthority().id().equals(WrathAuthority.WRATH) && WrathTuning.BERSERK.get()) {
            start(player);
        }
    }

    static void start(ServerPlayer player) {
        // A second lapse during an episode neither restarts nor extends it.
        if (EPISODES.containsKey(player.m_20148_())) return;
        long now = player.m_9236_().m_46467_();
        int min = WrathTuning.BERSERK_MIN.get();
        // Rolls a length from BERSERK_MIN to BERSERK_MAX inclusive; if max is below min, it is
        // always min. With 100 and 200 and a start at time 1000, the rage runs from 1060 to
        // somewhere between 1160 and 1260.
        int rage = min + player.m_217043_().m_188503_(Math.max(0, WrathTuning.BERSERK_MAX.get() - min) + 1);
        EPISODES.put(player.m_20148_(), new Episode(now + WARNING, now + WARNING + rage));

        // end() only unlocks the mood; the WRATH selection and intensity set here remain.
        MoodState mood = Mood.of(player);
        mood.locked = true;
        mood.selected = Emotion.WRATH;
        mood.intensity = MoodState.MAX;

        // Phase 1 carries the warning length and -1 for no target yet.
        WrathNetwork.berserk(player, 1, WARNING, -1);
    }

    public static boolean active(Player player) {
        return EPISODES.containsKey(player.m_20148_());
    }

    static void tick(ServerPlayer player) {
        Episode episode = EPISODES.get(player.m_20148_());
        long now = player.m_9236_().m_46467_();

        if (episode == null) {
            omen(player);
            return;
        }

        // Held at full intensity for the whole episode.
        MoodState mood = Mood.of(player);
        mood.intensity = MoodState.MAX;

        if (now >= episode.endsAt() || !player.m_6084_()) {
            end(player);
            return;
        }

        // The eyes show at 0.6 during the warning and at full once the rage begins.
        if (now % 5L == 0) {
            WrathNetwork.eyes(player, now >= episode.rageAt() ? 1f : 0.6f, 10);
        }

        // Once the rage begins: point at the nearest target, and swing at it once a second.
        if (now >= episode.rageAt() && now % 5L == 0) {
            LivingEntity target = target(player);
            WrathNetwork.berserk(player, 2, (int) (episode.endsAt() - now),
                    target == null ? -1 : target.m_19879_());
            // 20 is a multiple of 5, so this passes only on ticks the outer check admits. Both use
            // absolute time, so the first swing can come up to 19 ticks after rageAt.
            if (target != null && now % 20L == 0) {
                Compulsion.attack(player, target);
            }
        }
    }

    /** At madness stage 2, a rare omen of the berserk state. */
    private static void omen(ServerPlayer player) {
        if (player.f_19797_ % 20 != 0) return;
        if (Madness.stageOf(AuthData.getMadness(player)) != 2) return;
        // One in 1200 per once-a-second check gives on average one omen per twenty minutes. Only
        // stage exactly 2 qualifies.
        if (player.m_217043_().m_188503_(OMEN_IN) != 0) return;

        Mood.of(player).feed(Emotion.WRATH, 60f);
        WrathNetwork.hallucinate(player, OMEN);
    }

    private static void end(ServerPlayer player) {
        EPISODES.remove(player.m_20148_());
        Mood.of(player).locked = false;
        WrathNetwork.berserk(player, 0, 0, -1);
    }

    /** Nearest visible living thing in sight, other than the player, spectators and creative players. */
    private static LivingEntity target(ServerPlayer player) {
        LivingEntity best = null;
        double sight = WrathTuning.BERSERK_SIGHT.get();
        // Squared, to compare with the squared distances below. The box reaches corners beyond
        // sight, and this bound trims them.
        double nearest = sight * sight;

        AABB box = player.m_20191_().m_82400_(sight);
        for (LivingEntity entity : player.m_9236_().m_6443_(LivingEntity.class, box,
                e -> e != player && e.m_6084_()
                        && !(e instanceof Player p && (p.m_5833_() || p.m_7500_())))) {
            double distance = entity.m_20280_(player);
            // Line of sight is tested only for candidates already nearer than the best, so the
            // costlier check runs less often.
            if (distance < nearest && player.m_142582_(entity)) {
                nearest = distance;
                best = entity;
            }
        }
        return best;
    }

    static void forget(ServerPlayer player) {
        // Sends the end update only if an episode was running. Unlike end(), it leaves the mood
        // lock as it is.
        if (EPISODES.remove(player.m_20148_()) != null) {
            WrathNetwork.berserk(player, 0, 0, -1);
        }
    }
}
