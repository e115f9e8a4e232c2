// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity (grown by the world stand-in).
package net.minecraft.world.entity;

public abstract class LivingEntity extends Entity {
}
