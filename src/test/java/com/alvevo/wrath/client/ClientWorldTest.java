package com.alvevo.wrath.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.authcore.client.slice.SlicedBodies;
import com.alvevo.wrath.Game;

import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** What the client draws on others (marks, strings, hallucinations, eyes, cuts, poses). */
class ClientWorldTest {

    private static final Minecraft MC = Game.host().client;

    @BeforeAll
    static void bearer() {
        Game.bearer();
    }

    @BeforeEach
    void clear() {
        MC.f_91066_.setCameraType(CameraType.FIRST_PERSON);
        Game.run("/kill @e[type=!player]", "/wrath mood love 0", "/tp @s 0.5 64 0.5 0 0", "tick 30");
    }

    private static String run(String... lines) {
        return Game.run(lines);
    }

    /** Vertices of that render type drawn by the next frame. */
    private static int drawn(RenderType type) {
        // The same count map is read before and after one tick, and the difference is taken as
        // what that frame drew for the type. A type that is absent counts as 0.
        Map<RenderType, Integer> all = MC.m_91269_().m_110104_().drawn();
        int before = all.getOrDefault(type, 0);
        run("tick");
        return all.getOrDefault(type, 0) - before;
    }

    private static RenderType texture(String path) {
        // Builds the render type that m_110458_ gives for a texture path, so drawn can look it up
        // in the count map.
        return RenderType.m_110458_(new ResourceLocation(path));
    }

    @Test
    void marksWrapTheLinkedAndStringsRunFromHerToThem() {
        run("/summon villager 0.5 64 4 {NoAI:1b}", "/summon villager 2 64 5 {NoAI:1b}", "/wrath mood wrath 80",
                "tick 20", "/wrath cast link", "tick 10");
        assertTrue(drawn(texture("reauthwrath:textures/mark/bandage.png")) > 0, "bandages");
        assertTrue(drawn(texture("reauthwrath:textures/mark/heart_wrath.png")) > 0, "hearts");
        // In first person, m_110502_ draws nothing. After switching to third person back, the
        // strings appear under that same type.
        assertEquals(0, drawn(RenderType.m_110502_()), "no strings in first person");
        MC.f_91066_.setCameraType(CameraType.THIRD_PERSON_BACK);
        assertTrue(drawn(RenderType.m_110502_()) > 0, "the strings");
        run("/damage @e[type=villager,limit=1,sort=nearest] 2", "tick");
        List<?> notes = Sight.at(Strings.class, "NOTES");
        // A hit must leave at least one note in Strings.NOTES whose glide field is not the
        // f_82478_ vector. The comparison is by reference.
        assertTrue(notes.stream().anyMatch(n -> Sight.of(n, "glide") != Vec3.f_82478_), "a hit plucks a note");
        // Eighty ticks after the villagers die, neither bandages nor strings are drawn any longer.
        run("/kill @e[type=villager]", "tick 80");
        assertEquals(0, drawn(texture("reauthwrath:textures/mark/bandage.png")));
        assertEquals(0, drawn(RenderType.m_110502_()));
    }

    @Test
    void hallucinationsDressVillagersAsHusksAndSendPhantoms() {
        RenderType villager = texture("textures/entity/villager/villager.png");
        run("/summon villager 0.5 64 4 {NoAI:1b}", "tick");
        assertTrue(drawn(villager) > 0);
        // Starting the hallucination plays soul_escape. Within two ticks the villager's own
        // texture is no longer drawn and a husk is drawn in its place.
        assertTrue(run("/wrath hallucinate 10", "tick 2").contains("[sound] play minecraft:particle.soul_escape"));
        assertEquals(0, drawn(villager));
        assertTrue(drawn(texture("textures/entity/zombie/husk.png")) > 0, "a husk stands in");
        RenderType phantom = texture("textures/entity/skeleton/wither_skeleton.png");
        assertTrue(drawn(phantom) > 0, "a phantom in the corner of the eye");
        // Turning 57 degrees to one side and then the other brings the phantom into view, and from
        // then on it is not drawn.
        run("/tp @s 0.5 64 0.5 57 0", "tick", "/tp @s 0.5 64 0.5 -57 0", "tick");
        assertEquals(0, drawn(phantom), "gone when looked at");
        // After 200 ticks facing forward again, the villager's own texture is drawn once more.
        run("/tp @s 0.5 64 0.5 0 0", "tick 200");
        assertTrue(drawn(villager) > 0, "the villager is back");
    }

    @Test
    void hallucinatedOnesGoByOddNames() {
        run("/summon villager 0.5 64 4 {NoAI:1b}", "/wrath hallucinate 1", "tick");
        // Name tags are copied one tick after the hallucination starts, and then 140 ticks pass.
        // Exactly one tag must have been shown, and it must come from the fixed list.
        List<String> tags = List.copyOf(MC.m_91290_().nameTags());
        run("tick 140");
        assertTrue(tags.size() == 1 && List.of("Petelgeuse", "HUSBAND", "Betelgeuse", "???", "LOVE", "one of us")
                .contains(tags.get(0)), "named " + tags);
    }

