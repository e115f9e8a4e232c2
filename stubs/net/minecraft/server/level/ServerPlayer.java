// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer (grown by the world stand-in).
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
}
