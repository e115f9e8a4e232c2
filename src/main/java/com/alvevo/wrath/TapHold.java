package com.alvevo.wrath;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/**
 * Tracks a key press per player to tell a tap from a hold: the HOLD threshold,
 * the grace gap after which a press counts as released, and the press ledger.
 * On release the hold length is handed to the {@link Release} callback.
 */
final class TapHold {

    /** What a hold is from a tap, in ticks. */
    static final int HOLD = 8;
    /** Ticks a press may lapse between key-down signs before it counts as released. */
    private static final int GRACE = 2;

    /** Called when a press is released, with the ticks it was held. */
    interface Release { void on(ServerPlayer bearer, int heldTicks); }

    /** Per bearer: press tick and last key-down tick. */
    private final Map<UUID, int[]> keys = new HashMap<>();
    private final Release release;

    TapHold(Release release) {
        this.release = release;
    }

    /** Register a press. A press while the key still reads as down is not a new
     *  press: returns false and changes nothing. */
    boolean press(ServerPlayer bearer) {
        if (isDown(bearer)) return false;
        // Slot 0 is the press tick and slot 1 the last key-down tick; both start at the press.
        keys.put(bearer.m_20148_(), new int[] { bearer.f_19797_, bearer.f_19797_ });
        return true;
    }

    /** True while the key still reads as down. */
    boolean isDown(ServerPlayer bearer) {
        int[] k = keys.get(bearer.m_20148_());
        // A gap of up to 2 ticks since the last key-down still reads as down, so a new press
        // inside it is a repeat.
        return k != null && bearer.f_19797_ - k[1] <= GRACE;
    }

    /** A key-down sign: keeps a press alive. */
    void held(ServerPlayer bearer) {
        int[] k = keys.get(bearer.m_20148_());
        // With no press on record, a key-down sign is ignored rather than starting one.
        if (k != null) k[1] = bearer.f_19797_;
    }

    /** Ticks the press has been down; -1 when there is no press. */
    int heldFor(ServerPlayer bearer) {
        int[] k = keys.get(bearer.m_20148_());
        // Counts to the current tick, so while the key is down it can exceed the length later
        // passed on release.
        return k == null ? -1 : bearer.f_19797_ - k[0];
    }

    /** Close the press once more than GRACE ticks pass with no key-down sign,
     *  and hand the hold length to the release callback. */
    void tick(ServerPlayer bearer) {
        int[] k = keys.get(bearer.m_20148_());
        if (k == null || bearer.f_19797_ - k[1] <= GRACE) return;
        keys.remove(bearer.m_20148_());
        // The entry is removed before the callback, so a press made inside it starts fresh.
        // Example: press at 100, last sign at 110, closed at 113 with 10 held ticks, a hold.
        release.on(bearer, k[1] - k[0]);
    }

    /** Drop a bearer's press. */
    void forget(ServerPlayer bearer) {
        keys.remove(bearer.m_20148_());
    }
}
