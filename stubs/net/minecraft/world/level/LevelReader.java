// Stand-in for Minecraft's net.minecraft.world.level.LevelReader: reading heights, light and registries.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockGetter, CollisionGetter {
    /** getHeight: the y above the top block of that column. */
    int m_6924_(Heightmap.Types type, int x, int z);

    /** registryAccess */
    RegistryAccess m_9598_();

    /** getMaxLocalRawBrightness: 0..15, sky light less the sky's darkening (no block lights here). */
    int m_46803_(BlockPos pos);
}
