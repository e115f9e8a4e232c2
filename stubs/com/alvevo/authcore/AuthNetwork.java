// Stand-in for the authority core's AuthNetwork: its own channel, slot keys up to the server and slots down
// to the client.
package com.alvevo.authcore;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import com.alvevo.authcore.api.Authority;
import com.alvevo.authcore.client.ClientSlots;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class AuthNetwork {
    private static final String VERSION = "1";
    private static SimpleChannel channel;

    /** One ability slot as the client sees it; an empty slot has empty strings. */
    public record Slot(String id, String nameKey) {}

    private AuthNetwork() {}

    static void register() {
        channel = NetworkRegistry.newSimpleChannel(new ResourceLocation(AuthCore.MOD_ID, "net"),
                () -> VERSION, VERSION::equals, VERSION::equals);
        channel.registerMessage(0, Key.class, Key::encode, Key::decode, Key::handle);
        channel.registerMessage(1, Slots.class, Slots::encode, Slots::decode, Slots::handle);
    }

    /** Wears a borrowed madness stage for that long, without telling the player (a refresh). */
    public static void borrowMadness(ServerPlayer player, Authority sin, int stage, int ticks) {
        AuthData.State s = AuthData.of(player);
        s.borrowed = sin;
        s.borrowedStage = stage;
        s.borrowedUntil = AuthData.now(player) + ticks;
    }

    /** Client: a slot key went down (held false) or stays down (held true). */
    static void sendKey(int slot, boolean held) {
        if (channel != null) channel.sendToServer(new Key(slot, held));
    }

    /** Server: sends the player's slots when they differ from what was sent last. */
    static void syncSlots(ServerPlayer player) {
        List<Slot> now = new ArrayList<>();
        for (int i = 0; i < AuthData.getSlotCount(player); i++) {
            ResourceLocation id = AuthData.getSlot(player, i);
            var ability = id == null ? null : Abilities.find(player, id);
            now.add(ability == null ? new Slot("", "") : new Slot(id.toString(), ability.nameKey()));
        }
        AuthData.State s = AuthData.of(player);
        if (channel == null || now.equals(s.synced)) return;
        s.synced = now;
        channel.send(PacketDistributor.PLAYER.with(() -> player), new Slots(now));
    }

    record Key(int slot, boolean held) {
        static void encode(Key m, FriendlyByteBuf b) {
            b.m_130130_(m.slot);
            b.m_130130_(m.held ? 1 : 0);
        }

        static Key decode(FriendlyByteBuf b) {
            return new Key(b.m_130242_(), b.m_130242_() != 0);
        }

        static void handle(Key m, Supplier<NetworkEvent.Context> ctx) {
            ServerPlayer player = ctx.get().getSender();
            ctx.get().enqueueWork(() -> {
                if (player != null) Abilities.use(player, m.slot, m.held);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    record Slots(List<Slot> slots) {
        static void encode(Slots m, FriendlyByteBuf b) {
            b.m_130130_(m.slots.size());
            for (Slot s : m.slots) {
                b.m_130072_(s.id(), 256);
                b.m_130072_(s.nameKey(), 256);
            }
        }

        static Slots decode(FriendlyByteBuf b) {
            int n = b.m_130242_();
            List<Slot> list = new ArrayList<>(n);
            for (int i = 0; i < n; i++) list.add(new Slot(b.m_130136_(256), b.m_130136_(256)));
            return new Slots(list);
        }

        static void handle(Slots m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> ClientSlots.set(m.slots));
            ctx.get().setPacketHandled(true);
        }
    }
}
