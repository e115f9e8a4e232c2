// Stand-in for Minecraft's net.minecraft.world.item.Items: the items the mod and the mobs hold.
package net.minecraft.world.item;

public final class Items {
    private Items() {}

    /** SHIELD */
    public static final Item f_42740_ = new Item("shield");
    public static final Item BOW = new Item("bow");
    public static final Item CROSSBOW = new Item("crossbow");
    public static final Item STONE_SWORD = new Item("stone_sword");
}
