// Stand-in for Minecraft's com.mojang.blaze3d.systems.RenderSystem: forwards to the kept GL state.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;

public final class RenderSystem {
    private RenderSystem() {
    }

    public static void bindTexture(int id) {
        GlStateManager._bindTexture(id);
    }

    public static void enableBlend() {
        GlStateManager._enableBlend();
    }

    public static void disableBlend() {
        GlStateManager._disableBlend();
    }

    public static void disableDepthTest() {
        GlStateManager._disableDepthTest();
    }

    /** The texture matrix is always identity here. */
    public static void resetTextureMatrix() {
    }

    public static void clear(int mask, boolean checkError) {
        GlStateManager._clear(mask, checkError);
    }
}
