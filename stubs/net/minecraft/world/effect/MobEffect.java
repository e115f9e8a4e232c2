// Stand-in for Minecraft's net.minecraft.world.effect.MobEffect: an effect, with the attribute change it makes per level.
package net.minecraft.world.effect;

import net.minecraft.world.entity.ai.attributes.Attribute;

public class MobEffect {
    public final String id;
    /** Attribute changed while active (or null), by amount per level; multiply: a fraction of the value. */
    public final Attribute attribute;
    public final double amount;
    public final boolean multiply;

    public MobEffect(String id, Attribute attribute, double amount, boolean multiply) {
        this.id = id;
        this.attribute = attribute;
        this.amount = amount;
        this.multiply = multiply;
    }

    @Override
    public String toString() {
        return "effect.minecraft." + id;
    }
}
