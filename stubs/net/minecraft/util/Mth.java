// Stand-in for Minecraft's net.minecraft.util.Mth: the math helpers the mod calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    /**
     * This uses the exact Math.sin, unlike Minecraft, whose Mth reads sine and cosine from a
     * precomputed table, so results can differ slightly.
     */
    public static float m_14031_(float a) {
        return (float) Math.sin(a);
    }

    public static float m_14089_(float a) {
        return (float) Math.cos(a);
    }

    public static float m_14116_(float a) {
        return (float) Math.sqrt(a);
    }

    public static double m_14008_(double v, double min, double max) {
        return v < min ? min : Math.min(v, max);
    }

    public static float m_14036_(float v, float min, float max) {
        return v < min ? min : Math.min(v, max);
    }

    public static int m_14045_(int v, int min, int max) {
        return Math.min(Math.max(v, min), max);
    }

    public static int m_14107_(double v) {
        return (int) Math.floor(v);
    }

    public static double m_14136_(double y, double x) {
        return Math.atan2(y, x);
    }

    public static float m_14177_(float degrees) {
        float d = degrees % 360f;
        if (d >= 180f) d -= 360f;
        if (d < -180f) d += 360f;
        return d;
    }

    public static float m_14179_(float t, float a, float b) {
        return a + t * (b - a);
    }
}
