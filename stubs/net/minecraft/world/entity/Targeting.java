// Stand-in for Minecraft's net.minecraft.world.entity.Targeting: something with a target.
package net.minecraft.world.entity;

public interface Targeting {
    /** getTarget */
    LivingEntity m_5448_();
}
