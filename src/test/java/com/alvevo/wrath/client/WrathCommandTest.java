/*
 * These tests drive each /wrath sub-command as typed text through Game.run. They check the result
 * on the client (ClientWrath, RedEyes, the Wrath animation layer) or on the server's entities and
 * Mood. scene() builds a fixed layout of villagers around the player, and pose() reads the playing
 * animation by reflection. Tests that change tuning, permission level or persistent data put them
 * back in finally blocks, and several end by killing every non-player entity.
 */
package com.alvevo.wrath.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.wrath.Emotion;
import com.alvevo.wrath.Game;
import com.alvevo.wrath.Link;
import com.alvevo.wrath.Mood;
import com.alvevo.wrath.Resonance;
import com.alvevo.wrath.WrathTuning;

import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.Test;

/** `/wrath`: each sub-command through the typed command, checked by what the client received. */
class WrathCommandTest {

    /**
     * This is the host player's entity id, the same kind of id that RedEyes.strength and
     * ClientWrath.toneBearer are compared with.
     */
    private static int me() {
        return Game.host().player.m_19879_();
    }

    /** A clean field: the player a bearer at the spawn looking south, villagers at these x/z, links cut. */
    private static List<Entity> scene(double... xz) {
        // The arguments come in x,z pairs, so an odd count throws on xz[i + 1]. For example,
        // scene(0.5, 3.5, 0.5, 9.5) summons two villagers at (0.5, 64, 3.5) and (0.5, 64, 9.5),
        // three and nine blocks ahead of the player.
        Game.bearer();
        // Links are cut before the kill so no link outlives its villagers. The teleport to yaw 0
        // makes the player face +z, toward villagers placed at larger z.
        Game.run("/wrath cast cut", "/kill @e[type=!player]", "/tp @s 0.5 64 0.5 0 0");
        for (int i = 0; i < xz.length; i += 2) {
            // NoAI:1b keeps each villager where it was summoned, so the distances the tests rely
            // on hold.
            Game.run("/summon villager " + xz[i] + " 64 " + xz[i + 1] + " {NoAI:1b}");
        }
        Game.run("tick 20");
        // Tests index this list as if it were in summon order, treating v.get(0) as the first pair
        // passed in.
        return Game.all("villager");
    }

    /** The name of the animation on the client player's Wrath layer, or null. */
    private static String pose() throws ReflectiveOperationException {
        // The layer is looked up under reauthwrath:wrath_layer and cast to ModifierLayer.
        var layer = (ModifierLayer<?>) PlayerAnimationAccess.getPlayerAssociatedData(Game.host().client.f_91074_)
                .get(ResourceLocation.m_135820_("reauthwrath:wrath_layer"));
        if (layer.getAnimation() == null) return null;
        // The animation's name sits in the private field data, which is read by reflection. The
        // cast assumes the playing animation is a KeyframeAnimationPlayer.
        Field data = KeyframeAnimationPlayer.class.getDeclaredField("data");
        data.setAccessible(true);
        return ((KeyframeAnimation) data.get(layer.getAnimation())).name;
    }

    @Test
    void feelPreviewsAToneAndTheEyesByBand() {
        // Band words scale the percent: near by 1.0, mid by 0.6, far by 0.3. So joy 50 mid gives
        // 0.5 × 0.6 = 0.3, fear 80 far gives 0.8 × 0.3 = 0.24, and wrath 40 with an unknown word
        // gives 0.4.
        String out = Game.run("/wrath feel joy 50 mid", "tick");
        assertTrue(out.contains("[chat] Feeling joy at 50% (mid)."), out);
        assertTrue(ClientWrath.toned());
        assertSame(Emotion.JOY, ClientWrath.toneEmotion());
        assertEquals(1, ClientWrath.toneBand());
        assertEquals(0.3f, ClientWrath.toneStrength(), 1e-6);
        assertEquals(me(), ClientWrath.toneBearer());
        // The eyes take the raw percent (0.5) for the mid band, but stay at 0 for far.
        assertEquals(0.5f, RedEyes.strength(me()));

        Game.run("/wrath feel fear 80 far", "tick");
        assertEquals(2, ClientWrath.toneBand());
        assertEquals(0.24f, ClientWrath.toneStrength(), 1e-6);
        assertEquals(0f, RedEyes.strength(me()), "the far band leaves the eyes closed");

        out = Game.run("/wrath feel wrath 40 sideways", "tick");
        assertTrue(out.contains("(sideways)"), out);
        assertEquals(0, ClientWrath.toneBand(), "an unknown band word is near");
        assertEquals(0.4f, ClientWrath.toneStrength(), 1e-6);

        out = Game.run("/wrath feel rage 50", "tick");
        assertTrue(out.contains("[chat] Unknown emotion."), out);
        // The unknown emotion is refused, and the tone stays at the wrath set just before.
        assertSame(Emotion.WRATH, ClientWrath.toneEmotion());

        assertTrue(Game.run("/wrath feel off", "tick").contains("[chat] Feeling nothing."));
        assertFalse(ClientWrath.toned());
        assertEquals(0f, RedEyes.strength(me()));
    }

