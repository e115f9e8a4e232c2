package com.alvevo.wrath.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.alvevo.authcore.client.fx.CoreFx;
import com.alvevo.wrath.Chord;
import com.alvevo.wrath.Emotion;
import com.alvevo.wrath.WrathMod;
import com.alvevo.wrath.WrathTuning;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.PostPass;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * What a creature in the grip of an emotion sees: a post shader, screen effects,
 * a heartbeat, and camera shake and FOV, all scaled by the shown strength and
 * the berserk level, and eased in and out.
 */
public final class EmotionView {

    private static final ResourceLocation EFFECT =
            ResourceLocation.m_135820_("reauthwrath:shaders/post/emotion.json");
    /**
     * Used both as the pass name in the chain and as the prefix of the held effect ids.
     */
    private static final String PROGRAM = "reauthwrath:emotion";
    private static final String SWAP = "swap";

    /** How fast the colour follows the feeling. Slow, so it never pops. */
    private static final float EASE = 0.06F;

    private static PostChain chain;
    private static PostPass pass;
    private static int builtWidth;
    private static int builtHeight;
    private static boolean broken;

    /** The colour actually on screen, and how much of it. */
    private static Emotion shown = Emotion.LOVE;
    private static float shownStrength;
    /** 0 = a calm heart; 1 = a heart beating high, fast, sky tearing behind it. */
    private static float berserk;
    /** Decaying accent on the beat itself. */
    private static float beat;
    private static float beatClock;

    private EmotionView() {
    }

    // ====================================================================
    //  what the feeling is, and how much of it
    // ====================================================================

    /**
     * The emotion that should be shown right now. Rage, a warning or a
     * hallucination always read as wrath; a stun keeps what is shown.
     */
    private static Emotion wantedEmotion() {
        if (ClientWrath.raging() || ClientWrath.warning() || ClientWrath.hallucinating()) {
            return Emotion.WRATH;
        }
        // A stun keeps the current colour, while its strength pushes that colour to full.
        if (ClientWrath.stunned()) return shown;
        if (ClientWrath.toned()) return ClientWrath.toneEmotion();
        if (ClientWrath.known()) return ClientWrath.myTone();
        return shown;
    }

    /** The hold on it: full in rage or a stun, three quarters when warned or hallucinating, otherwise the tone's or your own. */
    private static float wantedStrength() {
        // Order matters. A warning or hallucination during a stun gives 0.75, not 1.0.
        if (ClientWrath.raging()) return 1.0F;
        if (ClientWrath.warning() || ClientWrath.hallucinating()) return 0.75F;
        if (ClientWrath.stunned()) return 1.0F;
        if (ClientWrath.toned()) return ClientWrath.toneStrength();
        if (ClientWrath.known()) return ClientWrath.myStrength() * WrathTuning.f(WrathTuning.OWN_FEELING);
        return 0.0F;
    }

    // ====================================================================
    //  easing and the heartbeat
    // ====================================================================

    /** Ease the shown emotion and strength towards the wanted, and advance the heart. */
    static void tick() {
        Emotion want = wantedEmotion();
        // Clamped so a tone or own feeling outside 0–1 cannot overshoot.
        float strength = Mth.m_14036_(wantedStrength(), 0.0F, 1.0F);

        // On a change of emotion the old colour fades out at 0.08 a tick and the new one replaces
        // it only near zero, so two colours never show at strength. From 1.0 that takes about 13
        // ticks before the new emotion starts easing in.
        if (want != shown) {
            shownStrength -= 0.08F;
            if (shownStrength <= 0.02F) {
                shownStrength = 0.0F;
                shown = want;
            }
        } else {
            // Closes 6% of the gap each tick. From 0 towards 1 that gives 0.06, then about 0.116,
            // and roughly 0.46 after 10 ticks.
            shownStrength += (strength - shownStrength) * EASE;
        }

        // Berserk targets are 1.0 for rage, 0.45 for a warning and 0.30 for a hallucination,
        // approached at 10% a tick.
        float berserkWanted = ClientWrath.raging() ? 1.0F
                : ClientWrath.warning() ? 0.45F : ClientWrath.hallucinating() ? 0.30F : 0.0F;
        berserk += (berserkWanted - berserk) * 0.10F;

        heartbeat();
        cinematic();
    }

