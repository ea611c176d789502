/*
 * Defines a wall-hung rack that faces away from the wall it hangs on, keeps four mask slots in a
 * MaskRackBlockEntity and routes clicks to those slots. Both useItemOn and useWithoutItem turn the
 * hit point into a slot with slotAt. When the aimed hook can't be used they fall back to
 * firstEmpty or lastFull, and they change the rack only on the server side. Hanging a ghost mask
 * records its type in the player's PlayerStore bit mask through collect, which reports progress
 * and hands out the golden mask at most once per player. The rack breaks off when the wall behind
 * it loses its sturdy face, and onRemove spills the stored masks.
 */
package com.garbenex.block.deco;

import com.garbenex.ModAdvancements;
import com.garbenex.ModExtras;
import com.garbenex.PlayerStore;
import com.garbenex.item.GhostMaskItem;
import com.garbenex.item.MaskType;
import com.mojang.serialization.MapCodec;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Wall-mounted rack with four hooks for ghost masks. Hanging every non-golden mask type
 *  once awards the golden mask. */
public class MaskRackBlock extends BaseEntityBlock {
    /**
     * Returned by codec(). It rebuilds the block from its properties alone, so FACING is not part
     * of it.
     */
    public static final MapCodec<MaskRackBlock> CODEC = simpleCodec(MaskRackBlock::new);
    /**
     * The direction the rack faces out of its wall, so the supporting wall is always at FACING's
     * opposite side.
     */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    /**
     * Each shape is a 3-pixel-thick panel against the wall side for that facing. For example,
     * NORTH spans z 13 to 16, the south edge, because a north-facing rack hangs on the block to
     * its south.
     */
    private static final VoxelShape N = box(0, 0, 13, 16, 16, 16), S = box(0, 0, 0, 16, 16, 3),
            E = box(0, 0, 0, 3, 16, 16), W = box(13, 0, 0, 16, 16, 16);

    public MaskRackBlock(BlockBehaviour.Properties p) {
        super(p);
        // NORTH is only the registered default; placement always sets the real facing.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) { b.add(FACING); }
    @Override protected RenderShape getRenderShape(BlockState s) { return RenderShape.MODEL; }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // Clicking a wall's side face makes the rack face out of that wall. Clicking a floor or
        // ceiling gives the opposite of the player's look direction, so the rack faces the player.
        Direction f = ctx.getClickedFace().getAxis().isHorizontal() ? ctx.getClickedFace() : ctx.getHorizontalDirection().getOpposite();
        BlockState s = defaultBlockState().setValue(FACING, f);
        // Returning null cancels the placement when there is no sturdy wall behind the chosen
        // facing.
        return s.canSurvive(ctx.getLevel(), ctx.getClickedPos()) ? s : null;
    }

    @Override
    protected boolean canSurvive(BlockState s, LevelReader lvl, BlockPos pos) {
        Direction f = s.getValue(FACING);
        BlockPos wall = pos.relative(f.getOpposite());
        // The wall's face pointing back toward the rack, which is direction f, must be sturdy.
        return lvl.getBlockState(wall).isFaceSturdy(lvl, wall, f);
    }

    @Override
    protected BlockState updateShape(BlockState s, Direction dir, BlockState other, LevelAccessor lvl, BlockPos pos, BlockPos opos) {
        // Only a change on the wall side can detach the rack. Replacing it with air removes the
        // block, and onRemove then drops the stored masks.
        return dir == s.getValue(FACING).getOpposite() && !canSurvive(s, lvl, pos) ? Blocks.AIR.defaultBlockState() : super.updateShape(s, dir, other, lvl, pos, opos);
    }

