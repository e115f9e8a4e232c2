package com.alvevo.wrath.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * The hallucination suite. Other players and villagers are drawn as stand-ins under odd names, and
 * phantom figures appear off to the side, vanishing when you look right at them.
 */
final class Hallucinations {

    // the stand-in costume technique: own copies of everybody, different skins, followed each tick
    private static final Map<Integer, LivingEntity> STAND_INS = new HashMap<>();

    /**
     * Picked by name() from the entity id, so changing the length or order reassigns the name of
     * every entity.
     */
    private static final String[] NAMES = {
            "Petelgeuse", "HUSBAND", "Betelgeuse", "???", "LOVE", "one of us"
    };

    private static final List<Phantom> PHANTOMS = new ArrayList<>();
    private static final RandomSource RANDOM = RandomSource.m_216327_();
    /**
     * Clock value before which no new phantom spawns; phantoms() compares it with
     * ClientWrath.clock().
     */
    private static long nextPhantom;

    // a phantom within this many degrees of the view direction is seen and vanishes
    private static final float SEEN = 22.0F;

    // the one body every phantom is drawn with, made on demand by renderPhantoms()
    private static LivingEntity phantomBody;

    private Hallucinations() {
    }

    // --- the cast ---

    static boolean replaces(LivingEntity entity) {
        if (!ClientWrath.hallucinating()) {
            return false;
        }
        var client = Minecraft.m_91087_();
        // The entity held in client.f_91074_ is never replaced, even though it may be a Player.
        if (entity == client.f_91074_) {
            return false;
        }

        return entity instanceof Player || entity instanceof AbstractVillager;
    }

    static void tick() {
        var client = Minecraft.m_91087_();
        if (client.f_91073_ == null || client.f_91074_ == null) {
            return;
        }
        if (!ClientWrath.hallucinating()) {
            PHANTOMS.clear();
            return;
        }

        // An explicit iterator is used so entries can be removed during the loop without a
        // ConcurrentModificationException.
        var it = STAND_INS.entrySet().iterator();
        while (it.hasNext()) {
            var entry = it.next();
            var real = client.f_91073_.m_6815_(entry.getKey());
            if (real instanceof LivingEntity livingReal) {
                follow(livingReal, entry.getValue());
            } else {
                it.remove();
            }
        }

        phantoms(client);
    }

    // copies walk animation, arm swing, hurt flash, crouch and pose from the real entity
    private static void follow(LivingEntity real, LivingEntity stand) {
        // Copies per-tick state only; position and rotation are copied per frame by render()
        // instead.
        stand.f_267362_.m_267566_(real.f_267362_.m_267731_(), 1.0F);
        stand.f_20920_ = real.f_20920_;
        stand.f_20921_ = real.f_20921_;
        stand.f_20911_ = real.f_20911_;
        stand.f_20913_ = real.f_20913_;
        stand.f_20912_ = real.f_20912_;
        stand.f_20916_ = real.f_20916_;
        stand.f_19797_ = real.f_19797_;
        stand.m_20260_(real.m_6144_());
        stand.m_20124_(real.m_20089_());
        if (stand instanceof Mob mob) {
            mob.m_21561_(true);
        }
    }

    static void render(LivingEntity real, float partial, PoseStack pose, MultiBufferSource buffers, int light) {
        // If create() returns null, HashMap.computeIfAbsent stores nothing, so the next frame
        // tries again.
        var stand = STAND_INS.computeIfAbsent(real.m_19879_(), id -> create(real));
        if (stand == null) {
            return;
        }

        stand.m_6034_(real.m_20185_(), real.m_20186_(), real.m_20189_());
        stand.f_19854_ = real.f_19854_;
        stand.f_19855_ = real.f_19855_;
        stand.f_19856_ = real.f_19856_;
        stand.m_146922_(real.m_146908_());
        stand.f_19859_ = real.f_19859_;
        stand.m_146926_(real.m_146909_());
        stand.f_19860_ = real.f_19860_;
        stand.f_20883_ = real.f_20883_;
        stand.f_20884_ = real.f_20884_;
        stand.f_20885_ = real.f_20885_;
        stand.f_20886_ = real.f_20886_;

        var renderer = Minecraft.m_91087_().m_91290_().<LivingEntity>m_114382_(stand);
        // The yaw handed to the renderer is interpolated by partial between the real entity's
        // f_19859_ and its current yaw.
        float yaw = Mth.m_14179_(partial, real.f_19859_, real.m_146908_());
        renderer.m_7392_(stand, yaw, partial, pose, buffers, light);
    }

    private static LivingEntity create(LivingEntity real) {
        var client = Minecraft.m_91087_();
        if (client.f_91073_ == null) {
            return null;
        }

        // Villagers get one entity type and every other replaced entity another; replaces() admits
        // only players and villagers, so those are the two cases.
        LivingEntity stand = real instanceof AbstractVillager
                ? EntityType.f_20458_.m_20615_(client.f_91073_)
                : EntityType.f_20501_.m_20615_(client.f_91073_);
        if (stand instanceof Mob mob) {
            mob.m_21557_(true);
        }
        // Creation can yield null, in which case nothing is copied and null goes back to render().
        if (stand != null) {
            follow(real, stand);
        }
        return stand;
    }

    /** The replaced entity that a stand-in is drawn for, or the entity itself. */
    static LivingEntity real(LivingEntity entity) {
        for (var e : STAND_INS.entrySet()) {
            if (e.getValue() == entity && Minecraft.m_91087_().f_91073_.m_6815_(e.getKey()) instanceof LivingEntity real) {
                return real;
            }
        }
        return entity;
    }

