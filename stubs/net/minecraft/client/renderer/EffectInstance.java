// Stand-in for Minecraft's net.minecraft.client.renderer.EffectInstance: a post program and its uniforms, read
// from assets/<ns>/shaders/program/<name>.json on the class path.
package net.minecraft.client.renderer;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.shaders.AbstractUniform;

import net.minecraft.resources.ResourceLocation;

public class EffectInstance implements AutoCloseable {
    private final Map<String, AbstractUniform> uniforms = new LinkedHashMap<>();
    private int applied;

    /**
     * Vanilla's own programs (minecraft namespace) ship with the game: when their JSON is not on the class path
     * the program still exists, with no declared uniforms.
     */
    public EffectInstance(String name) throws IOException {
        ResourceLocation id = new ResourceLocation(name);
        JsonObject json = PostChain.readJson(new ResourceLocation(id.m_135827_(),
                "shaders/program/" + id.m_135815_() + ".json"), "minecraft".equals(id.m_135827_()));
        if (json != null && json.has("uniforms")) {
            for (JsonElement e : json.getAsJsonArray("uniforms")) {
                JsonObject u = e.getAsJsonObject();
                String uname = u.get("name").getAsString();
                int count = u.has("count") ? u.get("count").getAsInt() : 1;
                float[] values = new float[count];
                JsonArray given = u.has("values") ? u.getAsJsonArray("values") : new JsonArray();
                for (int i = 0; i < Math.min(count, given.size()); i++) {
                    values[i] = given.get(i).getAsFloat();
                }
                uniforms.put(uname, new AbstractUniform(uname, values));
            }
        }
    }

    /** getUniform: null when the program declares none of that name. */
    public AbstractUniform getUniform(String uniform) {
        return uniforms.get(uniform);
    }

    /** safeGetUniform: a dummy that keeps nothing when the program declares none of that name. */
    public AbstractUniform m_108960_(String uniform) {
        AbstractUniform u = uniforms.get(uniform);
        return u != null ? u : new AbstractUniform(uniform, new float[0]);
    }

    void apply() {
        applied++;
    }

    @Override
    public void close() {
        uniforms.clear();
    }
}
