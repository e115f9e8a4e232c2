// Stand-in for Minecraft's language table (net.minecraft.locale.Language): en_us.json files of every class path entry.
package net.minecraft.network.chat;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

final class Lang {
    private static final Pattern FILE = Pattern.compile("assets/[^/]+/lang/en_us\\.json");
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([s%])");
    private static final Pattern VANILLA = Pattern.compile("(?:entity|item|block|effect)\\.minecraft\\.([a-z0-9_]+)");
    private static Map<String, String> table;

    private Lang() {
    }

    static synchronized Map<String, String> table() {
        if (table == null) {
            table = new HashMap<>();
            Set<String> seen = new HashSet<>();
            for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
                scan(new File(entry), seen);
            }
        }
        return table;
    }

    private static void scan(File f, Set<String> seen) {
        try {
            if (!f.exists() || !seen.add(f.getCanonicalPath())) return;
            if (f.isDirectory()) {
                Path root = f.toPath();
                Path assets = root.resolve("assets");
                if (!Files.isDirectory(assets)) return;
                try (Stream<Path> s = Files.walk(assets, 3)) {
                    for (Path p : (Iterable<Path>) s::iterator) {
                        if (FILE.matcher(root.relativize(p).toString().replace(File.separatorChar, '/')).matches()) {
                            try (InputStream in = Files.newInputStream(p)) {
                                read(in);
                            }
                        }
                    }
                }
            } else {
                List<File> more = new ArrayList<>();
                try (JarFile jar = new JarFile(f)) {
                    for (Enumeration<? extends ZipEntry> e = jar.entries(); e.hasMoreElements(); ) {
                        ZipEntry z = e.nextElement();
                        if (FILE.matcher(z.getName()).matches()) {
                            try (InputStream in = jar.getInputStream(z)) {
                                read(in);
                            }
                        }
                    }
                    // A manifest-only jar (as Maven's test runner makes) lists the real class path.
                    Manifest m = jar.getManifest();
                    String cp = m == null ? null : m.getMainAttributes().getValue("Class-Path");
                    if (cp != null) {
                        for (String u : cp.trim().split("\\s+")) {
                            if (!u.isEmpty()) more.add(new File(f.toURI().resolve(u)));
                        }
                    }
                }
                for (File m : more) scan(m, seen);
            }
        } catch (Exception ignored) {
            // An unreadable entry holds no translations.
        }
    }

    private static void read(InputStream in) {
        JsonElement json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        json.getAsJsonObject().entrySet().forEach(e -> table.put(e.getKey(), e.getValue().getAsString()));
    }

    /**
     * The translation of a key, or the key itself when unknown. Vanilla's own language file is not here: a vanilla
     * entity/item/block/effect name key shows its id in title case ("entity.minecraft.iron_golem" is "Iron Golem").
     */
    static String get(String key) {
        String v = table().get(key);
        if (v != null) return v;
        Matcher m = VANILLA.matcher(key);
        if (!m.matches()) return key;
        StringBuilder b = new StringBuilder();
        for (String w : m.group(1).split("_")) {
            if (!w.isEmpty()) b.append(b.length() > 0 ? " " : "").append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        }
        return b.toString();
    }

    /** Emits the translation of key with its %s / %n$s arguments filled in. */
    static void format(String key, Object[] args, Style style, BiConsumer<Style, String> out) {
        String pattern = get(key);
        Matcher m = ARG.matcher(pattern);
        int at = 0;
        int next = 0;
        while (m.find()) {
            if (m.start() > at) out.accept(style, pattern.substring(at, m.start()));
            at = m.end();
            if (m.group(2).equals("%")) {
                out.accept(style, "%");
                continue;
            }
            // In this stub, a %n$s with no argument at that index gives no text. Minecraft's
            // translatable text treats an index out of range as a format error.
            int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            Object a = i >= 0 && i < args.length ? args[i] : null;
            if (a instanceof Component c) {
                c.visit(out, style);
            } else if (a != null) {
                out.accept(style, String.valueOf(a));
            }
        }
        if (at < pattern.length()) out.accept(style, pattern.substring(at));
    }
}
