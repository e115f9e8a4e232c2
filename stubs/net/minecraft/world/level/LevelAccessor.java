// Stand-in for Minecraft's net.minecraft.world.level.LevelAccessor: a level as common code sees it.
package net.minecraft.world.level;

import net.minecraft.server.MinecraftServer;

public interface LevelAccessor extends EntityGetter, LevelReader, LevelWriter {
    /** getServer: null on the client. */
    MinecraftServer m_7654_();
}
