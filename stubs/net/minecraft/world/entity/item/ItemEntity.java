// Stand-in for Minecraft's net.minecraft.world.entity.item.ItemEntity: a dropped stack lying in the world.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * No pickup delay or merging with nearby stacks, unlike Minecraft's item entity.
 */
public class ItemEntity extends Entity {
    private ItemStack stack = ItemStack.f_41583_;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        moveTo(x, y, z, random.m_188501_() * 360f, 0f);
        m_20334_(random.m_188500_() * 0.2 - 0.1, 0.2, random.m_188500_() * 0.2 - 0.1);
        this.stack = stack;
    }

    public ItemStack getItem() {
        return stack;
    }

    /** Lies for five minutes, then is gone. */
    @Override
    protected void step() {
        if (f_19797_ >= 6000 || stack.m_41619_()) {
            m_146870_();
        }
    }
}
