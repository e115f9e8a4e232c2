package com.alvevo.wrath.client;

import com.alvevo.authcore.api.AutoLogs;
import com.alvevo.wrath.WrathMod;
import com.alvevo.wrath.WrathTuning;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.Music;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/**
 * Sirius's theme — plays while more than a configured number of marked entities are near the player.
 * It replaces the background music, fades in and out, and hands the background music back when it ends.
 */
final class SiriusTheme extends AbstractTickableSoundInstance {

    private static final SoundEvent SOUND =
            SoundEvent.m_262824_(ResourceLocation.m_135820_("reauthwrath:music.sirius_theme"));

    /**
     * The one tracked instance, or null when none is tracked.
     */
    private static SiriusTheme playing;
    /**
     * Set once, when the fade-out reaches its floor, so the hand-back below runs only once per
     * instance.
     */
    private boolean finita;

    /** Whether the theme should currently be playing — set by {@link #drive()}. */
    private static boolean wanted;

    private SiriusTheme() {
        super(SOUND, SoundSource.MUSIC, RandomSource.m_216327_());
        this.f_119578_ = true;     // loop
        this.f_119579_ = 0;        // no delay between loops
        this.f_119582_ = true;     // play relative to the listener
        this.f_119580_ = SoundInstance.Attenuation.NONE;
        this.f_119573_ = 0.001F;   // start almost silent and fade in
    }

    /** Once a tick: decide whether the theme should be playing, start it, and stop the background music. */
    static void drive() {
        Minecraft client = Minecraft.m_91087_();
        // The comparison is strict. With a crowd of 2, three marked entities must be in range.
        wanted = WrathTuning.THEME.get() && client.f_91074_ != null
                && SiriusMark.near(client.f_91074_, WrathTuning.THEME_RANGE.get())
                > WrathTuning.THEME_CROWD.get();

        // The sound engine may drop the theme without stopping it (all sounds cleared, music at zero).
        if (playing != null && !client.m_91106_().m_120403_(playing)) {
            playing = null;
        }
        // A new instance starts only when none is tracked or the tracked one's m_7801_ is true.
        if (wanted && (playing == null || playing.m_7801_())) {
            client.m_91397_().m_120186_();
            client.m_91106_().m_120386_(null, SoundSource.MUSIC); // stop any other music
            playing = new SiriusTheme();
            client.m_91106_().m_120367_(playing);
            if (Boolean.getBoolean("wrath.autotest")) {
                AutoLogs.info(WrathMod.LOGGER, "[Wrath autotest] theme starts: {} near",
                        SiriusMark.near(client.f_91074_, WrathTuning.THEME_RANGE.get()));
            }
        }
        // Stop background music that started while the theme is active.
        if (playing != null && client.m_91397_().m_120187_(client.m_91107_())) {
            client.m_91397_().m_120186_();
        }
    }

    /** Whether a music-category sound should be suppressed while the theme plays. */
    static boolean blocks(SoundInstance sound) {
        // Never blocks the theme itself, and stops blocking once finita is set.
        return playing != null && !playing.finita && sound != null && sound != playing
                && sound.m_8070_() == SoundSource.MUSIC;
    }

    /** Hard stop: the theme ends at once without fading. */
    static void silence() {
        if (playing != null) {
            Minecraft.m_91087_().m_91106_().m_120399_(playing);
        }
        playing = null;
        // Clearing wanted as well keeps a remaining tick from fading the theme back in before the
        // next drive.
        wanted = false;
    }

    @Override
    public void m_7788_() {
        // This is the volume change per tick at 20 ticks per second. A 4-second fade-in adds 1/80
        // per tick, about 80 ticks to full.
        float step = wanted ? 1F / (20F * WrathTuning.f(WrathTuning.THEME_FADE_IN))
                : -1F / (20F * WrathTuning.f(WrathTuning.THEME_FADE_OUT));
        // Keep the volume slightly above zero; the fade-out end is detected at that floor.
        this.f_119573_ = Math.max(0.001F, Math.min(1F, this.f_119573_ + step));
        if (!wanted && this.f_119573_ <= 0.001F && !finita) {
            finita = true;
            this.m_119609_();
            // A newer instance may already be tracked; only this one's own reference is cleared.
            if (playing == this) {
                playing = null;
            }
            // Hand back to the background music.
            Minecraft client = Minecraft.m_91087_();
            Music musica = client.m_91107_();
            // Background music is restarted only if it is not already playing.
            if (!client.m_91397_().m_120187_(musica)) {
                client.m_91397_().m_120186_();
                client.m_91397_().m_120184_(musica);
            }
        }
    }

    @Override
    public boolean m_7784_() {
        return true;
    }
}
