// Stand-in for Forge's net.minecraftforge.client.event.sound.PlaySoundEvent: posted when the sound manager is
// asked to play a sound; a listener may swap it, and a null sound plays nothing.
package net.minecraftforge.client.event.sound;

import net.minecraft.client.resources.sounds.SoundInstance;

public class PlaySoundEvent extends SoundEvent {
    private SoundInstance sound;

    public PlaySoundEvent(SoundInstance sound) {
        this.sound = sound;
    }

    public SoundInstance getSound() {
        return sound;
    }

    public void setSound(SoundInstance newSound) {
        sound = newSound;
    }
}
