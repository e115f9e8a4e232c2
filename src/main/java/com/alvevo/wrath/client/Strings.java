/*
 * Draws animated ribbons on the client from the local player to each entity they have marked, with
 * small note glyphs rising from them. accept fills a map keyed by victim id with a bearer, an
 * emotion and an expiry tick. render runs each frame: it prunes expired strings, builds each
 * string's geometry and spawns notes, then draws a dark pass and a lit pass, and finally ages out
 * notes. A pluck is stored as an impulse plus its start time, and ring decays it exponentially.
 * drawNotes hands glyph colours to quad through the shared foot and top fields, so they must be
 * set before each shape call.
 */
package com.alvevo.wrath.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.alvevo.wrath.Emotion;
import com.alvevo.wrath.WrathNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * The Strings of Sin.
 *
 * <p>Client-side strings drawn from the local bearer to each marked victim,
 * tinted and animated by the victim's emotion (Love, Wrath, Joy, Fear,
 * Sorrow). A fresh hurt on a victim plucks its string, and note glyphs rise
 * from the strings now and then.
 */
public final class Strings {

    // Palette anchors.
    private static final int FLESH = 0x54013D;
    /**
     * Each string's colour is its emotion colour moved 30% toward this.
     */
    private static final int SIRIUS = 0xDB1490;
    /**
     * Tints the top of note glyphs, and mixed 60% toward white it colours the thin hot core of
     * each string.
     */
    private static final int HOT = 0xEC37DB;
    private static final int BODY = 0xA5054D;
    /**
     * Colour of every glyph vertex in the dark pass.
     */
    private static final int SMOKE = 0x1E0A22;

    /**
     * Minimum ribbon half-width per block of camera distance. At 50 blocks this gives 0.11, so
     * beyond about 5.5 blocks it overrides CORE.
     */
    private static final float PIXEL = 0.0022f;
    /**
     * Half-width in blocks of the main ribbon, which is the widest lit layer.
     */
    private static final float CORE = 0.012f;
    /**
     * Strings whose midpoint is farther than this many blocks from the camera are skipped.
     */
    private static final double RANGE = 96.0;

    private Strings() {}

    /**
     * Per-victim state that persists across frames, so pluck decay, hurt tracking and note timing
     * carry over from one frame to the next.
     */
    private static final class Str {
        int bearer;
        Emotion emotion = Emotion.LOVE;
        long until;               // deadline in client ticks
        int lastHurt;             // last observed LivingEntity.hurtTime
        float pluck, pluckAt;     // impulse and the clock time it was struck
        /**
         * Render-clock time in seconds of the next rising note; a negative value means none is
         * scheduled yet.
         */
        float nextNote = -1f;
    }

    /** A note glyph rising from a string. */
    private static final class Note {
        /**
         * pos is the emission point, glide is the offset travelled during the first second, and
         * vx, vy, vz are the climb velocity in blocks per second after that.
         */
        Vec3 pos, glide = Vec3.f_82478_; double vx, vy, vz;
        /**
         * born and life are in render-clock seconds; seed offsets the note's sway and flicker
         * phases.
         */
        float born, life, tilt, size, seed;
        int kind;                 // glyph variant, chosen at emit
        boolean crooked;          // bearer holds three or more emotions
        Emotion emotion = Emotion.LOVE;
    }

    /**
     * Keyed by victim entity id, so each victim holds at most one string, and a later mark on that
     * victim overwrites its bearer and emotion.
     */
    private static final Map<Integer, Str> STRINGS = new HashMap<>();
    /**
     * Kept in emission order, oldest first, which note relies on when it drops the oldest entry.
     */
    private static final List<Note> NOTES = new ArrayList<>();
    private static final Vec3 UP = new Vec3(0.0, 1.0, 0.0);

    /**
     * Cap on live notes; once it is reached, each new note evicts the oldest.
     */
    private static final int MAX_NOTES = 160;

    // Fundamental frequency of a pluck, in Hz.
    private static final float FUNDAMENTAL = 14f;

    /**
     * Each mark creates or refreshes its victim's string with one shared deadline of the current
     * tick plus ticks, and keeps any existing pluck, hurt and note state. Strings for victims
     * missing from marks still expire at their own deadline. If marks repeats an entity, the last
     * entry wins.
     */
    public static void accept(int bearer, List<WrathNetwork.Mark> marks, int ticks) {
        long until = ClientWrath.clock() + ticks;
        for (WrathNetwork.Mark m : marks) {
            Str s = STRINGS.computeIfAbsent(m.entity(), k -> new Str());
            s.bearer = bearer;
            s.emotion = Emotion.byId(m.emotion());
            s.until = until;
        }
    }

    /**
     * Drops every string and note, including any glide or pluck in progress.
     */
    static void clear() { STRINGS.clear(); NOTES.clear(); }

    /** Strike every string at full force. */
    static void pluckAll(float time) { pluckAll(time, 1.0f); }

    /**
     * Example: a full pluck 0.2 s ago still rings at exp(-0.4) ≈ 0.67, so a 0.5 strike is ignored,
     * while a 1.0 strike restarts the string from full.
     */
    static void pluckAll(float time, float force) {
        for (Str s : STRINGS.values()) {
            if (ring(s, time) > force) continue;   // never interrupt a harder blow
            s.pluck = force;
            s.pluckAt = time;
        }
    }

