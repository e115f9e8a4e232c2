/*
 * Checks that blows and shots from those the bearer loves miss her. A loved zombie's blow leaves
 * her untouched and turns it away, and its arrow flies past. At love 50 some but not all of the
 * loved zombies miss. A wolf is spared through its loved owner until that owner binds greed. The
 * greed authority is registered once for the class, and each test starts from Scene.clear().
 */
package com.alvevo.wrath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.authcore.api.Authority;
import com.alvevo.authcore.api.AuthorityRegistry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.projectile.Arrow;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Blows and shots at the bearer miss by the love she has for whoever deals them. */
class LoveGuardTest {

    private final ServerPlayer dev = Scene.dev();

    @BeforeAll
    static void bearer() {
        // Registered before the bearer is made, so the later bind of reauthgreed:greed finds the
        // id.
        AuthorityRegistry.register(Authority.builder(new ResourceLocation("reauthgreed", "greed"), "greed").build());
        Game.bearer();
    }

    @BeforeEach
    void clear() {
        Scene.clear();
    }

    /** The mob's turn away from its last facing, in degrees. */
    private static float turn(Mob mob, float yaw) {
        // The magnitude is taken so a turn either way counts.
        return Math.abs(Mth.m_14177_(mob.m_146908_() - yaw));
    }

    @Test
    void whomSheLovesMissesHerAndTurnsAway() {
        Mob zombie = (Mob) Scene.summon("zombie", 0.5, 3, "{NoAI:1b}");
        Game.run("/wrath mood love 100", "/wrath cast link", "tick 25");
        float yaw = zombie.m_146908_();
        zombie.doHurtTarget(dev);
        assertEquals(20f, dev.m_21223_());
        // A miss shows as a turn of 60 to 100 degrees from the facing read just before the blow.
        assertTrue(turn(zombie, yaw) >= 60f && turn(zombie, yaw) <= 100f, "turned " + turn(zombie, yaw));

        // The zombie is the arrow's shooter, so the shot is judged by her love for the zombie.
        Arrow shot = new Arrow(dev.m_9236_(), zombie);
        shot.m_20256_(dev.m_146892_().m_82546_(shot.m_20182_()).m_82541_());
        dev.m_9236_().m_7967_(shot);
        Game.run("tick 6");
        assertEquals(20f, dev.m_21223_());
        assertTrue(shot.m_6084_(), "the arrow flies on past her");
    }

    @Test
    void atHalfHerLoveAboutHalfTheBlowsMiss() {
        List<Mob> crowd = new ArrayList<>();
        // Lays 40 zombies in 5 rows of 8, with x running −3.5 to 3.5 and z running 4 to 8.
        for (int i = 0; i < 40; i++) crowd.add((Mob) Scene.summon("zombie", i % 8 - 3.5, 4 + i / 8, "{NoAI:1b}"));
        Game.run("/wrath mood love 50", "tick 20", "/wrath cast link", "tick 10");
        int loved = 0, missed = 0;
        for (Mob zombie : crowd) {
            // Half of them sing column B (joy), and she has no love for those.
            if (Resonance.of(zombie).emotion() != Emotion.LOVE) continue;
            loved++;
            float yaw = zombie.m_146908_();
            zombie.doHurtTarget(dev);
            if (turn(zombie, yaw) >= 60f) missed++;
        }
        // At least 15 must be loved, with 2 of margin on each side, so neither all nor none
        // missing passes. For example, 20 loved allows 2 to 18 misses.
        assertTrue(loved >= 15 && missed >= 2 && missed <= loved - 2, missed + " of " + loved + " missed");
    }

    @Test
    void aPetAnswersForItsLovedOwnerAndGreedStrikesTrue() {
        ServerPlayer fan = Scene.join("Fan", 0.5, 3);
        Game.run("/wrath mood love 100", "/wrath cast link", "tick 25");
        Wolf wolf = (Wolf) Scene.summon("wolf", 2, 2, "{NoAI:1b}");
        wolf.setOwnerUUID(fan.m_20148_());
        // The wolf belongs to Fan, whom she loves, so both the wolf's blow and Fan's m_5706_ leave
        // her at 20.
        wolf.doHurtTarget(dev);
        fan.m_5706_(dev);
        assertEquals(20f, dev.m_21223_());

        Game.run("/auth bind Fan reauthgreed:greed", "tick 11");
        wolf.doHurtTarget(dev);
        Game.run("tick 11");
        fan.m_5706_(dev);
        // With greed bound, 20 − 2 − 0.7 = 17.3: the wolf's 2 lands whole, while Fan's 1 is cut by
        // 30% to 0.7.
        assertEquals(20f - 2f - 0.7f, dev.m_21223_(), 0.01f, "her near love still spares her 30%");
        Game.host().server.getPlayerList().remove(fan);
    }
}
