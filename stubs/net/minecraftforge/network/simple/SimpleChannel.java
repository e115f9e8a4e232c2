// Stand-in for Forge's net.minecraftforge.network.simple.SimpleChannel: indexed messages, each written to a
// FriendlyByteBuf (index byte, then the message's own encoder), read back and handed to its handler on the
// receiving side, within this one process (see LocalConnection).
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.LocalConnection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleChannel {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleChannel.class);

    private record Codec<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        @SuppressWarnings("unchecked")
        void handle(Object msg, NetworkEvent.Context ctx) {
            handler.accept((M) msg, () -> ctx);
        }
    }

    private final ResourceLocation name;
    private final Map<Integer, Codec<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, Codec<?>> byType = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer) {
        if (index < 0 || index > 255) throw new IllegalArgumentException("Message index " + index + " is not a byte");
        if (byIndex.containsKey(index) || byType.containsKey(messageType)) {
            throw new IllegalArgumentException("Message " + messageType.getName() + " or index " + index
                    + " already registered on " + name);
        }
        Codec<M> codec = new Codec<>(index, encoder, decoder, messageConsumer);
        byIndex.put(index, codec);
        byType.put(messageType, codec);
    }

    /**
     * Server to clients: written and read once per player the target names; the handler runs only for the
     * connected player (the others have no client here).
     */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        ServerPlayer client = LocalConnection.clientPlayer();
        for (ServerPlayer to : target.players()) {
            Object received = roundTrip(message);
            if (client != null && to.m_20148_().equals(client.m_20148_())) {
                // The handler runs at once on the sending thread, inside this send call, whereas
                // in Forge it runs later on the receiving side's network thread; only work queued
                // through Context.enqueueWork waits for LocalConnection.runClientWork.
                codecFor(received).handle(received, new NetworkEvent.Context(null));
            }
        }
    }

    /** Client to server: handled with the connected player as sender; dropped when not connected. */
    public <M> void sendToServer(M message) {
        Object received = roundTrip(message);
        ServerPlayer sender = LocalConnection.clientPlayer();
        // The server-side handler likewise runs at once on the client's calling thread, not later
        // on the server's network thread as in Forge.
        if (sender != null) codecFor(received).handle(received, new NetworkEvent.Context(sender));
    }

    @SuppressWarnings("unchecked")
    private Object roundTrip(Object message) {
        Codec<Object> codec = (Codec<Object>) codecFor(message);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.writeByte(codec.index);
        codec.encoder.accept(message, buf);
        int index = buf.readByte() & 0xFF;
        Codec<?> read = byIndex.get(index);
        if (read == null) throw new IllegalStateException("Unknown message index " + index + " on " + name);
        Object received = read.decoder.apply(buf);
        if (buf.readableBytes() > 0) {
            LOGGER.warn("{} left {} unread bytes of {}", name, buf.readableBytes(), message.getClass().getSimpleName());
        }
        return received;
    }

    private Codec<?> codecFor(Object message) {
        Codec<?> codec = byType.get(message.getClass());
        if (codec == null) throw new IllegalArgumentException("Message " + message.getClass().getName() + " is not registered on " + name);
        return codec;
    }
}