    /**
     * Decays at rate 2 per second, so the amplitude halves about every 0.35 s and a pluck of 1.0
     * has fallen to about 0.14 after one second.
     */
    private static float ring(Str s, float time) {
        return s.pluck * (float) Math.exp(-2.0 * (time - s.pluckAt));
    }

    static void render(PoseStack pose, Camera camera, float partial) {
        Minecraft mc = Minecraft.m_91087_();
        // With no level or player, nothing is pruned, drawn or aged.
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;

        long now = ClientWrath.clock();
        // Expiry is checked in ticks before anything else, so expired strings neither draw nor
        // count toward a bearer's emotions.
        STRINGS.values().removeIf(s -> s.until < now);
        // Notes can outlive their strings, so the early return waits until both collections are
        // empty.
        if (STRINGS.isEmpty() && NOTES.isEmpty()) return;

        // Example: tick 200 with partial 0.5 gives 10.025 s. Every animation time below uses this
        // seconds scale.
        float time = (now + partial) / 20f;                    // seconds
        Vec3 cam = camera.m_90583_();
        // All positions sent with this matrix are made camera-relative by subtracting cam.
        Matrix4f m = pose.m_85850_().m_252922_();

        // Collect each bearer's distinct emotions as a bit set.
        Map<Integer, Integer> sections = new HashMap<>();
        // Sets one bit per emotion ordinal for each bearer across all its strings, so strings
        // Love, Love and Fear give two bits, and bitCount counts the distinct emotions.
        for (var s : STRINGS.values())
            sections.merge(s.bearer, 1 << s.emotion.ordinal(), (a, b) -> a | b);

        List<Line> lines = new ArrayList<>();

        // When false, every string is skipped, but existing notes are still drawn and aged.
        boolean mine = ClientWrath.known();
        for (var entry : STRINGS.entrySet()) {
            if (!mine) continue;
            Str s = entry.getValue();
            Entity victim = mc.f_91073_.m_6815_(entry.getKey());
            Entity bearer = mc.f_91073_.m_6815_(s.bearer);
            if (victim == null || bearer == null || !victim.m_6084_()) continue;
            // Only the local player's own strings are drawn.
            if (bearer != mc.f_91074_) continue;
            // The view counts as first person only if the bearer is also the camera entity.
            boolean first = bearer == mc.m_91288_()
                    && mc.f_91066_.m_92176_() == CameraType.FIRST_PERSON;
            // In first person, draw only when the config asks for it.
            if (first && !WrathClientConfig.get(WrathClientConfig.STRINGS_FIRST_PERSON)) continue;

            boolean feet = WrathClientConfig.get(WrathClientConfig.STRINGS_FROM_FEET);
            // The feet start sits 0.1 above the interpolated position; otherwise the string starts
            // at chest height.
            Vec3 start = feet ? bearer.m_20318_(partial).m_82520_(0, 0.1, 0) : chest(bearer, partial);
            // In first person, start the string just ahead of and below the camera.
            if (first && !feet) {
                Vector3f look = camera.m_253058_();
                // Moves the start half a block along the look direction and 0.35 down, so the
                // string does not begin inside the camera.
                start = cam.m_82520_(look.x() * 0.5, look.y() * 0.5 - 0.35, look.z() * 0.5);
            }
            Vec3 end = chest(victim, partial);
            // Skip very short strings and ones whose midpoint is out of range.
            Vec3 dir = end.m_82546_(start);
            double len = dir.m_82553_();
            // Strings shorter than 0.30 blocks are skipped, which also keeps dir far from zero
            // length for the cross products below.
            if (len < 0.30d) continue;
            if (start.m_165921_(end, 0.5d).m_82554_(cam) > RANGE) continue;

            // A fresh hurt on the victim plucks this string and sends a note
            // gliding toward the bearer.
            if (victim instanceof LivingEntity le) {
                // A hurt counts as fresh when hurtTime rises above the last value seen, so each
                // new hurt plucks once at full force.
                if (le.f_20916_ > s.lastHurt) {
                    s.pluck = 1.0f; s.pluckAt = time;
                    // Glide is 85% of the vector from the victim's chest to the start, so the note
                    // crosses most of the string during its first second.
                    note(mc, end, start.m_82546_(end).m_82490_(0.85), time, sections.getOrDefault(s.bearer, 0), s.emotion);
                }
                // Stored even when nothing fired, so as the countdown falls the comparison resets
                // and the next hurt can trigger again.
                s.lastHurt = le.f_20916_;
            }

            // side is perpendicular to the string and to vertical. For a near-vertical string the
            // cross product vanishes, and the x axis is used instead.
            Vec3 side = dir.m_82537_(UP);
            side = side.m_82556_() < 1.0e-6 ? new Vec3(1d, 0d, 0d) : side.m_82541_();
            // lift is perpendicular to both side and dir, giving the plane the pluck swings in.
            Vec3 lift = side.m_82537_(dir).m_82541_();

            // Counts the bearer's distinct emotions; three or more set shiver to 0.015 per emotion
            // above two.
            int voices = Integer.bitCount(sections.getOrDefault(s.bearer, 0));
            float amp = ring(s, time);
            // Seconds since the last pluck, which drives the oscillation phase.
            float since = time - s.pluckAt;

            // Three or more emotions make the string shiver.
            float shiver = voices >= 3 ? 0.015f * (voices - 2) : 0f;

            // Sag grows with length, capped; sorrow sags twice as hard.
            double sag = Math.min(0.50d, 0.04d * len) * (s.emotion == Emotion.SORROW ? 2 : 1);

            // Segment count scales with length.
            int n = Mth.m_14045_((int) (len * 3), 12, 60);
            // Holds n+1 samples from t=0 to t=1 inclusive. At length 10 n is 30, below 4 blocks it
            // is clamped to 12, and from 20 blocks it is capped at 60.
            Vec3[] pts = new Vec3[n + 1];
            // rest is the sagging line with no idle, jitter or pluck; the lit pass draws a blurred
            // ghost along it.
            Vec3[] rest = new Vec3[n + 1];
            // hi and lo bound how far the pluck can carry each point, forming a faint envelope
            // either side of the live curve.
            Vec3[] hi = new Vec3[n + 1], lo = new Vec3[n + 1];
            float[] blur = new float[n + 1];
            // Pluck: fundamental plus second harmonic, fading with the ring.
            float swing = amp * 0.32f;
            // 87.9646 rad/s is 2π × 14 Hz, the pluck's fundamental angular frequency.
            float w1 = 87.9646f * since;                       // 2π·14Hz
            // These cosines depend only on time, so they are computed once per string rather than
            // per point.
            float c1 = Mth.m_14089_(w1), c2 = Mth.m_14089_(w1 * 2f + 0.6f);
            for (int i = 0; i <= n; i++) {
                float t = i / (float) n;
                // sin(πt) is zero at both ends and 1 at the midpoint, so the endpoints stay pinned
                // and the middle moves most.
                float env = Mth.m_14031_(3.1415927f * t);
                float idle = idle(s.emotion, t, time, entry.getKey());
                // The second harmonic shape is zero at the ends and at the midpoint, and peaks at
                // the quarter points with opposite signs.
                float h2 = 0.30f * Mth.m_14031_(6.2831855f * t);
                // Zero unless shiver is set; the victim id is added to desynchronise strings.
                float jitter = shiver * Mth.m_14031_(t * 23f + time * 31f + entry.getKey());

                double base = env * (idle + jitter);
                // Lift offset: idle and jitter plus the pluck's fundamental and second harmonic
                // terms.
                double a = base + swing * (env * c1 + h2 * c2);
                // Sideways idle drift, phase-shifted from the lift.
                double b = env * idle(s.emotion, t, time + 0.37f, entry.getKey() + 7) * 0.5;
                // The largest lift the current swing could give this point, used for the envelope
                // and blur.
                double reach = swing * (Math.abs(env) + Math.abs(h2));
                // 4t(1-t) peaks at 1 at the midpoint, so the middle drops by exactly sag. Length
                // 10 gives 0.4, or 0.8 for Sorrow, and the cap of 0.5 is reached at 12.5 blocks.
                rest[i] = start.m_82549_(dir.m_82490_(t)).m_82492_(0, sag * 4 * t * (1 - t), 0);
                Vec3 still = rest[i].m_82549_(side.m_82490_(b));
                pts[i] = still.m_82549_(lift.m_82490_(a));
                hi[i] = still.m_82549_(lift.m_82490_(base + reach));
                lo[i] = still.m_82549_(lift.m_82490_(base - reach));
                // Ghost half-width: a base widened by shiver and by the pluck reach, tapering to
                // nothing at the ends.
                blur[i] = env * (0.04f + shiver) + (float) reach;
            }
            // Core alpha runs from 0.2 at rest to 0.9 just after a full pluck.
            lines.add(new Line(pts, rest, hi, lo, blur,
                    mix(s.emotion.colour & 0xFFFFFF, SIRIUS, 0.3f),
                    0.2f + 0.7f * amp, amp));

            // Occasionally a note rises from a random point along the string.
            if (s.nextNote < 0 || time - s.nextNote > 10f) {
                // Schedules the first note 0 to 2 s ahead, and reschedules if the stored time is
                // more than 10 s old, such as after a long gap with the string away.
                s.nextNote = time + mc.f_91073_.f_46441_.m_188501_() * 2f;
            }
            if (time >= s.nextNote) {
                // Emits from between 20% and 80% along the straight start-to-end line, ignoring
                // sag and motion.
                float at = 0.2f + mc.f_91073_.f_46441_.m_188501_() * 0.6f;
                note(mc, start.m_82549_(dir.m_82490_(at)), Vec3.f_82478_, time,
                        sections.getOrDefault(s.bearer, 0), s.emotion);
                // Next note in 2 to 4.5 seconds.
                s.nextNote = time + 2f + mc.f_91073_.f_46441_.m_188501_() * 2.5f;
            }
        }

        // Pass 1 — the dark cast under each string.
        VertexConsumer dark = mc.m_91269_().m_110104_()
                .m_6299_(RenderType.m_269166_());
        // The dark cast follows the live curve, 0.0312 half-width at 0.35 alpha, under the lit
        // layers.
        for (Line l : lines) strip(dark, m, cam, l.pts, null, 0.0312f, FLESH, 0.35f, true);
        drawNotes(dark, m, cam, camera, time, true);
        // The dark batch is ended before the lit pass starts, so the cast is drawn first.
        mc.m_91269_().m_110104_().m_109912_(RenderType.m_269166_());

        // Pass 2 — the lit run.
        VertexConsumer vc = mc.m_91269_().m_110104_().m_6299_(RenderType.m_110502_());
        for (Line l : lines) {
            // Lit layers from back to front: the blurred rest ghost, the upper and lower
            // envelopes, the main ribbon, then a thin near-white core.
            strip(vc, m, cam, l.rest, l.blur, 0f, l.rgb, 0.16f, false);
            strip(vc, m, cam, l.hi, null, CORE * 0.8f, l.rgb, 0.45f * l.ring, false);
            strip(vc, m, cam, l.lo, null, CORE * 0.8f, l.rgb, 0.45f * l.ring, false);
            strip(vc, m, cam, l.pts, null, CORE, l.rgb, 0.95f, false);
            strip(vc, m, cam, l.pts, null, CORE * 0.45f, mix(HOT, 0xFFFFFF, 0.6f), l.core, false);
        }
        drawNotes(vc, m, cam, camera, time, false);
        mc.m_91269_().m_110104_().m_109912_(RenderType.m_110502_());

        // Notes are removed only after both passes; drawNotes already skips any whose age exceeds
        // life.
        NOTES.removeIf(n -> time - n.born > n.life);
    }

