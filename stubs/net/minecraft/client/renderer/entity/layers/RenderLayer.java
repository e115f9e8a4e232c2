// Stand-in for Minecraft's net.minecraft.client.renderer.entity.layers.RenderLayer: an extra pass over an entity.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/**
 * Unlike Minecraft's RenderLayer, this stub lacks the static helpers for drawing the parent model
 * in a cutout render type.
 */
public abstract class RenderLayer<T extends Entity, M extends EntityModel<T>> {
    private final RenderLayerParent<T, M> parent;

    public RenderLayer(RenderLayerParent<T, M> parent) {
        this.parent = parent;
    }

    /** getParentModel */
    public M m_117386_() {
        return parent.getModel();
    }

    /** getTextureLocation */
    protected ResourceLocation m_117347_(T entity) {
        return parent.getTextureLocation(entity);
    }

    /** render */
    public abstract void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, T entity, float limbSwing,
                                 float limbSwingAmount, float partial, float age, float headYaw, float headPitch);
}
