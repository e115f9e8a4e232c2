// Stand-in for Minecraft's net.minecraft.world.item.Item: an item kind, known by its id.
package net.minecraft.world.item;

public class Item {
    public final String id;

    public Item(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
