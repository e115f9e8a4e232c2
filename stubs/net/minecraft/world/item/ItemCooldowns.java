// Stand-in for Minecraft's net.minecraft.world.item.ItemCooldowns: per-item cooldowns of a player, counted in ticks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, Integer> left = new HashMap<>();

    /** addCooldown */
    public void m_41524_(Item item, int ticks) {
        left.put(item, ticks);
    }

    public boolean isOnCooldown(Item item) {
        return left.containsKey(item);
    }

    public void tick() {
        left.replaceAll((i, t) -> t - 1);
        left.values().removeIf(t -> t <= 0);
    }
}
