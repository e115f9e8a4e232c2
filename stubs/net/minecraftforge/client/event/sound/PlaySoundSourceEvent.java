// Stand-in for Forge's net.minecraftforge.client.event.sound.PlaySoundSourceEvent: a non-streamed sound starts
// on its channel.
package net.minecraftforge.client.event.sound;

import com.mojang.blaze3d.audio.Channel;

import net.minecraft.client.resources.sounds.SoundInstance;

public class PlaySoundSourceEvent extends SoundEvent.SoundSourceEvent {
    public PlaySoundSourceEvent(SoundInstance sound, Channel channel) {
        super(sound, channel);
    }
}
