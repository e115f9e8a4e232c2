// Stand-in for Minecraft's net.minecraft.world.entity.OwnableEntity: an entity a player may own.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

public interface OwnableEntity {
    UUID getOwnerUUID();

    /** level */
    Level m_9236_();

    /** getOwner: the owning player, if in this level. */
    default LivingEntity m_269323_() {
        UUID id = getOwnerUUID();
        return id == null ? null : m_9236_().m_46003_(id);
    }
}
