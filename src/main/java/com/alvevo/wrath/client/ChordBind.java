/*
 * Renders an animated emblem for each Chord value inside a rectangle the caller gives, built only
 * from filled rectangles on GuiGraphics. The draw method picks a pattern by chord. Tension sets
 * density, size or speed, t drives the motion, and every colour's opacity is scaled through the
 * alpha helper. Random-looking placement comes from the stateless hash, so the same inputs always
 * give the same picture, and the class holds no mutable state. The colour helpers work on packed
 * ARGB ints.
 */
package com.alvevo.wrath.client;

import com.alvevo.wrath.Chord;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;

/**
 * Draws the signature of a chord from plain filled rectangles, keyed off the chord and its live
 * tension. Each quality has its own pattern (see {@link Chord}).
 */
final class ChordBind {
    private ChordBind() {}

    /**
     * Opaque ARGB colours. Each has a full alpha byte, which alpha() then scales down per draw.
     */
    private static final int CRIMSON = 0xFF6B0F1A;
    private static final int PINK = 0xFFF06BB0;
    private static final int GOLD = 0xFFF2C230;
    private static final int BLUE = 0xFF3A6CE0;
    private static final int RED = 0xFFD8262A;
    private static final int VIOLET = 0xFF8A3CD8;
    private static final int BLACK = 0xFF05040A;
    private static final int PALE = 0xFFF6C8E6;

