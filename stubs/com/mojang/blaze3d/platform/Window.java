// Stand-in for Minecraft's com.mojang.blaze3d.platform.Window: the frame size and the GUI scale.
package com.mojang.blaze3d.platform;

public final class Window {
    private final int width;
    private final int height;
    private final int guiScale;

    /** The GUI scale is chosen as "auto" does: the largest that leaves at least 320x240 GUI units. */
    public Window(int width, int height) {
        this.width = width;
        this.height = height;
        int s = 1;
        while (width / (s + 1) >= 320 && height / (s + 1) >= 240) {
            s++;
        }
        this.guiScale = s;
    }

    public double getGuiScale() {
        return guiScale;
    }

    /** getGuiScaledWidth */
    public int m_85445_() {
        return (int) Math.ceil(width / (double) guiScale);
    }

    /** getGuiScaledHeight */
    public int m_85446_() {
        return (int) Math.ceil(height / (double) guiScale);
    }
}
