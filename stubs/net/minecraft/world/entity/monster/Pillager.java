// Stand-in for Minecraft's net.minecraft.world.entity.monster.Pillager: a raider with a crossbow.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Pillager extends Monster {
    public Pillager(EntityType<? extends Pillager> type, Level level) {
        super(type, level);
        // Armed on construction, unlike Minecraft's spawn-time equipment.
        m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.CROSSBOW));
    }
}
