// Stand-in for Forge's net.minecraftforge.fml.DistExecutor: runs side-only code on its side. The host is an
// integrated client (single player), so CLIENT work runs and DEDICATED_SERVER work does not.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;

public final class DistExecutor {
    private static final Dist SIDE = Dist.CLIENT;

    private DistExecutor() {}

    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (dist == SIDE) toRun.get().run();
    }
}
