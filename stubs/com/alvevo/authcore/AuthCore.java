// Stand-in for the authority core mod's entry class: its config, channel, /auth command and tick bookkeeping.
package com.alvevo.authcore;

import java.util.List;

import com.alvevo.authcore.api.Authority;
import com.alvevo.authcore.api.AuthorityLapseEvent;
import com.alvevo.authcore.api.AuthorityRegistry;
import com.alvevo.authcore.client.ClientQuiet;
import com.alvevo.authcore.client.Keybinds;
import com.alvevo.authcore.client.fx.CoreFx;
import com.alvevo.authcore.client.slice.SlicedBodies;
import com.alvevo.authcore.voxel.common.DamageEventTracker;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(AuthCore.MOD_ID)
public class AuthCore {
    public static final String MOD_ID = "reauthcore";

    static final ForgeConfigSpec.DoubleValue COOLDOWN_MULTIPLIER;
    static final ForgeConfigSpec SPEC;

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        COOLDOWN_MULTIPLIER = b.comment("Every ability cooldown is multiplied by this.")
                .defineInRange("cooldownMultiplier", 1.0, 0.0, 10.0);
        SPEC = b.build();
    }

    /** Madness wears off by one point this often, in ticks. */
    private static final int CALM_EVERY = 200;
    /** A mad bearer hears a voice of their stage this often, in ticks. */
    private static final int VOICE_EVERY = 1200;

    public AuthCore(FMLJavaModLoadingContext context) {
        context.getModEventBus().addListener(this::setup);
        context.registerConfig(ModConfig.Type.COMMON, SPEC);
        MinecraftForge.EVENT_BUS.register(AuthCore.class);
    }

    private void setup(FMLCommonSetupEvent event) {
        event.enqueueWork(AuthNetwork::register);
    }

    @SubscribeEvent
    public static void onCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> d = event.getDispatcher();
        d.register(Commands.m_82127_("auth").requires(src -> src.m_6761_(2))
                .then(Commands.m_82127_("affinity")
                        .then(Commands.m_82129_("amount", IntegerArgumentType.integer(0, Compatibility.MAX))
                                .then(Commands.m_82129_("authority", StringArgumentType.greedyString())
                                        .executes(AuthCore::affinity))))
                .then(Commands.m_82127_("bind")
                        .then(Commands.m_82129_("targets", EntityArgument.entities())
                                .then(Commands.m_82129_("authority", StringArgumentType.greedyString())
                                        .executes(AuthCore::bind)))));
    }

    /** /auth affinity <amount> <authority>: sets the sender's affinity toward it. */
    private static int affinity(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerPlayer p = c.getSource().m_81375_();
        Authority a = authority(c);
        if (a == null) return 0;
        int amount = IntegerArgumentType.getInteger(c, "amount");
        Compatibility.set(p, a.id(), amount);
        c.getSource().m_288197_(() -> Component.m_237113_("Affinity " + a.id() + " = " + amount), false);
        return 1;
    }

    /**
     * /auth bind <targets> <authority>: each target player whose affinity reaches the authority's
     * threshold carries it, awake, selected on the wheel, its abilities on the slots; others are refused.
     */
    private static int bind(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        Authority a = authority(c);
        if (a == null) return 0;
        int bound = 0;
        for (Entity e : EntityArgument.getEntities(c, "targets")) {
            if (!(e instanceof ServerPlayer p)) {
                c.getSource().m_81352_(Component.m_237113_(e.m_6302_() + " cannot bear an authority"));
            } else if (Compatibility.get(p, a.id()) < a.threshold()) {
                if (a.refusal() != null) p.m_5661_(Component.m_237115_(a.refusal()), false);
                c.getSource().m_81352_(Component.m_237113_(p.m_6302_() + " is refused by " + a.id()));
            } else {
                AuthData.State s = AuthData.of(p);
                boolean first = s.carried.add(a.id());
                s.awake.add(a.id());
                s.active = AuthData.wheel(p).indexOf(a);
                Abilities.ensureSlots(p);
                if (a.confirm(first) != null) p.m_5661_(Component.m_237115_(a.confirm(first)), false);
                c.getSource().m_288197_(() -> Component.m_237113_(p.m_6302_() + " bears " + a.id()), false);
                bound++;
            }
        }
        return bound;
    }

    private static Authority authority(CommandContext<CommandSourceStack> c) {
        String name = StringArgumentType.getString(c, "authority").trim();
        ResourceLocation id = ResourceLocation.m_135820_(name);
        Authority a = id == null ? null : AuthorityRegistry.get(id);
        if (a == null) c.getSource().m_81352_(Component.m_237113_("Unknown authority " + name));
        return a;
    }

    /** Per player: expired cooldowns and borrowed madness go, madness calms, lapses, voices, slot sync. */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        for (ServerPlayer p : event.getServer().m_6846_().m_11314_()) {
            AuthData.State s = AuthData.of(p);
            long now = AuthData.now(p);
            s.cooldowns.values().removeIf(t -> t <= now);
            if (s.borrowed != null && now >= s.borrowedUntil) s.borrowed = null;
            if (now % CALM_EVERY == 0 && s.madness > 0 && s.madness < Madness.MAX) s.madness--;
            Authority sin = AuthData.getSin(p);
            if (sin != null && s.madness >= Madness.MAX) {
                // The authority slips its bearer's hold; madness falls back to stage 2.
                s.madness = Madness.floor(2);
                MinecraftForge.EVENT_BUS.post(new AuthorityLapseEvent(p, sin));
            }
            int stage = Madness.stageOf(AuthData.getEffectiveMadness(p));
            Authority voiced = s.borrowed != null && Madness.floor(s.borrowedStage) > s.madness ? s.borrowed : sin;
            List<String> voices = voiced == null ? List.of() : voiced.voices(stage);
            if (now % VOICE_EVERY == 0 && !voices.isEmpty()) {
                p.m_5661_(Component.m_237115_(voices.get(p.m_217043_().m_188503_(voices.size()))), false);
            }
            AuthNetwork.syncSlots(p);
        }
    }

    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        if (!event.getEntity().m_9236_().f_46443_) DamageEventTracker.record(event.getEntity(), event.getSource());
    }

    /** Which slot keys were down last client tick (made on the first client tick). */
    private static boolean[] keysDown;

    /** Slot keys: a press packet when one goes down, a held packet each further tick it stays down. */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        boolean live = Minecraft.m_91087_().f_91074_ != null;
        if (keysDown == null) keysDown = new boolean[Keybinds.SLOTS.length];
        for (int i = 0; i < keysDown.length; i++) {
            KeyMapping key = Keybinds.SLOTS[i];
            boolean down = live && (key != null && key.m_90857_() || ClientQuiet.numberDown(i));
            if (down) AuthNetwork.sendKey(i, keysDown[i]);
            keysDown[i] = down;
        }
        CoreFx.tick();
        SlicedBodies.tick();
    }
}
