package com.alvevo.wrath.client;

import com.mojang.blaze3d.audio.Channel;
import com.alvevo.authcore.api.AutoLogs;
import com.alvevo.wrath.Emotion;
import com.alvevo.wrath.WrathMod;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.sound.PlaySoundSourceEvent;
import net.minecraftforge.client.event.sound.PlayStreamingSourceEvent;
import net.minecraftforge.client.event.sound.SoundEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

import org.lwjgl.openal.AL10;
import org.lwjgl.openal.AL11;
import org.lwjgl.openal.ALC10;
import org.lwjgl.openal.EXTEfx;

/**
 * Bend the world. Two layers: every sound source that starts playing is
 * detuned toward the emotion (pitch is set on the OpenAL source), and where
 * the device has OpenAL EFX a low pass filter and an auxiliary effect
 * (chorus for love, distortion for wrath and the berserk, flanger for joy,
 * reverb for fear, echo for the rest) ride on every source.
 */
@Mod.EventBusSubscriber(modid = "reauthwrath", value = Dist.CLIENT)
public final class EmotionAudio {

    private static Field sourceField;
    private static boolean tried;
    private static boolean efx;
    private static int slot;
    private static int effect;
    private static int filter;
    private static int effectType = -1;
    private static boolean effectBerserk;
    /** The OpenAL context the EFX objects belong to. */
    private static long context;
    private static final Map<Integer, Float> SOURCES = new ConcurrentHashMap<>();

    private static float gainHF = 1.0F;
    private static float gain = 1.0F;
    private static float pitch = 1.0F;
    private static float wet;
    private static boolean neutral = true;

    private EmotionAudio() {
    }

    /** One reflection lookup, and the EFX objects if the device has them. */
    private static void setup() {
        // Runs once per session, and again when a reloaded sound engine brings a new OpenAL
        // context, whose EFX objects are made anew. The flag is set before any attempt, so a
        // failed lookup or EFX setup is not retried every tick.
        if (tried && (!efx || context == ALC10.alcGetCurrentContext())) {
            return;
        }
        tried = true;
        efx = false;
        effectType = -1;
        try {
            // Without this field nothing can be bent: tick() and attach() both return early while
            // sourceField is null, so pitch is left alone as well.
            sourceField = ObfuscationReflectionHelper.findField(Channel.class, "f_83642_");
        } catch (RuntimeException e) {
            WrathMod.LOGGER.warn("[Wrath] no Channel.source: the sound will not be bent", e);
            return;
        }
        try {
            context = ALC10.alcGetCurrentContext();
            long device = ALC10.alcGetContextsDevice(context);
            if (device == 0L || !ALC10.alcIsExtensionPresent(device, "ALC_EXT_EFX")) {
                AutoLogs.info(WrathMod.LOGGER, "[Wrath] no OpenAL EFX here: only the pitch will be bent");
                return;
            }
            // Clears any stale AL error first, so the check below reflects only the EFX calls made
            // here.
            AL10.alGetError();
            slot = EXTEfx.alGenAuxiliaryEffectSlots();
            effect = EXTEfx.alGenEffects();
            filter = EXTEfx.alGenFilters();
            EXTEfx.alFilteri(filter, EXTEfx.AL_FILTER_TYPE, EXTEfx.AL_FILTER_LOWPASS);
            // The slot starts silent, so no source gets a wet send until the first tick sets a
            // gain.
            EXTEfx.alAuxiliaryEffectSlotf(slot, EXTEfx.AL_EFFECTSLOT_GAIN, 0.0F);
            efx = AL10.alGetError() == AL10.AL_NO_ERROR;
            if (efx) {
                AutoLogs.info(WrathMod.LOGGER, "[Wrath] OpenAL EFX ready (slot {}, effect {}, filter {})",
                        slot, effect, filter);
            } else {
                WrathMod.LOGGER.warn("[Wrath] OpenAL EFX refused to set up: only the pitch will be bent");
            }
        } catch (Throwable e) {
            efx = false;
            WrathMod.LOGGER.warn("[Wrath] OpenAL EFX failed: only the pitch will be bent", e);
        }
    }

