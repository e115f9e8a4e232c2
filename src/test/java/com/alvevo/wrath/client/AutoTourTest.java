/*
 * Sets the autotest property before the shared host is first reached, so the client runs its
 * scripted tour. It then ticks until the client stops and checks the screenshots saved along the
 * way.
 */
package com.alvevo.wrath.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.wrath.Game;

import java.io.File;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** With -Dwrath.autotest=true the scripted tour runs by itself, saves its shots and stops the client. */
class AutoTourTest {

    @BeforeAll
    static void autotest() {
        System.setProperty("wrath.autotest", "true");
        Game.host();
    }

    @Test
    void theTourRunsByItselfAndSavesItsScreenshots() {
        // Up to 3000 ticks are allowed. The loop stops early as soon as the client reports it is
        // no longer running.
        for (int i = 0; i < 3000 && Game.host().client.isRunning(); i++) {
            Game.run("tick");
        }
        assertFalse(Game.host().client.isRunning(), "the tour ends the client");
        String[] shots = new File(Game.dir(), "screenshots").list();
        // Exactly 24 shots must be saved. When the count differs, the message lists the names that
        // were found.
        assertEquals(24, shots.length, Arrays.toString(shots));
        assertTrue(Arrays.asList(shots).contains("wrath_21_tema.png"));
    }
}
