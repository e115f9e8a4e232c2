// Stand-in for Minecraft's net.minecraft.commands.arguments.EntityArgument: a selector or name, for one or many entities or players.
package net.minecraft.commands.arguments;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class EntityArgument implements ArgumentType<EntitySelector> {
    private static final SimpleCommandExceptionType NO_ENTITY = new SimpleCommandExceptionType(new LiteralMessage("No entity was found"));
    private static final SimpleCommandExceptionType NO_PLAYER = new SimpleCommandExceptionType(new LiteralMessage("No player was found"));
    private final boolean single;
    private final boolean playersOnly;

    private EntityArgument(boolean single, boolean playersOnly) {
        this.single = single;
        this.playersOnly = playersOnly;
    }

    /** entity: exactly one entity. */
    public static EntityArgument m_91449_() {
        return new EntityArgument(true, false);
    }

    public static EntityArgument entities() {
        return new EntityArgument(false, false);
    }

    public static EntityArgument player() {
        return new EntityArgument(true, true);
    }

    public static EntityArgument players() {
        return new EntityArgument(false, true);
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        EntitySelector s = EntitySelector.parse(reader);
        if (single && s.getMaxResults() > 1 && !s.isSelfOrName()) {
            reader.setCursor(start);
            throw CommandSyntaxException.at(playersOnly
                    ? "Only one player is allowed, but the provided selector allows more than one"
                    : "Only one entity is allowed, but the provided selector allows more than one", reader);
        }
        if (playersOnly && s.includesEntities()) {
            reader.setCursor(start);
            throw CommandSyntaxException.at("Only players may be affected by this command, but the provided selector includes entities", reader);
        }
        return s;
    }

    /** getEntity: the one entity selected. */
    public static Entity m_91452_(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        List<? extends Entity> found = select(ctx, name);
        if (found.isEmpty()) throw NO_ENTITY.create();
        return found.get(0);
    }

    public static Collection<? extends Entity> getEntities(CommandContext<CommandSourceStack> ctx, String name)
            throws CommandSyntaxException {
        List<? extends Entity> found = select(ctx, name);
        if (found.isEmpty()) throw NO_ENTITY.create();
        return found;
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        for (Entity e : select(ctx, name)) {
            if (e instanceof ServerPlayer p) return p;
        }
        throw NO_PLAYER.create();
    }

    public static Collection<ServerPlayer> getPlayers(CommandContext<CommandSourceStack> ctx, String name)
            throws CommandSyntaxException {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity e : select(ctx, name)) {
            if (e instanceof ServerPlayer p) players.add(p);
        }
        if (players.isEmpty()) throw NO_PLAYER.create();
        return players;
    }

    private static List<? extends Entity> select(CommandContext<CommandSourceStack> ctx, String name) {
        return ctx.getArgument(name, EntitySelector.class).findEntities(ctx.getSource());
    }
}