    private static Vec3 chest(Entity e, float partial) {
        // Aims at 62% of the entity's height above its interpolated position.
        return e.m_20318_(partial).m_82520_(0, e.m_20206_() * 0.62, 0);
    }

    /** One string's geometry for this frame. */
    private record Line(Vec3[] pts, Vec3[] rest, Vec3[] hi, Vec3[] lo, float[] blur,
                        int rgb, float core, float ring) {}

    // ── Emotion motion grammar ──────────────────────────────────────

    private static float idle(Emotion e, float t, float time, int seed) {
        // The seed is the entity id, so strings of the same emotion move out of step with each
        // other.
        float ph = seed * 0.913f;
        return switch (e) {
            case LOVE -> 0.030f * Mth.m_14031_(time * 2.0f + t * 3f + ph);
            // The phase comes from hash, which changes every 0.1 s, so the wave jumps to a new
            // random shape ten times a second.
            case WRATH -> 0.040f * Mth.m_14031_(t * 9f + hash(seed, (int) (time * 10)) * 6.2831855f);
            // A standing wave: the whole string bobs together at 6 rad/s, shaped by sin(πt).
            case JOY -> 0.035f * Mth.m_14031_(time * 6.0f + ph) * Mth.m_14031_(t * 3.1415927f);
            // A small fast tremble at 30 rad/s.
            case FEAR -> 0.020f * Mth.m_14031_(time * 30f + t * 9f + ph);
            // Ignores t, so the whole string sways slowly as one.
            case SORROW -> 0.025f * Mth.m_14031_(time * 1.0f + ph);
        };
    }

