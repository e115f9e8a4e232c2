package com.alvevo.wrath.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The swelling heartbeat: a looping sound whose volume and pitch ease toward the values handed to
 * drive(). Uses the Return by Death witch heartbeat when that sound is registered, a vanilla one
 * otherwise.
 */
final class Heartbeat extends AbstractTickableSoundInstance {

    /**
     * When nothing is registered under this name, the lookup yields null and drive() falls back to
     * the vanilla event.
     */
    private static final ResourceLocation TABOO = ResourceLocation.m_135820_("returnbydeath:witch_heartbeat");

    /**
     * The one loop being tracked; drive() starts a new one only when this is null or m_7801_() is
     * true.
     */
    private static Heartbeat playing;
    private static float wantVolume;
    private static float wantPitch = 1f;

    private Heartbeat(SoundEvent sound) {
        super(sound, SoundSource.PLAYERS, RandomSource.m_216327_());
        this.f_119578_ = true;
        this.f_119579_ = 0;
        this.f_119582_ = true;
        // no distance falloff
        this.f_119580_ = SoundInstance.Attenuation.NONE;
        // CRAWL is a compile-time constant, so using it before its declaration is fine.
        this.f_119573_ = CRAWL;
        this.f_119574_ = wantPitch;
    }

    // starting volume, eased up from here by tick()
    private static final float CRAWL = 0.01f;

    /** Sets the target volume and pitch, and starts the loop when it's wanted and not playing. */
    static void drive(float volume, float pitch) {
        wantVolume = volume;
        wantPitch = pitch;

        var client = Minecraft.m_91087_();
        // 0.02 matches the stop threshold in m_7788_(), so a volume too low to keep the loop alive
        // doesn't start one.
        if (volume > 0.02f && (playing == null || playing.m_7801_())) {
            var taboo = ForgeRegistries.SOUND_EVENTS.getValue(TABOO);
            playing = new Heartbeat(taboo != null ? taboo : SoundEvents.f_215762_);
            client.m_91106_().m_120367_(playing);
        }
    }

    /**
     * Zeroing wantVolume also lets an instance that is still ticking fade and stop itself.
     */
    static void silence() {
        if (playing != null) {
            Minecraft.m_91087_().m_91106_().m_120399_(playing);
        }
        playing = null;
        wantVolume = 0f;
    }

    @Override
    public void m_7788_() {
        // eases toward the wanted volume and pitch
        f_119573_ += (wantVolume - f_119573_) * 0.15f;
        // Volume closes 15% of the gap per tick and pitch 10%. From 0.01 toward 1.0 the volume is
        // 0.1585 after one tick. Fading from 1.0 to 0, it drops under CRAWL + 0.02 after 22 ticks.
        f_119574_ += (wantPitch - f_119574_) * 0.1f;

        // stops once it's no longer wanted and has faded out
        if (wantVolume <= 0.02f && f_119573_ < CRAWL + 0.02f) {
            m_119609_();
            // drive() may already have put a newer loop in playing; only clear the field if it is
            // this one.
            if (playing == this) {
                playing = null;
            }
        }
    }

    @Override
    public boolean m_7784_() {
        return true;
    }
}
