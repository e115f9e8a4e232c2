/*
 * Checks what the bearer sees and hears: the HUD columns, love reserve, pour frame and chord
 * badge, the core bar's badge, the overlay, the post shader and camera, the OpenAL pitch and
 * effect, and the music swap for a linked crowd. Three LOWEST-priority listeners record the latest
 * FOV, camera pitch and sound source. Each test resets to no felt tone, love at 0, an empty world
 * and 100 ticks of calm. Pixel checks read frames from the client.
 */
package com.alvevo.wrath.client;

import static com.alvevo.wrath.client.Sight.b;
import static com.alvevo.wrath.client.Sight.count;
import static com.alvevo.wrath.client.Sight.g;
import static com.alvevo.wrath.client.Sight.r;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.wrath.Chord;
import com.alvevo.wrath.Emotion;
import com.alvevo.wrath.Game;
import com.mojang.blaze3d.audio.Channel;

import java.awt.image.BufferedImage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.PostPass;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.event.sound.PlaySoundSourceEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventPriority;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.openal.AL10;
import org.lwjgl.openal.EXTEfx;

/** What the bearer sees and hears of her own mood and of a felt tone; the client tick. */
class ClientViewTest {

    private static final Minecraft MC = Game.host().client;
    /**
     * Written by the listeners registered in watch and read by later assertions. Each holds only
     * the value from the latest event of its kind.
     */
    private static double fov;
    private static float pitch;
    private static int source;

