// Stand-in of the host's type net.minecraft.server.level.ServerPlayer, written from the mod's own calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * The server's player, connection-free: what it is sent (chat and action-bar lines, notify
 * sounds) is kept in lists for the console to print; it has a permission level and a respawn point.
 */
public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    /** A line sent to the player: chat (overlay false) or action bar (overlay true). */
    public record Message(Component text, boolean overlay) {
    }

    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    /** host: how the server handles this player's clicks on blocks and items. */
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private final PlayerAdvancements advancements;
    /** host: the lines sent to this player, oldest first; the console takes them from here. */
    public final List<Message> messages = new ArrayList<>();
    /** host: the sounds played only to this player. */
    public final List<SoundEvent> notifySounds = new ArrayList<>();
    /** host: the boss bars shown to this player, in the order they came. */
    public final List<BossEvent> bossEvents = new ArrayList<>();
    private int permissionLevel;
    @Nullable
    private BlockPos respawnPosition;
    private ResourceKey<Level> respawnDimension = Level.OVERWORLD;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        // stands on the ground (solid up to y=63) at the world origin until the host moves it
        super(level, new BlockPos(0, 64, 0), 0.0F, profile);
        this.server = server;
        this.connection = new ServerGamePacketListenerImpl(this);
        this.advancements = new PlayerAdvancements(this);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public PlayerAdvancements getAdvancements() {
        return advancements;
    }

    // --- save/load: the player's advancements are kept with it ---

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.put("Advancements", advancements.save());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        advancements.load(tag.getCompound("Advancements"));
    }

    // --- messages ---

    @Override
    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    public void sendSystemMessage(Component message, boolean overlay) {
        messages.add(new Message(message, overlay));
    }

    @Override
    public void displayClientMessage(Component message, boolean overlay) {
        sendSystemMessage(message, overlay);
    }

    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
        notifySounds.add(sound);
    }

    // --- permissions (host: op/deop) ---

    public int getPermissionLevel() {
        return permissionLevel;
    }

    public void setPermissionLevel(int level) {
        this.permissionLevel = level;
    }

    public boolean hasPermissions(int level) {
        return permissionLevel >= level;
    }

    // --- respawn and travel ---

    @Nullable
    public BlockPos getRespawnPosition() {
        return respawnPosition;
    }

    public ResourceKey<Level> getRespawnDimension() {
        return respawnDimension;
    }

    public void setRespawnPosition(ResourceKey<Level> dimension, @Nullable BlockPos pos) {
        this.respawnDimension = dimension;
        this.respawnPosition = pos;
    }

    /** Moves the player off what it rides, into another level when it differs from the current one (then PlayerChangedDimensionEvent). */
    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        boolean changed = level != level();
        stopRiding();
        if (changed) {
            setLevel(level);
        }
        moveTo(x, y, z, yRot, xRot);
        setYHeadRot(yRot);
        if (changed) {
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this));
        }
    }

    /**
     * host: the dead player comes back at the given place: full health, no effects; of its
     * persistent data only the PERSISTED_NBT_TAG part stays, as for the new player entity the game
     * makes on respawn.
     */
    public void respawn(ServerLevel level, double x, double y, double z) {
        CompoundTag kept = getPersistentData().getCompound(PERSISTED_NBT_TAG);
        CompoundTag fresh = new CompoundTag();
        if (!kept.isEmpty()) {
            fresh.put(PERSISTED_NBT_TAG, kept);
        }
        replacePersistentData(fresh);
        revive();
        closeContainer();
        teleportTo(level, x, y, z, getYRot(), 0.0F);
    }

    /** Moves the player off what it rides. */
    @Override
    public void teleportTo(double x, double y, double z) {
        stopRiding();
        moveTo(x, y, z, getYRot(), getXRot());
    }
}
