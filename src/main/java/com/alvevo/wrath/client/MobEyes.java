/*
 * Looks up eye pixel positions for vanilla entity textures. EYES maps a path below
 * textures/entity/ to an array of two-number pixel coordinates, and related textures share one
 * array, such as the three zombie textures sharing ZOMBIE. of() accepts only the minecraft
 * namespace with that prefix, strips the prefix and looks the rest up, returning null for anything
 * else.
 */
package com.alvevo.wrath.client;

import static java.util.Map.entry;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * Where the eyes sit on each vanilla mob, in texture pixels, keyed by the texture path under
 * textures/entity/.
 */
final class MobEyes {

    private MobEyes() {
    }

    /**
     * Each inner pair is one pixel coordinate; every key that names an array shares it, so
     * changing an entry changes it for all those textures.
     */
    private static final int[][] ZOMBIE = {{9, 12}, {10, 12}, {13, 12}, {14, 12}};
    private static final int[][] SKELETON = {{9, 12}, {10, 12}, {13, 12}, {14, 12}};
    private static final int[][] VILLAGER = {{10, 14}, {13, 14}};
    private static final int[][] ILLAGER = {{10, 14}, {13, 14}};
    private static final int[][] CREEPER = {{9, 10}, {10, 10}, {9, 11}, {10, 11}, {13, 10}, {14, 10}, {13, 11}, {14, 11}};
    private static final int[][] PIG = {{8, 11}, {15, 11}};
    private static final int[][] COW = {{6, 9}, {13, 9}};
    private static final int[][] SHEEP = {{8, 10}, {13, 10}};
    private static final int[][] CHICKEN = {{3, 4}, {6, 4}};
    private static final int[][] WOLF = {{5, 6}, {8, 6}};
    private static final int[][] GOLEM = {{9, 13}, {10, 13}, {9, 14}, {13, 13}, {14, 13}, {14, 14}};
    private static final int[][] PIGLIN = {{10, 11}, {15, 11}};

    /**
     * Map.ofEntries builds an unmodifiable map and throws at class load on a duplicate key, so
     * each texture path may appear only once.
     */
    static final Map<String, int[][]> EYES = Map.ofEntries(
            entry("zombie/zombie.png", ZOMBIE),
            entry("zombie/husk.png", ZOMBIE),
            entry("zombie/drowned.png", ZOMBIE),
            entry("skeleton/skeleton.png", SKELETON),
            entry("skeleton/stray.png", SKELETON),
            entry("skeleton/wither_skeleton.png", SKELETON),
            entry("villager/villager.png", VILLAGER),
            entry("zombie_villager/zombie_villager.png", VILLAGER),
            entry("wandering_trader.png", VILLAGER),
            entry("witch.png", VILLAGER),
            entry("illager/pillager.png", ILLAGER),
            entry("illager/vindicator.png", ILLAGER),
            entry("illager/evoker.png", ILLAGER),
            entry("illager/illusioner.png", ILLAGER),
            entry("creeper/creeper.png", CREEPER),
            entry("pig/pig.png", PIG),
            entry("cow/cow.png", COW),
            entry("cow/red_mooshroom.png", COW),
            entry("cow/brown_mooshroom.png", COW),
            entry("sheep/sheep.png", SHEEP),
            entry("chicken.png", CHICKEN),
            entry("wolf/wolf.png", WOLF),
            entry("wolf/wolf_tame.png", WOLF),
            entry("wolf/wolf_angry.png", WOLF),
            entry("iron_golem/iron_golem.png", GOLEM),
            entry("piglin/piglin.png", PIGLIN),
            entry("piglin/zombified_piglin.png", PIGLIN),
            entry("piglin/piglin_brute.png", PIGLIN)
    );

    // eye pixels for a vanilla entity texture, or null when it isn't one of the known ones
    static int[][] of(ResourceLocation texture) {
        // A texture from any other namespace gets null even if its path matches a key.
        if (!"minecraft".equals(texture.m_135827_())) {
            return null;
        }
        String path = texture.m_135815_();
        String prefix = "textures/entity/";
        // For minecraft:textures/entity/pig/pig.png the prefix is stripped to pig/pig.png, which
        // yields PIG; a path without the prefix, or one not listed, gives null.
        return path.startsWith(prefix) ? EYES.get(path.substring(prefix.length())) : null;
    }
}
