package com.garbenex.block.story;

import com.garbenex.Config;
import com.garbenex.ModAdvancements;
import com.garbenex.ModExtras;
import com.garbenex.PlayerStore;
import com.garbenex.entity.DetectiveEntity;
import com.mojang.serialization.MapCodec;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Fresh prints pressed into soft ground or a thin layer of snow. They fade
 * after a while; inspecting one shows its heading and may count as evidence.
 */
public class FootprintBlock extends HorizontalDirectionalBlock
{
	public static final MapCodec<FootprintBlock> CODEC = simpleCodec( FootprintBlock::new );
	// which foot left the print
	public static final BooleanProperty LEFT = BooleanProperty.create( "left" );
	// print made in a single snow layer
	public static final BooleanProperty SNOW = BooleanProperty.create( "snow" );
	/**
	 * One pixel tall on bare ground.
	 */
	private static final VoxelShape SHAPE = box( 0, 0, 0, 16, 1, 16 );
	/**
	 * Two pixels tall, matching the single snow layer it replaces.
	 */
	private static final VoxelShape SHAPE_SNOW = box( 0, 0, 0, 16, 2, 16 );
	/**
	 * 4800 ticks, which is 4 minutes at 20 ticks per second. leave() adds up to 599 more ticks.
	 */
	public static final int LIFE = 4800;

	public FootprintBlock( BlockBehaviour.Properties p )
	{
		super( p );
		registerDefaultState( stateDefinition.any().setValue( FACING, Direction.NORTH ).setValue( LEFT, false ).setValue( SNOW, false ) );
	}

	@Override
	protected MapCodec<? extends HorizontalDirectionalBlock> codec()
	{
		return CODEC;
	}

	@Override
	protected void createBlockStateDefinition( StateDefinition.Builder<Block, BlockState> b )
	{
		b.add( FACING, LEFT, SNOW );
	}

	@Override
	protected VoxelShape getShape( BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx )
	{
		return state.getValue( SNOW ) ? SHAPE_SNOW : SHAPE;
	}

	/** No collision shape - entities walk straight through it. */
	@Override
	protected VoxelShape getCollisionShape( BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx )
	{
		return Shapes.empty();
	}

	@Override
	protected boolean canSurvive( BlockState state, LevelReader level, BlockPos pos )
	{
		// The same sturdy-top rule that leave() checks before placing.
		return level.getBlockState( pos.below() ).isFaceSturdy( level, pos.below(), Direction.UP );
	}

	@Override
	protected BlockState updateShape( BlockState state, Direction dir, BlockState other, LevelAccessor level, BlockPos pos, BlockPos otherPos )
	{
		// Gone once the block below can no longer hold it
		return dir == Direction.DOWN && !canSurvive( state, level, pos ) ? Blocks.AIR.defaultBlockState()
				: super.updateShape( state, dir, other, level, pos, otherPos );
	}

	@Override
	protected void tick( BlockState state, ServerLevel level, BlockPos pos, RandomSource random )
	{
		// Only runs from the tick scheduled in leave(), so a print always fades once that tick
		// fires.
		fade( level, pos, state );
	}

	public static void fade( Level level, BlockPos pos, BlockState state )
	{
		// Snow prints flatten back to snow, others just go away
		level.setBlock( pos, state.getValue( SNOW ) ? Blocks.SNOW.defaultBlockState() : Blocks.AIR.defaultBlockState(), 3 );
	}

