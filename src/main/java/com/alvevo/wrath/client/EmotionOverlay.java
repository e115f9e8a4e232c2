/*
 * Keeps a capped list of screen particles that tick spawns for the shown emotion, moves and culls,
 * and that draw paints each frame along with a heartbeat frame, the berserk bindings and a
 * struggle hint. The particle list is the only state the two share; clear empties it. Motes carry
 * no emotion of their own, so a change of emotion changes how existing motes fall and how they are
 * drawn.
 */
package com.alvevo.wrath.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.alvevo.wrath.Emotion;
import com.alvevo.wrath.WrathTuning;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/**
 * The weather. Tiny particles that drift for the dominant emotion,
 * screen edges that ache at the heartbeat, and the berserker's bindings.
 * Everything is drawn from a few floats: no textures, and the motes are
 * capped so the list never grows without end.
 */
final class EmotionOverlay {

    /**
     * Positions and velocities are in screen pixels and pixels per tick; life counts ticks up to
     * max, and a null glyph means the mote is drawn as a square or, under sorrow, a drop.
     */
    private static final class Mote {
        float x;
        float y;
        float vx;
        float vy;
        float life;
        float max;
        float size;
        int colour;
        String glyph;
    }

    /**
     * Motes are appended, so the list runs oldest first; the cap in tick depends on that order.
     */
    private static final List<Mote> MOTES = new ArrayList<>();
    private static final RandomSource RANDOM = RandomSource.m_216327_();

    private EmotionOverlay() {
    }

    /** Client tick: spawn for the dominant emotion, step, forget. */
    static void tick() {
        Minecraft client = Minecraft.m_91087_();
        int w = client.m_91268_().m_85445_();
        int h = client.m_91268_().m_85446_();
        float s = EmotionView.strength();
        Emotion e = EmotionView.shown();

        if (s > 0.03F) {
            // The loop adds a mote while a draw beats the remaining rate and takes one off per
            // mote, so at most the rate rounded up can spawn: at s = 1 the rate is 3.5 and no more
            // than 4 motes come per tick; at s = 0.5 it is 0.875, so at most 1.
            float rate = s * s * 3.5F;   // expected motes per tick
            while (rate > 0.0F && RANDOM.m_188501_() < rate) {
                rate -= 1.0F;
                MOTES.add(spawn(e, w, h, s));
            }
        }
        Iterator<Mote> it = MOTES.iterator();
        while (it.hasNext()) {
            Mote m = it.next();
            m.x += m.vx;
            m.y += m.vy;
            // The pull applies to every mote while joy is shown, including motes spawned under
            // another emotion.
            if (e == Emotion.JOY) {
                m.vy += 0.04F;   // the sparks fall back down
            }
            m.life++;
            // Only height is checked, so a mote drifting off the side lives until its life runs
            // out.
            if (m.life >= m.max || m.y > h + 20 || m.y < -20) {
                it.remove();
            }
        }
        // Removes from the front, which keeps the 220 newest motes.
        if (MOTES.size() > 220) {
            MOTES.subList(0, MOTES.size() - 220).clear();
        }
    }

