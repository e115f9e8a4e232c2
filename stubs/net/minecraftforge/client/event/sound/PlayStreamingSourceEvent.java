// Stand-in for Forge's net.minecraftforge.client.event.sound.PlayStreamingSourceEvent: a streamed sound
// (music, long clips) starts on its channel.
package net.minecraftforge.client.event.sound;

import com.mojang.blaze3d.audio.Channel;

import net.minecraft.client.resources.sounds.SoundInstance;

public class PlayStreamingSourceEvent extends SoundEvent.SoundSourceEvent {
    public PlayStreamingSourceEvent(SoundInstance sound, Channel channel) {
        super(sound, channel);
    }
}