    /** The signature for a chord, drawn inside {@code x0,y0,x1,y1} at {@code alpha}, animated by {@code t}. */
    static void draw(GuiGraphics g, Chord chord, int x0, int x1, int y0, int y1,
                     float tension, float alpha, float t) {
        // NONE never draws. Any other chord is skipped at tension 0.01 or below, except UNISON,
        // whose frame shows even at zero tension.
        if (chord == Chord.NONE || (tension <= 0.01f && chord != Chord.UNISON)) return;

        int w = x1 - x0;
        int h = y1 - y0;
        switch (chord) {
            case SUSPENDED -> {
                // a ribbon of slanted wires; every other row is the live (warm) one
                float spacing = Mth.m_14179_(tension, 18f, 8f);
                // The scroll offset wraps at one spacing, so the row loop below always starts less
                // than one spacing above y0.
                float drift = (t * (4f + tension * 10f)) % spacing;
                // Starting a full spacing above the top lets a row slide in from the edge; rows
                // that fall outside are dropped by the bounds check further down.
                for (float y = y0 - spacing + drift; y < y1; y += spacing) {
                    for (int i = 0; i <= w; i += 3) {
                        float u = i / (float) w;
                        // Each row slants downward to the right, by up to 0.6 of a spacing at the
                        // far edge.
                        float off = u * spacing * 0.6f;
                        // A row keeps its parity as it slides: its place from the top, less the wraps so far.
                        boolean live = ((Math.round((y - y0 - drift) / spacing)
                                - (int) (t * (4f + tension * 10f) / spacing)) & 1) == 0;
                        int col = live ? lerp(CRIMSON, PINK, 0.5f + tension * 0.5f) : CRIMSON;
                        float a = alpha * (live ? 0.95f : 0.5f);
                        int px = x0 + i;
                        int py = Math.round(y + off);
                        if (py >= y0 && py < y1) {
                            // Three-pixel steps alternate. Even steps draw a 2x2 block with a
                            // half-dark lower pixel; odd steps draw a single 3-wide strip.
                            if ((i / 3 & 1) == 0) {
                                g.m_280509_(px, py, px + 2, py + 1, alpha(col, a));
                                g.m_280509_(px, py + 1, px + 2, py + 2, alpha(darken(col), a));
                            } else {
                                g.m_280509_(px - 1, py, px + 2, py + 1, alpha(col, a));
                            }
                        }
                    }
                }
            }
            case MAJOR -> {
                int c = y0 + h / 2;
                g.m_280509_(x0 - 1, c, x1 + 1, c + 2, alpha(GOLD, alpha)); // the staff
                int cx = (x0 + x1) / 2;
                g.m_280509_(cx - 4, c - 2, cx - 1, c, alpha(GOLD, alpha)); // a pair of notes,
                g.m_280509_(cx + 1, c - 2, cx + 4, c, alpha(GOLD, alpha)); // with a pink mark
                g.m_280509_(cx - 1, c - 1, cx + 1, c + 3, alpha(PINK, alpha)); // between them
                for (int i = 0; i < 4; i++) {
                    // The four motes sit a quarter cycle apart and rise from y1 toward y1-h as r
                    // grows. Each fades out as r nears 1.
                    float r = (i / 4f + t * (0.4f + tension * 0.6f)) % 1f;
                    int y = Math.round(y1 - r * h);
                    int x = cx + Math.round(Mth.m_14031_(t * 2f + i * 1.7f) * 2f);
                    g.m_280509_(x, y, x + 1, y + 1, alpha(i % 2 == 0 ? GOLD : PINK, alpha * (1f - r)));
                }
            }
            case MINOR -> {
                float bow = 6f + tension * 10f;
                int mid = 0;
                for (int i = 0; i <= w; i++) {
                    float u = i / (float) w;
                    // 4u(1-u) is 0 at both ends and 1 at the middle, so the curve sags bow pixels
                    // at centre: 6 at zero tension, 16 at full. mid keeps the lowest (largest) y
                    // reached.
                    int yy = y0 + Math.round(4f * u * (1f - u) * bow);
                    mid = Math.max(mid, yy);
                    g.m_280509_(x0 + i, yy, x0 + i + 1, yy + 1, alpha(BLUE, alpha));
                }
                int cx = (x0 + x1) / 2;
                // drops falling from the lowest point of the curve
                for (int i = 0; i < 2; i++) {
                    float r = (t * 0.7f + i * 0.5f) % 1f;
                    // The two drops run half a cycle apart, from just under the sag toward the
                    // bottom, fading as they fall.
                    int y = mid + 1 + Math.round(r * (y1 - mid - 2));
                    g.m_280509_(cx, y, cx + 1, y + 2, alpha(BLUE, alpha * (1f - r)));
                }
            }
            case TRITONE -> {
                // gen stays fixed between integer steps, so every hash below repeats and each fork
                // holds still, then jumps when gen changes. Higher tension makes the jumps more
                // frequent.
                int gen = (int) (t * (6f + tension * 10f));
                // The fork count runs from 1 to 3. For example, tension 0.3 gives round(0.6)=1, so
                // there are 2 forks.
                int forks = 1 + Math.round(tension * 2f);
                for (int f = 0; f < forks; f++) {
                    int ty = y0 + (int) (hash(gen * 3 + f) * h);
                    int col = (f % 2 == 0) ? RED : VIOLET;
                    int prev = ty;
                    for (int i = 0; i <= w; i += 2) {
                        int nyy = Mth.m_14045_(ty + Math.round((hash(gen * 7 + f * 13 + i) - 0.5f) * 6f), y0, y1 - 1);
                        // Each 2-px step fills the vertical span between the previous and the new
                        // height, so the jagged line has no gaps.
                        g.m_280509_(x0 + i, Math.min(prev, nyy), x0 + i + 2, Math.max(prev, nyy) + 1, alpha(col, alpha));
                        prev = nyy;
                    }
                }
            }
            case SEVENTH -> {
                int seeds = 3 + Math.round(tension * 6f);
                for (int i = 0; i < seeds; i++) {
                    // Offsetting each seed by hash(i) keeps the seeds from pulsing in step.
                    float life = (t * 1.6f + hash(i)) % 1f;
                    // Even seeds sit on the left edge and drift left; odd seeds sit on the right
                    // and drift right, each by up to 5 px over a life.
                    int side = i % 2 == 0 ? x0 - 1 : x1;
                    int px = side + Math.round((i % 2 == 0 ? -1 : 1) * life * 5f);
                    // The integer part counts how many lives this seed has finished, so each new
                    // life gets a fresh height.
                    int py = y0 + (int) (hash(i * 31 + (int) (t * 1.6f + hash(i))) * h);
                    g.m_280509_(px, py, px + 1, py + 1, alpha(i % 3 == 0 ? GOLD : RED, alpha * (1f - life)));
                }
            }
            case DIMINISHED -> {
                for (int y = y0; y < y1; y++) {
                    float u = 0.5f + 0.5f * Mth.m_14031_((y - y0) * 0.35f + t * (1f + tension * 2f));
                    int px = x0 + Math.round(u * w);
                    g.m_280509_(px, y, px + 1, y + 1, alpha(lerp(PINK, VIOLET, u), alpha));
                    // Every fifth row adds a tick one pixel toward the centre of the area.
                    if ((y - y0) % 5 == 0)
                        g.m_280509_(px + (u > 0.5f ? -1 : 1), y, px + (u > 0.5f ? 0 : 2), y + 1, alpha(VIOLET, alpha));
                }
            }
            case AUGMENTED -> {
                // two frames nearly overlapping, trembling against each other
                float shake = Mth.m_14031_(t * 23f) * (1f + tension);
                frame(g, x0 - 1 + Math.round(shake), y0 - 1, x1 + 1 + Math.round(shake), y1 + 1, alpha(GOLD, alpha * 0.8f));
                // The violet frame moves opposite to the gold one and its top edge also moves
                // vertically; its bottom edge stays put.
                frame(g, x0 - 1 - Math.round(shake), y0 - 1 - Math.round(shake), x1 + 1 - Math.round(shake), y1 + 1, alpha(VIOLET, alpha * 0.8f));
            }
            case SIXTH -> {
                for (int i = 0; i < 2 + Math.round(tension * 2f); i++) {
                    float r = (t * 0.35f + i * 0.37f) % 1f;
                    // The drops alternate between a column just inside the left edge and one just
                    // inside the right.
                    int px = i % 2 == 0 ? x0 + 2 : x1 - 3;
                    int py = y0 + Math.round(r * h);
                    g.m_280509_(px, py, px + 1, py + 2, alpha(BLUE, alpha * (1f - r * 0.6f)));
                    g.m_280509_(px, py, px + 1, py + 1, alpha(GOLD, alpha * 0.7f));
                }
            }
            case LAMENT -> {
                int cracks = 1 + Math.round(tension * 3f);
                for (int c = 0; c < cracks; c++) {
                    // The crack height depends only on the crack index, never on t, so cracks do
                    // not move.
                    int py = y0 + (int) (hash(c * 17 + 5) * h);
                    int col = (c % 2 == 0) ? RED : BLUE;
                    for (int i = 0; i <= w; i++) {
                        // i/4 slopes the crack down one pixel every four columns. The jitter,
                        // round of a value in [-1.5, 1.5), adds -1, 0 or 1. Columns below y1 are
                        // skipped.
                        int nyy = py + Math.round((hash(c * 31 + i) - 0.5f) * 3f) + i / 4;
                        if (nyy >= y0 && nyy < y1)
                            g.m_280509_(x0 + i, nyy, x0 + i + 1, nyy + 1, alpha(col, alpha));
                    }
                }
            }
            case REQUIEM -> {
                // The ground line rises with tension. For example, h=20 at tension 0.5 lifts it
                // round(8)=8 px above y1.
                int ground = y1 - Math.round(h * tension * 0.8f);
                for (int i = 0; i <= w; i++) {
                    int py = ground + Math.round(Mth.m_14031_(i * 0.8f + t * 2.0f));
                    g.m_280509_(x0 + i, Mth.m_14045_(py, y0, y1), x0 + i + 1, y1, alpha(BLACK, alpha * 0.7f));
                }
            }
            case CLUSTER -> {
                // The seed changes twenty times per unit of t, which reshuffles every speck. The
                // count runs from 10 to 40 with tension, and colours cycle through the five hues.
                int seed = (int) (t * 20f);
                int count = 10 + Math.round(tension * 30f);
                int[] hues = {PINK, RED, GOLD, VIOLET, BLUE};
                for (int i = 0; i < count; i++) {
                    int px = x0 + (int) (hash(seed * 101 + i) * w);
                    int py = y0 + (int) (hash(seed * 37 + i * 3) * h);
                    g.m_280509_(px, py, px + 1, py + 1, alpha(hues[i % hues.length], alpha * 0.8f));
                }
            }
            // The frame sits one pixel outside the given bounds on every side.
            case UNISON -> frame(g, x0 - 1, y0 - 1, x1 + 1, y1 + 1, alpha(PALE, alpha * 0.6f));
            default -> {}
        }
    }

