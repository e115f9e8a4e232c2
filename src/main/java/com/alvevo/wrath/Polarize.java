package com.alvevo.wrath;

import com.alvevo.authcore.api.FreeUse;

import net.minecraft.server.level.ServerPlayer;

/**
 * Polarization: one key per column. Tap cycles the column's emotion, hold
 * locks the mood and pours love into that column.
 */
final class Polarize {

    private final int column;
    private final TapHold key;

    private Polarize(int column) {
        this.column = column;
        key = new TapHold(this::released);
    }

    private static final Polarize A = new Polarize(0);
    private static final Polarize B = new Polarize(1);

    static Polarize column(int column) {
        return column == 1 ? B : A;
    }

    void press(ServerPlayer bearer) {
        key.press(bearer);
    }

    void held(ServerPlayer bearer) {
        key.held(bearer);
        // Shorter holds still count as a tap
        if (key.heldFor(bearer) < TapHold.HOLD) {
            return;
        }

        MoodState mood = Mood.of(bearer);
        mood.locked = true;
        // Free use keeps the reserve full
        if (FreeUse.gauges(bearer)) {
            mood.love = MoodState.LOVE_MAX;
        }
        mood.pour(column);
    }

    private void released(ServerPlayer bearer, int heldTicks) {
        MoodState mood = Mood.of(bearer);
        if (heldTicks < TapHold.HOLD) {
            if (!Berserk.active(bearer)) {
                mood.cycle(column); // tap -> next emotion in this column
            }
            return;
        }
        if (!Berserk.active(bearer)) {
            mood.locked = false;
        }
    }

    /** Per-tick drivers for both columns */
    static void tick(ServerPlayer bearer) {
        A.key.tick(bearer);
        B.key.tick(bearer);
    }

    static void forget(ServerPlayer bearer) {
        A.key.forget(bearer);
        B.key.forget(bearer);
    }
}
