// Stand-in for Minecraft's net.minecraft.client.Minecraft: the client singleton (integrated with the server in one
// process): its level, player, options, screen, window, managers; the client tick and the frame.
package net.minecraft.client;

import java.io.File;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.sounds.Music;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    private static Minecraft instance;
    private static final Music GAME = music("music.game", 12000, 24000, false);
    private static final Music MENU = music("music.menu", 20, 600, true);
    /** ON_OSX */
    public static final boolean f_91002_ = System.getProperty("os.name", "").toLowerCase().contains("mac");
    /** font */
    public final Font f_91062_ = new Font();
    /** options */
    public final Options f_91066_ = new Options();
    /** gameDirectory */
    public final File f_91069_;
    /** gameMode */
    public MultiPlayerGameMode f_91072_;
    /** level */
    public ClientLevel f_91073_;
    /** player */
    public LocalPlayer f_91074_;
    /** screen */
    public Screen f_91080_;
    private final Window window;
    private final RenderTarget mainTarget;
    private final TextureManager textures = new TextureManager();
    private final ResourceManager resources = new ResourceManager() {
    };
    private final SoundManager sounds = new SoundManager();
    private final MusicManager music = new MusicManager(sounds);
    private final EntityRenderDispatcher entityRenderers = new EntityRenderDispatcher();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final GameRenderer gameRenderer = new GameRenderer(this);
    private boolean running = true;
    private int ticks;

    /** The client, drawing into a window of {@code width} x {@code height} pixels; screenshots go under gameDirectory. */
    public Minecraft(File gameDirectory, int width, int height) {
        instance = this;
        this.f_91069_ = gameDirectory;
        this.window = new Window(width, height);
        this.mainTarget = new RenderTarget(width, height);
    }

    private static Music music(String path, int min, int max, boolean replace) {
        return new Music(SoundEvent.m_262824_(new ResourceLocation("minecraft", path)), min, max, replace);
    }

    /** getInstance */
    public static Minecraft m_91087_() {
        return instance;
    }

    /** Joins the world as that server player: a ClientLevel over its level, and the LocalPlayer in its place. */
    public void join(ServerPlayer player) {
        f_91073_ = new ClientLevel(player.m_284548_());
        f_91074_ = new LocalPlayer(this, f_91073_, player);
        f_91073_.setPlayer(f_91074_);
        f_91072_ = new MultiPlayerGameMode();
    }

    /** Leaves the world: no level, no player, every sound stopped. */
    public void leave() {
        f_91073_ = null;
        f_91074_ = null;
        f_91072_ = null;
        sounds.m_120386_(null, null);
    }

    /** The client tick: ClientTickEvent START, the keys, the player, music and sounds, then END. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91074_ != null && f_91073_ != null) {
            if (f_91080_ == null) {
                handleKeybinds();
            }
            f_91074_.tick();
        }
        music.tick();
        sounds.tick();
        ticks++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Attack and use clicks: each posts InteractionKeyMappingTriggered; an attack hits what is under the crosshair. */
    private void handleKeybinds() {
        while (f_91066_.f_92096_.m_90859_()) {
            InputEvent.InteractionKeyMappingTriggered e = new InputEvent.InteractionKeyMappingTriggered(0,
                    f_91066_.f_92096_, InteractionHand.MAIN_HAND);
            if (!MinecraftForge.EVENT_BUS.post(e)) {
                Entity target = crosshair(3.0);
                if (target != null) {
                    f_91072_.m_105223_(f_91074_, target);
                }
                if (e.shouldSwingHand()) {
                    f_91074_.m_6674_(InteractionHand.MAIN_HAND);
                }
            }
        }
        while (f_91066_.f_92095_.m_90859_()) {
            MinecraftForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(1, f_91066_.f_92095_,
                    InteractionHand.MAIN_HAND));
        }
    }

    /** The nearest living entity the player's look ray meets within reach. */
    public Entity crosshair(double reach) {
        Vec3 eye = f_91074_.m_146892_();
        Vec3 end = eye.m_82549_(f_91074_.m_20252_(1.0F).m_82490_(reach));
        Entity best = null;
        double bestDistance = reach * reach;
        for (Entity e : f_91073_.getAllEntities()) {
            if (e != f_91074_ && e instanceof LivingEntity && e.m_6084_()) {
                Vec3 hit = e.m_20191_().clip(eye, end).orElse(null);
                if (hit != null && hit.m_82557_(eye) < bestDistance) {
                    best = e;
                    bestDistance = hit.m_82557_(eye);
                }
            }
        }
        return best;
    }

    /** Renders a frame into the main render target (the screen image). */
    public void frame(float partial) {
        gameRenderer.render(partial, ticks);
    }

    /**
     * Turns the mouse wheel: posts InputEvent.MouseScrollingEvent; unless it is cancelled, the hotbar selection moves
     * (on the server player too). Returns false when cancelled.
     */
    public boolean scroll(double delta) {
        if (MinecraftForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(delta, false, false, false,
                window.m_85445_() / 2.0, window.m_85446_() / 2.0))) {
            return false;
        }
        if (f_91074_ != null && f_91080_ == null && delta != 0) {
            int slot = Math.floorMod(f_91074_.m_150109_().selected - (int) Math.signum(delta), 9);
            f_91074_.m_150109_().selected = slot;
            f_91074_.serverPlayer().m_150109_().selected = slot;
        }
        return true;
    }

    /** Saves the screen image as screenshots/&lt;name&gt; under the game directory. */
    public void screenshot(String name) {
        Screenshot.m_92295_(f_91069_, name, mainTarget, message -> {
        });
    }

    /** Whether {@link #m_91395_} has not been called. */
    public boolean isRunning() {
        return running;
    }

    /** stop */
    public void m_91395_() {
        running = false;
    }

    /** setScreen */
    public void m_91152_(Screen screen) {
        f_91080_ = screen;
    }

    /** getCameraEntity */
    public Entity m_91288_() {
        return f_91074_;
    }

    /** getWindow */
    public Window m_91268_() {
        return window;
    }

    /** getMainRenderTarget */
    public RenderTarget m_91385_() {
        return mainTarget;
    }

    /** getTextureManager */
    public TextureManager m_91097_() {
        return textures;
    }

    /** getResourceManager */
    public ResourceManager m_91098_() {
        return resources;
    }

    /** getSoundManager */
    public SoundManager m_91106_() {
        return sounds;
    }

    /** getMusicManager */
    public MusicManager m_91397_() {
        return music;
    }

    /** getSituationalMusic */
    public Music m_91107_() {
        return f_91074_ != null ? GAME : MENU;
    }

    /** getEntityRenderDispatcher */
    public EntityRenderDispatcher m_91290_() {
        return entityRenderers;
    }

    /** renderBuffers */
    public RenderBuffers m_91269_() {
        return renderBuffers;
    }
}
