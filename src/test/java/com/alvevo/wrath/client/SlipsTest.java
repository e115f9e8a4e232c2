/*
 * These tests check three things the client sees after /wrath commands run through Game.run: a
 * pour started by holding a key, the love reserve shown as a percent, and the feel hint. The pour
 * and love tests call Game.bearer() first. Each test checks the chat output or the server Mood,
 * then the matching ClientWrath accessor.
 */
package com.alvevo.wrath.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.wrath.Game;
import com.alvevo.wrath.Mood;
import com.alvevo.wrath.MoodState;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * The column being poured, love as a percent of the reserve and the feel hint, each through the
 * command or the tick.
 */
class SlipsTest {

    @Test
    void theClientSeesTheColumnBeingPoured() {
        Game.bearer();
        // Love is filled first, then key 1 is held. The pour shows on the client at once. Five
        // plain ticks later it is gone, and the column reads -1, the value used here for no pour.
        Game.run("/wrath love 100", "key 1 12");
        assertTrue(ClientWrath.pouring(), "the last held tick's MoodMsg carries the pour");
        assertEquals(1, ClientWrath.pouringColumn(), "Harmony pours into column B");
        assertTrue(ClientWrath.intensity(1) > 0f);
        Game.run("tick 5");
        assertFalse(ClientWrath.pouring());
        assertEquals(-1, ClientWrath.pouringColumn());
    }

    @Test
    void loveIsAPercentOfTheReserve() {
        Game.bearer();
        String out = Game.run("/wrath love 100", "tick");
        assertTrue(out.contains("[chat] Love: 100%."), out);
        // 100% is expected to equal LOVE_MAX exactly, on the server's Mood and on the client
        // alike.
        assertEquals(MoodState.LOVE_MAX, Mood.of(Game.host().player).love);
        assertEquals(MoodState.LOVE_MAX, ClientWrath.love(), "the HUD's reserve is full");
    }

    @Test
    void theFeelHintNamesTheCommandThatStopsIt() {
        String out = Game.run("/wrath feel love 30", "tick");
        // The command is taken from the hint text, not fixed in the test: group 1 is a lowercase
        // slash command between ". " and " to stop.". find() must succeed before group(1) is read,
        // or group(1) throws.
        Matcher hint = Pattern.compile("\\. (/[a-z ]+) to stop\\.").matcher(out);
        assertTrue(hint.find() && ClientWrath.toned(), out);
        assertTrue(Game.run(hint.group(1), "tick").contains("[chat] Feeling nothing."));
        assertFalse(ClientWrath.toned());
    }
}
