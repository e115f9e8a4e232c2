// Stand-in for the authority core's client.FastTris: emits one full entity vertex into a consumer.
package com.alvevo.authcore.client;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

import com.mojang.blaze3d.vertex.VertexConsumer;

public final class FastTris {
    private FastTris() {}

    /** Position (through pose), colour, uv, overlay, light and normal (through the normal matrix). */
    public static void put(VertexConsumer vc, Matrix4f pose, Matrix3f normal, float x, float y, float z,
                           float r, float g, float b, float a, float u, float v, int overlay, int light,
                           float nx, float ny, float nz) {
        vc.m_252986_(pose, x, y, z).m_85950_(r, g, b, a).m_7421_(u, v).m_86008_(overlay).m_85969_(light)
                .m_252939_(normal, nx, ny, nz).m_5752_();
    }
}
