// Stand-in for the authority core's client.AbilityBarOverlay: the ability bar, drawn plainly in the HUD pass
// above the hotbar (a box a slot with its key), and the per-ability badges that other mods put on its slots.
package com.alvevo.authcore.client;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import com.alvevo.authcore.AuthNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "reauthcore", value = Dist.CLIENT)
public final class AbilityBarOverlay {
    /** Ability name key to its badge: a short text drawn on that slot, or null for none. */
    public static final Map<String, Supplier<Component>> BADGES = new HashMap<>();

    private static final int BOX = 20;

    private AbilityBarOverlay() {}

    @SubscribeEvent
    public static void onHud(RenderGuiEvent.Post event) {
        List<AuthNetwork.Slot> slots = ClientSlots.slots();
        Minecraft mc = Minecraft.m_91087_();
        GuiGraphics g = event.getGuiGraphics();
        int x = g.m_280182_() / 2 - slots.size() * BOX / 2, y = g.m_280206_() - 24 - BOX;
        for (int i = 0; i < slots.size() && i < Keybinds.SLOTS.length; i++, x += BOX) {
            boolean empty = slots.get(i).nameKey().isEmpty();
            g.m_280509_(x, y, x + BOX - 1, y + BOX - 1, Keybinds.SLOTS[i].m_90857_() ? 0xC0FFFFFF : 0x80000000);
            g.m_280137_(mc.f_91062_, Keybinds.SLOTS[i].m_90863_().getString(), x + BOX / 2, y + 6,
                    empty ? 0xFF808080 : 0xFFFFFFFF);
            Supplier<Component> badge = empty ? null : BADGES.get(slots.get(i).nameKey());
            Component text = badge == null ? null : badge.get();
            if (text != null) {
                int[] at = {x + BOX - 1 - mc.f_91062_.m_92895_(text.getString())};
                text.visit((style, run) -> at[0] = g.m_280056_(mc.f_91062_, run, at[0], y,
                        style.getColor() == null ? 0xFFFFFFFF : style.getColor(), true), Style.EMPTY);
            }
        }
    }
}
