/*
 * Checks how a bearer's ability wheel and Wrath state follow her through respawn, login, logout
 * and a dimension change. lay and wheel write and read her slots. The first test lays OLD_ORDER
 * and expects ORDER back, keeps a wheel she reordered herself, and leaves a non-bearer's wheel
 * alone. The second links a zombie and starts berserk, then checks that a nether trip and a logout
 * each end berserk, empty the link, release the home level's forced chunks and give her a new mood
 * object.
 */
package com.alvevo.wrath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.authcore.Abilities;
import com.alvevo.authcore.AuthData;
import com.alvevo.authcore.api.Ability;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.world.ForgeChunkManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Old wheels move to the new order on login and respawn; logout and a new dimension forget her. */
class PlayerLifecycleTest {

    private final ServerPlayer dev = Scene.dev();
    private final PlayerList players = Game.host().server.getPlayerList();

    @BeforeAll
    static void bearer() {
        Game.bearer();
    }

    /**
     * Sets the count to the list's size, then writes each slot in list order.
     */
    private static void lay(ServerPlayer p, List<ResourceLocation> wheel) {
        AuthData.setSlotCount(p, wheel.size());
        for (int i = 0; i < wheel.size(); i++) Abilities.setSlot(p, i, wheel.get(i));
    }

    private static List<ResourceLocation> wheel(ServerPlayer p) {
        // Reads slots 0 to count − 1 into an unmodifiable list, so it compares by equals against
        // the expected lists.
        return IntStream.range(0, AuthData.getSlotCount(p)).mapToObj(i -> AuthData.getSlot(p, i)).toList();
    }

    @Test
    void anOldWheelTakesTheNewOrderOnLoginAndRespawn() {
        List<ResourceLocation> order = WrathAuthority.ORDER.stream().map(Ability::id).toList();
        lay(dev, WrathAuthority.OLD_ORDER);
        players.respawn(dev, false);
        assertEquals(order, wheel(dev));

        lay(dev, WrathAuthority.OLD_ORDER);
        players.remove(dev);
        players.placeNewPlayer(dev);
        assertEquals(order, wheel(dev));

        List<ResourceLocation> mine = new ArrayList<>(WrathAuthority.OLD_ORDER);
        // Moves the second ability to the front, an order matching neither list. After respawn it
        // stays as laid, and harmony, index 1 of ORDER, is appended.
        mine.add(0, mine.remove(1));
        lay(dev, mine);
        players.respawn(dev, false);
        mine.add(order.get(1));
        assertEquals(mine, wheel(dev), "a wheel she laid out herself is kept; harmony takes a new slot");

        ServerPlayer stranger = new ServerPlayer(Game.host().server, Game.host().server.overworld(), "Stranger");
        lay(stranger, WrathAuthority.OLD_ORDER);
        players.placeNewPlayer(stranger);
        assertEquals(WrathAuthority.OLD_ORDER, wheel(stranger), "without Wrath nothing moves");
        players.remove(stranger);
        // Puts her wheel back in the new order, since the shared player carries it into the next
        // test.
        lay(dev, order);
    }

    @Test
    void leavingTheWorldOrTheDimensionForgetsHer() {
        // The false pass tries the dimension change and the true pass the logout. Each pass brings
        // her back at the end, so the next starts with her in the home level.
        for (boolean logout : new boolean[] {false, true}) {
            Scene.clear();
            Scene.summon("zombie", 0.5, 3, "{NoAI:1b}");
            Game.run("tick 20", "/wrath cast link", "/wrath berserk", "tick 20");
            MoodState before = Mood.of(dev);
            assertTrue(Berserk.active(dev) && !Link.members(dev).isEmpty());
            assertFalse(ForgeChunkManager.forcedChunks(dev.m_284548_()).isEmpty());
            // The level is kept before she leaves, so its forced chunks can still be read once she
            // is elsewhere.
            var home = dev.m_284548_();
            if (logout) {
                players.remove(dev);
            } else {
                players.changeDimension(dev, Game.host().server.addLevel(Level.NETHER));
            }
            assertFalse(Berserk.active(dev));
            assertTrue(Link.members(dev).isEmpty());
            assertTrue(ForgeChunkManager.forcedChunks(home).isEmpty());
            assertNotSame(before, Mood.of(dev));
            if (logout) {
                players.placeNewPlayer(dev);
            } else {
                players.changeDimension(dev, home);
            }
        }
    }
}
