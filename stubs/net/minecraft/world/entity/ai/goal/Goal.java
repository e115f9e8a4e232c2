// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.Goal: one behaviour a mob's GoalSelector runs.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public abstract class Goal {
    public enum Flag { MOVE, LOOK, JUMP, TARGET }

    private final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    /** canUse: may it start now? */
    public abstract boolean m_8036_();

    /** canContinueToUse */
    public boolean m_8045_() {
        return m_8036_();
    }

    public void start() {
    }

    /** stop */
    public void m_8041_() {
    }

    /** tick */
    public void m_8037_() {
    }

    /** requiresUpdateEveryTick: otherwise it ticks every second tick. */
    public boolean m_183429_() {
        return false;
    }

    /** setFlags: the controls it takes while it runs. */
    public void m_7021_(EnumSet<Flag> f) {
        flags.clear();
        flags.addAll(f);
    }

    public EnumSet<Flag> getFlags() {
        return flags;
    }
}
