/*
 * Connects the mod's client-side modules to Forge events: the client bus drives per-tick updates,
 * world and HUD rendering, camera and field-of-view changes, input filtering, sound suppression
 * and entity render replacement. The nested mod-bus class adds render layers and schedules
 * registration at setup. Every handler delegates to static modules and holds no state of its own.
 * Modules tick in a fixed sequence only while f_91073_ is non-null; otherwise each is cleared,
 * silenced or reset instead.
 */
package com.alvevo.wrath.client;

import com.alvevo.authcore.api.AutoLogs;
import com.alvevo.wrath.WrathMod;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/** Client-bus glue: tick, world render hooks, camera/fov, input, HUD. */
@Mod.EventBusSubscriber(modid = "reauthwrath", value = Dist.CLIENT)
public final class WrathClient {

    private WrathClient() {}

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Client ticks fire in both START and END phases, so filtering to END runs these updates
        // once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        // A null f_91073_ resets every module and skips all updates, so no module carries state or
        // sound into the next non-null period.
        if (Minecraft.m_91087_().f_91073_ == null) {
            ClientWrath.clear();
            ClientConduct.clear();
            Strings.clear();
            EmotionOverlay.clear();
            Hallucinations.clear();
            RedEyes.clear();
            SiriusMark.clear();
            Heartbeat.silence();
            SiriusTheme.silence();
            EmotionAudio.reset();
            return;
        }
        // These run in this fixed sequence each tick; reordering changes whether a module sees
        // another's update from this tick or the previous one.
        ClientWrath.tick();
        EmotionView.tick();
        EmotionAudio.tick();
        EmotionOverlay.tick();
        ClientControl.tick();
        Hallucinations.tick();
        SiriusTheme.drive();
        ClientConduct.tick();
        AutoTest.tick();
    }

    /** Hallucination phantoms + Sirius mark after entities; emotion view after the level. */
    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // At AFTER_ENTITIES the phantoms, mark and strings share the pose stack, camera and
        // partial tick of the entity pass.
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
            Hallucinations.renderPhantoms(event.getPoseStack(), event.getCamera(), event.getPartialTick());
            SiriusMark.render(event.getPoseStack(), event.getCamera(), event.getPartialTick());
            Strings.render(event.getPoseStack(), event.getCamera(), event.getPartialTick());
        } else if (event.getStage()
                == RenderLevelStageEvent.Stage.AFTER_LEVEL) {
            // Only drawn here while the GUI is hidden; otherwise the HUD pass draws it.
            if (Minecraft.m_91087_().f_91066_.f_92062_) {
                EmotionView.render(event.getPartialTick());
            }
        }
    }

    /** HUD pass: flush pending GUI draws, then the emotion view, overlay and mood HUD. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onHudPost(RenderGuiEvent.Post event) {
        Minecraft client = Minecraft.m_91087_();
        // Without f_91074_ nothing in this pass is drawn, including the flush.
        if (client.f_91074_ == null) return;
        event.getGuiGraphics().m_280262_();
        float partial = event.getPartialTick();
        EmotionView.render(partial);
        // Width and height are read once and shared by the overlay, mood HUD and conduct drawers.
        int w = event.getGuiGraphics().m_280182_();
        int h = event.getGuiGraphics().m_280206_();
        EmotionOverlay.draw(event.getGuiGraphics(), w, h, partial);
        // An open screen gets a clean frame.
        if (client.f_91080_ == null) {
            MoodHud.draw(event.getGuiGraphics(), w, h, partial);
        }
        // ClientConduct draws even with a screen open, unlike the mood HUD.
        ClientConduct.draw(event.getGuiGraphics(), w, h, partial);
    }

    @SubscribeEvent
    public static void onCamera(ViewportEvent.ComputeCameraAngles event) {
        // The array holds roll, pitch and yaw offsets at indices 0, 1 and 2, added to the angles
        // already computed; zeros leave the camera unchanged.
        float[] shake = EmotionView.shake((float) event.getPartialTick());
        event.setRoll(event.getRoll() + shake[0]);
        event.setPitch(event.getPitch() + shake[1]);
        event.setYaw(event.getYaw() + shake[2]);
    }

    @SubscribeEvent
    public static void onFov(ViewportEvent.ComputeFov event) {
        // The returned value multiplies the computed field of view: 1.0 keeps it, while 1.1 turns
        // 70 degrees into 77.
        event.setFOV(event.getFOV() * EmotionView.fov((float) event.getPartialTick()));
    }

    /** Lets ClientControl adjust the local player's movement input. */
    @SubscribeEvent
    public static void onInput(MovementInputUpdateEvent event) {
        // The event entity is cast to LocalPlayer and passed with the mutable input, so
        // ClientControl can change movement before it is applied.
        ClientControl.input((LocalPlayer) event.getEntity(),
                event.getInput());
    }

    /** While ClientControl blocks interaction, no hand swing and no mine/use. */
    @SubscribeEvent
    public static void onInteract(InputEvent.InteractionKeyMappingTriggered event) {
        // Cancelling stops the mine or use, and clearing the swing flag also suppresses the hand
        // animation.
        if (!ClientControl.blocksInteraction()) return;
        event.setSwingHand(false);
        event.setCanceled(true);
    }

    /** With shift and the Become One key held, the wheel switches the infused column. */
    @SubscribeEvent
    public static void onScroll(InputEvent.MouseScrollingEvent event) {
        // The event is cancelled only when scroll reports it used the wheel, so the hotbar doesn't
        // also change.
        if (ClientInfuse.scroll(event.getScrollDelta())) event.setCanceled(true);
    }

    /** Background music that would start over Sirius's theme is dropped. */
    @SubscribeEvent
    public static void onPlaySound(PlaySoundEvent event) {
        // A null sound plays nothing; the null check skips events whose sound another listener
        // already removed.
        if (event.getSound() != null && SiriusTheme.blocks(event.getSound())) event.setSound(null);
    }

    // ------------------------------------------------------------------
    // Hallucinations
    // ------------------------------------------------------------------

    /** Replaced entities are drawn by Hallucinations instead of their own renderer. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onRenderLiving(RenderLivingEvent.Pre<?, ?> event) {
        LivingEntity entity = event.getEntity();
        // HIGH priority lets this cancel before normal-priority listeners, which then don't
        // receive the cancelled event.
        if (!Hallucinations.replaces(entity)) return;
        event.setCanceled(true);
        // The replacement reuses the original pose stack, buffers and packed light, so it is drawn
        // where the real entity would be.
        Hallucinations.render(entity, event.getPartialTick(), event.getPoseStack(),
                event.getMultiBufferSource(), event.getPackedLight());
    }

    /** Substitute the hallucination's name on replaced entities, whose stand-ins carry the tag. */
    @SubscribeEvent
    public static void onNameTag(RenderNameTagEvent event) {
        // Both the check and the name use the entity returned by Hallucinations.real, so
        // non-living or unreplaced entities keep their default tag.
        if (!(event.getEntity() instanceof LivingEntity stand)
                || !Hallucinations.replaces(Hallucinations.real(stand))) return;
        event.setContent(Hallucinations.name(Hallucinations.real(stand)));
        // ALLOW forces the tag on even where the default rules would hide it.
        event.setResult(Event.Result.ALLOW);
    }

    // ------------------------------------------------------------------
    // Mod-bus setup: layer + animator registration
    // ------------------------------------------------------------------

    @Mod.EventBusSubscriber(modid = "reauthwrath", value = Dist.CLIENT,
            bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class Setup {

        private Setup() {}

        @SubscribeEvent
        public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
            // Player skins have their own renderers outside the entity-type lookup, so each gets
            // the player variant of the layer.
            for (String skin : event.getSkins()) {
                if (event.getSkin(skin) instanceof PlayerRenderer renderer) {
                    renderer.m_115326_(new RedEyes.Layer(renderer));
                }
            }
            // Red-eyes on every living renderer; non-living types throw and are skipped.
            int added = 0;
            for (EntityType<?> type : BuiltInRegistries.f_256780_) {
                EntityRenderer<?> r;
                try {
                    r = event.getRenderer((EntityType) type);
                } catch (RuntimeException notLiving) {
                    continue;
                }
                if (r instanceof LivingEntityRenderer living) {
                    // Raw types let one layer class attach to renderers of any entity and model
                    // type; added counts only these living renderers.
                    living.m_115326_(new RedEyes.MobLayer<>((RenderLayerParent) living));
                    added++;
                }
            }
            // The count is logged once each time layers are added.
            AutoLogs.info(WrathMod.LOGGER,
                "[Wrath] red-eyes layer on {} mob renderers", added);
        }

        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            // enqueueWork defers both registrations to the main thread after parallel setup,
            // running them in this order.
            event.enqueueWork(() -> {
                WrathAnimation.register();
                MoodHud.register();
            });
        }
    }
}