    private static Mote spawn(Emotion e, int w, int h, float s) {
        Mote m = new Mote();
        // Fear and sorrow overwrite this lifetime below.
        m.max = 40 + RANDOM.m_188503_(40);
        switch (e) {
            case LOVE -> {
                m.x = RANDOM.m_188501_() * w;
                m.y = RANDOM.m_188501_() < 0.6F ? h + 5 : h * (0.4F + RANDOM.m_188501_() * 0.6F);
                m.vx = (RANDOM.m_188501_() - 0.5F) * 0.6F;
                m.vy = -1.2F - RANDOM.m_188501_() * 1.5F;
                m.glyph = "\u2665";
                m.colour = RANDOM.m_188499_() ? 0xF06BB0 : 0xFF9ACD;
                m.size = 1.0F + RANDOM.m_188501_() * 1.5F * (0.5F + s);
            }
            case JOY -> {
                m.x = RANDOM.m_188501_() * w;
                m.y = h * (0.6F + RANDOM.m_188501_() * 0.4F);
                m.vx = (RANDOM.m_188501_() - 0.5F) * 3.0F;
                m.vy = -2.5F - RANDOM.m_188501_() * 2.0F;
                m.glyph = RANDOM.m_188503_(3) == 0 ? "\u2726" : null;
                int[] colours = {0xF2C230, 0xFF7AD9, 0x7AE0FF, 0x9CFF7A, 0xFFFFFF};
                m.colour = colours[RANDOM.m_188503_(colours.length)];
                m.size = 1.0F + RANDOM.m_188501_() * 1.5F;
            }
            case FEAR -> {
                int side = RANDOM.m_188503_(4);
                // Side 0 is the left edge and side 1 the right, each at a random height; sides 2
                // and 3 are the top and bottom at a random width.
                m.x = side == 0 ? 0 : side == 1 ? w : RANDOM.m_188501_() * w;
                m.y = side == 2 ? 0 : side == 3 ? h : RANDOM.m_188501_() * h;
                float cx = w / 2.0F - m.x;
                float cy = h / 2.0F - m.y;
                float len = Mth.m_14116_(cx * cx + cy * cy);
                // A unit vector toward the screen centre, scaled so the mote crawls in faster as
                // the emotion grows: 1.6 pixels per tick at s = 1.
                m.vx = cx / len * (0.6F + s);
                m.vy = cy / len * (0.6F + s);
                m.colour = 0x000000;
                m.size = 3.0F + RANDOM.m_188501_() * 5.0F * s;
                m.max = 20 + RANDOM.m_188503_(25);
            }
            case SORROW -> {
                m.x = RANDOM.m_188501_() * w;
                m.y = -5;
                m.vx = 0;
                m.vy = 1.5F + RANDOM.m_188501_() * 2.5F;
                m.colour = 0x9CC4FF;
                m.size = 1.0F + RANDOM.m_188501_() * 1.5F;
                m.max = 200;
            }
            case WRATH -> {
                m.x = RANDOM.m_188501_() * w;
                m.y = h - RANDOM.m_188501_() * h * 0.5F;
                m.vx = (RANDOM.m_188501_() - 0.5F) * 1.5F;
                m.vy = -1.5F - RANDOM.m_188501_() * 2.0F;
                m.colour = RANDOM.m_188499_() ? 0xFF3020 : 0xFF8A20;
                m.size = 1.0F + RANDOM.m_188501_();
            }
            // Any other emotion leaves the mote at 0,0 with no velocity, black and of size 0.
            default -> {
            }
        }
        return m;
    }

    static void draw(GuiGraphics graphics, int w, int h, float partial) {
        Minecraft client = Minecraft.m_91087_();
        float s = EmotionView.strength();
        Emotion e = EmotionView.shown();
        RenderSystem.enableBlend();

        for (Mote m : MOTES) {
            float fade = 1.0F - m.life / m.max;
            // Fade falls linearly from 1 to 0 over the mote's life; the clamp keeps the result
            // within one byte before it is shifted into the alpha bits. At half life with s = 0.6,
            // 0.5 × 1.0 gives 127, so alpha is 0x7F000000.
            int alpha = (int) (Mth.m_14036_(fade * (0.4F + s), 0.0F, 1.0F) * 255) << 24;
            if (m.glyph != null) {
                // The font draws an alpha below 4 as opaque, so a glyph that faint is left out.
                if (alpha >>> 24 < 4) continue;
                // The push and pop keep each glyph's translate and scale from carrying into the
                // next mote.
                graphics.m_280168_().m_85836_();
                graphics.m_280168_().m_252880_(m.x, m.y, 0);
                graphics.m_280168_().m_85841_(m.size, m.size, 1);
                graphics.m_280056_(client.f_91062_, m.glyph, 0, 0, alpha | m.colour, false);
                graphics.m_280168_().m_85849_();
            } else if (e == Emotion.SORROW) {
                int x = (int) m.x;
                int y = (int) m.y;
                // The tail is 10 pixels above the head at half the alpha: 0x7F000000 shifted right
                // gives 0x3F800000, and the mask leaves 0x3F000000. It is followed by a 3 by 2
                // head.
                graphics.m_280509_(x, y - 10, x + 1, y, (alpha >>> 1 & 0xFF000000) | m.colour);
                graphics.m_280509_(x - 1, y, x + 2, y + 2, alpha | m.colour);
            } else {
                int size = Math.max(1, Math.round(m.size));
                graphics.m_280509_((int) m.x, (int) m.y, (int) m.x + size, (int) m.y + size,
                        alpha | m.colour);
            }
        }

        // The pulse has a face: read it without looking at the numbers.
        if (ClientWrath.linkedBeat()) {
            // The red frame's strength follows the beat and is at most half of what the berserk
            // frame can reach.
            edges(graphics, w, h, 0xB01010, 0.5F * EmotionView.beat());
        }

        float berserk = EmotionView.berserk();
        if (berserk > 0.02F) {
            bandages(graphics, w, h, berserk, partial);
        }

        if (ClientWrath.held()) {
            String line = Component.m_237110_("reauthwrath.hud.struggle",
                    client.f_91066_.f_92089_.m_90863_(),
                    ClientWrath.struggles(),
                    WrathTuning.ESCAPE_JUMPS.get()).getString();
            // Centres the hint by its measured width and places it 24 pixels below the screen's
            // middle.
            int x = w / 2 - client.f_91062_.m_92895_(line) / 2;
            graphics.m_280056_(client.f_91062_, line, x, h / 2 + 24, 0xFFFFE0E0, true);
        }
        RenderSystem.disableBlend();
    }

