/*
 * Drives the client through the shared host. The tests cover a second player holding the bearer, a
 * berserk rage that steers her, conducting a sermon over a linked pair, the sneak-scroll that
 * switches the infuse column, and leaving the world. Each test starts from a cut link, an empty
 * world, love at 0 and the bearer back at the origin facing z. Results are checked on screen
 * pixels through Sight.count, on fields read through Sight.at, and on the local player's own
 * fields.
 */
package com.alvevo.wrath.client;

import static com.alvevo.wrath.client.Sight.b;
import static com.alvevo.wrath.client.Sight.count;
import static com.alvevo.wrath.client.Sight.g;
import static com.alvevo.wrath.client.Sight.r;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.authcore.Abilities;
import com.alvevo.authcore.AuthData;
import com.alvevo.authcore.Compatibility;
import com.alvevo.wrath.Game;
import com.alvevo.wrath.WrathAuthority;

import java.util.Arrays;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.network.LocalConnection;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The client taking the body over, conducting, infusing, and forgetting a left world. */
class ClientControlTest {

    private static final Minecraft MC = Game.host().client;
    private static final ServerPlayer DEV = Game.host().player;

    @BeforeAll
    static void bearer() {
        Game.bearer();
    }

    @BeforeEach
    void clear() {
        run("/wrath cast cut", "/kill @e[type=!player]", "/wrath mood love 0", "/tp @s 0.5 64 0.5 0 0", "tick 30");
    }

    private static String run(String... lines) {
        return Game.run(lines);
    }

    /** Clicks attack: whether the arm swung. */
    private static boolean swung() {
        // The swing flag is read one tick after the click. Six more ticks then pass so the swing
        // ends before the next call reads it again.
        run("input attack", "tick");
        boolean swung = MC.f_91074_.f_20911_;
        run("tick 6");
        return swung;
    }

    @Test
    void aHeldPlayerIsFrozenStrugglesFreeByJumpingAndCannotStrike() {
        // Sirius is placed two blocks ahead facing the bearer, shifted into Wrath, bound, and made
        // to press the ability in his slot 3, which holds the bearer.
        ServerPlayer sirius = new ServerPlayer(Game.host().server, Game.host().server.overworld(), "Sirius");
        Game.host().server.getPlayerList().placeNewPlayer(sirius);
        sirius.moveTo(0.5, 64, 2.5, 180F, 0F);
        Compatibility.shift(sirius, WrathAuthority.WRATH, 100);
        run("/auth bind Sirius reauthwrath:wrath", "tick");
        Abilities.find(sirius, AuthData.getSlot(sirius, 3)).press(sirius);
        run("tick", "input up", "tick");
        assertTrue(ClientWrath.held());
        // Pressing up while held leaves the f_108567_ input value at 0.
        assertEquals(0F, MC.f_91074_.f_108618_.f_108567_, "frozen");
        String prompt = "Press Space to struggle free: 0 / 8";
        // Scans from x 426 down to 1 across a 9-high band at y 144. left ends as the smallest x
        // with a matching pixel, which is the prompt's left edge.
        int left = 0;
        for (int x = 426; x > 0; x--) {
            if (count(x, 144, 1, 9, c -> r(c) > 240 && g(c) > 200 && b(c) > 200) > 0) left = x;
        }
        // The prompt is centred on x 213, so its left edge is 213 minus half the font width of the
        // text, give or take one pixel.
        assertEquals(213 - MC.f_91062_.m_92895_(prompt) / 2, left, 1, "the struggle prompt, spelt out");
        assertFalse(swung(), "no strike while held");
        // Seven jumps, two ticks apart, count seven struggles but keep her held. The eighth jump
        // frees her and lets the swing through again.
        for (int i = 0; i < 7; i++) {
            run("input jump", "tick", "tick");
        }
        assertEquals(7, ClientWrath.struggles());
        assertTrue(ClientWrath.held());
        run("input jump", "tick", "tick");
        assertFalse(ClientWrath.held(), "the eighth jump breaks free");
        assertTrue(swung());
        Game.host().server.getPlayerList().remove(sirius);
    }

    @Test
    void inARageThePlayerWalksAtTheNearestAndStrikesIt() {
        // Berserk begins with a 40-tick warning in which she can still swing. After 60 more ticks
        // she must be past z 3 toward the villager at z 6, with m_146908_ below -10, and the
        // villager's m_21223_ below 20.
        run("/summon villager 3 64 6 {NoAI:1b}", "/wrath berserk", "tick 40", "input up", "tick");
        assertTrue(swung(), "free in the warning");
        LivingEntity villager = (LivingEntity) Game.all("villager").get(0);
        run("tick 60");
        assertTrue(DEV.m_20189_() > 3, "walked at it: " + DEV.m_20189_());
        assertTrue(MC.f_91074_.m_146908_() < -10F, "faced it: " + MC.f_91074_.m_146908_());
        assertTrue(villager.m_21223_() < 20F, "struck it");
        // After 300 more ticks the rage has ended, and pressing up moves her again.
        run("tick 300", "input up", "tick");
        assertTrue(MC.f_91074_.f_108618_.f_108567_ > 0F, "her own again");
    }

