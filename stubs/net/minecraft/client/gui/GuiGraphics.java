// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics: paints into a BufferedImage the size of the window;
// coordinates are GUI units, through pose() and then the GUI scale; colours are ARGB, alpha-blended.
package net.minecraft.client.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

public class GuiGraphics {
    private final Graphics2D g;
    private final int scale;
    private final int guiWidth;
    private final int guiHeight;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(BufferedImage image, int scale) {
        this.g = image.createGraphics();
        this.scale = scale;
        this.guiWidth = (int) Math.ceil(image.getWidth() / (double) scale);
        this.guiHeight = (int) Math.ceil(image.getHeight() / (double) scale);
        g.setComposite(AlphaComposite.SrcOver);
    }

    /** Sets the GUI scale times the pose's 2D part as the painting transform. */
    private Graphics2D at() {
        Matrix4f m = pose.m_85850_().m_252922_();
        AffineTransform t = AffineTransform.getScaleInstance(scale, scale);
        t.concatenate(new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m30(), m.m31()));
        g.setTransform(t);
        return g;
    }

    /** pose */
    public PoseStack m_280168_() {
        return pose;
    }

    /** guiWidth */
    public int m_280182_() {
        return guiWidth;
    }

    /** guiHeight */
    public int m_280206_() {
        return guiHeight;
    }

    /** flush: every call paints at once, so nothing is pending. */
    public void m_280262_() {
    }

    /** fill: an ARGB rectangle between the two corners. */
    public void m_280509_(int x0, int y0, int x1, int y1, int argb) {
        Graphics2D to = at();
        to.setColor(new Color(argb, true));
        to.fill(rect(x0, y0, x1, y1));
    }

    /** fillGradient: from colour {@code top} at the top edge to {@code bottom} at the bottom edge. */
    public void m_280024_(int x0, int y0, int x1, int y1, int top, int bottom) {
        Graphics2D to = at();
        to.setPaint(new GradientPaint(0, Math.min(y0, y1), new Color(top, true), 0, Math.max(y0, y1),
                new Color(bottom, true)));
        to.fill(rect(x0, y0, x1, y1));
    }

    private static Rectangle2D rect(int x0, int y0, int x1, int y1) {
        return new Rectangle2D.Float(Math.min(x0, x1), Math.min(y0, y1), Math.abs(x1 - x0), Math.abs(y1 - y0));
    }

    /** drawString: returns the x after the text. A colour with almost no alpha is drawn opaque, as Minecraft does. */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        if ((color & 0xFC000000) == 0) {
            color |= 0xFF000000;
        }
        Graphics2D to = at();
        to.setFont(font.awt());
        if (shadow) {
            to.setColor(new Color((color & 0xFCFCFC) >> 2 | color & 0xFF000000, true));
            to.drawString(text, x + 1, y + 8);
        }
        to.setColor(new Color(color, true));
        to.drawString(text, x, y + 7);
        return x + font.m_92895_(text) + (shadow ? 1 : 0);
    }

    /** drawCenteredString */
    public void m_280137_(Font font, String text, int x, int y, int color) {
        m_280056_(font, text, x - font.m_92895_(text) / 2, y, color, true);
    }

    /** drawCenteredString */
    public void m_280653_(Font font, Component text, int x, int y, int color) {
        m_280137_(font, text.getString(), x, y, color);
    }

}
