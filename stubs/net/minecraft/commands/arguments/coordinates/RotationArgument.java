// Stand-in for Minecraft's net.minecraft.commands.arguments.coordinates.RotationArgument: yaw pitch, each absolute or ~relative.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;

/**
 * Gives no examples, since Brigadier's default getExamples is empty, unlike Minecraft's
 * RotationArgument, which lists some.
 */
public class RotationArgument implements ArgumentType<WorldCoordinates> {
    public static RotationArgument rotation() {
        return new RotationArgument();
    }

    public static WorldCoordinates getRotation(CommandContext<CommandSourceStack> ctx, String name) {
        return ctx.getArgument(name, WorldCoordinates.class);
    }

    @Override
    public WorldCoordinates parse(StringReader reader) throws CommandSyntaxException {
        return WorldCoordinates.parse(reader, 2, false);
    }
}
