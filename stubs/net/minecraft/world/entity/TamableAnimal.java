// Stand-in for Minecraft's net.minecraft.world.entity.TamableAnimal: an animal a player can own.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends Animal implements OwnableEntity {
    private UUID owner;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    @Override
    public UUID getOwnerUUID() {
        return owner;
    }

    public void setOwnerUUID(UUID owner) {
        this.owner = owner;
    }

    /** isTame */
    public boolean m_21824_() {
        // Tameness follows the owner here; Minecraft keeps a separate tame flag.
        return owner != null;
    }

    /** isOwnedBy */
    public boolean m_21830_(LivingEntity e) {
        return owner != null && owner.equals(e.m_20148_());
    }
}
