// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRenderer: draws an entity's name tag
// (after RenderNameTagEvent decides); subclasses draw the body.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;

import org.joml.Matrix4f;

public abstract class EntityRenderer<T extends Entity> {
    public abstract ResourceLocation getTextureLocation(T entity);

    /** render: the name tag, shown when the event allows it or, by default, when the entity shows its name. */
    public void m_7392_(T entity, float yaw, float partial, PoseStack pose, MultiBufferSource buffers, int light) {
        RenderNameTagEvent event = new RenderNameTagEvent(entity, entity.m_5446_(), this, pose, buffers, light, partial);
        MinecraftForge.EVENT_BUS.post(event);
        if (event.getResult() == Event.Result.ALLOW
                || event.getResult() == Event.Result.DEFAULT && entity.m_6052_()) {
            renderNameTag(entity, event.getContent(), pose, buffers, light);
        }
    }

    /** A quad per glyph, facing the camera, above the head; only within 64 blocks. */
    protected void renderNameTag(T entity, Component text, PoseStack pose, MultiBufferSource buffers, int light) {
        EntityRenderDispatcher dispatcher = Minecraft.m_91087_().m_91290_();
        if (dispatcher.camera() == null || entity.m_20238_(dispatcher.camera().m_90583_()) > 4096) {
            return;
        }
        Font font = Minecraft.m_91087_().f_91062_;
        String s = text.getString();
        pose.m_85836_();
        pose.m_252880_(0, entity.m_20206_() + 0.5F, 0);
        pose.m_252781_(dispatcher.camera().m_253121_());
        pose.m_85841_(-0.025F, -0.025F, 0.025F);
        Matrix4f m = pose.m_85850_().m_252922_();
        VertexConsumer consumer = buffers.m_6299_(RenderType.text());
        float x = -font.m_92895_(s) / 2F;
        for (int i = 0; i < s.length(); i++) {
            float w = font.m_92895_(s.substring(i, i + 1));
            float[][] corners = {{x, 0}, {x, 8}, {x + w, 8}, {x + w, 0}};
            for (float[] c : corners) {
                // Each glyph is one untextured white quad as wide as the character, where
                // Minecraft's Font draws glyph bitmaps.
                consumer.m_252986_(m, c[0], c[1], 0).m_6122_(255, 255, 255, 255).m_7421_(0, 0).m_85969_(light).m_5752_();
            }
            x += w;
        }
        pose.m_85849_();
        // Recording the text on the dispatcher exists only in this stub, since Minecraft's
        // renderer keeps no list of drawn tags.
        dispatcher.nameTags.add(s);
    }
}
