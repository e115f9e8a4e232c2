// Stand-in for the authority core's client.ClientQuiet: number keys that press a slot quietly (no key mapping).
package com.alvevo.authcore.client;

public final class ClientQuiet {
    private static final boolean[] DOWN = new boolean[Keybinds.SLOTS.length];

    private ClientQuiet() {}

    /** The host holds (or lets go of) the quiet number key of a slot. */
    public static void set(int slot, boolean down) {
        if (slot >= 0 && slot < DOWN.length) DOWN[slot] = down;
    }

    /** True while that slot's number key is held; the core then presses the slot as with its key. */
    public static boolean numberDown(int slot) {
        return slot >= 0 && slot < DOWN.length && DOWN[slot];
    }
}
