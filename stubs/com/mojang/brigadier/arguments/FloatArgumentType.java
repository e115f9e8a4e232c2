// Stand-in for brigadier's com.mojang.brigadier.arguments.FloatArgumentType: a float not below a minimum.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class FloatArgumentType implements ArgumentType<Float> {
    private final float minimum;

    private FloatArgumentType(float minimum) {
        this.minimum = minimum;
    }

    /**
     * Only a minimum is kept and checked here, while brigadier's FloatArgumentType also takes and
     * enforces a maximum.
     */
    public static FloatArgumentType floatArg(float min) {
        return new FloatArgumentType(min);
    }

    public static float getFloat(CommandContext<?> context, String name) {
        return context.getArgument(name, Float.class);
    }

    @Override
    public Float parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        float v = reader.readFloat();
        if (v < minimum) {
            reader.setCursor(start);
            throw CommandSyntaxException.at("Float must not be less than " + minimum + ", found " + v, reader);
        }
        return v;
    }
}
