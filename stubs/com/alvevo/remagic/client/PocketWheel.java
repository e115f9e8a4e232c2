// Stand-in for Re:Magic's client.PocketWheel, which Wrath reaches by name: a plain wheel over the creatures in the
// player's pocket. While the key it was opened for is held, the mouse wheel turns the choice; letting the key go
// hands the chosen index on. It reads the pocket off the player's server twin, as one process holds both.
package com.alvevo.remagic.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "remagic", value = Dist.CLIENT)
public final class PocketWheel {
    private static KeyMapping key;
    private static IntConsumer chosen;
    private static int choice;

    private PocketWheel() {}

    /** Opens the wheel while that key is held; its release hands the chosen index to the consumer. */
    public static void openFor(KeyMapping key, IntConsumer chosen) {
        PocketWheel.key = key;
        PocketWheel.chosen = chosen;
        choice = 0;
    }

    /** The names of the pocket's creatures, in pocket order. */
    private static List<String> creatures() {
        List<String> names = new ArrayList<>();
        var player = Minecraft.m_91087_().f_91074_;
        if (player == null) return names;
        for (Tag t : player.serverPlayer().getPersistentData().m_128437_("remagic_pocket_mobs", 10)) {
            names.add(EntityType.m_20637_((CompoundTag) t)
                    .map(type -> Component.m_237115_(type.m_20675_()).getString()).orElse("?"));
        }
        return names;
    }

    @SubscribeEvent
    public static void onScroll(InputEvent.MouseScrollingEvent event) {
        if (key == null || event.getScrollDelta() == 0) return;
        int n = creatures().size();
        if (n == 0) return;
        choice = Math.floorMod(choice - (int) Math.signum(event.getScrollDelta()), n);
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || key == null || key.m_90857_()) return;
        IntConsumer to = chosen;
        key = null;
        chosen = null;
        to.accept(choice);
    }

    /** The creatures round the screen's centre, the chosen one framed. */
    @SubscribeEvent
    public static void onHud(RenderGuiEvent.Post event) {
        if (key == null) return;
        List<String> names = creatures();
        GuiGraphics g = event.getGuiGraphics();
        var font = Minecraft.m_91087_().f_91062_;
        int cx = g.m_280182_() / 2, cy = g.m_280206_() / 2;
        for (int i = 0; i < names.size(); i++) {
            double a = 2 * Math.PI * i / names.size() - Math.PI / 2;
            int x = cx + (int) (50 * Math.cos(a)), y = cy + (int) (40 * Math.sin(a));
            int w = font.m_92895_(names.get(i)) / 2 + 3;
            g.m_280509_(x - w, y - 2, x + w, y + 10, i == choice ? 0xC0FFD040 : 0x80000000);
            g.m_280137_(font, names.get(i), x, y, 0xFFFFFFFF);
        }
    }
}
