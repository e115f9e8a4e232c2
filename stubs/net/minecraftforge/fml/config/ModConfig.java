// Stand-in for Forge's net.minecraftforge.fml.config.ModConfig: only its config types.
package net.minecraftforge.fml.config;

public final class ModConfig {
    private ModConfig() {}

    public enum Type {
        COMMON, CLIENT
    }
}
