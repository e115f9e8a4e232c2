// Stand-in for Minecraft's net.minecraft.client.gui.screens.PauseScreen: the game menu.
package net.minecraft.client.gui.screens;

public class PauseScreen extends Screen {
    public PauseScreen(boolean showPauseMenu) {
    }
}
