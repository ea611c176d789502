/*
 * Stores a snapshot of one owner's five counters so a board can display them, refreshing from live
 * data every 200 ticks while the owner is online. setOwner binds the board to a player and takes a
 * first reading. serverTick spreads refreshes by position so that boards refresh on different
 * ticks, and refresh sends an update only when a value differs. The owner, name and values are
 * saved and sent in the update tag, so the last reading survives restarts and the owner's absence.
 */
package com.garbenex.block.deco;

import com.garbenex.ModExtras;
import com.garbenex.PlayerStore;
import com.garbenex.campaign.CampaignData;
import com.garbenex.campaign.Reputation;
import com.garbenex.campaign.StalkCampaign;

import java.util.Arrays;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Shows one player's stats; the values are saved with the board and refreshed while the owner is online. */
public class TrophyBoardBlockEntity extends BlockEntity {

    /**
     * Null until setOwner is called, and hasOwner tests this field.
     */
    @Nullable private UUID owner;
    private String ownerName = "";
    /**
     * stat(i) indexes this array directly, so valid indexes are 0 to 4.
     */
    private int[] stats = new int[5];   // ghosts, rare, hunts, cases, reputation

    public TrophyBoardBlockEntity(BlockPos pos, BlockState state) {
        super(ModExtras.TROPHY_BOARD_BE.get(), pos, state);
    }

    public boolean hasOwner() { return owner != null; }
    public String ownerName() { return ownerName; }
    public int stat(int i) { return stats[i]; }

    public void setOwner(ServerPlayer sp) {
        this.owner = sp.getUUID();
        this.ownerName = sp.getGameProfile().getName();
        // The player is online here, so refresh takes an immediate first reading.
        refresh(sp.server);
    }

    /** Re-read the owner's live stats; only re-sync when something actually moved. */
    public void refresh(MinecraftServer server) {
        if (owner == null) return;
        ServerPlayer sp = server.getPlayerList().getPlayer(owner);
        if (sp == null) return;   // offline: keep the last reading
        // A player without a campaign counts 0 hunts.
        StalkCampaign camp = CampaignData.get(server).get(owner);
        int[] now = {
                PlayerStore.getInt(sp, "ghost_kills"),
                PlayerStore.getInt(sp, "rare_kills"),
                camp == null ? 0 : camp.huntsDone,
                PlayerStore.getInt(sp, "det_cases"),
                Reputation.points(sp),
        };
        // An element-wise match skips both saving and the client packet.
        if (!Arrays.equals(now, stats)) {
            stats = now;
            setChanged();
            if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, TrophyBoardBlockEntity be) {
        // Example: a position hash of 1234 gives 34, so this board refreshes whenever game time
        // mod 200 is 34. floorMod keeps negative hashes in range, and the null check skips client
        // levels.
        if (level.getGameTime() % 200 == Math.floorMod(pos.hashCode(), 200) && level.getServer() != null)
            be.refresh(level.getServer());
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.saveAdditional(tag, reg);
        // A null owner writes no key, and a load restores it as null.
        if (owner != null) tag.putUUID("Owner", owner);
        tag.putString("OwnerName", ownerName);
        tag.putIntArray("Stats", stats);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.loadAdditional(tag, reg);
        owner = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
        ownerName = tag.getString("OwnerName");
        int[] saved = tag.getIntArray("Stats");
        // Any other length, including the empty array returned for a missing key, resets to zeros
        // so stat(i) stays in bounds.
        stats = saved.length == 5 ? saved : new int[5];
    }

    /**
     * The update tag carries owner, name and values to clients.
     */
    @Override public CompoundTag getUpdateTag(HolderLookup.Provider reg) { CompoundTag t = new CompoundTag(); saveAdditional(t, reg); return t; }
    @Override public Packet<ClientGamePacketListener> getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }
}
