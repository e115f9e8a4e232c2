package com.alvevo.wrath.client;

import com.alvevo.authcore.api.AutoLogs;
import com.alvevo.wrath.WrathMod;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.world.entity.player.ChatVisiblity;

/**
 * Autonomous test of moods and casts, taking screenshots with no human input.
 *
 * <p>Enabled by the JVM property {@code wrath.autotest=true}. Screenshots are saved as {@code wrath_<name>.png}
 * and a log line is emitted at start, for every screenshot and at the end.
 *
 * <p>Commands are sent through the client connection; the scene is set up with /gamerule, /time, /weather, /kill
 * and /summon. Everything runs off the client tick: each step waits a few ticks, then the next one runs.
 */
final class AutoTest {

    private AutoTest() {}

    /**
     * Read once when the class loads. Only the value "true", in any letter case, enables the run;
     * otherwise tick() returns before touching anything.
     */
    private static final boolean ON = Boolean.getBoolean("wrath.autotest");

    /**
     * A step leaves pause idle ticks after it runs. With a command it sends it, with a shot it
     * saves a screenshot, and with neither it is only a wait.
     */
    private record Step(int pause, String command, String shot) {}

    /**
     * Steps run in the order the static block adds them. Coordinates with ~ resolve against the
     * player when each command runs, not when it is queued.
     */
    private static final List<Step> STEPS = new ArrayList<>();
    /**
     * Starts at -1 because tick() increments before reading, so the first step run is index 0.
     */
    private static int index = -1;
    private static int waiting;
    /**
     * Ticks to count down before the first step. They only count while the checks in tick() pass.
     */
    private static int settle = 80;

