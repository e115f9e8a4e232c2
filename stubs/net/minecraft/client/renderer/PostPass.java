// Stand-in for Minecraft's net.minecraft.client.renderer.PostPass: one program run from a target into another.
package net.minecraft.client.renderer;

import java.awt.Graphics2D;
import java.io.IOException;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.shaders.AbstractUniform;

public class PostPass implements AutoCloseable {
    private final EffectInstance effect;
    final RenderTarget inTarget;
    final RenderTarget outTarget;

    public PostPass(String program, RenderTarget in, RenderTarget out) throws IOException {
        this.effect = new EffectInstance(program);
        this.inTarget = in;
        this.outTarget = out;
    }

    /** getEffect */
    public EffectInstance m_110074_() {
        return effect;
    }

    /**
     * Sets the sizes and time the program reads, then carries the input's pixels into the output (no GLSL
     * runs here, so every program acts as a blit).
     */
    public void process(float time) {
        set("InSize", inTarget.f_83915_, inTarget.f_83916_);
        set("OutSize", outTarget.f_83915_, outTarget.f_83916_);
        set("Time", time, 0);
        effect.apply();
        if (inTarget != outTarget) {
            Graphics2D g = outTarget.image().createGraphics();
            g.drawImage(inTarget.image(), 0, 0, outTarget.f_83915_, outTarget.f_83916_, null);
            g.dispose();
        }
        outTarget.m_83947_(false);
    }

    private void set(String name, float a, float b) {
        AbstractUniform u = effect.getUniform(name);
        if (u != null && u.values.length > 0) {
            u.values[0] = a;
            if (u.values.length > 1) {
                u.values[1] = b;
            }
        }
    }

    @Override
    public void close() {
        effect.close();
    }
}
