/*
 * Declares the mod's Forge config for the wrath moves. A static initializer pushes one named
 * section at a time onto a single builder and defines each value with a default and an allowed
 * range. It then builds SPEC from everything defined and registers each move's switch with
 * Abilities so the ability system can ask whether a move is on. The fields are handles rather than
 * values: other code calls get() on them, or f for doubles, once Forge has loaded the file this
 * spec describes.
 */
package com.alvevo.wrath;

import com.alvevo.authcore.Abilities;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Only static members and a private constructor, so there are no instances and all state lives in
 * the shared config handles.
 */
public final class WrathTuning {

    /**
     * Built last in the static block, after every define, so it contains each key below. Forge
     * only fills these handles once SPEC is registered and the file is loaded.
     */
    public static final ForgeConfigSpec SPEC;
    private WrathTuning() {}

    /**
     * Defined through move, so every switch defaults to on.
     */
    public static final ForgeConfigSpec.BooleanValue MOVE_POLARIZE;
    public static final ForgeConfigSpec.BooleanValue MOVE_BECOME_ONE;
    public static final ForgeConfigSpec.BooleanValue MOVE_HEART_TO_HEART;
    public static final ForgeConfigSpec.BooleanValue MOVE_VICIOUS_CIRCLE;
    public static final ForgeConfigSpec.BooleanValue MOVE_SERMON;

    /**
     * All four are defined through ticks, which allows 0 to 72000 ticks, that is up to one hour at
     * twenty ticks a second.
     */
    public static final ForgeConfigSpec.IntValue CD_BECOME_ONE;
    public static final ForgeConfigSpec.IntValue CD_HEART_TO_HEART;
    public static final ForgeConfigSpec.IntValue CD_VICIOUS_CIRCLE;
    public static final ForgeConfigSpec.IntValue CD_SERMON;

    /**
     * Time settings for the two columns and the love reserve; minutes and seconds are kept as
     * doubles so fractions such as 0.05 minutes (three seconds) are allowed.
     */
    public static final ForgeConfigSpec.DoubleValue LOVE_REFILL_MINUTES;
    public static final ForgeConfigSpec.DoubleValue POUR_SECONDS;
    public static final ForgeConfigSpec.DoubleValue DRAIN_SECONDS;

    /**
     * Each range is checked on its own, so nothing here requires the full radius to be larger than
     * the empty one.
     */
    public static final ForgeConfigSpec.DoubleValue RADIUS_EMPTY;
    public static final ForgeConfigSpec.DoubleValue RADIUS_FULL;
    public static final ForgeConfigSpec.DoubleValue LINK_AROUND;
    public static final ForgeConfigSpec.DoubleValue LINK_BREAK;
    /**
     * Switch and cap are separate: with chunkload on and chunkloadMax at 0, the cap allows no
     * chunks.
     */
    public static final ForgeConfigSpec.BooleanValue CHUNKLOAD;
    public static final ForgeConfigSpec.IntValue CHUNKLOAD_MAX;

    public static final ForgeConfigSpec.DoubleValue CIRCLE_REACH_EMPTY;
    public static final ForgeConfigSpec.DoubleValue CIRCLE_REACH_FULL;
    public static final ForgeConfigSpec.IntValue CIRCLE_TICKS;
    public static final ForgeConfigSpec.IntValue CIRCLE_MAX;

    /**
     * Hold, stun and berserk lengths are in ticks, like the cooldowns.
     */
    public static final ForgeConfigSpec.IntValue HOLD_MAX;
    public static final ForgeConfigSpec.IntValue STUN_MIN;
    public static final ForgeConfigSpec.IntValue STUN_EXTRA;
    public static final ForgeConfigSpec.IntValue ESCAPE_JUMPS;

    public static final ForgeConfigSpec.DoubleValue SERMON_BOOST_MINUTES;
    public static final ForgeConfigSpec.DoubleValue SERMON_REFILL_SECONDS;
    public static final ForgeConfigSpec.DoubleValue SERMON_REFILL_FRACTION;

