/*
 * Draws Wrath's mood bar each frame and registers it with the shared side-bar system, along with
 * two ability-slot badges. draw works out the frame's time step and lays out the strip from the
 * bar's right edge. It draws two emotion columns, the infuse frame, the chord bind, the Love
 * reserve with its pour stream and the chord badge, in that order. The springs, ghost and glow
 * state live in static fields that carry over between frames. column returns each fill's top
 * pixel, which the pour stream then uses as its end point.
 */
package com.alvevo.wrath.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.alvevo.authcore.client.AbilityBarOverlay;
import com.alvevo.authcore.client.SideBars;
import com.alvevo.wrath.Chord;
import com.alvevo.wrath.Emotion;
import com.alvevo.wrath.MoodState;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * Wrath's mood bar: a vertical strip on the screen's edge holding the two selected Emotions side by
 * side, with Love as a narrow reserve beside them, topped by the chord badge. The levels spring toward
 * their target, a ghost trails a falling level, the surfaces roll along the fill and a dissonant chord
 * shakes the badge.
 */
final class MoodHud {

    static final String SIDE_BAR = "reauthwrath:mood";

    /** Each cup is 7 px and Love a narrow 5 px, set with 2 px gaps. */
    private static final int MOOD_WIDTH = 7;
    private static final int LOVE_WIDTH = 5;
    private static final int BETWEEN = 2;
    /**
     * 2 * 7 + 5 + 2 * 2 = 23 px: both cups, Love and two gaps; this is the width reserved through
     * SideBars.register.
     */
    static final int WIDTH = 2 * MOOD_WIDTH + LOVE_WIDTH + 2 * BETWEEN;
    private static final int HEIGHT = 80;
    private static final int BACK = 0x70200406;
    private static final int FRAME = 0xFFC01818;
    private static final int LOVE = Emotion.LOVE.colour;

    /** A damped spring chasing a target: the bars' inertia. */
    private static final class Ring {
        private final float omega;
        private final float damping;
        private float pos;
        private float vel;
        private boolean started;

        Ring(final float frequency, final float damping) {
            // Angular frequency: 2.4 Hz gives omega of about 15.1 rad/s.
            this.omega = (float) (2.0 * Math.PI * frequency);
            this.damping = damping;
        }

        float update(final float target, final float dt) {
            // The first sample snaps to the target, so the bar does not climb up from zero when it
            // first appears.
            if (!started) {
                pos = target;
                started = true;
            }
            float left = dt;
            // Semi-implicit Euler in substeps of at most 1/240 s, so a 0.1 s frame runs 24 steps
            // and stays stable. The small epsilon stops float residue from adding a needless extra
            // step.
            while (left > 0.000001f) {
                final float h = Math.min(left, 1.0f / 240.0f);
                left -= h;
                // Damping below 1 lets the level overshoot and settle, as the columns do at 0.55.
                // At 1.0, as RESERVE uses, there is no overshoot.
                vel += h * (omega * omega * (target - pos) - 2 * damping * omega * vel);
                pos += h * vel;
            }
            return pos;
        }
    }

    /** A level bar's springs: body, the slow trailing ghost laid behind it, and the spike-glow. */
    private static final class Column {
        final Ring ring = new Ring(2.4f, 0.55f);
        float ghost;
        float ghostWait;
        float glow;
        /**
         * -1 means no target has been seen yet, so the first frame can't count as a rise and set
         * off the glow.
         */
        float lastTarget = -1f;
    }

    private static final Ring RESERVE = new Ring(1.6f, 1.0f);
    private static final Column[] COLUMNS = {new Column(), new Column()};
    private static float chordShown;
    /**
     * Seconds the ghost rests at a peak before it sinks.
     */
    private static final float GHOST_HOLD = 0.35f;
    /**
     * Sink rate as a fraction of the height per second: 0.6 × 80 px = 48 px/s.
     */
    private static final float GHOST_SINK = 0.6f;

    /**
     * Zero marks "no frame drawn yet", which makes the first dt zero.
     */
    private static long lastNanos;

    private MoodHud() {
    }

