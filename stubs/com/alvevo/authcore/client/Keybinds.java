// Stand-in for the authority core's client.Keybinds: the ability-slot keys (Z X C V B N M), slot i is key i.
package com.alvevo.authcore.client;

import net.minecraft.client.KeyMapping;

public final class Keybinds {
    private static final int[] KEYS = {90, 88, 67, 86, 66, 78, 77};

    public static final KeyMapping[] SLOTS = new KeyMapping[KEYS.length];

    static {
        for (int i = 0; i < KEYS.length; i++) {
            SLOTS[i] = new KeyMapping("key.reauthcore.slot_" + (i + 1), KEYS[i], "key.categories.reauthcore");
        }
    }

    private Keybinds() {}
}
