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

/** What a trophy stand shows, held by its lower half: robe, mask, knife and skirt, and a label. */
public class TrophyStandBlockEntity extends BlockEntity {
    /** Slot 0 the robe, 1 the mask, 2 the knife, 3 the skirt; empty slots hold ItemStack.EMPTY. */
    private final NonNullList<ItemStack> items = NonNullList.withSize(4, ItemStack.EMPTY);
    /** The custom label; "" means none. */
    private String label = "";

    public TrophyStandBlockEntity(BlockPos pos, BlockState state) {
        super(ModExtras.TROPHY_STAND_BE.get(), pos, state);
    }

    /** slot must be 0-3. */
    public ItemStack get(int slot) { return items.get(slot); }

    /** slot must be 0-3; saves and sends the change so the renderer sees it. */
    public void set(int slot, ItemStack stack) {
        items.set(slot, stack);
        setChanged();
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
    }

    /** Highest filled slot, or -1. */
    public int lastFull() {
        for (int i = items.size() - 1; i >= 0; i--) if (!items.get(i).isEmpty()) return i;
        return -1;
    }

    /** Never null; "" when the stand has no label. */
    public String label() { return label; }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.saveAdditional(tag, reg);
        ContainerHelper.saveAllItems(tag, items, true, reg);
        tag.putString("Label", label);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.loadAdditional(tag, reg);
        // loadAllItems only sets the slots listed in the tag, so the others are cleared first.
        for (int i = 0; i < items.size(); i++) items.set(i, ItemStack.EMPTY);
        ContainerHelper.loadAllItems(tag, items, reg);
        label = tag.getString("Label");
    }

    /** Clients get the full saved data, so the renderer sees every slot and the label. */
    @Override public CompoundTag getUpdateTag(HolderLookup.Provider reg) { return saveWithoutMetadata(reg); }
    @Override public Packet<ClientGamePacketListener> getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }
}
