// Stand-in for Minecraft's net.minecraft.client.renderer.PostChain: a post effect read from its JSON on the class
// path (assets/<ns>/<path>): temporary targets ("targets") and passes ("passes", with uniform values).
package net.minecraft.client.renderer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.shaders.AbstractUniform;

import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class PostChain implements AutoCloseable {
    private final RenderTarget screenTarget;
    private final Map<String, RenderTarget> targets = new LinkedHashMap<>();
    /** Targets with a size of their own in the JSON: not resized with the screen. */
    private final List<String> fixed = new ArrayList<>();
    private final List<PostPass> passes = new ArrayList<>();
    private float time;

    /**
     * Unlike Minecraft's PostChain, which reads the effect JSON through the ResourceManager, this
     * stub ignores the textures and resources arguments and reads it from the class path via
     * readJson.
     */
    public PostChain(TextureManager textures, ResourceManager resources, RenderTarget screenTarget,
                     ResourceLocation location) throws IOException {
        this.screenTarget = screenTarget;
        JsonObject json = readJson(location, false);
        for (JsonElement t : json.has("targets") ? json.getAsJsonArray("targets") : new JsonArray()) {
            if (t.isJsonPrimitive()) {
                targets.put(t.getAsString(), new RenderTarget(screenTarget.f_83915_, screenTarget.f_83916_));
            } else {
                JsonObject o = t.getAsJsonObject();
                String name = o.get("name").getAsString();
                boolean sized = o.has("width") && o.has("height");
                targets.put(name, new RenderTarget(sized ? o.get("width").getAsInt() : screenTarget.f_83915_,
                        sized ? o.get("height").getAsInt() : screenTarget.f_83916_));
                if (sized) {
                    fixed.add(name);
                }
            }
        }
        for (JsonElement p : json.has("passes") ? json.getAsJsonArray("passes") : new JsonArray()) {
            JsonObject o = p.getAsJsonObject();
            PostPass pass = m_110042_(o.get("name").getAsString(), target(o.get("intarget").getAsString()),
                    target(o.get("outtarget").getAsString()));
            for (JsonElement u : o.has("uniforms") ? o.getAsJsonArray("uniforms") : new JsonArray()) {
                JsonObject uo = u.getAsJsonObject();
                AbstractUniform uniform = pass.m_110074_().getUniform(uo.get("name").getAsString());
                if (uniform == null) {
                    throw new IOException("Uniform '" + uo.get("name").getAsString() + "' does not exist in "
                            + o.get("name").getAsString());
                }
                JsonArray values = uo.getAsJsonArray("values");
                for (int i = 0; i < Math.min(values.size(), uniform.values.length); i++) {
                    uniform.values[i] = values.get(i).getAsFloat();
                }
            }
        }
    }

    /** A JSON resource from the class path; null when absent and {@code optional}, else FileNotFoundException. */
    static JsonObject readJson(ResourceLocation location, boolean optional) throws IOException {
        String path = "/assets/" + location.m_135827_() + "/" + location.m_135815_();
        try (InputStream in = PostChain.class.getResourceAsStream(path)) {
            if (in == null) {
                if (optional) {
                    return null;
                }
                throw new FileNotFoundException(location.toString());
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new IOException("Invalid JSON in " + location + ": " + e.getMessage(), e);
        }
    }

    private RenderTarget target(String name) throws IOException {
        if ("minecraft:main".equals(name)) {
            return screenTarget;
        }
        RenderTarget t = targets.get(name);
        if (t == null) {
            throw new IOException("Output target '" + name + "' does not exist");
        }
        return t;
    }

    /** getTempTarget */
    public RenderTarget m_110036_(String name) {
        return targets.get(name);
    }

    /** addPass */
    public PostPass m_110042_(String program, RenderTarget in, RenderTarget out) throws IOException {
        PostPass pass = new PostPass(program, in, out);
        passes.add(pass);
        return pass;
    }

    /** resize: the screen-sized targets follow the new size. */
    public void m_110025_(int width, int height) {
        targets.forEach((name, t) -> {
            if (!fixed.contains(name)) {
                t.resize(width, height);
            }
        });
    }

    /** process: runs every pass in order; time counts partial ticks as vanilla's does, wrapping at 20. */
    public void m_110023_(float partialTicks) {
        time = (time + partialTicks) % 20.0F;
        for (PostPass pass : passes) {
            pass.process(time / 20.0F);
        }
    }

    @Override
    public void close() {
        // Only the passes are closed here, and the temporary targets are left alone, whereas
        // Minecraft's close also frees them.
        passes.forEach(PostPass::close);
        passes.clear();
    }
}