    /**
     * As with the radii, minTicks and maxTicks are bounded independently, so min may be set above
     * max.
     */
    public static final ForgeConfigSpec.BooleanValue BERSERK;
    public static final ForgeConfigSpec.IntValue BERSERK_MIN;
    public static final ForgeConfigSpec.IntValue BERSERK_MAX;
    public static final ForgeConfigSpec.DoubleValue BERSERK_SIGHT;

    /**
     * Kill counts are per point and start at 1, while point awards start at 0, so a victim type
     * can be made worth nothing but a kill count can never be zero.
     */
    public static final ForgeConfigSpec.IntValue KILLS_HOSTILE;
    public static final ForgeConfigSpec.IntValue KILLS_PASSIVE;
    public static final ForgeConfigSpec.IntValue POINTS_VILLAGER;
    public static final ForgeConfigSpec.IntValue POINTS_PET;
    public static final ForgeConfigSpec.IntValue POINTS_PLAYER;
    public static final ForgeConfigSpec.IntValue POINTS_UNPROVOKED;

    public static final ForgeConfigSpec.DoubleValue OWN_FEELING;

    /**
     * The theme settings are read on the client side, as the section comments state.
     */
    public static final ForgeConfigSpec.BooleanValue THEME;
    public static final ForgeConfigSpec.IntValue THEME_CROWD;
    public static final ForgeConfigSpec.DoubleValue THEME_RANGE;
    public static final ForgeConfigSpec.DoubleValue THEME_FADE_IN;
    public static final ForgeConfigSpec.DoubleValue THEME_FADE_OUT;

