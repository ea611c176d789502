/*
 * Holds the fridge's 27 slots, shown to players as a three-row chest menu. On save, the contents
 * are written either as a pending loot table reference or as the item list. On load, the list is
 * rebuilt empty before it is filled, so slots missing from the tag stay empty.
 */
package com.garbenex.block.appliance;

import com.garbenex.ModAppliances;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** The fridge's 27 slots, held by its lower half. */
public class FridgeBlockEntity extends RandomizableContainerBlockEntity {
    /**
     * The list's size has to match getContainerSize and the three-row menu, all 27.
     */
    private NonNullList<ItemStack> items = NonNullList.withSize(27, ItemStack.EMPTY);

    public FridgeBlockEntity(BlockPos pos, BlockState state) {
        super(ModAppliances.FRIDGE_BE.get(), pos, state);
    }

    /**
     * The container title uses the fridge block's translation key.
     */
    @Override protected Component getDefaultName() { return Component.translatable("block.garbenex.fridge"); }
    @Override protected NonNullList<ItemStack> getItems() { return items; }
    @Override protected void setItems(NonNullList<ItemStack> list) { this.items = list; }
    @Override public int getContainerSize() { return 27; }
    @Override protected AbstractContainerMenu createMenu(int id, Inventory inv) { return ChestMenu.threeRows(id, inv, this); }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.loadAdditional(tag, reg);
        // A fresh list keeps items from before a reload from outliving it.
        this.items = NonNullList.withSize(getContainerSize(), ItemStack.EMPTY);
        // tryLoadLootTable returns true when the tag names a loot table. In that case the items
        // are left empty and are rolled from the table later.
        if (!tryLoadLootTable(tag)) ContainerHelper.loadAllItems(tag, this.items, reg);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.saveAdditional(tag, reg);
        // Mirrors the load: a pending loot table is saved in place of the items.
        if (!trySaveLootTable(tag)) ContainerHelper.saveAllItems(tag, this.items, reg);
    }
}
