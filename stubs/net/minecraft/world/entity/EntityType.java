// Stand-in for Minecraft's net.minecraft.world.entity.EntityType: id, size, category, base attributes and factory.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Stray;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;

/**
 * Minecraft keeps each type in the built-in entity type registry rather than in a plain list like
 * ALL.
 */
public final class EntityType<T extends Entity> {
    public interface Factory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    /** Every type, in registration order (the entity-type registry lists these). */
    public static final List<EntityType<?>> ALL = new ArrayList<>();

    private static final MobCategory M = MobCategory.MONSTER, C = MobCategory.CREATURE, X = MobCategory.MISC;
    /** health, speed, attack damage (NaN: none) per type; the size in blocks. */
    public static final EntityType<Player> PLAYER = reg("player", null, X, 0.6f, 1.8f, 20, 0.1, 1);
    public static final EntityType<Villager> VILLAGER = reg("villager", Villager::new, C, 0.6f, 1.95f, 20, 0.5, Double.NaN);
    /** ZOMBIE */
    public static final EntityType<Zombie> f_20501_ = reg("zombie", Zombie::new, M, 0.6f, 1.95f, 20, 0.23, 3);
    /** HUSK */
    public static final EntityType<Husk> f_20458_ = reg("husk", Husk::new, M, 0.6f, 1.95f, 20, 0.23, 3);
    public static final EntityType<Skeleton> SKELETON = reg("skeleton", Skeleton::new, M, 0.6f, 1.99f, 20, 0.25, 2);
    /** WITHER_SKELETON */
    public static final EntityType<WitherSkeleton> f_20497_ =
            reg("wither_skeleton", WitherSkeleton::new, M, 0.7f, 2.4f, 20, 0.25, 4);
    public static final EntityType<Stray> STRAY = reg("stray", Stray::new, M, 0.6f, 1.99f, 20, 0.25, 2);
    public static final EntityType<Creeper> CREEPER = reg("creeper", Creeper::new, M, 0.6f, 1.7f, 20, 0.25, Double.NaN);
    public static final EntityType<Pillager> PILLAGER = reg("pillager", Pillager::new, M, 0.6f, 1.95f, 24, 0.35, 5);
    public static final EntityType<Pig> PIG = reg("pig", Pig::new, C, 0.9f, 0.9f, 10, 0.25, Double.NaN);
    public static final EntityType<Cow> COW = reg("cow", Cow::new, C, 0.9f, 1.4f, 10, 0.2, Double.NaN);
    public static final EntityType<Sheep> SHEEP = reg("sheep", Sheep::new, C, 0.9f, 1.3f, 8, 0.23, Double.NaN);
    public static final EntityType<Chicken> CHICKEN = reg("chicken", Chicken::new, C, 0.4f, 0.7f, 4, 0.25, Double.NaN);
    public static final EntityType<Wolf> WOLF = reg("wolf", Wolf::new, C, 0.6f, 0.85f, 8, 0.3, 2);
    public static final EntityType<IronGolem> IRON_GOLEM = reg("iron_golem", IronGolem::new, X, 1.4f, 2.7f, 100, 0.25, 15);
    public static final EntityType<ArmorStand> ARMOR_STAND = reg("armor_stand", ArmorStand::new, X, 0.5f, 1.975f, 20, 0, Double.NaN);
    public static final EntityType<ItemEntity> ITEM = reg("item", ItemEntity::new, X, 0.25f, 0.25f, 0, 0, Double.NaN);
    public static final EntityType<Arrow> ARROW = reg("arrow", Arrow::new, X, 0.5f, 0.5f, 0, 0, Double.NaN);

    private final ResourceLocation id;
    private final Factory<T> factory;
    private final MobCategory category;
    private final float width, height;
    /**
     * Minecraft's EntityType holds no health, speed or attack damage; those come from the
     * attribute sets registered for each living type.
     */
    public final double health, speed, damage;

    private EntityType(String path, Factory<T> factory, MobCategory category, float width, float height,
            double health, double speed, double damage) {
        this.id = new ResourceLocation("minecraft", path);
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.health = health;
        this.speed = speed;
        this.damage = damage;
    }

    private static <T extends Entity> EntityType<T> reg(String path, Factory<T> factory, MobCategory category,
            float width, float height, double health, double speed, double damage) {
        EntityType<T> type = new EntityType<>(path, factory, category, width, height, health, speed, damage);
        ALL.add(type);
        return type;
    }

    /** The type with that id ("zombie" or "minecraft:zombie"). */
    public static Optional<EntityType<?>> byString(String id) {
        String full = id.contains(":") ? id : "minecraft:" + id;
        return ALL.stream().filter(t -> t.id.toString().equals(full)).findFirst();
    }

    /** by: the type named by the tag's "id". */
    public static Optional<EntityType<?>> m_20637_(CompoundTag tag) {
        return byString(tag.m_128461_("id"));
    }

    public ResourceLocation id() {
        return id;
    }

    /** create: a new entity of this type in the level (null for types that can't be made so). */
    public T m_20615_(Level level) {
        // This ignores the level's enabled features, unlike Minecraft, whose create also returns
        // null when the type is not enabled in that level.
        return factory == null ? null : factory.create(this, level);
    }

    /** getDescriptionId */
    public String m_20675_() {
        return "entity." + id.m_135827_() + "." + id.m_135815_();
    }

    /** getWidth */
    public float m_20678_() {
        return width;
    }

    /** getHeight */
    public float m_20679_() {
        return height;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
