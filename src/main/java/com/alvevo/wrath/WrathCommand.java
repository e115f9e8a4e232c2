/*
 * Adds the /wrath command tree when Forge fires RegisterCommandsEvent. The root carries a source
 * check at level 2. Each leaf calls a private handler that reads its arguments from the context
 * and acts on the player who ran the command. Handlers call into WrathNetwork, Mood, Link, Sermon,
 * ViciousCircle or Berserk, and report back through ok or fail, which return 1 or 0 as the command
 * result. mood, love, cast and conduct refuse players for whom WrathAuthority.isWrath is false.
 * Looking up the player throws CommandSyntaxException, and every handler declares that exception
 * so Brigadier can report it.
 */
package com.alvevo.wrath;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * `/wrath` — operator tools for testing Wrath: preview an emotion or the eyes,
 * set the mood and love, play poses, cast abilities directly and trigger
 * berserk or hallucinations.
 */
@Mod.EventBusSubscriber(modid = "reauthwrath")
public final class WrathCommand {

    private WrathCommand() { }

    /** How long a feel preview lasts, in ticks. */
    private static final int PREVIEW = 12000;

    /**
     * Used only to offer suggestions. The pose argument accepts any single word and passes it to
     * WrathNetwork.pose unchecked.
     */
    private static final String[] POSES = {"heart_to_heart", "heart_to_heart_pour",
            "let_go", "sermon", "overload_love", "overload_wrath", "overload_joy",
            "overload_fear", "overload_sorrow", "applause"};

    /**
     * Suggests each Emotion name in lower case. emotion() turns the typed word back to upper case
     * before the lookup.
     */
    private static final SuggestionProvider<CommandSourceStack> EMOTIONS = (c, b) ->
            SharedSuggestionProvider.m_82981_(Arrays.stream(Emotion.values())
                    .map(e -> e.name().toLowerCase(Locale.ROOT)), b);

    /**
     * These are only suggestions. In feel, any other word falls through to the near band.
     */
    private static final SuggestionProvider<CommandSourceStack> BANDS = (c, b) ->
            SharedSuggestionProvider.m_82967_(new String[]{"near", "mid", "far"}, b);

    private static final SuggestionProvider<CommandSourceStack> POSE_NAMES = (c, b) ->
            SharedSuggestionProvider.m_82967_(POSES, b);

    @SubscribeEvent
    public static void onRegister(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }

    private static void register(CommandDispatcher<CommandSourceStack> d) {
        // Where an optional argument is left out, a fixed default is used: feel uses the near
        // band, eyes lasts 60 seconds, and conduct passes no finale and creature 0. The vg cut
        // leaf returns 1 or 0 depending on what Link.cutAll reports.
        d.register(Commands.m_82127_("wrath")
                .requires(src -> src.m_6761_(2))
                // feel <emotion> <percent> [near|mid|far]; the band defaults to near.
                .then(Commands.m_82127_("feel")
                        .then(Commands.m_82127_("off").executes(c -> feelOff(c)))
                        .then(Commands.m_82129_("emotion", StringArgumentType.word())
                                .suggests(EMOTIONS)
                                .then(Commands.m_82129_("percent", IntegerArgumentType.integer(0, 100))
                                        .executes(c -> feel(c, "near"))
                                        .then(Commands.m_82129_("band", StringArgumentType.word())
                                                .suggests(BANDS)
                                                .executes(c -> feel(c, StringArgumentType.getString(c, "band")))))))
                .then(Commands.m_82127_("eyes")
                        .then(Commands.m_82129_("percent", IntegerArgumentType.integer(0, 100))
                                .executes(c -> eyes(c, 60))
                                .then(Commands.m_82129_("seconds", IntegerArgumentType.integer(1, 3600))
                                        .executes(c -> eyes(c, IntegerArgumentType.getInteger(c, "seconds"))))))
                .then(Commands.m_82127_("mood")
                        .then(Commands.m_82129_("emotion", StringArgumentType.word())
                                .suggests(EMOTIONS)
                                .then(Commands.m_82129_("percent",
                                                IntegerArgumentType.integer(0, 100))
                                        .executes(WrathCommand::mood))))
                .then(Commands.m_82127_("love")
                        .then(Commands.m_82129_("percent",
                                        IntegerArgumentType.integer(0, 100))
                                .executes(WrathCommand::love)))
                .then(Commands.m_82127_("pose")
                        .then(Commands.m_82127_("stop").executes(c -> pose(c, "")))
                        .then(Commands.m_82129_("name", StringArgumentType.word())
                                .suggests(POSE_NAMES)
                                .executes(c -> pose(c, StringArgumentType.getString(c, "name")))))
                .then(Commands.m_82127_("berserk").executes(WrathCommand::berserk))
                .then(Commands.m_82127_("eyestest").executes(WrathCommand::eyesTest))
                .then(Commands.m_82127_("vg").requires(src -> src.m_6761_(2))
                        .then(Commands.m_82127_("cut")
                                .then(Commands.m_82129_("target", EntityArgument.m_91449_())
                                        .executes(c -> Link.cutAll(EntityArgument.m_91452_(c, "target")) ? 1 : 0))))
                // Casts Wrath's abilities directly.
                .then(Commands.m_82127_("cast")
                        .then(Commands.m_82127_("link").executes(c -> cast(c, "link")))
                        .then(Commands.m_82127_("hostages").executes(c -> cast(c, "hostages")))
                        .then(Commands.m_82127_("circle").executes(c -> cast(c, "circle")))
                        .then(Commands.m_82127_("drop").executes(c -> cast(c, "drop")))
                        .then(Commands.m_82127_("self").executes(c -> cast(c, "self")))
                        .then(Commands.m_82127_("cut").executes(c -> cast(c, "cut"))))
                .then(Commands.m_82127_("conduct").executes(c -> conduct(c, false, 0))
                        .then(Commands.m_82127_("finale").executes(c -> conduct(c, true, 0))
                                .then(Commands.m_82129_("creature", IntegerArgumentType.integer(0))
                                        .executes(c -> conduct(c, true, IntegerArgumentType.getInteger(c, "creature"))))))
                .then(Commands.m_82127_("hallucinate")
                        .then(Commands.m_82129_("seconds", IntegerArgumentType.integer(1, 600))
                                .executes(WrathCommand::hallucinate))));
    }