    @BeforeAll
    static void watch() {
        Game.bearer();
        // Passing LOWEST and false means these listeners run after other handlers of the same
        // event and skip cancelled ones, so they record the final values.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, ViewportEvent.ComputeFov.class,
                e -> fov = e.getFOV());
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, ViewportEvent.ComputeCameraAngles.class,
                e -> pitch = e.getPitch());
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, PlaySoundSourceEvent.class,
                e -> source = ((Channel) e.getChannel()).source());
    }

    @BeforeEach
    void calm() {
        Game.run("/kill @e[type=!player]", "/wrath feel off", "/wrath mood love 0", "/tp @s 0.5 64 0.5 0 0", "tick 100");
    }

    private static String run(String... lines) {
        return Game.run(lines);
    }

    /** Frames paced in real time, as the HUD's springs move by the clock. */
    private static void settle() throws InterruptedException {
        // Ten frames about 30 ms apart, roughly 300 ms in all, give the clock-driven springs time
        // to reach their targets.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            run("tick");
        }
    }

    @Test
    void moodHudShowsBothColumnsTheLoveReserveTheChordAndThePourFrame() throws Exception {
        // A silent tone keeps her own feeling, and its motes, off the screen.
        run("/wrath feel wrath 0", "/wrath love 100", "/wrath mood wrath 60");
        settle();
        // Column A sits at x 402. The check needs over 500 matching pixels in a 7 by 80 box.
        assertTrue(count(402, 80, 7, 80, c -> r(c) > 100 && r(c) > 2 * g(c) && r(c) > 2 * b(c)) > 500, "column A");
        assertTrue(count(420, 80, 5, 80, c -> r(c) > 150 && b(c) > 80 && g(c) < 130) > 1000, "love reserve");
        // The strip at y 79 above column B holds no pour-frame colour before the pour. After key 1
        // for 30 ticks it holds 36 such pixels.
        assertEquals(0, count(410, 79, 9, 1, c -> c == 0xFFC01818));
        run("key 1 30");
        assertEquals(36, count(410, 79, 9, 1, c -> c == 0xFFC01818), "pour frame on column B");
        settle();
        assertTrue(count(411, 80, 7, 80, c -> r(c) > 150 && g(c) > 100 && b(c) < 80) > 50, "column B");
        assertEquals(Chord.SEVENTH, ClientWrath.chord());
        // The badge is right-aligned to x 425, so its left edge should be 425 minus the width of
        // SEVENTH. The scan reads the frame at twice each coordinate and stops at the first x
        // whose 9-pixel column differs from the sky colour sampled at 600,140.
        int left = 425 - MC.f_91062_.m_92895_("SEVENTH");
        BufferedImage s = MC.m_91385_().image();
        int sky = s.getRGB(600, 140);
        int first = 0;
        for (int x = 300; first == 0 && x < 427; x++) {
            for (int y = 66; y < 75; y++) {
                if (s.getRGB(x * 2, y * 2) != sky) first = x;
            }
        }
        // Two pixels of slack allow for the glyphs' own left padding.
        assertTrue(first >= left && first <= left + 2, "badge spelt out at " + first + ", not " + left);
    }

    @Test
    void thePolarizeSlotOfTheCoresBarWearsTheCountOfMarkedSectionsInItsColour() {
        // Two villagers stand close ahead with wrath at 90. Before any link, nothing in the 10 by
        // 9 box at 163,196 matches.
        run("/summon villager 0.5 64 3 {NoAI:1b}", "/summon villager 1.5 64 3 {NoAI:1b}", "/wrath mood wrath 90", "tick 5");
        // The bar's six boxes stand centred above the hotbar, Polarize's (Z) first, its badge at the top right.
        assertEquals(0, count(163, 196, 10, 9, c -> r(c) > 150 && g(c) < 80), "no marks, no badge");
        run("/wrath cast link", "tick 40");
        assertTrue(count(163, 196, 10, 9, c -> r(c) > 150 && g(c) < 80) > 5, "the count in wrath's red");
    }

    @Test
    void overlayRainsMotesAndBindsTheScreenInBerserk() {
        // Before any felt tone, the top-left 370 by 100 area holds no pixel matching the rain's
        // predicate.
        assertEquals(0, count(0, 0, 370, 100, c -> g(c) > 150 && b(c) > 200));
        run("/wrath feel sorrow 100", "tick 40");
        assertTrue(count(0, 0, 370, 100, c -> g(c) > 150 && b(c) > 200) > 50, "sorrow's rain");
        BufferedImage s = MC.m_91385_().image();
        // The pixel at 4,100 on the left edge is compared three times: sky before, cloth after 80
        // ticks of berserk, sky again after 420 more.
        assertTrue(b(s.getRGB(4, 100)) > r(s.getRGB(4, 100)), "the sky at the left edge");
        run("/wrath feel off", "/wrath berserk", "tick 80");
        assertTrue(r(s.getRGB(4, 100)) > b(s.getRGB(4, 100)), "bloody cloth over the edge");
        run("tick 420");
        assertTrue(b(s.getRGB(4, 100)) > r(s.getRGB(4, 100)), "the bindings come off after the rage");
    }

    @Test
    void aFeltToneDrivesTheShaderTheCameraAndTheFov() {
        // An unknown emotion name is rejected. After 20 ticks the FOV is the plain 70, within 0.2.
        assertTrue(run("/wrath feel rage 50").contains("Unknown emotion."));
        run("tick 20");
        assertEquals(70.0, fov, 0.2);
        run("/wrath feel sorrow 100", "tick 80");
        PostPass pass = Sight.at(EmotionView.class, "pass");
        // The shader's Emotion uniform carries the emotion's ordinal, and its Strength uniform
        // gives the scale the FOV and pitch are checked against.
        assertEquals(Emotion.SORROW.ordinal(), pass.m_110074_().getUniform("Emotion").values[0]);
        float strength = pass.m_110074_().getUniform("Strength").values[0];
        assertTrue(strength > 0.9F, "strength " + strength);
        // Worked example: at strength 0.95 the FOV is 70 × 1.0475 = 73.325 and the pitch is 1.9.
        assertEquals(70 * (1 + 0.05 * strength), fov, 0.05, "sorrow widens the view");
        assertEquals(2 * strength, pitch, 0.05, "and leans it");
        run("/wrath feel love 100", "tick 80");
        assertEquals(Emotion.LOVE.ordinal(), pass.m_110074_().getUniform("Emotion").values[0]);
        // Below 66.5 means love has narrowed the 70 view by more than 5%.
        assertTrue(fov < 66.5, "love narrows it: " + fov);
    }

    @Test
    void emotionAudioBendsEverySourceAndLetsItGo() {
        // A looping cave sound is started. The listener stores its channel's source when it plays,
        // and src keeps that id.
        var cave = SoundManager.simple(SoundEvent.m_262824_(new ResourceLocation("ambient.cave")),
                SoundSource.AMBIENT, 1F, 1F, true);
        MC.m_91106_().m_120367_(cave);
        int src = source;
        run("tick");
        // Before any felt tone, the source's pitch is exactly 1.
        assertEquals(1F, AL10.alGetSourcef(src, AL10.AL_PITCH));
        run("/wrath feel joy 100", "tick 60");
        assertTrue(AL10.alGetSourcef(src, AL10.AL_PITCH) > 1.05F, "joy lifts it");
        // Reads EmotionAudio's effect and slot ids, so the effect type and the slot gain can be
        // queried straight from OpenAL.
        int effect = Sight.at(EmotionAudio.class, "effect");
        int slot = Sight.at(EmotionAudio.class, "slot");
        assertEquals(EXTEfx.AL_EFFECT_FLANGER, EXTEfx.alGetEffecti(effect, EXTEfx.AL_EFFECT_TYPE));
        assertTrue(EXTEfx.alGetAuxiliaryEffectSlotf(slot, EXTEfx.AL_EFFECTSLOT_GAIN) > 0.6F, "joy's flanger is wet");
        run("/wrath feel fear 100", "tick 60");
        float fear = AL10.alGetSourcef(src, AL10.AL_PITCH);
        assertTrue(fear > 0.9F && fear < 0.97F, "fear jitters it low: " + fear);
        assertEquals(EXTEfx.AL_EFFECT_REVERB, EXTEfx.alGetEffecti(effect, EXTEfx.AL_EFFECT_TYPE));
        // Turning the tone off restores the pitch to exactly 1 and the slot gain to 0. The cave
        // sound is stopped afterwards so it does not leak into later tests.
        run("/wrath feel off", "tick 80");
        assertEquals(1F, AL10.alGetSourcef(src, AL10.AL_PITCH));
        assertEquals(0F, EXTEfx.alGetAuxiliaryEffectSlotf(slot, EXTEfx.AL_EFFECTSLOT_GAIN));
        MC.m_91106_().m_120399_(cave);
    }

    @Test
    void aLinkedCrowdPlaysSiriusThemeInsteadOfTheMusicAndAHeartbeat() {
        for (int i = 0; i < 12; i++) {
            // Twelve villagers in a 4-wide grid: i % 4 - 1 gives x from -1 to 2, and 4 + i / 4
            // gives z from 4 to 6.
            run("/summon villager " + (i % 4 - 1) + " 64 " + (4 + i / 4) + " {NoAI:1b}");
        }
        String out = run("tick 20", "/wrath cast hostages", "tick 40");
        assertTrue(out.contains("[sound] play reauthwrath:music.sirius_theme"), out);
        assertTrue(out.contains("[sound] stop minecraft:music.game"), out);
        assertTrue(out.contains("[sound] play minecraft:entity.warden.heartbeat"), "a linked heart: " + out);
        assertFalse(run("tick").contains("minecraft:music.game"), "the music is not let in");
        MC.m_91106_().m_120386_(null, SoundSource.MUSIC); // the engine drops it, as with the music's volume at zero
        assertTrue(run("tick").contains("[sound] play reauthwrath:music.sirius_theme"), "the theme starts again");
        // Cutting her links and killing the villagers must, within 260 ticks, stop the theme and
        // let the game music play again.
        out = run("/wrath vg cut @s", "/kill @e[type=villager]", "tick 260");
        assertTrue(out.contains("[sound] stop reauthwrath:music.sirius_theme"), out);
        assertTrue(out.contains("[sound] play minecraft:music.game"), "the music comes back: " + out);
    }

    @Test
    void theClientTickRunsTheTimersOncePerTick() {
        // The clock must advance by exactly 7 over 7 ticks, once per client tick.
        long clock = ClientWrath.clock();
        run("tick 7");
        assertEquals(clock + 7, ClientWrath.clock());
    }
}
