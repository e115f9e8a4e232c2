// Stand-in for Minecraft's net.minecraft.commands.arguments.coordinates.WorldCoordinates: numbers that may be ~relative.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public record WorldCoordinates(double[] values, boolean[] relative) {
    /** Reads n space-separated coordinates; with centre, whole absolute x and z get +0.5 (the block's middle). */
    public static WorldCoordinates parse(StringReader r, int n, boolean centre) throws CommandSyntaxException {
        int start = r.getCursor();
        double[] v = new double[n];
        boolean[] rel = new boolean[n];
        for (int i = 0; i < n; i++) {
            if (i > 0) {
                if (!r.canRead() || r.peek() != ' ') {
                    r.setCursor(start);
                    throw CommandSyntaxException.at("Incomplete (expected " + n + " coordinates)", r);
                }
                r.skip();
            }
            // Any ^ is rejected here, while Minecraft's Vec3Argument reads a leading ^ as local
            // coordinates and objects only when ^ and world coordinates are mixed.
            if (r.canRead() && r.peek() == '^') {
                throw CommandSyntaxException.at("Local coordinates are not supported here", r);
            }
            rel[i] = r.canRead() && r.peek() == '~';
            if (rel[i]) r.skip();
            if (!rel[i] || r.canRead() && r.peek() != ' ') {
                int at = r.getCursor();
                v[i] = r.readDouble();
                if (centre && !rel[i] && i != 1 && !r.getString().substring(at, r.getCursor()).contains(".")) {
                    v[i] += 0.5;
                }
            }
        }
        return new WorldCoordinates(v, rel);
    }

    /** The values with the relative ones added to the base. */
    public double[] resolve(double... base) {
        double[] out = values.clone();
        for (int i = 0; i < out.length; i++) {
            if (relative[i]) out[i] += base[i];
        }
        return out;
    }

    public boolean isRelative(int i) {
        return relative[i];
    }
}