    @Test
    void redEyesGlowWhereMobEyesAreKnownAndWhereThePlayersSkinShowsThem() {
        run("/summon zombie 0.5 64 4 {NoAI:1b}", "/summon pig 2 64 4 {NoAI:1b}", "/summon armor_stand -1 64 4",
                "/wrath eyestest", "tick");
        // TEXTURES maps each source texture to the eye mask built for it.
        Map<ResourceLocation, ResourceLocation> masks = Sight.at(RedEyes.class, "TEXTURES");
        ResourceLocation zombie = masks.get(new ResourceLocation("textures/entity/zombie/zombie.png"));
        // Pixel 9,12 of the zombie mask carries the eye colour, while pixel 11,12 beside it reads
        // 0.
        assertEquals(0xFF1A10E6, MC.m_91097_().m_118506_(zombie).image().m_84985_(9, 12), "the zombie's eye");
        assertEquals(0, MC.m_91097_().m_118506_(zombie).image().m_84985_(11, 12));
        assertTrue(drawn(RenderType.m_234338_(zombie)) > 0, "glowing");
        assertTrue(masks.containsKey(new ResourceLocation("textures/entity/pig/pig.png")));
        // The armor stand's texture lands in NO_EYES rather than getting a mask.
        assertTrue(Sight.<Set<?>>at(RedEyes.class, "NO_EYES")
                .contains(new ResourceLocation("textures/entity/armorstand/wood.png")), "no known eyes, none");
        MC.f_91066_.setCameraType(CameraType.THIRD_PERSON_BACK);
        run("/wrath eyes 100 5", "tick");
        // The local player's skin, taken from m_108560_, gets a mask as well, with its eye at
        // 10,12, once eyes are on in third person.
        ResourceLocation mine = masks.get(MC.f_91074_.m_108560_());
        assertEquals(0xFF1A10E6, MC.m_91097_().m_118506_(mine).image().m_84985_(10, 12), "found in the skin");
        assertTrue(drawn(RenderType.m_234338_(mine)) > 0);
    }

    @Test
    void aCutOnOneLinkedBodyHalvesTheOthers() {
        // Three villagers are summoned and the nearest is damaged 19 before the link, so the later
        // 2-damage blow kills it.
        run("/summon villager 0.5 64 4 {NoAI:1b}", "/summon villager 2 64 5 {NoAI:1b}",
                "/summon villager -1 64 5 {NoAI:1b}", "/damage @e[type=villager,limit=1,sort=nearest] 19", "tick 20",
                "/wrath cast link", "tick");
        List<Entity> v = Game.all("villager");
        // The blow is a cut, as a blade of another mod marks it on the body it kills this tick.
        CompoundTag cut = v.get(0).getPersistentData();
        // reauthCutX and reauthCutAt, the latter set to the level's current m_46467_ value, mark
        // that killing blow as a cut on this tick.
        cut.m_128350_("reauthCutX", 1F);
        cut.m_128356_("reauthCutAt", v.get(0).m_9236_().m_46467_());
        run("/damage @e[type=villager,limit=1,sort=nearest] 2", "tick");
        Map<Integer, ?> halves = Sight.at(SlicedBodies.class, "SLICES");
        // SLICES must have exactly the other two villagers' ids as keys. The struck body itself is
        // not among them.
        assertEquals(Set.of(v.get(1).m_19879_(), v.get(2).m_19879_()), halves.keySet());
    }

    @Test
    void thePosePacketPlaysHoldsAndStopsAnimations() {
        ModifierLayer<?> layer = (ModifierLayer<?>) PlayerAnimationAccess.getPlayerAssociatedData(MC.f_91074_)
                .get(new ResourceLocation("reauthwrath", "wrath_layer"));
        // The clap is active after 5 ticks and no longer active 20 ticks later.
        run("/wrath pose clap", "tick 5");
        KeyframeAnimationPlayer clap = (KeyframeAnimationPlayer) layer.getAnimation();
        assertTrue(clap.isActive());
        run("tick 20");
        assertFalse(clap.isActive(), "a clap ends");
        run("/wrath pose sermon", "tick 40");
        KeyframeAnimationPlayer sermon = (KeyframeAnimationPlayer) layer.getAnimation();
        assertTrue(sermon.isActive(), "the sermon holds on");
        // An unknown pose name leaves the running sermon animation in place. stop then clears the
        // layer to null.
        run("/wrath pose nosuch", "tick");
        assertSame(sermon, layer.getAnimation());
        run("/wrath pose stop", "tick");
        assertNull(layer.getAnimation());
    }

    @Test
    void aSharedHitWoundsTheOtherLinkedBody() {
        run("/summon villager 0.5 64 4 {NoAI:1b}", "/summon villager 2 64 5 {NoAI:1b}", "tick 20", "/wrath cast link",
                "/damage @e[type=villager,limit=1,sort=nearest] 4", "tick");
        // Damaging the nearest linked villager by 4 leaves the second villager's m_21223_ at 16.
        assertEquals(16F, ((LivingEntity) Game.all("villager").get(1)).m_21223_());
    }
}
