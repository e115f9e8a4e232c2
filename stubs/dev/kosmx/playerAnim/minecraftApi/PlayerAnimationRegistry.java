// Stand-in for playerAnimator's minecraftApi.PlayerAnimationRegistry: the animations read from
// assets/<namespace>/player_animation/*.json on the class path (format: /tmp/wrath-api/H5.md).
package dev.kosmx.playerAnim.minecraftApi;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.kosmx.playerAnim.core.data.KeyframeAnimation;

import net.minecraft.resources.ResourceLocation;

/**
 * Unlike playerAnimator, which loads these through the resource manager on each resource reload,
 * this reads the class path's folders and jars once, on first lookup. It keeps only each
 * animation's timing, so no pose can be played from what it returns.
 */
public final class PlayerAnimationRegistry {
    private static final String DIR = "player_animation";
    /** "namespace:name" to its animation; read on first use. */
    private static Map<String, KeyframeAnimation> animations;

    private PlayerAnimationRegistry() {}

    /** The animation with that id, or null. */
    public static KeyframeAnimation getAnimation(ResourceLocation id) {
        if (animations == null) animations = load();
        return animations.get(id.m_135827_() + ":" + id.m_135815_());
    }

    private static Map<String, KeyframeAnimation> load() {
        Map<String, KeyframeAnimation> out = new HashMap<>();
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            File f = new File(entry);
            try {
                if (f.isDirectory()) {
                    File[] namespaces = new File(f, "assets").listFiles(File::isDirectory);
                    if (namespaces == null) continue;
                    for (File ns : namespaces) {
                        File[] files = new File(ns, DIR).listFiles((d, n) -> n.endsWith(".json"));
                        if (files == null) continue;
                        for (File json : files) {
                            try (InputStream in = Files.newInputStream(json.toPath())) {
                                add(out, ns.getName(), json.getName(), in);
                            }
                        }
                    }
                } else if (f.isFile() && entry.endsWith(".jar")) {
                    try (JarFile jar = new JarFile(f)) {
                        for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                            String[] parts = e.nextElement().getName().split("/");
                            // Only entries sitting directly in a namespace's player_animation
                            // folder count; deeper folders are skipped.
                            if (parts.length == 4 && parts[0].equals("assets") && parts[2].equals(DIR)
                                    && parts[3].endsWith(".json")) {
                                try (InputStream in = jar.getInputStream(jar.getEntry(String.join("/", parts)))) {
                                    add(out, parts[1], parts[3], in);
                                }
                            }
                        }
                    }
                }
            } catch (IOException e) {
                System.err.println("[playerAnimator] cannot read " + entry + ": " + e);
            }
        }
        return out;
    }

    /** Reads one file; one that does not parse is reported and skipped. */
    private static void add(Map<String, KeyframeAnimation> out, String namespace, String file, InputStream in) {
        try {
            JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            String name = o.has("name") ? o.get("name").getAsString() : file.substring(0, file.length() - 5);
            int end = o.get("endTick").getAsInt();
            if (end <= 0) throw new IllegalArgumentException("endTick must be above 0");
            int stop = intOr(o.get("stopTick"), end + 3);
            boolean loop = o.has("isLoop") && o.get("isLoop").getAsBoolean();
            int ret = intOr(o.get("returnTick"), 0);
            String id = namespace + ":" + name.toLowerCase(Locale.ROOT);
            out.put(id, new KeyframeAnimation(id, end, stop, loop, ret));
        } catch (RuntimeException e) {
            System.err.println("[playerAnimator] skipped " + namespace + "/" + DIR + "/" + file + ": " + e);
        }
    }

    private static int intOr(JsonElement e, int fallback) {
        return e == null || e.isJsonNull() ? fallback : e.getAsInt();
    }
}
