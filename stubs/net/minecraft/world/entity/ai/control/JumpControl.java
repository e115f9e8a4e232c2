// Stand-in for Minecraft's net.minecraft.world.entity.ai.control.JumpControl: a jump asked for, done on the ground.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class JumpControl {
    private final Mob mob;
    private boolean jump;

    public JumpControl(Mob mob) {
        this.mob = mob;
    }

    /** jump */
    public void m_24901_() {
        jump = true;
    }

    public void tick() {
        if (jump && mob.m_20096_()) {
            mob.m_20334_(mob.m_20184_().f_82479_, 0.42, mob.m_20184_().f_82481_);
            mob.setOnGround(false);
        }
        jump = false;
    }
}
