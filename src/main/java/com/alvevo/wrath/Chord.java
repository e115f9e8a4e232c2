package com.alvevo.wrath;

import java.util.Locale;

/**
 * The chord formed by the two selected emotions.
 *
 * Each of the ten pairs of distinct emotions names a chord; the same emotion
 * twice is a unison, and four or more voices make a cluster. What each chord
 * does lives in {@link ChordPlay}.
 */
public enum Chord {
    /** No chord sounds. */
    NONE(null, null),
    /** Both voices on the same emotion. */
    UNISON(null, null),
    MAJOR(Emotion.LOVE, Emotion.JOY),
    MINOR(Emotion.LOVE, Emotion.SORROW),
    TRITONE(Emotion.WRATH, Emotion.FEAR),
    SEVENTH(Emotion.WRATH, Emotion.JOY),
    SUSPENDED(Emotion.LOVE, Emotion.WRATH),
    DIMINISHED(Emotion.LOVE, Emotion.FEAR),
    AUGMENTED(Emotion.JOY, Emotion.FEAR),
    SIXTH(Emotion.JOY, Emotion.SORROW),
    LAMENT(Emotion.WRATH, Emotion.SORROW),
    REQUIEM(Emotion.FEAR, Emotion.SORROW),
    /** Four or more voices at once. */
    CLUSTER(null, null);

    /** Below this balance-times-strength, nothing sounds. */
    public static final float POWER_MIN = 0.08f;

    private final Emotion first;
    private final Emotion second;

    Chord(Emotion first, Emotion second) {
        this.first = first;
        this.second = second;
    }

    /** Lang key — {@code reauthwrath.chord.major}. */
    public String nameKey() {
        // Locale.ROOT keeps the lowercasing independent of the default locale.
        return "reauthwrath.chord." + name().toLowerCase(Locale.ROOT);
    }

    /** Does this chord sound at all? {@code NONE} and {@code UNISON} do not. */
    public boolean sounds() {
        return this != NONE && this != UNISON;
    }

    /** Order does not matter. */
    public static Chord of(Emotion x, Emotion y) {
        if (x == y) return UNISON;
        for (Chord c : values()) {
            // NONE, UNISON and CLUSTER carry no pair and are skipped.
            if (c.first == null) continue;
            if ((c.first == x && c.second == y) || (c.first == y && c.second == x)) {
                return c;
            }
        }
        // A pair with no entry; main checks that every pair of distinct emotions has one.
        return NONE;
    }

    /**
     * How strong the chord currently is — 0 (nothing) .. 1.
     *
     * Balance is the whole game: two emotions at equal strength are louder
     * than one at maximum. An empty second column sounds no chord at all.
     */
    public static float power(float a, float b) {
        float hi = Math.max(a, b);
        float lo = Math.min(a, b);
        // Guards the division when both values are zero or below.
        if (hi <= 0) return 0;
        // Balance (lo/hi) times average fill. (100, 50) gives 0.5 × 0.75 = 0.375, while (60, 60)
        // gives 0.6.
        return (lo / hi) * ((a + b) / 2f / MoodState.MAX);
    }

    public static float power(MoodState mood) {
        return power(mood.intensity, mood.intensityB);
    }

    /** The chord the mood sounds right now — four or more voices read as a cluster. */
    public static Chord of(MoodState mood, int voices) {
        // A cluster sounds regardless of power.
        if (voices >= 4) return CLUSTER;
        if (power(mood) < POWER_MIN) return NONE;
        return of(mood.selected, mood.selectedB);
    }

    /** By ordinal; anything out of range is {@code NONE}. */
    public static Chord byId(int id) {
        // Ids are ordinals, so reordering or inserting constants changes what a stored id means.
        Chord[] all = values();
        return id >= 0 && id < all.length ? all[id] : NONE;
    }

    // ---- contract checks ---------------------------------------------------

    public static void main(String[] args) {
        int sounding = 0;
        for (Emotion x : Emotion.values()) {
            for (Emotion y : Emotion.values()) {
                Chord c = of(x, y);

                check(x == y ? c == UNISON : c != NONE && c != UNISON, x + "+" + y + " -> " + c);
                check(of(y, x) == c, "order matters for " + x + "+" + y);
                // Counts each unordered pair once by taking only x before y.
                if (x.ordinal() < y.ordinal()) sounding += c.sounds() ? 1 : 0;
            }
        }
        // One chord for each unordered pair of distinct emotions.
        check(sounding == 10, "ten pairs");

        MoodState mood = new MoodState();
        mood.selected = Emotion.LOVE;
        mood.selectedB = Emotion.JOY;
        mood.intensity = 50;
        check(of(mood, 2) == NONE, "an empty second column sounds no chord");

        mood.intensityB = 50;
        check(of(mood, 2) == MAJOR, "love + joy = major");
        check(of(mood, 4) == CLUSTER, "four voices = cluster");

        // Balance times strength — and equal loud beats one at full.
        check(power(100, 100) == 1f && power(100, 0) == 0f
                && !(Math.abs(power(100, 50) - (0.5f * 0.75f)) > 1e-6), "power = balance x fill");

        // A lopsided pair sounds no chord.
        mood.intensity = 100;
        // power(100, 3) is about 0.015, well under POWER_MIN.
        mood.intensityB = 3;
        check(of(mood, 2) == NONE, "full wrath, a drop of fear: no chord, just wrath");

        System.out.println("Chord: all checks passed");
    }

    private static void check(boolean ok, String what) {
        if (!ok) throw new AssertionError(what);
    }
}
