// Stand-in for Minecraft's net.minecraft.world.level.GameRules: the server's rules as a plain map of name to value.
package net.minecraft.world.level;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class GameRules {
    public static final String RULE_DAYLIGHT = "doDaylightCycle";
    public static final String RULE_SENDCOMMANDFEEDBACK = "sendCommandFeedback";

    private static final Map<String, String> DEFAULTS = new LinkedHashMap<>();
    private final Map<String, String> values = new LinkedHashMap<>(DEFAULTS);

    static {
        for (String b : new String[]{RULE_DAYLIGHT, "doWeatherCycle", "doMobSpawning", "mobGriefing",
                "naturalRegeneration", RULE_SENDCOMMANDFEEDBACK, "showDeathMessages", "doFireTick", "doMobLoot",
                "fallDamage", "fireDamage", "drowningDamage", "announceAdvancements", "commandBlockOutput"}) {
            DEFAULTS.put(b, "true");
        }
        for (String b : new String[]{"keepInventory", "doImmediateRespawn", "doInsomnia", "disableRaids"}) {
            DEFAULTS.put(b, "false");
        }
        DEFAULTS.put("randomTickSpeed", "3");
        DEFAULTS.put("spawnRadius", "10");
        DEFAULTS.put("maxEntityCramming", "24");
        DEFAULTS.put("playersSleepingPercentage", "100");
    }

    public static Set<String> names() {
        return DEFAULTS.keySet();
    }

    public static boolean isBoolean(String name) {
        String d = DEFAULTS.get(name);
        return "true".equals(d) || "false".equals(d);
    }

    /** The value as text, or null for an unknown rule. */
    public String get(String name) {
        return values.get(name);
    }

    public boolean getBoolean(String name) {
        return "true".equals(values.get(name));
    }

    /** Sets a known rule; throws IllegalArgumentException for an unknown rule or a value of the wrong kind. */
    public void set(String name, String value) {
        if (!DEFAULTS.containsKey(name)) throw new IllegalArgumentException("Unknown game rule " + name);
        if (isBoolean(name) ? !value.equals("true") && !value.equals("false") : !value.matches("-?\\d+")) {
            throw new IllegalArgumentException((isBoolean(name) ? "Expected bool" : "Expected integer") + ", found " + value);
        }
        values.put(name, value);
    }
}
