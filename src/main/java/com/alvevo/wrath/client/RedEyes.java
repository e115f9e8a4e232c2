package com.alvevo.wrath.client;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HeadedModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

/**
 * Glowing red eyes on players and mobs. The eye pixels of each skin are found
 * once and baked into a small mask texture, which is drawn full bright over the
 * head while the entity has a glow set.
 */
public final class RedEyes {
    /** Glow strength for one entity and the tick it fades at. */
    private record Glow(float strength, long until) {}

    /**
     * Keyed by entity id. An expired entry is removed only when strength() reads it, or by
     * clear().
     */
    private static final Map<Integer, Glow> GLOWS = new HashMap<>();

    private RedEyes() {}

    /** Lets [entityId]'s eyes glow with [strength] (clamped to 0..1) for [ticks]. */
    public static void set(int entityId, float strength, int ticks) {
        // The glow expires at clock plus ticks. With clock 1000 and 40 ticks it still shows on
        // tick 1040, because strength() drops it only once until is strictly below the clock.
        GLOWS.put(entityId, new Glow(Mth.m_14036_(strength, 0f, 1f),
                ClientWrath.clock() + ticks));
    }

    /** The current glow strength, 0 when the entity has none or it has run out. */
    static float strength(int entityId) {
        var glow = GLOWS.get(entityId);
        if (glow == null) return 0f;
        if (glow.until() < ClientWrath.clock()) {
            GLOWS.remove(entityId);
            return 0f;
        }
        return glow.strength();
    }

    /** Forgets every glow. */
    static void clear() {
        GLOWS.clear();
    }

    // The coloured mask for one skin, or nothing when the skin shows no eyes.
    // Built once per skin and kept, the frame paints it for free after that.
    private static final Map<ResourceLocation, ResourceLocation> TEXTURES = new HashMap<>();
    /** A failed read is retried after a wait, not cached. */
    private static final Map<ResourceLocation, Integer> RETRY = new HashMap<>();
    private static final Set<ResourceLocation> NO_EYES = new HashSet<>();
    /** A sentinel so a skin with no eyes can live in the map as "nothing". */
    private static final ResourceLocation NONE = ResourceLocation.m_135820_("reauthwrath:none");
    /** Counter for unique mask texture names. */
    private static int made;

    private static ResourceLocation texture(ResourceLocation skin) {
        return texture(skin, false);
    }

    /**
     * The eye mask for this skin, or null when it has none. [strict] uses only
     * the known mob eye positions instead of searching the skin.
     */
    static ResourceLocation texture(ResourceLocation skin, boolean strict) {
        // NO_EYES is shared by strict and searching callers, so a skin ruled eyeless by one stays
        // eyeless for the other. The same holds for a built mask in TEXTURES.
        if (NO_EYES.contains(skin)) return null;
        var cached = TEXTURES.get(skin);
        if (cached != null) return cached == NONE ? null : cached;

        // After a failed read the count is 100. Each call lowers it by one and returns null, so
        // the 101st call reads the skin again.
        var retry = RETRY.get(skin);
        if (retry != null && retry > 0) {
            RETRY.put(skin, retry - 1);
            return null;
        }
        var pixels = read(skin);
        if (pixels == null) {
            RETRY.put(skin, 100);
            return null;
        }
        // read() stores the width in the last slot. A 64x64 skin gives 4097 ints: width 64, height
        // 4096 / 64 = 64.
        int width = pixels[pixels.length - 1];
        int height = (pixels.length - 1) / width;

        List<int[]> irises;
        // The skin is read even in strict mode, so a strict mob whose texture cannot be read goes
        // down the retry path, not NO_EYES.
        if (strict) {
            var known = MobEyes.of(skin);
            if (known == null) {
                NO_EYES.add(skin);
                return null;
            }
            irises = Arrays.asList(known);
        } else {
            irises = EyeFinder.analyze(pixels, width).irises();
        }
        if (irises.isEmpty()) {
            NO_EYES.add(skin);
            return null;
        }
        // The mask is 64 wide and keeps the skin's aspect ratio.
        int maskH = Math.max(1, Math.round(64f * height / width));
        var image = new NativeImage(64, maskH, true);
        // The mask is cleared to fully transparent so only the iris pixels draw.
        image.m_84997_(0, 0, 64, maskH, 0);
        for (var q : irises) {
            if (q[1] < maskH) {
                image.m_84988_(q[0], q[1], IRIS);
            }
        }
        var texture = Minecraft.m_91087_().m_91097_()
                .m_118490_("reauthwrath_eyes_" + made++, new DynamicTexture(image));
        TEXTURES.put(skin, texture);
        // A success drops any pending retry count.
        RETRY.remove(skin);
        return texture;
    }

    /** The iris colour, ABGR as the native image stores it: a deep red. */
    private static final int IRIS = 0xFF1A10E6;

