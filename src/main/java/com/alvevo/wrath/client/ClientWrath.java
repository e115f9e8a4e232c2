package com.alvevo.wrath.client;

import com.alvevo.wrath.Chord;
import com.alvevo.wrath.Emotion;
import com.alvevo.wrath.MoodState;
import com.alvevo.wrath.WrathNetwork;

/**
 * Everything the bearer's client knows and shows: the synced mood, the active
 * tone, holds, berserk and compulsion, and the local tick clock.
 */
public final class ClientWrath {
    private ClientWrath() {}

    // --- synced mood -------------------------------------------------

    private static boolean known;
    private static Emotion selected = Emotion.WRATH;
    private static float intensity;
    private static float love;
    private static boolean locked;
    private static boolean pouring;
    private static Emotion selectedB = Emotion.JOY;
    private static float intensityB;
    private static int pouringColumn = -1;
    private static Chord chord = Chord.NONE;
    private static boolean chordHeard;
    private static float chordPower;

    // --- tone --------------------------------------------------------

    private static int toneBearer = -1;
    private static Emotion toneEmotion = Emotion.LOVE;
    private static int toneBand;
    private static float toneStrength;
    private static long toneUntil;
    private static Chord toneChord = Chord.NONE;
    private static float toneChordPower;

    /** Local tick counter. */
    private static long clock;

    /** Advances the local clock by one tick. */
    static void tick() {
        clock++;
    }

    /** The current tick of the local clock. */
    static long clock() {
        return clock;
    }

    /**
     * Zeroing the "until" fields and states makes every timed state read as over. The selected
     * emotions, lock, pouring and tone data keep their last values.
     */
    public static void clear() {
        known = false;
        intensity = 0F;
        intensityB = 0F;
        love = 0F;
        chord = Chord.NONE;
        toneUntil = 0;
        heartbeatUntil = 0;
        heldState = 0;
        berserkPhase = 0;
        berserkTarget = -1;
        hallucinateUntil = 0;
        compelledUntil = 0;
        struggles = 0;
    }

    public static void mood(WrathNetwork.MoodMsg msg) {
        // A negative selection means there is no mood. The other fields then keep their stale
        // values, so callers should check known() first.
        known = msg.selected() >= 0;
        if (!known) {
            return;
        }
        selected = Emotion.byId(msg.selected());
        intensity = msg.intensity();
        love = msg.love();
        locked = msg.locked();
        pouring = msg.pouring();
        selectedB = Emotion.byId(msg.selectedB());
        intensityB = msg.intensityB();
        pouringColumn = msg.pouringColumn();
        chord = Chord.byId(msg.chord());
        chordHeard = msg.heard();
        chordPower = msg.power();
    }

    public static void tone(WrathNetwork.ToneMsg msg) {
        toneBearer = msg.bearer();
        toneEmotion = Emotion.byId(msg.emotion());
        toneBand = msg.band();
        toneStrength = msg.strength();
        // With clock 100 and ticks 40, the tone is active through tick 139.
        toneUntil = clock + msg.ticks();
        toneChord = Chord.byId(msg.chord());
        toneChordPower = msg.chordPower();
    }

    /** The chord from the synced mood. */
    static Chord chord() {
        return chord;
    }

    static boolean chordHeard() {
        return chordHeard;
    }

    static float chordPower() {
        return chordPower;
    }

    /** Emotion in column 0. */
    public static Emotion selected() {
        return selected;
    }

    /** Intensity of column 0 (0..100). */
    public static float intensity() {
        return intensity;
    }

    /** The synced love value. */
    public static float love() {
        return love;
    }

    /** Whether the bearer is pouring. */
    public static boolean pouring() {
        return pouring;
    }

    /** Whether the mood is locked. */
    public static boolean locked() {
        return locked;
    }

    /** What the bearer plays on: the emotion in column 0. */
    public static Emotion myTone() {
        return selected;
    }

