// Stand-in for the authority core's Abilities: slot layout, key dispatch, cooldowns and move toggles.
package com.alvevo.authcore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import com.alvevo.authcore.api.Ability;
import com.alvevo.authcore.api.Authority;
import com.alvevo.authcore.api.AuthorityRegistry;
import com.alvevo.authcore.api.FreeUse;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public final class Abilities {
    /** Ability id to its on/off switch; may be filled before anything else exists. */
    private static final Map<ResourceLocation, Supplier<Boolean>> TOGGLES = new HashMap<>();

    private Abilities() {}

    /** While the switch reads false, the ability's key does nothing (it stays on the bar). */
    public static void registerToggle(ResourceLocation ability, Supplier<Boolean> on) {
        TOGGLES.put(ability, on);
    }

    /**
     * Starts the ability's cooldown (ticks times the core's multiplier) and charges its cost: the
     * authority's madness per use, times cost, unless the player uses powers freely.
     */
    public static void charge(ServerPlayer player, Ability ability, int ticks, int cost) {
        AuthData.State s = AuthData.of(player);
        long cd = Math.round(Math.max(0, ticks) * AuthCore.COOLDOWN_MULTIPLIER.get());
        s.cooldowns.put(ability.cooldownId(), AuthData.now(player) + cd);
        Authority owner = AuthorityRegistry.owner(ability.id());
        if (owner != null && !FreeUse.gauges(player)) {
            s.madness = Math.min(Madness.MAX, s.madness + owner.madnessPerUse() * Math.max(0, cost));
        }
    }

    /** The core lays out the slots itself (the active authority's abilities) when the wheel holds several. */
    public static boolean wheelManaged(Player player) {
        return AuthData.wheel(player).size() > 1;
    }

    public static int activeIndex(Player player) {
        return AuthData.of(player).active;
    }

    /** Puts the ability in that slot, growing the slot count to reach it. */
    public static void setSlot(Player player, int slot, ResourceLocation ability) {
        if (slot < 0) return;
        if (slot >= AuthData.getSlotCount(player)) AuthData.setSlotCount(player, slot + 1);
        AuthData.of(player).slots.set(slot, ability);
    }

    /**
     * A managed wheel shows the active authority's abilities in order; otherwise every ability of
     * the awake authorities that is on no slot goes to the first empty slot, or a new one.
     */
    public static void ensureSlots(Player player) {
        List<ResourceLocation> slots = AuthData.of(player).slots;
        if (wheelManaged(player)) {
            slots.clear();
            for (Ability a : AuthData.getSin(player).abilities()) slots.add(a.id());
            return;
        }
        for (Authority auth : AuthData.wheel(player)) {
            for (Ability a : auth.abilities()) {
                if (slots.contains(a.id())) continue;
                int free = slots.indexOf(null);
                if (free < 0) slots.add(a.id());
                else slots.set(free, a.id());
            }
        }
    }

    /** The ability with that id if one of the player's awake authorities gives it, else null. */
    public static Ability find(Player player, ResourceLocation id) {
        for (Authority auth : AuthData.wheel(player)) {
            for (Ability a : auth.abilities()) {
                if (a.id().equals(id)) return a;
            }
        }
        return null;
    }

    /**
     * A slot key on the server: the ability's press on key-down, then its held each tick the key
     * stays down. Nothing while suppressed, for an empty slot or an ability switched off. Cooldowns
     * are the ability's own business.
     */
    static void use(ServerPlayer player, int slot, boolean held) {
        if (AuthData.suppressed(player)) return;
        Ability ability = find(player, AuthData.getSlot(player, slot));
        if (ability == null) return;
        Supplier<Boolean> on = TOGGLES.get(ability.id());
        if (on != null && !Boolean.TRUE.equals(on.get())) return;
        Map<Integer, Long> pressedAt = AuthData.of(player).pressedAt;
        long now = AuthData.now(player);
        if (!held) {
            pressedAt.put(slot, now);
            ability.press(player);
        } else {
            ability.held(player, (int) (now - pressedAt.getOrDefault(slot, now)));
        }
    }
}
