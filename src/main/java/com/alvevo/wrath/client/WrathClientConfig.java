/*
 * Builds a Forge client config spec with two boolean options, both false by default. get reads
 * either option and falls back to its default when reading throws IllegalStateException.
 */
package com.alvevo.wrath.client;

import net.minecraftforge.common.ForgeConfigSpec;

/** The Wrath client config. */
public final class WrathClientConfig {

    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.BooleanValue STRINGS_FIRST_PERSON;
    public static final ForgeConfigSpec.BooleanValue STRINGS_FROM_FEET;

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        STRINGS_FIRST_PERSON = b
                .comment("Sirius's strings also in first person (they start just under the view, or at the feet).")
                .define("stringsFirstPerson", false);
        STRINGS_FROM_FEET = b
                .comment("Sirius's strings start at her feet instead of her chest.")
                .define("stringsFromFeet", false);
        // The spec is built only after both values are defined, so it contains both.
        SPEC = b.build();
    }

    private WrathClientConfig() {
    }

    /** Reads a value, falling back to its default while the config isn't loaded yet. */
    static boolean get(ForgeConfigSpec.BooleanValue value) {
        // Catching the exception lets rendering code call get safely before the config has loaded.
        try {
            return value.get();
        } catch (IllegalStateException notLoadedYet) {
            return value.getDefault();
        }
    }
}
