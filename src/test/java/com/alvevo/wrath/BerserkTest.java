/*
 * Checks four things: a Wrath lapse starts a berserk episode that warns, forces swings at the
 * nearest mob and ends; the command starts one without a lapse; a lapse of any other authority, or
 * one with BERSERK off, does nothing; madness stage 2 brings omens that feed wrath. Madness is
 * raised through a test-only authority that is registered once before the bearer is set.
 */
package com.alvevo.wrath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.authcore.Abilities;
import com.alvevo.authcore.AuthData;
import com.alvevo.authcore.api.Ability;
import com.alvevo.authcore.api.Authority;
import com.alvevo.authcore.api.AuthorityLapseEvent;
import com.alvevo.authcore.api.AuthorityRegistry;
import com.alvevo.authcore.api.Variant;
import com.alvevo.wrath.client.ClientWrath;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Random;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * An authority lapse sets off a berserk episode, and madness stage 2 brings omens. Wrath costs no
 * madness, so nothing a host can type raises it: another authority that costs one point a use stands in.
 */
class BerserkTest {

    private static final ResourceLocation MAD = new ResourceLocation("reauthtest", "mad");
    /**
     * Both callbacks do nothing, so charging this ability only adds its madness cost.
     */
    private static final Ability USE = Ability.selfCharged(MAD, "mad", 0, 1, (p, t) -> { }, (p, t) -> { });
    private static final Authority OTHER = Authority.builder(MAD, "mad").madnessPerUse(1)
            .variants(Variant.of(MAD, "mad", 1, List.of(USE))).build();

    private final ServerPlayer dev = Scene.dev();
    private final MoodState mood = Mood.of(dev);

    @BeforeAll
    static void bearer() {
        AuthorityRegistry.register(OTHER);
        Game.bearer();
    }

    @BeforeEach
    void clear() {
        Scene.clear();
    }

    /**
     * Charges the difference from the current madness, so madness(80) after madness(60) adds 20
     * uses.
     */
    private void madness(int to) {
        Abilities.charge(dev, USE, 0, to - AuthData.getMadness(dev));
    }

    @Test
    void aLapseWarnsThenRagesAtTheNearestAndEnds() {
        // Far enough that her client, walked at it, can't reach it before the first forced swing.
        LivingEntity zombie = (LivingEntity) Scene.summon("zombie", 0.5, 12, "{NoAI:1b}");
        // This zombie, at 3,15, is farther away, so the one at 0.5,12 is the one she rages at.
        Scene.summon("zombie", 3, 15, "{NoAI:1b}");
        // Madness 100 sets off the lapse; within a tick the mood locks on WRATH and the client
        // shows its warning.
        madness(100);
        Game.run("tick");
        assertTrue(Berserk.active(dev), "the core's lapse started an episode");
        assertTrue(mood.locked);
        assertSame(Emotion.WRATH, mood.selected);
        assertTrue(ClientWrath.warning());

        // Eighty ticks in, the warning has become rage at the near zombie, and wrath is full at
        // 100.
        Game.run("tick 80");
        assertTrue(ClientWrath.raging());
        assertEquals(zombie.m_19879_(), ClientWrath.berserkTarget());
        assertTrue(zombie.m_21223_() < 20f, "she is made to swing at it");
        assertEquals(100f, mood.intensity);

        // Three hundred ticks later the episode is over and the lock released.
        Game.run("tick 300");
        assertFalse(Berserk.active(dev));
        assertFalse(mood.locked);
        assertFalse(ClientWrath.raging());
    }

    @Test
    void theCommandTakesAPlayerWithoutWrathToo() {
        // Far from Dev, so the zombie beside him is the nearest he can see.
        ServerPlayer ann = Scene.join("Ann", 60.5, 0.5);
        LivingEntity zombie = (LivingEntity) Scene.summon("zombie", 60.5, 4, "{NoAI:1b}");
        // Runs the command from Ann's own source, with no lapse and no Wrath.
        Game.host().server.getCommands().performPrefixedCommand(ann.createCommandSourceStack(), "wrath berserk");
        Game.run("tick 80");
        assertTrue(Berserk.active(ann), "no lapse, no Wrath, and the episode still runs");
        assertTrue(zombie.m_21223_() < 20f, "he is made to swing at it");
        Game.run("tick 300");
        assertFalse(Berserk.active(ann), "and it ends, so a later /wrath berserk starts anew");
    }

    @Test
    void onlyAWrathLapseWithBerserkOnCounts() {
        // A lapse of the test authority is ignored, and so is a Wrath lapse while BERSERK is off.
        // BERSERK is back on before the tick, so only the posts made earlier decide.
        MinecraftForge.EVENT_BUS.post(new AuthorityLapseEvent(dev, OTHER));
        WrathTuning.BERSERK.set(false);
        MinecraftForge.EVENT_BUS.post(new AuthorityLapseEvent(dev, AuthorityRegistry.get(WrathAuthority.WRATH)));
        WrathTuning.BERSERK.set(true);
        Game.run("tick");
        assertFalse(Berserk.active(dev));
        assertFalse(mood.locked);
    }

    @Test
    void omensComeAtMadnessStageTwoOnly() throws Exception {
        // Swaps Entity's private random field for one whose m_188503_ returns 0 for bound 1200;
        // the finally block puts the real one back for later tests.
        Field dice = Entity.class.getDeclaredField("random");
        dice.setAccessible(true);
        Object fair = dice.get(dev);
        // The omen's one-in-1200 roll comes up every time.
        dice.set(dev, new RandomSource(new Random(1)) {
            @Override
            public int m_188503_(int bound) {
                return bound == 1200 ? 0 : super.m_188503_(bound);
            }
        });
        try {
            // Madness 60 is stage two, so within 20 ticks an omen lifts wrath from 10 to about 70.
            // At 80, stage three, no omen comes and wrath stays near 10, asserted as 9.
            madness(60);
            Game.run("/wrath mood wrath 10", "tick 20");
            assertEquals(70f, mood.intensity, 1.1f, "an omen feeds 60 wrath");
            assertTrue(ClientWrath.hallucinating());
            madness(80);
            Game.run("/wrath mood wrath 10", "tick 20");
            assertEquals(9f, mood.intensity, 0.01f, "none at stage 3");
        } finally {
            dice.set(dev, fair);
        }
    }
}
