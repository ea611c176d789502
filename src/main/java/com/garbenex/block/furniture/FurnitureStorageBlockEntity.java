/*
 * Backs every furniture storage block with one inventory. The block's kind sets its size when the
 * entity is built, with a minimum of 9 slots. Saving and loading go through the parent's
 * loot-table handling first, so stacks are written or read only when no loot table is pending.
 * Opening picks a one-row or two-row chest menu from that size. Opening and closing play barrel
 * sounds for players who are not spectators.
 */
package com.garbenex.block.furniture;

import com.garbenex.ModFurniture;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * One container class for every furniture storage. At least 9 slots; from 18
 * slots on it opens as a two-row chest menu.
 */
public class FurnitureStorageBlockEntity extends RandomizableContainerBlockEntity
{
	private NonNullList<ItemStack> items;

	public FurnitureStorageBlockEntity( BlockPos pos, BlockState state )
	{
		super( ModFurniture.STORAGE_BE.get(), pos, state );
		this.items = NonNullList.withSize( slots( state ), ItemStack.EMPTY );
	}

	/**
	 * Reads the slot count from the block's kind and raises it to at least 9, so a kind with 4
	 * slots still gets 9. Any block that isn't a FurnitureBlock also gets 9.
	 */
	private static int slots( BlockState state )
	{
		return state.getBlock() instanceof FurnitureBlock f ? Math.max( 9, f.kind().slots ) : 9;
	}

	@Override
	protected NonNullList<ItemStack> getItems()
	{
		return this.items;
	}

	@Override
	protected void setItems( NonNullList<ItemStack> list )
	{
		this.items = list;
	}

	@Override
	protected Component getDefaultName()
	{
		return getBlockState().getBlock().getName();
	}

	@Override
	protected AbstractContainerMenu createMenu( int id, Inventory inv )
	{
		// Picks the menu from the slot count: 9 slots give a 9x1 menu with one row, and 18 slots
		// give a 9x2 menu with two rows.
		return getContainerSize() >= 18
				? new ChestMenu( MenuType.GENERIC_9x2, id, inv, this, 2 )
				: new ChestMenu( MenuType.GENERIC_9x1, id, inv, this, 1 );
	}

	@Override
	public int getContainerSize()
	{
		return this.items.size();
	}

	@Override
	public void startOpen( Player player )
	{
		// Same creak as a barrel
		if ( !this.remove && !player.isSpectator() && level != null )
			level.playSound( null, worldPosition, SoundEvents.BARREL_OPEN, SoundSource.BLOCKS, 0.5F, 1.3F );
	}

	@Override
	public void stopOpen( Player player )
	{
		// Like startOpen, this is skipped once the entity is removed, for spectators, or when
		// there is no level.
		if ( !this.remove && !player.isSpectator() && level != null )
			level.playSound( null, worldPosition, SoundEvents.BARREL_CLOSE, SoundSource.BLOCKS, 0.5F, 1.3F );
	}

	@Override
	protected void loadAdditional( CompoundTag tag, HolderLookup.Provider reg )
	{
		super.loadAdditional( tag, reg );
		// Replaces the list with an empty one of the current size before filling it. Slots missing
		// from the tag therefore end up empty instead of keeping old stacks.
		this.items = NonNullList.withSize( getContainerSize(), ItemStack.EMPTY );
		// When the tag carries a loot table, the slots stay empty for that table to fill later.
		// Saved stacks are read only when there is no loot table.
		if ( !tryLoadLootTable( tag ) )
			ContainerHelper.loadAllItems( tag, this.items, reg );
	}

	@Override
	protected void saveAdditional( CompoundTag tag, HolderLookup.Provider reg )
	{
		super.saveAdditional( tag, reg );
		// Mirrors loading: a pending loot table is saved in place of the stacks.
		if ( !trySaveLootTable( tag ) )
			ContainerHelper.saveAllItems( tag, this.items, reg );
	}
}
