// Stand-in for Minecraft's net.minecraft.world.level.Level: a dimension's entities, time, weather and its flat
// ground (solid below y = GROUND_Y, open sky above).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = dimension("overworld");
    public static final ResourceKey<Level> NETHER = dimension("the_nether");
    /** The stand-in's ground: blocks fill everything below this y. */
    public static final int GROUND_Y = 64;
    /** random */
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    /** isClientSide */
    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    private final RegistryAccess registries;
    private DamageSources damageSources;
    protected long gameTime, dayTime;
    protected boolean raining, thundering;

    protected Level(ResourceKey<Level> dimension, RegistryAccess registries, boolean clientSide) {
        this.dimension = dimension;
        this.registries = registries;
        this.f_46443_ = clientSide;
    }

    private static ResourceKey<Level> dimension(String name) {
        return ResourceKey.m_135785_(Registries.DIMENSION, new ResourceLocation("minecraft", name));
    }

    /** Every entity in this level. */
    public abstract Iterable<Entity> getAllEntities();

    /** getEntity by network id, or null. */
    public Entity m_6815_(int id) {
        for (Entity e : getAllEntities()) if (e.m_19879_() == id) return e;
        return null;
    }

    @Override
    public List<? extends Player> m_6907_() {
        List<Player> out = new ArrayList<>();
        for (Entity e : getAllEntities()) if (e instanceof Player p) out.add(p);
        return out;
    }

    @Override
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> test) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : getAllEntities()) {
            if (e != except && e.m_20191_().intersects(box) && test.test(e)) out.add(e);
        }
        return out;
    }

    @Override
    public MinecraftServer m_7654_() {
        return null;
    }

    /** playSound for everyone near but except; a plain level plays nothing. */
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch) {
    }

    /** getGameTime */
    public long m_46467_() {
        return gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    public boolean isRaining() {
        return raining;
    }

    public boolean isThundering() {
        return thundering;
    }

    /** dimension */
    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    @Override
    public RegistryAccess m_9598_() {
        return registries;
    }

    /** damageSources */
    public DamageSources m_269111_() {
        if (damageSources == null) damageSources = new DamageSources(registries);
        return damageSources;
    }

    @Override
    public int m_6924_(Heightmap.Types type, int x, int z) {
        // Every column reads the same fixed height whatever the heightmap type or coordinates,
        // where Minecraft reads it from the chunk's heightmap.
        return GROUND_Y;
    }

    @Override
    public boolean m_45772_(AABB box) {
        // A box counts as free by its lowest y alone: nothing below GROUND_Y, anything at or above
        // it, and no entity or other block is checked, unlike Minecraft, which tests block shapes
        // and entity boxes.
        return box.f_82289_ >= GROUND_Y;
    }

    @Override
    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 a = context.getFrom(), b = context.getTo();
        // Only the flat ground can be hit: a start inside it hits at the start point, and a ray
        // that crosses y = GROUND_Y hits where it crosses, while Minecraft walks the ray block by
        // block.
        if (a.f_82480_ < GROUND_Y) return new BlockHitResult(a, Direction.UP, block(a.f_82479_, a.f_82480_, a.f_82481_), false);
        if (b.f_82480_ < GROUND_Y) {
            double t = (a.f_82480_ - GROUND_Y) / (a.f_82480_ - b.f_82480_);
            Vec3 hit = new Vec3(a.f_82479_ + (b.f_82479_ - a.f_82479_) * t, GROUND_Y, a.f_82481_ + (b.f_82481_ - a.f_82481_) * t);
            return new BlockHitResult(hit, Direction.UP, block(hit.f_82479_, GROUND_Y - 1, hit.f_82481_), false);
        }
        double dx = a.f_82479_ - b.f_82479_, dy = a.f_82480_ - b.f_82480_, dz = a.f_82481_ - b.f_82481_;
        Direction face = Math.abs(dy) >= Math.abs(dx) && Math.abs(dy) >= Math.abs(dz) ? (dy > 0 ? Direction.UP : Direction.DOWN)
                : Math.abs(dx) >= Math.abs(dz) ? (dx > 0 ? Direction.EAST : Direction.WEST)
                : (dz > 0 ? Direction.SOUTH : Direction.NORTH);
        return BlockHitResult.m_82426_(b, face, block(b.f_82479_, b.f_82480_, b.f_82481_));
    }

    private static BlockPos block(double x, double y, double z) {
        return BlockPos.containing(x, y, z);
    }

    @Override
    public int m_46803_(BlockPos pos) {
        // Block light is ignored, giving 0 underground and sky light less darkening above, where
        // Minecraft takes the greater of sky and block light.
        return pos.getY() < GROUND_Y ? 0 : 15 - getSkyDarken();
    }

    /** How much the sky light is dimmed: 0 by day .. 11 at night, more under rain and thunder. */
    public int getSkyDarken() {
        double sun = Math.cos((Math.floorMod(dayTime, 24000L) - 6000) / 24000.0 * 2 * Math.PI);
        double light = 1 - Math.min(1, Math.max(0, 0.5 - sun));
        light *= (raining ? 11 / 16.0 : 1) * (thundering ? 11 / 16.0 : 1);
        return (int) ((1 - light) * 11);
    }
}
