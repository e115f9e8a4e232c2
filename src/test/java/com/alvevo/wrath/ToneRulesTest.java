/*
 * Checks how the bearer's mood, heard by linked mobs at a given distance, scales their blows and
 * heals and decides which targets they may take. Each test builds a fresh scene: a zombie close to
 * the player, a husk moved to z 20 after linking, and a villager as the victim. The mood helper
 * switches emotion at strength 0 and waits 11 ticks so the new tone reaches the mobs before the
 * next check.
 */
package com.alvevo.wrath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The tones scale blows and heals; tones, chords and holds keep mobs off their targets. */
class ToneRulesTest {

    private final ServerPlayer dev = Scene.dev();
    private Mob near, mid;
    private LivingEntity villager;

    @BeforeAll
    static void bearer() {
        Game.bearer();
    }

    /** A zombie near her and a husk in the middle band of an empty mood's 40-block field, both linked. */
    @BeforeEach
    void link() {
        Scene.clear();
        near = (Mob) Scene.summon("zombie", 0.5, 5, "{NoAI:1b}");
        mid = (Mob) Scene.summon("husk", 3, 6, "{NoAI:1b}");
        // Linking at close range and only then moving the husk out keeps both mobs in the link.
        // The villager is summoned afterwards, so it stays outside it.
        Game.run("/wrath mood joy 0", "tick 20", "/wrath cast link", "/tp @e[type=husk] 0.5 64 20", "tick 21");
        villager = (LivingEntity) Scene.summon("villager", 3, 12, "{NoAI:1b}");
    }

    private void mood(String emotion) {
        Game.run("/wrath mood " + emotion + " 0", "tick 11");
    }

    @Test
    void tonesScaleTheBlowsAndHealsOfWhoHearsThem() {
        near.doHurtTarget(villager);
        assertEquals(20f, villager.m_21223_(), "near joy stops the blow");
        Game.run("tick 11");
        mid.doHurtTarget(villager);
        // Worked numbers: the villager starts at 20 and the blow these assertions imply is 3. Mid
        // joy takes 3 × 0.5 = 1.5, near wrath 3 × 1.3 = 3.9, and mid wrath 3 × 1.15 = 3.45.
        assertEquals(20f - 1.5f, villager.m_21223_(), 1e-4f, "mid joy halves it");

        mood("wrath");
        near.doHurtTarget(villager);
        assertEquals(18.5f - 3.9f, villager.m_21223_(), 1e-4f, "near wrath adds 30%");
        // A command-issued 2 damage with no attacker still gains wrath's 30%, so the zombie loses
        // 2.6.
        Game.run("/damage @e[type=zombie,limit=1] 2");
        assertEquals(20f - 2.6f, near.m_21223_(), 1e-4f, "and to a blow from no one");
        mood("sorrow");
        // Under near sorrow a heal of 1 is refused, while a heal of 2 goes through in full, taking
        // 17.4 to 19.4.
        near.m_5634_(1f);
        assertEquals(17.4f, near.m_21223_(), 1e-4f, "near sorrow refuses a small heal");
        near.m_5634_(2f);
        assertEquals(19.4f, near.m_21223_(), 1e-4f);

        // Moving the zombie to z 20 puts it in the middle band too. There wrath adds half as much,
        // and sorrow no longer blocks the 0.5 heal.
        Game.run("/tp @e[type=zombie] 0.5 64 20");
        mood("wrath");
        near.doHurtTarget(villager);
        assertEquals(14.6f - 3.45f, villager.m_21223_(), 1e-4f, "mid wrath adds 15%");
        mood("sorrow");
        near.m_5634_(0.5f);
        assertEquals(19.9f, near.m_21223_(), 1e-4f, "further out sorrow lets it heal");
    }

    @Test
    void tonesChordsAndHoldsKeepMobsOffTheirTargets() {
        near.m_6710_(villager);
        mid.m_6710_(villager);
        // The same m_6710_ call is refused for the near zombie but kept for the husk in the middle
        // band.
        assertNull(near.m_5448_(), "near joy takes no target");
        assertSame(villager, mid.m_5448_());
        mid.m_6710_(near);
        assertSame(villager, mid.m_5448_(), "a joyful member spares the others");
        mid.m_6710_(null);
        // Clearing with null is always accepted, whatever the tone.
        assertNull(mid.m_5448_(), "a target is always dropped");

        mood("fear");
        near.m_6710_(dev);
        assertNull(near.m_5448_(), "fear keeps them off her");
        near.m_6710_(villager);
        assertSame(villager, near.m_5448_());

        // Wrath in column A and joy poured into B make a seventh: the joyful part may turn on the others.
        Game.run("/tp @e[type=husk] 0.5 64 70", "/wrath mood wrath 20", "key 1 30", "tick 10");
        // The husk is moved to z 70 and joy is poured into column B with key 1 for 30 ticks, which
        // yields SEVENTH. Only under that chord may the husk take the linked zombie as its target.
        assertSame(Chord.SEVENTH, ChordPlay.chord(dev));
        mid.m_6710_(near);
        assertSame(near, mid.m_5448_());

        Game.run("/wrath cast cut");
        // A fresh zombie 2.5 blocks ahead is held by key 3. While it is held, neither m_6710_ nor
        // doHurtTarget has any effect on the villager.
        Mob held = (Mob) Scene.summon("zombie", 0.5, 2.5, "{NoAI:1b}");
        Game.run("key 3", "tick 3");
        held.m_6710_(villager);
        held.doHurtTarget(villager);
        assertNull(held.m_5448_(), "one held heart to heart takes no target");
        assertEquals(20f, villager.m_21223_(), "and strikes nobody");
        // Killing the held zombie keeps it from carrying into the next test's scene.
        Game.run("/kill @e[type=zombie]", "tick 3");
    }
}
