// Stand-in for the authority core's client.fx.CoreFx: screen effects held by id while callers keep asking for
// them each tick, fading out once they stop.
package com.alvevo.authcore.client.fx;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.phys.Vec3;

public final class CoreFx {
    /** The screen grade a sustained program adds to. */
    public static final class Grade {
        public float aberration;
        public float zoomBlur;
        public float contrast;
        public float grain;
        public float desaturate;
        public float bloom;
        public float bloomRadius;
        /** The strongest vignette asked for, and its colour. */
        float vignette;
        int vignetteRgb;

        public void addVignette(int rgb, float strength) {
            if (strength > vignette) {
                vignette = strength;
                vignetteRgb = rgb;
            }
        }

        void add(Grade o, float k) {
            aberration += o.aberration * k;
            zoomBlur += o.zoomBlur * k;
            contrast += o.contrast * k;
            grain += o.grain * k;
            desaturate += o.desaturate * k;
            bloom = Math.max(bloom, o.bloom * k);
            bloomRadius = Math.max(bloomRadius, o.bloomRadius);
            addVignette(o.vignetteRgb, o.vignette * k);
        }
    }

    /** A sustained program: time in seconds since it began, the grade to add to, its fade (0..1). */
    @FunctionalInterface
    public interface Program {
        void apply(float time, Grade grade, float fade);
    }

    /** One held effect: what it is, its latest parameters, and how faded it is. */
    private static final class Held {
        String shape;
        Program program;
        int kind;
        float strength;
        int rgb;
        int rgb2;
        float spin;
        float pull;
        float size;
        Vec3 at;
        int start;
        int lastAsked;
        float fade = 1.0F;
    }

    private static final float FADE_PER_TICK = 0.1F;
    private static final Map<String, Held> HELD = new HashMap<>();
    private static int clock;
    private static Grade grade = new Grade();

    private CoreFx() {}

    private static Held ask(String id, String shape) {
        Held h = HELD.get(id);
        if (h == null || !shape.equals(h.shape)) {
            h = new Held();
            h.shape = shape;
            h.start = clock;
            HELD.put(id, h);
        }
        h.lastAsked = clock;
        h.fade = 1.0F;
        return h;
    }

    public static void sustain(String id, Program program) {
        ask(id, "program").program = program;
    }

    public static void speedLinesHeld(String id, float strength, int rgb) {
        Held h = ask(id, "speed_lines");
        h.strength = strength;
        h.rgb = rgb;
    }

    public static void shroudHeld(String id, float strength, int rgb) {
        Held h = ask(id, "shroud");
        h.strength = strength;
        h.rgb = rgb;
    }

    /** A swirl around a point (or the screen centre when null). */
    public static void vortexHeld(String id, Vec3 centre, float strength, float spin, float size, int rgb) {
        Held h = ask(id, "vortex");
        h.at = centre;
        h.strength = strength;
        h.spin = spin;
        h.size = size;
        h.rgb = rgb;
    }

    /** One of the core's numbered basic effects. */
    public static void basicHeld(String id, int kind, float strength, int rgb, int rgb2, float spin, float pull, Vec3 at) {
        Held h = ask(id, "basic");
        h.kind = kind;
        h.strength = strength;
        h.rgb = rgb;
        h.rgb2 = rgb2;
        h.spin = spin;
        h.pull = pull;
        h.at = at;
    }

    /** Client tick: effects not asked for this tick fade, gone ones drop, and the grade is rebuilt (faded). */
    public static void tick() {
        HELD.values().removeIf(h -> h.lastAsked < clock && (h.fade -= FADE_PER_TICK) <= 0.0F);
        Grade g = new Grade();
        for (Held h : HELD.values()) {
            if (h.program == null) continue;
            Grade one = new Grade();
            h.program.apply((clock - h.start) / 20.0F, one, h.fade);
            g.add(one, h.fade);
        }
        grade = g;
        clock++;
    }
}
