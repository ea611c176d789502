/*
 * Adds a shape state to the sofa so that sofas side by side with the same facing can render as one
 * piece. The shape is computed when the sofa is placed and again whenever a horizontal neighbour
 * changes. Both paths go through shaped(), which asks joins() about the two sideways neighbours.
 */
package com.garbenex.block.furniture;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/** Sofa that knows whether it has neighbours, so the model can join up. */
public class SofaBlock extends FurnitureBlock
{
	public static final EnumProperty<Shape> SHAPE = EnumProperty.create( "shape", Shape.class );

	public SofaBlock( BlockBehaviour.Properties p )
	{
		super( p, Kind.SOFA );
		registerDefaultState( defaultBlockState().setValue( SHAPE, Shape.SINGLE ) );
	}

	@Override
	protected void createBlockStateDefinition( StateDefinition.Builder<Block, BlockState> b )
	{
		super.createBlockStateDefinition( b );
		b.add( SHAPE );
	}

	@Override
	public BlockState getStateForPlacement( BlockPlaceContext ctx )
	{
		BlockState st = super.getStateForPlacement( ctx );
		// A null state from the parent means placement is refused, and it is passed on unchanged.
		return st == null ? null : shaped( st, ctx.getLevel(), ctx.getClickedPos() );
	}

	@Override
	protected BlockState updateShape( BlockState state, Direction dir, BlockState other, LevelAccessor level, BlockPos pos, BlockPos otherPos )
	{
		// Re-evaluate the shape whenever a neighbouring side changes
		return dir.getAxis().isHorizontal() ? shaped( state, level, pos ) : state;
	}

	private BlockState shaped( BlockState st, BlockGetter level, BlockPos pos )
	{
		Direction f = st.getValue( FACING );
		// Sides are taken relative to FACING: counter-clockwise gives the west check and clockwise
		// gives the east check.
		boolean west = joins( level, pos.relative( f.getCounterClockWise() ), f );
		boolean east = joins( level, pos.relative( f.getClockWise() ), f );
		// The names cross over. A joined west neighbour alone gives EAST, an east one alone gives
		// WEST, both give MIDDLE and neither gives SINGLE. For example, a north-facing sofa with a
		// matching sofa counter-clockwise of it (to the west) becomes EAST.
		Shape s = ( west && east ) ? Shape.MIDDLE : west ? Shape.EAST : east ? Shape.WEST : Shape.SINGLE;
		return st.setValue( SHAPE, s );
	}

	// A neighbour counts only if it is a sofa pointing the same way
	private boolean joins( BlockGetter level, BlockPos p, Direction f )
	{
		BlockState o = level.getBlockState( p );
		// o.is(this) compares against this exact block, so only the same sofa block with the same
		// facing joins.
		return o.is( this ) && o.getValue( FACING ) == f;
	}

	public enum Shape implements StringRepresentable
	{
		/**
		 * These serialized names are the values written into the block state that the models
		 * select on.
		 */
		SINGLE( "single" ), WEST( "west" ), EAST( "east" ), MIDDLE( "middle" );

		private final String name;

		Shape( String name )
		{
			this.name = name;
		}

		@Override
		public String getSerializedName()
		{
			return this.name;
		}
	}
}