    static {
        // One builder for the whole file; every push below is closed by a pop before the next
        // push, otherwise later keys would nest inside the previous section.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        // A builder comment attaches to the next push or define, which is why each comment call is
        // chained directly before its push or define.
        b.comment("Turn single moves off. A bar move that is off stays on the bar but does nothing.").push("moves");
        MOVE_POLARIZE = move(b, "polarize", "Key (Z): tap for the first column's next emotion, hold to pour love into it.");
        MOVE_BECOME_ONE = move(b, "become_one", "Ensemble (C): link the one you look at, those around them and whoever is watching you.");
        MOVE_HEART_TO_HEART = move(b, "heart_to_heart", "Solo (V): lift someone and pour your emotion into them. Hold: cut every connection.");
        MOVE_VICIOUS_CIRCLE = move(b, "vicious_circle", "Canon: the link spreads to whoever is near a linked one.");
        MOVE_SERMON = move(b, "sermon", "Conduct (N): tap to preach. Hold while preaching: pick the creature of the finale.");
        b.pop();

        b.comment(
                "How long each move waits, in ticks. Twenty ticks are one second.",
                "The global multiplier is in reauthcore-common.toml."
        ).push("cooldowns");
        // Defaults in seconds: Ensemble 6, Solo 20, Canon 45, Conduct 240 (four minutes).
        CD_BECOME_ONE = ticks(b, "becomeOne", "Ensemble.", 120);
        CD_HEART_TO_HEART = ticks(b, "heartToHeart", "Solo, when the hold ends.", 400);
        CD_VICIOUS_CIRCLE = ticks(b, "viciousCircle", "Canon.", 900);
        CD_SERMON = ticks(b, "sermon", "Conduct, from the end of the sermon.", 4800);
        b.pop();

        b.comment("The Mood: the two columns (what the others feel) and the love reserve that fills them.").push("mood");
        // A default of 3.0 means an empty reserve takes 3600 ticks to refill; the 0.05 floor keeps
        // the time above zero.
        LOVE_REFILL_MINUTES = b.comment("Minutes for the love reserve to refill from empty.").defineInRange("loveRefillMinutes", 3.0, 0.05, 1440.0);
        POUR_SECONDS = b.comment("Seconds of holding Key or Harmony to pour a whole column (if there is love enough).").defineInRange("pourSeconds", 5.0, 0.05, 600.0);
        DRAIN_SECONDS = b.comment("Seconds for a full column to drain on its own when nothing feeds it.").defineInRange("drainSeconds", 100.0, 1.0, 36000.0);
        b.pop();

        b.comment("How far the Authority reaches: who Ensemble can take. It grows with the column.").push("reach");
        RADIUS_EMPTY = b.comment("Blocks, with an empty column.").defineInRange("empty", 40.0, 1.0, 1000.0);
        RADIUS_FULL = b.comment("Blocks, with a full column (a city).").defineInRange("full", 300.0, 1.0, 1000.0);
        b.pop();

        b.comment("Ensemble's link. It has no time limit.").push("link");
        LINK_AROUND = b.comment("Blocks around the target: whoever is this close is linked with them.").defineInRange("around", 10.0, 0.0, 64.0);
        // The floor of 16 blocks keeps the break distance from being set to zero or near it.
        LINK_BREAK = b.comment("A linked one this far from Sirius (blocks) drops out of the link by itself.").defineInRange("breakDistance", 1200.0, 16.0, 100000.0);
        CHUNKLOAD = b.comment("Keep the chunks of every linked one loaded, wherever they are.").define("chunkload", true);
        CHUNKLOAD_MAX = b.comment("The most chunks one Sirius keeps loaded.").defineInRange("chunkloadMax", 256, 0, 4096);
        b.pop();

        b.comment("Canon: every linked one passes the link on to whoever is near them.").push("viciousCircle");
        CIRCLE_REACH_EMPTY = b.comment("Blocks each linked one passes it on, with an empty column.").defineInRange("reachEmpty", 9.0, 0.0, 64.0);
        CIRCLE_REACH_FULL = b.comment("Blocks each linked one passes it on, with a full column.").defineInRange("reachFull", 20.0, 0.0, 64.0);
        // The default 160 ticks keeps Canon catching newcomers for eight seconds after its first
        // spread.
        CIRCLE_TICKS = b.comment("Ticks it keeps catching whoever walks in after the first spread.").defineInRange("lastsTicks", 160, 0, 72000);
        CIRCLE_MAX = b.comment("The most it can catch in one cast.").defineInRange("max", 128, 1, 4096);
        b.pop();

        b.comment("Solo: the grab.").push("heartToHeart");
        // Default 200 ticks is ten seconds of hold. Stun defaults are 40 ticks (two seconds) at
        // the weakest emotion plus 60 ticks (three seconds) more at a full column.
        HOLD_MAX = b.comment("Ticks one can be held up before being let go by itself.").defineInRange("maxHoldTicks", 200, 1, 72000);
        STUN_MIN = b.comment("Ticks of stun after a pour, at the weakest emotion.").defineInRange("stunMinTicks", 40, 0, 72000);
        STUN_EXTRA = b.comment("Ticks added to the stun at a full column.").defineInRange("stunExtraTicks", 60, 0, 72000);
        ESCAPE_JUMPS = b.comment("Jumps the one held needs to break free.").defineInRange("escapeJumps", 8, 1, 1000);
        b.pop();

        b.comment("Conduct: the sermon (tap N).").push("sermon");
        SERMON_BOOST_MINUTES = b.comment("Minutes a finished sermon brings everyone one band closer.").defineInRange("boostMinutes", 3.0, 0.0, 1440.0);
        SERMON_REFILL_SECONDS = b.comment("Seconds of fast love refill after a finished sermon.").defineInRange("refillSeconds", 10.0, 0.0, 600.0);
        // Fraction of the bar, so 0.5 over the default ten seconds returns half the love bar.
        SERMON_REFILL_FRACTION = b.comment("Fraction of the love bar given back over those seconds.").defineInRange("refillFraction", 0.5, 0.0, 1.0);
        b.pop();

        b.comment("Sirius's madness: the berserk. The core's generic madness is separate.").push("berserk");
        BERSERK = b.comment("If false, the berserk never happens.").define("enabled", true);
        // Defaults give a berserk of eight to fifteen seconds.
        BERSERK_MIN = b.comment("Shortest berserk, in ticks.").defineInRange("minTicks", 160, 1, 72000);
        BERSERK_MAX = b.comment("Longest berserk, in ticks.").defineInRange("maxTicks", 300, 1, 72000);
        BERSERK_SIGHT = b.comment("Blocks within which she goes for anyone.").defineInRange("sight", 16.0, 1.0, 128.0);
        b.pop();

        b.comment("Affinity: only kills by your own hand count, and slowly.").push("affinity");
        KILLS_HOSTILE = b.comment("Hostile mobs killed for one point.").defineInRange("hostileKillsPerPoint", 15, 1, 100000);
        KILLS_PASSIVE = b.comment("Animals killed for one point.").defineInRange("animalKillsPerPoint", 6, 1, 100000);
        POINTS_VILLAGER = b.comment("Points for a villager.").defineInRange("villager", 2, 0, 100);
        POINTS_PET = b.comment("Points for somebody else's pet.").defineInRange("pet", 2, 0, 100);
        POINTS_PLAYER = b.comment("Points for a player who came at you first.").defineInRange("player", 3, 0, 100);
        POINTS_UNPROVOKED = b.comment("Points for a player who was not fighting you.").defineInRange("unprovokedPlayer", 5, 0, 100);
        b.pop();

        b.comment("Client only: what Sirius herself sees and hears of her own emotions.").push("sirius");
        // Range 0 to 1; the default 0.35 applies about a third of the column's strength to Sirius
        // herself.
        OWN_FEELING = b.comment(
                "How strongly Sirius feels her own column, 0 to 1. Her victims always feel it 1:1",
                "(times the distance band). Below 1 it colours her world without blinding her.").defineInRange("ownFeeling", 0.35, 0.0, 1.0);
        b.pop();

        b.comment("Client only: Sirius's theme.").push("theme");
        THEME = b.comment("Play the theme when enough of your connections are near.").define("enabled", true);
        // Range starts at 0.
        THEME_CROWD = b.comment("It plays with MORE than this many connections near.").defineInRange("crowd", 10, 0, 1000);
        THEME_RANGE = b.comment("Blocks that count as near.").defineInRange("range", 48.0, 1.0, 1000.0);
        THEME_FADE_IN = b.comment("Seconds of fade in.").defineInRange("fadeInSeconds", 3.0, 0.05, 120.0);
        THEME_FADE_OUT = b.comment("Seconds of fade out, before Minecraft's music comes back.").defineInRange("fadeOutSeconds", 10.0, 0.05, 120.0);
        b.pop();

        // Anything defined on the builder after this call would not be part of SPEC.
        SPEC = b.build();

        // Each move's own on/off switch.
        gate("polarize", MOVE_POLARIZE);
        // Each gate uses the same snake_case key that move gave the switch, so ability ids and
        // config keys match one to one.
        gate("become_one", MOVE_BECOME_ONE);
        gate("heart_to_heart", MOVE_HEART_TO_HEART);
        gate("vicious_circle", MOVE_VICIOUS_CIRCLE);
        gate("sermon", MOVE_SERMON);
    }

    /**
     * Attaches the description and defines a boolean that defaults to true; it returns the handle,
     * not its value, so the fields stay live after reloads.
     */
    private static ForgeConfigSpec.BooleanValue move(ForgeConfigSpec.Builder b, String key, String comment) {
        return b.comment(comment).define(key, true);
    }

    /**
     * Shared by all cooldowns so they get the same 0 to 72000 range; only the default differs per
     * move.
     */
    private static ForgeConfigSpec.IntValue ticks(ForgeConfigSpec.Builder b, String key, String comment, int def) {
        return b.comment(comment).defineInRange(key, def, 0, 72000);
    }

    /**
     * Ability ids live under the reauthwrath namespace. The toggle is passed as a method
     * reference, so each query reads the switch's current value rather than one copied at
     * registration.
     */
    private static void gate(String ability, ForgeConfigSpec.BooleanValue toggle) {
        Abilities.registerToggle(new ResourceLocation("reauthwrath", ability), toggle::get);
    }

    /**
     * Reads the double and narrows it to float, e.g. a loveRefillMinutes of 3.0 becomes 3.0f; this
     * only works once Forge has loaded the config.
     */
    public static float f(ForgeConfigSpec.DoubleValue v) {
        return v.get().floatValue();
    }
}
