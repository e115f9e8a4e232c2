// Stand-in for Minecraft's net.minecraft.world.level.ChunkPos: the long key of a 16x16 column.
package net.minecraft.world.level;

public final class ChunkPos {
    private ChunkPos() {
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
}
