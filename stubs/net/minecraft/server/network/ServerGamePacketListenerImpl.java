// Stand-in for Minecraft's net.minecraft.server.network.ServerGamePacketListenerImpl: a player's connection on the
// server (no real network: moves act at once, commands run as the player).
package net.minecraft.server.network;

import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.RelativeMovement;
import net.minecraftforge.network.LocalConnection;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    private final MinecraftServer server;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
        player.f_8906_ = this;
    }

    /** teleport to absolute coordinates and rotation. */
    public void m_9774_(double x, double y, double z, float yRot, float xRot) {
        player.moveTo(x, y, z, yRot, xRot);
    }

    /** teleport; the relative set only shapes what a client would be sent, the server moves to x, y, z. */
    public void m_9780_(double x, double y, double z, float yRot, float xRot, Set<RelativeMovement> relative) {
        player.moveTo(x, y, z, yRot, xRot);
    }

    /** A sound packet: the player's client, when connected, plays the sound on its next tick. */
    public void sendSound(SoundEvent sound, SoundSource source, float volume, float pitch) {
        LocalConnection.toClient(player, () -> Minecraft.m_91087_().m_91106_()
                .m_120367_(SoundManager.simple(sound, source, volume, pitch, false)));
    }

    /** A chat command (without its slash) the player sent. */
    public void handleChatCommand(String command) {
        server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
    }
}
