// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics: paints into a BufferedImage
// (grown by the client stand-in).
package net.minecraft.client.gui;

import java.awt.image.BufferedImage;

public class GuiGraphics {
    private final BufferedImage image;

    public GuiGraphics(BufferedImage image) {
        this.image = image;
    }

    /** fill: an ARGB rectangle from (x0, y0) to (x1, y1), blended over what is there. */
    public void m_280509_(int x0, int y0, int x1, int y1, int argb) {
        int ax = Math.max(0, Math.min(x0, x1)), bx = Math.min(image.getWidth(), Math.max(x0, x1));
        int ay = Math.max(0, Math.min(y0, y1)), by = Math.min(image.getHeight(), Math.max(y0, y1));
        float a = (argb >>> 24) / 255f;
        for (int y = ay; y < by; y++) {
            for (int x = ax; x < bx; x++) {
                int old = image.getRGB(x, y);
                int r = mix(old >> 16 & 0xFF, argb >> 16 & 0xFF, a);
                int g = mix(old >> 8 & 0xFF, argb >> 8 & 0xFF, a);
                int b = mix(old & 0xFF, argb & 0xFF, a);
                image.setRGB(x, y, 0xFF000000 | r << 16 | g << 8 | b);
            }
        }
    }

    private static int mix(int from, int to, float a) {
        return Math.round(from + (to - from) * a);
    }
}
