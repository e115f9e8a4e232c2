// Stand-in for the authority core's client.SideBars: vertical HUD strips stacked leftward from the right edge.
package com.alvevo.authcore.client;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;

public final class SideBars {
    private record Bar(int width, BooleanSupplier visible) {}

    /** Space kept from the screen edge and between bars. */
    private static final int GAP = 2;
    private static final Map<String, Bar> BARS = new LinkedHashMap<>();

    private SideBars() {}

    /** Claims a strip that width wide, taken only while visible says so; the first registered is rightmost. */
    public static void register(String id, int width, BooleanSupplier visible) {
        BARS.put(id, new Bar(width, visible));
    }

    /** All bars are hidden while a screen is open. */
    public static boolean hidden() {
        return Minecraft.m_91087_().f_91080_ != null;
    }

    /** The x of the right edge of that bar's strip on a screen that wide. */
    public static int right(String id, int screenWidth) {
        int x = screenWidth - GAP;
        for (Map.Entry<String, Bar> e : BARS.entrySet()) {
            if (e.getKey().equals(id)) return x;
            if (e.getValue().visible().getAsBoolean()) x -= e.getValue().width() + GAP;
        }
        return x;
    }
}
