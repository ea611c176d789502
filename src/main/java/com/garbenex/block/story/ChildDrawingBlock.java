/*
 * Defines a thin drawing block that players walk through. It must rest on a sturdy upward face and
 * turns to air once the block below stops holding it. The static place() scans around a player's
 * house for the lower half of a door and sets a drawing on the first free side of it, with a
 * random caption index. Using the drawing on the server sends the caption chosen by PIC, removes
 * the block, gives an evidence bag and awards an advancement. On the client it only reports
 * success.
 */
package com.garbenex.block.story;

import com.garbenex.ModAdvancements;
import com.garbenex.ModExtras;
import com.garbenex.campaign.Mischief;
import com.mojang.serialization.MapCodec;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A child's drawing lying flat on the ground. Using it shows its caption,
 * removes it and hands over an evidence bag.
 */
public class ChildDrawingBlock extends HorizontalDirectionalBlock
{
	/**
	 * Returned by codec() for the block's serialization.
	 */
	public static final MapCodec<ChildDrawingBlock> CODEC = simpleCodec( ChildDrawingBlock::new );
	/**
	 * Selects caption key garbenex.drawing.0 to .2. place() draws nextInt(3) to match this
	 * range.
	 */
	public static final IntegerProperty PIC = IntegerProperty.create( "pic", 0, 2 );
	/**
	 * A 12 by 12 sheet half a pixel thick, inset 2 pixels from each edge. Because the collision
	 * shape is empty, this shape only matters for selection and outline.
	 */
	private static final VoxelShape SHAPE = box( 2, 0, 2, 14, 0.5, 14 );

	public ChildDrawingBlock( BlockBehaviour.Properties p )
	{
		super( p );
		registerDefaultState( stateDefinition.any().setValue( FACING, Direction.NORTH ).setValue( PIC, 0 ) );
	}

	@Override
	protected MapCodec<? extends HorizontalDirectionalBlock> codec()
	{
		return CODEC;
	}

	@Override
	protected void createBlockStateDefinition( StateDefinition.Builder<Block, BlockState> b )
	{
		b.add( FACING, PIC );
	}

	@Override
	protected VoxelShape getShape( BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx )
	{
		return SHAPE;
	}

	@Override
	protected VoxelShape getCollisionShape( BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx )
	{
		return Shapes.empty();
	}

	@Override
	protected boolean canSurvive( BlockState state, LevelReader level, BlockPos pos )
	{
		return level.getBlockState( pos.below() ).isFaceSturdy( level, pos.below(), Direction.UP );
	}

	@Override
	protected BlockState updateShape( BlockState state, Direction dir, BlockState other, LevelAccessor level, BlockPos pos, BlockPos otherPos )
	{
		// Only a change from below is checked. If the support is gone the block becomes air;
		// otherwise the parent handles the update.
		return dir == Direction.DOWN && !canSurvive( state, level, pos ) ? Blocks.AIR.defaultBlockState()
				: super.updateShape( state, dir, other, level, pos, otherPos );
	}

	@Override
	protected InteractionResult useWithoutItem( BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit )
	{
		// Messaging, removal and rewards run only on the server and only for a ServerPlayer.
		if ( !level.isClientSide && player instanceof ServerPlayer sp )
		{
			// Caption chosen by PIC, with the player's name filled in
			sp.sendSystemMessage( Component.translatable( "garbenex.drawing." + state.getValue( PIC ),
					sp.getGameProfile().getName() ).withStyle( ChatFormatting.GRAY, ChatFormatting.ITALIC ) );
			level.playSound( null, pos, SoundEvents.BOOK_PAGE_TURN, SoundSource.BLOCKS, 1, 1.2f );
			// The block is removed before the bag is created, so each drawing gives out one bag.
			level.removeBlock( pos, false );

			ItemStack bag = new ItemStack( ModExtras.EVIDENCE_BAG.get() );
			// If the inventory can't take the bag, it is dropped at the player instead.
			if ( !sp.getInventory().add( bag ) )
				sp.drop( bag, false );

			ModAdvancements.award( sp, "drawing" );
			return InteractionResult.CONSUME;
		}
		// The client gets SUCCESS here. On the server, a player that isn't a ServerPlayer gets
		// CONSUME from sidedSuccess(false).
		return InteractionResult.sidedSuccess( level.isClientSide );
	}

	/**
	 * Puts one beside the lower half of a door near the player's house, on
	 * sturdy ground under open sky. Returns whether one was placed.
	 */
	public static boolean place( ServerPlayer p )
	{
		ServerLevel level = p.serverLevel();
		// Falls back to the player's own position when no house is known, so the search always has
		// a center.
		BlockPos center = Mischief.houseOf( p );
		if ( center == null )
			center = p.blockPosition();

		// Scans a 21x7x21 box, 10 blocks out horizontally and 3 up and down, and stops at the
		// first door in iteration order that offers a usable side.
		for ( BlockPos q : BlockPos.betweenClosed( center.offset( -10, -3, -10 ), center.offset( 10, 3, 10 ) ) )
		{
			BlockState st = level.getBlockState( q );
			// Only lower door halves count, so the drawing lands at floor level beside the door
			// rather than next to its top half.
			if ( !( st.getBlock() instanceof DoorBlock ) || st.getValue( DoorBlock.HALF ) != DoubleBlockHalf.LOWER )
				continue;
			Direction f = st.getValue( DoorBlock.FACING );
			// Tries the side opposite the door's facing first, then the side it faces. The drawing
			// takes whichever side is used as its own FACING.
			for ( Direction side : new Direction[] { f.getOpposite(), f } )
			{
				BlockPos spot = q.relative( side, 1 );
				// A spot needs air, open sky and a sturdy top face below it, the same support test
				// canSurvive applies later.
				if ( level.isEmptyBlock( spot ) && level.canSeeSky( spot )
						&& level.getBlockState( spot.below() ).isFaceSturdy( level, spot.below(), Direction.UP ) )
				{
					level.setBlock( spot, ModExtras.CHILD_DRAWING.get().defaultBlockState()
							.setValue( FACING, side ).setValue( PIC, level.random.nextInt( 3 ) ), 3 );
					return true;
				}
			}
		}
		// Reached when no lower door half in the box has a free, sky-lit, supported side.
		return false;
	}

}