    /**
     * Holds a sustained screen effect for the shown emotion and the berserk
     * level, then the shaped effects on top.
     */
    private static void cinematic() {
        // Copied into finals because the lambda can only capture effectively final locals. They
        // hold this tick's values.
        final float k = shownStrength;
        final float rage = berserk;
        // Below 0.03 for both feeling and berserk, nothing is sustained this tick.
        if (k < 0.03F && rage < 0.03F) return;
        final Emotion e = shown;
        final float b = beat;
        CoreFx.sustain(PROGRAM, (t, s, p) -> {
            switch (e) {
                case WRATH -> {
                    s.addVignette(0x7A0A0A, 0.85F * k);
                    s.aberration += 0.4F * k + 1.4F * k * b;
                    s.zoomBlur += 0.6F * k * b;
                    s.contrast += 0.6F * k;
                }
                case FEAR -> {
                    s.grain += 1.6F * k;
                    s.desaturate += 0.65F * k;
                    s.addVignette(0x050510, 0.8F * k);
                }
                case SORROW -> {
                    s.desaturate += 0.95F * k;
                    s.addVignette(0x10203A, 0.7F * k);
                }
                case LOVE -> {
                    s.addVignette(0xFF7FA8, 0.65F * k);
                    s.bloom = Math.max(s.bloom, 1.1F * k);
                    s.bloomRadius = Math.max(s.bloomRadius, 1.4F);
                }
                case JOY -> {
                    s.bloom = Math.max(s.bloom, 1.4F * k);
                    s.bloomRadius = Math.max(s.bloomRadius, 1.2F);
                }
            }
            if (rage > 0.03F) {
                s.aberration += 0.6F * rage + 1.6F * rage * b;
                s.zoomBlur += 0.5F * rage * b;
                s.contrast += 0.4F * rage;
            }
        });
        shaped(e, k, b, rage);
    }

    /**
     * The held shaped effects for each emotion (speed lines, shroud, vortex),
     * speed lines for berserk, and then the chord.
     */
    private static void shaped(Emotion e, float k, float b, float rage) {
        float time = ClientWrath.clock() / 20.0F;
        if (k >= 0.03F) {
            switch (e) {
                case WRATH -> {
                    // Rage tears at the edges and pushes hard toward you.
                    CoreFx.speedLinesHeld(PROGRAM + "_lines",
                            0.15F * k + 0.55F * k * b, 0x7A0A0A);
                }
                case FEAR -> {
                    // Dread thickens everything, dead and grey.
                    CoreFx.shroudHeld(PROGRAM + "_fog", 0.55F * k, 0x0A0614);
                }
                case SORROW -> {
                    CoreFx.shroudHeld(PROGRAM + "_fog", 0.30F * k, 0x10203A);
                }
                case LOVE -> {
                    // Love is attention — a soft pull towards the one bearing the tone.
                    CoreFx.vortexHeld(PROGRAM + "_spin", sirius(), 0.20F * k, 0.06F, 0.8F, 0xF06BB0);
                }
                case JOY -> {
                    // Joy is a happy spin that sways back and forth.
                    CoreFx.vortexHeld(PROGRAM + "_spin", null, 0.18F * k, 0.25F * Mth.m_14031_(time * 0.9F),
                            0.7F, 0xF2C230);
                }
            }
        }
        if (rage > 0.03F) {
            // Shares the "_lines" id with the wrath speed lines above.
            CoreFx.speedLinesHeld(PROGRAM + "_lines", 0.60F * rage, 0x7A0A0A);
        }
        chord(time);
    }

