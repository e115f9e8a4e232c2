// Stand-in for Minecraft's net.minecraft.client.gui.Font: a plain java.awt font at Minecraft's text scale
// (9 GUI units a line).
package net.minecraft.client.gui;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class Font {
    /** lineHeight */
    public final int f_92710_ = 9;
    private final java.awt.Font awt = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 10);
    private final FontMetrics metrics;

    public Font() {
        Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        metrics = g.getFontMetrics(awt);
        g.dispose();
    }

    /** width */
    public int m_92895_(String text) {
        return metrics.stringWidth(text);
    }

    public java.awt.Font awt() {
        return awt;
    }
}
