// Stand-in for Minecraft's net.minecraft.world.effect.MobEffectInstance: an effect with its ticks left and level.
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private final int amplifier;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public MobEffect getEffect() {
        return effect;
    }

    public int getAmplifier() {
        return amplifier;
    }

    /** One tick; false once it has run out. */
    public boolean tick() {
        if (duration > 0) {
            duration--;
        }
        return duration != 0;
    }

    /** True if the other is stronger, or as strong and lasts longer. */
    public boolean weakerThan(MobEffectInstance other) {
        return other.amplifier > amplifier || (other.amplifier == amplifier
                && duration >= 0 && (other.duration < 0 || other.duration > duration));
    }
}