    /** A frame in the given colour that fades inward from the edge. */
    private static void edges(GuiGraphics g, int w, int h, int rgb, float strength) {
        int steps = 10;
        for (int i = 0; i < steps; i++) {
            // Ten rings, each 3 pixels thick and 3 pixels further in; at strength 1 the alpha
            // falls from 160 at the outer ring to 16 at the innermost.
            int a = (int) (strength * 160 * (1.0F - i / (float) steps)) << 24;
            int t = i * 3;
            g.m_280509_(t, t, w - t, t + 3, a | rgb);
            g.m_280509_(t, h - t - 3, w - t, h - t, a | rgb);
            // The side strips start and stop 3 pixels short of each ring's top and bottom strips
            // so the corners are not painted twice.
            g.m_280509_(t, t + 3, t + 3, h - t - 3, a | rgb);
            g.m_280509_(w - t - 3, t + 3, w - t, h - t - 3, a | rgb);
        }
    }

    /** Cloth bindings round the screen with drifting blood stains, as
     *  strong as the berserk. */
    private static void bandages(GuiGraphics g, int w, int h, float b, float partial) {
        edges(g, w, h, 0x600000, b);
        // The band grows from 18 pixels at no berserk to 46 at full, and each strip is half of it:
        // at b = 0.5 the band is 32 and the strips 16 pixels deep.
        int band = (int) (18 + 28 * b);
        int cloth = (int) (200 * b) << 24 | 0xC8B89A;
        int shade = (int) (200 * b) << 24 | 0x8A7A60;
        int blood = (int) (180 * b) << 24 | 0x7A0A0A;

        // Four strips of cloth along the border, with shaded folds.
        g.m_280509_(0, 0, w, band / 2, cloth);
        g.m_280509_(0, h - band / 2, w, h, cloth);
        g.m_280509_(0, 0, band / 2, h, cloth);
        g.m_280509_(w - band / 2, 0, w, h, cloth);
        for (int x = 0; x < w; x += 9) {
            g.m_280509_(x, 0, x + 2, band / 2, shade);
            // The bottom and right folds are offset by 4 pixels from the top and left ones.
            g.m_280509_(x + 4, h - band / 2, x + 6, h, shade);
        }
        for (int y = 0; y < h; y += 9) {
            g.m_280509_(0, y, band / 2, y + 2, shade);
            g.m_280509_(w - band / 2, y + 4, w, y + 6, shade);
        }

        // Little stains that drift along the top and bottom strips.
        long t = ClientWrath.clock();
        for (int i = 0; i < 6; i++) {
            // Stains start 97 pixels apart and slide one pixel every 7 ticks, wrapping at the
            // screen width; the max keeps a zero width from dividing by zero. The bottom stain
            // mirrors the top one across the width.
            int x = (int) ((i * 97 + t / 7) % Math.max(1, w));
            g.m_280509_(x, 0, x + 6, band / 2 - 2, blood);
            g.m_280509_(w - x - 6, h - band / 2 + 2, w - x, h, blood);
        }
    }

    /** Forget every mote. */
    static void clear() {
        MOTES.clear();
    }
}
