// Stand-in for the authority core's client.ClientSlots: the player's ability slots as last synced by the server.
package com.alvevo.authcore.client;

import java.util.List;

import com.alvevo.authcore.AuthNetwork;

public final class ClientSlots {
    private static List<AuthNetwork.Slot> slots = List.of();

    private ClientSlots() {}

    /** In key order; slot i is pressed by Keybinds.SLOTS[i]. */
    public static List<AuthNetwork.Slot> slots() {
        return slots;
    }

    /** Called when the server's slot packet arrives. */
    public static void set(List<AuthNetwork.Slot> synced) {
        slots = List.copyOf(synced);
    }
}
