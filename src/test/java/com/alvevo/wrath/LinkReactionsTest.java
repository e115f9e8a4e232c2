/*
 * Exercises what linked members share (damage, heals and death), which band and tone the resonance
 * gives each member by distance, and which chord the mood's two columns form. Each test starts
 * from fresh(), then summons NoAI mobs at fixed spots, turns Dev toward them and casts link or
 * hostages. After that it reads the members' values and effects. Players added with join() are
 * removed in finally blocks, so a failing assert leaves no extra player on the shared server.
 */
package com.alvevo.wrath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** What a link's members share, the tones the mood casts over them, and the chords they sing. */
class LinkReactionsTest {

    /**
     * Game.host() is static and shared by the class, so this is the same player in every test.
     */
    private final ServerPlayer me = Game.host().player;

    /**
     * Runs before each test so none inherits links, mobs, position or mood. Cut ends the link, the
     * kill clears every non-player, Mood.forget runs on her, and the commands then set wrath 0 and
     * love 100.
     */
    @BeforeEach
    void fresh() {
        Game.bearer();
        Game.run("/wrath cast cut", "/kill @e[type=!player]", "/tp @s 0.5 64 0.5 0 0", "tick 4");
        Mood.forget(me);
        me.m_21153_(20f);
        Game.run("/wrath mood wrath 0", "/wrath love 100");
    }

    /**
     * Takes the first of Game.all, which sorts nearest to the host's player first, so with several
     * of a type it is the nearest. With none alive, get(0) throws.
     */
    private static LivingEntity one(String type) {
        return (LivingEntity) Game.all(type).get(0);
    }

    /** Fills column B (joy) with love by holding Harmony. */
    private static void pourB(int ticks) {
        // The key is held for ticks + 9, so pourB(40) holds key 1 for 49 ticks before 4 more run.
        Game.run("key 1 " + (ticks + 9), "tick 4");
    }

    @Test
    void linkSharesDamageAndDeath() {
        // Joy, not wrath, so no wrath tone adds to the hits.
        Game.run("/wrath mood joy 0", "/summon zombie 0.5 64 6.5 {NoAI:1b}", "/summon husk 3.5 64 6.5 {NoAI:1b}",
                "/summon chicken -2.5 64 6.5 {NoAI:1b}", "/summon iron_golem 0.5 64 10.5 {NoAI:1b}",
                "/summon pig 20.5 64 20.5 {NoAI:1b}", "tick 20", "/wrath cast link",
                "/damage @e[type=pig,limit=1] 3", "/damage @e[type=zombie,limit=1] 3");
        // The cast links the zombie, husk, chicken and golem in front of her, but not the pig at
        // 20.5,20.5. The pig's 3 reaches no one, while the zombie's 3 is copied to each member: 20
        // − 3 = 17 and 100 − 3 = 97.
        LivingEntity zombie = one("zombie"), husk = one("husk"), golem = one("iron_golem");
        assertEquals(17f, zombie.m_21223_());
        assertEquals(17f, husk.m_21223_(), "the hit is shared");
        assertEquals(97f, golem.m_21223_(), "and the pig, not linked, shares nothing");
        // The chicken (4 health) dies of its next hit; the golem, with 96 left, dies of the death.
        Game.run("tick 20", "/damage @e[type=chicken,limit=1] 1");
        // Death travels the link as well: the golem and the husk both still read above zero when
        // the chicken dies.
        assertFalse(golem.m_6084_(), "the chicken's death takes the golem with it");
        assertFalse(husk.m_6084_());
    }

    @Test
    void aHealSpreadsUnderAMajorChordBoostedByItsPower() {
        Game.run("/wrath mood love 40");
        pourB(40);
        Game.run("/summon zombie 0.5 64 6.5 {NoAI:1b}", "/summon husk 3.5 64 6.5 {NoAI:1b}",
                "tick 20", "/wrath cast link", "/damage @e[type=zombie,limit=1] 10", "tick 5");
        LivingEntity zombie = one("zombie"), husk = one("husk");
        assertSame(Chord.MAJOR, ChordPlay.chord(me));
        // Love 40 plus a 40-tick Harmony pour gives MAJOR. The expected heal 4·(1 + p) is built
        // from the live power p, so only the relation is checked. For example, p = 0.5 turns 4
        // into 6.
        float p = ChordPlay.power(me), healed = 4f * (1 + p);
        zombie.m_5634_(4f);
        // The zombie sits at 10 after its 10-point hit, so it should read 10 plus the boosted
        // heal, 16 in the p = 0.5 case.
        assertEquals(10f + healed, zombie.m_21223_(), 1e-4, "a major chord boosts the heal by its power");
        // The husk shared the same 10-point hit, so anything above 10 spread to it. With p = 0.5
        // and healed 6, the check asks for at least 1.5 and under 6.
        float shared = husk.m_21223_() - 10f;
        // (scale - 1) * 0.5 of the heal is shared; the husk's own heal event scales it once more (see the report).
        assertTrue(shared >= healed * p * 0.5f - 1e-4 && shared < healed, "shared " + shared);
    }

