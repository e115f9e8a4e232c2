/*
 * Entrances a joined player and a zombie in her sermon. It then checks that the fan's attack does
 * no damage, that all four use and interact events are cancelled for him, and that the zombie
 * takes no target, while the same events for her go through. Cutting the link ends all of it.
 */
package com.alvevo.wrath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

import org.junit.jupiter.api.Test;

/** Whoever stands entranced in her sermon's audience can't attack, use or interact. */
class AudienceLockTest {

    /** The game's use, click and interact events for that player; true for each one cancelled. */
    private static List<Boolean> interact(Player p, Mob mob) {
        // The block one ahead of the player at y 63, used by both block events.
        BlockPos ground = BlockPos.containing(p.m_20185_(), 63, p.m_20189_() + 1);
        InteractionHand hand = InteractionHand.MAIN_HAND;
        List<Event> events = List.of(new PlayerInteractEvent.RightClickItem(p, hand),
                new PlayerInteractEvent.RightClickBlock(p, hand, ground,
                        BlockHitResult.m_82426_(p.m_20182_(), Direction.UP, ground)),
                new PlayerInteractEvent.EntityInteract(p, hand, mob),
                new PlayerInteractEvent.LeftClickBlock(p, ground, Direction.UP));
        // Forge's post returns true when an event was cancelled, so each entry tells whether that
        // event was stopped.
        return events.stream().map(MinecraftForge.EVENT_BUS::post).toList();
    }

    @Test
    void theEntrancedCanNeitherStrikeNorTouch() {
        Game.bearer();
        Scene.clear();
        Mob zombie = (Mob) Scene.summon("zombie", 0.5, 3, "{NoAI:1b}");
        ServerPlayer fan = Scene.join("Fan", 2, 4);
        // A tap of Harmony turns column B from joy, whose near tone would stop every blow, to fear.
        Game.run("key 1", "tick 20", "/wrath cast link", "/wrath conduct", "tick 2");
        assertTrue(Sermon.entranced(fan) && Sermon.entranced(zombie));

        // Health still at 20 afterwards shows the blow did nothing.
        fan.m_5706_(zombie);
        assertEquals(20f, zombie.m_21223_(), "her audience can't attack");
        assertEquals(List.of(true, true, true, true), interact(fan, zombie));
        // The villager set as the zombie's target doesn't stick, so the target read after it is
        // null.
        zombie.m_6710_((Mob) Scene.summon("villager", 8, 12, "{NoAI:1b}"));
        assertNull(zombie.m_5448_(), "nor take a target");
        assertEquals(List.of(false, false, false, false), interact(Scene.dev(), zombie), "she can");

        // Fifteen ticks after the cut the trance is gone, and the same blow lands.
        Game.run("/wrath cast cut", "tick 15");
        assertFalse(Sermon.entranced(fan));
        fan.m_5706_(zombie);
        assertTrue(zombie.m_21223_() < 20f, "after the sermon the blow lands");
        // Fan is removed, so later tests see only Dev.
        Game.host().server.getPlayerList().remove(fan);
    }
}
