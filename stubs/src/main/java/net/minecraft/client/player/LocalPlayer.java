// Stand-in of the host's type net.minecraft.client.player.LocalPlayer, written from the mod's own calls.
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * The player on this client: its movement input and the view bob that lags the look angles. In one
 * process with the server it follows the server's player (single player): same id, same state.
 */
public class LocalPlayer extends net.minecraft.client.player.AbstractClientPlayer {
    /** The movement keys of this tick (the host fills them, listeners may change them). */
    public final Input input = new Input();
    public float xBob;
    public float yBob;
    public float xBobO;
    public float yBobO;
    /** Host use: the lines shown on this client (chat, or the action bar when overlay), oldest first. */
    public final List<ServerPlayer.Message> messages = new ArrayList<>();
    /** The id of the server's player; the client knows entities by the server's ids. */
    private int serverId = -1;

    public LocalPlayer(ClientLevel level, BlockPos pos, GameProfile profile) {
        super(level, pos, profile);
    }

    @Override
    public int getId() {
        return serverId >= 0 ? serverId : super.getId();
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // The bob angles ease halfway toward the look angles each tick.
        xBobO = xBob;
        yBobO = yBob;
        xBob += (getXRot() - xBob) * 0.5F;
        yBob += (getYRot() - yBob) * 0.5F;
    }

    public float getViewXRot(float partialTick) {
        return Mth.lerp(partialTick, xRotO, getXRot());
    }

    public float getViewYRot(float partialTick) {
        return Mth.lerp(partialTick, yRotO, getYRot());
    }

    @Override
    public void displayClientMessage(Component message, boolean overlay) {
        messages.add(new ServerPlayer.Message(message, overlay));
    }

    @Override
    public void sendSystemMessage(Component message) {
        messages.add(new ServerPlayer.Message(message, false));
    }

    /**
     * Host use: takes the server player's state, as the server's updates would: what it saves
     * (position, motion, look, health, inventory and armor) and what moves between ticks.
     */
    public void copyFrom(Player server) {
        serverId = server.getId();
        load(server.saveWithoutId(new CompoundTag()));
        xo = server.xo;
        yo = server.yo;
        zo = server.zo;
        xOld = server.xOld;
        yOld = server.yOld;
        zOld = server.zOld;
        xRotO = server.xRotO;
        yRotO = server.yRotO;
        yBodyRot = server.yBodyRot;
        yBodyRotO = server.yBodyRotO;
        yHeadRot = server.yHeadRot;
        yHeadRotO = server.yHeadRotO;
        tickCount = server.tickCount;
        hurtTime = server.hurtTime;
        deathTime = server.deathTime;
        swinging = server.swinging;
        swingTime = server.swingTime;
        swingingArm = server.swingingArm;
        setShiftKeyDown(server.isShiftKeyDown());
        setSprinting(server.isSprinting());
    }

    /**
     * Host use: the local player's part of a client tick (after it took the server player's
     * state): it reads its movement keys (none held but Shift; listeners of
     * MovementInputUpdateEvent may change them) and eases the view bob. The server moves the
     * player, so nothing is moved here.
     */
    public void clientTick(boolean shiftHeld) {
        input.forwardImpulse = 0.0F;
        input.leftImpulse = 0.0F;
        input.up = input.down = input.left = input.right = input.jumping = false;
        input.shiftKeyDown = shiftHeld || isShiftKeyDown();
        NeoForge.EVENT_BUS.post(new MovementInputUpdateEvent(this, input));
        setShiftKeyDown(input.shiftKeyDown);
        xBobO = xBob;
        yBobO = yBob;
        xBob += (getXRot() - xBob) * 0.5F;
        yBob += (getYRot() - yBob) * 0.5F;
    }
}
