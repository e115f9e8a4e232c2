// Stand-in for Minecraft's net.minecraft.world.entity.player.Player: name, game mode, inventory and item cooldowns,
// attack (posting Forge's AttackEntityEvent) with its strength, drops and messages.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AttackEntityEvent;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    /** 0 survival, 1 creative, 2 adventure, 3 spectator. */
    public int gameMode;
    private int attackStrengthTicker;

    /** A player named so, with the offline UUID of that name. */
    protected Player(EntityType<? extends Player> type, Level level, String name) {
        super(type, level);
        this.name = name;
        // The UUID is always the offline one made from the name, where Minecraft takes it from the
        // game profile passed in.
        setUUID(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        attributes.put(Attributes.ATTACK_SPEED, new AttributeInstance(4));
    }

    @Override
    public Component getName() {
        return Component.m_237113_(name);
    }

    /** getScoreboardName */
    @Override
    public String m_6302_() {
        return name;
    }

    /** isCreative */
    public boolean m_7500_() {
        return gameMode == 1;
    }

    /** isSpectator */
    @Override
    public boolean m_5833_() {
        return gameMode == 3;
    }

    @Override
    protected boolean invulnerableTo(DamageSource source) {
        return super.invulnerableTo(source)
                || ((m_7500_() || m_5833_()) && !source.m_276093_(DamageTypes.GENERIC_KILL));
    }

    @Override
    public float getEyeHeight() {
        return m_6144_() ? 1.27f : 1.62f;
    }

    @Override
    public SoundSource getSoundSource() {
        return SoundSource.PLAYERS;
    }

    /** getInventory */
    public Inventory m_150109_() {
        return inventory;
    }

    /** getCooldowns */
    public ItemCooldowns m_36335_() {
        return cooldowns;
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelected() : super.getItemBySlot(slot);
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) {
            inventory.items[inventory.selected] = stack;
        } else {
            super.m_8061_(slot, stack);
        }
    }

    /** Items on cooldown can't be used. */
    @Override
    public void startUsingItem(InteractionHand hand) {
        if (!getItemInHand(hand).m_41619_() && !cooldowns.isOnCooldown(getItemInHand(hand).getItem())) {
            super.startUsingItem(hand);
        }
    }

    /** displayClientMessage: on the action bar, or in chat (shown by the server player). */
    public void m_5661_(Component message, boolean actionBar) {
    }

    /** getAttackStrengthScale: how recharged the attack is, 0..1. */
    public float m_36403_(float partial) {
        float delay = (float) (20 / getAttributeValue(Attributes.ATTACK_SPEED));
        return Mth.m_14036_((attackStrengthTicker + partial) / delay, 0f, 1f);
    }

    /** attack: posts AttackEntityEvent (cancelled: no attack), then hurts and knocks back by the strength. */
    public void m_5706_(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target))) {
            return;
        }
        float scale = m_36403_(0.5f);
        // No critical hits, sweeping, enchantment bonus or sprint knockback here, unlike
        // Minecraft's attack.
        float damage = (float) getAttributeValue(Attributes.f_22281_) * (0.2f + scale * scale * 0.8f);
        attackStrengthTicker = 0;
        if (target.m_6469_(m_269291_().playerAttack(this), damage) && target instanceof LivingEntity l) {
            // Knockback here scales with attack strength, where Minecraft's hurt gives a fixed
            // 0.4.
            l.m_147240_(0.4 * scale, m_20185_() - target.m_20185_(), m_20189_() - target.m_20189_());
        }
    }

    /** drop: throws the stack ahead (or, dropping around, in a random direction). */
    public ItemEntity m_7197_(ItemStack stack, boolean dropAround, boolean includeThrower) {
        if (stack.m_41619_() || m_9236_().f_46443_) {
            return null;
        }
        // includeThrower is ignored and no pickup delay is set, unlike Minecraft, which records
        // the thrower and waits 40 ticks.
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        if (!dropAround) {
            item.m_20256_(m_20154_().m_82490_(0.3).m_82520_(0, 0.1, 0));
        }
        m_9236_().m_7967_(item);
        return item;
    }

    /** drop */
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrower) {
        return m_7197_(stack, false, includeThrower);
    }

    @Override
    public void tick() {
        super.tick();
        attackStrengthTicker++;
        cooldowns.tick();
    }
}
