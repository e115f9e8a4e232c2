// Stand-in for Minecraft's net.minecraft.network.chat.Style: the colour of text (bold, italic and the like are not kept).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(null);
    private final Integer color;

    private Style(Integer color) {
        this.color = color;
    }

    /** The RGB colour, or null when unset. */
    public Integer getColor() {
        return color;
    }

    /** withColor (RGB). */
    public Style m_178520_(int rgb) {
        return new Style(rgb & 0xFFFFFF);
    }

    /** A colour sets the colour; RESET clears it; other codes change nothing here. */
    Style applyFormat(ChatFormatting f) {
        return f == ChatFormatting.RESET ? EMPTY : f.getColor() != null ? new Style(f.getColor()) : this;
    }

    /** This style with an unset colour taken from the parent. */
    Style applyTo(Style parent) {
        return color != null ? this : parent;
    }
}
