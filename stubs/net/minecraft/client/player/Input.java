// Stand-in for Minecraft's net.minecraft.client.player.Input: the movement keys as read this tick.
package net.minecraft.client.player;

import net.minecraft.client.Options;

public class Input {
    /** leftImpulse */
    public float f_108566_;
    /** forwardImpulse */
    public float f_108567_;
    /** up */
    public boolean f_108568_;
    /** down */
    public boolean f_108569_;
    /** left */
    public boolean f_108570_;
    /** right */
    public boolean f_108571_;
    /** jumping */
    public boolean f_108572_;
    /** shiftKeyDown */
    public boolean f_108573_;

    /** Reads the movement keys (none when {@code keys} is null); sneaking slows the impulses to 0.3. */
    public void tick(Options keys) {
        f_108568_ = keys != null && keys.f_92085_.m_90857_();
        f_108569_ = keys != null && keys.f_92087_.m_90857_();
        f_108570_ = keys != null && keys.f_92086_.m_90857_();
        f_108571_ = keys != null && keys.f_92088_.m_90857_();
        f_108572_ = keys != null && keys.f_92089_.m_90857_();
        f_108573_ = keys != null && keys.f_92090_.m_90857_();
        float slow = f_108573_ ? 0.3F : 1.0F;
        f_108567_ = ((f_108568_ ? 1 : 0) - (f_108569_ ? 1 : 0)) * slow;
        f_108566_ = ((f_108570_ ? 1 : 0) - (f_108571_ ? 1 : 0)) * slow;
    }
}
