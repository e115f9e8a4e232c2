/*
 * Declares the six Wrath abilities and registers them as one authority with a single variant. Each
 * ability is built with Ability.selfCharged and hands its press and held callbacks to another
 * class: Polarize (two columns), Link, HeartToHeart, ViciousCircle or Sermon. register() first
 * flags every ability as dealing no damage, then builds the variant and the authority. slots()
 * moves a player's wheel from the five-slot OLD_ORDER to the six-slot ORDER. The remaining static
 * methods answer questions about a player through AuthData.
 */
package com.alvevo.wrath;

import com.alvevo.authcore.Abilities;
import com.alvevo.authcore.AuthData;
import com.alvevo.authcore.api.Ability;
import com.alvevo.authcore.api.Authority;
import com.alvevo.authcore.api.AuthorityRegistry;
import com.alvevo.authcore.api.Variant;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * Wrath's wheel, declared through the authority core. The Romanée-Conti
 * variant carries all six abilities.
 */
public final class WrathAuthority {

    /**
     * WRATH is the key that register, isWrath and isWrathActive all use, so these must stay the
     * same id.
     */
    public static final ResourceLocation WRATH = id("wrath");
    public static final ResourceLocation ROMANEE_CONTI = id("romanee_conti");

    /**
     * Id from a different namespace; only isHusband reads it, and it checks for null before use.
     */
    private static final ResourceLocation SLOTH =
            ResourceLocation.m_135820_("reauthsloth:sloth");

    private WrathAuthority() { }

    /**
     * Prefixes the reauthwrath namespace, so id("sermon") becomes "reauthwrath:sermon".
     */
    static ResourceLocation id(String path) {
        return ResourceLocation.m_135820_("reauthwrath:" + path);
    }

    /**
     * The older five-slot layout, without harmony. Wheels still laid out
     * this way are moved over to {@link #ORDER}.
     */
    static final List<ResourceLocation> OLD_ORDER = List.of(
            id("polarize"), id("become_one"), id("heart_to_heart"),
            id("vicious_circle"), id("sermon"));

    /**
     * Polarize and Harmony share the Polarize class and differ only in the column index, 0 or 1.
     */
    private static final Ability POLARIZE = Ability.selfCharged(id("polarize"),
            "ability.reauthwrath.polarize", 0, 0,
            (p, v) -> Polarize.column(0).press(p),
            (p, v) -> Polarize.column(0).held(p));

    private static final Ability HARMONY = Ability.selfCharged(id("harmony"),
            "ability.reauthwrath.harmony", 0, 0,
            (p, v) -> Polarize.column(1).press(p),
            (p, v) -> Polarize.column(1).held(p));

    private static final Ability BECOME_ONE = Ability.selfCharged(id("become_one"),
            "ability.reauthwrath.become_one", 120, 2,
            (p, v) -> Link.press(p), (p, v) -> Link.held(p));

    private static final Ability HEART_TO_HEART = Ability.selfCharged(id("heart_to_heart"),
            "ability.reauthwrath.heart_to_heart", 400, 2,
            (p, v) -> HeartToHeart.press(p), (p, v) -> HeartToHeart.held(p));

    private static final Ability VICIOUS_CIRCLE = Ability.selfCharged(id("vicious_circle"),
            "ability.reauthwrath.vicious_circle", 900, 3,
            (p, v) -> ViciousCircle.press(p), (p, v) -> ViciousCircle.held(p));

    private static final Ability SERMON = Ability.selfCharged(id("sermon"),
            "ability.reauthwrath.sermon", 4800, 1,
            (p, v) -> Sermon.press(p), (p, v) -> Sermon.held(p));

    /**
     * The position in this list is the slot index that slots() writes. Harmony takes slot 1, so
     * every OLD_ORDER entry after polarize moves one slot later.
     */
    static final List<Ability> ORDER = List.of(POLARIZE, HARMONY, BECOME_ONE,
            HEART_TO_HEART, VICIOUS_CIRCLE, SERMON);

    /**
     * Marks every Wrath ability as dealing no damage of its own.
     */
    private static void declareDamage() {
        POLARIZE.noDamage();
        HARMONY.noDamage();
        BECOME_ONE.noDamage();
        HEART_TO_HEART.noDamage();
        VICIOUS_CIRCLE.noDamage();
        SERMON.noDamage();
    }

