// Stand-in for Minecraft's net.minecraft.world.entity.animal.Wolf: a tamable animal that fights back.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.level.Level;

public class Wolf extends TamableAnimal {
    public Wolf(EntityType<? extends Wolf> type, Level level) {
        super(type, level);
    }

    @Override
    protected boolean fights() {
        return true;
    }
}
