package com.alvevo.wrath;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import host.ExampleHost;

import net.minecraft.world.entity.Entity;

/**
 * The example host as the tests drive it: one per test class (each class runs in its own JVM, as the
 * game's buses and the mod's state are static), with everything it prints kept for the asserts.
 */
public final class Game {

    private static final ByteArrayOutputStream PRINTED = new ByteArrayOutputStream();
    private static ExampleHost host;

    private Game() {
    }

    /** The host, started on first use in a fresh game directory. */
    public static ExampleHost host() {
        if (host == null) {
            PrintStream console = System.out;
            System.setOut(new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {
                    console.write(b);
                    PRINTED.write(b);
                }
            }, true));
            try {
                host = new ExampleHost(Files.createTempDirectory("wrath").toFile());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return host;
    }

    /** Runs the host's input lines and returns what they printed. */
    public static String run(String... lines) {
        ExampleHost h = host();
        System.out.flush();
        int from = PRINTED.size();
        for (String line : lines) {
            if (!h.run(line)) throw new IllegalArgumentException(line);
        }
        System.out.flush();
        return PRINTED.toString().substring(from);
    }

    /** Makes the host's player a bearer of Wrath. */
    public static String bearer() {
        return run("/auth affinity 100 reauthwrath:wrath", "/auth bind @s reauthwrath:wrath", "tick");
    }

    /** The living entities of the server's level with that type id (e.g. "villager"), nearest first. */
    public static List<Entity> all(String type) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : host().server.overworld().getAllEntities()) {
            if (e.m_6095_().id().m_135815_().equals(type) && e.m_6084_()) found.add(e);
        }
        found.sort((a, b) -> Double.compare(a.m_20280_(host.player), b.m_20280_(host.player)));
        return found;
    }

    /** The game directory the host saves its screenshots under. */
    public static File dir() {
        return host().client.f_91069_;
    }
}
