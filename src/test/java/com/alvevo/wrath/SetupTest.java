/*
 * Exercises what constructing WrathMod and its setup hand out. It checks the config specs
 * registered on the loading context, chunk tickets dropped when a level loads, the ability order
 * the core registry reports, the mood reaching the client, the bond the core sees, and a tuning
 * switch that silences a move's key. Both tests drive the shared Game host through typed command
 * lines, so the bearer and the world carry over from one call to the next.
 */
package com.alvevo.wrath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.authcore.api.Ability;
import com.alvevo.authcore.api.AuthorityRegistry;
import com.alvevo.authcore.api.Bond;
import com.alvevo.wrath.client.ClientWrath;
import com.alvevo.wrath.client.WrathClientConfig;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.world.ForgeChunkManager;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.junit.jupiter.api.Test;

/** Loading and setup: what WrathMod and its common setup hand to the host, the core and Forge. */
class SetupTest {

    @Test
    void theModRegistersItsConfigsChunkHoldingAuthorityChannelAndBond() {
        // A fresh loading context on its own EventBus lets the test compare exactly the configs
        // the constructor registered: one COMMON and one CLIENT spec, nothing else.
        FMLJavaModLoadingContext context = new FMLJavaModLoadingContext(new EventBus());
        new WrathMod(context);
        assertEquals(Map.of(ModConfig.Type.COMMON, WrathTuning.SPEC, ModConfig.Type.CLIENT, WrathClientConfig.SPEC),
                context.getConfigs());

        // The ticket is forced on a ServerLevel built apart from the host's. addLevel then loads
        // the Nether, and the forced set it yields must already be empty.
        var host = Game.host();
        // A ticket left from an earlier run is dropped when its level loads.
        ForgeChunkManager.forceChunk(new ServerLevel(host.server, Level.NETHER), "reauthwrath", UUID.randomUUID(),
                3, 4, true, true);
        assertTrue(ForgeChunkManager.forcedChunks(host.server.addLevel(Level.NETHER)).isEmpty());

        // The registry must list Wrath's abilities in the same id order as WrathAuthority.ORDER,
        // not merely the same set.
        assertEquals(WrathAuthority.ORDER.stream().map(Ability::id).toList(),
                AuthorityRegistry.get(WrathAuthority.WRATH).abilities().stream().map(Ability::id).toList());
        // Clears every non-player, places two villagers about six blocks ahead, sets sorrow to 40,
        // waits 20 ticks and casts link. The bearer's own output is prefixed so the chat check can
        // see it.
        String out = Game.bearer() + Game.run("/kill @e[type=!player]", "/tp @s 0.5 64 0.5 0 0",
                "/summon villager 0.5 64 6.5 {NoAI:1b}", "/summon villager 2.5 64 7.5 {NoAI:1b}",
                "/wrath mood sorrow 40", "tick 20", "/wrath cast link");
        assertTrue(out.contains("[chat] Dev bears reauthwrath:wrath"), out);
        // The mood reached the client through the mod's channel.
        assertSame(Emotion.SORROW, ClientWrath.selected());
        assertTrue(ClientWrath.known());
        // The core sees Wrath's link as a bond.
        List<Entity> villagers = Game.all("villager");
        // Only the second villager, in the order Game.all returns them, counts as bonded to the
        // first.
        assertEquals(List.of(villagers.get(1)), Bond.bonded((LivingEntity) villagers.get(0)));
        // Cutting the link and killing the villagers leaves the world empty for later tests that
        // share the host.
        Game.run("/wrath cast cut", "/kill @e[type=!player]");
    }

    @Test
    void aMoveSwitchedOffKeepsItsKeyQuiet() {
        Game.bearer();
        Game.run("/wrath mood wrath 10");
        MoodState mood = Mood.of(Game.host().player);
        // The finally block restores the toggle even when an assertion fails, because the tuning
        // value outlives this test.
        try {
            WrathTuning.MOVE_POLARIZE.set(false);
            Game.run("key 0", "tick 5");
            assertSame(Emotion.WRATH, mood.selected);
        } finally {
            WrathTuning.MOVE_POLARIZE.set(true);
        }
        // With the move on again, the same key 0 turns the mood from wrath to joy, so the earlier
        // silence came from the switch and not from the key.
        Game.run("key 0", "tick 5");
        assertSame(Emotion.JOY, mood.selected);
    }
}