    @SubscribeEvent
    public static void onPlay(PlaySoundSourceEvent event) {
        attach(event);
    }

    @SubscribeEvent
    public static void onStream(PlayStreamingSourceEvent event) {
        attach(event);
    }

    private static void attach(SoundEvent.SoundSourceEvent event) {
        // The heartbeat is never registered, so it keeps its own pitch and takes no effect.
        if (sourceField == null || event.getSound() instanceof Heartbeat) {
            return;
        }
        int source;
        try {
            source = sourceField.getInt(event.getChannel());
        } catch (IllegalAccessException e) {
            return;
        }
        // Remember the clip's own pitch, so the bend multiplies it and the
        // autotest measurement is a ratio and not a guess at the defaults.
        float base = event.getSound().m_7783_();
        // Every source is registered even while neutral, so tick() can bend it later when an
        // emotion wakes.
        SOURCES.put(source, base);
        // Dead ids are swept only once the map passes 256 entries. While more than 256 are still
        // live, the sweep runs on every new sound.
        if (SOURCES.size() > 256) {
            SOURCES.keySet().removeIf(id -> !AL10.alIsSource(id));
        }
        // While neutral a new source plays untouched. Detaching filters with 0 happens only
        // through toNeutral().
        if (neutral) {
            return;
        }
        apply(source, base);
    }

    private static void apply(int source, float base) {
        // Ids that are no longer sources are dropped here, so the map also shrinks on its own
        // during ticks.
        if (!AL10.alIsSource(source)) {
            SOURCES.remove(source);
            return;
        }
        AL10.alSourcef(source, AL10.AL_PITCH, Mth.m_14036_(base * pitch, 0.5F, 2.0F));
        if (efx) {
            // 0 detaches the filter and the send. This only happens when toNeutral() has set
            // neutral first.
            AL10.alSourcei(source, EXTEfx.AL_DIRECT_FILTER, neutral ? 0 : filter);
            AL11.alSource3i(source, EXTEfx.AL_AUXILIARY_SEND_FILTER, neutral ? 0 : slot, 0, 0);
        }
        // Clears any error from these calls, so it is not reported by a later alGetError check.
        AL10.alGetError();
    }