    /**
     * A chord of the tone, drawn as two held basic effects scaled by the chord's
     * power. Nothing is drawn for no chord, a unison, or a faint one.
     */
    private static void chord(float time) {
        Chord chord = ClientWrath.toneChord();
        float p = Mth.m_14036_(ClientWrath.toneChordPower(), 0.0F, 1.0F);
        // No chord, a unison or power under 0.03 draws nothing.
        if (chord == Chord.NONE || chord == Chord.UNISON || p < 0.03F) return;
        Vec3 her = sirius();
        final String A = "reauthwrath:chord_a", B = "reauthwrath:chord_b";
        switch (chord) {
            case MAJOR -> {
                basic(A, 16, 0.35F * p, 0xF2C230, 0xF06BB0, 0, 0, null);
                basic(B, 0, 0.30F * p, 0xFFE9A8, 0x5A1838, 0, 0, null);
            }
            case MINOR -> {
                basic(A, 19, 0.60F * p, 0x3A6CE0, 0, 0, 0.35F, her);
                basic(B, 0, 0.40F * p, 0xF06BB0, 0x10203A, 0, 0, null);
            }
            case TRITONE -> {
                basic(A, 5, 0.35F * p, 0xD8262A, 0x8A3CD8, 0, 0, null);
                basic(B, 6, 0.50F * p, 0xD8262A, 0x8A3CD8, time * 2.0F, 0, null);
            }
            case SEVENTH -> {
                basic(A, 13, 0.40F * p, 0, 0, 0.12F * Mth.m_14031_(time * 3), 0, null);
                basic(B, 7, 0.45F * p, 0, 0, time, 0, null);
            }
            case SUSPENDED -> {
                basic(A, 11, 0.60F * p, 0xF0306B, 0, 1.5F, 0, null);
                basic(B, 21, 0.45F * p, 0x2A0010, 0, 0, 0.90F, her);
            }
            case DIMINISHED -> {
                basic(A, 19, 0.75F * p, 0, 0, 0, 0.20F, her);
                basic(B, 20, 0.35F * p, 0, 0, 0, 0, null);
            }
            case AUGMENTED -> {
                basic(A, 13, 0.50F * p, 0, 0, 0.08F * Mth.m_14031_(time * 11), 0, null);
                // The factor swings between 0.2 and 1.0, so the amplitude runs from 0.1p to 0.5p.
                basic(B, 20, 0.50F * p * (0.6F + 0.4F * Mth.m_14031_(time * 7)), 0, 0, 0, 0, null);
            }
            case SIXTH -> {
                basic(A, 17, 0.40F * p, 0x3A6CE0, 0xF2C230, 7.0F, 0, null);
                basic(B, 16, 0.20F * p, 0xF2C230, 0, 0, 0, null);
            }
            case LAMENT -> {
                basic(A, 18, 0.50F * p, 0xD8262A, 0, 3.0F, 0, null);
                basic(B, 1, 0.30F * p, 0x8A5070, 0, 0, 0, null);
            }
            case REQUIEM -> {
                basic(A, 10, 0.35F * p, 0x05040A, 0, 0, 0, null);
                basic(B, 0, 0.45F * p, 0x8A8FA0, 0x05040A, 0, 0, null);
            }
            case CLUSTER -> {
                basic(A, 15, 0.30F * p, 0xFFFFFF, 0, 0, 0, null);
                basic(B, 14, 0.50F * p, 0xD8262A, 0, 0.6F + 0.3F * Mth.m_14031_(time), 0, null);
            }
        }
    }

    private static void basic(String id, int kind, float a, int rgb, int rgb2,
                              float spin, float pull, Vec3 at) {
        CoreFx.basicHeld(id, kind, a, rgb, rgb2, spin, pull, at);
    }

    /** Where she is, for the things that turn towards her. */
    private static Vec3 sirius() {
        net.minecraft.client.Minecraft client = net.minecraft.client.Minecraft.m_91087_();
        if (!ClientWrath.toned() || client.f_91073_ == null) return null;
        net.minecraft.world.entity.Entity her = client.f_91073_.m_6815_(ClientWrath.toneBearer());
        // Aims at 62% of the bearer's height above the feet, for example about 1.12 up on a
        // 1.8-tall entity. Returns null with no tone, no level or no such entity, and that null is
        // passed on as the target.
        return her == null ? null : her.m_20182_().m_82520_(0, her.m_20206_() * 0.62, 0);
    }

