// Stand-in for Minecraft's vanilla commands (net.minecraft.server.commands: summon, kill, teleport, damage, time, weather, gamerule).
package net.minecraft.commands;

import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.coordinates.RotationArgument;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.commands.arguments.coordinates.WorldCoordinates;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.RelativeMovement;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.phys.Vec3;

final class VanillaCommands {
    private static final Set<RelativeMovement> KEEP_ROTATION = EnumSet.of(RelativeMovement.Y_ROT, RelativeMovement.X_ROT);

    private VanillaCommands() {
    }

    private static final ArgumentType<EntityType<?>> ENTITY_TYPE = r -> {
        int start = r.getCursor();
        while (r.canRead() && (StringReader.isAllowedInUnquotedString(r.peek()) || r.peek() == ':' || r.peek() == '/')) {
            r.skip();
        }
        String id = r.getString().substring(start, r.getCursor());
        EntityType<?> type = EntityType.byString(id).orElse(null);
        if (type == null) {
            r.setCursor(start);
            throw CommandSyntaxException.at("Can't find element '" + (id.contains(":") ? id : "minecraft:" + id)
                    + "' of type 'minecraft:entity_type'", r);
        }
        return type;
    };

    private static final ArgumentType<CompoundTag> NBT = TagParser::readStruct;
    private static final ArgumentType<Boolean> BOOL = StringReader::readBoolean;

    /** A tick count: a number with an optional unit d (day, 24000), s (second, 20) or t (tick). */
    private static final ArgumentType<Integer> TIME = r -> {
        float v = r.readFloat();
        int unit = 1;
        if (r.canRead() && "dst".indexOf(r.peek()) >= 0) {
            char u = r.read();
            unit = u == 'd' ? 24000 : u == 's' ? 20 : 1;
        }
        int ticks = Math.round(v * unit);
        if (ticks < 0) throw CommandSyntaxException.at("Tick count must be non-negative", r);
        return ticks;
    };

    private static LiteralArgumentBuilder<CommandSourceStack> op(String name) {
        return Commands.m_82127_(name).requires(s -> s.m_6761_(2));
    }

    private static int ok(CommandContext<CommandSourceStack> c, String text) {
        c.getSource().m_288197_(() -> Component.m_237113_(text), true);
        return 1;
    }

    private static String name(Entity e) {
        return e.m_5446_().getString();
    }

