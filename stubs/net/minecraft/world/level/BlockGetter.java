// Stand-in for Minecraft's net.minecraft.world.level.BlockGetter: what reads blocks (here only ray clips).
package net.minecraft.world.level;

import net.minecraft.world.phys.BlockHitResult;

public interface BlockGetter {
    /** clip: the first block the ray meets, or a miss at its end. */
    BlockHitResult m_45547_(ClipContext context);
}
