// Stand-in for Minecraft's net.minecraft.core.RegistryAccess: the registries of a server, by registry key.
package net.minecraft.core;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public class RegistryAccess {
    /** Vanilla damage types (path=message id), built in as no data pack is at hand. */
    private static final String VANILLA_DAMAGE = "generic=generic,generic_kill=genericKill,magic=magic,mob_attack=mob,"
            + "player_attack=player,arrow=arrow,mob_projectile=mob,thrown=thrown,fall=fall,out_of_world=outOfWorld,"
            + "in_fire=inFire,on_fire=onFire,indirect_magic=indirectMagic,thorns=thorns,explosion=explosion,wither=wither";
    private final Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();

    public RegistryAccess() {
        // Only the damage type and entity type registries are held here, so any other key reaches
        // the Missing registry exception in m_175515_, while a Minecraft server's RegistryAccess
        // holds every registry.
        registries.put(Registries.f_268580_, new Registry<>(Registries.f_268580_, RegistryAccess::damageType));
        registries.put(Registries.ENTITY_TYPE, BuiltInRegistries.f_256780_);
    }

    /** registryOrThrow */
    @SuppressWarnings("unchecked")
    public <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
        Registry<?> registry = registries.get(key);
        if (registry == null) throw new IllegalStateException("Missing registry: " + key);
        return (Registry<E>) registry;
    }

    /** Reads data/<ns>/damage_type/<path>.json from the class path; null when there is none. */
    private static DamageType damageType(ResourceLocation id) {
        if (id.m_135827_().equals("minecraft")) {
            for (String pair : VANILLA_DAMAGE.split(",")) {
                String[] kv = pair.split("=");
                if (kv[0].equals(id.m_135815_())) return new DamageType(kv[1], 0.1F);
            }
        }
        String file = "data/" + id.m_135827_() + "/damage_type/" + id.m_135815_() + ".json";
        try (InputStream in = RegistryAccess.class.getClassLoader().getResourceAsStream(file)) {
            if (in == null) return null;
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            return new DamageType(json.get("message_id").getAsString(),
                    json.has("exhaustion") ? json.get("exhaustion").getAsFloat() : 0F);
        } catch (Exception e) {
            throw new IllegalStateException("Bad damage type " + file, e);
        }
    }
}