    /** Strength of the bearer's own mood on the tone scale, 0..1. */
    public static float myStrength() {
        // An intensity of 50 gives 0.5.
        return intensity / MoodState.MAX;
    }

    public static boolean toned() {
        return clock < toneUntil;
    }

    public static Emotion toneEmotion() {
        return toneEmotion;
    }

    public static float toneStrength() {
        return toneStrength;
    }

    /** Band of the received tone. */
    public static int toneBand() {
        return toneBand;
    }

    public static int toneBearer() {
        return toneBearer;
    }

    /** Chord of the active tone, or NONE once the tone has run out. */
    static Chord toneChord() {
        return toned() ? toneChord : Chord.NONE;
    }

    static float toneChordPower() {
        return toned() ? toneChordPower : 0F;
    }

    // --- heartbeat ---------------------------------------------------

    private static long heartbeatUntil;

    public static void heartbeat(int linked) {
        // A linked beat shows for 30 ticks after each message.
        heartbeatUntil = clock + 30;
        EmotionView.beatNow();
    }

    public static boolean linkedBeat() {
        return clock < heartbeatUntil;
    }

    // --- hold --------------------------------------------------------

    private static int heldState;
    private static long heldUntil;
    private static int struggles;

    /**
     * State 1 is a hold and state 2 is a stun, as read by held() and stunned().
     */
    public static void held(int state, int ticks) {
        // A new hold starts a count; an ongoing one keeps it, so sync
        // messages cannot undo struggling.
        if (state != heldState) {
            struggles = 0;
        }
        heldState = state;
        // The end is replaced, not extended, so a shorter tick count cuts the hold short.
        heldUntil = clock + ticks;
    }

    public static boolean held() {
        return heldState == 1 && clock < heldUntil;
    }

    public static boolean stunned() {
        return heldState == 2 && clock < heldUntil;
    }

    /** Counts one struggle against the hold. */
    static int struggled() {
        return ++struggles;
    }

    static int struggles() {
        return struggles;
    }

    // --- berserk and compulsion --------------------------------------

    private static int berserkPhase;
    private static long berserkUntil;
    private static int berserkTarget = -1;
    private static long hallucinateUntil;
    private static long compelledUntil;
    private static int compelTarget = -1;

    public static void berserk(int phase, int ticks, int target) {
        // Phase 3 is compulsion. It has its own timer and target and leaves the berserk phase
        // untouched.
        if (phase == 3) {
            compelledUntil = clock + ticks;
            compelTarget = target;
            return;
        }
        berserkPhase = phase;
        berserkUntil = clock + ticks;
        berserkTarget = target;
        if (phase != 0) {
            // Hallucination is stretched to last at least as long as the berserk and is never
            // shortened by it. Phase 0 cancels it outright.
            hallucinateUntil = Math.max(hallucinateUntil, clock + ticks);
        } else {
            hallucinateUntil = 0;
        }
    }

    public static void hallucinate(int ticks) {
        hallucinateUntil = clock + ticks;
    }

    public static boolean warning() {
        // The warning lingers 40 ticks past the phase's end.
        return berserkPhase == 1 && clock < berserkUntil + 40;
    }

    public static boolean raging() {
        return berserkPhase == 2 && clock < berserkUntil;
    }

    /** Target of the berserk/compulsion currently driving the body. */
    public static int berserkTarget() {
        // Rage takes precedence. The compulsion target is returned otherwise, even after the
        // compulsion has ended.
        return raging() ? berserkTarget : compelTarget;
    }

    public static boolean compelled() {
        return clock < compelledUntil;
    }

    public static boolean hallucinating() {
        return clock < hallucinateUntil;
    }

    /** Whether a mood has been synced. */
    public static boolean known() {
        return known;
    }

    public static Emotion selected(int column) {
        // Any column other than 1 reads column 0.
        return column == 1 ? selectedB : selected;
    }

    public static float intensity(int column) {
        return column == 1 ? intensityB : intensity;
    }

    /** -1 when no column is pouring; else the pouring column. */
    static int pouringColumn() {
        return pouringColumn;
    }
}