    /**
     * Moves a wheel still in the old layout to the current order, growing it
     * to fit, then makes sure the slots are filled. Wheels managed by the
     * core are left alone.
     */
    static void slots(Player player) {
        // Migration is considered only for wheels the core does not manage and that have at least
        // five slots, so reading slots 0 to 4 below stays in range.
        if (!Abilities.wheelManaged(player) && AuthData.getSlotCount(player)
                >= OLD_ORDER.size()) {
            // The loop stops at the first mismatch, so old stays true only if slots 0 to 4 match
            // OLD_ORDER exactly. Any slot past index 4 is not checked.
            boolean old = true;
            for (int i = 0; i < OLD_ORDER.size() && old; i++) {
                old = OLD_ORDER.get(i).equals(AuthData.getSlot(player, i));
            }
            if (old) {
                // A five-slot wheel grows to six. A larger wheel is never shrunk.
                if (AuthData.getSlotCount(player) < ORDER.size()) {
                    AuthData.setSlotCount(player, ORDER.size());
                }
                // Overwrites slots 0 to 5 with the ORDER ids. Any slot past index 5 is left as it
                // was.
                for (int i = 0; i < ORDER.size(); i++) {
                    Abilities.setSlot(player, i, ORDER.get(i).id());
                }
            }
        }
        // Runs on every path, including managed wheels and wheels that were not migrated.
        Abilities.ensureSlots(player);
    }

    static Ability becomeOne() {
        return BECOME_ONE;
    }

    static Ability sermon() {
        return SERMON;
    }

    static Ability viciousCircle() {
        return VICIOUS_CIRCLE;
    }

    static Ability heartToHeart() {
        return HEART_TO_HEART;
    }

    public static void register() {
        // Runs before the abilities go into the variant, so the no-damage flag is already set when
        // the authority is built.
        declareDamage();

        Variant face = Variant.of(ROMANEE_CONTI, "variant.reauthwrath.romanee_conti", 1,
                List.of(POLARIZE, HARMONY, BECOME_ONE, HEART_TO_HEART,
                        VICIOUS_CIRCLE, SERMON));

        AuthorityRegistry.register(Authority.builder(WRATH, "authority.reauthwrath.wrath")
                .colour(ChatFormatting.RED)
                .hud(0xD8262A)
                .threshold(85).madnessPerUse(0)
                .refusal("authority.reauthwrath.wrath.refusal")
                .confirm("authority.reauthwrath.wrath.fits",
                        "authority.reauthwrath.wrath.again")
                .voices(List.of("reauthwrath.voice.1.a", "reauthwrath.voice.1.b",
                        "reauthwrath.voice.1.c"),
                        List.of("reauthwrath.voice.2.a", "reauthwrath.voice.2.b",
                                "reauthwrath.voice.2.c"),
                        List.of("reauthwrath.voice.3.a", "reauthwrath.voice.3.b",
                                "reauthwrath.voice.3.c"))
                .variants(face)
                .build());
    }

    /**
     * True when the player's Wrath authority is awake.
     */
    public static boolean isWrath(Player player) {
        return AuthData.awake(player, WRATH);
    }

    /**
     * True when Wrath is the acting authority: not suppressed, and either the
     * only authority on the wheel or the one currently selected.
     */
    public static boolean isWrathActive(Player player) {
        if (AuthData.suppressed(player)) {
            return false;
        }
        List<Authority> ruota = AuthData.wheel(player);
        // When the wheel has zero or one authority, the selected index is not consulted and the
        // awake check decides.
        if (ruota.size() <= 1) {
            return AuthData.awake(player, WRATH);
        }
        int i = Abilities.activeIndex(player);
        // An active index at or past the end of the wheel yields false.
        return i < ruota.size() && ruota.get(i).id().equals(WRATH);
    }

    /** True when the entity is a player carrying Sloth. */
    public static boolean isHusband(Entity entity) {
        // The pattern match binds the entity as a Player only if it is one, so a non-player
        // returns false before AuthData is called.
        return entity instanceof Player player
                && SLOTH != null && AuthData.carries(player, SLOTH);
    }
}
