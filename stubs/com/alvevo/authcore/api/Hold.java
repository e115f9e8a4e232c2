// Stand-in for the authority core's api.Hold: who is holding (grabbing) an entity.
package com.alvevo.authcore.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;

public final class Hold {
    /** Held entity's UUID to the living entities holding it. */
    private static final Map<UUID, List<LivingEntity>> HELD = new HashMap<>();

    private Hold() {}

    /** A holder takes hold of an entity, until released. */
    public static void grab(LivingEntity holder, LivingEntity held) {
        List<LivingEntity> list = HELD.computeIfAbsent(held.m_20148_(), u -> new ArrayList<>());
        if (!list.contains(holder)) list.add(holder);
    }

    /** The holder lets go of everything it holds. */
    public static void release(LivingEntity holder) {
        HELD.values().forEach(list -> list.remove(holder));
        HELD.values().removeIf(List::isEmpty);
    }

    /** Who holds the entity now; dead holders have let go. */
    public static Iterable<LivingEntity> holders(LivingEntity held) {
        List<LivingEntity> list = HELD.get(held.m_20148_());
        if (list == null) return List.of();
        list.removeIf(h -> !h.m_6084_());
        return List.copyOf(list);
    }
}
