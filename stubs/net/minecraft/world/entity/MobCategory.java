// Stand-in for Minecraft's net.minecraft.world.entity.MobCategory: what kind of mob a type makes.
package net.minecraft.world.entity;

public enum MobCategory { MONSTER, CREATURE, MISC }
