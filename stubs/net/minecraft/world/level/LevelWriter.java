// Stand-in for Minecraft's net.minecraft.world.level.LevelWriter: adding to a level.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;

public interface LevelWriter {
    /** addFreshEntity: whether the level took it. */
    default boolean m_7967_(Entity entity) {
        return false;
    }
}
