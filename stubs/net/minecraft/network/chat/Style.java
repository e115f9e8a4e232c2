// Stand-in for Minecraft's net.minecraft.network.chat.Style: colour and the bold/italic/underline flags of text.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(null, false, false, false);
    private final Integer color;
    private final boolean bold;
    private final boolean italic;
    private final boolean underlined;

    private Style(Integer color, boolean bold, boolean italic, boolean underlined) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
    }

    /** The RGB colour, or null when unset. */
    public Integer getColor() {
        return color;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public boolean isUnderlined() {
        return underlined;
    }

    /** withColor (RGB). */
    public Style m_178520_(int rgb) {
        return new Style(rgb & 0xFFFFFF, bold, italic, underlined);
    }

    /** A colour applies its colour; BOLD/ITALIC/UNDERLINE set their flag; RESET clears all. */
    public Style applyFormat(ChatFormatting f) {
        return switch (f) {
            case BOLD -> new Style(color, true, italic, underlined);
            case ITALIC -> new Style(color, bold, true, underlined);
            case UNDERLINE -> new Style(color, bold, italic, true);
            case RESET -> EMPTY;
            default -> f.isColor() ? new Style(f.getColor(), bold, italic, underlined) : this;
        };
    }

    /** This style with the unset parts taken from the parent. */
    public Style applyTo(Style parent) {
        return new Style(color != null ? color : parent.color, bold || parent.bold, italic || parent.italic,
                underlined || parent.underlined);
    }
}
