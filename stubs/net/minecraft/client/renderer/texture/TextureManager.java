// Stand-in for Minecraft's net.minecraft.client.renderer.texture.TextureManager: textures by location,
// PNGs loaded from the class path (assets/<ns>/<path>); a missing PNG is the missing texture, but the
// game's own art isn't here, so a minecraft: texture is a blank opaque 64x64 placeholder.
package net.minecraft.client.renderer.texture;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> textures = new HashMap<>();
    private final Map<String, Integer> dynamicCounts = new HashMap<>();
    private DynamicTexture missing;

    /** register: a dynamic texture under minecraft:dynamic/<name>_<n>. */
    public ResourceLocation m_118490_(String name, DynamicTexture texture) {
        int n = dynamicCounts.merge(name, 1, Integer::sum);
        ResourceLocation location = new ResourceLocation("dynamic/" + name + "_" + n);
        textures.put(location, texture);
        return location;
    }

    /** getTexture: loaded on first use. */
    public AbstractTexture m_118506_(ResourceLocation location) {
        return textures.computeIfAbsent(location, this::load);
    }

    private AbstractTexture load(ResourceLocation location) {
        String path = "/assets/" + location.m_135827_() + "/" + location.m_135815_();
        try (InputStream in = TextureManager.class.getResourceAsStream(path)) {
            if (in != null) {
                return new DynamicTexture(NativeImage.read(in));
            }
        } catch (IOException e) {
            // falls through to the missing texture
        }
        if ("minecraft".equals(location.m_135827_())) {
            NativeImage blank = new NativeImage(64, 64, false);
            blank.m_84997_(0, 0, 64, 64, 0xFF808080);
            return new DynamicTexture(blank);
        }
        return missing();
    }

    /** The 16x16 magenta and black checkerboard. */
    private DynamicTexture missing() {
        if (missing == null) {
            NativeImage image = new NativeImage(16, 16, false);
            for (int y = 0; y < 16; y++) {
                for (int x = 0; x < 16; x++) {
                    image.m_84988_(x, y, (x < 8) != (y < 8) ? 0xFFF800F8 : 0xFF000000);
                }
            }
            missing = new DynamicTexture(image);
        }
        return missing;
    }
}
