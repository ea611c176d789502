/*
 * Registers a thin floor note backed by a block entity that holds the riddle text and its choices.
 * The FACING and BLOODY state properties choose the orientation and which kind of note it is.
 * threat() lets other code build the bloody state before placing it. A right-click on the client
 * reads the riddle and choices from its copy of the block entity and hands them, with the BLOODY
 * flag, to the clue screen. The server only reports the click as handled.
 */
package com.garbenex.block.story;

import com.garbenex.ModContent;
import com.garbenex.client.ClientHooks;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A note on the floor. Right-click reads it: a riddle with three choices (ClueScreen answers with
 *  ClueAnswerPayload), or, when BLOODY, a threat that takes no answer. */
public class ClueNoteBlock extends BaseEntityBlock {
    /**
     * The codec is built from the Properties constructor.
     */
    public static final MapCodec<ClueNoteBlock> CODEC = simpleCodec(ClueNoteBlock::new);
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final BooleanProperty BLOODY = BooleanProperty.create("bloody");
    /**
     * Measured in pixels: 2 to 14 on x and z and 0 to 1 high, giving a centred 12×12 sheet one
     * pixel thick.
     */
    private static final VoxelShape SHAPE = box(2, 0, 2, 14, 1, 14);

    public ClueNoteBlock(BlockBehaviour.Properties p) {
        super(p);
        // A freshly placed note is a plain riddle facing north.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(BLOODY, false));
    }

    /** The bloody threat note; callers set its FACING. */
    public static BlockState threat() {
        // Built from the registered block's default state, so FACING is NORTH until the caller
        // sets it.
        return ModContent.CLUE_NOTE.get().defaultBlockState().setValue(BLOODY, true);
    }

    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }
    /**
     * Both properties are registered here, which the constructor's setValue calls depend on.
     */
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) { b.add(FACING, BLOODY); }
    @Override protected RenderShape getRenderShape(BlockState s) { return RenderShape.MODEL; }
    /**
     * The same small box is returned for every state and facing.
     */
    @Override protected VoxelShape getShape(BlockState s, BlockGetter level, BlockPos pos, CollisionContext ctx) { return SHAPE; }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Each note gets its own ClueNoteBlockEntity, which supplies riddle() and choices().
        return new ClueNoteBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Without a ClueNoteBlockEntity at pos no screen opens, but the click is still reported as
        // handled below.
        if (level.isClientSide && level.getBlockEntity(pos) instanceof ClueNoteBlockEntity note)
            ClientHooks.openClue(pos, state.getValue(BLOODY), note.riddle(), note.choices());
        // SUCCESS on the client and CONSUME on the server.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
