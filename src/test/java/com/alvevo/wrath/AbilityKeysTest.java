/*
 * Drives the six ability slot keys through the shared example host and checks the state they
 * leave: the mood columns set by Polarize and Harmony, the link from Become One and Vicious
 * Circle, Heart to Heart's grab and stun, and the Sermon with its finale. Each test starts from
 * fresh, which resets the world and mood. It then feeds host input lines to Game.run and searches
 * the returned text for action bar, sound and magic messages. As in ExampleHost.key, "key s n"
 * holds the slot for n ticks and then releases it; an "input" key stays down only through the next
 * tick.
 */
package com.alvevo.wrath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The six ability keys, pressed through the authority core's slots (Z X C V B N). */
class AbilityKeysTest {

    private final ServerPlayer me = Game.host().player;

    @BeforeEach
    void fresh() {
        Game.bearer();
        // Cuts any link, kills every non-player and puts her at 0.5 64 0.5 with yaw 0 and pitch 0,
        // looking along +z, so mobs summoned at positive z stand straight ahead of her.
        Game.run("/wrath cast cut", "/kill @e[type=!player]", "/tp @s 0.5 64 0.5 0 0", "tick 4");
        Mood.forget(me);
        // Runs after Mood.forget, so wrath 0 and love 100 are the starting values for every test.
        Game.run("/wrath mood wrath 0", "/wrath love 100");
    }

    private static LivingEntity one(String type) {
        // Each test summons at most one mob of a type, so the first match is the one it summoned.
        return (LivingEntity) Game.all(type).get(0);
    }

    private Set<UUID> linked() {
        return Link.members(me);
    }

    @Test
    void polarizeTapsCycleColumnAAndHarmonyHoldPoursColumnB() {
        // "key 0" taps column A to JOY and "key 1" taps column B to FEAR; the "tick 4" lines keep
        // the two presses apart.
        Game.run("key 0", "tick 4", "key 1", "tick 4");
        MoodState mood = Mood.of(me);
        assertSame(Emotion.JOY, mood.selected);
        assertSame(Emotion.FEAR, mood.selectedB);
        // Thirty ticks is a hold, not a tap, so it locks the mood and pours love into column B.
        // The check two lines down asserts love plus B still equals LOVE_MAX.
        Game.run("key 1 30");
        assertTrue(mood.locked, "the hold locks the mood");
        assertTrue(mood.intensityB > 15, "love poured into B: " + mood.intensityB);
        assertEquals(0f, mood.intensity);
        assertEquals(MoodState.LOVE_MAX, mood.love + mood.intensityB, 0.01f, "love moved 1:1");
        Game.run("tick 4");
        assertFalse(mood.locked, "the release unlocks");
        assertSame(Emotion.FEAR, mood.selectedB, "a hold doesn't cycle");
    }

    @Test
    void becomeOneBindsTheAimedThoseAroundItAndThoseWatching() {
        // The husk stands 3 and 6 blocks off the zombie, about 6.7 away; the villager is 10 blocks
        // behind her.
        Game.run("tick 121", "/summon zombie 0.5 64 6.5 {NoAI:1b}", "/summon husk 3.5 64 12.5 {NoAI:1b}",
                "/summon villager 0.5 64 -9.5 {NoAI:1b}", "/summon pig 20.5 64 20.5 {NoAI:1b}", "tick 20");
        // The husk stands within 10 blocks of the aimed zombie, the villager looks at her, the pig is neither.
        String out = Game.run("key 2", "tick 4");
        assertTrue(out.contains("[sound] play reauthwrath:sirius.clap"), out);
        assertEquals(Set.of(one("zombie").m_20148_(), one("husk").m_20148_(), one("villager").m_20148_()), linked());
        // Pitch -60 tilts her view up, so nothing is aimed, and the second press falls inside the
        // cooldown.
        out = Game.run("/tp @s 0.5 64 0.5 0 -60", "key 2", "tick 4");
        assertTrue(out.contains("[action bar] Become One is not ready yet."), out);
    }