    /**
     * A zero-constant glide gives a note that rises from the string; any other glide gives a note
     * that slides along the string first.
     */
    static void note(Minecraft mc, Vec3 at, Vec3 glide, float time, int sections, Emotion e) {
        // Evicts the oldest note at the cap, so the list never exceeds MAX_NOTES.
        if (NOTES.size() >= MAX_NOTES) NOTES.remove(0);
        RandomSource r = mc.f_91073_.f_46441_;
        Note n = new Note();
        n.emotion = e;
        // A reference comparison, so only the shared zero constant counts as no glide. Those notes
        // get scattered ±0.2 horizontally and ±0.15 vertically, while gliding notes start exactly
        // at the point.
        n.pos = glide == Vec3.f_82478_
                ? at.m_82520_((r.m_188500_() - 0.5) * 0.4, (r.m_188500_() - 0.5) * 0.3, (r.m_188500_() - 0.5) * 0.4)
                : at;
        // Horizontal drift within ±0.125 blocks per second; climb 0.35 to 0.55 upward.
        n.vx = (r.m_188500_() - 0.5) * 0.25;
        n.vy = 0.35 + r.m_188500_() * 0.20;
        n.vz = (r.m_188500_() - 0.5) * 0.25;
        n.size = 0.11f + r.m_188501_() * 0.05f;
        // Base life is 2.0 to 2.6 s; kind is 0 or 1.
        n.life = 2.0f + r.m_188501_() * 0.6f;
        n.kind = r.m_188503_(2);
        switch (e) {
            // Wrath climbs faster, fear notes are smaller and shorter-lived, and sorrow notes
            // start 0.6 higher when not gliding and then sink.
            case WRATH -> { n.vy = 0.65 + r.m_188500_() * 0.25; }
            case FEAR -> { n.size *= 0.8f; n.life *= 0.7f; }
            case SORROW -> { if (glide == Vec3.f_82478_) n.pos = n.pos.m_82520_(0, 0.6, 0); n.vy = -0.12 - r.m_188500_() * 0.06; }
            default -> {}
        }
        n.glide = glide;
        n.born = time;
        // A gliding note spends its first second sliding, so it gets one extra second of life.
        if (glide != Vec3.f_82478_) n.life += 1.0f;   // the crossing takes a beat longer
        n.seed = r.m_188501_() * 100f;
        n.crooked = Integer.bitCount(sections) >= 3; // three or more emotions kink the glyph
        // Random tilt within ±0.15 rad, widened to ±0.6 for crooked notes.
        n.tilt = ((r.m_188501_() * 2 - 1) * (n.crooked ? 0.6f : 0.15f));
        NOTES.add(n);
    }

