package com.alvevo.wrath.client;

import com.alvevo.wrath.Emotion;
import com.alvevo.wrath.WrathNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Client-side control of the bearer's movement input. Conduct freezes first,
 * then a hold (jump to struggle), then wrath: a stunned bearer is frozen
 * outright, a raging or compelled bearer walks straight at their target.
 */
final class ClientControl {
    private static boolean jumpWasDown;

    private ClientControl() {}

    /**
     * Checked in strict order, and the first match wins: a conduct freeze, then a hold, then a
     * stun, then rage or compulsion. Each blocking branch returns, so later states never touch the
     * input.
     */
    static void input(LocalPlayer player, Input input) {
        if (ClientConduct.input(input)) {
            freeze(input);
            return;
        }
        if (ClientWrath.held()) {
            // Struggle: each fresh press of the jump key is counted and
            // reported to the server.
            if (input.f_108572_ && !jumpWasDown) {
                ClientWrath.struggled();
                WrathNetwork.struggle();
            }
            jumpWasDown = input.f_108572_;
            freeze(input);
            return;
        }
        // Reset outside a hold. If jump is already down on the first held tick, that tick counts
        // as a fresh press.
        jumpWasDown = false;
        if (ClientWrath.stunned()) {
            freeze(input);
            return;
        }
        if (ClientWrath.raging() || ClientWrath.compelled()) {
            // Looked up before freeze() clears the input. With no living target, a raging or
            // compelled bearer simply stands frozen.
            Entity target = target();
            freeze(input);
            if (target != null) {
                input.f_108568_ = true; // forward
                input.f_108567_ = 1.0F;
                input.f_108572_ = player.f_19862_; // hop walls along the way
                player.m_6858_(true);
            }
        }
    }

    /**
     * Clears both impulses and every directional, jump and shift flag. Any branch that wants
     * movement must set it again afterwards.
     */
    private static void freeze(Input input) {
        input.f_108567_ = 0.0F;
        input.f_108566_ = 0.0F;
        input.f_108571_ = false;
        input.f_108570_ = false;
        input.f_108569_ = false;
        input.f_108568_ = false;
        input.f_108572_ = false;
        input.f_108573_ = false;
    }

    /** Whether the player's interactions are blocked while this holds. */
    static boolean blocksInteraction() {
        // Mirrors the wrath states in input(), but not the conduct freeze, which only stops
        // movement.
        return ClientWrath.held() || ClientWrath.stunned() || ClientWrath.raging()
                || ClientWrath.compelled();
    }

    /**
     * Per tick: a raging or compelled bearer turns toward the target and
     * attacks it once in reach and the swing is nearly charged.
     */
    static void tick() {
        Minecraft client = Minecraft.m_91087_();
        LocalPlayer player = client.f_91074_;
        if (player == null) {
            return;
        }
        if (ClientWrath.raging() || ClientWrath.compelled()) {
            Entity target = target();
            if (target == null) {
                return;
            }
            // Turns 45% of the remaining angle each tick. For example, 40° off becomes 22° off on
            // the next tick, so aim settles within a few ticks.
            face(player, target.m_146892_(), 0.45F);
            // An attack needs the target under 3 blocks away and the swing at least 90% charged.
            // This keeps forced attacks from spamming weak hits.
            if (player.m_20270_(target) < 3.0D
                    && player.m_36403_(0.0F) >= 0.9F
                    && client.f_91072_ != null) {
                client.f_91072_.m_105223_(player, target);
                player.m_6674_(InteractionHand.MAIN_HAND);
            }
            return;
        }
        // A love tone in band 0 slowly draws the gaze toward its bearer,
        // scaled by the tone's strength.
        if (ClientWrath.toned() && ClientWrath.toneEmotion() == Emotion.LOVE
                && ClientWrath.toneBand() == 0 && client.f_91073_ != null) {
            Entity her = client.f_91073_.m_6815_(ClientWrath.toneBearer());
            if (her != null) {
                // A much slower pull than rage. At strength 1 it closes 4% of the angle per tick;
                // at strength 0.5 it closes 2%.
                face(player, her.m_146892_(), 0.04F * ClientWrath.toneStrength());
            }
        }
    }

    private static Entity target() {
        Minecraft client = Minecraft.m_91087_();
        // A negative id means there is no target.
        if (client.f_91073_ == null || ClientWrath.berserkTarget() < 0) {
            return null;
        }
        Entity target = client.f_91073_.m_6815_(ClientWrath.berserkTarget());
        return target != null && target.m_6084_() ? target : null;
    }

    private static void face(LocalPlayer player, Vec3 at, float amount) {
        Vec3 d = at.m_82546_(player.m_146892_());
        // 57.2957… converts radians to degrees. The −90 shifts the atan2 angle so it lines up with
        // the player's yaw.
        float yaw = (float) (Mth.m_14136_(d.f_82481_, d.f_82479_) * 57.2957763671875) - 90.0F;
        float pitch = (float) -(Mth.m_14136_(d.f_82480_, Math.sqrt(d.f_82479_ * d.f_82479_ + d.f_82481_ * d.f_82481_))
                * 57.2957763671875);
        // The difference is wrapped first so the turn goes the short way. From 170° to −170°, the
        // player turns 20°, not 340°.
        player.m_146922_(player.m_146908_() + Mth.m_14177_(yaw - player.m_146908_()) * amount);
        // Pitch is clamped to straight up or straight down.
        player.m_146926_(Mth.m_14036_(player.m_146909_() + (pitch - player.m_146909_()) * amount, -90F, 90F));
    }
}
