// Stand-in for Minecraft's net.minecraft.world.level.ChunkPos: a 16x16 column's coordinates and their long key.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public record ChunkPos(int x, int z) {
    public ChunkPos(BlockPos pos) {
        this(pos.getX() >> 4, pos.getZ() >> 4);
    }

    /** asLong */
    public static long m_45589_(int x, int z) {
        return x & 0xFFFFFFFFL | (z & 0xFFFFFFFFL) << 32;
    }

    /** getX of a long key. */
    public static int m_45592_(long key) {
        return (int) (key & 0xFFFFFFFFL);
    }

    /** getZ of a long key. */
    public static int m_45602_(long key) {
        return (int) (key >>> 32 & 0xFFFFFFFFL);
    }

    public long toLong() {
        return m_45589_(x, z);
    }
}
