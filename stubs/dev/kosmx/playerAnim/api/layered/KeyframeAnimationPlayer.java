// Stand-in for playerAnimator's api.layered.KeyframeAnimationPlayer: plays a keyframe animation tick by tick.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.firstPerson.FirstPersonConfiguration;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;

public class KeyframeAnimationPlayer implements IAnimation {
    private final KeyframeAnimation data;
    private int tick;
    private FirstPersonMode firstPersonMode = FirstPersonMode.DISABLED;
    private FirstPersonConfiguration firstPersonConfiguration = new FirstPersonConfiguration();

    public KeyframeAnimationPlayer(KeyframeAnimation data) {
        this.data = data;
    }

    public KeyframeAnimationPlayer setFirstPersonMode(FirstPersonMode mode) {
        firstPersonMode = mode;
        return this;
    }

    public KeyframeAnimationPlayer setFirstPersonConfiguration(FirstPersonConfiguration configuration) {
        firstPersonConfiguration = configuration;
        return this;
    }

    /** A loop never stops; otherwise it plays until stopTick, holding its last pose after endTick. */
    @Override
    public boolean isActive() {
        return data.isInfinite || tick < data.stopTick;
    }

    @Override
    public void tick() {
        if (!isActive()) return;
        tick++;
        if (data.isInfinite && tick >= data.endTick) tick = data.returnToTick;
    }

}
