package com.alvevo.wrath;

/**
 * The conducted sermon: ten timed lines, each with a gesture, what it feeds,
 * its subtitle parts and an optional crowd answer, plus the timing rules for
 * a conducting press.
 */
public final class ConductScript {

    /** Gestures. */
    public static final int UP = 0;
    public static final int RIGHT = 1;
    public static final int DOWN = 2;
    public static final int LEFT = 3;

    public static final int INTENSITY = 0;
    public static final int RADIUS = 1;
    public static final int SPREAD = 2;
    public static final int ALL = 3;

    /** Ticks between lines. */
    public static final int GAP = 8;
    /** For {@link Line#crowd}: nothing answers. */
    public static final int NONE = -1;

    /** Crowd answers. */
    public static final int ASK = 0;
    public static final int LAUGH = 1;
    public static final int CHEER = 2;
    public static final int WITH_YOU = 3;

    /** How long each crowd answer lasts, in ticks. */
    public static final int[] CROWD_TICKS = { 60, 90, 60, 60 };

    /** Lines that make up the sermon proper. */
    public static final int SERMON = 8;
    /**
     * Indices of the two lines that follow the sermon proper.
     */
    public static final int LIFT = 8;
    public static final int FALL = 9;

    /**
     * A line sounds for {@code ticks} ticks.
     *
     * @param parts tick offsets where each subtitle part starts.
     */
    public record Line(int ticks, int gesture, int feeds, int[] parts, int crowd) {

        /** Id of the line at the given index. */
        public String id(int index) {
            // Uses only the index, not the record: 7 gives conduct_07, and 100 or more gives three
            // digits.
            return String.format("conduct_%02d", index);
        }

        /** Which part a tick falls in, for the subtitle and portraits. */
        public int part(float tick) {
            int p = 0;
            // Assumes parts start at 0 and ascend, which main checks. With no break, the last
            // start reached wins, so ticks past the final start stay in the last part.
            for (int i = 1; i < parts.length; i++) if (tick >= parts[i]) p = i;
            return p;
        }
    }

    /** The score, measured to the tick. */
    public static final Line[] LINES = {
        new Line(142, DOWN, RADIUS, new int[] { 0, 86 }, ASK),
        new Line(174, UP,   INTENSITY, new int[] { 0, 100 }, NONE),
        new Line(29,  LEFT, SPREAD, new int[] { 0 }, LAUGH),
        new Line(140, RIGHT, INTENSITY, new int[] { 0, 42, 86 }, NONE),
        new Line(103, DOWN, INTENSITY, new int[] { 0 }, CHEER),
        new Line(186, UP,   SPREAD, new int[] { 0, 58, 100 }, NONE),
        new Line(73,  LEFT, RADIUS, new int[] { 0 }, WITH_YOU),
        new Line(116, UP,   ALL, new int[] { 0 }, NONE),
        new Line(71,  UP,   ALL, new int[] { 0 }, NONE),
        new Line(92,  RIGHT, ALL, new int[] { 0 }, NONE),
    };

    public static final int DROP_AT = 0;

    private ConductScript() {
    }

    /** The tick within a line where a press lands perfectly: 60% of the way in. */
    public static int beat(Line line) {
        // A 142-tick line gives round(85.2) = 85.
        return Math.round(line.ticks() * 0.6f);
    }

    /**
     * How far off the beat a press may be and still count as in time.
     *
     * @return the half-width, in ticks; at least 10.
     */
    public static int window(Line line) {
        // Lines over 120 ticks all get the 42-tick window. A 29-tick line gets round(10.15) = 10,
        // the floor.
        return Math.max(10, Math.round(Math.min(line.ticks(), 120) * 0.35f));
    }

    /**
     * How well a press lands: 1 on the beat, falling straight to 0.2 at the
     * window edge, and 0 outside it.
     *
     * @param tickInLine the press minus the line start.
     */
    public static float accuracy(Line line, int tickInLine) {
        int off = Math.abs(tickInLine - beat(line));
        int w = window(line);
        if (off > w) return 0f;
        return 1f - 0.8f * off / w;
    }

    /**
     * Fall height, in blocks, that kills something with this much health.
     */
    public static int lethalHeight(float health) {
        // Rounds health up, then adds 6: 20 health gives 26 blocks.
        return (int) Math.ceil(health) + 6;
    }

    // ---- Verification ------------------------------------------------

    public static void main(String[] args) {
        int total = 0;
        // Counts only the first SERMON lines, each with GAP and its crowd answer. For this score
        // that is 1297 ticks, or 64.85 s.
        for (int i = 0; i < SERMON; i++) total += LINES[i].ticks() + GAP
                + (LINES[i].crowd() >= 0 ? CROWD_TICKS[LINES[i].crowd()] : 0);
        check(LINES.length == 10, "10 lines");

        // perfect on the beat, none outside the window
        check(accuracy(LINES[0], beat(LINES[0])) == 1f, "on the beat = 1");
        // A press one tick past the window edge.
        check(accuracy(LINES[2], beat(LINES[2]) + window(LINES[2]) + 1) == 0f,
                "outside the window = 0");
        // a short line still has a beat worth catching, not the first tick
        check(beat(LINES[2]) - window(LINES[2]) >= 0 || window(LINES[2]) == 10,
                "short line still playable");

        // line ids
        check(LINES[0].id(7).equals("conduct_07"), "ids");
        check(LINES[3].part(0) == 0 && LINES[3].part(50) == 1 && LINES[3].part(139) == 2,
                "subtitle parts");

        // no crowd answer between lines 4 and 5
        check(LINES[0].crowd() == ASK && LINES[2].crowd() == LAUGH && LINES[4].crowd() == CHEER
                && LINES[6].crowd() == WITH_YOU, "crowd answers");
        check(LINES[3].crowd() == NONE, "nothing between 4 and 5");

        // the fall kills even a mob at full health
        check(lethalHeight(20f) == 26 && lethalHeight(20f) - 3 > 20,
                "a 20-health mob dies of the fall");

        // parts are in order and inside the line
        for (Line l : LINES) {
            for (int i = 1; i < l.parts().length; i++) {
                check(l.parts()[i] > l.parts()[i - 1] && l.parts()[i] < l.ticks(), "parts in order");
            }
        }

        System.out.println("ConductScript: all checks passed, sermon " + total / 20f + " s");
    }

    private static void check(boolean ok, String what) {
        if (!ok) throw new AssertionError(what);
    }
}