    /** Called from the client tick. Cheap, and when the emotion is sleeping
     *  it returns before touching a single source. */
    static void tick() {
        setup();
        if (sourceField == null) {
            return;
        }
        float s = EmotionView.strength();
        float b = EmotionView.berserk();
        Emotion e = EmotionView.shown();
        // Below 0.01 on both the emotion and the berserk counts as sleeping. Only the first
        // sleeping tick restores the sources, and later ones return without touching any.
        if (s < 0.01F && b < 0.01F) {
            if (!neutral) {
                toNeutral();
            }
            return;
        }
        neutral = false;
        float t = ClientWrath.clock() / 20.0F;
        float beat = EmotionView.beat();
        int type;
        float wetMax;
        float hf;
        float p;
        float loud = 1.0F;
        switch (e) {
            case LOVE -> {
                // A chorus a little out of time: slow vibrato, gentle wet.
                type = EXTEfx.AL_EFFECT_CHORUS;
                wetMax = 0.7F;
                hf = 0.55F;
                p = 0.97F + 0.015F * Mth.m_14031_(t * 2.5F);
            }
            case WRATH -> {
                // Lower, closer, a touch muddy: the pitch sinks with the beat.
                type = EXTEfx.AL_EFFECT_DISTORTION;
                wetMax = 0.9F;
                hf = 0.9F;
                p = 0.9F - 0.05F * beat;
            }
            case JOY -> {
                // Brighter than life, fast vibrato, nearly abstract.
                type = EXTEfx.AL_EFFECT_FLANGER;
                wetMax = 0.8F;
                hf = 1.0F;
                p = 1.12F + 0.03F * Mth.m_14031_(t * 12.5F);
            }
            case FEAR -> {
                // A long dense reverb and a throat-closed low pass, a little
                // quieter, with a pitch that jitters from tick to tick.
                type = EXTEfx.AL_EFFECT_REVERB;
                wetMax = 1.0F;
                hf = 0.22F;
                loud = 0.8F;
                // For a non-negative clock the offset is -6..6, so the pitch stays within
                // 0.916..0.964. Clock 1 gives 7919 % 13 = 2, so the pitch is 0.94 - 4 * 0.004 =
                // 0.924.
                p = 0.94F + ((ClientWrath.clock() * 7919L) % 13 - 6) * 0.004F;
            }
            default -> {
                // Deep in the valley, with a slow sag of the pitch and an echo.
                type = EXTEfx.AL_EFFECT_ECHO;
                wetMax = 0.85F;
                hf = 0.35F;
                p = 0.84F - 0.02F * (0.5F + 0.5F * Mth.m_14031_(t * 0.8F));
            }
        }

        float strength = s;
        // The berserk overrides whatever the emotion chose, and the stronger of the two drives the
        // blend.
        if (b > 0.01F) {
            // Beyond it: heavy distortion and a shaking, sunken pitch.
            type = EXTEfx.AL_EFFECT_DISTORTION;
            wetMax = 1.0F;
            hf = 0.8F;
            p = Mth.m_14179_(b, p, 0.78F + 0.06F * Mth.m_14031_(t * 20.0F));
            strength = Math.max(s, b);
        }

        pitch = Mth.m_14179_(strength, 1.0F, p);
        gainHF = Mth.m_14179_(strength, 1.0F, hf);
        gain = Mth.m_14179_(strength, 1.0F, loud);
        // Wet grows linearly with strength. FEAR at strength 0.5 sends 1.0 * 0.5 = 0.5 to the
        // slot.
        wet = wetMax * strength;

        if (efx) {
            try {
                // The effect is rebuilt only when its type or the berserk changes.
                if (type != effectType || (b > 0.01F) != effectBerserk) {
                    setEffect(type, b > 0.01F);
                }
                EXTEfx.alAuxiliaryEffectSlotf(slot, EXTEfx.AL_EFFECTSLOT_GAIN, wet);
                EXTEfx.alFilterf(filter, EXTEfx.AL_LOWPASS_GAIN, gain);
                EXTEfx.alFilterf(filter, EXTEfx.AL_LOWPASS_GAINHF, gainHF);
                AL10.alGetError();
            } catch (Throwable ex) {
                // Any AL failure turns EFX off for the rest of the session, while pitch bending
                // carries on.
                efx = false;
            }
        }
        // The pitch is pushed to every known source on each waking tick, not only to new ones.
        for (var entry : SOURCES.entrySet()) {
            apply(entry.getKey(), entry.getValue());
        }
        // Every 40 ticks. The ratio is the last live source's AL pitch divided by its stored base,
        // and it stays -1 when no source is live.
        if (LOG && ClientWrath.clock() % 40 == 0) {
            int live = 0;
            float sample = -1.0F;
            for (var entry : SOURCES.entrySet()) {
                if (!AL10.alIsSource(entry.getKey())) {
                    continue;
                }
                live++;
                sample = AL10.alGetSourcef(entry.getKey(), AL10.AL_PITCH) / entry.getValue();
            }
            AutoLogs.info(WrathMod.LOGGER,
                    "[Wrath autotest] audio {} s={} efx={} type={} wet={} highs={} pitch={} live sources={} measured pitch ratio={} alError={}",
                    e, String.format("%.2f", strength), efx, effectType,
                    String.format("%.2f", wet), String.format("%.2f", gainHF),
                    String.format("%.3f", pitch), live, String.format("%.3f", sample),
                    AL10.alGetError());
        }
    }

    /**
     * Read once when the class loads, from the system property wrath.autotest.
     */
    private static final boolean LOG = Boolean.getBoolean("wrath.autotest");

