/*
 * Checks what follows her acts. Kills are scored into Wrath affinity, the crowd speaks through
 * another player, a linked animal rages at others, and a shared hit lands on the same body part of
 * hers. Game.bearer runs once for the class and Scene.clear before each test. Private values of
 * the core and of the mod are read by reflection.
 */
package com.alvevo.wrath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.authcore.Compatibility;
import com.alvevo.authcore.voxel.common.DamageEventTracker;
import com.alvevo.authcore.voxel.common.VoxelBodyPart;
import com.alvevo.wrath.client.ClientConduct;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Her kills are scored, the crowd speaks, raging mobs strike, and shared hits land where they fell. */
class AftermathTest {

    private final ServerPlayer dev = Scene.dev();

    @BeforeAll
    static void bearer() {
        Game.bearer();
    }

    @BeforeEach
    void clear() {
        Scene.clear();
    }

    private int affinity() throws Exception {
        // Compatibility.get is private, so it is looked up by reflection; the null receiver makes
        // it a static call that returns her Wrath affinity.
        Method get = Compatibility.class.getDeclaredMethod("get", ServerPlayer.class, ResourceLocation.class);
        get.setAccessible(true);
        return (int) get.invoke(null, dev, WrathAuthority.WRATH);
    }

    private void kill(String type, UUID owner) {
        // With health 0.5 the one Scene.attack kills it; a wolf gets the given owner first, so
        // kills of pets can be told apart.
        LivingEntity e = (LivingEntity) Scene.summon(type, 0.5, 2, "{NoAI:1b,Health:0.5f}");
        if (e instanceof Wolf wolf) wolf.setOwnerUUID(owner);
        Game.run("tick 6");
        Scene.attack();
        assertFalse(e.m_6084_(), type);
    }

    @Test
    void killsByHerOwnHandAreScoredAndASpreeCountsDouble() throws Exception {
        // From 50: her villager +2 = 52; two zombies at one point per two kills +1 = 53; a
        // stranger's wolf +2 = 55; her own wolf 0; the next villager, past five kills, counts
        // double, +4 = 59; after 600 ticks (30 s at 20 a second), a villager +2 = 61.
        WrathTuning.KILLS_HOSTILE.set(2);
        Game.run("/auth affinity 50 reauthwrath:wrath", "/tp @s 0.5 64 0.5 0 35");
        Scene.summon("villager", 0.5, 2, "{NoAI:1b,Health:0.5f}");
        Scene.summon("zombie", 2, 3, "{NoAI:1b}");
        Game.run("tick 20", "/wrath cast link", "tick 6");
        Scene.attack();
        assertEquals(52, affinity(), "her villager 2, the zombie that died with it nothing");
        kill("zombie", null);
        kill("zombie", null);
        assertEquals(53, affinity(), "hostiles one point in two");
        kill("wolf", UUID.randomUUID());
        kill("wolf", dev.m_20148_());
        assertEquals(55, affinity(), "somebody's pet 2, her own nothing");
        kill("villager", null);
        assertEquals(59, affinity(), "past five kills in 30 s each counts twice");
        Game.run("tick 600");
        kill("villager", null);
        assertEquals(61, affinity(), "thirty seconds later, once again");
        // Puts the hostile setting back to 15 for the other tests.
        WrathTuning.KILLS_HOSTILE.set(15);
    }

    @Test
    void theCrowdSpeaksThroughAPlayerFirst() throws Exception {
        ServerPlayer fan = Scene.join("Fan", 0.5, 3);
        Scene.summon("zombie", 2, 4, "{NoAI:1b}");
        // Fan joins beside her; after the zombie is linked and she conducts, 155 ticks bring the
        // crowd's line.
        String out = Game.run("tick 20", "/wrath cast link", "/wrath conduct", "tick 155");
        assertTrue(out.contains("[scene] reauthwrath:crowd_speak for Dev speaker=Fan"), out);
        assertFalse(out.contains("crowd_speak for Fan"), "the speaker sees no scene of himself");
        // crowdWho is a private static field of ClientConduct, read to see that the client took
        // Fan as the speaker.
        Field who = ClientConduct.class.getDeclaredField("crowdWho");
        who.setAccessible(true);
        assertEquals("Fan", who.get(null));
        // Fan is removed, so later tests on the shared host see only Dev.
        Game.host().server.getPlayerList().remove(fan);
    }

    @Test
    void aRagingAnimalStrikesUntilTheToneFades() throws Exception {
        Scene.summon("pig", 0.5, 3, "");
        Game.run("/wrath mood wrath 50", "/tp @s 0.5 64 0.5 0 30", "tick 20", "/wrath cast link");
        LivingEntity villager = (LivingEntity) Scene.summon("villager", 4, 6, "{NoAI:1b}");
        Game.run("tick 60");
        float health = villager.m_21223_();
        // At most 17 from 20 means the pig dealt at least 3.
        assertTrue(health <= 20f - 3f, "the pig struck: " + health);
        // The cut is followed by 30 ticks for the rage to fade; the health read then must not
        // change over 60 more.
        Game.run("/wrath cast cut", "tick 30");
        health = villager.m_21223_();
        Game.run("tick 60");
        assertEquals(health, villager.m_21223_(), "its rage ran out");
        Game.run("/kill @e[type=!player]", "tick 30");
        Field raging = Rampage.class.getDeclaredField("RAGING");
        raging.setAccessible(true);
        // Polls up to 20 times, running the garbage collector and sleeping 10 ms each time, until
        // RAGING is empty after every mob is killed.
        for (int i = 0; i < 20 && !((Map<?, ?>) raging.get(null)).isEmpty(); i++) {
            System.gc();
            Thread.sleep(10);
        }
        assertTrue(((Map<?, ?>) raging.get(null)).isEmpty(), "a dead mob's rage is let go");
    }

    @Test
    void aSharedHitLandsOnTheSamePartOfHer() {
        // Rotated 180, the zombie faces her, and the hostage link passes her blow on to her own
        // body.
        Scene.summon("zombie", 0.5, 2, "{NoAI:1b,Rotation:[180f,0f]}");
        Game.run("tick 20", "/wrath cast hostages", "tick 6");
        Scene.attack();
        long now = dev.m_9236_().m_46467_();
        assertSame(VoxelBodyPart.HEAD, DamageEventTracker.lastDamage(dev.m_20148_()).impactedPart());
        Vec3 at = DamageEventTracker.latestPartImpact(dev.m_20148_(), VoxelBodyPart.HEAD, now);
        // 65.62 is the height at which she struck the zombie, and z 0.8 is on her front.
        assertEquals(65.62, at.f_82480_, 1e-3, "at the height it struck the zombie");
        assertEquals(0.8, at.f_82481_, 1e-3, "on her front, as on the zombie's");
        // Eleven ticks later, /damage hits the zombie from no position, and the shared hit falls
        // on one of her legs.
        Game.run("tick 11", "/damage @e[type=zombie,limit=1] 1");
        VoxelBodyPart part = DamageEventTracker.lastDamage(dev.m_20148_()).impactedPart();
        assertTrue(part == VoxelBodyPart.LEFT_LEG || part == VoxelBodyPart.RIGHT_LEG, "a blow from nowhere: her feet");
    }
}
