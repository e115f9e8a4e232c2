// Stand-in for the client-server connection that Forge's network runs over: here client and server live in
// one process (single player), so one connected player's client is reached by direct calls, and each side's
// enqueued packet work waits on a list until that side's main loop drains it.
package net.minecraftforge.network;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LocalConnection {
    private static final Logger LOGGER = LoggerFactory.getLogger(LocalConnection.class);
    private static final Queue<Runnable> CLIENT_WORK = new ArrayDeque<>();
    private static final Queue<Runnable> SERVER_WORK = new ArrayDeque<>();
    private static ServerPlayer player;

    private LocalConnection() {}

    /** Connects the client as this player; refused (IllegalStateException) when a channel refuses its version. */
    public static synchronized void open(ServerPlayer clientPlayer) {
        NetworkRegistry.checkVersions();
        close();
        player = clientPlayer;
    }

    /** Disconnects; work not yet run is dropped. */
    public static synchronized void close() {
        player = null;
        CLIENT_WORK.clear();
        SERVER_WORK.clear();
    }

    /**
     * The connected player, or null. The server's current player object of that UUID is preferred, so a player
     * remade on respawn is followed.
     */
    public static synchronized ServerPlayer clientPlayer() {
        if (player != null && player.f_8924_ != null) {
            ServerPlayer now = player.f_8924_.m_6846_().m_11259_(player.m_20148_());
            if (now != null) player = now;
        }
        return player;
    }

    /** Runs the client's queued packet work (the host calls it before each client tick). */
    public static void runClientWork() {
        drain(CLIENT_WORK);
    }

    /** Runs the server's queued packet work (the host calls it at the start of each server tick). */
    public static void runServerWork() {
        drain(SERVER_WORK);
    }

    /** Queues work for the client, when that player is the connected one (a vanilla packet sent to it). */
    public static synchronized void toClient(ServerPlayer target, Runnable work) {
        ServerPlayer client = clientPlayer();
        if (client != null && client.m_20148_().equals(target.m_20148_())) enqueue(true, work);
    }

    static synchronized void enqueue(boolean client, Runnable work) {
        (client ? CLIENT_WORK : SERVER_WORK).add(work);
    }

    private static void drain(Queue<Runnable> queue) {
        Runnable work;
        while ((work = poll(queue)) != null) {
            try {
                work.run();
            } catch (RuntimeException e) {
                // as the game's main loops do: a failed task is logged and the next one runs
                LOGGER.error("Error executing packet work", e);
            }
        }
    }

    private static synchronized Runnable poll(Queue<Runnable> queue) {
        return queue.poll();
    }
}
