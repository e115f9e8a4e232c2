// Stand-in for Minecraft's net.minecraft.client.player.AbstractClientPlayer: a player on the client, with a skin.
package net.minecraft.client.player;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class AbstractClientPlayer extends Player {
    protected AbstractClientPlayer(Level level, String name) {
        super(EntityType.PLAYER, level, name);
    }

    /** The skin model, by the UUID as for a player without a skin of their own: "default" or "slim". */
    public String getModelName() {
        return (m_20148_().hashCode() & 1) == 1 ? "slim" : "default";
    }

    /** getSkinTextureLocation: the default skin of the model. */
    public ResourceLocation m_108560_() {
        return new ResourceLocation("minecraft", "slim".equals(getModelName())
                ? "textures/entity/player/slim/alex.png" : "textures/entity/player/wide/steve.png");
    }
}
