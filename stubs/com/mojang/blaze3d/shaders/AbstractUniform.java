// Stand-in for Minecraft's com.mojang.blaze3d.shaders.AbstractUniform: a named uniform keeping its float values.
package com.mojang.blaze3d.shaders;

public class AbstractUniform {
    public final String name;
    /** The values; empty for the dummy uniform a missing name yields. */
    public final float[] values;

    public AbstractUniform(String name, float[] values) {
        this.name = name;
        this.values = values;
    }

    /** set */
    public void m_5985_(float v) {
        if (values.length > 0) {
            values[0] = v;
        }
    }
}
