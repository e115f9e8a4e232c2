package com.alvevo.wrath;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** The damage types Wrath deals, keyed in the damage type registry. */
public final class WrathDamage {
    /**
     * Resolves to reauthwrath:shared_wound; a damage type under that name must exist in the
     * registry, or building the sources below fails.
     */
    public static final ResourceKey<DamageType> SHARED_WOUND = key("shared_wound");

    private WrathDamage() {
    }

    private static ResourceKey<DamageType> key(String path) {
        return ResourceKey.m_135785_(
                Registries.f_268580_, ResourceLocation.m_135820_("reauthwrath:" + path));
    }

    /** a direct wound blamed on the bearer */
    public static DamageSource by(Level level, Entity bearer, ResourceKey<DamageType> type) {
        // The bearer fills both entity slots, so the wound reads as dealt by the bearer's own
        // hand.
        return new DamageSource(level.m_9598_().m_175515_(Registries.f_268580_)
                .m_246971_(type), bearer, bearer);
    }

    /** a shared wound caused by the bearer, with no direct entity */
    public static DamageSource shared(Level level, Entity bearer) {
        // With the direct slot null, the own-hand test in WrathCompatibility never passes for a
        // shared wound; only its player-victim clause can score it.
        return new DamageSource(
                level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(SHARED_WOUND),
                null, bearer);
    }

    /** does this damage carry the given wrath type */
    public static boolean is(DamageSource source, ResourceKey<DamageType> type) {
        return source.m_276093_(type);
    }
}
