// Stand-in for the authority core's client.AbilityBarOverlay: the ability bar's per-ability badges.
package com.alvevo.authcore.client;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public final class AbilityBarOverlay {
    /** Ability name key to its badge: a short text drawn on that slot, or null for none. */
    public static final Map<String, Supplier<Component>> BADGES = new HashMap<>();

    private AbilityBarOverlay() {}
}
