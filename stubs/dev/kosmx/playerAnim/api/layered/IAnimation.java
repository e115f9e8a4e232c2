// Stand-in for playerAnimator's api.layered.IAnimation: one layer of a player's animation stack.
package dev.kosmx.playerAnim.api.layered;

public interface IAnimation {
    /** True while the layer has something to show. */
    boolean isActive();

    /** Advances one client tick. */
    void tick();
}
