/*
 * Holds the rack's four mask stacks in a fixed-size list, saves them in the block's NBT and pushes
 * every change to clients. MaskRackBlock reads hooks through get and writes them through set, and
 * it uses firstEmpty and lastFull to pick a fallback hook.
 */
package com.garbenex.block.deco;

import com.garbenex.ModExtras;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Four hooks, four masks. */
public class MaskRackBlockEntity extends BlockEntity {
    public static final int SLOTS = 4;
    /**
     * Empty hooks hold ItemStack.EMPTY, never null, and valid indexes are 0 to 3.
     */
    private final NonNullList<ItemStack> items = NonNullList.withSize(SLOTS, ItemStack.EMPTY);

    public MaskRackBlockEntity(BlockPos pos, BlockState state) {
        super(ModExtras.MASK_RACK_BE.get(), pos, state);
    }

    public ItemStack get(int slot) { return items.get(slot); }

    public void set(int slot, ItemStack stack) {
        items.set(slot, stack);
        setChanged();
        // The block update makes clients receive getUpdatePacket, so they see the new mask.
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
    }

    /** First empty slot, or -1. */
    public int firstEmpty() {
        for (int i = 0; i < SLOTS; i++) if (items.get(i).isEmpty()) return i;
        return -1;
    }

    /** Highest filled slot, or -1. */
    public int lastFull() {
        for (int i = SLOTS - 1; i >= 0; i--) if (!items.get(i).isEmpty()) return i;
        return -1;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.saveAdditional(tag, reg);
        // The true flag writes the item list even when all hooks are empty, so an emptied rack
        // still sends its cleared list.
        ContainerHelper.saveAllItems(tag, items, true, reg);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.loadAdditional(tag, reg);
        // loadAllItems fills only the slots present in the tag, so this reset keeps hooks emptied
        // elsewhere from keeping their old stacks.
        for (int i = 0; i < SLOTS; i++) items.set(i, ItemStack.EMPTY);
        ContainerHelper.loadAllItems(tag, items, reg);
    }

    /**
     * The chunk-load update tag carries the same item data as a save.
     */
    @Override public CompoundTag getUpdateTag(HolderLookup.Provider reg) { CompoundTag t = new CompoundTag(); saveAdditional(t, reg); return t; }
    @Override public Packet<ClientGamePacketListener> getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }
}
