// Stand-in for Minecraft's net.minecraft.world.entity.player.ChatVisiblity: which chat a player shows.
package net.minecraft.world.entity.player;

public enum ChatVisiblity { FULL, SYSTEM, HIDDEN }
