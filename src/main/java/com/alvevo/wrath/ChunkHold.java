package com.alvevo.wrath;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.world.ForgeChunkManager;

/**
 * Keeps the chunks of a bearer's Link members force-loaded, up to a configured limit.
 * The set is recomputed once a second and released when the bearer lets go.
 */
final class ChunkHold {

	private ChunkHold() {}

	private record Held(ResourceKey<Level> dimension, long chunk) {}

	/** Bearer -> chunks currently forced on their behalf. */
	private static final Map<UUID, Set<Held>> HELD = new HashMap<>();

	/** Drops any tickets left over from a previous run when the world loads. */
	static void register() {
		ForgeChunkManager.setForcedChunkLoadingCallback("reauthwrath", (level, helper) -> {
			// Saved tickets are stale; the next tick decides again.
			for (UUID owner : Set.copyOf(helper.getEntityTickets().keySet())) {
				helper.removeAllTickets(owner);
			}
		});
	}

	static void tick(ServerPlayer bearer) {
		if (bearer.f_19797_ % 20 != 0) return;

		ServerLevel level = bearer.m_284548_();
		Set<Held> want = new HashSet<>();

		for (UUID id : Link.members(bearer)) {
			// Tested inside the loop: with CHUNKLOAD off, want stays empty and the diff below
			// releases everything. Members sharing a chunk count once toward the limit.
			if (!WrathTuning.CHUNKLOAD.get() || want.size() >= WrathTuning.CHUNKLOAD_MAX.get()) break;

			// Only living members in this level, other than the bearer.
			if (!(level.m_8791_(id) instanceof LivingEntity living)) continue;
			if (living == bearer) continue;

			// Shifting right by 4 divides by 16 rounding down, so -17 gives -2 and 17 gives 1.
			want.add(new Held(level.m_46472_(), ChunkPos.m_45589_(living.m_146903_() >> 4, living.m_146907_() >> 4)));
		}

		Set<Held> had = HELD.getOrDefault(bearer.m_20148_(), Set.of());

		// Stale chunks are unforced before new ones are forced. Chunks in both sets keep their
		// ticket untouched.
		for (Held h : had) if (!want.contains(h)) force(bearer, h, false);
		for (Held h : want) if (!had.contains(h)) force(bearer, h, true);

		// The entry is replaced even when empty, so the next tick diffs against exactly what is
		// forced now.
		HELD.put(bearer.m_20148_(), want);
	}

	private static void force(ServerPlayer bearer, Held h, boolean on) {
		if (bearer.f_8924_ == null) return;
		ServerLevel level = bearer.f_8924_.m_129880_(h.dimension());
		if (level == null) return;
		ForgeChunkManager.forceChunk(level, "reauthwrath", bearer.m_20148_(),
				ChunkPos.m_45592_(h.chunk()), ChunkPos.m_45602_(h.chunk()), on, true);
	}

	/** Unforces every chunk held for this bearer. */
	static void release(ServerPlayer bearer) {
		Set<Held> had = HELD.remove(bearer.m_20148_());
		if (had != null) for (Held h : had) force(bearer, h, false);
	}
}
