// Stand-in for Minecraft's net.minecraft.client.renderer.texture.DynamicTexture: a texture over a NativeImage.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture extends AbstractTexture {
    private final NativeImage pixels;

    public DynamicTexture(NativeImage pixels) {
        this.pixels = pixels;
    }

    @Override
    public NativeImage image() {
        return pixels;
    }
}