    /**
     * A heart. {@link #beat} flashes at each beat and decays; the rate is the
     * emotion's pulse, and overriding all of them is a berserk one.
     *
     * <p>Each beat also plucks the strings.
     */
    private static void heartbeat() {
        // Decays by 18% a tick, so one beat's accent is about 0.14 after 10 ticks.
        beat *= 0.82F;

        // A linked heart beats whether you feel anything or not.
        boolean linked = ClientWrath.linkedBeat();
        boolean loud = (shown == Emotion.WRATH || shown == Emotion.FEAR) && shownStrength > 0.5F
                || berserk > 0.30F;

        // With nothing felt and no linked heart the sound is silenced and the clock stops. Beat
        // still decays above, so the accent fades out.
        if (shownStrength < 0.02F && berserk < 0.02F && !linked) {
            Heartbeat.drive(0.0F, 1.0F);
            return;
        }
        float bpm = switch (shown) {
            case WRATH -> 90.0F + 80.0F * shownStrength;
            case FEAR -> 110.0F + 70.0F * shownStrength;
            case JOY -> 100.0F + 30.0F * shownStrength;
            case LOVE -> 58.0F + 20.0F * shownStrength;
            case SORROW -> 48.0F + 10.0F * shownStrength;
        };
        // Above 0.30 berserk overrides every emotion's pulse.
        if (berserk > 0.30F) bpm = 170.0F;

        // Only wrath, fear and berserk thump loudly; otherwise a linked heart plays at a fixed volume.
        float volume = loud ? 0.35F + 0.55F * Math.max(shownStrength, berserk) : (linked ? 0.7F : 0.0F);
        // Rate is bpm/80, clamped to 0.7–1.9. Berserk 170 gives 2.125, which clamps to 1.9.
        // Sorrow's 48 gives 0.6, which becomes 0.7. Loud volume runs from 0.35 up to 0.9 at full
        // strength or berserk.
        Heartbeat.drive(volume, Mth.m_14036_(bpm / 80.0F, 0.7F, 1.9F));

        // Beats per second divided by 20 ticks a second. At 120 bpm this adds 0.1 a tick, so there
        // is one beat every 10 ticks. Subtracting 1 rather than zeroing keeps the remainder, so
        // the average rate stays exact. Even 170 bpm adds only about 0.14, so one tick never owes
        // two beats.
        beatClock += bpm / 60.0F / 20.0F;
        if (beatClock >= 1.0F) {
            beatClock -= 1.0F;
            beatNow();
        }
    }

    /** The pulse itself: sets the beat accent to full. */
    static void beatNow() {
        beat = 1.0F;
        // Every beat plucks the strings.
        Strings.pluckAll(ClientWrath.clock() / 20.0F, 0.35F);
    }

    // ====================================================================
    //  the shader
    // ====================================================================

    static float strength() {
        return shownStrength;
    }

    static Emotion shown() {
        return shown;
    }

    static float beat() {
        return beat;
    }

    static float berserk() {
        return berserk;
    }

    /** Run the frame's shader. */
    static void render(float partial) {
        // Skipped when almost nothing shows, so the chain is not run for an invisible effect.
        if (broken || (shownStrength < 0.01F && berserk < 0.01F)) {
            return;
        }
        net.minecraft.client.Minecraft client = net.minecraft.client.Minecraft.m_91087_();
        if (client.f_91073_ == null) return;
        RenderTarget main = client.m_91385_();
        if (!ensureBuilt(client, main)) return;

        // The shader picks its look from the enum ordinal, so reordering Emotion changes what it
        // draws. Partial ticks keep the time smooth between ticks.
        float time = (ClientWrath.clock() + partial) / 20.0F;
        set("Emotion", shown.ordinal());
        set("Strength", shownStrength);
        set("WrathTime", time);
        set("Beat", beat);
        set("Berserk", berserk);

        RenderSystem.disableBlend();
        RenderSystem.disableDepthTest();
        RenderSystem.resetTextureMatrix();
        chain.m_110023_(partial);

        // Once the chain has run, the game shader is reset, depth is cleared (256 is the depth
        // buffer bit) and main is bound again, so later drawing lands on the main target.
        ShaderInstance hud = GameRenderer.m_172811_();
        if (hud != null) hud.m_173362_();
        RenderSystem.clear(256, net.minecraft.client.Minecraft.f_91002_);
        main.m_83947_(true);
    }

