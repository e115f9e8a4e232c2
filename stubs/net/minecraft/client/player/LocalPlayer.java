// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer: the client's twin of its ServerPlayer (same id
// and UUID). Each tick it takes the server player's state, reads its Input, walks, and hands its place back.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.common.MinecraftForge;

public class LocalPlayer extends AbstractClientPlayer {
    private final Minecraft minecraft;
    private final ServerPlayer server;
    /** connection */
    public final ClientPacketListener f_108617_;
    /** input */
    public final Input f_108618_ = new Input();
    /** Where this player last put the server player: a different place there is a server-side move. */
    private double sentX, sentY, sentZ;
    private float sentYRot, sentXRot;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, ServerPlayer server) {
        super(level, server.m_6302_());
        this.minecraft = minecraft;
        this.server = server;
        this.f_108617_ = new ClientPacketListener(server);
        setId(server.m_19879_());
        setUUID(server.m_20148_());
        moveTo(server.m_20185_(), server.m_20186_(), server.m_20189_(), server.m_146908_(), server.m_146909_());
        sent();
    }

    public ServerPlayer serverPlayer() {
        return server;
    }

    private void sent() {
        sentX = m_20185_();
        sentY = m_20186_();
        sentZ = m_20189_();
        sentYRot = m_146908_();
        sentXRot = m_146909_();
    }

    @Override
    public void tick() {
        m_21153_(server.m_21223_());
        f_20916_ = server.f_20916_;
        if (server.m_20185_() != sentX || server.m_20186_() != sentY || server.m_20189_() != sentZ
                || server.m_146908_() != sentYRot || server.m_146909_() != sentXRot) {
            moveTo(server.m_20185_(), server.m_20186_(), server.m_20189_(), server.m_146908_(), server.m_146909_());
            m_20256_(Vec3.f_82478_);
        }
        if (server.f_19864_) {
            server.f_19864_ = false;
            m_20256_(server.m_20184_());
        }
        // The effects are the server's: none tick here, they are shown after the move.
        activeEffects.clear();
        super.tick();
        activeEffects.clear();
        activeEffects.putAll(server.activeEffects);
        server.m_6034_(m_20185_(), m_20186_(), m_20189_());
        server.m_146922_(m_146908_());
        server.m_146926_(m_146909_());
        server.m_5616_(m_146908_());
        server.m_20260_(m_6144_());
        server.m_6858_(isSprinting());
        server.setOnGround(m_20096_());
        sent();
    }

    /** Reads the keys, posts MovementInputUpdateEvent, then walks by the input (jumping from the ground). */
    @Override
    protected void aiStep() {
        f_108618_.tick(minecraft.f_91080_ == null ? minecraft.f_91066_ : null);
        MinecraftForge.EVENT_BUS.post(new MovementInputUpdateEvent(this, f_108618_));
        m_20260_(f_108618_.f_108573_);
        float speed = 0.1F * (isSprinting() ? 1.3F : 1.0F);
        float strafe = f_108618_.f_108566_, forward = f_108618_.f_108567_;
        float length = Mth.m_14116_(strafe * strafe + forward * forward);
        if (length > 1) {
            strafe /= length;
            forward /= length;
        }
        float sin = Mth.m_14031_(m_146908_() * DEG), cos = Mth.m_14089_(m_146908_() * DEG);
        Vec3 d = m_20184_().m_82520_((strafe * cos - forward * sin) * speed, 0, (forward * cos + strafe * sin) * speed);
        if (f_108618_.f_108572_ && m_20096_()) {
            d = new Vec3(d.f_82479_, 0.42, d.f_82481_);
        }
        m_20256_(d);
        if (forward <= 0) {
            m_6858_(false);
        }
        f_20883_ = m_146908_();
        f_20885_ = m_146908_();
    }

    /** getAttackStrengthScale: the server player's, which attacks. */
    @Override
    public float m_36403_(float partial) {
        return server.m_36403_(partial);
    }

    /** playSound: heard through the client's own sound manager. */
    @Override
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        minecraft.m_91106_().m_120367_(SoundManager.simple(sound, getSoundSource(), volume, pitch, false));
    }

    /** displayClientMessage: shown on this client's screen, printed as the server player's messages are. */
    @Override
    public void m_5661_(Component message, boolean actionBar) {
        System.out.println((actionBar ? "[action bar] " : "[chat] ") + message.getString());
    }
}
