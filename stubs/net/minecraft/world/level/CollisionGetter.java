// Stand-in for Minecraft's net.minecraft.world.level.CollisionGetter: collision tests against the blocks.
package net.minecraft.world.level;

import net.minecraft.world.phys.AABB;

public interface CollisionGetter extends BlockGetter {
    /** noCollision: whether the box fits without meeting a block. */
    boolean m_45772_(AABB box);
}
