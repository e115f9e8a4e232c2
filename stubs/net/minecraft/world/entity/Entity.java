// Stand-in for Minecraft's net.minecraft.world.entity.Entity: id, UUID, type, level, position, rotation, motion
// with plain gravity onto the level's ground height, bounding box, flags, name and Forge's persistent data.
package net.minecraft.world.entity;

import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static int nextId = 1;
    /** UUIDs and random streams come from a fixed seed, so a run can be repeated. */
    private static final java.util.Random SEEDS = new java.util.Random(20);
    protected static final float DEG = (float) (Math.PI / 180);

    private int id = nextId++;
    private UUID uuid = new UUID(SEEDS.nextLong(), SEEDS.nextLong());
    private final EntityType<?> type;
    private Level level;
    private double x, y, z;
    /** xo, yo, zo: the position at the start of the tick. */
    public double f_19854_, f_19855_, f_19856_;
    private float yRot, xRot;
    /** yRotO, xRotO */
    public float f_19859_, f_19860_;
    private Vec3 delta = Vec3.f_82478_;
    private boolean onGround, removed, invisible, invulnerable, noGravity, silent, sprinting, shiftKeyDown;
    /** horizontalCollision (never: the ground has no walls). */
    public boolean f_19862_;
    /** hurtMarked: motion was set by the server and should reach the client. */
    public boolean f_19864_;
    /** fallDistance */
    public float f_19789_;
    /** tickCount */
    public int f_19797_;
    /** invulnerableTime */
    public int f_19802_;
    private Component customName;
    private boolean customNameVisible;
    private Pose pose = Pose.STANDING;
    private CompoundTag persistentData;
    protected final RandomSource random = RandomSource.create(SEEDS.nextLong());

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    // ---- identity -------------------------------------------------------------------------------

    /** getId */
    public int m_19879_() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** getUUID */
    public UUID m_20148_() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    /** getType */
    public EntityType<?> m_6095_() {
        return type;
    }

    /** level */
    public Level m_9236_() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    /** getRandom */
    public RandomSource m_217043_() {
        return random;
    }

    /** damageSources */
    public DamageSources m_269291_() {
        return level.m_269111_();
    }

    /** Forge's getPersistentData: free-form data kept with the entity. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    public Component getName() {
        return customName != null ? customName : Component.m_237115_(type.m_20675_());
    }

    /** getDisplayName */
    public Component m_5446_() {
        return getName();
    }

    /** shouldShowName */
    public boolean m_6052_() {
        return customNameVisible && customName != null;
    }

    /** getScoreboardName */
    public String m_6302_() {
        return uuid.toString();
    }

    /** Chat to this entity: only players see it. */
    public void sendSystemMessage(Component message) {
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, 0);
    }

    /** The entity's saved data: its type's id and what load reads. */
    public CompoundTag save(CompoundTag tag) {
        tag.m_128365_("id", new StringTag(type.id().toString()));
        tag.m_128379_("NoGravity", noGravity);
        tag.m_128379_("Silent", silent);
        tag.m_128379_("Invulnerable", invulnerable);
        tag.m_128379_("Invisible", invisible);
        ListTag rot = new ListTag();
        rot.add(new NumericTag(yRot));
        rot.add(new NumericTag(xRot));
        tag.m_128365_("Rotation", rot);
        return tag;
    }

    /** Reads the summon tags: NoGravity, Silent, Invulnerable, Invisible, Rotation [yaw, pitch]. */
    public void load(CompoundTag tag) {
        noGravity |= tag.m_128471_("NoGravity");
        silent |= tag.m_128471_("Silent");
        invulnerable |= tag.m_128471_("Invulnerable");
        invisible |= tag.m_128471_("Invisible");
        if (tag.m_128441_("Rotation")) {
            ListTag rot = tag.m_128437_("Rotation", 5);
            m_146922_(rot.m_128775_(0));
            m_146926_(rot.m_128775_(1));
            m_5616_(yRot);
            m_5618_(yRot);
            f_19859_ = yRot;
            f_19860_ = xRot;
        }
    }

    // ---- position and rotation ------------------------------------------------------------------

    /** getX */
    public double m_20185_() {
        return x;
    }

    /** getY */
    public double m_20186_() {
        return y;
    }

    /** getZ */
    public double m_20189_() {
        return z;
    }

    /** position */
    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    /** getPosition: between the old and current position. */
    public Vec3 m_20318_(float partial) {
        return new Vec3(f_19854_ + (x - f_19854_) * partial, f_19855_ + (y - f_19855_) * partial,
                f_19856_ + (z - f_19856_) * partial);
    }

    /** blockPosition */
    public BlockPos m_20183_() {
        return new BlockPos(m_146903_(), Mth.m_14107_(y), m_146907_());
    }

    /** getBlockX */
    public int m_146903_() {
        return Mth.m_14107_(x);
    }

    /** getBlockZ */
    public int m_146907_() {
        return Mth.m_14107_(z);
    }

    /** setPos */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Places it at once, with no motion in between (the old position is the new one). */
    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        f_19854_ = x;
        f_19855_ = y;
        f_19856_ = z;
        m_146922_(yRot);
        m_146926_(xRot);
        f_19859_ = yRot;
        f_19860_ = xRot;
    }

    /** teleportTo */
    public void m_6021_(double x, double y, double z) {
        moveTo(x, y, z, yRot, xRot);
    }

    /** Teleport with rotation; coordinates are absolute (the set only says which were given relative). */
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<RelativeMovement> relative,
            float yRot, float xRot) {
        moveTo(x, y, z, yRot, xRot);
        m_5616_(yRot);
        return true;
    }

    /** getYRot */
    public float m_146908_() {
        return yRot;
    }

    /** getXRot */
    public float m_146909_() {
        return xRot;
    }

    /** setYRot */
    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    /** setXRot */
    public void m_146926_(float xRot) {
        this.xRot = Mth.m_14036_(xRot, -90f, 90f);
    }

    /** setYHeadRot */
    public void m_5616_(float rot) {
    }

    /** setYBodyRot */
    public void m_5618_(float rot) {
    }

    /** getViewVector: the unit vector of the rotation between old and current. */
    public Vec3 m_20252_(float partial) {
        float pitch = Mth.m_14179_(partial, f_19860_, xRot) * DEG;
        float yaw = -Mth.m_14179_(partial, f_19859_, yRot) * DEG;
        float cp = Mth.m_14089_(pitch);
        return new Vec3(Mth.m_14031_(yaw) * cp, -Mth.m_14031_(pitch), Mth.m_14089_(yaw) * cp);
    }

    /** getLookAngle */
    public Vec3 m_20154_() {
        return m_20252_(1f);
    }

    public float getEyeHeight() {
        return type.m_20679_() * 0.85f;
    }

    /** getEyeY */
    public double m_20188_() {
        return y + getEyeHeight();
    }

    /** getEyePosition */
    public Vec3 m_146892_() {
        return new Vec3(x, m_20188_(), z);
    }

    /** getBbWidth */
    public float m_20205_() {
        return type.m_20678_();
    }

    /** getBbHeight */
    public float m_20206_() {
        return type.m_20679_();
    }

    /** getBoundingBox */
    public AABB m_20191_() {
        double w = m_20205_() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + m_20206_(), z + w);
    }

    /** distanceTo */
    public float m_20270_(Entity e) {
        return (float) Math.sqrt(m_20280_(e));
    }

    /** distanceToSqr */
    public double m_20280_(Entity e) {
        return m_20238_(e.m_20182_());
    }

    /** distanceToSqr */
    public double m_20238_(Vec3 p) {
        double dx = x - p.f_82479_, dy = y - p.f_82480_, dz = z - p.f_82481_;
        return dx * dx + dy * dy + dz * dz;
    }

    // ---- motion ---------------------------------------------------------------------------------

    /** getDeltaMovement */
    public Vec3 m_20184_() {
        return delta;
    }

    /** setDeltaMovement */
    public void m_20256_(Vec3 d) {
        delta = d;
    }

    /** setDeltaMovement */
    public void m_20334_(double dx, double dy, double dz) {
        delta = new Vec3(dx, dy, dz);
    }

    /** push */
    public void m_5997_(double dx, double dy, double dz) {
        delta = delta.m_82520_(dx, dy, dz);
    }

    /** onGround */
    public boolean m_20096_() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    /** resetFallDistance */
    public void m_183634_() {
        f_19789_ = 0;
    }

    /** setNoGravity */
    public void m_20242_(boolean b) {
        noGravity = b;
    }

    /** The level's ground height under a point. */
    protected double groundAt(double px, double pz) {
        return level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mth.m_14107_(px), Mth.m_14107_(pz));
    }

    /** Whether this entity moves by its own motion each tick. */
    protected boolean physics() {
        return true;
    }

    /** Applies the motion with gravity and friction; lands on the ground, taking fall damage. */
    protected void travel() {
        double dy = delta.f_82480_ - (noGravity ? 0 : 0.08);
        double nx = x + delta.f_82479_, ny = y + dy, nz = z + delta.f_82481_;
        double ground = groundAt(nx, nz);
        if (ny < y) {
            f_19789_ += (float) (y - Math.max(ny, ground));
        }
        onGround = ny <= ground && dy <= 0;
        if (onGround) {
            ny = ground;
            dy = 0;
            if (f_19789_ > 3.001f) {
                m_6469_(m_269291_().fall(), (float) Math.ceil(f_19789_ - 3.001f));
            }
            f_19789_ = 0;
        }
        m_6034_(nx, ny, nz);
        double friction = onGround ? 0.546 : 0.91;
        delta = new Vec3(delta.f_82479_ * friction, dy * 0.98, delta.f_82481_ * friction);
    }

    /** One game tick: remembers the old state, runs {@link #step}, then moves. */
    public void tick() {
        f_19854_ = x;
        f_19855_ = y;
        f_19856_ = z;
        f_19859_ = yRot;
        f_19860_ = xRot;
        f_19797_++;
        if (f_19802_ > 0) {
            f_19802_--;
        }
        step();
        if (physics()) {
            travel();
        } else {
            onGround = y <= groundAt(x, z) + 1e-3;
        }
    }

    /** The entity's own work in a tick, before it moves. */
    protected void step() {
    }

    // ---- flags and life -------------------------------------------------------------------------

    /** isAlive */
    public boolean m_6084_() {
        return !removed;
    }

    public boolean isRemoved() {
        return removed;
    }

    /** discard */
    public void m_146870_() {
        removed = true;
    }

    /** Killed by /kill. */
    public void kill() {
        m_146870_();
    }

    /** hurt: plain entities take no damage. */
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    public boolean isInvulnerable() {
        return invulnerable;
    }

    /** setInvulnerable */
    public void m_20225_(boolean b) {
        invulnerable = b;
    }

    /** isInvisible */
    public boolean m_20145_() {
        return invisible;
    }

    /** setInvisible */
    public void m_6842_(boolean b) {
        invisible = b;
    }

    /** setSilent */
    public void m_20331_(boolean b) {
        silent = b;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    /** setSprinting */
    public void m_6858_(boolean b) {
        sprinting = b;
    }

    /** isShiftKeyDown */
    public boolean m_6144_() {
        return shiftKeyDown;
    }

    /** setShiftKeyDown */
    public void m_20260_(boolean b) {
        shiftKeyDown = b;
    }

    /** getPose */
    public Pose m_20089_() {
        return pose;
    }

    /** setPose */
    public void m_20124_(Pose pose) {
        this.pose = pose;
    }

    /** isSpectator */
    public boolean m_5833_() {
        return false;
    }

    /** setItemSlot: only living entities hold items. */
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
    }

    /** spawnAtLocation: drops the stack as an item entity here. */
    public ItemEntity m_19983_(ItemStack stack) {
        if (stack.m_41619_() || level.f_46443_) {
            return null;
        }
        ItemEntity item = new ItemEntity(level, x, y, z, stack.m_41777_());
        level.m_7967_(item);
        return item;
    }

    public SoundSource getSoundSource() {
        return this instanceof Enemy ? SoundSource.HOSTILE : SoundSource.NEUTRAL;
    }

    /** playSound: heard by everyone near, unless silent. */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        if (!silent) {
            level.m_6263_(null, x, y, z, sound, getSoundSource(), volume, pitch);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + String.format(
                ", %.2f, %.2f, %.2f]", x, y, z);
    }
}
