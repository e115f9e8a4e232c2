// Stand-in for Minecraft's net.minecraft.client.model.geom.ModelPart: boxes about a pivot, drawn as quads.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public final class ModelPart {
    /** Pivot in pixels (1/16 block) and rotation in radians. */
    public float x, y, z, xRot, yRot, zRot;
    public boolean visible = true;
    /** The box: min corner and size, in pixels. */
    private final float[] box;

    private ModelPart(float[] box) {
        this.box = box;
    }

    /** A part pivoting at (px, py, pz) with one box from (x, y, z) of size w, h, d. */
    public static ModelPart box(float px, float py, float pz, float x, float y, float z, float w, float h, float d) {
        ModelPart part = new ModelPart(new float[] {x, y, z, x + w, y + h, z + d});
        part.x = px;
        part.y = py;
        part.z = pz;
        return part;
    }

    /** render: the six faces of the box, four vertices each, through the pose. */
    public void m_104306_(PoseStack pose, VertexConsumer consumer, int light, int overlay,
                          float r, float g, float b, float a) {
        if (!visible) {
            return;
        }
        pose.m_85836_();
        pose.m_252880_(x / 16, y / 16, z / 16);
        if (xRot != 0 || yRot != 0 || zRot != 0) {
            pose.m_252781_(new Quaternionf().rotationZYX(zRot, yRot, xRot));
        }
        Matrix4f m = pose.m_85850_().m_252922_();
        Matrix3f n = pose.m_85850_().m_252943_();
        for (int axis = 0; axis < 3; axis++) {
            int a1 = (axis + 1) % 3, a2 = (axis + 2) % 3;
            for (int side = 0; side < 2; side++) {
                float[] normal = new float[3];
                normal[axis] = side * 2 - 1;
                for (int k = 0; k < 4; k++) {
                    int u = k == 1 || k == 2 ? 1 : 0, v = k >= 2 ? 1 : 0;
                    float[] p = new float[3];
                    p[axis] = box[axis + 3 * side];
                    p[a1] = box[a1 + 3 * u];
                    p[a2] = box[a2 + 3 * v];
                    consumer.m_252986_(m, p[0] / 16, p[1] / 16, p[2] / 16).m_85950_(r, g, b, a).m_7421_(u, v)
                            .m_86008_(overlay).m_85969_(light).m_252939_(n, normal[0], normal[1], normal[2]).m_5752_();
                }
            }
        }
        pose.m_85849_();
    }
}
