/*
 * A television block with an ON state property. All channel logic lives in TvBlockEntity. A
 * server-side right-click by a ServerPlayer sets the channel to OFF when sneaking and otherwise
 * advances to the next channel. The block entity itself writes ON whenever the channel changes
 * between off and on.
 */
package com.garbenex.block.appliance;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/** Right-click cycles channels; shift-right-click turns it off. */
public class TvBlock extends ApplianceBlock {
    public static final MapCodec<TvBlock> CODEC = simpleCodec(TvBlock::new);
    public static final BooleanProperty ON = BooleanProperty.create("on");

    public TvBlock(BlockBehaviour.Properties p) {
        super(p, new double[]{1, 0, 3, 15, 13, 16});
        // ON starts false, matching a fresh block entity whose channel field defaults to 0, which
        // is OFF.
        registerDefaultState(defaultBlockState().setValue(ON, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
        // The super call keeps the properties the parent class registers. Only ON is added here.
        super.createBlockStateDefinition(b);
        b.add(ON);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new TvBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        // The ServerPlayer is passed on so the block entity can show the channel name to that
        // player. The client only returns success for the arm swing.
        if (!level.isClientSide && player instanceof ServerPlayer sp
                && level.getBlockEntity(pos) instanceof TvBlockEntity tv) {
            if (player.isShiftKeyDown()) tv.setChannel(TvBlockEntity.OFF, sp);
            else tv.nextChannel(sp);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
