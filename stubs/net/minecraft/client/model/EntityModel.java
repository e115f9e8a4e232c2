// Stand-in for Minecraft's net.minecraft.client.model.EntityModel: an entity's model, made of parts.
package net.minecraft.client.model;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

public abstract class EntityModel<T extends Entity> extends Model {
    protected final List<ModelPart> parts;

    protected EntityModel(List<ModelPart> parts) {
        this.parts = parts;
    }

    /**
     * Abstract in Minecraft's EntityModel; here each listed part is drawn in order.
     */
    @Override
    public void m_7695_(PoseStack pose, VertexConsumer consumer, int light, int overlay,
                        float r, float g, float b, float a) {
        for (ModelPart part : parts) {
            part.m_104306_(pose, consumer, light, overlay, r, g, b, a);
        }
    }
}
