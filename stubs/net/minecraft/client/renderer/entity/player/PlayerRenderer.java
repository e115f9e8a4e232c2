// Stand-in for Minecraft's net.minecraft.client.renderer.entity.player.PlayerRenderer: a player model on its skin.
package net.minecraft.client.renderer.entity.player;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.resources.ResourceLocation;

public class PlayerRenderer extends LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    public PlayerRenderer(boolean slim) {
        // Starts with no layers, whereas Minecraft's adds armor, held-item and cape layers.
        super(new PlayerModel<>(slim), null);
    }

    @Override
    public ResourceLocation getTextureLocation(AbstractClientPlayer player) {
        return player.m_108560_();
    }
}
