package com.alvevo.wrath.client;

import com.alvevo.authcore.client.Keybinds;
import com.alvevo.wrath.ConductScript;
import com.alvevo.wrath.WrathNetwork;

import java.util.function.IntConsumer;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Call and response on the client. While a line is active the player's movement is taken over;
 * a ring closes toward the beat and you answer with the matching gesture, which is mapped onto
 * whatever you have bound to forward, back and strafing, so no extra bindings. A wrong gesture,
 * or no answer before the window ends, is a miss and breaks the streak; every line and every hit
 * plucks the strings.
 */
public final class ClientConduct {
    private ClientConduct() {}

    private static final int HOT = 0xFFEC37DB;
    private static final int BODY = 0xFFA5054D;
    private static final int PALE = 0xFFF6C8E6;
    private static final int LOST = 0xFF6A5A66;

    /** The active line, or -1 when none is shown. */
    private static int line = -1;
    private static long lineStart;
    private static long answeredAt;
    private static float accuracy;
    /**
     * Bitmask of the movement keys held on the last input frame; a gesture is the bit index of a
     * newly pressed key.
     */
    private static int keysDown;
    /**
     * 0 while waiting for an answer, 1 after a hit, 2 after a miss.
     */
    private static int answered;

    // Consecutive hits; cleared on a miss or when a line ends unanswered.
    private static int streak;

    // A crowd line shown below the ring for a short while, with no ring of its own.
    private static String crowdWho = "";
    private static String crowdText = "";
    private static long crowdUntil;

    private static boolean waiting;

    public static void line(int index) {
        var mc = Minecraft.m_91087_();
        // -2: waiting between lines, movement stays held but no ring is shown
        waiting = index == -2;
        // -2 hides the ring but keeps the streak, and input() still holds movement while waiting.
        if (index == -2) { line = -1; return; }
        // Any other negative index, or no player, ends conduct and clears the streak.
        if (index < 0 || mc.f_91074_ == null) { line = -1; streak = 0; return; }
        if (line >= 0 && answered != 1) streak = 0; // a line ended some other way: the run is broken
        line = index;
        lineStart = ClientWrath.clock();
        answered = 0;
        // The clock counts ticks; dividing by 20 gives seconds.
        Strings.pluckAll(ClientWrath.clock() / 20f);
    }

    public static void crowd(String who, String key, String her) {
        crowdWho = who;
        crowdText = Component.m_237110_(key, her).getString();
        // Shown for 60 ticks, three seconds.
        crowdUntil = ClientWrath.clock() + 60;
    }

    /**
     * Opens ReMagic's pocket wheel for the given slot. It is called by name to avoid a compile-time
     * dependency; if it is missing, the pick is answered with -1 ("nothing").
     */
    public static void finaleWheel(int slot) {
        try {
            KeyMapping key = Keybinds.SLOTS[slot];
            Class.forName("com.alvevo.remagic.client.PocketWheel")
                    .getMethod("openFor", KeyMapping.class, IntConsumer.class)
                    .invoke(null, key, (IntConsumer) WrathNetwork::conductPick);
        } catch (ReflectiveOperationException | LinkageError | ArrayIndexOutOfBoundsException absent) {
            LocalPlayer p = Minecraft.m_91087_().f_91074_;
            if (p != null) p.m_5661_(Component.m_237115_("reauthwrath.conduct.wheel_no_remagic"), true);
            WrathNetwork.conductPick(-1);
        }
    }

    /** Resets all conduct state. */
    static void clear() { waiting = false; line = -1; streak = 0; keysDown = 0; }

    /** Owns the player's movement while a line is active; gestures land on key edges. */
    static boolean input(Input in) {
        // Clearing the mask means a key already held when a line begins counts as pressed on its
        // first frame.
        if (line < 0) { keysDown = 0; return waiting; }
        int now = (in.f_108568_ ? 1 : 0) | (in.f_108571_ ? 2 : 0)
                | (in.f_108569_ ? 4 : 0) | (in.f_108570_ ? 8 : 0);
        int edges = now & ~keysDown;
        keysDown = now;
        // When several keys go down together, only the lowest bit counts. Bit 0 is gesture 0 (up
        // chevron), 1 right, 2 down, 3 left; draw() and chevron() must keep this order.
        if (edges != 0) gesture(Integer.numberOfTrailingZeros(edges));
        return true;
    }

