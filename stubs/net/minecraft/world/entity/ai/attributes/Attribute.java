// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.Attribute: a named attribute.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    public final String id;

    public Attribute(String id) {
        this.id = id;
    }
}
