/*
 * Defines one versioned Forge channel and the packets the mod's server and client exchange over
 * it. The server-side helpers wrap each outgoing message and choose who receives it: one player,
 * an entity's trackers plus itself, or everyone near a point. Each nested record carries a
 * matching encode/decode pair and a handler. Client-bound handlers go through the client helper so
 * work runs on the main thread and only on the client. Server-bound handlers capture the sender
 * and act inside enqueued work. Every send helper does nothing until register has built the
 * channel, so register must run first.
 */
package com.alvevo.wrath;

import com.alvevo.wrath.client.ClientConduct;
import com.alvevo.wrath.client.ClientWrath;
import com.alvevo.wrath.client.RedEyes;
import com.alvevo.wrath.client.SharedCutClient;
import com.alvevo.wrath.client.SiriusMark;
import com.alvevo.wrath.client.Strings;
import com.alvevo.wrath.client.WrathAnimation;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Simple-channel packets. Most are server to client; ConductHit, ConductPick,
 * InfuseColumn and Struggle go from the client to the server.
 */
public final class WrathNetwork {

    /**
     * The same string serves as the sent version and as the accept test on both sides, so a client
     * and server with different values refuse each other; changing any wire layout below should
     * come with a new value.
     */
    private static final String VERSION = "4";
    /**
     * Stays null until register runs; every send path checks it and drops the message instead of
     * failing.
     */
    private static SimpleChannel channel;

    // held states
    public static final int FREE = 0, HELD = 1, STUNNED = 2;

    // wrath modes
    public static final int CALM = 0, WARN = 1, RAGE = 2, COMPELLED = 3;

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private WrathNetwork() {}

    /**
     * Builds the channel and gives each message type its discriminator in the order listed, 0
     * through 16 for the seventeen types. Both sides run this same code, so ids match only while
     * the order is kept; inserting a type in the middle shifts every id after it.
     */
    public static void register() {
        channel = NetworkRegistry.newSimpleChannel(
                ResourceLocation.m_135820_("reauthwrath:net"),
                () -> VERSION, VERSION::equals, VERSION::equals);

        // Incremented after each use, so the first message gets 0.
        int id = 0;
        channel.registerMessage(id++, MoodMsg.class, MoodMsg::encode, MoodMsg::decode, MoodMsg::handle);
        channel.registerMessage(id++, ToneMsg.class, ToneMsg::encode, ToneMsg::decode, ToneMsg::handle);
        channel.registerMessage(id++, Heartbeat.class, Heartbeat::encode, Heartbeat::decode, Heartbeat::handle);
        channel.registerMessage(id++, Pose.class, Pose::encode, Pose::decode, Pose::handle);
        channel.registerMessage(id++, Held.class, Held::encode, Held::decode, Held::handle);
        channel.registerMessage(id++, Struggle.class, Struggle::encode, Struggle::decode, Struggle::handle);
        channel.registerMessage(id++, BerserkMsg.class, BerserkMsg::encode, BerserkMsg::decode, BerserkMsg::handle);
        channel.registerMessage(id++, Hallucinate.class, Hallucinate::encode, Hallucinate::decode, Hallucinate::handle);
        channel.registerMessage(id++, Eyes.class, Eyes::encode, Eyes::decode, Eyes::handle);
        channel.registerMessage(id++, Marks.class, Marks::encode, Marks::decode, Marks::handle);
        channel.registerMessage(id++, ConductLine.class, ConductLine::encode, ConductLine::decode, ConductLine::handle);
        channel.registerMessage(id++, ConductHit.class, ConductHit::encode, ConductHit::decode, ConductHit::handle);
        channel.registerMessage(id++, CrowdLine.class, CrowdLine::encode, CrowdLine::decode, CrowdLine::handle);
        channel.registerMessage(id++, FinaleWheel.class, FinaleWheel::encode, FinaleWheel::decode, FinaleWheel::handle);
        channel.registerMessage(id++, ConductPick.class, ConductPick::encode, ConductPick::decode, ConductPick::handle);
        channel.registerMessage(id++, InfuseColumn.class, InfuseColumn::encode, InfuseColumn::decode, InfuseColumn::handle);
        // The last registration uses id without incrementing, which gives SharedCut 16.
        channel.registerMessage(id, SharedCut.class, SharedCut::encode, SharedCut::decode, SharedCut::handle);
    }

