// Stand-in for Minecraft's net.minecraft.world.effect.MobEffects: the effects the mod gives.
package net.minecraft.world.effect;

import net.minecraft.world.entity.ai.attributes.Attributes;

public final class MobEffects {
    private MobEffects() {}

    /** MOVEMENT_SLOWDOWN (slowness) */
    public static final MobEffect f_19597_ = new MobEffect("slowness", Attributes.MOVEMENT_SPEED, -0.15, true);
    /** DIG_SLOWDOWN (mining fatigue) */
    public static final MobEffect f_19599_ = new MobEffect("mining_fatigue", null, 0, false);
    /** DAMAGE_BOOST (strength) */
    public static final MobEffect f_19600_ = new MobEffect("strength", Attributes.f_22281_, 3, false);
    /** HUNGER */
    public static final MobEffect f_19612_ = new MobEffect("hunger", null, 0, false);
    /** WEAKNESS */
    public static final MobEffect f_19613_ = new MobEffect("weakness", Attributes.f_22281_, -4, false);
    /** DARKNESS */
    public static final MobEffect f_216964_ = new MobEffect("darkness", null, 0, false);
}
