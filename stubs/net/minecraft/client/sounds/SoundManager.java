// Stand-in for Minecraft's net.minecraft.client.sounds.SoundManager: plays sounds listed in assets/<ns>/sounds.json
// on OpenAL channels, ticks the tickable ones and prints "[sound] play <id>" / "[sound] stop <id>".
package net.minecraft.client.sounds;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.audio.Channel;

import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.client.event.sound.PlaySoundSourceEvent;
import net.minecraftforge.client.event.sound.PlayStreamingSourceEvent;
import net.minecraftforge.common.MinecraftForge;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SoundManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(SoundManager.class);
    /** No clip is decoded here: a sound that neither loops, streams nor ticks is let go after two seconds. */
    private static final int ONE_SHOT_TICKS = 40;

    private final Map<SoundInstance, Playing> playing = new LinkedHashMap<>();
    /** sounds.json per namespace; empty when the namespace has none on the class path. */
    private final Map<String, Optional<JsonObject>> sounds = new HashMap<>();

    private static final class Playing {
        final Channel channel;
        int ticksLeft;

        Playing(Channel channel, int ticksLeft) {
            this.channel = channel;
            this.ticksLeft = ticksLeft;
        }
    }

    /** Opens the audio device at once, as the sound engine does when the client starts. */
    public SoundManager() {
        Channel.open();
    }

    /** A plain one-shot or looping sound. */
    public static SoundInstance simple(SoundEvent event, SoundSource source, float volume, float pitch, boolean loop) {
        return new AbstractSoundInstance(event, source, RandomSource.m_216327_()) {
            {
                f_119573_ = volume;
                f_119574_ = pitch;
                f_119578_ = loop;
            }
        };
    }

    /**
     * The sounds.json entry of the id, or null when it is not listed. Vanilla's own sounds ship with the game: an id
     * in the minecraft namespace counts as listed while no minecraft sounds.json is on the class path.
     */
    private JsonObject entry(ResourceLocation id) {
        Optional<JsonObject> file = sounds.computeIfAbsent(id.m_135827_(), ns -> {
            try (InputStream in = SoundManager.class.getResourceAsStream("/assets/" + ns + "/sounds.json")) {
                return in == null ? Optional.empty() : Optional.of(
                        JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
            } catch (Exception e) {
                LOGGER.warn("Invalid sounds.json in namespace {}: {}", ns, e.toString());
                return Optional.empty();
            }
        });
        if (file.isEmpty()) {
            return "minecraft".equals(id.m_135827_()) ? new JsonObject() : null;
        }
        JsonElement e = file.get().get(id.m_135815_());
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private static boolean streamed(JsonObject entry) {
        if (entry.has("sounds")) {
            for (JsonElement s : entry.getAsJsonArray("sounds")) {
                if (s.isJsonObject() && s.getAsJsonObject().has("stream") && s.getAsJsonObject().get("stream").getAsBoolean()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** play: PlaySoundEvent first (it may swap or drop the sound), then a channel and its source event. */
    public void m_120367_(SoundInstance sound) {
        PlaySoundEvent event = new PlaySoundEvent(sound);
        MinecraftForge.EVENT_BUS.post(event);
        sound = event.getSound();
        if (sound == null || playing.containsKey(sound)) {
            return;
        }
        ResourceLocation id = sound.getLocation();
        JsonObject entry = entry(id);
        if (entry == null) {
            LOGGER.warn("Unable to play unknown soundEvent: {}", id);
            return;
        }
        if (sound.getVolume() <= 0 && !sound.m_7784_()) {
            return;
        }
        Channel channel = Channel.create();
        channel.setPitch(Math.max(0.5F, Math.min(2.0F, sound.m_7783_())));
        channel.setVolume(Math.max(0.0F, Math.min(1.0F, sound.getVolume())));
        channel.setLooping(sound.isLooping());
        boolean stream = streamed(entry) || sound.m_8070_() == SoundSource.MUSIC;
        playing.put(sound, new Playing(channel,
                stream || sound.isLooping() || sound instanceof TickableSoundInstance ? -1 : ONE_SHOT_TICKS));
        System.out.println("[sound] play " + id);
        if (stream) {
            MinecraftForge.EVENT_BUS.post(new PlayStreamingSourceEvent(sound, channel));
        } else {
            MinecraftForge.EVENT_BUS.post(new PlaySoundSourceEvent(sound, channel));
        }
    }

    /** Once a client tick: ticks the tickable sounds, stops those that say they stopped and ended one-shots. */
    public void tick() {
        for (Map.Entry<SoundInstance, Playing> e : new ArrayList<>(playing.entrySet())) {
            SoundInstance sound = e.getKey();
            if (sound instanceof TickableSoundInstance tickable) {
                tickable.m_7788_();
                if (tickable.m_7801_()) {
                    m_120399_(sound);
                } else {
                    e.getValue().channel.setPitch(Math.max(0.5F, Math.min(2.0F, sound.m_7783_())));
                    e.getValue().channel.setVolume(Math.max(0.0F, Math.min(1.0F, sound.getVolume())));
                }
            } else if (e.getValue().ticksLeft > 0 && --e.getValue().ticksLeft == 0) {
                m_120399_(sound);
            }
        }
    }

    /** stop */
    public void m_120399_(SoundInstance sound) {
        Playing p = playing.remove(sound);
        if (p != null) {
            p.channel.destroy();
            System.out.println("[sound] stop " + sound.getLocation());
        }
    }

    /** stop: every playing sound of that id (any when null) in that category (any when null). */
    public void m_120386_(ResourceLocation id, SoundSource source) {
        for (SoundInstance sound : new ArrayList<>(playing.keySet())) {
            if ((id == null || id.equals(sound.getLocation())) && (source == null || source == sound.m_8070_())) {
                m_120399_(sound);
            }
        }
    }

    /** isActive */
    public boolean m_120403_(SoundInstance sound) {
        return playing.containsKey(sound);
    }
}