    @Test
    void eyesGlowForTheSecondsAsked() {
        // The first command's message shows 60s, the length used when no seconds are given. The
        // second command replaces it with 30% for one second, which has run out after 20 more
        // ticks.
        String out = Game.run("/wrath eyes 70", "/wrath eyes 30 1", "tick");
        assertTrue(out.contains("[chat] Eyes at 70% for 60s (F5 to see them)."), out);
        assertEquals(0.3f, RedEyes.strength(me()), 1e-6);
        Game.run("tick 20");
        assertEquals(0f, RedEyes.strength(me()), "one second is twenty ticks");
    }

    @Test
    void moodSetsColumnAAndTheClientFollows() {
        Game.bearer();
        String out = Game.run("/wrath mood fear 60", "tick");
        assertTrue(out.contains("[chat] Mood: fear 60%."), out);
        assertSame(Emotion.FEAR, Mood.of(Game.host().player).selected);
        assertSame(Emotion.FEAR, ClientWrath.selected());
        assertEquals(60f, ClientWrath.intensity(), 0.1f);
        // The mood is reset to wrath 0 so later tests don't start with fear selected.
        Game.run("/wrath mood wrath 0", "tick");
    }

    @Test
    void aPosePlaysOnTheLayerUntilStopped() throws Exception {
        String out = Game.run("/wrath pose heart_to_heart", "tick");
        assertTrue(out.contains("[chat] Pose: heart_to_heart"), out);
        assertEquals("reauthwrath:heart_to_heart", pose());
        // The unknown pose name is rejected, and the layer keeps the animation already playing.
        Game.run("/wrath pose no_such_pose", "tick");
        assertEquals("reauthwrath:heart_to_heart", pose(), "a name without an animation changes nothing");
        assertTrue(Game.run("/wrath pose stop", "tick").contains("[chat] Pose stopped."));
        assertNull(pose());
    }

    @Test
    void berserkWarnsThenSwingsAtTheNearest() {
        // The near villager is three blocks ahead of the player and the far one nine.
        List<Entity> v = scene(0.5, 3.5, 0.5, 9.5);
        LivingEntity near = (LivingEntity) v.get(0);
        // Setting min and max to the same value leaves the berserk length no spread. The checks
        // after 81 ticks (raging) and 111 ticks (over) therefore land the same way every run.
        WrathTuning.BERSERK_MIN.set(40);
        WrathTuning.BERSERK_MAX.set(40);
        try {
            String out = Game.run("/wrath berserk", "tick");
            assertTrue(out.contains("[chat] Berserk: three seconds of warning, then it takes you."), out);
            // One tick after the command, only the warning phase is on. The message puts that
            // phase at three seconds, 60 ticks.
            assertTrue(ClientWrath.warning() && !ClientWrath.raging());
            Game.run("tick 80");
            assertTrue(ClientWrath.raging());
            assertEquals(near.m_19879_(), ClientWrath.berserkTarget());
            assertTrue(near.m_21223_() < near.m_21233_(), "the rage forced a swing");
            // The far villager keeps full health, so the forced swing went only to the nearest
            // one.
            assertEquals(((LivingEntity) v.get(1)).m_21233_(), ((LivingEntity) v.get(1)).m_21223_());
            Game.run("tick 30");
            assertFalse(ClientWrath.raging() || ClientWrath.warning());
            assertFalse(Mood.of(Game.host().player).locked);
        } finally {
            // The tuning is restored even when an assertion fails, so other tests see the default
            // berserk range.
            WrathTuning.BERSERK_MIN.set(WrathTuning.BERSERK_MIN.getDefault());
            WrathTuning.BERSERK_MAX.set(WrathTuning.BERSERK_MAX.getDefault());
            Game.run("/wrath mood wrath 0", "/kill @e[type=!player]");
        }
    }

