/*
 * Holds a parcel's items in a list sized by the owning block's BoxSize, plus a recipient, sender
 * and prank flag that setters change and the block reads. The names pick the menu title, and the
 * size picks a one-, two- or three-row chest menu. All fields round-trip through saveAdditional
 * and loadAdditional.
 */
package com.garbenex.block;

import com.garbenex.ModRegistry;
import com.garbenex.shop.BoxSize;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Packed container piece. Size controls the slot count / GUI height; {@link #recipient} and {@link #sender}
 *  control the title (a generic box, "for &lt;name&gt;", or "for &lt;name&gt; from &lt;sender&gt;"). */
public class DeliveryBoxBlockEntity extends RandomizableContainerBlockEntity {

    private NonNullList<ItemStack> items;
    private final BoxSize size;
    private String recipient = "";   // target player's name; "" = a generic box
    private String sender = "";      // who the parcel is from; "" = unknown
    private boolean prank = false;   // a prank parcel: jumpscares on open

    public DeliveryBoxBlockEntity(BlockPos pos, BlockState state) {
        super(ModRegistry.BOX_BLOCK_ENTITY.get(), pos, state);
        // The size comes from the block in the given state, falling back to SMALL for any other
        // block. It is final, so the slot count never changes after construction.
        this.size = state.getBlock() instanceof DeliveryBoxBlock b ? b.boxSize() : BoxSize.SMALL;
        this.items = NonNullList.withSize(size.slots, ItemStack.EMPTY);
    }

    /** Set the intended recipient (by name); it shows in the menu title. */
    public void setRecipient(String name) { recipient = name == null ? "" : name; setChanged(); }
    public String getRecipient() { return recipient; }

    /**
     * Null becomes empty, and setChanged marks the block entity dirty so the new value gets saved.
     */
    public void setSender(String s) { sender = s == null ? "" : s; setChanged(); }

    /** A prank parcel — jumpscares when first opened. */
    public boolean isPrank() { return prank; }
    public void setPrank(boolean p) { prank = p; setChanged(); }

    @Override
    protected Component getDefaultName() {
        // An empty recipient gives the generic title even if a sender is set; otherwise the sender
        // decides between the one-name and two-name titles.
        if (recipient.isEmpty()) return Component.translatable("container.garbenex.box");
        return sender.isEmpty()
                ? Component.translatable("container.garbenex.box_for", recipient)
                : Component.translatable("container.garbenex.box_for_from", recipient, sender);
    }

    @Override
    protected NonNullList<ItemStack> getItems() { return items; }

    @Override
    protected void setItems(NonNullList<ItemStack> items) { this.items = items; }

    @Override
    public int getContainerSize() { return size.slots; }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inventory) {
        MenuType<ChestMenu> menu = switch (size) {
            case SMALL  -> MenuType.GENERIC_9x1;
            case MEDIUM -> MenuType.GENERIC_9x2;
            case LARGE  -> MenuType.GENERIC_9x3;
        };
        // The row count passed here must match the chosen menu type, and ChestMenu requires the
        // container to hold at least rows × 9 slots.
        return new ChestMenu(menu, id, inventory, this, size.rows);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // While a loot table is pending, only the table is written and the items are not; the loot
        // is rolled when the box is first opened.
        if (!trySaveLootTable(tag)) ContainerHelper.saveAllItems(tag, items, registries);
        // Empty strings and a false prank flag are left out; loading reads absent keys back as
        // empty strings and false, so the round trip holds.
        if (!recipient.isEmpty()) tag.putString("Recipient", recipient);
        if (!sender.isEmpty()) tag.putString("Sender", sender);
        if (prank) tag.putBoolean("Prank", true);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A fresh empty list is built before reading, so slots absent from the tag end up empty
        // instead of keeping stale stacks.
        items = NonNullList.withSize(size.slots, ItemStack.EMPTY);
        if (!tryLoadLootTable(tag)) ContainerHelper.loadAllItems(tag, items, registries);
        recipient = tag.getString("Recipient");
        sender = tag.getString("Sender");
        prank = tag.getBoolean("Prank");
    }
}
