// Stand-in for Minecraft's net.minecraft.world.level.EntityGetter: entity queries by box and predicate.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public interface EntityGetter {
    /** getEntities: those whose box meets the given one, but except, that pass the test. */
    List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> test);

    /** players */
    List<? extends Player> m_6907_();

    /** getEntitiesOfClass */
    default <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> test) {
        List<T> out = new ArrayList<>();
        for (Entity e : m_6249_(null, box, e -> type.isInstance(e) && test.test(type.cast(e)))) out.add(type.cast(e));
        return out;
    }

    /** getEntitiesOfClass, spectators left out */
    default <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, e -> !e.m_5833_());
    }

    /** getPlayerByUUID */
    default Player m_46003_(UUID id) {
        for (Player p : m_6907_()) if (id.equals(p.m_20148_())) return p;
        return null;
    }
}