    static void tick() {
        if (line < 0 || answered != 0 || line >= ConductScript.SERMON) return;
        var l = ConductScript.LINES[line];
        int t = (int) (ClientWrath.clock() - lineStart);
        // A miss once the beat is past and accuracy has fallen to zero, so an unanswered line
        // still breaks the streak.
        if (t > ConductScript.beat(l) && ConductScript.accuracy(l, t) <= 0) lose();
    }

    private static void gesture(int g) {
        var player = Minecraft.m_91087_().f_91074_;
        if (line < 0 || player == null || answered != 0 || line >= ConductScript.SERMON) return;
        var l = ConductScript.LINES[line];
        int t = (int) (ClientWrath.clock() - lineStart);
        // Presses before the window are ignored rather than counted as misses.
        if (t < ConductScript.beat(l) - ConductScript.window(l)) return; // too early to count
        // A wrong gesture in the window misses at once; answered becomes 2, so later presses are
        // ignored.
        if (ConductScript.accuracy(l, t) <= 0 || g != l.gesture()) { lose(); return; }

        accuracy = ConductScript.accuracy(l, t);
        answered = 1;
        answeredAt = ClientWrath.clock();
        streak++;
        WrathNetwork.conductHit(line, accuracy);
        float time = ClientWrath.clock() / 20f;
        Strings.pluckAll(time);
        // notes burst from the player's chest
        var chest = player.m_20182_().m_82520_(0, player.m_20206_() * 0.7, 0);
        // More notes for better accuracy; accuracy 1 gives 5.
        int n = 2 + Math.round(accuracy * 3);
        for (int i = 0; i < n; i++) Strings.note(Minecraft.m_91087_(), chest, Vec3.f_82478_, time, 0,
                ClientWrath.selected());
    }

    private static void lose() {
        answered = 2;
        answeredAt = ClientWrath.clock();
        streak = 0;
    }

    static void draw(GuiGraphics g, int sw, int sh, float pt) {
        var mc = Minecraft.m_91087_();
        var player = mc.f_91074_;
        if (player == null || mc.f_91066_.f_92062_) return;

        if (ClientWrath.clock() < crowdUntil) {
            String crowdLine = crowdWho.isEmpty() ? crowdText : crowdWho + ": " + crowdText;
            g.m_280137_(mc.f_91062_, crowdLine, sw / 2, Math.round(sh * 0.66f) + 56,
                    alpha(PALE, 0.85f));
        }

        if (line < 0) return;
        var l = ConductScript.LINES[line];
        float t = (ClientWrath.clock() - lineStart) + pt;

        if (line >= ConductScript.SERMON) {
            String written = Component.m_237115_("reauthwrath.conduct." + l.id(line)).getString();
            String[] acts = written.split("\\|");
            int phase = l.part(t);
            // The text splits on '|' into parts; a phase past the last part keeps showing the last
            // one.
            var text = acts[Math.min(acts.length - 1, phase)].trim();
            g.m_280137_(mc.f_91062_, text, sw / 2, Math.round(sh * 0.66f) + 30, PALE);
            return;
        }
        int cx = sw / 2;
        int cy = Math.round(sh * 0.66f);
        int beat = ConductScript.beat(l);
        int window = ConductScript.window(l);
        boolean inside = Math.abs(t - beat) <= window;
        float since = (ClientWrath.clock() - answeredAt + pt) / 20f;

        // The ring closes toward the beat; after a hit it widens and fades.
        float p = Mth.m_14036_(t / beat, 0f, 1f);
        // Eases out: fast at first, slowing into the beat; p=0.5 gives 0.75.
        float ease = 1f - (1f - p) * (1f - p);
        float r = Mth.m_14179_(ease, 40f, 13f);
        int ringCol = answered == 2 ? LOST : answered == 1 ? PALE : inside ? HOT : alpha(BODY, 0.6f);
        float ringA = 1f;
        // After a hit the ring grows from 13 to 43 and fades out over half a second.
        if (answered == 1) { r = 13f + 30f * Math.min(1f, since * 2f); ringA = Math.max(0f, 1f - since * 2f); }
        if (ringA > 0.02f) ring(g, cx, cy, r, alpha(ringCol, ringA));

        // Travelling chevrons in the gesture's direction.
        if (answered != 1 || !(since > 0.6f)) {
            float fade = answered == 2 ? Math.max(0f, 1f - since * 2f) : 1f;
            int shake = answered == 2 ? Math.round(Mth.m_14031_(t * 3f) * 2f * fade) : 0;
            for (int i = 0; i < 3; i++) {
                // Three chevrons a third of a cycle apart; one cycle lasts 2/3 s and moves each
                // from -6 to +6 pixels along the gesture.
                float phase = ((t / 20f) * 1.5f + i / 3f) % 1f;
                float along = -6f + phase * 12f;
                int col = answered == 2 ? LOST : answered == 1 ? PALE : lerp(BODY, HOT, phase);
                chevron(g, cx + shake, cy, l.gesture(), along,
                        alpha(col, 1f - Math.abs(phase - 0.5f) * 1.4f));
            }
        }

        // The gesture, shown as the player's own movement key.
        Options opts = mc.f_91066_;
        var key = switch (l.gesture()) {
            case 0 -> opts.f_92085_;
            case 2 -> opts.f_92087_;
            case 3 -> opts.f_92086_;
            default -> opts.f_92088_;
        };
        if (answered != 1) g.m_280653_(mc.f_91062_, key.m_90863_(), cx, cy + 18,
                alpha(answered == 2 ? LOST : HOT, 0.9f));

        String written = Component.m_237115_("reauthwrath.conduct." + l.id(line)).getString();
        String[] acts = written.split("\\|");
        int phase = l.part(t);
        var text = acts[Math.min(acts.length - 1, phase)].trim();
        g.m_280137_(mc.f_91062_, text, cx, cy + 30, PALE);

        // Progress through the lines, plus the streak once it is above one.
        String count = (line < ConductScript.SERMON ? (line + 1) + "/8" : "")
                + (streak > 1 ? "   x" + streak : "");
        // For example "3/8   x4".
        g.m_280137_(mc.f_91062_, count, cx, cy + 42, alpha(HOT, 0.8f));
    }

