// Stand-in for Minecraft's net.minecraft.client.OptionInstance: one option's value.
package net.minecraft.client;

public class OptionInstance<T> {
    private T value;

    public OptionInstance(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    /** set */
    public void m_231514_(T value) {
        this.value = value;
    }
}
