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
}
