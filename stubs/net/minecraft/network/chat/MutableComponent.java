// Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent: literal or translatable text with a style and siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** withStyle by a function of the current style. */
    public MutableComponent m_130938_(UnaryOperator<Style> f) {
        style = f.apply(style);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting f : formats) style = style.applyFormat(f);
        return this;
    }

    @Override
    public void visit(BiConsumer<Style, String> out, Style parent) {
        Style own = style.applyTo(parent);
        if (text != null) {
            if (!text.isEmpty()) out.accept(own, text);
        } else {
            Lang.format(key, args, own, out);
        }
        // Siblings are always visited in full, since a BiConsumer cannot stop the walk.
        // Minecraft's visit stops at the first part whose consumer returns a value.
        for (Component s : siblings) s.visit(out, own);
    }

    @Override
    public String getString() {
        StringBuilder b = new StringBuilder();
        visit((s, t) -> b.append(t), Style.EMPTY);
        return b.toString();
    }

    @Override
    public String toString() {
        return getString();
    }
}
