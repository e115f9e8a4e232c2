// Stand-in for the authority core's cinema.Cinema: plays a scene (a clip with roles bound) to one viewer.
package com.alvevo.authcore.cinema;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class Cinema {
    /** What a viewer is watching: the scene id and its roles by name. */
    private record Scene(ResourceLocation id, Map<String, Entity> roles) {}

    private static final Map<UUID, Scene> PLAYING = new HashMap<>();

    private Cinema() {}

    /**
     * Plays the scene to the viewer, replacing whatever was playing, and shows it as a "[scene]" line.
     * @throws IllegalArgumentException when the id is not a scene id (namespace:path)
     */
    public static void play(ServerPlayer viewer, String id, Map<String, ? extends Entity> roles) {
        ResourceLocation scene = id == null || id.indexOf(':') < 0 ? null : ResourceLocation.m_135820_(id);
        if (scene == null) throw new IllegalArgumentException("No scene " + id);
        Map<String, Entity> bound = new TreeMap<>(roles);
        PLAYING.put(viewer.m_20148_(), new Scene(scene, bound));
        StringBuilder line = new StringBuilder("[scene] ").append(scene).append(" for ").append(viewer.m_6302_());
        bound.forEach((role, e) -> line.append(' ').append(role).append('=').append(e.m_5446_().getString()));
        System.out.println(line);
    }

    /** Ends the viewer's scene, if one plays. */
    public static void stop(ServerPlayer viewer) {
        Scene was = PLAYING.remove(viewer.m_20148_());
        if (was != null) System.out.println("[scene] stop " + was.id() + " for " + viewer.m_6302_());
    }
}
