// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity: health and attributes, effects, hand items,
// swing and walk animation, and hurt/heal/death posting Forge's living events in Forge's order.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    /** yBodyRot, yBodyRotO, yHeadRot, yHeadRotO */
    public float f_20883_, f_20884_, f_20885_, f_20886_;
    /** swinging */
    public boolean f_20911_;
    /** swingingArm */
    public InteractionHand f_20912_;
    /** swingTime */
    public int f_20913_;
    /** hurtTime: counts down from 10 after a hurt. */
    public int f_20916_;
    /** oAttackAnim, attackAnim */
    public float f_20920_, f_20921_;
    /** walkAnimation */
    public final WalkAnimationState f_267362_ = new WalkAnimationState();
    public int deathTime;
    /** The active effects; attributes follow them. */
    public final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    protected final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> slots = new EnumMap<>(EquipmentSlot.class);
    private ItemStack useItem = ItemStack.f_41583_;
    private float health, lastHurt;
    private boolean dead;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTime;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes.put(Attributes.MAX_HEALTH, new AttributeInstance(type.health));
        attributes.put(Attributes.MOVEMENT_SPEED, new AttributeInstance(type.speed));
        if (!Double.isNaN(type.damage)) {
            attributes.put(Attributes.f_22281_, new AttributeInstance(type.damage));
        }
        health = m_21233_();
    }

    @Override
    public CompoundTag save(CompoundTag tag) {
        super.save(tag);
        tag.m_128350_("Health", health);
        return tag;
    }

    @Override
    public void load(CompoundTag tag) {
        super.load(tag);
        if (tag.m_128441_("Health")) {
            m_21153_(tag.m_128457_("Health"));
        }
    }

    // ---- rotation -------------------------------------------------------------------------------

    @Override
    public void m_5616_(float rot) {
        f_20885_ = rot;
    }

    @Override
    public void m_5618_(float rot) {
        f_20883_ = rot;
    }

    @Override
    public boolean teleportTo(net.minecraft.server.level.ServerLevel level, double x, double y, double z,
            java.util.Set<RelativeMovement> relative, float yRot, float xRot) {
        super.teleportTo(level, x, y, z, relative, yRot, xRot);
        f_20883_ = f_20884_ = f_20886_ = yRot;
        return true;
    }

    // ---- health and attributes ------------------------------------------------------------------

    /** getAttribute: null if this kind has none. */
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.get(attribute);
    }

    /**
     * A kind without the attribute gives 0 here; Minecraft's getAttributeValue throws instead.
     */
    public double getAttributeValue(Attribute attribute) {
        AttributeInstance a = attributes.get(attribute);
        return a == null ? 0 : a.m_22135_();
    }

    /** getHealth */
    public float m_21223_() {
        return health;
    }

    /** getMaxHealth */
    public float m_21233_() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    /** setHealth: kept within 0..max; above 0 it lives again. */
    public void m_21153_(float h) {
        // Minecraft's setHealth only clamps and stores the value. This stub also revives a dying
        // entity whose health rises above 0, clearing its dead flag and death time and standing it
        // up.
        health = Math.max(0, Math.min(h, m_21233_()));
        if (health > 0 && (dead || deathTime > 0)) {
            dead = false;
            deathTime = 0;
            m_20124_(Pose.STANDING);
        }
    }

    @Override
    public boolean m_6084_() {
        return !isRemoved() && health > 0;
    }

    /** getLastHurtByMob: the last living attacker, for 100 ticks. */
    public LivingEntity m_21188_() {
        return lastHurtByMob;
    }

    // ---- effects --------------------------------------------------------------------------------

    /** addEffect: true if it was added or made stronger/longer. */
    public boolean m_7292_(MobEffectInstance effect) {
        // No Forge MobEffectEvent is posted here, unlike Forge's addEffect.
        MobEffectInstance old = activeEffects.get(effect.getEffect());
        if (!m_6084_() || (old != null && !old.weakerThan(effect))) {
            return false;
        }
        activeEffects.put(effect.getEffect(), effect);
        effectsChanged();
        return true;
    }

    public boolean hasEffect(MobEffect effect) {
        return activeEffects.containsKey(effect);
    }

    /** Sets each attribute's change from the active effects. */
    private void effectsChanged() {
        for (AttributeInstance a : attributes.values()) {
            a.add = a.mul = 0;
        }
        for (MobEffectInstance e : activeEffects.values()) {
            AttributeInstance a = attributes.get(e.getEffect().attribute);
            if (a != null) {
                double v = e.getEffect().amount * (e.getAmplifier() + 1);
                if (e.getEffect().multiply) {
                    a.mul += v;
                } else {
                    a.add += v;
                }
            }
        }
        health = Math.min(health, m_21233_());
    }

    // ---- items ----------------------------------------------------------------------------------

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slots.getOrDefault(slot, ItemStack.f_41583_);
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        slots.put(slot, stack);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    /** setItemInHand */
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    /** getMainHandItem */
    public ItemStack m_21205_() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public void startUsingItem(InteractionHand hand) {
        // Minecraft also requires a non-empty stack not already in use, counts the use time and
        // posts Forge's LivingEntityUseItemEvent.Start. This stub only records the stack.
        useItem = getItemInHand(hand);
    }

    /** getUseItem */
    public ItemStack m_21211_() {
        return useItem;
    }

    /** stopUsingItem */
    public void m_5810_() {
        useItem = ItemStack.f_41583_;
    }

    /** isBlocking: raising a shield. */
    public boolean m_21254_() {
        // Here blocking starts as soon as a shield is in use. Minecraft waits 5 ticks and accepts
        // any item with the block use animation.
        return useItem.m_150930_(Items.f_42740_);
    }

    // ---- actions --------------------------------------------------------------------------------

    /** swing: starts (or restarts) the arm swing. */
    public void m_6674_(InteractionHand hand) {
        if (!f_20911_ || f_20913_ >= 3 || f_20913_ < 0) {
            f_20913_ = -1;
            f_20911_ = true;
            f_20912_ = hand;
        }
    }

    /** knockback: pushed away from the direction (x, z) points to. */
    public void m_147240_(double strength, double x, double z) {
        // Unlike Minecraft, no knockback resistance scales the strength and no Forge
        // LivingKnockBackEvent is posted.
        double len = Math.sqrt(x * x + z * z);
        if (strength <= 0 || len < 1e-5) {
            return;
        }
        f_19864_ = true;
        Vec3 v = m_20184_();
        m_20334_(v.f_82479_ / 2 - x / len * strength,
                m_20096_() ? Math.min(0.4, v.f_82480_ / 2 + strength) : v.f_82480_,
                v.f_82481_ / 2 - z / len * strength);
    }

    /** hasLineOfSight: eye to eye, within 128 blocks, nothing in between. */
    public boolean m_142582_(Entity e) {
        if (e.m_9236_() != m_9236_()) {
            return false;
        }
        Vec3 from = m_146892_(), to = e.m_146892_();
        return from.m_82554_(to) <= 128 && m_9236_().m_45547_(new ClipContext(from, to,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).m_6662_() == HitResult.Type.MISS;
    }

    // ---- damage ---------------------------------------------------------------------------------

    /** Whether this source can't hurt it at all. */
    protected boolean invulnerableTo(DamageSource source) {
        return isInvulnerable() && !source.m_276093_(DamageTypes.GENERIC_KILL);
    }

    /**
     * hurt: LivingAttackEvent (cancelled: nothing), shield, invulnerable time, then LivingHurtEvent and
     * LivingDamageEvent (each may change the amount), health drops, and at 0 it dies.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_().f_46443_ || !m_6084_() || invulnerableTo(source)) {
            return false;
        }
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) {
            return false;
        }
        Vec3 from = source.m_7270_();
        // Here a blocked hit returns false with no Forge ShieldBlockEvent and no shield wear, and
        // no damage type gets past the shield. Minecraft posts that event and subtracts the
        // blocked amount, which is all of it by default.
        if (m_21254_() && from != null && from.m_82546_(m_20182_()).m_82526_(m_20154_()) > 0) {
            return false;
        }
        if (f_19802_ > 10) {
            if (amount <= lastHurt) {
                return false;
            }
            float more = amount - lastHurt;
            lastHurt = amount;
            amount = more;
        } else {
            lastHurt = amount;
            f_19802_ = 20;
            f_20916_ = 10;
        }
        if (source.m_7639_() instanceof LivingEntity attacker) {
            lastHurtByMob = attacker;
            lastHurtByMobTime = f_19797_;
            hurtBy(attacker);
        }
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (!MinecraftForge.EVENT_BUS.post(hurt) && hurt.getAmount() > 0) {
            LivingDamageEvent damage = new LivingDamageEvent(this, source, hurt.getAmount());
            // Armor, enchantment and absorption reductions are skipped here, though Minecraft
            // applies them between these two events. The totem check before death is skipped too.
            if (!MinecraftForge.EVENT_BUS.post(damage) && damage.getAmount() != 0) {
                health = Math.max(0, health - damage.getAmount());
            }
        }
        if (health <= 0) {
            m_6667_(source);
        }
        return true;
    }

    /** Called when a living attacker hurts it. */
    protected void hurtBy(LivingEntity attacker) {
    }

    /** die: posts LivingDeathEvent (cancelled: it lives on). */
    public void m_6667_(DamageSource source) {
        if (isRemoved() || dead || MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            return;
        }
        dead = true;
        m_20124_(Pose.DYING);
    }

    @Override
    public void kill() {
        m_6469_(m_269291_().genericKill(), Float.MAX_VALUE);
    }

    /** heal: posts LivingHealEvent (cancelled: no heal). */
    public void m_5634_(float amount) {
        LivingHealEvent e = new LivingHealEvent(this, amount);
        // A zero or negative amount is still applied here, while Minecraft ignores it.
        if (!MinecraftForge.EVENT_BUS.post(e) && health > 0) {
            m_21153_(health + e.getAmount());
        }
    }

    // ---- tick -----------------------------------------------------------------------------------

    @Override
    protected void step() {
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
        f_20920_ = f_20921_;
        if (f_20916_ > 0) {
            f_20916_--;
        }
        if (activeEffects.values().removeIf(e -> !e.tick())) {
            effectsChanged();
        }
        if (f_20911_ && ++f_20913_ >= 6) {
            f_20913_ = 0;
            f_20911_ = false;
        }
        f_20921_ = f_20911_ ? f_20913_ / 6f : 0;
        if (lastHurtByMob != null && (!lastHurtByMob.m_6084_() || f_19797_ - lastHurtByMobTime > 100)) {
            lastHurtByMob = null;
        }
        if (m_6084_()) {
            aiStep();
        }
    }

    /** The living entity's own decisions in a tick (mobs run their AI here). */
    protected void aiStep() {
    }

    @Override
    public void tick() {
        super.tick();
        double dx = m_20185_() - f_19854_, dz = m_20189_() - f_19856_;
        f_267362_.m_267566_((float) Math.min(Math.sqrt(dx * dx + dz * dz) * 4, 1), 0.4f);
        if (health <= 0 && !isRemoved() && ++deathTime >= 20 && !(this instanceof Player)) {
            m_146870_();
        }
    }
}