    static void register(CommandDispatcher<CommandSourceStack> d) {
        d.register(op("summon").then(Commands.m_82129_("entity", ENTITY_TYPE)
                .executes(c -> summon(c, c.getSource().getPosition(), new CompoundTag()))
                .then(Commands.m_82129_("pos", Vec3Argument.vec3())
                        .executes(c -> summon(c, Vec3Argument.getVec3(c, "pos"), new CompoundTag()))
                        .then(Commands.m_82129_("nbt", NBT)
                                .executes(c -> summon(c, Vec3Argument.getVec3(c, "pos"), c.getArgument("nbt", CompoundTag.class)))))));

        d.register(op("kill").executes(c -> kill(c, List.of(self(c))))
                .then(Commands.m_82129_("targets", EntityArgument.entities())
                        .executes(c -> kill(c, EntityArgument.getEntities(c, "targets")))));

        // Only the location, destination, and targets with location, rotation or destination forms
        // exist. Minecraft's facing forms are absent.
        for (String name : new String[]{"teleport", "tp"}) {
            d.register(op(name)
                    .then(Commands.m_82129_("location", Vec3Argument.vec3())
                            .executes(c -> teleport(c, List.of(self(c)), Vec3Argument.getVec3(c, "location"), null)))
                    .then(Commands.m_82129_("destination", EntityArgument.m_91449_())
                            .executes(c -> teleportTo(c, List.of(self(c)), EntityArgument.m_91452_(c, "destination"))))
                    .then(Commands.m_82129_("targets", EntityArgument.entities())
                            .then(Commands.m_82129_("location", Vec3Argument.vec3())
                                    .executes(c -> teleport(c, EntityArgument.getEntities(c, "targets"),
                                            Vec3Argument.getVec3(c, "location"), null))
                                    .then(Commands.m_82129_("rotation", RotationArgument.rotation())
                                            .executes(c -> teleport(c, EntityArgument.getEntities(c, "targets"),
                                                    Vec3Argument.getVec3(c, "location"), RotationArgument.getRotation(c, "rotation")))))
                            .then(Commands.m_82129_("destination", EntityArgument.m_91449_())
                                    .executes(c -> teleportTo(c, EntityArgument.getEntities(c, "targets"),
                                            EntityArgument.m_91452_(c, "destination"))))));
        }

        // Only target and amount are accepted, so damage is always generic. Minecraft also takes
        // an optional damage type, a position and a causing entity.
        d.register(op("damage").then(Commands.m_82129_("target", EntityArgument.m_91449_())
                .then(Commands.m_82129_("amount", FloatArgumentType.floatArg(0.0F)).executes(VanillaCommands::damage))));

        LiteralArgumentBuilder<CommandSourceStack> set = Commands.m_82127_("set");
        for (String[] t : new String[][]{{"day", "1000"}, {"noon", "6000"}, {"night", "13000"}, {"midnight", "18000"}}) {
            set.then(Commands.m_82127_(t[0]).executes(c -> setTime(c, Integer.parseInt(t[1]))));
        }
        d.register(op("time")
                .then(set.then(Commands.m_82129_("time", TIME).executes(c -> setTime(c, c.getArgument("time", Integer.class)))))
                .then(Commands.m_82127_("add").then(Commands.m_82129_("time", TIME).executes(c -> addTime(c, c.getArgument("time", Integer.class)))))
                .then(Commands.m_82127_("query")
                        .then(Commands.m_82127_("daytime").executes(c -> query(c, level(c).getDayTime() % 24000L)))
                        .then(Commands.m_82127_("gametime").executes(c -> query(c, level(c).m_46467_() % Integer.MAX_VALUE)))
                        .then(Commands.m_82127_("day").executes(c -> query(c, level(c).getDayTime() / 24000L % Integer.MAX_VALUE)))));

        LiteralArgumentBuilder<CommandSourceStack> weather = op("weather");
        for (String kind : new String[]{"clear", "rain", "thunder"}) {
            weather.then(Commands.m_82127_(kind).executes(c -> weather(c, kind, -1))
                    .then(Commands.m_82129_("duration", TIME).executes(c -> weather(c, kind, c.getArgument("duration", Integer.class)))));
        }
        d.register(weather);

        LiteralArgumentBuilder<CommandSourceStack> gamerule = op("gamerule");
        for (String rule : GameRules.names()) {
            ArgumentType<?> valueType = GameRules.isBoolean(rule) ? BOOL : IntegerArgumentType.integer();
            // Querying and setting both return 1. Minecraft returns the rule's value instead, with
            // 1 or 0 for a boolean rule.
            gamerule.then(Commands.m_82127_(rule)
                    .executes(c -> ok(c, "Gamerule " + rule + " is currently set to: " + rules(c).get(rule)))
                    .then(Commands.m_82129_("value", valueType)
                            .executes(c -> {
                                String value = String.valueOf(c.getArgument("value", Object.class));
                                rules(c).set(rule, value);
                                return ok(c, "Gamerule " + rule + " is now set to: " + value);
                            })));
        }
        d.register(gamerule);
    }

    private static Entity self(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        Entity e = c.getSource().getEntity();
        if (e == null) throw new CommandSyntaxException(new LiteralMessage("An entity is required to run this command here"));
        return e;
    }

    private static ServerLevel level(CommandContext<CommandSourceStack> c) {
        return c.getSource().getLevel();
    }

    private static GameRules rules(CommandContext<CommandSourceStack> c) {
        return level(c).getGameRules();
    }

    private static int summon(CommandContext<CommandSourceStack> c, Vec3 pos, CompoundTag tag) {
        // Unlike Minecraft, the entity is created directly from its type. The position is not
        // checked against spawnable bounds, passengers in the tag are not spawned and mobs are not
        // given their spawn setup.
        EntityType<?> type = c.getArgument("entity", EntityType.class);
        ServerLevel level = level(c);
        Entity e = type.m_20615_(level);
        if (e == null) {
            c.getSource().m_81352_(Component.m_237113_("Unable to summon entity"));
            return 0;
        }
        e.load(tag);
        e.moveTo(pos.f_82479_, pos.f_82480_, pos.f_82481_, e.m_146908_(), e.m_146909_());
        e.m_5616_(e.m_146908_());
        e.m_5618_(e.m_146908_());
        if (!level.m_7967_(e)) {
            c.getSource().m_81352_(Component.m_237113_("Unable to summon entity due to duplicate UUIDs"));
            return 0;
        }
        return ok(c, "Summoned new " + name(e));
    }

