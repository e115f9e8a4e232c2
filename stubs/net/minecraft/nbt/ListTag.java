// Stand-in for Minecraft's net.minecraft.nbt.ListTag: a list of tags (a real java.util.List).
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {
    @Override
    public byte getId() {
        return TAG_LIST;
    }

    /** Type id of the elements (0 when empty). */
    public int getElementType() {
        return isEmpty() ? 0 : get(0).getId();
    }

    /** getFloat: the number at index i as a float, 0 when there is none. */
    public float m_128775_(int i) {
        return i >= 0 && i < size() && get(i) instanceof NumericTag n ? n.getAsNumber().floatValue() : 0.0F;
    }

    /** getCompound: the compound at index i, or an empty one when there is none. */
    public CompoundTag m_128728_(int i) {
        return i >= 0 && i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }
}