    /**
     * Places a new player on the overworld and teleports it with the given coordinates and facing.
     * Callers must remove it themselves.
     */
    private static ServerPlayer join(String name, String at) {
        ServerPlayer p = new ServerPlayer(Game.host().server, Game.host().server.overworld(), name);
        Game.host().server.getPlayerList().placeNewPlayer(p);
        Game.run("/tp " + name + " " + at);
        return p;
    }

    @Test
    void aSharedWoundSpreadsOneLevelUnmodifiedFeedsNothingAndSparesTheBlessed() {
        // She and the zombie's neighbours are linked; Sirius links the husk and the skeleton, 8 blocks apart.
        Game.run("/summon zombie 0.5 64 6.5 {NoAI:1b,Rotation:[90f,0f]}", "/summon chicken 2.5 64 6.5 {NoAI:1b}",
                "/summon husk 0.5 64 14.5 {NoAI:1b,Rotation:[90f,0f]}",
                "/summon skeleton 0.5 64 22.5 {NoAI:1b,Rotation:[90f,0f]}", "tick 20", "/wrath cast hostages");
        ServerPlayer sirius = join("Sirius", "0.5 64 30.5 180 0");
        try {
            // Gives Sirius Wrath at 100 and binds it, as Game.bearer does for the host's player by
            // command, so Sirius can link too.
            com.alvevo.authcore.Compatibility.shift(sirius, WrathAuthority.WRATH, 100);
            Game.run("/auth bind Sirius reauthwrath:wrath", "tick 20");
            // The husk must sit in both links here, since the rule checked below is that a shared
            // wound crosses only one of them.
            WrathAuthority.becomeOne().press(sirius);
            Game.run("tick 4");
            assertTrue(Link.members(sirius).contains(one("husk").m_20148_()), "the husk is in both links");
            Game.run("/damage @e[type=zombie,limit=1] 2");
            // The zombie's near wrath tone makes the hit 2.6; the husk's own (mid) tone doesn't add to it.
            assertEquals(17.4f, one("husk").m_21223_(), 1e-4);
            // She shares the zombie's hit the same way: 20 − 2.6 = 17.4.
            assertEquals(17.4f, me.m_21223_(), 1e-4);
            // The skeleton is only in Sirius's link. The wound reached the husk through hers and
            // stops there.
            assertEquals(20f, one("skeleton").m_21223_(), "the husk's shared wound goes no further");
            // Intensity stays at fresh's 0 though she took 2.6, unlike the direct /damage on her
            // in MoodUpkeepTest, which feeds wrath.
            assertEquals(0f, Mood.of(me).intensity, "a shared wound feeds no wrath");
        } finally {
            Game.host().server.getPlayerList().remove(sirius);
        }
        // The flag is cleared in finally so it can't reach later tests through the shared player.
        me.getPersistentData().m_128379_("reauthcoreBlessed", true);
        try {
            // The chicken, already down 2.6 from the shared hit, dies of 2 more.
            Game.run("tick 20", "/damage @e[type=chicken,limit=1] 2");
            assertTrue(Game.all("husk").isEmpty(), "the chicken's death takes the link with it");
            assertTrue(me.m_6084_(), "but not a blessed player");
        } finally {
            me.getPersistentData().m_128379_("reauthcoreBlessed", false);
        }
    }

    @Test
    void resonanceCastsTheMoodOverEachMemberByItsBand() {
        ServerPlayer ally = join("Ally", "-3.5 64 6.5");
        try {
            // Both columns sorrow, so both parts sing it; reach about 66: near up to 22, mid up to 44.
            Game.run("/wrath mood sorrow 10", "key 1", "tick 4", "key 1", "tick 4", "key 1 19", "tick 4",
                    "/summon zombie 0.5 64 6.5 {NoAI:1b}", "/summon husk 0.5 64 -29.5 {NoAI:1b}",
                    "/summon skeleton 50.5 64 0.5 {NoAI:1b}", "tick 20", "/wrath cast link",
                    "/tp @s 0.5 64 0.5 180 0", "/wrath cast link", "/tp @s 0.5 64 0.5 -90 0", "/wrath cast link", "tick 10");
            // The three claps face +z, then −z (yaw 180) and +x (yaw −90). They link the zombie at
            // 6 blocks, the husk at 30 and the skeleton at 50, which with a reach near 66 fall
            // near, mid and far.
            LivingEntity zombie = one("zombie"), husk = one("husk"), skeleton = one("skeleton");
            assertEquals(Resonance.Band.NEAR, Resonance.of(zombie).band());
            assertEquals(Resonance.Band.MID, Resonance.of(husk).band());
            assertEquals(Resonance.Band.FAR, Resonance.of(skeleton).band());
            // Even the far member carries the sorrow tone; it just receives no effect.
            assertSame(Emotion.SORROW, Resonance.of(skeleton).emotion());
            assertTrue(husk.hasEffect(MobEffects.f_19613_), "weakness at mid");
            assertFalse(zombie.hasEffect(MobEffects.f_19613_));
            assertTrue(skeleton.activeEffects.isEmpty(), "nothing far off");
            // The ally stands about 7 blocks away, inside the near band, and its f_19613_ comes at
            // amplifier 1.
            assertTrue(ally.hasEffect(MobEffects.f_19612_), "a near player hungers");
            assertEquals(1, ally.activeEffects.get(MobEffects.f_19613_).getAmplifier());
        } finally {
            Game.host().server.getPlayerList().remove(ally);
        }
    }