    static void register() {
        // Registers the bar's width and shows it only while ClientWrath.known(); draw later asks
        // SideBars for this id's right edge.
        SideBars.register(SIDE_BAR, WIDTH, ClientWrath::known);
        AbilityBarOverlay.BADGES.put("ability.reauthwrath.polarize", (Supplier<Component>) () -> singing(0));
        AbilityBarOverlay.BADGES.put("ability.reauthwrath.harmony", (Supplier<Component>) () -> singing(1));
    }

    /** The selected emotion's section count in its colour, as the ability slot's badge; null when none. */
    private static Component singing(final int index) {
        // Returning null here, or below when the count is zero, means no badge appears on the
        // slot.
        if (!ClientWrath.known()) {
            return null;
        }
        final Emotion emotion = ClientWrath.selected(index);
        // The section counts are indexed by the emotion's ordinal.
        final int n = SiriusMark.sections()[emotion.ordinal()];
        // The colour is masked down to RGB because a text style colour takes no alpha.
        return n > 0 ? Component.m_237113_(String.valueOf(n))
                .m_130938_(s -> s.m_178520_(emotion.colour & 0xFFFFFF)) : null;
    }

    static void draw(final GuiGraphics graphics, final int width, final int height, final float partial) {
        final Minecraft client = Minecraft.m_91087_();
        // Nothing is drawn while the state is unknown, the GUI is hidden or the side bars are
        // hidden. lastNanos is then left untouched, so the next shown frame's dt is capped by the
        // clamp.
        if (!ClientWrath.known() || client.f_91066_.f_92062_ || SideBars.hidden()) {
            return;
        }
        final long nanos = System.nanoTime();
        final float dt = lastNanos == 0 ? 0.0f
                : Mth.m_14036_((nanos - lastNanos) / 1_000_000_000.0f, 0.0f, 0.1f);
        lastNanos = nanos;
        // The animation clock wraps every 1000 s, which keeps the float small enough for the sine
        // phases to stay precise.
        final float time = (nanos % 1_000_000_000_000L) / 1_000_000_000.0f;

        final int right = SideBars.right(SIDE_BAR, width);
        // Right to left: Love takes the last 5 px, cup B ends 2 px before it and cup A 2 px before
        // B. So xB = right − 14 and xA = right − 23.
        final int boxRight = right - LOVE_WIDTH;
        final int xB = boxRight - BETWEEN - MOOD_WIDTH;
        final int xA = xB - BETWEEN - MOOD_WIDTH;
        // The 80 px strip is centred vertically, so top = height/2 − 40.
        final int top = height / 2 - HEIGHT / 2;
        final int bottom = top + HEIGHT;
        RenderSystem.enableBlend();
        final int[] fillTops = new int[2];
        for (int i = 0; i < 2; i++) {
            // Each column's fill top is kept so the pour stream can join the Love surface to the
            // column being poured.
            fillTops[i] = column(graphics, client, i == 0 ? xA : xB, top, bottom, i, dt, time);
        }
        // A pending pour names its hand: the targeted column alone holds a pulsing frame.
        if (ClientInfuse.active()) {
            final int hx = ClientInfuse.column() == 0 ? xA : xB;
            // The frame's opacity swings between 0.55 and 1.0 with a sine at 8 rad/s. The four
            // rects below draw a 1 px border one pixel outside the cup.
            final int ring = alpha(0xFFFFFFFF, 0.55f + 0.45f
                    * (Mth.m_14031_(time * 8.0f) * 0.5f + 0.5f));
            graphics.m_280509_(hx - 2, top - 2, hx + MOOD_WIDTH + 2, top - 1, ring);
            graphics.m_280509_(hx - 2, bottom + 1, hx + MOOD_WIDTH + 2, bottom + 2, ring);
            graphics.m_280509_(hx - 2, top - 1, hx - 1, bottom + 1, ring);
            graphics.m_280509_(hx + MOOD_WIDTH + 1, top - 1, hx + MOOD_WIDTH + 2, bottom + 1, ring);
        }
        final Chord chord = ClientWrath.chord();
        ChordBind.draw(graphics, chord, xA, xB + MOOD_WIDTH, top, bottom,
                chord == Chord.UNISON ? 1.0f
                        : Mth.m_14036_(ClientWrath.chordPower(), 0.0f, 1.0f),
                ClientWrath.chordHeard() ? 1.0f : 0.45f, time);

        // Love: the reserve, with a stream drawn to the column being poured.
        final float love = Mth.m_14036_(RESERVE.update(ClientWrath.love() / MoodState.LOVE_MAX, dt), 0.0f, 1.0f);
        graphics.m_280509_(boxRight, top, boxRight + LOVE_WIDTH, bottom, BACK);
        final int loveTop = bottom - Math.round(HEIGHT * love);
        graphics.m_280024_(boxRight, loveTop, boxRight + LOVE_WIDTH, bottom, LOVE, darken(LOVE, 0.4f));
        graphics.m_280509_(boxRight, bottom - 1, boxRight + LOVE_WIDTH, bottom, FRAME);
        // The heart glyph is centred under the Love strip by half its text width.
        graphics.m_280056_(client.f_91062_, "\u2665", boxRight + LOVE_WIDTH / 2
                - client.f_91062_.m_92895_("\u2665") / 2, bottom + 3, LOVE, false);
        final int pouring = ClientWrath.pouringColumn();
        if (pouring >= 0) {
            // The stream runs down the 1 px just right of the poured cup and at least 1 px tall,
            // even when both surfaces share a row.
            final int tx = pouring == 0 ? xA + MOOD_WIDTH : xB + MOOD_WIDTH;
            final int fillTop = fillTops[pouring];
            final int from = Math.min(loveTop, fillTop);
            final int to = Math.max(loveTop, fillTop);
            graphics.m_280509_(tx, from, tx + 1, Math.max(from + 1, to), alpha(LOVE, 0.6f));
            for (int i = 0; i < 3; i++) {
                // Three drops spaced a third of a cycle apart slide from the Love surface to the
                // fill. One cycle takes 1/1.4 ≈ 0.71 s.
                final float phase = (time * 1.4f + i / 3.0f) % 1.0f;
                final int y = loveTop + Math.round(phase * (fillTop - loveTop));
                graphics.m_280509_(tx - 1, y, tx + 2, y + 2, brighten(LOVE, 0.4f));
            }
        }

        // The badge sits 14 px above the strip.
        chord(graphics, client, right, top - 14, dt, time);
        RenderSystem.disableBlend();
    }