    @Test
    void eyestestLightsEveryLivingThingWithinSixteenBlocks() {
        // From the player at (0.5, 0.5), the villagers lie 3, about 8.5, 10 and 25 blocks away.
        // Only the first three are within sixteen, which matches "on 3" and the fourth staying at
        // 0.
        List<Entity> v = scene(0.5, 3.5, 6.5, 6.5, -9.5, 0.5, 0.5, 25.5);
        String out = Game.run("/wrath eyestest", "tick");
        assertTrue(out.contains("[chat] Red eyes on 3 for 10s."), out);
        for (int i = 0; i < 3; i++) assertEquals(1f, RedEyes.strength(v.get(i).m_19879_()));
        assertEquals(0f, RedEyes.strength(v.get(3).m_19879_()));
        Game.run("/kill @e[type=!player]");
    }

    @Test
    void vgCutTakesOneOutOfEveryLink() {
        // Distances from the player are 4 and about 6.3 for the other two. That makes v.get(0) the
        // one the nearest-sort selector picks.
        List<Entity> v = scene(0.5, 4.5, 2.5, 6.5, -1.5, 6.5);
        Game.run("/wrath cast link", "tick 5");
        assertTrue(v.stream().allMatch(Link::linked));
        assertTrue(Resonance.of(v.get(0)) != null);
        Game.run("/wrath vg cut @e[type=villager,limit=1,sort=nearest]");
        assertFalse(Link.linked(v.get(0)));
        assertNull(Resonance.of(v.get(0)), "its tone is forgotten");
        assertTrue(Link.linked(v.get(1)) && Link.linked(v.get(2)));
        // Cutting the bearer with @s ends the link for the two villagers still in it.
        Game.run("/wrath vg cut @s");
        assertFalse(Link.linked(v.get(1)) || Link.linked(v.get(2)), "the bearer's own link ends");
        Game.run("/kill @e[type=!player]");
    }

    @Test
    void castRunsEachAbilityDirectly() throws Exception {
        List<Entity> v = scene(0.5, 4.5, 3.5, 6.5, -2.5, 7.5);
        ServerPlayer me = Game.host().player;
        String out = Game.run("/wrath cast link", "tick");
        assertTrue(out.contains("[chat] Cast link."), out);
        // Cast link binds the villagers but not the bearer, and it plays the clap pose.
        assertTrue(v.stream().allMatch(Link::linked) && !Link.linked(me));
        assertEquals("reauthwrath:clap", pose());
        Game.run("/wrath cast self");
        assertTrue(Link.linked(me));
        // A second self takes the bearer back out: self toggles.
        Game.run("/wrath cast self");
        assertFalse(Link.linked(me), "self steps in and out again");
        // Drop acts on the one looked at. Facing +z, the player looks straight along x = 0.5 at
        // v.get(0).
        assertTrue(Game.run("/wrath cast drop").contains("[chat] Cast drop."));
        assertFalse(Link.linked(v.get(0)), "the one looked at is let go");
        assertTrue(Link.linked(v.get(1)));
        assertTrue(Game.run("/wrath cast circle").contains("[chat] Cast circle."));
        Game.run("/wrath cast hostages");
        assertTrue(Link.linked(me), "hostages binds the bearer too");
        assertTrue(Game.run("/wrath cast cut", "tick").contains("[chat] Cast cut."));
        assertFalse(Link.linked(me) || v.stream().anyMatch(Link::linked));
        assertEquals("reauthwrath:let_go", pose());

        // With no link each needing one refuses with its hint.
        out = Game.run("/wrath cast self", "/wrath cast circle", "/wrath cast drop");
        assertTrue(out.contains("[chat] No link to step into: cast link first."), out);
        assertTrue(out.contains("[chat] No link to spread: cast link first."), out);
        assertTrue(out.contains("[chat] Look at somebody in your link."), out);
        assertFalse(out.contains("[chat] Cast "), out);
        Game.run("/kill @e[type=!player]");
    }

