// Stand-in for Minecraft's com.mojang.blaze3d.audio.Channel: one OpenAL source (0 when no device opened).
package com.mojang.blaze3d.audio;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import org.lwjgl.openal.AL;
import org.lwjgl.openal.AL10;
import org.lwjgl.openal.ALC;
import org.lwjgl.openal.ALC10;
import org.lwjgl.openal.ALCCapabilities;
import org.slf4j.LoggerFactory;

public class Channel {
    /** null until the first channel asks; then whether an OpenAL device and context are current. */
    private static Boolean device;
    /** source: the OpenAL source id, read by reflection. */
    private int f_83642_;

    private Channel(int source) {
        this.f_83642_ = source;
    }

    /** A channel on a fresh source, or on source 0 when there is no device. */
    public static Channel create() {
        int source = 0;
        if (open()) {
            AL10.alGetError();
            source = AL10.alGenSources();
            if (AL10.alGetError() != AL10.AL_NO_ERROR) {
                source = 0;
            }
        }
        return new Channel(source);
    }

    /** Opens the default OpenAL device and makes its context current, once; whether that worked. */
    public static boolean open() {
        if (device == null) {
            device = false;
            try {
                long dev = ALC10.alcOpenDevice((ByteBuffer) null);
                if (dev != 0L) {
                    ALCCapabilities caps = ALC.createCapabilities(dev);
                    long context = ALC10.alcCreateContext(dev, (IntBuffer) null);
                    device = context != 0L && ALC10.alcMakeContextCurrent(context);
                    if (device) {
                        AL.createCapabilities(caps);
                    }
                }
            } catch (Throwable e) {
                device = false;
            }
            LoggerFactory.getLogger(Channel.class).info(device ? "OpenAL device open"
                    : "No OpenAL device (try ALSOFT_DRIVERS=null): channels are silent");
        }
        return device;
    }

    public int source() {
        return f_83642_;
    }

    public void setPitch(float pitch) {
        if (f_83642_ != 0) {
            AL10.alSourcef(f_83642_, AL10.AL_PITCH, pitch);
        }
    }

    public void setVolume(float volume) {
        if (f_83642_ != 0) {
            AL10.alSourcef(f_83642_, AL10.AL_GAIN, volume);
        }
    }

    public void setLooping(boolean looping) {
        if (f_83642_ != 0) {
            AL10.alSourcei(f_83642_, AL10.AL_LOOPING, looping ? 1 : 0);
        }
    }

    /** Stops and frees the source. */
    public void destroy() {
        if (f_83642_ != 0) {
            AL10.alSourceStop(f_83642_);
            AL10.alDeleteSources(f_83642_);
            f_83642_ = 0;
        }
    }
}
