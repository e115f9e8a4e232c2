// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.Attributes: the attributes the entities use.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    private Attributes() {}

    /**
     * These lack the defaults and bounds Minecraft's attributes carry.
     */
    public static final Attribute MAX_HEALTH = new Attribute("generic.max_health");
    public static final Attribute MOVEMENT_SPEED = new Attribute("generic.movement_speed");
    /** ATTACK_DAMAGE */
    public static final Attribute f_22281_ = new Attribute("generic.attack_damage");
    public static final Attribute ATTACK_SPEED = new Attribute("generic.attack_speed");
}