    /** One ringed level bar; returns its surface's Y. */
    private static int column(final GuiGraphics graphics, final Minecraft client, final int x,
            final int top, final int bottom, final int i, final float dt, final float time) {
        final Column col = COLUMNS[i];
        final Emotion emotion = ClientWrath.selected(i);
        // Both the target and the spring output are clamped, since the spring can overshoot past 0
        // or 1.
        final float target = Mth.m_14036_(ClientWrath.intensity(i) / MoodState.MAX, 0.0f, 1.0f);
        final float shown = Mth.m_14036_(col.ring.update(target, dt), 0.0f, 1.0f);
        // Spike-glow on rising intensity: a quick flare that bleeds off.
        if (col.lastTarget >= 0 && target > col.lastTarget + 0.02f) {
            col.glow = 1.0f;
        }
        col.lastTarget = target;
        col.glow = Math.max(0.0f, col.glow - dt * 2.5f);
        // The ghost holds at the peak for a moment, then sinks slowly to the level.
        if (shown >= col.ghost) {
            col.ghost = shown;
            col.ghostWait = GHOST_HOLD;
        } else if ((col.ghostWait -= dt) <= 0) {
            col.ghost = Math.max(shown, col.ghost - GHOST_SINK * dt);
        }

        final int height = bottom - top;
        final int colour = emotion.colour;
        graphics.m_280509_(x, top, x + MOOD_WIDTH, bottom, BACK);
        final float fillPx = height * shown;
        final int ghostTop = bottom - Math.round(height * col.ghost);
        final int fillTop = bottom - Math.round(fillPx);
        // The ghost is drawn only where it stands above the fill.
        if (ghostTop < fillTop) {
            graphics.m_280509_(x, ghostTop, x + MOOD_WIDTH, fillTop, alpha(brighten(colour, 0.6f), 0.45f));
        }
        // A fill under one pixel draws only the background and frame.
        if (fillPx >= 1.0f) {
            // A roll of this cup's surface and a streak sliding across its face.
            final float amp = Math.min(1.5f + 1.5f * shown, fillPx / 2.0f);
            // At 80% or more of the target, the body pulses brighter by up to 25%.
            final int body = target >= 0.8f
                    ? brighten(colour, 0.25f * (Mth.m_14031_(time * 9.0f) * 0.5f + 0.5f)) : colour;
            for (int dx = 0; dx < MOOD_WIDTH; dx++) {
                // Each pixel column gets its own surface height. A positive wave lowers it by wave
                // × amp px, and the result is kept inside the strip.
                final int surface = Mth.m_14045_(
                        bottom - Math.round(fillPx - wave(emotion, dx, time) * amp), top, bottom);
                graphics.m_280024_(x + dx, surface, x + dx + 1, bottom, body, darken(body, 0.45f));
                if (surface < bottom) {
                    graphics.m_280509_(x + dx, surface, x + dx + 1, surface + 1, brighten(colour, 0.5f));
                }
            }
            // The streak wobbles up to one pixel either side of the centre, at a different rate
            // per column so the two don't move in step.
            final int sx = x + MOOD_WIDTH / 2
                    + Math.round(Mth.m_14031_(time * (7.0f + i * 3.0f) + i) * 1.2f);
            if (fillTop + 1 < bottom - 1) {
                graphics.m_280509_(sx, fillTop + 1, sx + 1, bottom - 1, alpha(brighten(colour, 0.55f), 0.7f));
            }
            if (col.glow > 0) {
                graphics.m_280509_(x, fillTop, x + MOOD_WIDTH, bottom, alpha(0xFFFFFFFF, col.glow * 0.35f));
            }
        }
        graphics.m_280509_(x, bottom - 1, x + MOOD_WIDTH, bottom, FRAME);
        // A top frame marks the locked column being poured.
        if (ClientWrath.locked() && ClientWrath.pouringColumn() == i) {
            graphics.m_280509_(x - 1, top - 1, x + MOOD_WIDTH + 1, top, FRAME);
        }
        final String key = i == 0 ? "Z" : "X";
        graphics.m_280056_(client.f_91062_, key, x + MOOD_WIDTH / 2 - client.f_91062_.m_92895_(key) / 2 + 1,
                bottom + 3, colour, false);
        return fillTop;
    }