    // ---- small drawing helpers ----

    private static void ring(GuiGraphics g, int cx, int cy, float r, int c) {
        // At least 24 dots, and about 2.2 per pixel of radius beyond that; r=40 gives 88.
        int n = Math.max(24, Math.round(r * 2.2f));
        for (int i = 0; i < n; i++) {
            float ang = 6.2831855f * i / n;
            int x = cx + Math.round(Mth.m_14089_(ang) * r);
            int y = cy + Math.round(Mth.m_14031_(ang) * r);
            g.m_280509_(x - 1, y - 1, x + 1, y + 1, c);
        }
    }

    private static void chevron(GuiGraphics g, int cx, int cy, int gesture, float along, int c) {
        float dx = 0, dy = 0;
        switch (gesture) {
            case 0 -> dy = -1;
            case 2 -> dy = 1;
            case 3 -> dx = -1;
            default -> dx = 1;
        }
        // Right angle to the direction, so the two arms splay into a chevron pointing that way.
        float px = -dy, py = dx;
        float baseX = cx + dx * along, baseY = cy + dy * along;
        for (int side = -1; side <= 1; side += 2) {
            // Each arm runs back from the tip at 45 degrees; nine dots about 1.06 pixels apart
            // make it roughly 8.5 pixels long.
            float tx = -dx + px * side, ty = -dy + py * side;
            for (int s = 0; s <= 8; s++) {
                int x = Math.round(baseX + tx * s * 0.75f);
                int y = Math.round(baseY + ty * s * 0.75f);
                g.m_280509_(x - 1, y - 1, x + 1, y + 1, c);
            }
        }
    }

    private static int alpha(int argb, float alpha) {
        int al = Math.round((argb >>> 24 & 0xFF) * Mth.m_14036_(alpha, 0f, 1f));
        return (al << 24) | (argb & 0x00FFFFFF);
    }

    private static int lerp(int c1, int c2, float f) {
        int r = (int) Mth.m_14179_(f, c1 >> 16 & 0xFF, c2 >> 16 & 0xFF);
        int gr = (int) Mth.m_14179_(f, c1 >> 8 & 0xFF, c2 >> 8 & 0xFF);
        int b = (int) Mth.m_14179_(f, c1 & 0xFF, c2 & 0xFF);
        return 0xFF000000 | (r << 16) | (gr << 8) | b;
    }
}
