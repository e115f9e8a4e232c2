// Stand-in for Minecraft's net.minecraft.world.entity.Entity (grown by the world stand-in).
package net.minecraft.world.entity;

import java.util.UUID;

public abstract class Entity {
    /** tickCount: ticks this entity has lived. */
    public int f_19797_;
    private UUID uuid = UUID.randomUUID();

    /** getUUID */
    public UUID m_20148_() {
        return uuid;
    }
}