    /** The chord badge, right-aligned above the bar. */
    private static void chord(final GuiGraphics graphics, final Minecraft client, final int right,
            final int y, final float dt, final float time) {
        final Chord chord = ClientWrath.chord();
        final float intensityA = ClientWrath.intensity(0);
        final float intensityB = ClientWrath.intensity(1);
        final String text;
        final int c1;
        final int c2;
        final float power;
        // With no chord or a unison, the badge names an emotion, and nothing is drawn when both
        // levels are zero or below.
        if (chord == Chord.NONE || chord == Chord.UNISON) {
            if (intensityA <= 0 && intensityB <= 0) {
                return;
            }
            // Unison never names itself: the stronger emotion is shown instead.
            final Emotion alone = intensityA >= intensityB
                    ? ClientWrath.selected(0) : ClientWrath.selected(1);
            text = Component.m_237115_(alone.nameKey()).getString().toUpperCase();
            c1 = c2 = alone.colour;
            power = Math.max(intensityA, intensityB) / MoodState.MAX;
        } else {
            text = Component.m_237115_(chord.nameKey()).getString().toUpperCase();
            // Cluster ignores the selected emotions and blends from the frame red to the Love
            // colour.
            c1 = chord == Chord.CLUSTER ? FRAME : ClientWrath.selected(0).colour;
            c2 = chord == Chord.CLUSTER ? LOVE : ClientWrath.selected(1).colour;
            power = ClientWrath.chordPower();
        }
        // Exponential ease at 6 per second; the min keeps a long frame from overshooting the
        // target.
        chordShown += (Mth.m_14036_(power, 0.0f, 1.0f) - chordShown) * Math.min(1.0f, dt * 6.0f);
        final float fade = (ClientWrath.chordHeard() || chord == Chord.NONE
                || chord == Chord.UNISON) ? 1.0f : 0.45f;
        final boolean dissonant = chord == Chord.TRITONE || chord == Chord.CLUSTER
                || chord == Chord.AUGMENTED || chord == Chord.DIMINISHED;
        // Dissonant chords shake the badge sideways at 47 rad/s, and the swing grows as the
        // displayed power rises.
        final int shake = dissonant
                ? Math.round(Mth.m_14031_(time * 47.0f) * (0.5f + chordShown)) : 0;
        final int w = client.f_91062_.m_92895_(text);
        final int x = right - w + shake;
        int at = x;
        // Letters are drawn one at a time so each takes its place on the c1 to c2 gradient. A
        // one-letter name avoids dividing by zero.
        for (int i = 0; i < text.length(); i++) {
            final String letter = String.valueOf(text.charAt(i));
            final int colour = lerp(c1, c2, text.length() <= 1 ? 0 : (float) i / (text.length() - 1));
            graphics.m_280056_(client.f_91062_, letter, at, y, alpha(brighten(colour, 0.2f), fade), true);
            at += client.f_91062_.m_92895_(letter);
        }
        // The 1 px underline under the text fills from the right in proportion to the displayed
        // power.
        final int len = Math.round(w * chordShown);
        graphics.m_280509_(right - w, y + 10, right, y + 11, alpha(BACK, fade));
        if (len > 0) {
            graphics.m_280024_(right - len, y + 10, right, y + 11, alpha(c1, fade), alpha(c2, fade));
        }
    }

