// Stand-in for Minecraft's net.minecraft.client.KeyMapping: a named key, held or not, counting its presses.
package net.minecraft.client;

import net.minecraft.network.chat.Component;

public class KeyMapping {
    private final String name;
    private final int key;
    private final String category;
    private boolean down;
    private int clickCount;

    /** {@code key} is a GLFW key code (65 is A, 32 the space bar). */
    public KeyMapping(String name, int key, String category) {
        this.name = name;
        this.key = key;
        this.category = category;
    }

    /** isDown */
    public boolean m_90857_() {
        return down;
    }

    /** setDown: a press (up to down) counts one click. */
    public void m_7249_(boolean value) {
        if (value && !down) {
            clickCount++;
        }
        down = value;
    }

    /** consumeClick: true once per press made since the last call. */
    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    /** getTranslatedKeyMessage: the bound key's name. */
    public Component m_90863_() {
        String text = switch (key) {
            case 32 -> "Space";
            case 340 -> "Left Shift";
            case 341 -> "Left Control";
            case -100 -> "Left Button";
            case -99 -> "Right Button";
            default -> key >= 33 && key <= 96 ? String.valueOf((char) key) : "Key " + key;
        };
        return Component.m_237113_(text);
    }
}