    @Test
    void conductStartsTheSermonOrItsFinale() throws Exception {
        scene(0.5, 4.5, 2.5, 6.5);
        ServerPlayer me = Game.host().player;
        String out = Game.run("/wrath cast link", "/wrath conduct", "tick");
        assertTrue(out.contains("[chat] Conduct."), out);
        assertEquals("reauthwrath:conduct_00", pose());

        out = Game.run("/wrath conduct finale", "tick");
        // The pocket is empty here, so the finale is refused and the conduct_00 pose keeps
        // playing.
        assertTrue(out.contains("[chat] Your pocket holds no creature."), out);
        assertEquals("reauthwrath:conduct_00", pose(), "a refused finale leaves the sermon running");

        ListTag pocket = new ListTag();
        pocket.add(new CompoundTag());
        pocket.add(new CompoundTag());
        // The pocket is a list of two empty compound tags stored under remagic_pocket_mobs in the
        // player's persistent data.
        me.getPersistentData().m_128365_("remagic_pocket_mobs", pocket);
        try {
            out = Game.run("/wrath conduct finale 1", "tick");
            assertTrue(out.contains("[chat] Conduct: the finale, creature 1."), out);
            assertEquals("reauthwrath:conduct_07", pose());
            // Asking for creature 2 of that two-entry pocket gets the same refusal.
            assertTrue(Game.run("/wrath conduct finale 2").contains("[chat] Your pocket holds no creature."));
        } finally {
            // The pocket is emptied and the links cut even if an assertion failed.
            me.getPersistentData().m_128365_("remagic_pocket_mobs", new ListTag());
            Game.run("/wrath cast cut", "/kill @e[type=!player]", "tick");
        }
    }

    @Test
    void hallucinationsLastTheSecondsAsked() {
        String out = Game.run("/wrath hallucinate 2", "tick");
        assertTrue(out.contains("[chat] Hallucinating for 2s."), out);
        assertTrue(ClientWrath.hallucinating());
        // Two seconds are 40 ticks, and one tick has already passed, so the effect is over after
        // these 40.
        Game.run("tick 40");
        assertFalse(ClientWrath.hallucinating());
    }

    @Test
    void onlyOperatorsUseItAndOnlyBearersChangeTheirWrath() {
        ServerPlayer me = Game.host().player;
        try {
            // At level 1 the command is not even known, so no Hallucinating line appears. Level 2
            // is enough to run it.
            me.permissionLevel = 1;
            String out = Game.run("/wrath hallucinate 1");
            assertTrue(out.contains("Unknown or incomplete command") && !out.contains("Hallucinating"), out);
            me.permissionLevel = 2;
            assertTrue(Game.run("/wrath hallucinate 1").contains("[chat] Hallucinating for 1s."));
        } finally {
            // Level 4 is restored whatever happened above.
            me.permissionLevel = 4;
        }

        var server = Game.host().server;
        // A second, non-bearer player joins. Its command replies are read from captured
        // System.out, which is restored and the guest removed even if a command throws.
        ServerPlayer guest = new ServerPlayer(server, server.overworld(), "Guest");
        server.getPlayerList().placeNewPlayer(guest);
        PrintStream console = System.out;
        ByteArrayOutputStream said = new ByteArrayOutputStream();
        System.setOut(new PrintStream(said, true));
        try {
            for (String c : new String[]{"mood joy 50", "love 50", "cast link", "conduct", "eyes 50"}) {
                guest.f_8906_.handleChatCommand("wrath " + c);
            }
        } finally {
            System.setOut(console);
            server.getPlayerList().remove(guest);
        }
        String out = said.toString();
        // A split limit of -1 keeps trailing empty strings, so the piece count minus one equals
        // the number of matches even when the text ends with the phrase. Four of the five commands
        // are refused; eyes is the one that goes through.
        assertEquals(4, out.split("You do not carry Wrath", -1).length - 1, out);
        assertTrue(out.contains("[chat] Eyes at 50%"), "the eyes need no Wrath: " + out);
    }
}
