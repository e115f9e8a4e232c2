/*
 * Checks that the chunks holding a link's members stay force-loaded while the bearer holds them,
 * and are released otherwise. The test casts hostages and teleports the husk and the zombies
 * apart. It then compares the overworld's forced-chunk set with the expected chunk positions. Next
 * it checks that a new server starts with no forced chunks, and that suppressing the bearer
 * empties the set until the suppression lapses. Finally it checks that a cap of 1 trims the set
 * and that cutting the link empties it.
 */
package com.alvevo.wrath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.authcore.AuthData;

import java.util.Set;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.common.world.ForgeChunkManager;

import org.junit.jupiter.api.Test;

/** The chunks her link's members stand in are kept loaded, up to the limit, while she bears it. */
class ChunkHoldTest {

    /**
     * Reads the live set after the last tick, so every assert sees what the previous run of
     * commands left.
     */
    private static Set<Long> forced() {
        return ForgeChunkManager.forcedChunks(Game.host().server.overworld());
    }

    @Test
    void herMembersChunksStayLoadedWhileSheHoldsThem() {
        Game.bearer();
        Scene.clear();
        Scene.summon("zombie", 0.5, 3, "{NoAI:1b}");
        Scene.summon("zombie", 2, 3, "{NoAI:1b}");
        Scene.summon("husk", 3, 4, "{NoAI:1b}");
        Game.run("tick 20", "/wrath cast hostages", "/tp @e[type=husk] -20 64 100",
                "/tp @e[type=zombie] 40 64 40", "tick 20");
        // The husk's -20,100 gives chunk (-2,6) and the zombies' 40,40 gives (2,2), each
        // coordinate divided by 16 and floored, so three mobs yield two entries.
        assertEquals(Set.of(ChunkPos.m_45589_(2, 2), ChunkPos.m_45589_(-2, 6)), forced(),
                "two zombies share a chunk; her own isn't held for her");

        // A restart finds the tickets of the last run and drops them.
        ServerLevel restarted = new MinecraftServer().overworld();
        assertTrue(ForgeChunkManager.forcedChunks(restarted).isEmpty());

        AuthData.suppress(Scene.dev(), 15);
        Game.run("tick");
        assertTrue(forced().isEmpty(), "a hushed bearer holds nothing");
        Game.run("tick 40");
        assertEquals(2, forced().size());

        // Capping at 1 trims the two held chunks to one. The cap goes back to 256 before the final
        // check.
        WrathTuning.CHUNKLOAD_MAX.set(1);
        Game.run("tick 20");
        assertEquals(1, forced().size());
        WrathTuning.CHUNKLOAD_MAX.set(256);

        Game.run("/wrath cast cut", "tick 20");
        assertTrue(forced().isEmpty(), "letting go releases them");
    }
}
