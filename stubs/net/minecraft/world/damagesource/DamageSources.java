// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSources: the vanilla sources of one level.
package net.minecraft.world.damagesource;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private final Registry<DamageType> types;
    private final Map<ResourceKey<DamageType>, Holder<DamageType>> holders = new HashMap<>();

    public DamageSources(RegistryAccess access) {
        this.types = access.m_175515_(Registries.f_268580_);
    }

    private Holder<DamageType> type(ResourceKey<DamageType> key) {
        return holders.computeIfAbsent(key, types::m_246971_);
    }

    /**
     * Each call makes a new source, unlike Minecraft, whose DamageSources builds generic, fall,
     * magic and the other fixed sources once and returns the same instance every time.
     */
    public DamageSource generic() {
        return new DamageSource(type(DamageTypes.GENERIC));
    }

    public DamageSource genericKill() {
        return new DamageSource(type(DamageTypes.GENERIC_KILL));
    }

    public DamageSource fall() {
        return new DamageSource(type(DamageTypes.FALL));
    }

    /** magic */
    public DamageSource m_269425_() {
        return new DamageSource(type(DamageTypes.MAGIC));
    }

    /** mobAttack */
    public DamageSource m_269333_(LivingEntity mob) {
        return new DamageSource(type(DamageTypes.MOB_ATTACK), mob);
    }

    public DamageSource playerAttack(Player player) {
        return new DamageSource(type(DamageTypes.PLAYER_ATTACK), player);
    }

    public DamageSource arrow(Entity arrow, Entity owner) {
        return new DamageSource(type(DamageTypes.ARROW), arrow, owner);
    }
}
