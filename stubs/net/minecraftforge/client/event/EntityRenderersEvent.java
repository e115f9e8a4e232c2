// Stand-in for Forge's net.minecraftforge.client.event.EntityRenderersEvent: mod-bus events about the entity
// renderers; AddLayers hands the built renderers out so mods can add render layers.
package net.minecraftforge.client.event;

import java.util.Map;
import java.util.Set;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

public abstract class EntityRenderersEvent extends Event {
    public static class AddLayers extends EntityRenderersEvent {
        private final Map<EntityType<?>, EntityRenderer<?>> renderers;
        private final Map<String, EntityRenderer<? extends Player>> skins;

        public AddLayers(Map<EntityType<?>, EntityRenderer<?>> renderers,
                Map<String, EntityRenderer<? extends Player>> skins) {
            this.renderers = renderers;
            this.skins = skins;
        }

        /** The player skin models: "default" and "slim". */
        public Set<String> getSkins() {
            return skins.keySet();
        }

        /** The player renderer for a skin model, or null. */
        @SuppressWarnings("unchecked")
        public <R extends EntityRenderer<? extends Player>> R getSkin(String skinName) {
            return (R) skins.get(skinName);
        }

        /**
         * The renderer of a living entity type, or null. The result is cast to a living renderer at the call,
         * so asking for a type whose renderer is not one throws ClassCastException there.
         */
        @SuppressWarnings("unchecked")
        public <T extends LivingEntity, R extends LivingEntityRenderer<T, ? extends EntityModel<T>>> R getRenderer(
                EntityType<? extends T> entityType) {
            return (R) renderers.get(entityType);
        }
    }
}
