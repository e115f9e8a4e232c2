// Stand-in for Minecraft's net.minecraft.client.renderer.GameRenderer: one frame: camera and FOV events, the level
// stages with the living entities in view drawn through their renderers, then the GUI pass into the screen image.
package net.minecraft.client.renderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class GameRenderer {
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance("position_color");
    private static final double RENDER_DISTANCE = 128;
    private final Minecraft minecraft;
    private final Camera camera = new Camera();

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** getPositionColorShader */
    public static ShaderInstance m_172811_() {
        return POSITION_COLOR;
    }

    /** Renders a frame into the main render target's image. */
    public void render(float partial, int renderTick) {
        Window window = minecraft.m_91268_();
        BufferedImage image = minecraft.m_91385_().image();
        minecraft.m_91385_().m_83947_(true);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.BLACK);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        if (minecraft.f_91073_ != null && minecraft.m_91288_() != null) {
            renderLevel(partial, renderTick, image);
        }
        GuiGraphics gui = new GuiGraphics(image, (int) window.getGuiScale());
        if (minecraft.f_91074_ != null && !minecraft.f_91066_.f_92062_) {
            // The hotbar is plain rectangles instead of Minecraft's textured sprites, and only
            // RenderGuiEvent.Post is posted, with none of Forge's Pre before it.
            hotbar(gui);
            MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(window, gui, partial));
        }
        if (minecraft.f_91080_ != null) {
            // Gets 0, 0 as the mouse position, where Minecraft passes the cursor's position.
            minecraft.f_91080_.m_88315_(gui, 0, 0, partial);
        }
        gui.m_280262_();
    }

    /** The hotbar's nine slots, the selected one framed. */
    private void hotbar(GuiGraphics gui) {
        int x = gui.m_280182_() / 2 - 91, y = gui.m_280206_() - 22;
        int sel = x + 20 * minecraft.f_91074_.m_150109_().selected;
        POSITION_COLOR.apply();
        gui.m_280509_(x, y, x + 182, y + 22, 0x80000000);
        gui.m_280509_(sel, y, sel + 22, y + 2, 0xFFFFFFFF);
        gui.m_280509_(sel, y + 20, sel + 22, y + 22, 0xFFFFFFFF);
        gui.m_280509_(sel, y, sel + 2, y + 22, 0xFFFFFFFF);
        gui.m_280509_(sel + 20, y, sel + 22, y + 22, 0xFFFFFFFF);
    }

    private void renderLevel(float partial, int renderTick, BufferedImage image) {
        CameraType view = minecraft.f_91066_.m_92176_();
        camera.setup(minecraft.m_91288_(), view, partial);
        ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(this, camera, partial,
                camera.getYRot(), camera.getXRot(), 0);
        MinecraftForge.EVENT_BUS.post(angles);
        camera.setRotation(angles.getYaw(), angles.getPitch());
        ViewportEvent.ComputeFov fovEvent = new ViewportEvent.ComputeFov(this, camera, partial,
                minecraft.f_91066_.fov().get(), true);
        MinecraftForge.EVENT_BUS.post(fovEvent);
        double fov = fovEvent.getFOV();
        float aspect = image.getWidth() / (float) image.getHeight();
        Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(fov), aspect, 0.05F, 256F);
        PoseStack pose = new PoseStack();
        pose.m_252781_(Axis.f_252403_.m_252977_(angles.getRoll()));
        pose.m_252781_(Axis.f_252529_.m_252977_(camera.getXRot()));
        pose.m_252781_(Axis.f_252436_.m_252977_(camera.getYRot() + 180));

        // Sky above the horizon, lit by the level's time and weather; ground below it.
        double tan = Math.tan(Math.toRadians(fov) / 2);
        // Only a flat sky colour above the horizon and a ground colour below are drawn, with no
        // blocks as in Minecraft.
        int horizon = (int) (image.getHeight() / 2.0 * (1 - Math.tan(Math.toRadians(camera.getXRot())) / tan));
        float light = (15 - minecraft.f_91073_.getSkyDarken()) / 15F;
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0.05F + 0.42F * light, 0.06F + 0.6F * light, 0.12F + 0.88F * light));
        g.fillRect(0, 0, image.getWidth(), Math.max(0, horizon));
        g.setColor(new Color(0.08F + 0.3F * light, 0.1F + 0.45F * light, 0.05F + 0.2F * light));
        g.fillRect(0, Math.max(0, horizon), image.getWidth(), image.getHeight());
        g.dispose();

        MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
        // Minecraft's LevelRenderer posts each stage at its point in drawing the world; here every
        // stage is posted in enum order with no terrain drawn, and entities are drawn just before
        // AFTER_ENTITIES.
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
            if (stage == RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
                renderEntities(pose, buffers, partial, tan, aspect, view);
            }
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, pose, projection, renderTick, partial, camera));
        }
        buffers.m_109911_();
    }

    private void renderEntities(PoseStack pose, MultiBufferSource.BufferSource buffers, float partial, double tan,
                                float aspect, CameraType view) {
        EntityRenderDispatcher dispatcher = minecraft.m_91290_();
        dispatcher.prepare(camera);
        Vec3 cam = camera.m_90583_();
        Quaternionf toView = new Quaternionf(camera.m_253121_()).conjugate();
        for (Entity e : minecraft.f_91073_.getAllEntities()) {
            // Only living entities are drawn, where Minecraft draws every entity that has a
            // renderer.
            if (!(e instanceof LivingEntity) || e == camera.getEntity() && view == CameraType.FIRST_PERSON) {
                continue;
            }
            Vec3 at = e.m_20318_(partial);
            // Its centre in view space (x left, y up, z ahead), tested as a sphere against the frustum.
            Vector3f v = toView.transform(new Vector3f((float) (at.f_82479_ - cam.f_82479_),
                    (float) (at.f_82480_ + e.m_20206_() / 2 - cam.f_82480_), (float) (at.f_82481_ - cam.f_82481_)));
            double r = Math.max(e.m_20205_(), e.m_20206_());
            if (v.length() > RENDER_DISTANCE || v.z() < -r
                    || Math.abs(v.y()) > tan * v.z() + r * Math.sqrt(1 + tan * tan)
                    || Math.abs(v.x()) > tan * aspect * v.z() + r * Math.sqrt(1 + tan * tan * aspect * aspect)) {
                continue;
            }
            dispatcher.m_114384_(e, at.f_82479_ - cam.f_82479_, at.f_82480_ - cam.f_82480_, at.f_82481_ - cam.f_82481_,
                    Mth.m_14179_(partial, e.f_19859_, e.m_146908_()), partial, pose, buffers,
                    dispatcher.m_114394_(e, partial));
        }
    }
}
