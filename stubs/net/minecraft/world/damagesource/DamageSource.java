// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSource: a type with the direct and causing entity.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity direct, causing;

    public DamageSource(Holder<DamageType> type, Entity direct, Entity causing) {
        this.type = type;
        this.direct = direct;
        this.causing = causing;
    }

    public DamageSource(Holder<DamageType> type, Entity entity) {
        this(type, entity, entity);
    }

    public DamageSource(Holder<DamageType> type) {
        this(type, null, null);
    }

    public DamageType type() {
        return type.m_203334_();
    }

    /** getEntity: the entity to blame. */
    public Entity m_7639_() {
        return causing;
    }

    /** getDirectEntity: the entity that hit (a projectile, or the attacker). */
    public Entity m_7640_() {
        return direct;
    }

    /** getSourcePosition: where the hit came from, or null. */
    public Vec3 m_7270_() {
        return direct != null ? direct.m_20182_() : null;
    }

    /** getMsgId */
    public String m_19385_() {
        return type().msgId();
    }

    /** is: of that damage type. */
    public boolean m_276093_(ResourceKey<DamageType> key) {
        return type.is(key);
    }

    @Override
    public String toString() {
        return "DamageSource (" + m_19385_() + ")";
    }
}