    private static boolean ensureBuilt(net.minecraft.client.Minecraft client, RenderTarget main) {
        // Rebuilt only when the main target's size changes, since the chain's targets are sized to
        // it.
        if (chain != null && builtWidth == main.f_83915_ && builtHeight == main.f_83916_) {
            return true;
        }
        close();
        try {
            chain = new PostChain(client.m_91097_(), client.m_91098_(), main, EFFECT);
            // The pass cannot read and write the same target, so main is first copied into the
            // swap target and the emotion pass then writes from swap back into main.
            chain.m_110042_("blit", main, chain.m_110036_(SWAP));
            pass = chain.m_110042_(PROGRAM, chain.m_110036_(SWAP), main);
            chain.m_110025_(main.f_83915_, main.f_83916_);
            builtWidth = main.f_83915_;
            builtHeight = main.f_83916_;
            return true;
        } catch (Exception refused) {
            WrathMod.LOGGER.error("[Wrath] the emotion shader would not load; camera only", refused);
            close();
            // Broken is only ever set here, so one failed load turns the shader off for the rest
            // of the run. The camera shake and FOV keep working.
            broken = true;
            return false;
        }
    }

    private static void set(String name, float value) {
        // Does nothing until the chain is built. Uniforms are looked up by their names in the
        // shader.
        if (pass != null) pass.m_110074_().m_108960_(name).m_5985_(value);
    }

    static void close() {
        if (chain != null) chain.close();
        chain = null;
        pass = null;
    }

    // ====================================================================
    //  the body's part in it
    // ====================================================================

    /**
     * The camera's part in the feeling: a jolt on every beat in wrath, a quiver
     * in fear, a sway in joy and love, a slow lean in sorrow, and a hard shake
     * in berserk. Returns roll, pitch and yaw.
     */
    static float[] shake(float partial) {
        float s = shownStrength;
        float t = (ClientWrath.clock() + partial) / 20.0F;
        float roll = 0.0F, pitch = 0.0F, yaw = 0.0F;
        switch (shown) {
            case WRATH -> {
                // Scaled by beat, so wrath jolts only just after a beat and dies away with it.
                roll = (hash(t * 30.0F) - 0.5F) * 3.0F * beat * s;
                pitch = (hash(t * 31.0F + 4.0F) - 0.5F) * 2.5F * beat * s;
            }
            case FEAR -> {
                roll = (hash(t * 24.0F) - 0.5F) * 1.6F * s + Mth.m_14031_(t * 0.7F) * 1.5F * s;
                yaw = (hash(t * 24.0F + 9.0F) - 0.5F) * 1.2F * s;
            }
            case JOY -> {
                roll = Mth.m_14031_(t * 2.4F) * 3.5F * s;
                pitch = Mth.m_14031_(t * 4.8F) * 0.8F * s;
            }
            case LOVE -> {
                roll = Mth.m_14031_(t * 0.9F) * 1.2F * s;
            }
            case SORROW -> {
                roll = Mth.m_14031_(t * 0.45F) * 2.5F * s;
                pitch = 2.0F * s;
            }
        }
        if (berserk > 0.01F) {
            roll += (hash(t * 40.0F) - 0.5F) * 6.0F * berserk;
            pitch += (hash(t * 41.0F) - 0.5F) * 4.0F * berserk;
        }
        return new float[]{roll, pitch, yaw};
    }

    /**
     * The FOV an emotion does to the eye: a punch in on every beat in wrath, a
     * pulsing widening in fear, a wobble in joy, a narrowing in love and a
     * widening in sorrow, with a further punch in berserk. Multiplier; 1.0 = untouched.
     */
    static float fov(float partial) {
        float s = shownStrength;
        float t = (ClientWrath.clock() + partial) / 20.0F;
        float k = switch (shown) {
            case WRATH -> 1.0F - 0.07F * beat * s;
            // Breathes between 1.0 and 1.10 at full strength.
            case FEAR -> 1.0F + (0.5F + 0.5F * Mth.m_14031_(t * 3.5F)) * 0.10F * s;
            case SORROW -> 1.0F + 0.05F * s;
            case JOY -> 1.0F + Mth.m_14031_(t * 2.2F) * 0.04F * s;
            case LOVE -> 1.0F - 0.06F * s;
        };
        // At full berserk on a beat the FOV drops to 0.9. Full wrath on a beat also gives 0.93, so
        // together that is about 0.84.
        return k * (1.0F - 0.10F * berserk * beat);
    }

    /**
     * Takes the fractional part of a scaled sine, giving a value in [0, 1) that depends only on x.
     * The same time always gives the same shake, and subtracting 0.5 centres it on zero.
     */
    private static float hash(float x) {
        float h = Mth.m_14031_(x * 12.9898F) * 43758.5453F;
        return h - (float) Math.floor(h);
    }
}