    @Test
    void aPressHeldSevenTicksPastItIsATapAndEightIsAHold() {
        MoodState mood = Mood.of(me);
        // The hold boundary: "key 0 8" holds 8 host ticks, which the messages count as 7, so it is
        // a tap and cycles to JOY. "key 0 9" counts as 8, a hold, and locks the mood.
        Game.run("key 0 8", "tick 4");
        assertSame(Emotion.JOY, mood.selected, "7 ticks: a tap");
        Game.run("key 0 9", "tick");
        assertTrue(mood.locked, "8 ticks: a hold");
        // Once the key is released the lock clears and JOY stays, because a hold doesn't cycle.
        Game.run("tick 4");
        assertSame(Emotion.JOY, mood.selected);
        assertFalse(mood.locked);
        assertTrue(Game.run("key 5 9", "tick 4").contains("[action bar] You are not preaching."));
        Game.run("/summon zombie 0.5 64 6.5 {NoAI:1b}", "tick 20", "/wrath cast link", "/tp @s 0.5 64 0.5 0 -60");
        // The command has just cast Become One, so a tap recasts and meets the cooldown, while a
        // hold steps her into the link.
        assertTrue(Game.run("key 2 8", "tick 4").contains("not ready yet"), "7 ticks: a tap, so a cast, still cooling");
        assertTrue(Game.run("key 2 9", "tick 4").contains("[action bar] You join the link."));
        assertTrue(linked().contains(me.m_20148_()));
    }

    @Test
    void becomeOneHoldsTheBearerInLetsAMemberGoAndInfusesWhenSneaking() {
        Game.run("tick 121", "/tp @s 0.5 64 0.5 0 -60");
        assertTrue(Game.run("key 2", "tick 4").contains("[action bar] Nobody to link."));
        // Facing +z she aims at the zombie, and the 12-tick hold brings her in as well; the husk
        // behind her at -6.5 stays out.
        Game.run("/summon zombie 0.5 64 6.5 {NoAI:1b}", "/summon husk 0.5 64 -6.5 {NoAI:1b,Rotation:[90f,0f]}",
                "/tp @s 0.5 64 0.5 0 0", "tick 20", "key 2 12", "tick 4");
        LivingEntity zombie = one("zombie"), husk = one("husk");
        assertEquals(Set.of(zombie.m_20148_(), me.m_20148_()), linked(), "an empty cast cost no cooldown");
        // A tap at the aimed member that is already linked lets it go.
        Game.run("key 2", "tick 4");
        assertFalse(linked().contains(zombie.m_20148_()), "a tap lets the aimed member go");
        // Yaw 180 turns her to the husk. ExampleHost.tick releases held input keys only at its
        // end, so sneak is still down during the tick "key 2" runs, and the press becomes a sorrow
        // infusion.
        Game.run("/tp @s 0.5 64 0.5 180 0", "/wrath mood sorrow 20", "input sneak", "key 2", "tick 4");
        assertSame(Emotion.SORROW, Link.voice(me, husk));
        assertEquals(190f, Mood.of(me).love, 0.5f);
        // With the immunity flag set, the next infusion reports that the husk feels nothing.
        husk.getPersistentData().m_128379_("reauthcoreImmune_emotion", true);
        assertTrue(Game.run("input sneak", "key 2", "tick 4").contains("[clash] It feels nothing."));
        // Love 4 is too little for an infusion, so aiming ahead again only brings the refusal.
        Game.run("/wrath love 4");
        assertTrue(Game.run("/tp @s 0.5 64 0.5 0 0", "input sneak", "key 2", "tick 4")
                .contains("[action bar] Not enough love to give."));
        assertFalse(linked().contains(zombie.m_20148_()));
    }

