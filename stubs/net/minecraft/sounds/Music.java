// Stand-in for Minecraft's net.minecraft.sounds.Music: a background track (its delays are not used here).
package net.minecraft.sounds;

public class Music {
    private final SoundEvent event;

    public Music(SoundEvent event, int minDelay, int maxDelay, boolean replaceCurrentMusic) {
        this.event = event;
    }

    public SoundEvent getEvent() {
        return event;
    }
}
