// Stand-in for Minecraft's com.mojang.blaze3d.platform.GlStateManager: GL state kept as plain fields.
package com.mojang.blaze3d.platform;

import net.minecraft.client.renderer.texture.AbstractTexture;

public final class GlStateManager {
    static int boundTexture;
    static boolean blend;
    static boolean depthTest = true;
    static int clears;

    private GlStateManager() {
    }

    public static void _bindTexture(int id) {
        boundTexture = id;
    }

    public static void _enableBlend() {
        blend = true;
    }

    public static void _disableBlend() {
        blend = false;
    }

    public static void _disableDepthTest() {
        depthTest = false;
    }

    /**
     * Only counts the call and ignores the mask, unlike Minecraft, whose call clears the named
     * buffers through OpenGL.
     */
    public static void _clear(int mask, boolean checkError) {
        clears++;
    }

    /** Width (4096) or height (4097) of the bound texture's level 0; 0 when none is bound. */
    public static int _getTexLevelParameter(int target, int level, int name) {
        AbstractTexture t = AbstractTexture.byId(boundTexture);
        NativeImage image = t == null ? null : t.image();
        if (image == null || level != 0) {
            return 0;
        }
        return name == 4096 ? image.m_84982_() : name == 4097 ? image.m_85084_() : 0;
    }
}
