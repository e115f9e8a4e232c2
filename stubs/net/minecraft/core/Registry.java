// Stand-in for Minecraft's net.minecraft.core.Registry: entries by id, in registration order; entries missing
// from it may be loaded on first request (the data-driven registries).
package net.minecraft.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> entries = new LinkedHashMap<>();
    private final Function<ResourceLocation, T> loader;

    /** @param loader finds an entry not yet registered, or answers null; may be null */
    public Registry(ResourceKey<? extends Registry<T>> key, Function<ResourceLocation, T> loader) {
        this.key = key;
        this.loader = loader;
    }

    public Holder.Reference<T> register(ResourceLocation id, T value) {
        Holder.Reference<T> ref = new Holder.Reference<>(ResourceKey.m_135785_(key, id), value);
        entries.put(id, ref);
        return ref;
    }

    private Holder.Reference<T> find(ResourceLocation id) {
        Holder.Reference<T> ref = entries.get(id);
        if (ref == null && loader != null) {
            T value = loader.apply(id);
            if (value != null) ref = register(id, value);
        }
        return ref;
    }

    /** getHolderOrThrow */
    public Holder.Reference<T> m_246971_(ResourceKey<T> entry) {
        Holder.Reference<T> ref = find(entry.location());
        if (ref == null) throw new IllegalStateException("Missing key in " + key + ": " + entry);
        return ref;
    }

    @Override
    public Iterator<T> iterator() {
        return entries.values().stream().map(Holder.Reference::m_203334_).iterator();
    }
}