    @Test
    void conductingRingsTheBeatSendsHitsAndPicksAndBringsTheCrowdIn() throws Exception {
        // Without a linked creature, conduct finale is refused with a chat line.
        assertTrue(run("/wrath conduct finale 0").contains("Your pocket holds no creature."));
        run("/summon villager 0.5 64 4 {NoAI:1b}", "/summon villager 2 64 5 {NoAI:1b}", "tick 20",
                "/wrath cast link", "/wrath conduct", "tick 20", "input up", "tick");
        // Counts matching pixels in an 80 by 80 box at 173,118. Over 500 stands for the ring, key
        // and line being drawn.
        assertTrue(count(173, 118, 80, 80, c -> r(c) > g(c) + 60 && b(c) > g(c)) > 500, "the ring, key and line");
        assertEquals(0F, MC.f_91074_.f_108618_.f_108567_, "held still");
        // The down input, 63 ticks into the sermon, is the gesture on the beat. Sermon's BOOSTED
        // map, keyed by her UUID, then records it.
        run("tick 63", "input down", "tick", "tick");
        Map<?, ?> boosted = Sight.at(Class.forName("com.alvevo.wrath.Sermon"), "BOOSTED");
        assertTrue(boosted.containsKey(DEV.m_20148_()), "the gesture on the beat boosts her");
        run("tick 80");
        String crowd = Sight.at(ClientConduct.class, "crowdText");
        // The crowd's line must be non-empty and must not show the mod's namespace.
        assertTrue(!crowd.isEmpty() && !crowd.contains("reauthwrath"), "the crowd asks: " + crowd);
        run("tick 215");
        // After 215 more ticks without an answer, over 100 pixels of one fixed colour fill the
        // same box.
        assertTrue(count(173, 118, 80, 80, c -> c == 0xFF6A5A66) > 100, "an unanswered line is lost");
    }

    @Test
    void shiftAndTheBecomeOneKeyTurnTheWheelToTheOtherColumn() throws Exception {
        int column = ClientInfuse.column();
        int hotbar = MC.f_91074_.m_150109_().selected;
        // Sneak held for one tick with a scroll of 1 moves the hotbar back by one with
        // wrap-around. For example, slot 0 becomes (0 + 8) % 9 = 8.
        run("input sneak", "scroll 1", "tick");
        assertEquals(column, ClientInfuse.column(), "shift alone scrolls the hotbar");
        assertEquals((hotbar + 8) % 9, MC.f_91074_.m_150109_().selected);
        // With sneak held for two ticks, a scroll of -1 flips the column to 1 - column and leaves
        // the hotbar where the previous step put it. Link's INFUSE_COLUMN map then holds the new
        // column under her UUID.
        run("input sneak 2", "scroll -1", "tick");
        assertEquals(1 - column, ClientInfuse.column());
        assertEquals((hotbar + 8) % 9, MC.f_91074_.m_150109_().selected, "the scroll is spent on the column");
        Map<?, ?> chosen = Sight.at(Class.forName("com.alvevo.wrath.Link"), "INFUSE_COLUMN");
        assertEquals(1 - column, chosen.get(DEV.m_20148_()), "and told to the server");
    }

    @Test
    void leavingTheWorldForgetsEverythingTheClientHeld() {
        // Builds every kind of client state before leaving: a mood, a link with marks, a sermon,
        // hallucination, eyes and a heartbeat.
        run("/summon villager 0.5 64 4 {NoAI:1b}", "/summon villager 2 64 5 {NoAI:1b}", "/wrath mood wrath 90",
                "tick 20", "/wrath cast link", "/wrath conduct", "/wrath hallucinate 30", "/wrath eyes 100 30", "tick 40");
        assertTrue(ClientWrath.hallucinating() && Arrays.stream(SiriusMark.sections()).sum() == 2, "marked");
        assertTrue(Sight.at(Heartbeat.class, "playing") != null, "a heartbeat");
        try {
            // After leave, each listed map must be empty, the sermon's line back at -1, waiting
            // false and no heartbeat playing.
            Game.host().leave();
            assertFalse(ClientWrath.known() || ClientWrath.hallucinating(), "mood and hallucination");
            assertEquals(-1, (int) Sight.at(ClientConduct.class, "line"), "the sermon");
            assertFalse(Sight.<Boolean>at(ClientConduct.class, "waiting"));
            for (var state : Map.of(SiriusMark.class, "MARKS", Strings.class, "STRINGS", RedEyes.class, "GLOWS",
                    Hallucinations.class, "STAND_INS", EmotionAudio.class, "SOURCES").entrySet()) {
                assertTrue(Sight.<Map<?, ?>>at(state.getKey(), state.getValue()).isEmpty(), state.getValue());
            }
            assertNull(Sight.at(Heartbeat.class, "playing"));
        } finally {
            // The finally block puts the same player back through placeNewPlayer, a local
            // connection and join. Later tests then still find a bearer, even if an assertion here
            // failed.
            Game.host().server.getPlayerList().placeNewPlayer(DEV);
            LocalConnection.open(DEV);
            MC.join(DEV);
        }
    }
}
