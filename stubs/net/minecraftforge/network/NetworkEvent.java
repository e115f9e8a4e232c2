// Stand-in for Forge's net.minecraftforge.network.NetworkEvent: only its Context, what a packet handler is given.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class NetworkEvent extends Event {
    private NetworkEvent() {}

    /** One received packet: on the server it knows the sending player; on the client getSender() is null. */
    public static class Context {
        private final ServerPlayer sender;
        private boolean packetHandled;

        /** sender null: received on the client. */
        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        public ServerPlayer getSender() {
            return sender;
        }

        /** Queues the work for the receiving side's main thread: see LocalConnection.runClientWork/runServerWork. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            CompletableFuture<Void> done = new CompletableFuture<>();
            LocalConnection.enqueue(sender == null, () -> {
                try {
                    work.run();
                    done.complete(null);
                } catch (RuntimeException | Error e) {
                    done.completeExceptionally(e);
                    throw e;
                }
            });
            return done;
        }

        public void setPacketHandled(boolean packetHandled) {
            this.packetHandled = packetHandled;
        }
    }
}
