// Stand-in for Minecraft's net.minecraft.client.renderer.ShaderInstance: a core shader, applied or cleared.
package net.minecraft.client.renderer;

public class ShaderInstance {
    private final String name;
    private boolean applied;

    public ShaderInstance(String name) {
        this.name = name;
    }

    public void apply() {
        applied = true;
    }

    /** clear */
    public void m_173362_() {
        applied = false;
    }

    @Override
    public String toString() {
        return name;
    }
}