    static {
        // One-time world setup.
        cmd("gamerule doDaylightCycle false");
        cmd("gamerule doMobSpawning false");
        cmd("time set noon");
        cmd("weather clear");
        cmd("kill @e[type=!player]");
        cmd("auth affinity 100 reauthwrath:wrath");
        cmd("auth bind @s reauthwrath:wrath");
        // The tp form x y z yaw pitch keeps the position and sets yaw 0, facing +z, so mobs
        // summoned at positive z are ahead of the camera.
        cmd("tp @s ~ ~ ~ 0 12");
        cmd("summon villager ~-2 ~ ~4 {NoAI:1b}");
        cmd("summon villager ~0 ~ ~5 {NoAI:1b}");
        cmd("summon villager ~2 ~ ~4 {NoAI:1b}");
        cmd("summon zombie ~-3 ~ ~7 {NoAI:1b}");
        cmd("summon zombie ~3 ~ ~7 {NoAI:1b}");

        // 1-5) current emotion, one at a time.
        cmd("wrath love 100");
        cmd("wrath mood love 0");
        shot(60, "01_riposo_amore");
        cmd("wrath mood joy 80");
        shot(40, "02_mood_gioia");
        cmd("wrath mood wrath 100");
        shot(40, "03_mood_ira");
        cmd("wrath mood fear 70");
        shot(40, "04_mood_paura");
        cmd("wrath mood sorrow 100");
        shot(40, "05_mood_dolore");

        // 6-8) self-sense, one emotion each.
        cmd("wrath mood love 0");
        cmd("wrath feel joy 100");
        shot(70, "06_feel_gioia_100");
        cmd("wrath feel wrath 100");
        shot(70, "07_feel_ira_100");
        cmd("wrath feel sorrow 50");
        shot(70, "08_feel_dolore_50");
        cmd("wrath feel off");

        // 10) mobs at night, before and after the eyes test.
        cmd("kill @e[type=!player]");
        cmd("wrath mood love 0");
        cmd("wrath love 0");
        cmd("time set midnight");
        cmd("tp @s ~ ~ ~ 0 18");
        // Rotation [180, 0] turns each mob toward -z, that is, toward the camera.
        cmd("summon zombie ~-2.4 ~ ~4 {NoAI:1b,Silent:1b,Rotation:[180f,0f]}");
        cmd("summon skeleton ~-0.8 ~ ~4 {NoAI:1b,Silent:1b,Rotation:[180f,0f]}");
        cmd("summon creeper ~0.8 ~ ~4 {NoAI:1b,Silent:1b,Rotation:[180f,0f]}");
        cmd("summon villager ~2.4 ~ ~4 {NoAI:1b,Silent:1b,Rotation:[180f,0f]}");
        // Passive mobs.
        cmd("summon pig ~-1 ~ ~2.5 {NoAI:1b,Silent:1b,Rotation:[180f,0f]}");
        cmd("summon cow ~1 ~ ~2.5 {NoAI:1b,Silent:1b,Rotation:[180f,0f]}");
        shot(60, "10_mob_senza");
        cmd("wrath eyestest");
        shot(20, "10_occhi_mob");
        cmd("kill @e[type=!player]");
        // 10c) a villager and a pillager close up, looked at head-on.
        cmd("summon villager ~-0.6 ~ ~2.2 {NoAI:1b,Silent:1b,Rotation:[180f,0f]}");
        cmd("summon pillager ~0.6 ~ ~2.2 {NoAI:1b,Silent:1b,Rotation:[180f,0f]}");
        // Pitch 0 looks level at the two close-up mobs; the tp after the shot restores pitch 18.
        cmd("tp @s ~ ~ ~ 0 0");
        cmd("wrath eyestest");
        shot(20, "10c_villager_pillager");
        cmd("tp @s ~ ~ ~ 0 18");
        cmd("time set noon");

        // 9) hallucinations.
        cmd("wrath love 100");
        cmd("wrath hallucinate 30");
        shot(80, "09_allucinazioni");

        // A line of villagers ahead, with full wrath.
        cmd("kill @e[type=!player]");
        for (int z = 5; z <= 41; z += 4) {
            // Ten villagers at z = 5, 9, ..., 41. The first has x offset 0. After that, z % 8 == 1
            // gives +1 (9, 17, 25, 33, 41) and the rest give -1 (13, 21, 29, 37).
            cmd("summon villager ~" + (z == 5 ? 0 : (z % 8 == 1 ? 1 : -1)) + " ~ ~" + z + " {NoAI:1b}");
        }
        cmd("wrath mood wrath 100");
        cmd("tp @s ~ ~ ~ 0 10");
        shot(40, "10_folla_prima");
        // 11-12) circle, shortly after casting and later.
        cmd("wrath cast link");
        cmd("wrath cast circle");
        // A shot's wait adds to the previous step's pause. This screenshot comes 6 + 40 idle ticks
        // after the cast, and the next one a further 4 + 60 later.
        shot(40, "11_cerchio_2s");
        shot(60, "12_cerchio_5s");
        // 13-14) damage: one hit, then another.
        cmd("damage @e[type=villager,limit=1,sort=nearest] 15");
        shot(40, "13_un_colpo");
        cmd("damage @e[type=villager,limit=1,sort=nearest] 8");
        shot(40, "14_secondo_colpo");
        cmd("kill @e[type=!player]");

        // 15-16) cut.
        cmd("summon villager ~0 ~ ~5 {NoAI:1b}");
        cmd("summon villager ~1 ~ ~7 {NoAI:1b}");
        cmd("summon villager ~-1 ~ ~7 {NoAI:1b}");
        shot(30, "15_prima_del_taglio");
        cmd("wrath cast link");
        cmd("wrath cast cut");
        cmd("damage @e[type=villager,limit=1,sort=nearest] 30");
        shot(30, "16_dopo_il_taglio");

        // 17-18) drop.
        cmd("kill @e[type=!player]");
        cmd("summon villager ~0 ~ ~5 {NoAI:1b}");
        cmd("summon villager ~1 ~ ~7 {NoAI:1b}");
        cmd("summon villager ~-1 ~ ~7 {NoAI:1b}");
        shot(30, "17_prima_del_rilascio");
        cmd("wrath cast link");
        cmd("wrath cast drop");
        cmd("damage @e[type=villager,limit=1,sort=nearest] 30");
        shot(30, "18_dopo_il_rilascio");

        // 19) circle with no wrath, over sparse villagers.
        cmd("kill @e[type=!player]");
        // Five villagers straight ahead, 12 apart: z = 5, 17, 29, 41, 53.
        for (int z = 5; z <= 53; z += 12) {
            cmd("summon villager ~0 ~ ~" + z + " {NoAI:1b}");
        }
        cmd("tp @s ~ ~ ~ 0 10");
        cmd("wrath mood wrath 0");
        cmd("wrath cast link");
        cmd("wrath cast circle");
        shot(20, "19_cerchio_vuoto");
        cmd("wrath cast cut");
        // 20) same scene with full wrath.
        cmd("wrath mood wrath 100");
        cmd("wrath cast link");
        cmd("wrath cast circle");
        shot(20, "20_cerchio_pieno");
        cmd("wrath cast cut");

        // 21) a grid of 12 villagers plus one in front, linked.
        cmd("kill @e[type=!player]");
        cmd("tp @s ~ ~ ~ 0 10");
        for (int i = 0; i < 12; i++) {
            // Integer division gives three rows of four at z = 5, 6, 7. The x offsets are -1.5,
            // -0.5, 0.5, 1.5 from i % 4 - 1.5.
            cmd("summon villager ~" + ((i % 4) - 1.5) + " ~ ~" + (5 + (i / 4)) + " {NoAI:1b}");
        }
        cmd("summon villager ~ ~ ~4 {NoAI:1b}");
        cmd("wrath cast link");
        shot(100, "21_tema");
    }

