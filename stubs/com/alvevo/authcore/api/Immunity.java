// Stand-in for the authority core's api.Immunity: entities that powers of a kind do not touch.
package com.alvevo.authcore.api;

import java.util.Locale;

import com.alvevo.authcore.divine.DivineData;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class Immunity {
    public enum Kind {
        EMOTION
    }

    private Immunity() {}

    /** Blessed players are immune to every kind; any entity is when its persistent data holds "reauthcoreImmune_<kind>". */
    public static boolean has(LivingEntity entity, Kind kind) {
        if (entity instanceof Player p && DivineData.isBlessed(p)) return true;
        return entity.getPersistentData().m_128471_("reauthcoreImmune_" + kind.name().toLowerCase(Locale.ROOT));
    }
}
