// Stand-in for Minecraft's net.minecraft.world.entity.WalkAnimationState: the limb swing speed and position.
package net.minecraft.world.entity;

public class WalkAnimationState {
    private float speed, position;

    /** update: eases the speed toward the target by the factor, and advances the position. */
    public void m_267566_(float target, float factor) {
        speed += (target - speed) * factor;
        position += speed;
    }

    /** speed */
    public float m_267731_() {
        return speed;
    }
}
