package com.alvevo.wrath;

import java.lang.reflect.Method;

import net.minecraft.server.level.ServerPlayer;

/**
 * Gives a player the fire affinity through Re:Magic, when that mod is
 * present. The method is looked up once by reflection, and each player is
 * given the affinity only once.
 */
final class FireAffinity {

    private static final String GIVEN = "reauthwrath.fire_given";
    private static Method give;
    /**
     * The lookup runs only once. If Re:Magic is absent, give stays null and every later call
     * returns early.
     */
    private static boolean looked;

    private FireAffinity() {}

    static void ensure(ServerPlayer player) {
        if (player.getPersistentData().m_128471_(GIVEN)) return;
        if (!looked) {
            looked = true;
            try {
                give = Class.forName("com.alvevo.remagic.api.MagicApi")
                        .getMethod("giveAffinity", ServerPlayer.class, String.class);
            } catch (ReflectiveOperationException | LinkageError ignored) {}
        }
        if (give == null) return;
        try {
            give.invoke(null, player, "FIRE");
            // The flag is set only after a successful call, so a failed call is tried again next
            // time.
            player.getPersistentData().m_128379_(GIVEN, true);
        } catch (ReflectiveOperationException | LinkageError e) {
            WrathMod.LOGGER.warn("[Wrath] Re:Magic could not give the fire affinity: {}", e.toString());
        }
    }
}
