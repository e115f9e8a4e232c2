/*
 * Unit-tests MoodState, Chord and ConductScript directly, with no host commands. It covers feeding
 * and rival pressure on column A, per-tick decay, refill and pouring, chord choice by balance and
 * voice count, and press accuracy around the beat. The tests that change rates rely on
 * defaultRates() to put 3, 5 and 100 back after each.
 */
package com.alvevo.wrath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The rules the mood, its chords and the conducting press rest on. */
class MoodRulesTest {

    @AfterEach
    void defaultRates() {
        MoodState.rates(3.0, 5.0, 100.0);
    }

    @Test
    void feedingFillsTheMatchingColumnAndNeverLove() {
        MoodState m = new MoodState();
        m.love = 0f;
        // Love is zeroed first, so the 20 it later holds can only come from the joy feed. Feeding
        // LOVE adds nothing and a negative wrath feed is ignored, so all three read 0.
        m.feed(Emotion.LOVE, 50f);
        m.feed(Emotion.WRATH, -5f);
        assertEquals(0f, m.love + m.intensity + m.intensityB);
        m.feed(Emotion.JOY, 120f);
        assertEquals(MoodState.MAX, m.intensityB);
        assertEquals(20f, m.love, 1e-4);
    }

    @Test
    void rivalPressureTakesColumnAOnlyPastTheIncumbent() {
        MoodState m = new MoodState();
        m.feed(Emotion.WRATH, 20f);
        m.feed(Emotion.FEAR, 20f);
        assertSame(Emotion.WRATH, m.selected, "a tie keeps the incumbent");
        m.tick(1f);
        // Fear's pressure of 20 has aged to 19.8 and wrath to 19.95, so 0.1 more brings fear only
        // to 19.9.
        m.feed(Emotion.FEAR, 0.1f);
        assertSame(Emotion.WRATH, m.selected, "pressure ages out by 0.2 a tick, the column by 0.05");
        // One more brings fear to 20.9, past 19.95, so fear takes column A and its intensity
        // becomes 20.9.
        m.feed(Emotion.FEAR, 1f);
        assertSame(Emotion.FEAR, m.selected);
        assertEquals(20.9f, m.intensity, 1e-3);
    }

    @Test
    void tickDecaysRefillsAndEndsThePour() {
        MoodState.rates(1.0, 1.0, 10.0);
        MoodState m = new MoodState();
        m.intensity = 50f;
        m.love = 100f;
        // With love at 100, pour(0) raises the column from 50 to 55 and costs love the same 5.
        m.pour(0);
        assertTrue(m.pouring);
        assertEquals(55f, m.intensity, 1e-4);
        m.tick(1f);
        assertEquals(55f, m.intensity, 1e-4, "no decay on a pouring tick");
        assertEquals(95f, m.love, 1e-4, "no refill on a pouring tick");
        assertFalse(m.pouring);
        assertEquals(-1, m.pouringColumn);
        m.tick(2f);
        // Two units of tick drain 0.5, from 55 to 54.5, and refill love by 2·200/1200 ≈ 0.33.
        assertEquals(54.5f, m.intensity, 1e-4);
        assertEquals(95f + 2f * 200f / 1200f, m.love, 1e-3);
        m.locked = true;
        m.tick(1f);
        assertEquals(54.5f, m.intensity, 1e-4, "a locked mood doesn't drain");
    }

    @Test
    void pourStopsAtTheTopOfTheColumn() {
        MoodState m = new MoodState();
        m.intensityB = 99.5f;
        // With 0.5 of room left in B, pour returns just 0.5 and takes that much from love. On the
        // full column it returns 0.
        assertEquals(0.5f, m.pour(1), 1e-4);
        assertEquals(MoodState.LOVE_MAX - 0.5f, m.love, 1e-4);
        assertEquals(0f, m.pour(1));
    }

    @Test
    void chordsNeedBalanceAndClustersDoNot() {
        MoodState m = new MoodState();
        m.selected = Emotion.WRATH;
        m.selectedB = Emotion.FEAR;
        m.intensity = 8f;
        m.intensityB = 8f;
        // Two voices at 8 and 8 make TRITONE, and 7.9 falls to NONE, while four voices make
        // CLUSTER from the same columns. An out-of-range id gives NONE, and power(0, −3) gives 0.
        assertSame(Chord.TRITONE, Chord.of(m, 2));
        m.intensityB = 7.9f;
        assertSame(Chord.NONE, Chord.of(m, 2), "just under POWER_MIN");
        assertSame(Chord.CLUSTER, Chord.of(m, 4));
        assertSame(Chord.NONE, Chord.byId(Chord.values().length));
        assertSame(Chord.LAMENT, Chord.byId(Chord.LAMENT.ordinal()));
        assertEquals(0f, Chord.power(0f, -3f));
    }

    @Test
    void aPressScoresByItsDistanceFromTheBeat() {
        ConductScript.Line line = ConductScript.LINES[0];
        int beat = ConductScript.beat(line);
        int w = ConductScript.window(line);
        // LINES[0] has beat 85 and window 42. A press at 43 scores 0.2, at 85 + 21 = 106 it scores
        // 0.6, and at 42, one past the window, it scores 0.
        assertEquals(85, beat);
        assertEquals(42, w);
        assertEquals(0.2f, ConductScript.accuracy(line, beat - w), 1e-5);
        assertEquals(0.6f, ConductScript.accuracy(line, beat + w / 2), 1e-5);
        assertEquals(0f, ConductScript.accuracy(line, beat - w - 1));
        assertEquals(10, ConductScript.window(ConductScript.LINES[2]));
    }
}
