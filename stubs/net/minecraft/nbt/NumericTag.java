// Stand-in for Minecraft's numeric tags (net.minecraft.nbt.NumericTag and ByteTag..DoubleTag): one boxed number.
package net.minecraft.nbt;

public final class NumericTag implements Tag {
    private final Number value;

    public NumericTag(Number value) {
        this.value = value;
    }

    public Number getAsNumber() {
        return value;
    }

    @Override
    public byte getId() {
        return (byte) Tag.idOf(value);
    }

    @Override
    public NumericTag copy() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NumericTag n && n.value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value + (value instanceof Float ? "f" : value instanceof Byte ? "b" : value instanceof Long ? "L"
                : value instanceof Short ? "s" : value instanceof Double ? "d" : "");
    }
}
