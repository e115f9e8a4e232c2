// Stand-in for Minecraft's net.minecraft.client.renderer.texture.AbstractTexture: a texture with a GL-like id.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.platform.NativeImage;

public abstract class AbstractTexture {
    private static final Map<Integer, AbstractTexture> BY_ID = new HashMap<>();
    private int id = -1;

    /** getId: assigned on first use, as a GL name would be. */
    public int m_117963_() {
        if (id == -1) {
            id = BY_ID.size() + 1;
            BY_ID.put(id, this);
        }
        return id;
    }

    /** The texture with that id, or null. */
    public static AbstractTexture byId(int id) {
        return BY_ID.get(id);
    }

    /** The pixels uploaded for this texture. */
    public abstract NativeImage image();
}
