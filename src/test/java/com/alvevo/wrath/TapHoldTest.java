/*
 * Drives TapHold with a bare server player and a tick counter advanced by hand. It checks that a
 * press starts a hold, that held signals count only after a press, and that the release callback
 * fires with the held length once the key has been silent past the grace.
 */
package com.alvevo.wrath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/** A tap against a hold, and when a press counts as released. */
class TapHoldTest {

    private final List<Integer> released = new ArrayList<>();
    private final TapHold keys = new TapHold((p, held) -> released.add(held));
    private final MinecraftServer server = new MinecraftServer();
    private final ServerPlayer bearer = new ServerPlayer(server, server.overworld(), "Tap");

    /**
     * Each step bumps the player's f_19797_ counter before signalling, so held and tick see one
     * new tick per loop. With down false, only tick runs.
     */
    private void run(int ticks, boolean down) {
        for (int i = 0; i < ticks; i++) {
            bearer.f_19797_++;
            if (down) keys.held(bearer);
            keys.tick(bearer);
        }
    }

    @Test
    void aHoldIsReleasedAfterTheGraceWithItsLength() {
        assertTrue(keys.press(bearer));
        run(10, true);
        assertFalse(keys.press(bearer), "a press while down is no new press");
        assertEquals(10, keys.heldFor(bearer));
        // Two silent ticks still read as held and the third releases, so the grace spans two
        // ticks. The reported length is the 10 held ticks, not 12 or 13.
        run(2, false);
        assertTrue(released.isEmpty(), "two silent ticks still read as down");
        run(1, false);
        assertEquals(List.of(10), released);
        assertTrue(released.get(0) >= TapHold.HOLD);
        assertEquals(-1, keys.heldFor(bearer));
    }

    @Test
    void aTapIsShortAndASignWithoutAPressIsIgnored() {
        // Held signals before any press leave heldFor at -1, and no release is reported for them.
        run(3, true);
        assertEquals(-1, keys.heldFor(bearer));
        keys.press(bearer);
        run(1, true);
        run(3, false);
        assertEquals(List.of(1), released);
        assertTrue(keys.press(bearer), "after the release a press starts fresh");
    }
}
