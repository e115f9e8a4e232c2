// Stand-in for Minecraft's net.minecraft.world.entity.player.Inventory: 36 slots, the first nine the hotbar.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final ItemStack[] items = new ItemStack[36];
    /** The selected hotbar slot, 0-8. */
    public int selected;

    public Inventory() {
        Arrays.fill(items, ItemStack.f_41583_);
    }

    public ItemStack getSelected() {
        return items[selected];
    }

    /** removeFromSelected: the whole stack, or one item of it. */
    public ItemStack m_182403_(boolean all) {
        ItemStack held = items[selected];
        if (held.m_41619_()) {
            return ItemStack.f_41583_;
        }
        if (all || held.getCount() == 1) {
            items[selected] = ItemStack.f_41583_;
            return held;
        }
        held.setCount(held.getCount() - 1);
        return new ItemStack(held.getItem(), 1);
    }
}
