// Stand-in for Minecraft's net.minecraft.world.entity.animal.IronGolem: a guardian that fights back.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

/**
 * Extends PathfinderMob directly, not Minecraft's AbstractGolem.
 */
public class IronGolem extends PathfinderMob {
    public IronGolem(EntityType<? extends IronGolem> type, Level level) {
        super(type, level);
    }

    @Override
    protected boolean fights() {
        return true;
    }
}
