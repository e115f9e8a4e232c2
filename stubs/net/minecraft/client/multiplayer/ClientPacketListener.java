// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientPacketListener: the client's side of the
// connection; commands and chat go straight to the server player's connection.
package net.minecraft.client.multiplayer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class ClientPacketListener {
    private final ServerPlayer player;

    public ClientPacketListener(ServerPlayer player) {
        this.player = player;
    }

    /** sendCommand: the command line without its slash, run on the server as the player. */
    public void m_246623_(String command) {
        player.f_8906_.handleChatCommand(command);
    }

}
