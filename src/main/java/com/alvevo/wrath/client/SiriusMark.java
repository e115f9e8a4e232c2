/*
 * Keeps a client-side table of marks keyed by entity id, each holding an emotion, a strength
 * limited to 0–1 and an expiry tick on ClientWrath's clock. accept fills the table from a network
 * batch, giving every mark in it the same expiry. sections and near count unexpired marks without
 * removing them, and render is the only method that prunes expired ones. For each remaining entity
 * within 64 blocks of the camera, render moves the pose to the entity, then bandages draws two
 * strip rings through ring and vertex, and heart draws a camera-facing quad above it.
 */
package com.alvevo.wrath.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.alvevo.authcore.client.FastTris;
import com.alvevo.wrath.Emotion;
import com.alvevo.wrath.WrathNetwork;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/** The client's view of the marks: which entities bear which emotion's bandages, and until when. */
public final class SiriusMark {

    /**
     * A mark counts as live while until is greater than or equal to the current clock tick, in
     * sections, near and render alike.
     */
    private record Mark(Emotion emotion, float strength, long until) {}

    /**
     * A later accept for the same id replaces the earlier mark, so each entity holds at most one
     * emotion at a time.
     */
    private static final Map<Integer, Mark> MARKS = new HashMap<>();

    private static final ResourceLocation BANDAGE = tex("bandage");
    private static final ResourceLocation[] HEARTS = new ResourceLocation[Emotion.values().length];

    /**
     * Each ring is 18 quads of 20 degrees, and the strip spans 0.08 above and below the ring's
     * centre line.
     */
    private static final int SEGMENTS = 18;
    private static final float STRIP = 0.16F;

    static {
        for (Emotion e : Emotion.values()) {
            // The texture name comes from the lowercased emotion name, so SORROW loads
            // heart_sorrow.png.
            HEARTS[e.ordinal()] = tex("heart_" + e.name().toLowerCase(Locale.ROOT));
        }
    }

    private SiriusMark() {}

    private static ResourceLocation tex(String name) {
        return ResourceLocation.m_135820_("reauthwrath:textures/mark/" + name + ".png");
    }

    public static void accept(List<WrathNetwork.Mark> marks, int ticks) {
        // Every mark in the batch shares one expiry: with the clock at 1000 and ticks 60, until is
        // 1060.
        long until = ClientWrath.clock() + ticks;
        for (var m : marks) {
            MARKS.put(m.entity(), new Mark(Emotion.byId(m.emotion()), Mth.m_14036_(m.strength(), 0F, 1F), until));
        }
    }

    static void clear() {
        MARKS.clear();
    }

    /** Unexpired marks counted per emotion. */
    static int[] sections() {
        // Expired entries are skipped here but stay in the map until render prunes them.
        long now = ClientWrath.clock();
        int[] out = new int[Emotion.values().length];
        for (Mark m : MARKS.values()) {
            if (m.until() >= now) {
                out[m.emotion().ordinal()]++;
            }
        }
        return out;
    }

    /** How many living marked entities stand within {@code range} blocks of her. */
    static int near(Player her, double range) {
        long now = ClientWrath.clock();
        int n = 0;
        for (var e : MARKS.entrySet()) {
            if (e.getValue().until() < now) {
                continue;
            }
            // Only entities the player's level can resolve by id are counted, even if their mark
            // is live.
            Entity entity = her.m_9236_().m_6815_(e.getKey());
            if (entity != null && entity.m_6084_() && entity.m_20270_(her) <= range) {
                n++;
            }
        }
        return n;
    }

