// Stand-in for Forge's net.minecraftforge.client.event.sound.SoundEvent: events of the client's sound manager.
package net.minecraftforge.client.event.sound;

import com.mojang.blaze3d.audio.Channel;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraftforge.eventbus.api.Event;

public abstract class SoundEvent extends Event {
    /** A sound has been given a source (a Channel) and starts playing on it. */
    public abstract static class SoundSourceEvent extends SoundEvent {
        private final SoundInstance sound;
        private final Channel channel;

        protected SoundSourceEvent(SoundInstance sound, Channel channel) {
            this.sound = sound;
            this.channel = channel;
        }

        public SoundInstance getSound() {
            return sound;
        }

        public Channel getChannel() {
            return channel;
        }
    }
}