    /**
     * In the dark pass glyphs are drawn larger in smoke colour; in the lit pass they are drawn
     * with a gradient from foot to top.
     */
    private static void drawNotes(VertexConsumer vc, Matrix4f m, Vec3 cam, Camera camera, float time, boolean dark) {
        if (NOTES.isEmpty()) return;
        Vector3f l = camera.m_252775_(), u = camera.m_253028_();
        // The first camera vector is negated to form the glyph's horizontal axis; up becomes its
        // vertical axis, so glyphs face the camera.
        Vec3 right = new Vec3(-l.x(), -l.y(), -l.z());
        Vec3 up = new Vec3(u.x(), u.y(), u.z());
        for (Note n : NOTES) {
            // t is the fraction of life elapsed; notes outside 0 to 1 are skipped.
            float t = (time - n.born) / n.life;
            if (t < 0 || t > 1) continue;

            // Glide phase slides the note along its glide vector; afterwards it climbs.
            float gl = n.glide == Vec3.f_82478_ ? 0.0f : Math.min((time - n.born) / 1.0f, 1.0f);
            float age = time - n.born;
            // Climb time excludes the glide, so a gliding note starts rising only after one
            // second; a plain note rises from birth.
            float climb = age - gl;
            Vec3 at = n.pos.m_82549_(n.glide.m_82490_(gl)).m_82520_(n.vx * climb, n.vy * climb, n.vz * climb);
            // Sideways sway by emotion: a slow swing for love, random jumps every 0.1 s for wrath,
            // a fast tremble for fear, and a gentle drift for the rest.
            at = switch (n.emotion) {
                case LOVE -> at.m_82549_(right.m_82490_(0.12 * Mth.m_14031_(age * 2f + n.seed)));
                case WRATH -> at.m_82549_(right.m_82490_(0.05 * (hash((int) n.seed, (int) (age * 10)) * 2 - 1)));
                case FEAR -> at.m_82549_(right.m_82490_(0.03 * Mth.m_14031_(age * 45 + n.seed)));
                default -> at.m_82549_(right.m_82490_(0.06 * Mth.m_14031_(age * 3f + n.seed)));
            };
            // Joy adds a bounce of up to 0.12 upward.
            at = at.m_82549_(up.m_82490_(n.emotion == Emotion.JOY ? 0.12 * Math.abs(Mth.m_14031_(age * 6f + n.seed)) : 0));

            // Fade in, hold, fade out; burn shrinks the lit glyph and grows the dark one.
            float in = Math.min(1, t / 0.10f);
            float out = t < 0.6f ? 1 : (1 - t) / 0.4f;
            float burn = t < 0.7f ? 0 : (t - 0.7f) / 0.3f;
            float flicker = 0.8f + 0.2f * Mth.m_14031_(time * 20f + n.seed);

            float s = n.size * (dark ? 1.25f + 0.5f * burn : 1 - 0.5f * burn);
            float tilt = n.tilt + (n.crooked ? 0.25f * Mth.m_14031_(time * 5f + n.seed) : 0f); // crooked notes wobble
            // r and v are the camera axes rotated by tilt and scaled by size; glyph coordinates
            // are multiples of them.
            Vec3 r = right.m_82490_(Mth.m_14089_(tilt)).m_82549_(up.m_82490_(Mth.m_14031_(tilt))).m_82490_(s);
            Vec3 v = up.m_82490_(Mth.m_14089_(tilt)).m_82546_(right.m_82490_(Mth.m_14031_(tilt))).m_82490_(s);

            // The dark cast fades in and out on its own schedule.
            float alpha = dark ? 0.45f * in * (t < 0.85f ? 1f : (1 - t) / 0.15f) : in * out * flicker;
            // Each note takes its emotion's colour, shaded darker at the foot
            // and hotter at the top.
            int c = n.emotion.colour & 0xFFFFFF;
            // Written to the shared fields just before shape, because quad reads them for every
            // vertex of this note.
            foot = mix(mix(c, 0, 0.35f), BODY, 0.40f);
            top = mix(c, HOT, 0.35f);
            shape(vc, m, cam, at, r, v, n, alpha, dark);
        }
    }

    /**
     * Glyph gradient colours, set per note in drawNotes and read in quad.
     */
    private static int foot = BODY, top = HOT;