    /**
     * Draws four 1-px strips along the inside of the half-open rectangle [x0,x1) by [y0,y1).
     */
    private static void frame(GuiGraphics g, int x0, int y0, int x1, int y1, int c) {
        g.m_280509_(x0, y0, x1, y0 + 1, c);
        g.m_280509_(x0, y1 - 1, x1, y1, c);
        g.m_280509_(x0, y0, x0 + 1, y1, c);
        g.m_280509_(x1 - 1, y0, x1, y1, c);
    }

    /**
     * The result is always in [0,1): the product wraps on int overflow, the sign bit is masked
     * off, and the value is divided by 2^31. Equal n always gives an equal value.
     */
    private static float hash(int n) {
        n = (n << 13) ^ n;
        return ((n * (n * n * 15731 + 789221) + 1376312589) & 0x7fffffff) / 2147483648f;
    }

    private static int alpha(int argb, float a) {
        // The colour's own alpha byte is scaled by a. For example, CRIMSON at 0.5 gives
        // round(127.5)=128.
        int aa = Math.round((argb >>> 24 & 0xFF) * Mth.m_14036_(a, 0f, 1f));
        return (aa << 24) | (argb & 0x00FFFFFF);
    }

    private static int darken(int argb) {
        // Halves each RGB channel and keeps alpha. CRIMSON 0xFF6B0F1A becomes 0xFF35070D.
        int r = (argb >> 16 & 0xFF) / 2, gg = (argb >> 8 & 0xFF) / 2, b = (argb & 0xFF) / 2;
        return (argb & 0xFF000000) | (r << 16) | (gg << 8) | b;
    }

    private static int lerp(int c1, int c2, float f) {
        int r = (int) Mth.m_14179_(f, c1 >> 16 & 0xFF, c2 >> 16 & 0xFF);
        int gg = (int) Mth.m_14179_(f, c1 >> 8 & 0xFF, c2 >> 8 & 0xFF);
        int b = (int) Mth.m_14179_(f, c1 & 0xFF, c2 & 0xFF);
        // The blended colour is always fully opaque, whatever the alpha of either input.
        return 0xFF000000 | (r << 16) | (gg << 8) | b;
    }
}