    /**
     * Returns null instead of throwing for an unknown name, and each caller turns that into
     * "Unknown emotion.". For example, "wrath" or "Wrath" becomes "WRATH".
     */
    private static Emotion emotion(CommandContext<CommandSourceStack> c) {
        String name = StringArgumentType.getString(c, "emotion").toUpperCase(Locale.ROOT);
        try {
            return Emotion.valueOf(name);
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }

    private static int feel(CommandContext<CommandSourceStack> c, String band) throws CommandSyntaxException {
        ServerPlayer player = c.getSource().m_81375_();
        Emotion emotion = emotion(c);
        if (emotion == null) {
            return fail(c, "Unknown emotion.");
        }
        // Any word other than mid or far, including a typo, becomes band 0. The reply still echoes
        // the word as it was typed.
        int bandId = switch (band) {
            case "mid" -> 1;
            case "far" -> 2;
            default -> 0;
        };
        int pct = IntegerArgumentType.getInteger(c, "percent");
        // Near previews at the full percentage; mid and far are scaled down.
        float bandScale = bandId == 0 ? 1.0F : (bandId == 1 ? 0.6F : 0.3F);
        // Tone strength is the percent scaled by band. For example, 80% gives 0.8 for near, 0.48
        // for mid and 0.24 for far. Near and mid send eyes at the unscaled 0.8. Both last PREVIEW
        // ticks, which is ten minutes at the twenty ticks per second that eyes() uses.
        WrathNetwork.previewTone(player, emotion, bandId, (pct / 100.0F) * bandScale, PREVIEW);
        // The far band leaves the eyes closed.
        WrathNetwork.eyes(player, bandId == 2 ? 0.0F : pct / 100.0F, PREVIEW);
        return ok(c, "Feeling " + emotion.name().toLowerCase(Locale.ROOT) + " at "
                + pct + "% (" + band + "). /wrath feel off to stop.");
    }

    private static int feelOff(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerPlayer player = c.getSource().m_81375_();
        // Stops the preview by sending the same two messages as feel, with zero strength and zero
        // duration.
        WrathNetwork.previewTone(player, Emotion.LOVE, 0, 0.0F, 0);
        WrathNetwork.eyes(player, 0.0F, 0);
        return ok(c, "Feeling nothing.");
    }

    private static int eyes(CommandContext<CommandSourceStack> c, int seconds) throws CommandSyntaxException {
        ServerPlayer player = c.getSource().m_81375_();
        int pct = IntegerArgumentType.getInteger(c, "percent");
        // Converts seconds to ticks at 20 per tick-second. For example, the default 60 seconds
        // becomes 1200 ticks.
        WrathNetwork.eyes(player, pct / 100.0F, seconds * 20);
        return ok(c, "Eyes at " + pct + "% for " + seconds + "s (F5 to see them).");
    }

    private static int mood(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerPlayer player = c.getSource().m_81375_();
        if (!WrathAuthority.isWrath(player)) {
            return fail(c, "You do not carry Wrath (/rezero core give first).");
        }
        Emotion emotion = emotion(c);
        if (emotion == null) {
            return fail(c, "Unknown emotion.");
        }
        // Writes straight into the player's MoodState. Intensity is stored as the raw percent from
        // 0 to 100, while love below is scaled to LOVE_MAX.
        MoodState mood = Mood.of(player);
        mood.selected = emotion;
        mood.intensity = IntegerArgumentType.getInteger(c, "percent");
        return ok(c, "Mood: " + emotion.name().toLowerCase(Locale.ROOT) + " " + Math.round(mood.intensity) + "%.");
    }

    private static int love(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerPlayer player = c.getSource().m_81375_();
        if (!WrathAuthority.isWrath(player)) {
            return fail(c, "You do not carry Wrath (/rezero core give first).");
        }
        int pct = IntegerArgumentType.getInteger(c, "percent");
        // Maps a percent onto the love scale, so 50 sets love to half of MoodState.LOVE_MAX.
        Mood.of(player).love = pct / 100f * MoodState.LOVE_MAX;
        return ok(c, "Love: " + pct + "%.");
    }

    private static int pose(CommandContext<CommandSourceStack> c, String name) throws CommandSyntaxException {
        WrathNetwork.pose(c.getSource().m_81375_(), name);
        // The stop branch passes an empty name, which is both what WrathNetwork.pose receives and
        // how the reply chooses "Pose stopped.".
        return ok(c, name.isEmpty() ? "Pose stopped." : "Pose: " + name);
    }

    private static int cast(CommandContext<CommandSourceStack> c, String what) throws CommandSyntaxException {
        ServerPlayer player = c.getSource().m_81375_();
        if (!WrathAuthority.isWrath(player)) {
            return fail(c, "You do not carry Wrath (/rezero core give first).");
        }
        // Only the literals in the tree reach this switch, so the default branch is taken only for
        // "circle". link and hostages differ only in the flag passed to Link.cast. self, drop and
        // circle fail when their call returns false.
        switch (what) {
            case "link" -> Link.cast(player, false);
            case "hostages" -> Link.cast(player, true);
            case "cut" -> Sermon.cut(player);
            case "self" -> {
                if (!Link.ostaggio(player)) {
                    return fail(c, "No link to step into: cast link first.");
                }
            }
            case "drop" -> {
                if (!Link.letGoAimed(player)) {
                    return fail(c, "Look at somebody in your link.");
                }
            }
            default -> {
                if (!ViciousCircle.cast(player)) {
                    return fail(c, "No link to spread: cast link first.");
                }
            }
        }
        return ok(c, "Cast " + what + ".");
    }

    private static int conduct(CommandContext<CommandSourceStack> c, boolean finale, int creature)
            throws CommandSyntaxException {
        ServerPlayer player = c.getSource().m_81375_();
        if (!WrathAuthority.isWrath(player)) {
            return fail(c, "You do not carry Wrath (/rezero core give first).");
        }
        // Sermon.test returns null on success or a message explaining the refusal. That message is
        // sent as the error text and the command returns 0.
        Component why = Sermon.test(player, finale, creature);
        if (why != null) {
            c.getSource().m_81352_(why);
            return 0;
        }
        return ok(c, finale ? "Conduct: the finale, creature " + creature + "." : "Conduct.");
    }

    private static int eyesTest(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerPlayer player = c.getSource().m_81375_();
        List<WrathNetwork.Mark> all = new ArrayList<>();
        // Collects living entities in the player's bounding box grown by 16 on each side,
        // excluding the player. Each one is marked with the WRATH emotion at full strength.
        for (LivingEntity e : player.m_9236_().m_6443_(LivingEntity.class,
                player.m_20191_().m_82400_(16.0), e -> e != player)) {
            all.add(new WrathNetwork.Mark(e.m_19879_(), Emotion.WRATH.ordinal(), 1.0F));
        }
        // 200 ticks is the ten seconds the reply states, and the radius matches the 16-block
        // search above.
        WrathNetwork.eyesAround(player, all, 200, 16.0);
        return ok(c, "Red eyes on " + all.size() + " for 10s.");
    }

    private static int berserk(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        Berserk.start(c.getSource().m_81375_());
        return ok(c, "Berserk: three seconds of warning, then it takes you.");
    }

    private static int hallucinate(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        int seconds = IntegerArgumentType.getInteger(c, "seconds");
        // The 1 to 600 second argument becomes 20 to 12000 ticks.
        WrathNetwork.hallucinate(c.getSource().m_81375_(), seconds * 20);
        return ok(c, "Hallucinating for " + seconds + "s.");
    }

    private static int ok(CommandContext<CommandSourceStack> c, String text) {
        // Sends the text as success feedback and returns 1, the value Brigadier gets back for a
        // successful run.
        c.getSource().m_288197_(() -> Component.m_237113_(text), false);
        return 1;
    }

    private static int fail(CommandContext<CommandSourceStack> c, String text) {
        // Sends the text as an error and returns 0, so the command counts as not done.
        c.getSource().m_81352_(Component.m_237113_(text));
        return 0;
    }
}
