// Stand-in for Minecraft's net.minecraft.world.entity.monster.AbstractSkeleton: a skeleton, holding its weapon.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class AbstractSkeleton extends Monster {
    protected AbstractSkeleton(EntityType<? extends AbstractSkeleton> type, Level level, Item weapon) {
        super(type, level);
        // Armed on construction, unlike Minecraft's spawn-time equipment.
        m_8061_(EquipmentSlot.MAINHAND, new ItemStack(weapon));
    }
}
