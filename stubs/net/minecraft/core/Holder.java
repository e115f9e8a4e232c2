// Stand-in for Minecraft's net.minecraft.core.Holder: a registry entry (or a loose value) handed out by reference.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    /** value */
    T m_203334_();

    /** Whether this is the entry of that key. */
    boolean is(ResourceKey<T> key);

    /** A registry entry: its key and its value. */
    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public T m_203334_() {
            return value;
        }

        public boolean is(ResourceKey<T> key) {
            return this.key.equals(key);
        }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
