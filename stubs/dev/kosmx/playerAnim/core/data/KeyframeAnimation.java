// Stand-in for playerAnimator's core.data.KeyframeAnimation: an animation's timing (its keyframes are not kept).
package dev.kosmx.playerAnim.core.data;

public final class KeyframeAnimation {
    public final String name;
    /** The last keyframe's tick. */
    public final int endTick;
    /** The tick a non-looping player stops at. */
    public final int stopTick;
    /** Loops back to returnToTick at endTick, never stopping. */
    public final boolean isInfinite;
    public final int returnToTick;

    public KeyframeAnimation(String name, int endTick, int stopTick, boolean isInfinite, int returnToTick) {
        this.name = name;
        this.endTick = endTick;
        this.stopTick = stopTick;
        this.isInfinite = isInfinite;
        this.returnToTick = returnToTick;
    }

    public AnimationBuilder mutableCopy() {
        AnimationBuilder b = new AnimationBuilder();
        b.name = name;
        b.endTick = endTick;
        b.stopTick = stopTick;
        b.isLooped = isInfinite;
        b.returnTick = returnToTick;
        return b;
    }

    public static final class AnimationBuilder {
        public String name;
        public int endTick;
        public int stopTick;
        public boolean isLooped;
        public int returnTick;

        public KeyframeAnimation build() {
            return new KeyframeAnimation(name, endTick, stopTick, isLooped, returnTick);
        }
    }
}