    @Override
    protected VoxelShape getShape(BlockState s, BlockGetter lvl, BlockPos pos, CollisionContext ctx) {
        // FACING is horizontal-only, so default stands for NORTH alone.
        return switch (s.getValue(FACING)) { case SOUTH -> S; case EAST -> E; case WEST -> W; default -> N; };
    }

    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new MaskRackBlockEntity(pos, state); }

    /** Which hook the hit landed on, 0-3, from the hit's horizontal position along the rack and its height. */
    public static int slotAt(BlockState state, BlockPos pos, Vec3 hit) {
        // Converts the hit to block-local coordinates in the 0 to 1 range.
        Vec3 v = hit.subtract(pos.getX(), pos.getY(), pos.getZ());
        double h = switch (state.getValue(FACING)) {
            // h runs along the rack's face so that hook numbering turns with the facing. For
            // example, a hit at local x 0.3 gives h 0.3 on a NORTH rack but h 0.7 on a SOUTH rack.
            case SOUTH -> 1 - v.x; case EAST -> v.z; case WEST -> 1 - v.z; default -> v.x; };
        // Exactly 0.5 goes to column 1 and to the bottom row. Example: an EAST rack hit at z 0.3,
        // y 0.8 gives col 0, row 0, so slot 0.
        int col = h < 0.5 ? 0 : 1, row = v.y > 0.5 ? 0 : 1;
        return row * 2 + col;   // 0-1 top row, 2-3 bottom row
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // Any other item falls through to the plain-click behaviour in useWithoutItem.
        if (!(stack.getItem() instanceof GhostMaskItem mask)) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        if (!(level.getBlockEntity(pos) instanceof MaskRackBlockEntity rack)) return ItemInteractionResult.FAIL;
        int slot = slotAt(state, pos, hit.getLocation());
        // An occupied aimed hook redirects to the first empty hook. firstEmpty returns -1 when all
        // four are full, and the next line then fails.
        if (!rack.get(slot).isEmpty()) { slot = rack.firstEmpty(); }
        if (slot < 0) return ItemInteractionResult.FAIL;
        // The client only reports success. The server copies one mask onto the hook, shrinks the
        // held stack and runs collect.
        if (!level.isClientSide) {
            rack.set(slot, stack.copyWithCount(1));
            stack.consume(1, player);
            level.playSound(null, pos, SoundEvents.ARMOR_EQUIP_LEATHER.value(), SoundSource.BLOCKS, 1f, 1f);
            // collect runs on every hang, even for an already-recorded type, so the progress
            // message and advancement check repeat.
            if (player instanceof ServerPlayer sp) collect(sp, mask.type());
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!(level.getBlockEntity(pos) instanceof MaskRackBlockEntity rack)) return InteractionResult.PASS;
        int slot = slotAt(state, pos, hit.getLocation());
        // Clicking an empty hook takes from the highest filled hook instead. It returns -1 only
        // when the rack is empty, which gives PASS.
        if (rack.get(slot).isEmpty()) slot = rack.lastFull();
        if (slot < 0) return InteractionResult.PASS;
        if (!level.isClientSide) {
            ItemStack out = rack.get(slot);
            rack.set(slot, ItemStack.EMPTY);
            // The mask goes to the inventory, or is dropped at the player when it doesn't fit.
            if (!player.getInventory().add(out)) player.drop(out, false);
            level.playSound(null, pos, SoundEvents.ITEM_FRAME_REMOVE_ITEM, SoundSource.BLOCKS, 1f, 0.9f);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    private static void collect(ServerPlayer sp, MaskType type) {
        // Each mask type owns bit 1 << ordinal, for example ordinal 2 sets bit 4. OR-ing makes
        // repeats harmless, and this works while MaskType has at most 32 constants.
        int have = PlayerStore.get(sp).getInt("masks_shown") | (1 << type.ordinal());
        PlayerStore.get(sp).putInt("masks_shown", have);
        ModAdvancements.award(sp, "mask_rack");
        int base = 0, per = 0;
        // base counts the non-golden types and per counts those whose bit is set. With four such
        // types and three bits set the message reads 3 of 4, and a golden bit is never counted.
        for (var t : MaskType.values()) if (t != MaskType.GOLDEN) {
            base++; if ((have & (1 << t.ordinal())) != 0) per++; }
        // The true flag shows the progress on the action bar rather than in chat.
        sp.displayClientMessage(Component.translatable("garbenex.rack.progress", per, base)
                .withStyle(ChatFormatting.GOLD), true);
        // Once every type is shown, per stays equal to base on later hangs, so the golden_given
        // flag keeps the reward to one per player.
        if (per >= base && !PlayerStore.get(sp).getBoolean("golden_given")) {
            PlayerStore.get(sp).putBoolean("golden_given", true);
            ItemStack gold = new ItemStack(ModExtras.GOLDEN_MASK.get());
            if (!sp.getInventory().add(gold)) sp.drop(gold, false);
            sp.sendSystemMessage(Component.translatable("garbenex.rack.complete")
                    .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
            sp.playNotifySound(SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.PLAYERS, 1f, 1f);
            ModAdvancements.award(sp, "mask_collector");
        }
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState next, boolean moved) {
        // Only a change to a different block spills the masks; a state change of this same block
        // keeps them.
        if (!state.is(next.getBlock()) && level.getBlockEntity(pos) instanceof MaskRackBlockEntity rack)
            for (int i = 0; i < MaskRackBlockEntity.SLOTS; i++)
                Containers.dropItemStack(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, rack.get(i));
        // The items are read before super.onRemove, which removes the block entity for a block
        // that no longer matches.
        super.onRemove(state, level, pos, next, moved);
    }
}