    static void render(PoseStack pose, Camera camera, float partial) {
        if (MARKS.isEmpty()) {
            return;
        }
        Minecraft client = Minecraft.m_91087_();
        if (client.f_91073_ == null) {
            return;
        }
        long now = ClientWrath.clock();
        // Pruning happens only here, so if render doesn't run, expired marks stay in the map,
        // though the counting methods ignore them.
        MARKS.values().removeIf(m -> m.until() < now);

        MultiBufferSource.BufferSource buffers = client.m_91269_().m_110104_();
        Vec3 cam = camera.m_90583_();
        // Seconds at 20 ticks each, drive the spin and the heartbeat: tick 200 with partial 0.5
        // gives 10.025.
        float time = (now + partial) / 20F;

        for (var entry : MARKS.entrySet()) {
            Entity entity = client.f_91073_.m_6815_(entry.getKey());
            // Skips unresolved ids, the local camera entity in first person, and anything whose
            // squared distance exceeds 4096, which is 64 squared.
            if (entity == null || entity.m_20145_()
                    || entity == client.m_91288_() && client.f_91066_.m_92176_() == CameraType.FIRST_PERSON
                    || entity.m_20238_(cam) > 64D * 64D) {
                continue;
            }
            Mark mark = entry.getValue();
            Vec3 at = entity.m_20318_(partial);
            int light = client.m_91290_().m_114394_(entity, partial);
            pose.m_85836_();
            // The pose is relative to the camera, so the offset is the entity's interpolated
            // position minus the camera position, and bandages and heart then work from the
            // entity's feet.
            pose.m_85837_(at.f_82479_ - cam.f_82479_, at.f_82480_ - cam.f_82480_, at.f_82481_ - cam.f_82481_);
            bandages(pose, buffers, entity, mark, time, light);
            heart(pose, buffers, camera, entity, mark, time);
            pose.m_85849_();
        }
        // The buffers are flushed once, after every entity has been drawn.
        buffers.m_109911_();
    }

    /** Bandages wrapped round the mark's torso — white cloth graded toward the mark's colour. */
    private static void bandages(PoseStack pose, MultiBufferSource buffers, Entity entity, Mark mark,
                                 float time, int light) {
        // Width 0.6 gives a radius of 0.412, and height 1.8 puts the chest at 1.08.
        float r = entity.m_20205_() * 0.62F + 0.04F;
        float chest = entity.m_20206_() * 0.60F;
        int c = mark.emotion().colour;
        // k runs from 0.55 to 1 and blends the emotion colour with off-white cloth: for colour
        // 0xFF0000 at strength 0, red is 0.9325, green 0.369 and blue 0.342.
        float k = 0.55F + 0.45F * mark.strength();
        float red = ((c >> 16 & 0xFF) / 255F) * k + (1F - k) * 0.85F;
        float green = ((c >> 8 & 0xFF) / 255F) * k + (1F - k) * 0.82F;
        float blue = ((c & 0xFF) / 255F) * k + (1F - k) * 0.76F;

        VertexConsumer vc = buffers.m_6299_(RenderType.m_110458_(BANDAGE));
        // The two wraps sit 0.08 above and below the chest, spin in opposite directions at 24
        // degrees a second and tilt 22 degrees opposite ways. The second starts 70 degrees further
        // round and is 0.015 wider, so the rings don't overlap.
        for (int wrap = 0; wrap < 2; wrap++) {
            float dir = wrap == 0 ? 1F : -1F;
            pose.m_85836_();
            pose.m_252880_(0, chest + (wrap == 0 ? 0.08F : -0.08F), 0);
            pose.m_252781_(Axis.f_252436_.m_252977_(time * 24F * dir + wrap * 70F));
            pose.m_252781_(Axis.f_252529_.m_252977_(22F * dir));
            ring(pose, vc, r + wrap * 0.015F, red, green, blue, light);
            pose.m_85849_();
        }
    }