	@Override
	protected InteractionResult useWithoutItem( BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit )
	{
		if ( level.isClientSide )
			return InteractionResult.SUCCESS;
		// Past the client check the level is a ServerLevel.
		ServerLevel sl = (ServerLevel) level;
		sl.sendParticles( ParticleTypes.CLOUD, pos.getX() + 0.5, pos.getY() + 0.15, pos.getZ() + 0.5, 4, 0.2, 0.02, 0.2, 0 );
		level.playSound( null, pos, SoundEvents.BRUSH_SAND, SoundSource.BLOCKS, 0.8f, 1 );

		// Tells only which way the print points
		Component dir = Component.translatable( "garbenex.dir." + state.getValue( FACING ).getName() );
		player.displayClientMessage( Component.translatable( "garbenex.footprint.inspect", dir )
				.withStyle( ChatFormatting.GRAY, ChatFormatting.ITALIC ), true );

		// Particles, sound and message reach any player. Only a ServerPlayer gets the award and
		// evidence.
		if ( player instanceof ServerPlayer sp )
		{
			ModAdvancements.award( sp, "footprints" );
			// Evidence counts at most once every 200 ticks
			long now = level.getGameTime();
			// Strictly more than 200. A missing key reads 0, so the very first inspection counts
			// once game time passes 200. After a count at 1000, the next one is possible from
			// 1201.
			if ( now - PlayerStore.get( sp ).getLong( "last_print" ) > 200 )
			{
				PlayerStore.get( sp ).putLong( "last_print", now );
				DetectiveEntity.evidence( sp, 1 );
				// A 1 in 4 chance of a bag, only when the evidence counted.
				if ( level.random.nextInt( 4 ) == 0 )
				{
					ItemStack bag = new ItemStack( ModExtras.EVIDENCE_BAG.get() );
					if ( !sp.getInventory().add( bag ) )
						sp.drop( bag, false );
				}
			}
		}
		return InteractionResult.CONSUME;
	}

	/** Ground soft enough to take an impression. */
	public static boolean soft( BlockState ground )
	{
		// The whole SAND tag plus the listed blocks.
		return ground.is( BlockTags.SAND )
				|| ground.is( Blocks.SNOW_BLOCK ) || ground.is( Blocks.POWDER_SNOW )
				|| ground.is( Blocks.MUD ) || ground.is( Blocks.DIRT ) || ground.is( Blocks.COARSE_DIRT )
				|| ground.is( Blocks.ROOTED_DIRT ) || ground.is( Blocks.PODZOL ) || ground.is( Blocks.GRAVEL )
				|| ground.is( Blocks.CLAY ) || ground.is( Blocks.SOUL_SAND ) || ground.is( Blocks.SOUL_SOIL )
				|| ground.is( Blocks.MUDDY_MANGROVE_ROOTS ) || ground.is( Blocks.FARMLAND ) || ground.is( Blocks.DIRT_PATH );
	}

	/**
	 * Tries to put a print at the given feet position. Returns {@code false}
	 * when footprints are disabled, the ground isn't soft or the spot is taken.
	 */
	public static boolean leave( ServerLevel level, BlockPos feet, Direction facing, boolean left )
	{
		if ( !Config.FOOTPRINTS.get() )
			return false;
		BlockState at = level.getBlockState( feet );
		// Only a single snow layer takes a print
		boolean snow = at.is( Blocks.SNOW ) && at.getValue( SnowLayerBlock.LAYERS ) == 1;
		// Apart from a single snow layer, the feet space must be air.
		if ( !snow && !at.isAir() )
			return false;
		BlockPos below = feet.below();
		// Snow skips the softness test, so any sturdy ground under a single layer takes a print.
		if ( !snow && !soft( level.getBlockState( below ) ) )
			return false;
		// The top of the block below must be sturdy, even under snow, as canSurvive requires.
		if ( !level.getBlockState( below ).isFaceSturdy( level, below, Direction.UP ) )
			return false;
		BlockState print = ModExtras.FOOTPRINT.get().defaultBlockState().setValue( FACING, facing ).setValue( LEFT, left ).setValue( SNOW, snow );
		level.setBlock( feet, print, 3 );
		// some jitter so a trail doesn't fade all at once
		level.scheduleTick( feet, print.getBlock(), LIFE + level.random.nextInt( 600 ) );
		return true;
	}
}
