// Stand-in for Minecraft's net.minecraft.sounds.SoundEvents: the vanilla sounds the mod names.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    private SoundEvents() {
    }

    /**
     * Sounds are built here without being registered, unlike Minecraft, whose SoundEvents enters
     * each one into the built-in sound event registry.
     */
    private static SoundEvent of(String path) {
        return SoundEvent.m_262824_(new ResourceLocation("minecraft", path));
    }

    private static Holder.Reference<SoundEvent> holder(String path) {
        SoundEvent e = of(path);
        return new Holder.Reference<>(ResourceKey.m_135785_(ResourceKey.createRegistryKey(
                new ResourceLocation("minecraft", "sound_event")), e.getLocation()), e);
    }

    /** CHAIN_PLACE */
    public static final SoundEvent f_11745_ = of("block.chain.place");
    /** NOTE_BLOCK_CHIME (a registry holder) */
    public static final Holder.Reference<SoundEvent> f_12211_ = holder("block.note_block.chime");
    /** PLAYER_ATTACK_KNOCKBACK */
    public static final SoundEvent f_12314_ = of("entity.player.attack.knockback");
    /** SOUL_ESCAPE */
    public static final SoundEvent f_12404_ = of("particle.soul_escape");
    /** WARDEN_HEARTBEAT */
    public static final SoundEvent f_215762_ = of("entity.warden.heartbeat");
    /** AMETHYST_BLOCK_RESONATE */
    public static final SoundEvent f_276532_ = of("block.amethyst_block.resonate");
}