    private static int kill(CommandContext<CommandSourceStack> c, Collection<? extends Entity> targets) {
        for (Entity e : targets) e.kill();
        return ok(c, targets.size() == 1 ? "Killed " + name(targets.iterator().next()) : "Killed " + targets.size() + " entities")
                * targets.size();
    }

    private static int teleport(CommandContext<CommandSourceStack> c, Collection<? extends Entity> targets, Vec3 to,
            WorldCoordinates rotation) {
        CommandSourceStack s = c.getSource();
        for (Entity e : targets) {
            Set<RelativeMovement> relative = EnumSet.noneOf(RelativeMovement.class);
            float yRot = e.m_146908_();
            float xRot = e.m_146909_();
            if (rotation == null) {
                relative.addAll(KEEP_ROTATION);
            } else {
                double[] r = rotation.resolve(s.getYRot(), s.getXRot());
                yRot = (float) r[0];
                xRot = (float) r[1];
                if (rotation.isRelative(0)) relative.add(RelativeMovement.Y_ROT);
                if (rotation.isRelative(1)) relative.add(RelativeMovement.X_ROT);
            }
            e.teleportTo(s.getLevel(), to.f_82479_, to.f_82480_, to.f_82481_, relative,
                    net.minecraft.util.Mth.m_14177_(yRot), Math.max(-90.0F, Math.min(90.0F, xRot)));
        }
        String where = String.format(Locale.ROOT, "%f, %f, %f", to.f_82479_, to.f_82480_, to.f_82481_);
        return ok(c, "Teleported " + (targets.size() == 1 ? name(targets.iterator().next()) : targets.size() + " entities")
                + " to " + where) * targets.size();
    }

    private static int teleportTo(CommandContext<CommandSourceStack> c, Collection<? extends Entity> targets, Entity to) {
        for (Entity e : targets) {
            e.teleportTo((ServerLevel) to.m_9236_(), to.m_20185_(), to.m_20186_(), to.m_20189_(),
                    EnumSet.noneOf(RelativeMovement.class), to.m_146908_(), to.m_146909_());
        }
        return ok(c, "Teleported " + (targets.size() == 1 ? name(targets.iterator().next()) : targets.size() + " entities")
                + " to " + name(to)) * targets.size();
    }

    private static int damage(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        Entity target = EntityArgument.m_91452_(c, "target");
        float amount = FloatArgumentType.getFloat(c, "amount");
        if (!target.m_6469_(target.m_269291_().generic(), amount)) {
            c.getSource().m_81352_(Component.m_237113_("Target is invulnerable to the given damage type"));
            return 0;
        }
        return ok(c, "Applied " + amount + " damage to " + name(target));
    }

    private static int setTime(CommandContext<CommandSourceStack> c, int time) {
        for (ServerLevel l : c.getSource().getServer().m_129785_()) l.setDayTime(time);
        // Returns 1, whereas Minecraft's time set returns the resulting time of day.
        return ok(c, "Set the time to " + time);
    }

    private static int addTime(CommandContext<CommandSourceStack> c, int ticks) {
        for (ServerLevel l : c.getSource().getServer().m_129785_()) l.setDayTime(l.getDayTime() + ticks);
        int now = (int) (level(c).getDayTime() % 24000L);
        // Returns 1, whereas Minecraft's time add returns this same time of day.
        return ok(c, "Set the time to " + now);
    }

    private static int query(CommandContext<CommandSourceStack> c, long value) {
        ok(c, "The time is " + value);
        return (int) value;
    }

    /** Weather for the duration, or a random one as vanilla picks (clear 12000-180000, rain 12000-24000, thunder 3600-15600). */
    private static int weather(CommandContext<CommandSourceStack> c, String kind, int duration) {
        ServerLevel level = c.getSource().getServer().overworld();
        var random = level.f_46441_;
        switch (kind) {
            case "clear" -> level.setWeatherParameters(duration < 0 ? 12000 + random.m_188503_(168001) : duration, 0, false, false);
            case "rain" -> level.setWeatherParameters(0, duration < 0 ? 12000 + random.m_188503_(12001) : duration, true, false);
            default -> level.setWeatherParameters(0, duration < 0 ? 3600 + random.m_188503_(12001) : duration, true, true);
        }
        return ok(c, kind.equals("clear") ? "Set the weather to clear" : kind.equals("rain") ? "Set the weather to rain"
                : "Set the weather to rain & thunder");
    }
}
