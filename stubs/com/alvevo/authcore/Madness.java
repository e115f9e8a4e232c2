// Stand-in for the authority core's Madness: madness runs 0..MAX in three stages; at MAX the authority lapses.
package com.alvevo.authcore;

public final class Madness {
    public static final int MAX = 100;
    /** Madness points per stage: stage 1 from 25, 2 from 50, 3 from 75. */
    static final int STEP = 25;

    private Madness() {}

    /** 0 means no madness, then 1 to 3. */
    public static int stageOf(int madness) {
        return Math.max(0, Math.min(3, madness / STEP));
    }

    /** The least madness at that stage. */
    static int floor(int stage) {
        return Math.max(0, Math.min(3, stage)) * STEP;
    }
}