    /**
     * Tell everyone tracking this body, and the body itself, about a cut along the given normal.
     */
    static void sharedCut(Entity body, Vec3 normal) {
        // Before register there is no channel, so the cut is silently skipped.
        if (channel == null) return;
        // The normal's three components are narrowed from double to float to match the record's
        // fields and its four-byte wire format.
        channel.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> body),
                new SharedCut(body.m_19879_(), (float) normal.f_82479_, (float) normal.f_82480_,
                        (float) normal.f_82481_));
    }

    /**
     * A cut on one entity, identified by its id, with the cut plane's normal as three floats.
     */
    public record SharedCut(int entity, float nx, float ny, float nz) {

        /**
         * Field order here is the wire order and must match decode exactly.
         */
        static void encode(SharedCut m, FriendlyByteBuf b) {
            b.m_130130_(m.entity);
            b.writeFloat(m.nx);
            b.writeFloat(m.ny);
            b.writeFloat(m.nz);
        }

        /**
         * Reads back in the order encode wrote: the entity id, then nx, ny, nz.
         */
        static SharedCut decode(FriendlyByteBuf b) {
            return new SharedCut(b.m_130242_(), b.readFloat(), b.readFloat(), b.readFloat());
        }

        /**
         * Runs on the receiving client and hands the id and normal to SharedCutClient.
         */
        static void handle(SharedCut m, Supplier<NetworkEvent.Context> ctx) {
            client(ctx, () -> SharedCutClient.cut(m.entity(), m.nx(), m.ny(), m.nz()));
        }
    }

    /**
     * Single-recipient send used by most server-to-client helpers; with no channel the message is
     * dropped.
     */
    private static void to(ServerPlayer player, Object msg) {
        if (channel != null) channel.send(PacketDistributor.PLAYER.with(() -> player), msg);
    }

    /**
     * Flattens the mood state into primitives, sending enums as ordinals so the client can index
     * its own enum copies. Both selections, the love value, the lock flag, the pouring column, the
     * chord and whether it was heard go out together.
     */
    static void mood(ServerPlayer bearer, MoodState s, int pouringColumn, Chord chord, boolean heard, float chordPower) {
        to(bearer, new MoodMsg(s.selected.ordinal(), s.intensity,
                s.selectedB.ordinal(), s.intensityB, s.love, s.locked,
                pouringColumn, chord.ordinal(), heard, chordPower));
    }

    /**
     * Sends -1 for the selection and -1 for the pouring column, values no ordinal or real column
     * can take, so the client's pouring() reads false. The other fields are zeroed.
     */
    static void moodGone(ServerPlayer bearer) {
        to(bearer, new MoodMsg(-1, 0f, 0, 0f, 0f, false, -1, 0, false, 0f));
    }

    /**
     * Sent to one listener, carrying the bearer's id so the client knows whose tone it is.
     */
    static void tone(ServerPlayer player, ServerPlayer bearer, Resonance.Tone t,
            float strength, Chord chord, float chordPower, int ticks) {
        to(player, new ToneMsg(bearer.m_19879_(), t.emotion().ordinal(),
                t.band().ordinal(), strength, ticks, chord.ordinal(), chordPower));
    }

    /** Plays a tone to the player themselves, without a chord. */
    static void previewTone(ServerPlayer bearer, Emotion emotion, int band, float strength, int ticks) {
        // Unlike tone, the band arrives as a raw int rather than an enum ordinal, and the chord is
        // fixed to NONE with zero power.
        to(bearer, new ToneMsg(bearer.m_19879_(), emotion.ordinal(), band, strength, ticks,
                Chord.NONE.ordinal(), 0f));
    }

    /**
     * The linked count goes straight to the bearer's own client.
     */
    static void heartbeat(ServerPlayer bearer, int linked) {
        to(bearer, new Heartbeat(linked));
    }

    /**
     * Goes to every client tracking the bearer as well as the bearer, so all of them see the same
     * animation by name.
     */
    static void pose(ServerPlayer bearer, String animation) {
        if (channel == null) return;
        channel.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> bearer),
                new Pose(bearer.m_19879_(), animation));
    }

    /**
     * state is expected to be one of FREE, HELD or STUNNED, and it travels as a single byte.
     */
    static void held(ServerPlayer victim, int state, int ticks) {
        to(victim, new Held(state, ticks));
    }

    /**
     * phase travels as one byte, so it must stay within -128..127; the mode constants above all
     * fit.
     */
    static void berserk(ServerPlayer player, int phase, int ticks, int target) {
        to(player, new BerserkMsg(phase, ticks, target));
    }

    /**
     * Reuses the berserk packet with the phase forced to COMPELLED, so the client tells the two
     * apart only by that value.
     */
    static void compel(ServerPlayer viewer, int ticks, int target) {
        to(viewer, new BerserkMsg(COMPELLED, ticks, target));
    }

    /** One player's eyes, sent to that player and everyone tracking them. */
    public static void eyes(ServerPlayer player, float strength, int ticks) {
        // Dropped when there is no channel; otherwise the player and every client tracking them
        // get the same strength and duration.
        if (channel == null) return;
        channel.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                new Eyes(player.m_19879_(), strength, ticks));
    }

    /** One entity's mark: its emotion and how strongly it shows. */
    public record Mark(int entity, int emotion, float strength) {}

    /** Sends the marks to the bearer alone; an empty list sends nothing. */
    static void marks(ServerPlayer bearer, List<Mark> marks, int ticks) {
        // Skipping an empty list avoids a packet whose handler would have nothing to apply.
        if (channel == null || marks.isEmpty()) return;
        to(bearer, new Marks(marks, ticks, false, bearer.m_19879_()));
    }

    /** Like {@link #marks} but for red eyes, sent to every player within the reach plus 96 blocks. */
    static void eyesAround(ServerPlayer bearer, List<Mark> eyes, int ticks, double reach) {
        // The radius grows with reach. For example, reach 32 sends to players within 128 blocks of
        // the bearer, in the bearer's own dimension only.
        if (channel == null || eyes.isEmpty()) return;
        channel.send(PacketDistributor.NEAR.with(() -> new PacketDistributor.TargetPoint(
                        bearer.m_20185_(), bearer.m_20186_(), bearer.m_20189_(), reach + 96, bearer.m_9236_().m_46472_())),
                new Marks(eyes, ticks, true, bearer.m_19879_()));
    }

    /**
     * The index may be -1, which the ConductLine codec shifts up before writing.
     */
    static void conductLine(ServerPlayer bearer, int index) {
        to(bearer, new ConductLine(index));
    }

    /** Reports a struck line and how accurately it was hit to the server. */
    public static void conductHit(int index, float accuracy) {
        if (channel != null) channel.sendToServer(new ConductHit(index, accuracy));
    }

    /**
     * The three strings are bounded at 64, 128 and 64 characters by the CrowdLine codec, so longer
     * values will not fit.
     */
    static void crowdLine(ServerPlayer viewer, String who, String key, String her) {
        to(viewer, new CrowdLine(who, key, her));
    }

    /**
     * Tells the bearer's client which finale wheel slot to show.
     */
    static void finaleWheel(ServerPlayer bearer, int slot) {
        to(bearer, new FinaleWheel(slot));
    }

    /**
     * Client-side call; the index is sent shifted by one, like ConductLine, so -1 can be sent.
     */
    public static void conductPick(int index) {
        if (channel != null) channel.sendToServer(new ConductPick(index));
    }

    /** Asks the server to infuse the given column. */
    public static void infuseColumn(int column) {
        if (channel != null) channel.sendToServer(new InfuseColumn(column));
    }

    /**
     * Only the duration in ticks is sent, to the one player.
     */
    static void hallucinate(ServerPlayer player, int ticks) {
        to(player, new Hallucinate(ticks));
    }

    /**
     * Carries no data; the server works out who struggled from the sender.
     */
    public static void struggle() {
        if (channel != null) channel.sendToServer(new Struggle());
    }

    /**
     * Shared path for every server-to-client handler: the work is queued to run on the main
     * thread, not the network thread.
     */
    private static void client(Supplier<NetworkEvent.Context> ctx, Runnable work) {
        // DistExecutor runs the work only on the client dist, so the client-only classes it
        // touches are never loaded on a dedicated server.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> work::run));
        // Marked handled right after queueing, before the work itself has run.
        ctx.get().setPacketHandled(true);
    }

    // ================= packets =================

    public record MoodMsg(int selected, float intensity, int selectedB, float intensityB,
                          float love, boolean locked, int pouringColumn, int chord,
                          boolean heard, float power) {

        /**
         * True for any column 0 or above; moodGone's -1 makes it false.
         */
        public boolean pouring() {
            return pouringColumn >= 0;
        }

        /**
         * Selections, pouring column and chord are written as single bytes and read back as signed
         * bytes. Values from -128 to 127 survive, so -1 round-trips, but an ordinal or column of
         * 128 or more would come back negative.
         */
        static void encode(MoodMsg m, FriendlyByteBuf b) {
            b.writeByte(m.selected);
            b.writeFloat(m.intensity);
            b.writeByte(m.selectedB);
            b.writeFloat(m.intensityB);
            b.writeFloat(m.love);
            b.writeBoolean(m.locked);
            b.writeByte(m.pouringColumn);
            b.writeByte(m.chord);
            b.writeBoolean(m.heard);
            b.writeFloat(m.power);
        }

        /**
         * Arguments are read in exactly the order encode wrote them; reordering either side
         * corrupts every later field.
         */
        static MoodMsg decode(FriendlyByteBuf b) {
            return new MoodMsg(b.readByte(), b.readFloat(), b.readByte(), b.readFloat(),
                    b.readFloat(), b.readBoolean(), b.readByte(), b.readByte(),
                    b.readBoolean(), b.readFloat());
        }

        static void handle(MoodMsg m, Supplier<NetworkEvent.Context> ctx) {
            client(ctx, () -> ClientWrath.mood(m));
        }
    }

    public record ToneMsg(int bearer, int emotion, int band, float strength, int ticks,
                          int chord, float chordPower) {

        static void encode(ToneMsg m, FriendlyByteBuf b) {
            // The bearer id and tick count use the integer form that decode reads back as one
            // field each, while the emotion, band and chord use single bytes.
            b.m_130130_(m.bearer);
            b.writeByte(m.emotion);
            b.writeByte(m.band);
            b.writeFloat(m.strength);
            b.m_130130_(m.ticks);
            b.writeByte(m.chord);
            b.writeFloat(m.chordPower);
        }

        /**
         * Same order as encode: bearer, emotion, band, strength, ticks, chord, chord power.
         */
        static ToneMsg decode(FriendlyByteBuf b) {
            return new ToneMsg(b.m_130242_(), b.readByte(), b.readByte(),
                    b.readFloat(), b.m_130242_(), b.readByte(), b.readFloat());
        }

        static void handle(ToneMsg m, Supplier<NetworkEvent.Context> ctx) {
            client(ctx, () -> ClientWrath.tone(m));
        }
    }

    /**
     * Only the linked count crosses the wire.
     */
    public record Heartbeat(int linked) {

        static void encode(Heartbeat m, FriendlyByteBuf b) {
            b.m_130130_(m.linked);
        }

        static Heartbeat decode(FriendlyByteBuf b) {
            return new Heartbeat(b.m_130242_());
        }

        static void handle(Heartbeat m, Supplier<NetworkEvent.Context> ctx) {
            client(ctx, () -> ClientWrath.heartbeat(m.linked()));
        }
    }

    /**
     * The animation name is capped at 64 characters on both encode and decode, so the two limits
     * must change together.
     */
    public record Pose(int entity, String animation) {

        static void encode(Pose m, FriendlyByteBuf b) {
            b.m_130130_(m.entity);
            b.m_130072_(m.animation, 64);
        }

        static Pose decode(FriendlyByteBuf b) {
            return new Pose(b.m_130242_(), b.m_130136_(64));
        }

        static void handle(Pose m, Supplier<NetworkEvent.Context> ctx) {
            client(ctx, () -> WrathAnimation.play(m.entity(), m.animation()));
        }
    }

    /**
     * The hold state travels as a byte and the duration as an int.
     */
    public record Held(int state, int ticks) {

        /**
         * Hold state first, then ticks; decode reads them in the same order.
         */
        static void encode(Held m, FriendlyByteBuf b) {
            b.writeByte(m.state);
            b.m_130130_(m.ticks);
        }

        static Held decode(FriendlyByteBuf b) {
            return new Held(b.readByte(), b.m_130242_());
        }

        static void handle(Held m, Supplier<NetworkEvent.Context> ctx) {
            client(ctx, () -> ClientWrath.held(m.state(), m.ticks()));
        }
    }

    public record ConductLine(int index) {

        static void encode(ConductLine m, FriendlyByteBuf b) {
            b.m_130130_(m.index + 1); // offset so -1 is sent as 0
        }

        /**
         * Undoes the encode offset, so a received 0 becomes -1 and a 3 becomes index 2.
         */
        static ConductLine decode(FriendlyByteBuf b) {
            return new ConductLine(b.m_130242_() - 1);
        }

        static void handle(ConductLine m, Supplier<NetworkEvent.Context> ctx) {
            client(ctx, () -> ClientConduct.line(m.index()));
        }
    }

    /**
     * Client-to-server report: the line index as an int and the accuracy as a raw float.
     */
    public record ConductHit(int index, float accuracy) {

        static void encode(ConductHit m, FriendlyByteBuf b) {
            b.m_130130_(m.index);
            b.writeFloat(m.accuracy);
        }

        static ConductHit decode(FriendlyByteBuf b) {
            return new ConductHit(b.m_130242_(), b.readFloat());
        }

        /**
         * Runs on the server when a client reports a hit.
         */
        static void handle(ConductHit m, Supplier<NetworkEvent.Context> ctx) {
            // The sender is read on the network thread, before the work is queued, and the lambda
            // keeps that value.
            ServerPlayer player = ctx.get().getSender();
            ctx.get().enqueueWork(() -> {
                // Hits from senders the authority check does not accept are ignored without a
                // reply.
                if (player != null && WrathAuthority.isWrath(player))
                    Sermon.hit(player, m.index(), m.accuracy());
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Three strings the server fills in for one viewer and the client passes on as they arrive.
     */
    public record CrowdLine(String who, String key, String her) {

        /**
         * Limits are 64, 128 and 64; decode must read with the same limits in the same order.
         */
        static void encode(CrowdLine m, FriendlyByteBuf b) {
            b.m_130072_(m.who, 64);
            b.m_130072_(m.key, 128);
            b.m_130072_(m.her, 64);
        }

        static CrowdLine decode(FriendlyByteBuf b) {
            return new CrowdLine(b.m_130136_(64), b.m_130136_(128), b.m_130136_(64));
        }

        static void handle(CrowdLine m, Supplier<NetworkEvent.Context> ctx) {
            client(ctx, () -> ClientConduct.crowd(m.who(), m.key(), m.her()));
        }
    }

    /**
     * A single slot number sent from server to client.
     */
    public record FinaleWheel(int slot) {

        static void encode(FinaleWheel m, FriendlyByteBuf b) {
            b.m_130130_(m.slot);
        }

        static FinaleWheel decode(FriendlyByteBuf b) {
            return new FinaleWheel(b.m_130242_());
        }

        static void handle(FinaleWheel m, Supplier<NetworkEvent.Context> ctx) {
            client(ctx, () -> ClientConduct.finaleWheel(m.slot()));
        }
    }

    /**
     * Client-to-server choice; the index may be -1.
     */
    public record ConductPick(int index) {

        static void encode(ConductPick m, FriendlyByteBuf b) {
            // Adds one before writing and decode subtracts one; for example, -1 is written as 0
            // and 2 as 3.
            b.m_130130_(m.index + 1);
        }

        static ConductPick decode(FriendlyByteBuf b) {
            return new ConductPick(b.m_130242_() - 1);
        }

        static void handle(ConductPick m, Supplier<NetworkEvent.Context> ctx) {
            ServerPlayer player = ctx.get().getSender();
            ctx.get().enqueueWork(() -> {
                if (player != null && WrathAuthority.isWrath(player))
                    Sermon.pick(player, m.index());
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Client-to-server request naming a column; the server applies it only for senders that pass
     * the same check as the conduct packets.
     */
    public record InfuseColumn(int column) {

        static void encode(InfuseColumn m, FriendlyByteBuf b) {
            b.m_130130_(m.column);
        }

        static InfuseColumn decode(FriendlyByteBuf b) {
            return new InfuseColumn(b.m_130242_());
        }

        /**
         * Same shape as the other server-bound handlers: the sender is captured, the authority
         * check and Link.infuseColumn run in queued work, and the packet is marked handled.
         */
        static void handle(InfuseColumn m, Supplier<NetworkEvent.Context> ctx) {
            ServerPlayer player = ctx.get().getSender();
            ctx.get().enqueueWork(() -> {
                if (player != null && WrathAuthority.isWrath(player))
                    Link.infuseColumn(player, m.column());
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Serves both berserk and compel; compel is this record with phase COMPELLED.
     */
    public record BerserkMsg(int phase, int ticks, int target) {

        /**
         * The phase is one byte, followed by ticks and the target id as ints.
         */
        static void encode(BerserkMsg m, FriendlyByteBuf b) {
            b.writeByte(m.phase);
            b.m_130130_(m.ticks);
            b.m_130130_(m.target);
        }

        static BerserkMsg decode(FriendlyByteBuf b) {
            return new BerserkMsg(b.readByte(), b.m_130242_(), b.m_130242_());
        }

        static void handle(BerserkMsg m, Supplier<NetworkEvent.Context> ctx) {
            client(ctx, () -> ClientWrath.berserk(m.phase(), m.ticks(), m.target()));
        }
    }

    /**
     * Red-eye state for one entity, with its strength and duration.
     */
    public record Eyes(int entity, float strength, int ticks) {

        static void encode(Eyes m, FriendlyByteBuf b) {
            b.m_130130_(m.entity);
            b.writeFloat(m.strength);
            b.m_130130_(m.ticks);
        }

        static Eyes decode(FriendlyByteBuf b) {
            return new Eyes(b.m_130242_(), b.readFloat(), b.m_130242_());
        }

        static void handle(Eyes m, Supplier<NetworkEvent.Context> ctx) {
            client(ctx, () -> RedEyes.set(m.entity(), m.strength(), m.ticks()));
        }
    }

    /**
     * One record serves two uses. When eyes is true each mark is a red-eye entry; otherwise the
     * list holds mood marks plus the bearer's id.
     */
    public record Marks(List<Mark> marks, int ticks, boolean eyes, int bearer) {

        /**
         * The flag, bearer and ticks come first, then the count, then each entry as id, emotion
         * byte and strength. Decode relies on the count to know how many entries follow.
         */
        static void encode(Marks m, FriendlyByteBuf b) {
            b.writeBoolean(m.eyes);
            b.m_130130_(m.bearer);
            b.m_130130_(m.ticks);
            b.m_130130_(m.marks.size());
            for (Mark k : m.marks) {
                b.m_130130_(k.entity());
                b.writeByte(k.emotion());
                b.writeFloat(k.strength());
            }
        }

        /**
         * Reads the header in encode's order before the entries.
         */
        static Marks decode(FriendlyByteBuf b) {
            boolean eyes = b.readBoolean();
            int bearer = b.m_130242_();
            int ticks = b.m_130242_();
            int n = Math.min(b.m_130242_(), 1024); // bound the allocation against a bad packet
            List<Mark> marks = new ArrayList<>(n);
            for (int i = 0; i < n; i++) {
                // Each entry is read as id, emotion and strength, matching encode; the emotion
                // comes back as a signed byte.
                marks.add(new Mark(b.m_130242_(), b.readByte(), b.readFloat()));
            }
            return new Marks(marks, ticks, eyes, bearer);
        }

        /**
         * The flag chosen by the sender decides which client systems receive the list.
         */
        static void handle(Marks m, Supplier<NetworkEvent.Context> ctx) {
            client(ctx, () -> {
                // In eyes mode each listed entity gets its own strength but all share the packet's
                // single tick count.
                if (m.eyes()) {
                    for (Mark k : m.marks()) RedEyes.set(k.entity(), k.strength(), m.ticks());
                } else {
                    // The same marks drive both the mark colours and the strings.
                    SiriusMark.accept(m.marks(), m.ticks());
                    Strings.accept(m.bearer(), m.marks(), m.ticks());
                }
            });
        }
    }

    /**
     * Only a duration travels with this message.
     */
    public record Hallucinate(int ticks) {

        static void encode(Hallucinate m, FriendlyByteBuf b) {
            b.m_130130_(m.ticks);
        }

        static Hallucinate decode(FriendlyByteBuf b) {
            return new Hallucinate(b.m_130242_());
        }

        static void handle(Hallucinate m, Supplier<NetworkEvent.Context> ctx) {
            client(ctx, () -> ClientWrath.hallucinate(m.ticks()));
        }
    }

    /**
     * An empty message; its arrival alone is the signal.
     */
    public record Struggle() {

        /**
         * Nothing is written, and decode reads nothing back.
         */
        static void encode(Struggle m, FriendlyByteBuf b) {
        }

        static Struggle decode(FriendlyByteBuf b) {
            return new Struggle();
        }

        /**
         * Runs on the server for the sending player.
         */
        static void handle(Struggle m, Supplier<NetworkEvent.Context> ctx) {
            ServerPlayer player = ctx.get().getSender();
            ctx.get().enqueueWork(() -> {
                // Unlike the conduct and infuse handlers, this one applies no authority check; it
                // only requires a sender.
                if (player != null) HeartToHeart.struggle(player);
            });
            ctx.get().setPacketHandled(true);
        }
    }
}
