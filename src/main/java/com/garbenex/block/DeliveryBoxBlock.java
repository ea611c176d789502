/*
 * Implements a placed parcel block whose box type and size are fixed per block instance and set
 * its hitbox and wrapping drops. On a server-side use, a prank box first plays a scream, smoke and
 * a jumpscare, then clears its flag. A sneaking player then unpacks the box: every item moves into
 * their inventory, the block is removed, and paper or sticks and nuggets drop. Any other player
 * opens the DeliveryBoxBlockEntity's chest menu instead. If the block is broken or replaced some
 * other way, onRemove spills the stored items.
 */
package com.garbenex.block;

import com.garbenex.ModAdvancements;
import com.garbenex.ModSounds;
import com.garbenex.campaign.CampaignManager;
import com.garbenex.shop.BoxSize;
import com.garbenex.shop.BoxType;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A delivered package on the ground — right-click to open its inventory; shift-right-click to unpack
 *  (moves the contents into your inventory and drops the wrapping materials, which depend on size and
 *  type: cardboard / wooden). */
public class DeliveryBoxBlock extends BaseEntityBlock {

    /**
     * The codec carries only block properties, so every block it decodes is a small cardboard box,
     * whatever type and size the registered instance had.
     */
    public static final MapCodec<DeliveryBoxBlock> CODEC = simpleCodec(p -> new DeliveryBoxBlock(p, BoxType.CARDBOARD, BoxSize.SMALL));

    private final BoxType type;
    private final BoxSize size;
    private final VoxelShape shape;

    public DeliveryBoxBlock(BlockBehaviour.Properties properties, BoxType type, BoxSize size) {
        super(properties);
        this.type = type;
        this.size = size;
        // Shapes are in sixteenths of a block: SMALL is 10 wide, 8 tall and 10 deep and centered,
        // MEDIUM is 14 by 10 by 10, and LARGE is 14 by 14 by 14. Collision uses the same shape by
        // default.
        this.shape = switch (size) {
            case SMALL  -> box(3.0, 0.0, 3.0, 13.0, 8.0, 13.0);
            case MEDIUM -> box(1.0, 0.0, 3.0, 15.0, 10.0, 13.0);
            case LARGE  -> box(1.0, 0.0, 1.0, 15.0, 14.0, 15.0);
        };
    }

    public BoxType boxType() { return type; }
    public BoxSize boxSize() { return size; }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }

    @Override
    protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shape;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new DeliveryBoxBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client only reports success so the hand swings; all effects and inventory changes
        // happen on the server.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        if (!(level.getBlockEntity(pos) instanceof DeliveryBoxBlockEntity box)) return InteractionResult.PASS;
        // Clearing the flag first makes the scare fire once per box, and the ServerLevel cast
        // holds because the client returned above. This runs before the sneak check, so unpacking
        // a prank box also scares.
        if (box.isPrank() && player instanceof ServerPlayer sp) {
            box.setPrank(false);
            level.playSound(null, pos, ModSounds.GHOST_SCREAM.get(), SoundSource.HOSTILE, 1.5f, 1.0f);
            ((ServerLevel) level).sendParticles(ParticleTypes.LARGE_SMOKE, pos.getX() + 0.5, pos.getY() + 0.8, pos.getZ() + 0.5,
                    25, 0.3, 0.4, 0.3, 0.03);
            CampaignManager.jumpscare(sp, 2);
            ModAdvancements.award(sp, "surprise");
        }
        if (player.isShiftKeyDown()) {
            unpack(level, pos, player, box);
        } else {
            player.openMenu(box);
            level.playSound(null, pos, type == BoxType.CARDBOARD ? SoundEvents.BUNDLE_DROP_CONTENTS : SoundEvents.BARREL_OPEN,
                    SoundSource.BLOCKS, 0.6f, 1.1f);
        }
        return InteractionResult.CONSUME;
    }

    /**
     * Each slot is emptied with removeItemNoUpdate before removeBlock, so onRemove then finds an
     * empty container and the items are not also dropped on the ground.
     */
    private void unpack(Level level, BlockPos pos, Player player, DeliveryBoxBlockEntity box) {
        for (int i = 0; i < box.getContainerSize(); i++) {
            ItemStack stack = box.removeItemNoUpdate(i);
            if (!stack.isEmpty()) player.getInventory().placeItemBackInInventory(stack);
        }
        level.removeBlock(pos, false);
        // Worked example: with n = 3, a cardboard box yields 6 paper, and any other type yields 6
        // sticks and 3 iron nuggets.
        int n = size.ordinal() + 1; // 1/2/3 units of wrapping based on size
        if (type == BoxType.CARDBOARD) {
            popResource(level, pos, new ItemStack(Items.PAPER, n * 2));
            level.playSound(null, pos, SoundEvents.BOOK_PAGE_TURN, SoundSource.BLOCKS, 1.0f, 0.8f);
        } else {
            popResource(level, pos, new ItemStack(Items.STICK, n * 2));
            popResource(level, pos, new ItemStack(Items.IRON_NUGGET, n));
            level.playSound(null, pos, SoundEvents.WOOD_BREAK, SoundSource.BLOCKS, 1.0f, 0.9f);
        }
        if (level instanceof ServerLevel server) {
            server.sendParticles(ParticleTypes.POOF, pos.getX() + 0.5, pos.getY() + 0.4, pos.getZ() + 0.5,
                    10, 0.25, 0.2, 0.25, 0.02);
        }
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // The block check skips the drop when only the state of the same block changes; super runs
        // last so the block entity is still there to read.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof DeliveryBoxBlockEntity box) {
            Containers.dropContents(level, pos, box);
            level.updateNeighbourForOutputSignal(pos, this);
        }
        super.onRemove(state, level, pos, newState, moved);
    }
}
