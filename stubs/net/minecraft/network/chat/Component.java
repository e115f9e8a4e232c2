// Stand-in for Minecraft's net.minecraft.network.chat.Component: a piece of chat text, literal or translatable.
package net.minecraft.network.chat;

import java.util.function.BiConsumer;

import com.mojang.brigadier.Message;

public interface Component extends Message {
    /** The plain text, translations resolved. */
    @Override
    String getString();

    Style getStyle();

    /** Visits each run of text with its resolved style (parent styles inherited). */
    void visit(BiConsumer<Style, String> out, Style parent);

    static MutableComponent empty() {
        return m_237113_("");
    }

    /** literal */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null, null);
    }

    /** translatable: the key is resolved from the assets/&lt;ns&gt;/lang/en_us.json files when shown. */
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    /** translatable with %s / %1$s arguments. */
    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }
}
