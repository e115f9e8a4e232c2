// Stand-in for the authority core's api.AuthorityRegistry: the authorities known to the core, by id.
package com.alvevo.authcore.api;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class AuthorityRegistry {
    private static final Map<ResourceLocation, Authority> AUTHORITIES = new LinkedHashMap<>();

    private AuthorityRegistry() {}

    public static void register(Authority authority) {
        if (AUTHORITIES.putIfAbsent(authority.id(), authority) != null) {
            throw new IllegalStateException("Authority " + authority.id() + " is already registered");
        }
    }

    public static Authority get(ResourceLocation id) {
        return AUTHORITIES.get(id);
    }

    public static Collection<Authority> all() {
        return AUTHORITIES.values();
    }

    /** The authority whose variants give the ability with that id, or null. */
    public static Authority owner(ResourceLocation abilityId) {
        for (Authority a : AUTHORITIES.values()) {
            for (Variant v : a.variants()) {
                for (Ability ab : v.abilities()) {
                    if (ab.id().equals(abilityId)) return a;
                }
            }
        }
        return null;
    }
}
