/*
 * Runs the host over many ticks to check the bearer's mood upkeep. Columns drain and love refills
 * at set rates, and suppression hides the mood from the client and pauses the drain. Damage, kills
 * and deaths feed set emotions, and nearby hostiles and dev.m_21153_(5f) feed fear each second. A
 * death near her at joy 80 lifts a mid-band fan. The class makes Dev a bearer once, and each test
 * starts from Scene.clear().
 */
package com.alvevo.wrath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.authcore.AuthData;
import com.alvevo.wrath.client.ClientWrath;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Wolf;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The mood's upkeep each tick, what the world feeds it, applause, and its sync to the client. */
class MoodUpkeepTest {

    private final ServerPlayer dev = Scene.dev();
    /**
     * Fetched when the test instance is built, and read directly by every assert in it.
     */
    private final MoodState mood = Mood.of(dev);

    @BeforeAll
    static void bearer() {
        Game.bearer();
    }

    @BeforeEach
    void clear() {
        Scene.clear();
    }

    @Test
    void theMoodDrainsLoveRefillsAndTheClientFollows() {
        Game.run("/wrath mood wrath 50", "/wrath love 40", "tick");
        float intensity = mood.intensity, love = mood.love;
        Game.run("tick 100");
        // 100 ticks drain 5 from wrath 50, so a full 100 column lasts 2000 ticks, 100 s at 20
        // ticks a second. Love gains 100·200/3600 ≈ 5.56.
        assertEquals(intensity - 5f, mood.intensity, 0.01f, "a full column drains in 100 s");
        assertEquals(love + 100 * 200f / 3600f, mood.love, 0.01f, "the reserve refills in 3 min");
        assertTrue(ClientWrath.known());
        assertEquals(mood.intensity, ClientWrath.intensity(), 0.5f);
        assertEquals(mood.love, ClientWrath.love(), 0.5f);

        // Hushed, her mood sleeps: the client's view clears, nothing drains; then it's back.
        AuthData.suppress(dev, 30);
        // After 20 ticks of the 30-long suppression, the client knows nothing and intensity has
        // moved at most 0.06. Twelve more ticks pass the 30, and the client is told again.
        Game.run("tick 20");
        assertFalse(ClientWrath.known());
        assertEquals(intensity - 5f, mood.intensity, 0.06f);
        Game.run("tick 12");
        assertTrue(ClientWrath.known());
    }

    @Test
    void hurtKillsAndDeathsFeedTheMood() {
        Game.run("/wrath mood wrath 20", "/damage @s 3", "tick");
        // Wrath 20 plus 3 damage at 4 wrath each gives 32.
        assertEquals(32f, mood.intensity, 0.1f, "3 damage feeds 12 wrath");

        Entity zombie = Scene.summon("zombie", 0.5, 1.5, "{Health:1f}");
        // Waits up to 40 ticks for dev.m_21188_() to become the zombie summoned 1 block off.
        for (int i = 0; i < 40 && dev.m_21188_() != zombie; i++) Game.run("tick");
        assertSame(zombie, dev.m_21188_(), "the zombie struck first");
        float joy = mood.intensityB;
        Game.run("tick 10");
        // One attack kills the zombie summoned with Health 1, and joy gains about 30.
        Scene.attack();
        assertEquals(joy + 30f, mood.intensityB, 1f, "killing one's attacker feeds 15 + 15 joy");

        Game.run("/wrath mood sorrow 10");
        Scene.summon("villager", 0.5, 8, "{NoAI:1b}");
        Scene.summon("villager", 0.5, 20, "{NoAI:1b}");
        Wolf pet = (Wolf) Scene.summon("wolf", 3, 0.5, "{NoAI:1b}");
        Scene.summon("wolf", -3, 0.5, "{NoAI:1b}");
        pet.setOwnerUUID(dev.m_20148_());
        // Sorrow 10, plus 15 for the villager 7.5 blocks off, plus 40 for her own wolf, gives 65.
        // The villager 19.5 off and the ownerless wolf add nothing.
        Game.run("/kill @e[type=villager]", "/kill @e[type=wolf]");
        assertSame(Emotion.SORROW, mood.selected);
        assertEquals(65f, mood.intensity, 0.01f, "a villager within 16: 15, her pet: 40");
    }

    @Test
    void dangerFeedsFearOnceASecond() {
        Game.run("/wrath mood fear 20", "tick");
        for (int i = 0; i < 4; i++) Scene.summon("zombie", -3 + 2 * i, 6, "{NoAI:1b}");
        float fear = mood.intensity;
        Game.run("tick 40");
        // Forty ticks are two seconds: four zombies within 10 add 3 each second for +6, and the
        // drain takes 2.
        assertEquals(fear + 6f - 2f, mood.intensity, 0.01f, "four hostiles within 10 feed 3 a second");
        Game.run("/kill @e[type=zombie,limit=1,sort=nearest]", "tick");
        fear = mood.intensity;
        dev.m_21153_(5f);
        Game.run("tick 40");
        // Three zombies add nothing, so only the dev.m_21153_(5f) rule feeds fear: 5 a second for
        // two seconds, less 2.
        assertEquals(fear + 10f - 2f, mood.intensity, 0.01f, "three don't; health under 30% feeds 5");
    }

    @Test
    void aDeathNearAJoyfulBearerSetsHerFansApplauding() {
        LivingEntity fan = (LivingEntity) Scene.summon("zombie", 0.5, 100, "");
        // The fan is 99.5 blocks away, yet it still falls in the mid band at joy 80.
        Game.run("/wrath mood joy 80", "/wrath cast link", "tick 25");
        assertEquals(Resonance.Band.MID, Resonance.of(fan).band());
        // The death at joy 79 must not lift the fan above 64.1 and the one at 80 must, so 80 is
        // the threshold. Twenty ticks between rounds give the first round time to settle.
        for (int joy = 79; joy <= 80; joy++) {
            Scene.summon("pig", 3, 3, "{NoAI:1b}");
            Game.run("/wrath mood joy " + joy, "/kill @e[type=pig]", "tick");
            assertEquals(joy == 80, fan.m_20186_() > 64.1, "applause at " + joy);
            Game.run("tick 20");
        }
    }
}
