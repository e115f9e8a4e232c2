// Stand-in for the authority core's api.Bond: authorities tell the core who is bonded to whom.
package com.alvevo.authcore.api;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.world.entity.LivingEntity;

public final class Bond {
    private static final List<Function<LivingEntity, List<LivingEntity>>> SOURCES = new ArrayList<>();

    private Bond() {}

    /** Adds a source of bonds: given an entity, the others bonded to it. */
    public static void register(Function<LivingEntity, List<LivingEntity>> source) {
        SOURCES.add(source);
    }

    /** Everyone any source bonds to the entity, without the entity itself. */
    public static List<LivingEntity> bonded(LivingEntity entity) {
        Set<LivingEntity> all = new LinkedHashSet<>();
        for (Function<LivingEntity, List<LivingEntity>> s : SOURCES) {
            List<LivingEntity> found = s.apply(entity);
            if (found != null) all.addAll(found);
        }
        all.remove(entity);
        return List.copyOf(all);
    }
}
