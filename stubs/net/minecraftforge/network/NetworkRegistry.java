// Stand-in for Forge's net.minecraftforge.network.NetworkRegistry: makes the named packet channels.
package net.minecraftforge.network;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
    private record Versions(Supplier<String> version, Predicate<String> client, Predicate<String> server) {}

    private static final Map<ResourceLocation, Versions> CHANNELS = new LinkedHashMap<>();

    private NetworkRegistry() {}

    public static synchronized SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
            Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        if (CHANNELS.containsKey(name)) throw new IllegalArgumentException("Channel " + name + " already registered");
        CHANNELS.put(name, new Versions(networkProtocolVersion, clientAcceptedVersions, serverAcceptedVersions));
        return new SimpleChannel(name);
    }

    /** Both sides run this same build, so each channel's version must be accepted by its own client and server test. */
    static synchronized void checkVersions() {
        CHANNELS.forEach((name, v) -> {
            // Each predicate here only ever tests this build's own version; Forge tests the
            // version the other side reports during the login handshake.
            String version = v.version.get();
            if (!v.client.test(version) || !v.server.test(version)) {
                throw new IllegalStateException("Channel " + name + " refuses its own version " + version);
            }
        });
    }
}
