package com.alvevo.wrath;

import java.util.Arrays;

public final class MoodState {

    /** Column capacity — Wrath-style: events build a column up to this. */
    public static final float MAX = 100f;
    /** Love reserve capacity. */
    public static final float LOVE_MAX = 200f;
    /** Rates per tick — config-driven via `rates`. */
    static final float PRESSURE_DECAY = 0.2f;
    static float decay = 0.05f;
    static float loveRefill = 0.055555556f;
    static float pourRate = 1.0f;

    /** Re-read the three tuning knobs. */
    static void rates(double refillMinutes, double pourSeconds, double drainSeconds) {
        loveRefill = (float) (LOVE_MAX / (refillMinutes * 60.0 * 20.0));
        pourRate = (float) (MAX / (pourSeconds * 20.0));
        decay = (float) (MAX / (drainSeconds * 20.0));
    }

    /** A rival emotion needs at least this much pressure to take a column. */
    static final float RIVAL_MIN = 15f;

    public Emotion selected = Emotion.WRATH;
    public float intensity = 0f;

    /** Column B: second, independent column (Polarization) */
    public Emotion selectedB = Emotion.JOY;
    public float intensityB;

    public float love = LOVE_MAX;
    public boolean locked = false;
    /** True on the tick the bearer is pouring. */
    public boolean pouring = false;

    /** Which column gets the poured love, -1 when not pouring. */
    public int pouringColumn = -1;
    /** Rival pressure per emotion, kept apart from the columns. */
    private final float[] pressure = new float[Emotion.values().length];

    public Emotion tone() {
        return selected;
    }

    /** Broadcast strength is the column that is actually full, not their sum. */
    public float strength() {
        return Math.max(intensity, intensityB) / MAX;
    }

    /** Strength of one specific column (0 = A, 1 = B) */
    public float strength(int column) {
        return (column == 1 ? intensityB : intensity) / MAX;
    }

    /** Emotion of a specific column */
    public Emotion emotion(int column) {
        return column == 1 ? selectedB : selected;
    }

    /**
     * Events feed the column whose emotion matches; any other emotion only
     * builds rival pressure and can take over column A.
     */
    public void feed(Emotion emotion, float amount) {
        // Love is outside the dynamics: reserve, refill, pour — never an event target
        if (emotion == Emotion.LOVE || amount <= 0f) {
            return;
        }
        if (emotion == selected || emotion == selectedB) {
            boolean a = (emotion == selected);
            float before = a ? intensity : intensityB;
            float over = before + amount - MAX;
            if (a) {
                intensity = Math.min(MAX, before + amount);
            } else {
                intensityB = Math.min(MAX, before + amount);
            }
            // Overflow joy becomes love
            if (emotion == Emotion.JOY && over > 0) {
                love = Math.min(LOVE_MAX, love + over);
            }
        } else {
            if (locked) {
                return;
            }
            int i = emotion.ordinal();
            pressure[i] = Math.min(MAX, pressure[i] + amount);
            // Strict >: a tie keeps the incumbent
            if (pressure[i] > intensity && pressure[i] >= RIVAL_MIN) {
                selected = emotion;
                intensity = pressure[i];
                Arrays.fill(pressure, 0f);
            }
        }
    }

    /** Tap: advance the selected emotion of column A. */
    public void cycle() {
        cycle(0);
    }

    /** Tap: advance the selected emotion of a column (0 = A, 1 = B) */
    public void cycle(int column) {
        if (column == 1) {
            selectedB = selectedB.next();
        } else {
            selected = selected.next();
        }
        Arrays.fill(pressure, 0f);
    }

    /**
     * One tick of pouring into column A: love moves into the column at the
     * paced rate, as far as both allow. Returns the amount actually poured.
     */
    public float pour() {
        return pour(0);
    }

    /** One tick of pouring love into a specific column. */
    public float pour(int column) {
        pouring = true;
        pouringColumn = column;
        float now = column == 1 ? intensityB : intensity;
        float moved = Math.min(pourRate, Math.min(love, MAX - now));
        love -= moved;
        if (column == 1) {
            intensityB += moved;
        } else {
            intensity += moved;
        }
        return moved;
    }

    /** One tick: decay the columns, refill love, age out rival pressure. */
    public void tick(float refillScale) {
        if (!locked && !pouring) {
            intensity = Math.max(0f, intensity - decay);
            intensityB = Math.max(0f, intensityB - decay);
        }
        if (!pouring) {
            // Refill is scaled per bearer (Sermon)
            love = Math.min(LOVE_MAX, love + loveRefill * refillScale);
        }
        for (int i = 0; i < pressure.length; i++) {
            pressure[i] = Math.max(0f, pressure[i] - PRESSURE_DECAY);
        }
        pouring = false;
        pouringColumn = -1;
    }

