/*
 * Defines the two-tall arcade cabinet, whose lower half alone holds an ArcadeBlockEntity. A click
 * on either half is mapped through lowerPos to that entity. If no round is running, a round starts
 * with a random seed and the clicking player's name, and a block tick is scheduled at the lower
 * position ArcadeBlockEntity.caughtAt(seed) ticks later. That scheduled tick calls finish, which
 * scores the round and may set a new record.
 */
package com.garbenex.block.appliance;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.BlockHitResult;

/** Arcade cabinet: right-click starts a round; when the mask is caught the score is kept, and a new
 *  best score becomes the record under the player's name. */
public class ArcadeBlock extends TallApplianceBlock {
    public static final MapCodec<ArcadeBlock> CODEC = simpleCodec(ArcadeBlock::new);

    public ArcadeBlock(BlockBehaviour.Properties p) {
        // The lower box fills the full height with depth 2 to 15, and the upper box is a little
        // shallower (4 to 15) and one pixel short of the top, both in NORTH space.
        super(p, new double[]{1, 0, 2, 15, 16, 15}, new double[]{1, 0, 4, 15, 15, 15});
    }

    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }

    /** Only the lower half holds the cabinet's block entity. */
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return state.getValue(HALF) == DoubleBlockHalf.LOWER ? new ArcadeBlockEntity(pos, state) : null;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        BlockPos low = lowerPos(state, pos);
        // The playing() check keeps a second click from restarting a round that is still running
        // or still showing its caught screen.
        if (!level.isClientSide && level.getBlockEntity(low) instanceof ArcadeBlockEntity arcade && !arcade.playing()) {
            arcade.start(level.random.nextLong(), player.getName().getString());
            // Reads arcade.seed rather than the random value, because start turns a seed of 0 into
            // 1. The tick goes to the lower position, so tick() finds the entity there. For
            // example, a seed of 262 gives floorMod(262, 131) = 0, so the delay is 100 ticks.
            level.scheduleTick(low, this, ArcadeBlockEntity.caughtAt(arcade.seed));
            // A null player sends the sound to every nearby player, including the one who clicked.
            level.playSound(null, pos, SoundEvents.NOTE_BLOCK_BIT.value(), SoundSource.BLOCKS, 0.6f, 1.2f);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /** The round's catch tick: the score is counted. */
    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Only the lower half has the entity, so a tick at any other position does nothing.
        if (level.getBlockEntity(pos) instanceof ArcadeBlockEntity arcade) arcade.finish();
    }
}
