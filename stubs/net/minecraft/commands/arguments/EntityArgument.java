// Stand-in for Minecraft's net.minecraft.commands.arguments.EntityArgument: a selector or name, for one or many entities.
package net.minecraft.commands.arguments;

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
import net.minecraft.world.entity.Entity;

public class EntityArgument implements ArgumentType<EntitySelector> {
    private static final SimpleCommandExceptionType NO_ENTITY = new SimpleCommandExceptionType(new LiteralMessage("No entity was found"));
    private final boolean single;

    private EntityArgument(boolean single) {
        this.single = single;
    }

    /** entity: exactly one entity. */
    public static EntityArgument m_91449_() {
        return new EntityArgument(true);
    }

    public static EntityArgument entities() {
        return new EntityArgument(false);
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        EntitySelector s = EntitySelector.parse(reader);
        if (single && s.getMaxResults() > 1 && !s.isSelfOrName()) {
            reader.setCursor(start);
            throw CommandSyntaxException.at("Only one entity is allowed, but the provided selector allows more than one", reader);
        }
        return s;
    }

    /** getEntity: the one entity selected. */
    public static Entity m_91452_(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        // Only the first entity is taken here, while Minecraft's getEntity goes through
        // findSingleEntity, which throws when the selector finds more than one.
        return getEntities(ctx, name).iterator().next();
    }

    /** The entities selected (at least one). */
    public static Collection<? extends Entity> getEntities(CommandContext<CommandSourceStack> ctx, String name)
            throws CommandSyntaxException {
        List<? extends Entity> found = ctx.getArgument(name, EntitySelector.class).findEntities(ctx.getSource());
        if (found.isEmpty()) throw NO_ENTITY.create();
        return found;
    }
}