    // ── Glyphs ──────────────────────────────────────────────────────

    private static void shape(VertexConsumer vc, Matrix4f m, Vec3 cam, Vec3 at, Vec3 r, Vec3 v, Note n, float a, boolean dark) {
        // snap shifts the upper stem and some bar ends sideways, breaking the line for crooked
        // notes.
        float snap = n.crooked ? 0.18f : 0f; // crooked notes get a broken stem
        switch (n.emotion) {
            case LOVE -> { heart(vc, m, cam, at, r, v, 0, 0, a, dark); stem(vc, m, cam, at, r, v, snap, a, dark);
                           if (n.kind == 1) flag(vc, m, cam, at, r, v, snap, a, dark); }
            // Kind 0 draws a sharp sign; kind 1 draws a note head and stem with a three-bar zigzag
            // flag.
            case WRATH -> { if (n.kind == 0) sharp(vc, m, cam, at, r, v, snap, a, dark);
                            else { head(vc, m, cam, at, r, v, 0, 0, a, dark); stem(vc, m, cam, at, r, v, snap, a, dark);
                                   bar(vc, m, cam, at, r, v, 0.5f + snap, 2.0f, 1.05f, 1.70f, 0.16f, a, dark);
                                   bar(vc, m, cam, at, r, v, 1.05f, 1.70f, 0.70f, 1.45f, 0.16f, a, dark);
                                   bar(vc, m, cam, at, r, v, 0.70f, 1.45f, 1.20f, 1.00f, 0.16f, a, dark); } }
            // Two heads joined by a thin and a thick beam.
            case JOY -> { head(vc, m, cam, at, r, v, 0, 0, a, dark); stem(vc, m, cam, at, r, v, snap, a, dark);
                          head(vc, m, cam, at, r, v, 1.4f, 0.30f, a, dark);
                          bar(vc, m, cam, at, r, v, 1.9f, 0.4f, 1.9f - snap, 2.2f, 0.12f, a, dark);
                          bar(vc, m, cam, at, r, v, 0.5f + snap, 2.0f, 1.9f - snap, 2.2f + snap, 0.25f, a, dark); }
            case FEAR -> flat(vc, m, cam, at, r, v, snap, a, dark);
            case SORROW -> { ring(vc, m, cam, at, r, v, 0, 0, a, dark); stem(vc, m, cam, at, r, v, snap, a, dark); }
        }
    }

    /**
     * The stem runs from y=0.10 to 2.0 at x=0.5; its upper half is offset by snap.
     */
    private static void stem(VertexConsumer vc, Matrix4f m, Vec3 cam, Vec3 at, Vec3 r, Vec3 v, float snap, float a, boolean dark) {
        bar(vc, m, cam, at, r, v, 0.5f, 0.10f, 0.5f, 1.10f, 0.12f, a, dark);
        bar(vc, m, cam, at, r, v, 0.5f + snap, 1.10f, 0.5f + snap, 2.0f, 0.12f, a, dark);
    }

    /**
     * Two bars from the stem top, out and down to a point right of the stem.
     */
    private static void flag(VertexConsumer vc, Matrix4f m, Vec3 cam, Vec3 at, Vec3 r, Vec3 v, float snap, float a, boolean dark) {
        bar(vc, m, cam, at, r, v, 0.5f + snap, 2.0f, 0.95f, 1.6f, 0.18f, a, dark);
        bar(vc, m, cam, at, r, v, 0.95f, 1.6f, 1.05f + snap, 1.05f, 0.14f, a, dark);
    }

    /**
     * An ellipse with radii 0.55 by 0.40, rotated −0.35 rad, built from eight wedges.
     */
    private static void head(VertexConsumer vc, Matrix4f m, Vec3 cam, Vec3 at, Vec3 r, Vec3 v, float cx, float cy, float a, boolean dark) {
        int seg = 8;
        float c = Mth.m_14089_(-0.35f), s = Mth.m_14031_(-0.35f);
        // Tilted ellipse drawn as a fan of quads.
        for (int i = 0; i < seg; i++) {
            float a0 = 6.2831855f * i / seg, a1 = 6.2831855f * (i + 1) / seg;
            float x0 = 0.55f * Mth.m_14089_(a0), y0 = 0.40f * Mth.m_14031_(a0);
            float x1 = 0.55f * Mth.m_14089_(a1), y1 = 0.40f * Mth.m_14031_(a1);
            // The centre is given twice, so each quad collapses to a triangle.
            quad(vc, m, cam, at, r, v,
                    cx, cy, cx + x0 * c - y0 * s, cy + x0 * s + y0 * c,
                    cx + x1 * c - y1 * s, cy + x1 * s + y1 * c, cx, cy, a, dark);
        }
    }

