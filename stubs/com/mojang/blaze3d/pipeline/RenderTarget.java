// Stand-in for Minecraft's com.mojang.blaze3d.pipeline.RenderTarget: a colour buffer held as a BufferedImage.
package com.mojang.blaze3d.pipeline;

import java.awt.image.BufferedImage;

public class RenderTarget {
    /** The target bound for writing. */
    private static RenderTarget bound;
    /** width */
    public int f_83915_;
    /** height */
    public int f_83916_;
    private BufferedImage image;

    public RenderTarget(int width, int height) {
        resize(width, height);
    }

    /** A fresh, cleared buffer of the new size. */
    public void resize(int width, int height) {
        f_83915_ = width;
        f_83916_ = height;
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    /** bindWrite */
    public void m_83947_(boolean setViewport) {
        bound = this;
    }

    /** The colour buffer. */
    public BufferedImage image() {
        return image;
    }
}
