// Stand-in for Minecraft's net.minecraft.client.gui.screens.Screen: an open screen, drawn over the game.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public class Screen {
    /** hasShiftDown */
    public static boolean m_96638_() {
        return Minecraft.m_91087_().f_91066_.f_92090_.m_90857_();
    }

    /** render: the darkened background. */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
        graphics.m_280024_(0, 0, graphics.m_280182_(), graphics.m_280206_(), 0xC0101010, 0xD0101010);
    }
}
