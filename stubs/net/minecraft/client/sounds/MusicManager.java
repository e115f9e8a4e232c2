// Stand-in for Minecraft's net.minecraft.client.sounds.MusicManager: the one background track playing, if any; the
// situational music starts whenever none plays.
package net.minecraft.client.sounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.Music;
import net.minecraft.sounds.SoundSource;

public class MusicManager {
    private final SoundManager sounds;
    private SoundInstance current;

    public MusicManager(SoundManager sounds) {
        this.sounds = sounds;
    }

    /** Forgets a track that no longer plays, and starts the situational music (through the sound manager) when none does. */
    public void tick() {
        if (current != null && !sounds.m_120403_(current)) {
            current = null;
        }
        if (current == null) {
            m_120184_(Minecraft.m_91087_().m_91107_());
        }
    }

    /** startPlaying */
    public void m_120184_(Music music) {
        current = SoundManager.simple(music.getEvent(), SoundSource.MUSIC, 1.0F, 1.0F, false);
        sounds.m_120367_(current);
    }

    /** stopPlaying */
    public void m_120186_() {
        if (current != null) {
            sounds.m_120399_(current);
            current = null;
        }
    }

    /** isPlayingMusic */
    public boolean m_120187_(Music music) {
        return current != null && music.getEvent().getLocation().equals(current.getLocation());
    }
}
