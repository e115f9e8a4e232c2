// Stand-in for Minecraft's net.minecraft.client.Camera: position, yaw/pitch and the entity it follows.
package net.minecraft.client;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
    private static final float DEG = (float) (Math.PI / 180);
    private Vec3 position = Vec3.f_82478_;
    private Entity entity;
    private float xRot, yRot;
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f forwards = new Vector3f(0, 0, 1), up = new Vector3f(0, 1, 0), left = new Vector3f(1, 0, 0);

    /** setup: at the entity's eyes; in third person four blocks behind (or in front, looking back). */
    public void setup(Entity entity, CameraType type, float partial) {
        this.entity = entity;
        float yaw = Mth.m_14179_(partial, entity.f_19859_, entity.m_146908_());
        float pitch = Mth.m_14179_(partial, entity.f_19860_, entity.m_146909_());
        if (type == CameraType.THIRD_PERSON_FRONT) {
            yaw += 180;
            pitch = -pitch;
        }
        setRotation(yaw, pitch);
        // Uses the entity's current eye height, whereas Minecraft eases it between ticks.
        position = entity.m_20318_(partial).m_82520_(0, entity.m_20188_() - entity.m_20186_(), 0);
        // Always exactly four blocks, unlike Minecraft, which pulls the camera closer where blocks
        // are in the way.
        if (type != CameraType.FIRST_PERSON) {
            position = position.m_82520_(-forwards.x() * 4, -forwards.y() * 4, -forwards.z() * 4);
        }
    }

    /** setRotation: yaw about Y, then pitch about X. */
    public void setRotation(float yaw, float pitch) {
        yRot = yaw;
        xRot = pitch;
        rotation.rotationYXZ(-yaw * DEG, pitch * DEG, 0);
        rotation.transform(forwards.set(0, 0, 1));
        rotation.transform(up.set(0, 1, 0));
        rotation.transform(left.set(1, 0, 0));
    }

    /** getPosition */
    public Vec3 m_90583_() {
        return position;
    }

    public Entity getEntity() {
        return entity;
    }

    public float getXRot() {
        return xRot;
    }

    public float getYRot() {
        return yRot;
    }

    /** rotation */
    public Quaternionf m_253121_() {
        return rotation;
    }

    /** getLookVector */
    public Vector3f m_253058_() {
        return forwards;
    }

    /** getUpVector */
    public Vector3f m_253028_() {
        return up;
    }

    /** getLeftVector */
    public Vector3f m_252775_() {
        return left;
    }
}