    /**
     * A rotated ring between an outer ellipse of 0.58 by 0.42 and an inner one of 0.30 by 0.18,
     * built from twelve quads.
     */
    private static void ring(VertexConsumer vc, Matrix4f m, Vec3 cam, Vec3 at, Vec3 r, Vec3 v, float cx, float cy, float a, boolean dark) {
        int seg = 12;
        float c = Mth.m_14089_(-0.35f), s = Mth.m_14031_(-0.35f);
        for (int i = 0; i < seg; i++) {
            float a0 = 6.2831855f * i / seg, a1 = 6.2831855f * (i + 1) / seg;
            float[] o0 = {0.58f * Mth.m_14089_(a0), 0.42f * Mth.m_14031_(a0)};
            float[] o1 = {0.58f * Mth.m_14089_(a1), 0.42f * Mth.m_14031_(a1)};
            float[] i0 = {0.30f * Mth.m_14089_(a0), 0.18f * Mth.m_14031_(a0)};
            float[] i1 = {0.30f * Mth.m_14089_(a1), 0.18f * Mth.m_14031_(a1)};
            quad(vc, m, cam, at, r, v,
                    cx + i0[0] * c - i0[1] * s, cy + i0[0] * s + i0[1] * c,
                    cx + o0[0] * c - o0[1] * s, cy + o0[0] * s + o0[1] * c,
                    cx + o1[0] * c - o1[1] * s, cy + o1[0] * s + o1[1] * c,
                    cx + i1[0] * c - i1[1] * s, cy + i1[0] * s + i1[1] * c, a, dark);
        }
    }

    private static void heart(VertexConsumer vc, Matrix4f m, Vec3 cam, Vec3 at, Vec3 r, Vec3 v, float cx, float cy, float a, boolean dark) {
        // Two circular lobes of radius 0.30, centred ±0.24 from cx and 0.12 up.
        for (int side = -1; side <= 1; side += 2) {
            float lx = cx + side * 0.24f, ly = cy + 0.12f;
            for (int i = 0; i < 8; i++) {
                float a0 = 6.2831855f * i / 8f, a1 = 6.2831855f * (i + 1) / 8f;
                quad(vc, m, cam, at, r, v, lx, ly,
                        lx + 0.30f * Mth.m_14089_(a0), ly + 0.30f * Mth.m_14031_(a0),
                        lx + 0.30f * Mth.m_14089_(a1), ly + 0.30f * Mth.m_14031_(a1), lx, ly, a, dark);
            }
        }
        // A triangle (its last point repeated) spanning the lobes and pointing down to 0.55 below
        // the centre.
        quad(vc, m, cam, at, r, v, cx - 0.53f, cy + 0.06f, cx + 0.53f, cy + 0.06f, cx, cy - 0.55f, cx, cy - 0.55f, a, dark);
    }

    private static void sharp(VertexConsumer vc, Matrix4f m, Vec3 cam, Vec3 at, Vec3 r, Vec3 v, float snap, float a, boolean dark) {
        bar(vc, m, cam, at, r, v, -0.25f, -0.9f, -0.15f + snap, 1.1f, 0.12f, a, dark);
        bar(vc, m, cam, at, r, v, 0.25f, -1.1f, 0.35f - snap, 0.9f, 0.12f, a, dark);
        bar(vc, m, cam, at, r, v, -0.6f, -0.3f, 0.6f, 0.0f, 0.24f, a, dark);
        bar(vc, m, cam, at, r, v, -0.6f, 0.4f, 0.6f + snap, 0.7f, 0.24f, a, dark);
    }

    /**
     * A stem from −0.65 to 1.6, then a six-bar bowl.
     */
    private static void flat(VertexConsumer vc, Matrix4f m, Vec3 cam, Vec3 at, Vec3 r, Vec3 v, float snap, float a, boolean dark) {
        bar(vc, m, cam, at, r, v, -0.3f, -0.65f, -0.3f + snap, 1.6f, 0.12f, a, dark);
        float px = -0.3f, py = 0.3f;
        for (int i = 1; i <= 6; i++) {
            float ang = 3.1415927f * i / 6f;
            // The bowl starts and ends on the stem. At i=3 it reaches (0.3, −0.175); at i=6 it
            // returns to (−0.3, −0.65), the stem's foot.
            float x = -0.3f + 0.6f * Mth.m_14031_(ang), y = 0.3f - 0.95f * (1 - Mth.m_14089_(ang)) / 2f;
            bar(vc, m, cam, at, r, v, px, py, x, y, 0.15f, a, dark);
            px = x; py = y;
        }
    }

    /** A bar of width {@code w} between two points in the glyph's plane. */
    private static void bar(VertexConsumer vc, Matrix4f m, Vec3 cam, Vec3 at, Vec3 r, Vec3 v,
                            float x0, float y0, float x1, float y1, float w, float a, boolean dark) {
        float dx = x1 - x0, dy = y1 - y0, len = Mth.m_14116_(dx * dx + dy * dy);
        // Zero-length bars are dropped, which also avoids dividing by len.
        if (len < 1e-4f) return;
        // Unit normal times half the width. Example: a bar from (0,0) to (1,0) with w 0.2 gives nx
        // 0 and ny 0.1.
        float nx = -dy / len * w / 2f, ny = dx / len * w / 2f;
        quad(vc, m, cam, at, r, v, x0 - nx, y0 - ny, x0 + nx, y0 + ny, x1 + nx, y1 + ny, x1 - nx, y1 - ny, a, dark);
    }