    /** The fill surface's offset at column x and time t, shaped per emotion. */
    static float wave(final Emotion emotion, final int x, final float t) {
        // The returned offset lies roughly within −1..1 and is scaled by the caller's amplitude.
        return switch (emotion) {
            case LOVE -> 0.6f * Mth.m_14031_(x * 0.5f + t * 2.0f);
            case WRATH -> {
                // The value steps 12 times per second and scatters across the cup: h falls in
                // 0..6, so it maps to −1..about 0.71.
                final int h = (x * 37 + (int) (t * 12.0f) * 13) % 7;
                yield h / 3.5f - 1.0f;
            }
            // The negated absolute sine only ever lifts the surface, in quick bounces.
            case JOY -> -Math.abs(Mth.m_14031_(x * 0.7f + t * 6.0f));
            case FEAR -> 0.5f * Mth.m_14031_(x * 2.1f + t * 40.0f);
            case SORROW -> {
                // d runs from −1 at the left edge to 1 at the right. So 1 − d² is zero at the
                // edges and 1 in the middle, and the centre sags by 0.2 to 1.0 over a slow cycle.
                final float d = (x - (MOOD_WIDTH - 1) / 2.0f) / ((MOOD_WIDTH - 1) / 2.0f);
                yield (1.0f - d * d) * (0.6f + 0.4f * Mth.m_14031_(t * 1.2f));
            }
        };
    }

    private static int lerp(final int from, final int to, final float t) {
        // Each channel is interpolated separately, and the result is always fully opaque.
        final int r = (int) Mth.m_14179_(t, from >> 16 & 0xFF, to >> 16 & 0xFF);
        final int g = (int) Mth.m_14179_(t, from >> 8 & 0xFF, to >> 8 & 0xFF);
        final int b = (int) Mth.m_14179_(t, from & 0xFF, to & 0xFF);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    private static int alpha(final int argb, final float opacity) {
        // Scales the colour's own alpha, for example 0xFF × 0.45 rounds to 115, and keeps its RGB.
        return Math.round((argb >>> 24 & 0xFF) * Mth.m_14036_(opacity, 0.0f, 1.0f)) << 24 | (argb & 0xFFFFFF);
    }

    private static int darken(final int argb, final float by) {
        // Scales each channel toward black and keeps alpha: by 0.4, a channel of 200 becomes 120.
        final int r = (int) ((argb >> 16 & 0xFF) * (1 - by));
        final int g = (int) ((argb >> 8 & 0xFF) * (1 - by));
        final int b = (int) ((argb & 0xFF) * (1 - by));
        return (argb & 0xFF000000) | (r << 16) | (g << 8) | b;
    }

    private static int brighten(final int argb, final float by) {
        // Moves each channel toward 255 by the fraction and keeps alpha: by 0.5, a channel of 100
        // becomes 177.
        final int r = Math.min(255, (int) ((argb >> 16 & 0xFF) + (255 - (argb >> 16 & 0xFF)) * by));
        final int g = Math.min(255, (int) ((argb >> 8 & 0xFF) + (255 - (argb >> 8 & 0xFF)) * by));
        final int b = Math.min(255, (int) ((argb & 0xFF) + (255 - (argb & 0xFF)) * by));
        return (argb & 0xFF000000) | (r << 16) | (g << 8) | b;
    }
}
