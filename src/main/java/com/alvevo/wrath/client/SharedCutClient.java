package com.alvevo.wrath.client;

import com.alvevo.authcore.client.slice.SlicedBodies;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Client side of a shared cut: halves the given living entity along the plane with the given normal.
 */
public final class SharedCutClient {
    private SharedCutClient() {
    }

    /**
     * Does nothing when no level is loaded or the id does not resolve to a living entity. The
     * normal is passed on as given.
     */
    public static void cut(final int entity, final float nx, final float ny, final float nz) {
        final Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ != null && mc.f_91073_.m_6815_(entity) instanceof LivingEntity body) {
            SlicedBodies.halve(body, new Vec3(nx, ny, nz), 3, 0.09f, 900);
        }
    }
}