    @Test
    void heartToHeartGrabsPoursTheMoodAndLeavesItsAftermath() {
        Game.run("/summon zombie 0.5 64 2.5 {NoAI:1b}", "/wrath mood love 50", "key 3", "tick 4");
        // A 1.95-high zombie is held 0.9 + 0.3 ahead, 0.55 of its height below her eyes.
        LivingEntity zombie = one("zombie");
        assertTrue(HeartToHeart.isHolding(me));
        // Facing +z from z 0.5: 0.5 + 0.9 + 0.3 = 1.7.
        assertEquals(1.7, zombie.m_20189_(), 1e-3, "held before her");
        // 1.95 x 0.55 = 1.0725 below her eye height.
        assertEquals(me.m_20188_() - 1.95 * 0.55, zombie.m_20186_(), 1e-3, "at her chest");
        Game.run("key 3", "tick 24"); // the second press pours; 20 ticks later, the overload
        assertFalse(HeartToHeart.isHolding(me));
        assertTrue(HeartToHeart.controls(zombie), "stunned");
        assertEquals(0f, Mood.of(me).intensity, "the mood is spent");
        // Seventy ticks covers the whole stun; after it, devotion is what remains.
        Game.run("tick 70"); // the stun: 40 + 60 x strength 0.5
        assertFalse(HeartToHeart.controls(zombie));
        assertTrue(HeartToHeart.devotedTo(zombie, me), "love leaves it devoted");
    }

    @Test
    void heartToHeartLetsGoOnSneakingAndCutsEveryLinkOnAHold() {
        // Sneaking through the second press lets the zombie go without pouring.
        Game.run("/summon zombie 0.5 64 2.5 {NoAI:1b}", "key 3", "tick 4", "input sneak", "key 3", "tick 4");
        assertFalse(HeartToHeart.isHolding(me));
        // Ten ticks is past the hold boundary, so the press cuts the link to the husk.
        Game.run("/summon husk 0.5 64 6.5 {NoAI:1b}", "tick 20", "/wrath cast link", "key 3 10", "tick 4");
        assertTrue(linked().isEmpty(), "a long hold cuts every link");
    }

    @Test
    void viciousCirclePassesTheLinkFromOneToTheNext() {
        // At strength 0.4 each passes it 13 blocks on; they stand 12 apart, the pig 20 further.
        Game.run("tick 901", "/wrath mood wrath 40", "/summon zombie 0.5 64 6.5 {NoAI:1b}",
                "/summon husk 0.5 64 18.5 {NoAI:1b}", "/summon skeleton 0.5 64 30.5 {NoAI:1b}",
                "/summon pig 0.5 64 50.5 {NoAI:1b}", "tick 20", "/wrath cast link");
        assertEquals(1, linked().size());
        // With a reach of 13: zombie 6.5 to husk 18.5 is 12, husk to skeleton 30.5 is 12, skeleton
        // to pig 50.5 is 20, so the circle catches three.
        String out = Game.run("key 4", "tick 4");
        assertTrue(out.contains("[action bar] The circle caught 3."), out);
        assertTrue(linked().containsAll(Set.of(one("husk").m_20148_(), one("skeleton").m_20148_())));
        assertFalse(linked().contains(one("pig").m_20148_()));
        assertTrue(Game.run("key 4", "tick 4").contains("[action bar] Vicious Circle is not ready yet."));
    }

    @Test
    void viciousCircleCatchesNewcomersUntilItLapsesAndAHoldStepsTheBearerIn() {
        // The circle comes from a command; the husk summoned after it is linked within 4 ticks.
        Game.run("/summon zombie 0.5 64 6.5 {NoAI:1b}", "tick 20", "/wrath cast link", "/wrath cast circle",
                "/summon husk 3.5 64 8.5 {NoAI:1b}", "tick 4");
        assertTrue(linked().contains(one("husk").m_20148_()), "caught walking in");
        // After 160 ticks the circle no longer catches a newcomer.
        Game.run("tick 160", "/summon skeleton 3.5 64 4.5 {NoAI:1b}", "tick 4");
        assertFalse(linked().contains(one("skeleton").m_20148_()), "the circle has lapsed");
        assertTrue(Game.run("key 4 10", "tick 4").contains("[action bar] You join the link."));
        assertTrue(linked().contains(me.m_20148_()));
    }

