// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeInstance: a base value plus effect changes.
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
    private double base;
    /** Added to the base, and the fraction the sum is changed by (both set from active effects). */
    public double add, mul;

    public AttributeInstance(double base) {
        this.base = base;
    }

    /** getValue */
    public double m_22135_() {
        return Math.max(0, (base + add) * (1 + mul));
    }
}
