// Stand-in for Minecraft's com.mojang.blaze3d.platform.NativeImage: an image over an int[] of ABGR pixels.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import net.minecraft.client.renderer.texture.AbstractTexture;

public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] pixels;

    /**
     * useCalloc is ignored here: pixels live in a Java int array rather than the native memory
     * Minecraft's NativeImage allocates.
     */
    public NativeImage(int width, int height, boolean useCalloc) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Invalid texture size: " + width + "x" + height);
        }
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /** A PNG stream into a new image. */
    public static NativeImage read(InputStream in) throws IOException {
        BufferedImage png = ImageIO.read(in);
        if (png == null) {
            throw new IOException("Not an image");
        }
        NativeImage image = new NativeImage(png.getWidth(), png.getHeight(), false);
        for (int y = 0; y < image.height; y++) {
            for (int x = 0; x < image.width; x++) {
                image.pixels[y * image.width + x] = swap(png.getRGB(x, y));
            }
        }
        return image;
    }

    /** ARGB to ABGR and back: red and blue change places. */
    public static int swap(int c) {
        return c & 0xFF00FF00 | (c & 0xFF) << 16 | c >> 16 & 0xFF;
    }

    private int index(int x, int y) {
        if (pixels == null) {
            throw new IllegalStateException("Image is not allocated.");
        }
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside of image bounds (" + width + ", " + height + ")");
        }
        return y * width + x;
    }

    /** getWidth */
    public int m_84982_() {
        return width;
    }

    /** getHeight */
    public int m_85084_() {
        return height;
    }

    /** getPixelRGBA (ABGR) */
    public int m_84985_(int x, int y) {
        return pixels[index(x, y)];
    }

    /** setPixelRGBA (ABGR) */
    public void m_84988_(int x, int y, int abgr) {
        pixels[index(x, y)] = abgr;
    }

    /** fillRect */
    public void m_84997_(int x, int y, int w, int h, int abgr) {
        for (int j = y; j < y + h; j++) {
            for (int i = x; i < x + w; i++) {
                m_84988_(i, j, abgr);
            }
        }
    }

    /** downloadTexture: reads the bound texture's pixels (level 0) into this image. */
    public void m_85045_(int level, boolean opaque) {
        // Unlike Minecraft, which fetches the requested level from OpenGL, this stub ignores the
        // level and copies only the region both images share, so pixels outside a smaller bound
        // texture keep their old values.
        index(0, 0);
        AbstractTexture bound = AbstractTexture.byId(GlStateManager.boundTexture);
        NativeImage from = bound == null ? null : bound.image();
        if (from == null || from.pixels == null) {
            throw new IllegalStateException("No texture bound");
        }
        for (int y = 0; y < Math.min(height, from.height); y++) {
            for (int x = 0; x < Math.min(width, from.width); x++) {
                int p = from.pixels[y * from.width + x];
                pixels[y * width + x] = opaque ? p | 0xFF000000 : p;
            }
        }
    }

    @Override
    public void close() {
        pixels = null;
    }
}
