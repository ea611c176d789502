package com.garbenex.block.appliance;

import com.garbenex.ModAppliances;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** One arcade round is fully decided by its seed: the tick the mask is caught and the score at that
 *  tick. ArcadeRenderer replays the round from the seed and playStart. */
public class ArcadeBlockEntity extends BlockEntity {
    /** Ticks the "caught" screen stays up after the catch before the cabinet goes back to attract mode. */
    private static final int CAUGHT_SHOWN = 60;

    /** The running round's seed; 0 before the first round. */
    public long seed;
    /** Game time the round started. */
    public long playStart;
    public int record;
    public String recordName = "";
    public int lastScore;
    private String player = "";

    public ArcadeBlockEntity(BlockPos pos, BlockState state) {
        super(ModAppliances.ARCADE_BE.get(), pos, state);
    }

    /** The tick of the round at which the ghosts catch the mask. */
    public static int caughtAt(long seed) {
        return 100 + (int) Math.floorMod(seed, 131L);
    }

    /** The score reached at the catch. */
    public static int scoreOf(long seed) {
        return caughtAt(seed) * 42 + (int) Math.floorMod(seed >> 8, 10L) * 10;
    }

    public boolean playing() {
        return seed != 0 && level != null && level.getGameTime() - playStart < caughtAt(seed) + CAUGHT_SHOWN;
    }

    /** Starts a round for the named player; the block finishes it at caughtAt(seed). */
    public void start(long newSeed, String playerName) {
        seed = newSeed == 0 ? 1 : newSeed;
        playStart = level.getGameTime();
        player = playerName;
        sync();
    }

    /** Ends the running round: its score becomes the last score and, if higher, the record. */
    public void finish() {
        if (seed == 0) return;
        lastScore = scoreOf(seed);
        if (lastScore > record) {
            record = lastScore;
            recordName = player;
        }
        sync();
    }

    private void sync() {
        setChanged();
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider r) {
        super.saveAdditional(tag, r);
        tag.putLong("Seed", seed);
        tag.putLong("Start", playStart);
        tag.putInt("Record", record);
        tag.putString("RecordName", recordName);
        tag.putInt("Last", lastScore);
        tag.putString("Player", player);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider r) {
        super.loadAdditional(tag, r);
        seed = tag.getLong("Seed");
        playStart = tag.getLong("Start");
        record = tag.getInt("Record");
        recordName = tag.getString("RecordName");
        lastScore = tag.getInt("Last");
        player = tag.getString("Player");
    }

    @Override public CompoundTag getUpdateTag(HolderLookup.Provider r) { return saveWithoutMetadata(r); }
    @Override public Packet<ClientGamePacketListener> getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }
}
