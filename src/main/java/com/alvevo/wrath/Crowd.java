package com.alvevo.wrath;

import com.alvevo.authcore.cinema.Cinema;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.AbstractVillager;

/**
 * The bystanders around the bearer. Players, zombies, skeletons and villagers
 * can speak for the crowd; their lines are sent to the bearer and to every
 * player in the audience.
 */
final class Crowd {

    private Crowd() {}

    // kinds 0..3, with the number of line variants each kind has
    private static final String[] KIND = {"ask", "laugh", "cheer", "with_you"};
    /**
     * Parallel to KIND: the roll for a kind is drawn below its count here, so cheer picks variant
     * 0, 1 or 2.
     */
    private static final int[] VARIANTS = {3, 1, 3, 2};
    static final int REASSURE_AT = 34;
    private static final int MURMURS = 6;

    static boolean speaks(LivingEntity e) {
        return e instanceof ServerPlayer || e instanceof Zombie
                || e instanceof AbstractSkeleton || e instanceof AbstractVillager;
    }

    /** The mouth of the crowd: first a player among the audience, then any who speaks. */
    static LivingEntity speaker(List<LivingEntity> audience, RandomSource random) {
        List<LivingEntity> players = new ArrayList<>();
        List<LivingEntity> others = new ArrayList<>();
        for (LivingEntity e : audience) {
            if (e instanceof ServerPlayer) players.add(e);
            else if (speaks(e)) others.add(e);
        }
        // Players speak for the crowd whenever any is present. Zombies, skeletons and villagers
        // are only a fallback.
        List<LivingEntity> from = players.isEmpty() ? others : players;
        // Null when nobody in the audience can speak. say then sends an empty name and murmur
        // sends nothing.
        return from.isEmpty() ? null : from.get(random.m_188503_(from.size()));
    }

    /** One tick of a crowd act of the given kind. */
    static void tick(ServerPlayer bearer, List<LivingEntity> audience, int kind, int tick) {
        RandomSource random = bearer.m_217043_();
        // The laugh spans several ticks: ambient sounds at 0, 8 and 16, and the reassuring line at
        // REASSURE_AT.
        if (kind == 1) {
            // the laugh: ambient sounds from the audience, the laugh line,
            // then a reassuring line from one of the crowd
            if (tick == 0 || tick == 8 || tick == 16)
                for (LivingEntity e : audience)
                    if (e instanceof Mob && speaks(e) && random.m_188503_(3) > 0)
                        ((Mob) e).m_8032_();
            // No speaker here, so the laugh line goes out with an empty name and no cinema.
            if (tick == 0) say(bearer, audience, null, "reauthwrath.crowd.laugh.0");
            if (tick == REASSURE_AT) say(bearer, audience, speaker(audience, random),
                    "reauthwrath.crowd.reassure." + random.m_188503_(3));
            return;
        }
        // Every other kind acts once, on its first tick.
        if (tick != 0) return;
        say(bearer, audience, speaker(audience, random),
                "reauthwrath.crowd." + KIND[kind] + "." + random.m_188503_(VARIANTS[kind]));
    }

    /** A murmur between two lines: the crowd keeps talking in the background. */
    static void murmur(ServerPlayer bearer, List<LivingEntity> audience) {
        LivingEntity who = speaker(audience, bearer.m_217043_());
        if (who == null) return;
        if (who instanceof Mob) ((Mob) who).m_8032_();
        String key = "reauthwrath.crowd.murmur." + bearer.m_217043_().m_188503_(MURMURS);
        WrathNetwork.crowdLine(bearer, who.m_5446_().getString(), key, bearer.m_5446_().getString());
        for (LivingEntity e : audience)
            if (e instanceof ServerPlayer p && p != bearer)
                WrathNetwork.crowdLine(p, who.m_5446_().getString(), key, bearer.m_5446_().getString());
    }

    private static void say(ServerPlayer bearer, List<LivingEntity> audience,
                            LivingEntity who, String key) {
        // A null speaker sends an empty name and skips the speaker sound and the cinema.
        String name = who == null ? "" : who.m_5446_().getString();
        if (who instanceof Mob) ((Mob) who).m_8032_();
        // The bearer is listed first and is skipped in the loop, so no viewer gets the line twice.
        List<ServerPlayer> viewers = new ArrayList<>();
        viewers.add(bearer);
        for (LivingEntity e : audience)
            if (e instanceof ServerPlayer p && p != bearer) viewers.add(p);
        for (ServerPlayer viewer : viewers) {
            WrathNetwork.crowdLine(viewer, name, key, bearer.m_5446_().getString());
            // A viewer who is the speaker gets no cinema of themselves. If the cinema throws
            // IllegalArgumentException, the line is still sent.
            if (who != null && who != viewer)
                try {
                    Cinema.play(viewer, "reauthwrath:crowd_speak", Map.of("speaker", who));
                } catch (IllegalArgumentException ignored) {}
        }
    }

}
