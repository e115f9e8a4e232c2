package com.alvevo.wrath;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/** What the world-reaction tests set up through the host: a clean scene, the attack key, a second player. */
final class Scene {

    private Scene() {
    }

    static ServerPlayer dev() {
        return Game.host().player;
    }

    /** No mobs, no link or sermon, Dev at the spawn facing +z with full health, empty columns and love at 100%. */
    static void clear() {
        Game.run("/kill @e[type=!player]", "/wrath cast cut", "tick 11", "/tp @s 0.5 64 0.5 0 0", "tick");
        dev().m_21153_(20f);
        Mood.of(dev()).intensityB = 0f;
        Game.run("/wrath mood wrath 0", "/wrath love 100", "tick");
    }

    /** Summons that mob with those tags and returns it. */
    static Entity summon(String type, double x, double z, String tags) {
        Game.run("/summon " + type + " " + x + " 64 " + z + " " + tags);
        return Game.all(type).stream().filter(e -> e.m_20185_() == x && e.m_20189_() == z).findFirst().orElseThrow();
    }

    /** Clicks the client's attack key once and runs a tick. */
    static String attack() {
        return Game.run("input attack", "tick");
    }

    /** A second player joins the server at that spot. */
    static ServerPlayer join(String name, double x, double z) {
        ServerPlayer p = new ServerPlayer(Game.host().server, Game.host().server.overworld(), name);
        Game.host().server.getPlayerList().placeNewPlayer(p);
        p.moveTo(x, 64, z, 180f, 0f);
        return p;
    }
}
