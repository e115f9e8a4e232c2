// Stand-in for Minecraft's net.minecraft.nbt.CompoundTag: named values over a real map (numbers kept boxed).
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    @Override
    public CompoundTag copy() {
        CompoundTag c = new CompoundTag();
        values.forEach((k, v) -> c.values.put(k, v instanceof Tag t ? t.copy()
                : v instanceof long[] a ? a.clone() : v instanceof int[] a ? a.clone() : v instanceof byte[] a ? a.clone() : v));
        return c;
    }

    public Set<String> getAllKeys() {
        return values.keySet();
    }

    /** The stored value (boxed number, String, array or Tag), or null. */
    public Object getRaw(String key) {
        return values.get(key);
    }

    /** put: stores a tag, returns the tag it replaced (null if none was a tag). */
    public Tag m_128365_(String key, Tag tag) {
        Object old = values.put(key, tag);
        return old instanceof Tag t ? t : null;
    }

    public void putByte(String key, byte v) {
        values.put(key, v);
    }

    public void m_128405_(String key, int v) {
        values.put(key, v);
    }

    public void m_128356_(String key, long v) {
        values.put(key, v);
    }

    public void m_128350_(String key, float v) {
        values.put(key, v);
    }

    public void putDouble(String key, double v) {
        values.put(key, v);
    }

    public void putString(String key, String v) {
        values.put(key, v);
    }

    public void m_128379_(String key, boolean v) {
        values.put(key, (byte) (v ? 1 : 0));
    }

    public void m_128388_(String key, long[] v) {
        values.put(key, v);
    }

    public void putUUID(String key, UUID id) {
        values.put(key, new int[]{(int) (id.getMostSignificantBits() >> 32), (int) id.getMostSignificantBits(),
                (int) (id.getLeastSignificantBits() >> 32), (int) id.getLeastSignificantBits()});
    }

    public UUID getUUID(String key) {
        int[] a = values.get(key) instanceof int[] i && i.length == 4 ? i : new int[4];
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    public boolean hasUUID(String key) {
        return values.get(key) instanceof int[] i && i.length == 4;
    }

    public void remove(String key) {
        values.remove(key);
    }

    /** contains */
    public boolean m_128441_(String key) {
        return values.containsKey(key);
    }

    /** contains with a type id (99 = any number). */
    public boolean contains(String key, int type) {
        int id = Tag.idOf(values.get(key));
        return id == type || type == TAG_ANY_NUMERIC && id >= TAG_BYTE && id <= TAG_DOUBLE;
    }

    private Number num(String key) {
        Object v = values.get(key);
        return v instanceof Number n ? n : v instanceof NumericTag t ? t.getAsNumber() : 0;
    }

    public byte getByte(String key) {
        return num(key).byteValue();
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

    public double getDouble(String key) {
        return num(key).doubleValue();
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

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && c.toString().equals(toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("{");
        values.forEach((k, v) -> {
            if (b.length() > 1) b.append(',');
            b.append(k).append(':').append(v instanceof long[] a ? java.util.Arrays.toString(a)
                    : v instanceof int[] a ? java.util.Arrays.toString(a) : v instanceof String s ? '"' + s + '"' : v);
        });
        return b.append('}').toString();
    }
}
