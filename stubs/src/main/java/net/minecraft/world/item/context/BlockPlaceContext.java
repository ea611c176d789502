// Stand-in of the host's type net.minecraft.world.item.context.BlockPlaceContext, written from the mod's own calls.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

/** Placing a block: at the clicked block when it can be replaced, else next to it on the clicked face. */
public class BlockPlaceContext extends net.minecraft.world.item.context.UseOnContext {
    private final BlockPos relativePos;
    private boolean replaceClicked = true;

    public BlockPlaceContext(UseOnContext context) {
        super(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.getHitResult());
        this.relativePos = context.getClickedPos().relative(context.getClickedFace());
        this.replaceClicked = getLevel().getBlockState(context.getClickedPos()).canBeReplaced(this);
    }

    @Override
    public BlockPos getClickedPos() {
        return replaceClicked ? super.getClickedPos() : relativePos;
    }

    /** Whether the block at the placing position can be replaced. */
    public boolean canPlace() {
        return replaceClicked || getLevel().getBlockState(getClickedPos()).canBeReplaced(this);
    }

    public boolean replacingClickedOnBlock() {
        return replaceClicked;
    }
}