    /** ARGB pixels plus the width in the last slot (height follows), or null when unreadable or empty. */
    private static int[] read(ResourceLocation skin) {
        AbstractTexture texture = Minecraft.m_91087_().m_91097_().m_118506_(skin);
        // The bind must come first: the size queries and the download below read whatever texture
        // is bound.
        RenderSystem.bindTexture(texture.m_117963_());
        // GL_TEXTURE_2D, level 0, GL_TEXTURE_WIDTH / GL_TEXTURE_HEIGHT
        int width = GlStateManager._getTexLevelParameter(3553, 0, 4096);
        int height = GlStateManager._getTexLevelParameter(3553, 0, 4097);
        // Too small to be a skin.
        if (width < 64 || height < 32) return null;
        try (var image = new NativeImage(width, height, false)) {
            // This reads level 0 of the texture bound above into the image.
            image.m_85045_(0, false);
            // Native keeps a pixel ABGR, the detector means ARGB.
            var argb = new int[width * height + 1];
            boolean any = false;
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int p = image.m_84985_(x, y);
                    // Bytes 0 and 2 are swapped while alpha and green stay put, so ABGR 0xFF1A10E6
                    // becomes ARGB 0xFFE6101A.
                    int a = (p & 0xFF00FF00) | ((p & 0xFF) << 16) | ((p >> 16) & 0xFF);
                    argb[y * width + x] = a;
                    // Only alpha is tested. A skin that is transparent everywhere returns null and
                    // is retried later rather than marked eyeless.
                    any |= a >>> 24 != 0;
                }
            }
            argb[width * height] = width;
            return any ? argb : null;
        } catch (RuntimeException unreadable) { // the texture could not be downloaded
            return null;
        }
    }

    /**
     * The same eyes on a mob, where the body is one model and the glow is for
     * the eyes, not for the whole fighter.
     */
    public static final class MobLayer<T extends LivingEntity, M extends EntityModel<T>>
            extends RenderLayer<T, M> {
        public MobLayer(RenderLayerParent<T, M> parent) {
            super(parent);
        }

        @Override
        public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, T entity,
                            float limbSwing, float limbSwingAmount, float partial, float age,
                            float headYaw, float headPitch) {
            float strength = RedEyes.strength(entity.m_19879_());
            // Glows at or below 0.01 and invisible entities are not drawn.
            if (strength <= 0.01f || entity.m_20145_()) return;
            var texture = RedEyes.texture(m_117347_(entity), true);
            if (texture == null) return;
            // The factor swings between 0.6 and 1.0 and repeats every 2π / 0.25 ≈ 25.1 units of
            // age.
            strength *= 0.8f + 0.2f * Mth.m_14031_(age * 0.25f);
            VertexConsumer consumer = buffers.m_6299_(RenderType.m_234338_(texture));
            float alpha = RedEyes.vivid(strength);
            // A model with a head shows the eyes on it, anything else glows
            // over its whole body.
            var model = m_117386_();
            if (model instanceof HeadedModel headed) {
                // 0xF000F0 packs block light 15 and sky light 15, so the eyes draw full bright
                // whatever the light at the entity.
                headed.m_5585_().m_104306_(pose, consumer, 0xF000F0, OverlayTexture.f_118083_,
                        1f, 1f, 1f, alpha);
            } else {
                model.m_7695_(pose, consumer, 0xF000F0, OverlayTexture.f_118083_,
                        1f, 1f, 1f, alpha);
            }
        }
    }

    /** The opacity the eyes are drawn with, never below 0.6. */
    static float vivid(float glow) {
        // Glow 0 gives 0.6, 0.5 gives 0.8 and 1 gives 1.0. The pulsed strength never exceeds 1, so
        // the clamp only caps.
        return Mth.m_14036_(0.6f + 0.4f * glow, 0f, 1f);
    }

    /** The eyes on a player's head, from the player's own skin. */
    public static final class Layer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
        public Layer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
            super(parent);
        }

        @Override
        public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light,
                            AbstractClientPlayer player, float limbSwing, float limbSwingAmount,
                            float partial, float age, float headYaw, float headPitch) {
            float strength = RedEyes.strength(player.m_19879_());
            if (strength <= 0.01f || player.m_20145_()) return;
            // The mask is cached per skin location, so players with the same skin share one mask.
            var texture = RedEyes.texture(player.m_108560_());
            if (texture == null) return;

            // A slow pulse.
            strength *= 0.8f + 0.2f * Mth.m_14031_(age * 0.25f);
            var consumer = buffers.m_6299_(RenderType.m_234338_(texture));
            float alpha = vivid(strength);
            m_117386_().f_102808_.m_104306_(pose, consumer, 0xF000F0, OverlayTexture.f_118083_,
                    1f, 1f, 1f, alpha);
        }
    }
}
