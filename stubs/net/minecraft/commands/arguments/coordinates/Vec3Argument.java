// Stand-in for Minecraft's net.minecraft.commands.arguments.coordinates.Vec3Argument: x y z, each absolute or ~relative.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec3;

/**
 * Only the centring factory and no examples here, unlike Minecraft, which also has vec3(false) and
 * lists examples.
 */
public class Vec3Argument implements ArgumentType<WorldCoordinates> {
    private final boolean centre;

    private Vec3Argument(boolean centre) {
        this.centre = centre;
    }

    public static Vec3Argument vec3() {
        return new Vec3Argument(true);
    }

    /** The position, ~ taken from the source's position. */
    public static Vec3 getVec3(CommandContext<CommandSourceStack> ctx, String name) {
        Vec3 p = ctx.getSource().getPosition();
        double[] v = ctx.getArgument(name, WorldCoordinates.class).resolve(p.f_82479_, p.f_82480_, p.f_82481_);
        return new Vec3(v[0], v[1], v[2]);
    }

    @Override
    public WorldCoordinates parse(StringReader reader) throws CommandSyntaxException {
        return WorldCoordinates.parse(reader, 3, centre);
    }
}
