// Stand-in for Minecraft's net.minecraft.nbt.CompoundTag: named values over a real map (numbers kept boxed).
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    /** put: stores a tag, returns the tag it replaced (null if none was a tag). */
    public Tag m_128365_(String key, Tag tag) {
        Object old = values.put(key, tag);
        return old instanceof Tag t ? t : null;
    }

    /** putInt */
    public void m_128405_(String key, int v) {
        values.put(key, v);
    }

    /** putLong */
    public void m_128356_(String key, long v) {
        values.put(key, v);
    }

    /** putFloat */
    public void m_128350_(String key, float v) {
        values.put(key, v);
    }

    /** putBoolean */
    public void m_128379_(String key, boolean v) {
        values.put(key, (byte) (v ? 1 : 0));
    }

    /** putLongArray */
    public void m_128388_(String key, long[] v) {
        values.put(key, v);
    }

    /** contains */
    public boolean m_128441_(String key) {
        return values.containsKey(key);
    }

    private Number num(String key) {
        Object v = values.get(key);
        return v instanceof Number n ? n : v instanceof NumericTag t ? t.getAsNumber() : 0;
    }

    /** getInt */
    public int m_128451_(String key) {
        return num(key).intValue();
    }

    /** getLong */
    public long m_128454_(String key) {
        return num(key).longValue();
    }

    /** getFloat */
    public float m_128457_(String key) {
        return num(key).floatValue();
    }

    /** getBoolean */
    public boolean m_128471_(String key) {
        return num(key).byteValue() != 0;
    }

    /** getString */
    public String m_128461_(String key) {
        Object v = values.get(key);
        return v instanceof String s ? s : v instanceof StringTag t ? t.getAsString() : "";
    }

    /** getLongArray */
    public long[] m_128467_(String key) {
        return values.get(key) instanceof long[] a ? a : new long[0];
    }

    /** getCompound: the stored compound, or a new empty one (not stored). */
    public CompoundTag m_128469_(String key) {
        return values.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** getList: the stored list when its elements have the given type (or it is empty), else a new empty one. */
    public ListTag m_128437_(String key, int type) {
        if (values.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == type)) {
            return l;
        }
        return new ListTag();
    }
}
