// Stand-in of the host's type net.minecraft.world.entity.decoration.ItemFrame, written from the mod's own calls.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A frame hung on a block face, showing one item. */
public class ItemFrame extends Entity {
    private BlockPos pos = BlockPos.ZERO;
    private Direction direction = Direction.SOUTH;
    private ItemStack item = ItemStack.EMPTY;

    public ItemFrame(EntityType<? extends ItemFrame> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    public ItemFrame(Level level, BlockPos pos, Direction direction) {
        this(EntityType.ITEM_FRAME, level);
        this.pos = pos;
        this.direction = direction;
        setPos(pos.getX() + 0.5 - direction.getStepX() * 0.46875, pos.getY() + 0.25, pos.getZ() + 0.5 - direction.getStepZ() * 0.46875);
        setOldPosAndRot();
    }

    public BlockPos getPos() {
        return pos;
    }

    public Direction getDirection() {
        return direction;
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack stack, boolean update) {
        // The whole count is copied and update is ignored, unlike Minecraft, which keeps a copy of
        // one item and updates the neighbouring blocks when update is set.
        this.item = stack.copy();
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putLong("Pos", pos.asLong());
        tag.putInt("Facing", direction.ordinal());
        if (!item.isEmpty()) {
            tag.put("Item", item.save(registryAccess()));
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        pos = BlockPos.of(tag.getLong("Pos"));
        direction = Direction.values()[tag.getInt("Facing")];
        item = tag.contains("Item") ? ItemStack.parseOptional(registryAccess(), tag.getCompound("Item")) : ItemStack.EMPTY;
    }
}