    @Test
    void sermonPinsItsAudienceTheCrowdAnswersAndALineOnTheBeatFeedsHer() {
        Game.run("/summon zombie 0.5 64 6.5 {NoAI:1b}", "tick 20", "/wrath cast link");
        // One linked zombie is too few listeners; adding the villager makes two.
        assertTrue(Game.run("key 5", "tick 4").contains("[action bar] You need at least two linked listeners."));
        Game.run("/summon villager 3.5 64 8.5 {NoAI:1b}", "tick 20", "/wrath cast link");
        String out = Game.run("key 5", "tick 3");
        assertTrue(out.contains("[sound] play reauthwrath:sirius.conduct_00"), out);
        LivingEntity villager = one("villager");
        assertTrue(Sermon.entranced(one("zombie")) && Sermon.entranced(villager));
        // The tp moves the villager 3 blocks along x, yet one tick later it is back at 3.5.
        Game.run("/tp @e[type=villager,limit=1] 6.5 64 8.5", "tick");
        assertEquals(3.5, villager.m_20185_(), 1e-9, "pinned to its place");
        out = Game.run("tick 200");
        // The (?s) flag lets the dots match across the line breaks in the output.
        assertTrue(out.matches("(?s).*\\[sound\\] play minecraft:entity\\.(zombie|villager)\\.ambient.*"), "the crowd asks: " + out);
        Game.run("tick 110"); // line 0 (150), the crowd (60), then line 1's beat at 104
        float floor = Mood.of(me).intensity;
        Game.run("input up", "tick 2");
        assertTrue(Mood.of(me).intensity > floor + 8, "line 1 on the beat feeds intensity: " + floor);
    }

    @Test
    void sermonFinaleTakesTheCreatureTurnedToOnTheWheelOutOfThePocketLiftsItAndDropsItToItsDeath() {
        // Pitch 35 puts the pig 2 blocks ahead inside pocket's 3-block crosshair reach. Each
        // pocket saves the entity into remagic_pocket_mobs and removes it from the world: first
        // the pig, then the cow.
        Game.run("/tp @s 0.5 64 0.5 0 35", "/summon pig 0.5 64 2.5", "tick", "pocket", "/summon cow 0.5 64 2.5",
                "tick", "pocket", "/tp @s 0.5 64 0.5 0 0", "/summon zombie 0.5 64 6.5 {NoAI:1b}",
                "/summon villager 3.5 64 8.5 {NoAI:1b}", "tick 20", "/wrath cast link", "/wrath conduct finale 0");
        // The Sermon key held past the tap opens the pocket's wheel; the wheel turns to the cow, then the key goes.
        for (int i = 0; i < 12; i++) {
            // Each input holds slot 5 for one tick, so twelve of these keep the Sermon key down
            // past the tap and the wheel opens.
            Game.run("input 5", "tick");
        }
        // The scroll turns the wheel one step while slot 5 is held for one more tick; the ticks
        // after that run with the key released.
        String out = Game.run("input 5", "scroll 1", "input 5", "tick", "tick", "tick 50");
        assertTrue(out.contains("[magic] Cow comes out of Dev's pocket"), out);
        assertEquals(1, me.getPersistentData().m_128437_("remagic_pocket_mobs", 10).size(), "the pig stays in");
        LivingEntity cow = one("cow");
        double top = 0;
        // Steps one tick at a time, at most 200, and keeps the cow's highest y until it dies.
        for (int i = 0; i < 200 && cow.m_6084_(); i++) {
            Game.run("tick");
            top = Math.max(top, cow.m_20186_());
        }
        // 64 + 16 = 80, sixteen above the ground it stood on.
        assertTrue(top >= 64 + 16, "lifted to its lethal height: " + top);
        assertFalse(cow.m_6084_(), "and dead of the fall at " + cow.m_20186_());
    }
}
