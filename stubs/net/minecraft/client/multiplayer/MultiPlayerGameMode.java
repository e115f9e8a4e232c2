// Stand-in for Minecraft's net.minecraft.client.multiplayer.MultiPlayerGameMode: the player's actions, done by its
// server player.
package net.minecraft.client.multiplayer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class MultiPlayerGameMode {
    /** attack: the server player attacks (posting AttackEntityEvent there). */
    public void m_105223_(Player player, Entity target) {
        (player instanceof LocalPlayer local ? local.serverPlayer() : player).m_5706_(target);
    }
}
