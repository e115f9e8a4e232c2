package com.alvevo.wrath.client;

import com.alvevo.authcore.AuthNetwork;
import com.alvevo.authcore.client.ClientQuiet;
import com.alvevo.authcore.client.ClientSlots;
import com.alvevo.authcore.client.Keybinds;
import com.alvevo.wrath.WrathNetwork;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/**
 * The bearer side of Infuse: while shift and the become-one slot key are
 * held with no screen open, scrolling switches the infused column.
 */
public final class ClientInfuse {
    private static final String KEY = "ability.reauthwrath.become_one";
    /**
     * Always 0 or 1, and only ever flipped by scroll().
     */
    private static int column;

    private ClientInfuse() {}

    /** Whether shift and the slot key holding become-one are held. */
    public static boolean active() {
        // Shift must be down and no screen may be open.
        if (!Screen.m_96638_() || Minecraft.m_91087_().f_91080_ != null) {
            return false;
        }
        List<AuthNetwork.Slot> slots = ClientSlots.slots();
        // Slot index i pairs with keybind i. The first slot named become-one decides the result.
        for (int i = 0; i < slots.size(); i++) {
            if (!KEY.equals(slots.get(i).nameKey())) {
                continue;
            }
            KeyMapping[] keys = Keybinds.SLOTS;
            // && binds tighter than ||, so the quiet number key counts even when there is no
            // keybind for slot i.
            return i < keys.length && keys[i] != null && keys[i].m_90857_()
                    || ClientQuiet.numberDown(i);
        }
        return false;
    }

    static int column() {
        return column;
    }

    /** True when a scroll was consumed by the selection. */
    public static boolean scroll(double delta) {
        if (delta == 0 || !active()) {
            return false;
        }
        // Any non-zero scroll toggles 0↔1, whichever way the wheel turns. The server is told of
        // every flip.
        column = 1 - column;
        WrathNetwork.infuseColumn(column);
        return true;
    }
}