    /**
     * Multiplying by 31 and using floorMod keeps the index in 0 to 5 even for negative or
     * overflowed products; id 5 gives 155, and 155 mod 6 is 5, which picks "one of us".
     */
    static Component name(LivingEntity entity) {
        // stable per entity, while shifting between entities
        return Component.m_237113_(NAMES[Math.floorMod(entity.m_19879_() * 31, NAMES.length)]);
    }

    // --- the billboards ---

    private static final class Phantom {
        /**
         * Ground position of the figure; the visibility test in phantoms() aims 1.5 blocks above
         * it.
         */
        final Vec3 at;
        /**
         * Clock value after which the phantom expires, set 100 units after it spawns.
         */
        final long until;

        Phantom(Vec3 at, long until) {
            this.at = at;
            this.until = until;
        }
    }

    private static void phantoms(Minecraft client) {
        long now = ClientWrath.clock();
        var me = client.f_91074_;
        Vec3 eye = me.m_146892_();
        Vec3 look = me.m_20252_(1.0f);

        // A phantom goes away once expired, or once the line from the eye to its raised point lies
        // within SEEN degrees of the look direction.
        PHANTOMS.removeIf(phantom -> phantom.until < now
                || angle(look, phantom.at.m_82520_(0, 1.5, 0).m_82546_(eye)) < SEEN);

        // Spawning needs an empty list, so at most one phantom exists at a time, and attempts are
        // spaced 60 to 139 clock units apart.
        if (now >= nextPhantom && PHANTOMS.isEmpty()) {
            nextPhantom = now + 60 + RANDOM.m_188503_(80);

            // off to one side, in the corner of the eye
            float side = (RANDOM.m_188499_() ? 1 : -1) * (48 + RANDOM.m_188503_(20));
            float yaw = (me.m_146908_() + side) * 0.017453292F;
            // Distance ranges from 10 up to but not including 18 blocks.
            double distance = 10 + RANDOM.m_188500_() * 8;
            double x = me.m_20185_() - Mth.m_14031_(yaw) * distance;
            double z = me.m_20189_() + Mth.m_14089_(yaw) * distance;

            int y = client.f_91073_.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    Mth.m_14107_(x), Mth.m_14107_(z));
            // A spot more than 8 blocks above or below the player is abandoned, and since
            // nextPhantom was already advanced, no retry happens before the next interval.
            if (Math.abs(y - me.m_20186_()) > 8) {
                return;
            }

            PHANTOMS.add(new Phantom(new Vec3(x, y, z), now + 100));
            // The sound plays only when a phantom is actually added.
            me.m_5496_(SoundEvents.f_12404_, 0.6f, 0.5f);
        }
    }

    private static float angle(Vec3 a, Vec3 b) {
        // Both vectors are normalized so the dot product is the cosine; clamping to -1..1 keeps a
        // rounding overshoot from making acos return NaN.
        double cos = a.m_82541_().m_82526_(b.m_82541_());
        return (float) Math.toDegrees(Math.acos(Mth.m_14008_(cos, -1.0, 1.0)));
    }

    // an ordinary figure stands in for the impossible one, turned to face the player
    static void renderPhantoms(PoseStack pose, Camera camera, float partial) {
        if (PHANTOMS.isEmpty()) {
            return;
        }

        var client = Minecraft.m_91087_();
        if (client.f_91073_ == null || client.f_91074_ == null) {
            return;
        }

        // The body is built once and reused for every phantom, repositioned in the loop before
        // each draw; clear() drops it so a later call builds it again.
        if (phantomBody == null) {
            phantomBody = EntityType.f_20497_.m_20615_(client.f_91073_);
            if (phantomBody instanceof Mob mob) {
                // a phantom must never stalk the player
                mob.m_21557_(true);
            }
            if (phantomBody == null) {
                return;
            }
        }

        var dispatcher = client.m_91290_();
        var buffers = client.m_91269_().m_110104_();
        Vec3 cam = camera.m_90583_();
        for (Phantom phantom : PHANTOMS) {
            Vec3 toMe = client.f_91074_.m_20182_().m_82546_(phantom.at);
            // The angle of the vector from the phantom toward the player is converted from radians
            // to degrees and shifted by 90 so the body faces the player.
            float yaw = (float) (Mth.m_14136_(toMe.f_82481_, toMe.f_82479_) * 57.2957763671875) - 90;

            phantomBody.m_6034_(phantom.at.f_82479_, phantom.at.f_82480_, phantom.at.f_82481_);
            phantomBody.m_146922_(yaw);
            phantomBody.f_19859_ = yaw;
            phantomBody.f_20883_ = yaw;
            phantomBody.f_20884_ = yaw;
            phantomBody.f_20885_ = yaw;
            phantomBody.f_20886_ = yaw;
            // Coordinates are passed relative to the camera position.
            dispatcher.m_114384_(phantomBody,
                    phantom.at.f_82479_ - cam.f_82479_, phantom.at.f_82480_ - cam.f_82480_,
                    phantom.at.f_82481_ - cam.f_82481_,
                    yaw, partial, pose, buffers, dispatcher.m_114394_(phantomBody, partial));
        }

        buffers.m_109911_();
    }

    static void clear() {
        STAND_INS.clear();
        PHANTOMS.clear();
        phantomBody = null;
    }
}
