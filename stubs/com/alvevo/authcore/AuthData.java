// Stand-in for the authority core's AuthData: each player's authorities, slots, cooldowns, suppression and
// madness, kept in memory by UUID (client and server players share it in one process).
package com.alvevo.authcore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.alvevo.authcore.api.Authority;
import com.alvevo.authcore.api.AuthorityRegistry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public final class AuthData {
    /** One player's core data. */
    static final class State {
        final Map<ResourceLocation, Integer> affinity = new HashMap<>();
        /** Authorities carried, in the order they were bound: the wheel's order. */
        final Set<ResourceLocation> carried = new LinkedHashSet<>();
        final Set<ResourceLocation> awake = new HashSet<>();
        /** Ability ids by slot; null is an empty slot. */
        final List<ResourceLocation> slots = new ArrayList<>();
        /** Cooldown id to the game time it is ready at. */
        final Map<ResourceLocation, Long> cooldowns = new HashMap<>();
        /** Slot to the game time its key went down. */
        final Map<Integer, Long> pressedAt = new HashMap<>();
        int active;
        int madness;
        long suppressedUntil;
        Authority borrowed;
        int borrowedStage;
        long borrowedUntil;
        List<AuthNetwork.Slot> synced;
    }

    private static final Map<UUID, State> STATES = new HashMap<>();

    private AuthData() {}

    static State of(Player player) {
        return STATES.computeIfAbsent(player.m_20148_(), u -> new State());
    }

    static long now(Player player) {
        return player.m_9236_().m_46467_();
    }

    public static boolean carries(Player player, ResourceLocation authority) {
        return of(player).carried.contains(authority);
    }

    public static boolean awake(Player player, ResourceLocation authority) {
        State s = of(player);
        return s.carried.contains(authority) && s.awake.contains(authority);
    }

    /** Keeps the player's authorities quiet for that many ticks from now (a longer hush stays). */
    public static void suppress(ServerPlayer player, int ticks) {
        State s = of(player);
        s.suppressedUntil = Math.max(s.suppressedUntil, now(player) + ticks);
    }

    public static boolean suppressed(Player player) {
        return now(player) < of(player).suppressedUntil;
    }

    /** The awake authorities the player carries, in binding order. */
    public static List<Authority> wheel(Player player) {
        State s = of(player);
        List<Authority> out = new ArrayList<>();
        for (ResourceLocation id : s.carried) {
            Authority a = AuthorityRegistry.get(id);
            if (a != null && s.awake.contains(id)) out.add(a);
        }
        return out;
    }

    public static int getSlotCount(Player player) {
        return of(player).slots.size();
    }

    /** Grows with empty slots or cuts from the end. */
    public static void setSlotCount(Player player, int count) {
        List<ResourceLocation> slots = of(player).slots;
        while (slots.size() < count) slots.add(null);
        while (slots.size() > Math.max(0, count)) slots.remove(slots.size() - 1);
    }

    /** The ability id in that slot, or null (empty or out of range). */
    public static ResourceLocation getSlot(Player player, int slot) {
        List<ResourceLocation> slots = of(player).slots;
        return slot >= 0 && slot < slots.size() ? slots.get(slot) : null;
    }

    /** The game time at which the ability is ready again (0 when never charged). */
    public static long getCooldown(Player player, ResourceLocation cooldownId) {
        return of(player).cooldowns.getOrDefault(cooldownId, 0L);
    }

    /** The acting authority: the wheel's selected one, or null with none awake. */
    public static Authority getSin(Player player) {
        List<Authority> wheel = wheel(player);
        if (wheel.isEmpty()) return null;
        int i = of(player).active;
        return i >= 0 && i < wheel.size() ? wheel.get(i) : wheel.get(0);
    }

    public static int getMadness(Player player) {
        return of(player).madness;
    }

    /** Own madness, or the least madness of a borrowed stage while that lasts, whichever is more. */
    public static int getEffectiveMadness(Player player) {
        State s = of(player);
        int borrowed = s.borrowed != null && now(player) < s.borrowedUntil ? Madness.floor(s.borrowedStage) : 0;
        return Math.max(s.madness, borrowed);
    }
}