    /** Empty the columns entirely; the love reserve is untouched. */
    public void empty() {
        intensity = 0f;
        intensityB = 0f;
    }

    /**
     * Dynamics checks. Run with `java -cp <classes> com.alvevo.wrath.MoodState`.
     * Runs mappingless, so it must not touch anything Minecraft loads.
     */
    public static void main(String[] args) {
        MoodState m = new MoodState();
        check(m.strength() == 0f, "a full reserve with an empty column broadcasts nothing");

        // Wrath-style accumulation on the selected emotion
        m.feed(Emotion.WRATH, 30f);
        check(m.tone() == Emotion.WRATH && m.intensity == 30f, "same emotion fills the column");

        // Rival below the column does nothing; above it takes over
        m.feed(Emotion.FEAR, 20f);
        check(m.selected == Emotion.WRATH, "a weaker rival does not take over");
        m.feed(Emotion.FEAR, 15f);
        check(
                m.selected == Emotion.FEAR && m.intensity == 35f,
                "a stronger rival takes the column");

        // Lock freezes the selection
        m.locked = true;
        m.feed(Emotion.JOY, 99f);
        check(m.selected == Emotion.FEAR, "locked: events cannot change the emotion");
        m.locked = false;

        // Pour converts love 1:1 into the column, paced, until either runs out
        m.love = 10f;
        float moved = m.pour();
        check(
                moved == pourRate && Math.abs(m.love - (10f - pourRate)) < 1e-4,
                "pour moves love into the column");
        for (int i = 0; i < 100; i++) {
            m.pour(); // keep pouring until love runs dry
        }
        check(m.love == 0f && m.intensity <= MAX, "pouring stops when love runs out");

        // The fifth position is love itself; from FEAR two taps reach it
        m.cycle();
        check(m.selected == Emotion.SORROW, "tap goes to the next emotion");
        m.cycle();
        check(
                m.selected == Emotion.LOVE && m.tone() == Emotion.LOVE,
                "the fifth step is love");
        // Pouring into love works like any other column
        m.love = 50f;
        float before = m.intensity;
        m.pour();
        check(m.intensity > before, "love can be poured into like any other");
        // and the ring closes
        m.cycle();
        check(m.selected == Emotion.WRATH, "and round again");

        // Overflow joy mints love
        MoodState j = new MoodState();
        j.love = 10f;
        j.feed(Emotion.JOY, 50f);
        j.feed(Emotion.JOY, 70f);
        check(j.intensityB == MAX && j.love == 30f, "joy past the top becomes love (column B starts on joy)");

        // Other emotions do not overflow
        MoodState w = new MoodState();
        w.love = 10f;
        w.feed(Emotion.WRATH, 150f);
        check(w.love == 10f, "only joy overflows into love");

        // Decay drains the column
        MoodState d = new MoodState();
        d.feed(Emotion.JOY, 1f);
        for (int i = 0; i < 40; i++) {
            d.tick(1f);
        }
        check(d.intensity == 0f && d.strength() == 0f, "the column drains to nothing");

        // --- Emptying ---
        MoodState e = new MoodState();
        e.intensity = 40f;
        e.empty();
        check(
                e.intensity == 0f && e.love == LOVE_MAX,
                "emptying spends the column, not the reserve");

        // --- Polarization: two columns ---
        MoodState b = new MoodState();
        b.love = 30f;
        b.pour(1); // pour into column B
        check(
                b.intensityB == pourRate && b.intensity == 0f && b.pouringColumn == 1,
                "X pours into column B only");
        b.cycle(1);
        check(
                b.selectedB == Emotion.FEAR && b.selected == Emotion.WRATH,
                "X's tap moves column B only");
        // An event feeds whichever column has that emotion selected
        b.feed(Emotion.FEAR, 20f);
        check(
                b.selected == Emotion.WRATH && b.intensityB > 20f,
                "an event fills the column that already has its emotion");
        check(
                Math.abs(b.strength() - b.intensityB / MAX) < 1e-6,
                "strength is the fuller column");

        // --- A trickle of rival pressure over 1200 ticks doesn't flip an empty column ---
        MoodState f = new MoodState();
        f.selected = Emotion.SORROW;
        for (int i = 0; i < 1200; i++) {
            if (i % 20 == 0) {
                f.feed(Emotion.FEAR, 1f); // constant background awareness
            }
            f.tick(1f);
        }
        check(f.selected == Emotion.SORROW, "an empty column is not lost to fear's trickle");
        f.feed(Emotion.FEAR, 20f);
        check(f.selected == Emotion.FEAR, "a real scare still takes it");

        System.out.println("MoodState: all checks passed");
    }

    private static void check(boolean ok, String what) {
        if (!ok) {
            throw new AssertionError(what);
        }
        System.out.println("ok  " + what);
    }
}
