// Stand-in for Minecraft's net.minecraft.commands.CommandSourceStack: who runs a command, where, and with what permission.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.LiteralMessage;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private static final SimpleCommandExceptionType NOT_PLAYER =
            new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));
    private final Entity entity;
    private final Vec3 position;
    private final float yRot;
    private final float xRot;
    private final ServerLevel level;
    private final MinecraftServer server;
    private final int permissionLevel;

    /** A source at the entity, in its level, with that operator level. */
    public CommandSourceStack(Entity entity, int permissionLevel) {
        this(entity, entity.m_20182_(), entity.m_146908_(), entity.m_146909_(),
                entity.m_9236_() instanceof ServerLevel l ? l : null, permissionLevel);
    }

    public CommandSourceStack(Entity entity, Vec3 position, float yRot, float xRot, ServerLevel level, int permissionLevel) {
        this.entity = entity;
        this.position = position;
        this.yRot = yRot;
        this.xRot = xRot;
        this.level = level;
        this.server = level == null ? null : level.m_7654_();
        this.permissionLevel = permissionLevel;
    }

    /** hasPermission */
    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    public Entity getEntity() {
        return entity;
    }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw NOT_PLAYER.create();
    }

    public Vec3 getPosition() {
        return position;
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** sendSuccess: shown to the source unless the sendCommandFeedback rule is off. */
    public void m_288197_(Supplier<Component> message, boolean allowLogging) {
        // allowLogging is ignored here. In Minecraft, a true value also relays the message to
        // other operators and to the server log.
        if (entity != null && (level == null || level.getGameRules().getBoolean(GameRules.RULE_SENDCOMMANDFEEDBACK))) {
            entity.sendSystemMessage(message.get());
        }
    }

    /** sendFailure: shown in red. */
    public void m_81352_(Component message) {
        if (entity != null) {
            entity.sendSystemMessage(Component.empty().append(message).withStyle(ChatFormatting.RED));
        }
    }
}