    private static void ring(PoseStack pose, VertexConsumer vc, float r, float red, float green,
                             float blue, int light) {
        Matrix4f m = pose.m_85850_().m_252922_();
        Matrix3f n = pose.m_85850_().m_252943_();
        float h = STRIP * 0.5F;
        for (int i = 0; i < SEGMENTS; i++) {
            float a0 = 6.2831855F * i / SEGMENTS;
            float a1 = 6.2831855F * (i + 1) / SEGMENTS;
            // The last 2 segments flare outward and droop, forming a loose tail.
            float r0 = r, r1 = r, drop0 = 0F, drop1 = 0F;
            if (i >= SEGMENTS - 2) {
                // For i = 16, t runs from 0 to 0.5, and for i = 17, from 0.5 to 1. The end
                // therefore reaches 0.08 wider and 0.12 lower and does not meet the ring's start.
                float t0 = (i - (SEGMENTS - 2)) / 2F;
                float t1 = (i + 1 - (SEGMENTS - 2)) / 2F;
                r0 += 0.08F * t0;
                r1 += 0.08F * t1;
                drop0 = -0.12F * t0 * t0;
                drop1 = -0.12F * t1 * t1;
            }
            float x0 = Mth.m_14089_(a0) * r0, z0 = Mth.m_14031_(a0) * r0;
            float x1 = Mth.m_14089_(a1) * r1, z1 = Mth.m_14031_(a1) * r1;
            // The normal points horizontally outward at the quad's middle angle, so the strip is
            // lit as facing away from the body.
            float nx = Mth.m_14089_((a0 + a1) / 2F), nz = Mth.m_14031_((a0 + a1) / 2F);
            // u runs from 0 to 4 around the full ring. v is 1 on the lower edge and 0 on the upper
            // edge.
            float u0 = i / (float) SEGMENTS * 4F, u1 = (i + 1) / (float) SEGMENTS * 4F;

            vertex(vc, m, n, x0, drop0 - h, z0, u0, 1, red, green, blue, light, nx, nz);
            vertex(vc, m, n, x1, drop1 - h, z1, u1, 1, red, green, blue, light, nx, nz);
            vertex(vc, m, n, x1, drop1 + h, z1, u1, 0, red, green, blue, light, nx, nz);
            vertex(vc, m, n, x0, drop0 + h, z0, u0, 0, red, green, blue, light, nx, nz);
        }
    }

    private static void vertex(VertexConsumer vc, Matrix4f m, Matrix3f n, float x, float y, float z,
                               float u, float v, float r, float g, float b, int light, float nx, float nz) {
        // Alpha, overlay and a zero vertical normal are fixed, so callers supply only position,
        // UV, colour, light and the horizontal normal.
        FastTris.put(vc, m, n, x, y, z, r, g, b, 1F, u, v, OverlayTexture.f_118083_, light, nx, 0F, nz);
    }

    /** The mark's heart hovering over the entity, beating at the emotion's tempo. */
    private static void heart(PoseStack pose, MultiBufferSource buffers, Camera camera, Entity entity,
                              Mark mark, float time) {
        float y = entity.m_20206_() + (entity.m_6052_() || entity instanceof Player ? 0.85F : 0.5F);
        float bpm = mark.emotion() == Emotion.SORROW ? 50F
                : mark.emotion() == Emotion.LOVE ? 65F : 110F;
        // At 110 bpm a beat comes every 0.545 s. For the first 15% of each beat, about 0.08 s, a
        // half sine swells the size by up to 18%: strength 1 gives 0.36, peaking at 0.4248.
        float phase = (time * bpm / 60F) % 1F;
        float beat = phase < 0.15F ? Mth.m_14031_(phase / 0.15F * 3.1415927F) : 0F;
        float size = (0.26F + 0.10F * mark.strength()) * (1F + 0.18F * beat);

        pose.m_85836_();
        pose.m_252880_(0, y, 0);
        // The quad is turned by the camera's orientation, then scaled by negative size on x and y.
        pose.m_252781_(camera.m_253121_());
        pose.m_85841_(-size, -size, size);
        Matrix4f m = pose.m_85850_().m_252922_();
        Matrix3f n = pose.m_85850_().m_252943_();
        VertexConsumer vc = buffers.m_6299_(RenderType.m_110458_(HEARTS[mark.emotion().ordinal()]));
        int light = 0xF000F0; // full brightness
        // A unit quad centred on the origin, in white, so the heart texture is drawn uncoloured.
        vertex(vc, m, n, -0.5F, -0.5F, 0F, 0, 0, 1F, 1F, 1F, light, 0F, 1F);
        vertex(vc, m, n, -0.5F, 0.5F, 0F, 0, 1, 1F, 1F, 1F, light, 0F, 1F);
        vertex(vc, m, n, 0.5F, 0.5F, 0F, 1, 1, 1F, 1F, 1F, light, 0F, 1F);
        vertex(vc, m, n, 0.5F, -0.5F, 0F, 1, 0, 1F, 1F, 1F, light, 0F, 1F);
        pose.m_85849_();
    }
}
