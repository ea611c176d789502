/*
 * Holds the one tape loaded in a VCR and keeps the block's TAPE flag in line with it. setTape
 * marks the entity as changed and flips TAPE only when it disagrees with the stack. It then sends
 * a block update, so clients get the tape through the update tag, which is the full saved data. An
 * empty tape writes no Tape key, and a missing key loads as EMPTY.
 */
package com.garbenex.block.appliance;

import com.garbenex.ModAppliances;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** The tape loaded in a VCR (one item, or EMPTY). */
public class VcrBlockEntity extends BlockEntity {
    private ItemStack tape = ItemStack.EMPTY;

    public VcrBlockEntity(BlockPos pos, BlockState state) {
        super(ModAppliances.VCR_BE.get(), pos, state);
    }

    /** Never null: EMPTY when no tape is loaded. */
    public ItemStack tape() {
        return tape;
    }

    /** Loads or clears the tape, keeps the block's TAPE state in step and syncs to clients. */
    public void setTape(ItemStack stack) {
        // The stack is stored as given.
        this.tape = stack;
        setChanged();
        // With no level yet, only the field and the dirty flag change.
        if (level == null) return;
        BlockState st = getBlockState();
        // TAPE equal to isEmpty means the flag is wrong. For example, TAPE true with an empty
        // stack sets it to false. hasProperty keeps states without TAPE from throwing.
        if (st.hasProperty(VcrBlock.TAPE) && st.getValue(VcrBlock.TAPE) == stack.isEmpty())
            level.setBlock(worldPosition, st.setValue(VcrBlock.TAPE, !stack.isEmpty()), 3);
        // getBlockState is read again so the update carries the state just set above.
        level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider r) {
        super.saveAdditional(tag, r);
        if (!tape.isEmpty()) tag.put("Tape", tape.save(r));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider r) {
        super.loadAdditional(tag, r);
        // parseOptional yields EMPTY when the stored stack can't be read.
        tape = tag.contains("Tape") ? ItemStack.parseOptional(r, tag.getCompound("Tape")) : ItemStack.EMPTY;
    }

    /**
     * The update tag is the full save, so clients get the tape on chunk load and on each
     * sendBlockUpdated.
     */
    @Override public CompoundTag getUpdateTag(HolderLookup.Provider r) { return saveWithoutMetadata(r); }
    @Override public Packet<ClientGamePacketListener> getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }
}