    private static void setEffect(int type, boolean berserk) {
        effectType = type;
        effectBerserk = berserk;
        EXTEfx.alEffecti(effect, EXTEfx.AL_EFFECT_TYPE, type);
        switch (type) {
            case EXTEfx.AL_EFFECT_REVERB -> {
                // FEAR: a long, dense tail.
                EXTEfx.alEffectf(effect, EXTEfx.AL_REVERB_DECAY_TIME, 7.0F);
                EXTEfx.alEffectf(effect, EXTEfx.AL_REVERB_DENSITY, 1.0F);
                EXTEfx.alEffectf(effect, EXTEfx.AL_REVERB_DIFFUSION, 1.0F);
                EXTEfx.alEffectf(effect, EXTEfx.AL_REVERB_GAIN, 0.5F);
                EXTEfx.alEffectf(effect, EXTEfx.AL_REVERB_LATE_REVERB_GAIN, 2.5F);
                EXTEfx.alEffectf(effect, EXTEfx.AL_REVERB_REFLECTIONS_DELAY, 0.1F);
            }
            case EXTEfx.AL_EFFECT_CHORUS -> {
                // LOVE: slow and a hair wide.
                EXTEfx.alEffectf(effect, EXTEfx.AL_CHORUS_RATE, 0.6F);
                EXTEfx.alEffectf(effect, EXTEfx.AL_CHORUS_DEPTH, 0.5F);
                EXTEfx.alEffectf(effect, EXTEfx.AL_CHORUS_FEEDBACK, 0.2F);
                EXTEfx.alEffectf(effect, EXTEfx.AL_CHORUS_DELAY, 0.016F);
            }
            case EXTEfx.AL_EFFECT_DISTORTION -> {
                // WRATH, and harder for the berserk.
                EXTEfx.alEffectf(effect, EXTEfx.AL_DISTORTION_EDGE, berserk ? 1.0F : 0.7F);
                EXTEfx.alEffectf(effect, EXTEfx.AL_DISTORTION_GAIN, berserk ? 0.5F : 0.25F);
                EXTEfx.alEffectf(effect, EXTEfx.AL_DISTORTION_LOWPASS_CUTOFF, 6000.0F);
                EXTEfx.alEffectf(effect, EXTEfx.AL_DISTORTION_EQCENTER, 1200.0F);
                EXTEfx.alEffectf(effect, EXTEfx.AL_DISTORTION_EQBANDWIDTH, 2000.0F);
            }
            case EXTEfx.AL_EFFECT_FLANGER -> {
                // JOY: fast and deep.
                EXTEfx.alEffectf(effect, EXTEfx.AL_FLANGER_RATE, 2.5F);
                EXTEfx.alEffectf(effect, EXTEfx.AL_FLANGER_DEPTH, 0.9F);
                EXTEfx.alEffectf(effect, EXTEfx.AL_FLANGER_FEEDBACK, 0.4F);
                EXTEfx.alEffectf(effect, EXTEfx.AL_FLANGER_DELAY, 0.004F);
            }
            default -> {
                // The echo of the valley.
                EXTEfx.alEffectf(effect, EXTEfx.AL_ECHO_DELAY, 0.2F);
                EXTEfx.alEffectf(effect, EXTEfx.AL_ECHO_LRDELAY, 0.35F);
                EXTEfx.alEffectf(effect, EXTEfx.AL_ECHO_DAMPING, 0.8F);
                EXTEfx.alEffectf(effect, EXTEfx.AL_ECHO_FEEDBACK, 0.55F);
                EXTEfx.alEffectf(effect, EXTEfx.AL_ECHO_SPREAD, -0.8F);
            }
        }
        // The effect is reattached to the slot after every change to it.
        EXTEfx.alAuxiliaryEffectSloti(slot, EXTEfx.AL_EFFECTSLOT_EFFECT, effect);
    }

    private static void toNeutral() {
        neutral = true;
        // A pitch of 1 makes apply() write the stored base back, undoing the bend.
        pitch = 1.0F;
        if (efx) {
            try {
                EXTEfx.alAuxiliaryEffectSlotf(slot, EXTEfx.AL_EFFECTSLOT_GAIN, 0.0F);
            } catch (Throwable ignored) {
                efx = false;
            }
        }
        for (var entry : SOURCES.entrySet()) {
            apply(entry.getKey(), entry.getValue());
        }
    }

    /** Back to a neutral channel, and forget every known source. */
    static void reset() {
        if (!neutral && sourceField != null) {
            toNeutral();
        }
        // Cleared after toNeutral(), so the sources known so far are restored before they are
        // forgotten.
        SOURCES.clear();
    }
}
