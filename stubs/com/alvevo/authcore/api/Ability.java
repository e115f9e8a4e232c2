// Stand-in for the authority core's api.Ability: one ability of a variant, run from a key slot.
package com.alvevo.authcore.api;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public final class Ability {
    /** Runs on the server for a slot key; ticks is 0 on the press, then how long the key has been held. */
    @FunctionalInterface
    public interface Handler {
        void handle(ServerPlayer player, int ticks);
    }

    private final ResourceLocation id;
    private final String nameKey;
    private final int defaultCooldown;
    private final int cost;
    private final Handler onPress;
    private final Handler onHeld;
    private boolean dealsDamage = true;

    private Ability(ResourceLocation id, String nameKey, int defaultCooldown, int cost, Handler onPress, Handler onHeld) {
        this.id = id;
        this.nameKey = nameKey;
        this.defaultCooldown = defaultCooldown;
        this.cost = cost;
        this.onPress = onPress;
        this.onHeld = onHeld;
    }

    /**
     * An ability that charges itself: the core only dispatches its keys, and the ability calls
     * Abilities.charge when (and if) it is spent.
     */
    public static Ability selfCharged(ResourceLocation id, String nameKey, int defaultCooldown, int cost,
                                      Handler onPress, Handler onHeld) {
        return new Ability(id, nameKey, defaultCooldown, cost, onPress, onHeld);
    }

    public ResourceLocation id() {
        return id;
    }

    /** The key its cooldown is kept under (its own id). */
    public ResourceLocation cooldownId() {
        return id;
    }

    public String nameKey() {
        return nameKey;
    }

    /** Marks the ability as dealing no damage of its own. */
    public void noDamage() {
        dealsDamage = false;
    }

    public void press(ServerPlayer player) {
        onPress.handle(player, 0);
    }

    public void held(ServerPlayer player, int ticks) {
        onHeld.handle(player, ticks);
    }
}
