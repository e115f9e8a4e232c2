// Stand-in for the authority core's client.slice.SlicedBodies: bodies shown cut in two, kept for a while.
package com.alvevo.authcore.client.slice;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public final class SlicedBodies {
    /** A cut: the plane's unit normal through the body, piece count, gap between halves, ticks left. */
    private static final class Slice {
        final Vec3 normal;
        final int pieces;
        final float gap;
        int ticksLeft;

        Slice(Vec3 normal, int pieces, float gap, int ticks) {
            this.normal = normal;
            this.pieces = pieces;
            this.gap = gap;
            this.ticksLeft = ticks;
        }
    }

    /** By entity id. */
    private static final Map<Integer, Slice> SLICES = new HashMap<>();

    private SlicedBodies() {}

    /** Shows the body halved along the plane with that normal; false for a zero normal. */
    public static boolean halve(LivingEntity body, Vec3 normal, int pieces, float gap, int ticks) {
        if (normal.m_82556_() < 1.0E-8) return false;
        SLICES.put(body.m_19879_(), new Slice(normal.m_82541_(), pieces, gap, ticks));
        return true;
    }

    /** Client tick: cuts run out. */
    public static void tick() {
        SLICES.values().removeIf(s -> --s.ticksLeft <= 0);
    }
}
