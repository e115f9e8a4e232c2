package com.alvevo.wrath;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/** Per-player mood state and its sync to the bearer's client. */
public final class Mood {

    private Mood() {}

    private static final Map<UUID, MoodState> STATES = new HashMap<>();
    private static final Map<UUID, Long> SENT = new HashMap<>();

    public static MoodState of(Player player) {
        return STATES.computeIfAbsent(player.m_20148_(), id -> new MoodState());
    }

    /** Per tick: refill/decay, then only send if something changed. */
    static void tick(ServerPlayer bearer) {
        MoodState mood = of(bearer);
        MoodState.rates(
                WrathTuning.LOVE_REFILL_MINUTES.get(),
                WrathTuning.POUR_SECONDS.get(),
                WrathTuning.DRAIN_SECONDS.get());
        // The pour of this tick, which mood.tick resets
        int pouringColumn = mood.pouring ? mood.pouringColumn : -1;
        mood.tick(Sermon.refillScale(bearer));

        // A chord heard through a link overrides the bearer's own
        Chord heard = Link.chord(bearer);
        Chord chord = heard != Chord.NONE ? heard : Chord.of(mood, 2);
        // A cluster's power is the fuller column
        float power = chord == Chord.CLUSTER ? mood.strength() : Chord.power(mood);

        // Fingerprint of everything sent; unchanged means nothing to send
        long packed = mood.selected.ordinal()
                | ((long) mood.selectedB.ordinal() << 3)
                | ((long) Math.round(mood.intensity) << 6)
                | ((long) Math.round(mood.intensityB) << 13)
                | ((long) Math.round(mood.love) << 20)
                | (mood.locked ? 1L << 28 : 0L)
                | (pouringColumn >= 0 ? 1L << 29 : 0L)
                | ((long) (pouringColumn + 1) << 30)
                | ((long) chord.ordinal() << 32)
                | (heard != Chord.NONE ? 1L << 36 : 0L)
                | ((long) Math.round(power * 100) << 37);

        Long before = SENT.get(bearer.m_20148_());
        if (before != null && before == packed) {
            return;
        }
        SENT.put(bearer.m_20148_(), packed);
        WrathNetwork.mood(bearer, mood, pouringColumn, chord, heard != Chord.NONE, power);
    }

    static void gone(ServerPlayer player) {
        if (STATES.remove(player.m_20148_()) != null) {
            WrathNetwork.moodGone(player);
        }
        SENT.remove(player.m_20148_());
    }

    /** Dormant: drop the cache so the next beat always sends, and clear the client's view. */
    static void dorme(ServerPlayer player) {
        if (SENT.remove(player.m_20148_()) != null) {
            WrathNetwork.moodGone(player);
        }
    }

    /** Death spills the columns and unlocks them; love survives it. */
    static void died(Player player) {
        MoodState mood = STATES.get(player.m_20148_());
        if (mood == null) {
            return;
        }
        mood.intensity = 0f;
        mood.intensityB = 0f;
        mood.locked = false;
    }

    /** Player record dropped: nothing left to track. */
    static void forget(Player player) {
        STATES.remove(player.m_20148_());
        SENT.remove(player.m_20148_());
    }
}
