// Stand-in for Minecraft's net.minecraft.client.renderer.RenderType: a named render state, by texture.
package net.minecraft.client.renderer;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private final String name;
    private final ResourceLocation texture;

    protected RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    /** entityCutoutNoCull */
    public static RenderType m_110458_(ResourceLocation texture) {
        return new RenderType("entity_cutout_no_cull", texture);
    }

    /** entityTranslucentEmissive */
    public static RenderType m_234338_(ResourceLocation texture) {
        return new RenderType("entity_translucent_emissive", texture);
    }

    /** lightning */
    public static RenderType m_110502_() {
        return new RenderType("lightning", null);
    }

    /** debugQuads */
    public static RenderType m_269166_() {
        return new RenderType("debug_quads", null);
    }

    /** The glyph quads of text (name tags). */
    public static RenderType text() {
        return new RenderType("text", null);
    }

    @Override
    public boolean equals(Object o) {
        // Equality is by name and texture, so fresh objects from the factories still match as map
        // keys, where Minecraft's factories hand out cached instances.
        return o instanceof RenderType r && r.name.equals(name) && Objects.equals(r.texture, texture);
    }

    @Override
    public int hashCode() {
        return name.hashCode() * 31 + Objects.hashCode(texture);
    }

    @Override
    public String toString() {
        return texture == null ? name : name + "[" + texture + "]";
    }
}
