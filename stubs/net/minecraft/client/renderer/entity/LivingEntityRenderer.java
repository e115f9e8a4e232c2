// Stand-in for Minecraft's net.minecraft.client.renderer.entity.LivingEntityRenderer: the model, then the layers,
// then the name tag; RenderLivingEvent.Pre comes first and may cancel the whole entity.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;

public class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent<T, M> {
    /** model */
    protected M f_115290_;
    /** layers */
    protected final List<RenderLayer<T, M>> f_115291_ = new ArrayList<>();
    private final ResourceLocation texture;

    public LivingEntityRenderer(M model, ResourceLocation texture) {
        this.f_115290_ = model;
        this.texture = texture;
    }

    /** addLayer */
    public final boolean m_115326_(RenderLayer<T, M> layer) {
        return f_115291_.add(layer);
    }

    @Override
    public M getModel() {
        return f_115290_;
    }

    @Override
    public ResourceLocation getTextureLocation(T entity) {
        return texture;
    }

    @Override
    public void m_7392_(T entity, float yaw, float partial, PoseStack pose, MultiBufferSource buffers, int light) {
        if (MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Pre<>(entity, this, partial, pose, buffers, light))) {
            return;
        }
        pose.m_85836_();
        float body = Mth.m_14179_(partial, entity.f_20884_, entity.f_20883_);
        float headYaw = Mth.m_14179_(partial, entity.f_20886_, entity.f_20885_) - body;
        float headPitch = Mth.m_14179_(partial, entity.f_19860_, entity.m_146909_());
        float age = entity.f_19797_ + partial;
        pose.m_252781_(Axis.f_252436_.m_252977_(180 - body));
        pose.m_85841_(-1, -1, 1);
        pose.m_252880_(0, -1.501F, 0);
        if (!entity.m_20145_()) {
            f_115290_.m_7695_(pose, buffers.m_6299_(RenderType.m_110458_(getTextureLocation(entity))), light,
                    OverlayTexture.f_118083_, 1, 1, 1, 1);
        }
        for (RenderLayer<T, M> layer : f_115291_) {
            // Limb swing and its amount are always 0 and the model's animation setup is never
            // called, where Minecraft computes both from the walk animation.
            layer.m_6494_(pose, buffers, light, entity, 0, 0, partial, age, headYaw, headPitch);
        }
        pose.m_85849_();
        // No RenderLivingEvent.Post is posted after the body, unlike Forge's renderer.
        super.m_7392_(entity, yaw, partial, pose, buffers, light);
    }
}
