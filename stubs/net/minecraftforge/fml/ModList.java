// Stand-in for Forge's net.minecraftforge.fml.ModList: which mods are loaded. The host names them.
package net.minecraftforge.fml;

import java.util.Set;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private volatile Set<String> loaded = Set.of();

    private ModList() {}

    public static ModList get() {
        return INSTANCE;
    }

    /** Host-facing: the ids of the mods present; every other id is absent. */
    public static void setLoaded(String... modIds) {
        INSTANCE.loaded = Set.of(modIds);
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }
}
