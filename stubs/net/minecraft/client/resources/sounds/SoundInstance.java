// Stand-in for Minecraft's net.minecraft.client.resources.sounds.SoundInstance: a sound to play and how.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public interface SoundInstance {
    ResourceLocation getLocation();

    /** getSource */
    SoundSource m_8070_();

    boolean isLooping();

    float getVolume();

    /** getPitch */
    float m_7783_();

    /** canStartSilent */
    default boolean m_7784_() {
        return false;
    }

    enum Attenuation {
        NONE, LINEAR
    }
}
