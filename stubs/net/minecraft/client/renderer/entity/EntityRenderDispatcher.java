// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRenderDispatcher: a renderer per entity type
// and one per player skin ("default", "slim").
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class EntityRenderDispatcher {
    /** Types drawn with the humanoid model (a head, arms and legs); other living types are one body box. */
    private static final List<String> HUMANOID = List.of("zombie", "husk", "drowned", "skeleton", "stray",
            "wither_skeleton", "villager", "zombie_villager", "wandering_trader", "witch", "pillager", "vindicator",
            "evoker", "illusioner", "piglin", "zombified_piglin", "piglin_brute", "armor_stand", "player");
    /** Texture paths under textures/entity/ that are not <type>/<type>.png. */
    private static final Map<String, String> TEXTURES = Map.of("husk", "zombie/husk", "drowned", "zombie/drowned",
            "stray", "skeleton/stray", "wither_skeleton", "skeleton/wither_skeleton", "pillager", "illager/pillager",
            "chicken", "chicken", "witch", "witch", "armor_stand", "armorstand/wood", "player", "player/wide/steve");

    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new LinkedHashMap<>();
    private final Map<String, EntityRenderer<? extends Player>> skins = new LinkedHashMap<>();
    private Camera camera;
    final List<String> nameTags = new ArrayList<>();

    public EntityRenderDispatcher() {
        skins.put("default", new PlayerRenderer(false));
        skins.put("slim", new PlayerRenderer(true));
        for (EntityType<?> type : EntityType.ALL) {
            renderers.put(type, create(type));
        }
    }

    private static EntityRenderer<?> create(EntityType<?> type) {
        String path = type.id().m_135815_();
        ResourceLocation texture = new ResourceLocation(type.id().m_135827_(),
                "textures/entity/" + TEXTURES.getOrDefault(path, path + "/" + path) + ".png");
        // Types with a max health are the living ones.
        if (type.health <= 0) {
            return new EntityRenderer<>() {
                @Override
                public ResourceLocation getTextureLocation(Entity entity) {
                    return texture;
                }
            };
        }
        if (HUMANOID.contains(path)) {
            return new LivingEntityRenderer<>(new HumanoidModel<>(), texture);
        }
        float w = type.m_20678_() * 16, h = type.m_20679_() * 16;
        EntityModel<LivingEntity> body = new EntityModel<>(List.of(ModelPart.box(0, 24, 0, -w / 2, -h, -w / 2, w, h, w))) {
        };
        return new LivingEntityRenderer<>(body, texture);
    }

    /** Renderers by entity type (players other than client players use the player type's), for EntityRenderersEvent.AddLayers. */
    public Map<EntityType<?>, EntityRenderer<?>> renderers() {
        return renderers;
    }

    /** Player renderers by skin name, for EntityRenderersEvent.AddLayers. */
    public Map<String, EntityRenderer<? extends Player>> skins() {
        return skins;
    }

    /** Name tags drawn in the last frame. */
    public List<String> nameTags() {
        return nameTags;
    }

    /** prepare: the camera of the frame about to be drawn. */
    public void prepare(Camera camera) {
        this.camera = camera;
        nameTags.clear();
    }

    public Camera camera() {
        return camera;
    }

    /** getRenderer */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        if (entity instanceof AbstractClientPlayer player) {
            return (EntityRenderer<? super T>) skins.get(player.getModelName());
        }
        return (EntityRenderer<? super T>) renderers.computeIfAbsent(entity.m_6095_(), EntityRenderDispatcher::create);
    }

    /** render: the entity's renderer at (x, y, z) relative to the camera. */
    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float yaw, float partial,
                                             PoseStack pose, MultiBufferSource buffers, int light) {
        pose.m_85836_();
        pose.m_85837_(x, y, z);
        m_114382_(entity).m_7392_(entity, yaw, partial, pose, buffers, light);
        pose.m_85849_();
    }

    /** getPackedLightCoords: block light and sky light, both the level's brightness at the entity. */
    public int m_114394_(Entity entity, float partial) {
        int light = entity.m_9236_().m_46803_(entity.m_20183_());
        return light << 20 | light << 4;
    }
}
