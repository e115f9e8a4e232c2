// Stand-in for the authority core's voxel.common.VoxelDamageManager: hits queued to land on a given body part.
package com.alvevo.authcore.voxel.common;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class VoxelDamageManager {
    private record Pending(UUID source, VoxelHitResolver.ResolvedHit hit, long gameTime) {}

    private static final Map<UUID, Pending> PENDING = new HashMap<>();

    private VoxelDamageManager() {}

    /** The receiver's next damage in this game tick lands where the hit says. */
    public static void storePendingHit(UUID receiver, UUID source, VoxelHitResolver.ResolvedHit hit, long now) {
        PENDING.put(receiver, new Pending(source, hit, now));
    }

    /** Takes the hit queued for the receiver in this tick, or null. */
    static VoxelHitResolver.ResolvedHit take(UUID receiver, long now) {
        Pending p = PENDING.remove(receiver);
        return p != null && p.gameTime() == now ? p.hit() : null;
    }
}
