/*
 * Keeps a 27-slot chest-style inventory together with a stored code string and an open flag, and
 * saves all three in the block entity's NBT. Item moves into or out of the container go through
 * canTakeItem and canPlaceItem, which both answer with the open flag, so the contents stay locked
 * until unlock is called. Once set, the flag stays true here, including across saves. The menu is
 * a standard three-row chest menu over this same container.
 */
package com.garbenex.block.town;

import com.garbenex.ModTown;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Code-locked safe: items can only be taken or placed once it is unlocked. */
public class SafeBlockEntity extends RandomizableContainerBlockEntity {
    /**
     * Sized to match getContainerSize and the three-row chest menu, so every menu slot maps to one
     * list entry.
     */
    private NonNullList<ItemStack> items = NonNullList.withSize(27, ItemStack.EMPTY);
    private String code = "0000";
    private boolean open;

    public SafeBlockEntity(BlockPos pos, BlockState state) {
        super(ModTown.SAFE_BE.get(), pos, state);
    }

    public String code() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
        setChanged();
    }

    public boolean isOpen() {
        return open;
    }

    public void unlock() {
        this.open = true;
        setChanged();
    }

    @Override
    protected Component getDefaultName() {
        return Component.translatable("block.garbenex.safe");
    }

    @Override
    protected NonNullList<ItemStack> getItems() {
        return items;
    }

    @Override
    protected void setItems(NonNullList<ItemStack> list) {
        this.items = list;
    }

    @Override
    public int getContainerSize() {
        return 27;
    }

    @Override
    public boolean canTakeItem(Container target, int slot, ItemStack stack) {
        return open;
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        return open;
    }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inv) {
        return ChestMenu.threeRows(id, inv, this);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.loadAdditional(tag, reg);
        // The list is rebuilt empty before loading, so slots absent from the tag end up empty
        // instead of keeping stale stacks. When a loot table is pending, no items are read from
        // the tag at all.
        this.items = NonNullList.withSize(getContainerSize(), ItemStack.EMPTY);
        if (!tryLoadLootTable(tag)) {
            ContainerHelper.loadAllItems(tag, this.items, reg);
        }
        // A tag without a Code entry falls back to the same default as the field.
        this.code = tag.contains("Code") ? tag.getString("Code") : "0000";
        // getBoolean yields false for a missing key, so a tag without Open leaves the safe locked.
        this.open = tag.getBoolean("Open");
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.saveAdditional(tag, reg);
        // A pending loot table is saved in place of the item list, mirroring the order used in
        // loadAdditional.
        if (!trySaveLootTable(tag)) {
            ContainerHelper.saveAllItems(tag, this.items, reg);
        }
        tag.putString("Code", code);
        tag.putBoolean("Open", open);
    }
}
