// Stand-in for Minecraft's net.minecraft.client.model.PlayerModel: the humanoid with wide or slim arms.
package net.minecraft.client.model;

import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    public PlayerModel(boolean slim) {
        super(slim ? 3 : 4);
    }
}