    private static void quad(VertexConsumer vc, Matrix4f m, Vec3 cam, Vec3 at, Vec3 r, Vec3 v,
                             float ax, float ay, float bx, float by, float cx, float cy, float dx, float dy, float a, boolean dark) {
        // Emits the four corners in order and then reversed, eight vertices in all.
        float[][] p = {{ax, ay}, {bx, by}, {cx, cy}, {dx, dy}};
        // Two fans (CCW/CW) so one pair survives whichever winding the cull wants.
        for (int k = 0; k < 2; k++) for (int j = 0; j < 4; j++) {
            float[] q = p[k == 0 ? j : 3 - j];
            // Maps glyph coordinates into world space through r and v, then makes them
            // camera-relative.
            Vec3 w = at.m_82549_(r.m_82490_(q[0])).m_82549_(v.m_82490_(q[1])).m_82546_(cam);
            // y=−1 maps to the foot colour and y=2.2 to the top; values outside that range are
            // clamped.
            int rgb = dark ? SMOKE : mix(foot, top, Mth.m_14036_((q[1] + 1) / 3.2f, 0f, 1f));
            vertex(vc, m, w, rgb, a, dark);
        }
    }

    // ── Anti-aliased ribbon strings ─────────────────────────────────

    private static void strip(VertexConsumer vc, Matrix4f m, Vec3 cam, Vec3[] pts, float[] widths,
                              float width, int rgb, float alpha, boolean dark) {
        // Nearly invisible ribbons and arrays with fewer than two points draw nothing.
        if (alpha <= 0.01f || pts.length < 2) return;
        Vec3[] l = new Vec3[pts.length], r = new Vec3[pts.length];
        for (int i = 0; i < pts.length; i++) {
            // A central difference inside the array, one-sided at the two ends.
            Vec3 tangent = pts[Math.min(i + 1, pts.length - 1)].m_82546_(pts[Math.max(i - 1, 0)]);
            Vec3 view = pts[i].m_82546_(cam);
            // Crossing the tangent with the view ray turns the ribbon to face the camera.
            Vec3 side = tangent.m_82537_(view);
            side = side.m_82556_() < 1e-12 ? new Vec3(0, 1, 0) : side.m_82541_();

            // Automatic AA: keep at least ~1 screen pixel of width so the
            // string never collapses to shimmer at range.
            float w = Math.max(widths != null ? widths[i] : width, (float) view.m_82553_() * PIXEL);
            // Each edge is offset by the half-width w, so the full ribbon is 2w wide.
            l[i] = pts[i].m_82546_(side.m_82490_(w)).m_82546_(cam);
            r[i] = pts[i].m_82549_(side.m_82490_(w)).m_82546_(cam);
        }
        // Each segment is written as a quad and then as its reverse, like quad, so it shows
        // whichever way it is seen.
        for (int i = 0; i + 1 < pts.length; i++) {
            vertex(vc, m, l[i], rgb, alpha, dark); vertex(vc, m, r[i], rgb, alpha, dark);
            vertex(vc, m, r[i + 1], rgb, alpha, dark); vertex(vc, m, l[i + 1], rgb, alpha, dark);
            vertex(vc, m, l[i + 1], rgb, alpha, dark); vertex(vc, m, r[i + 1], rgb, alpha, dark);
            vertex(vc, m, r[i], rgb, alpha, dark); vertex(vc, m, l[i], rgb, alpha, dark);
        }
    }

    private static void vertex(VertexConsumer vc, Matrix4f m, Vec3 p, int rgb, float alpha, boolean dark) {
        // Alpha is clamped here, so callers may pass products such as 0.45 times ring without
        // checking range.
        alpha = Mth.m_14036_(alpha, 0f, 1f);
        // The dark cast keeps full colour strength; the lit pass scales colour by alpha.
        float k = dark ? 1f : alpha;
        vc.m_252986_(m, (float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_)
                .m_85950_(((rgb >> 16) & 0xFF) / 255f * k, ((rgb >> 8) & 0xFF) / 255f * k, (rgb & 0xFF) / 255f * k, alpha)
                .m_5752_();
    }

    /** Linear blend of two RGB colours. */
    private static int mix(int a, int b, float t) {
        // Interpolates each channel and truncates. Example: HOT mixed 0.6 toward white gives red
        // 236 + 0.6 × 19 = 247.4, stored as 247.
        int r = (int) Mth.m_14179_(t, (a >> 16) & 0xFF, (b >> 16) & 0xFF);
        int g = (int) Mth.m_14179_(t, (a >> 8) & 0xFF, (b >> 8) & 0xFF);
        int bl = (int) Mth.m_14179_(t, a & 0xFF, b & 0xFF);
        return (r << 16) | (g << 8) | bl;
    }

    private static float hash(int i, int step) {
        // Mixes the index and step with multiplications and xor-shifts, then keeps 16 bits divided
        // by 65535, giving a value from 0 to 1 that repeats for the same inputs.
        int h = i * 374761393 + step * 668265263;
        h = (h ^ (h >>> 13)) * 1274126177;
        return ((h ^ (h >>> 16)) & 0xFFFF) / 65535f;
    }
}