    @Test
    void bandsAreThirdsOfTheReachAndOnlyMembersHearATone() {
        Game.run("/summon zombie 0.5 64 13.8 {NoAI:1b}", "/summon husk 13.9 64 0.5 {NoAI:1b}",
                "/summon skeleton 0.5 64 -26.1 {NoAI:1b}", "/summon stray -26.2 64 0.5 {NoAI:1b}",
                "/summon pig -5.5 64 -5.5 {NoAI:1b}", "tick 20");
        // An empty mood reaches 40 blocks; each of the four is linked by its own clap.
        for (int yaw : new int[] {0, -90, 180, 90}) Game.run("/tp @s 0.5 64 0.5 " + yaw + " 0", "/wrath cast link");
        Game.run("tick 10");
        assertEquals(40.0, Resonance.radius(me), 1e-9);
        // Measured from 0.5,0.5, the zombie at 13.3 and the husk at 13.4 straddle 13.33, and the
        // skeleton at 26.6 and the stray at 26.7 straddle 26.67.
        assertEquals(Resonance.Band.NEAR, Resonance.of(one("zombie")).band(), "13.3 blocks");
        assertEquals(Resonance.Band.MID, Resonance.of(one("husk")).band(), "13.4 blocks");
        assertEquals(Resonance.Band.MID, Resonance.of(one("skeleton")).band(), "26.6 blocks");
        assertEquals(Resonance.Band.FAR, Resonance.of(one("stray")).band(), "26.7 blocks");
        // The pig stands about 8.5 blocks off, well inside the reach, yet no clap faced it, so
        // Resonance.of returns null.
        assertNull(Resonance.of(one("pig")), "not linked, no tone");
    }

    @Test
    void sixthChordWeakensHaltsAndMendsTheLinked() {
        Game.run("/wrath mood sorrow 40");
        pourB(40);
        Game.run("/summon zombie 0.5 64 6.5 {NoAI:1b}", "/summon husk 3.5 64 6.5 {NoAI:1b}", "tick 20",
                "/wrath cast link", "/damage @e[type=husk,limit=1] 4", "tick 10");
        LivingEntity zombie = one("zombie"), husk = one("husk");
        // Sorrow 40 plus the same pour that gave MAJOR at love 40 gives SIXTH.
        assertSame(Chord.SIXTH, ChordPlay.chord(me));
        for (LivingEntity member : new LivingEntity[] {zombie, husk}) {
            // Both members get f_19597_ at amplifier 2 and f_19613_, not only the husk that was
            // hit.
            assertEquals(2, member.activeEffects.get(MobEffects.f_19597_).getAmplifier());
            assertTrue(member.hasEffect(MobEffects.f_19613_));
        }
        // The husk took 4, so any reading above 16 after 10 ticks came from mending.
        assertTrue(husk.m_21223_() > 16f, "mended beside another member: " + husk.m_21223_());
    }

    @Test
    void aChordNeedsBothPartsAndFourVoicesMakeACluster() {
        Game.run("/wrath mood sorrow 40");
        pourB(40);
        Game.run("/summon zombie 0.5 64 8.5 {NoAI:1b}", "/summon husk 8.5 64 0.5 {NoAI:1b}",
                "/summon pig 0.5 64 -8.5 {NoAI:1b,Rotation:[180f,0f]}", "/summon cow -8.5 64 0.5 {NoAI:1b}", "tick 20",
                "/wrath cast link", "tick 5");
        // The first clap faces only the zombie 8 blocks ahead on +z, so one column has a voice.
        assertSame(Chord.NONE, ChordPlay.chord(me), "one part alone");
        Game.run("/tp @s 0.5 64 0.5 -90 0", "/wrath cast link", "tick 5");
        // Facing +x links the husk, giving the second part, and the pair makes SIXTH.
        assertSame(Chord.SIXTH, ChordPlay.chord(me));
        // Column A turns to love, infused into the pig, then to wrath, infused into the cow.
        Game.run("key 0", "tick 4", "/tp @s 0.5 64 0.5 180 10", "input sneak", "key 2", "tick 4",
                "key 0", "tick 4", "/tp @s 0.5 64 0.5 90 10", "input sneak", "key 2", "tick 4", "tick 5");
        assertSame(Chord.SEVENTH, ChordPlay.chord(me), "wrath, joy and love's own voice");
        Game.run("key 0", "tick 4", "key 0", "tick 4", "tick 5");
        // Two more presses of key 0 turn column A again, and with four distinct voices the chord
        // becomes CLUSTER.
        assertSame(Chord.CLUSTER, ChordPlay.chord(me), "fear, joy, love, wrath");
    }
}