    private static void cmd(String command) {
        // Every command is followed by 6 idle ticks.
        STEPS.add(new Step(6, command, null));
    }

    /**
     * A wait step of wait ticks, then the screenshot, then 4 more idle ticks before the next step.
     */
    private static void shot(int wait, String name) {
        STEPS.add(new Step(wait, null, null));
        STEPS.add(new Step(4, null, name));
    }

    static void tick() {
        if (!ON) return;
        Minecraft mc = Minecraft.m_91087_();
        mc.f_91066_.f_92126_ = false;
        if (mc.f_91080_ instanceof PauseScreen) mc.m_91152_(null);
        // Neither settle nor the steps advance unless f_91074_ and f_91073_ are set and f_91080_
        // is null.
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.f_91080_ != null) return;
        if (settle > 0) {
            if ((--settle) == 0) {
                // Chat visibility is set to HIDDEN once, on the tick settle reaches 0, before any
                // step runs.
                mc.f_91066_.m_232090_().m_231514_(ChatVisiblity.HIDDEN);
                AutoLogs.info(WrathMod.LOGGER, "[Wrath autotest] starting, {} steps", STEPS.size());
            }
            return;
        }
        // While waiting, the index stays put, so a pause of n leaves exactly n idle ticks before
        // the next step.
        if (waiting > 0) {
            waiting--;
            return;
        }
        index++;
        if (index >= STEPS.size()) {
            AutoLogs.info(WrathMod.LOGGER, "[Wrath autotest] done");
            mc.m_91395_();
            return;
        }
        Step s = STEPS.get(index);
        if (s.command() != null) {
            // Sent without a leading slash, matching how every command above is written.
            mc.f_91074_.f_108617_.m_246623_(s.command());
        } else if (s.shot() != null) {
            // Saved as wrath_<name>.png; the message passed to the callback is logged.
            Screenshot.m_92295_(mc.f_91069_, "wrath_" + s.shot() + ".png", mc.m_91385_(),
                    m -> AutoLogs.info(WrathMod.LOGGER, "[Wrath autotest] {}", m.getString()));
        }
        waiting = s.pause();
    }
}
