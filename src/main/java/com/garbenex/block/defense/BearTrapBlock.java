/*
 * Implements a ground trap block that stays armed until a living entity enters its space, then
 * flips to a sprung state and holds that entity for 70 ticks. Because the trap has no collision
 * box, entities can walk into it, which lets the framework call entityInside. Springing damages
 * the victim, slows it, zeroes its jump and pulls it to the block centre. Later entries return
 * early until a player right-clicks the trap back to armed, so each arming affects only one
 * victim.
 */
package com.garbenex.block.defense;

import com.garbenex.GarbeNexMod;
import com.garbenex.ModAdvancements;
import com.garbenex.campaign.CampaignManager;
import com.garbenex.entity.GhostMemory;
import com.garbenex.entity.GhostfaceEntity;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Bear Trap — snaps shut on any living entity that walks into it, damaging and rooting it.
 * A trapped Ghostface is held in place, players within 32 blocks get the {@code bear_trap}
 * advancement, and the nearest player is noted as a trapper in the GhostMemory profile.
 *
 * <p>Right-click a sprung trap (see {@link #SPRUNG}) to reset it.
 */
public class BearTrapBlock extends HorizontalDirectionalBlock {
    /**
     * simpleCodec builds the codec from the Properties-only constructor, and codec() hands it back
     * to the framework.
     */
    public static final MapCodec<BearTrapBlock> CODEC = simpleCodec(BearTrapBlock::new);
    public static final BooleanProperty SPRUNG = BooleanProperty.create("sprung");

    /**
     * Outline shapes use 1/16-block units: armed is a flat 14x14 plate 2 high, sprung is a
     * narrower 10x10 jaw 6 high.
     */
    private static final VoxelShape SHAPE = box(1, 0, 1, 15, 2, 15);
    private static final VoxelShape SHAPE_SPRUNG = box(3, 0, 3, 13, 6, 13);

    public BearTrapBlock(BlockBehaviour.Properties p) {
        super(p);
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(SPRUNG, false));
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() { return CODEC; }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
        b.add(FACING, SPRUNG);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return state.getValue(SPRUNG) ? SHAPE_SPRUNG : SHAPE;
    }
    /**
     * An empty collision shape means nothing stands on or bumps into the trap, so entities pass
     * into its block space.
     */
    @Override protected VoxelShape getCollisionShape(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) { return Shapes.empty(); }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        // The trap needs a sturdy top face on the block below it, so it cannot be placed on air or
        // a partial block.
        return level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), Direction.UP);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction dir, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Only a change below is checked; losing support turns the trap into air, and any other
        // neighbour change keeps the normal behaviour.
        return dir == Direction.DOWN && !canSurvive(state, level, pos)
                ? Blocks.AIR.defaultBlockState()
                : super.updateShape(state, dir, neighborState, level, pos, neighborPos);
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        // The effects run only on the server, and non-living entities such as items are ignored.
        if (level.isClientSide || !(entity instanceof LivingEntity living)) return;
        if (state.getValue(SPRUNG)) return; // already triggered, waiting for reset

        // Flag 3 gives a neighbour update and a client sync. Setting SPRUNG before anything else
        // makes later ticks with the entity still inside stop at the check above.
        level.setBlock(pos, state.setValue(SPRUNG, true), 3);
        level.playSound(null, pos, SoundEvents.IRON_TRAPDOOR_CLOSE, SoundSource.BLOCKS, 1.5F, 0.6F);
        level.playSound(null, pos, SoundEvents.CHAIN_BREAK, SoundSource.BLOCKS, 1.0F, 0.8F);

        // Damage & root.
        living.hurt(level.damageSources().generic(), 4.0F);
        // Slowness amplifier 10 for 70 ticks (3.5 s at 20 ticks per second), with no particles but
        // the icon still shown.
        living.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 70, 10, false, false, true));
        // No jumping for the same 70 ticks: jump strength times zero.
        AttributeInstance jump = living.getAttribute(Attributes.JUMP_STRENGTH);
        if (jump != null) {
            // ADD_MULTIPLIED_TOTAL scales the final value by (1 + -1.0) = 0, so a jump strength of
            // 0.42 becomes 0. Using a fixed id means a repeat trap updates the modifier instead of
            // stacking a second one.
            jump.addOrUpdateTransientModifier(new AttributeModifier(GarbeNexMod.id("bear_trap"),
                    -1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
            CampaignManager.schedule(level.getServer(), 70, () -> jump.removeModifier(GarbeNexMod.id("bear_trap")));
        }
        // Horizontal velocity is cleared while vertical velocity is kept, so a falling entity
        // still lands.
        living.setDeltaMovement(0, living.getDeltaMovement().y, 0);
        // This snaps the entity to the block's x/z centre and keeps its height and facing.
        living.moveTo(pos.getX() + 0.5, living.getY(), pos.getZ() + 0.5, living.getYRot(), living.getXRot());

        if (level instanceof ServerLevel sl) {
            // 12 crit particles appear 0.3 above the base, spread 0.3/0.2/0.3, with speed 0.1.
            sl.sendParticles(ParticleTypes.CRIT, pos.getX() + 0.5, pos.getY() + 0.3, pos.getZ() + 0.5,
                    12, 0.3, 0.2, 0.3, 0.1);
        }

        if (living instanceof GhostfaceEntity ghost) {
            ghost.trap(70);
            ModAdvancements.awardNearby(ghost, 32.0, "bear_trap");
            if (level instanceof ServerLevel sl) {
                // The player closest to the ghost within 32 blocks gets the TRAPPER trait with
                // weight 1.5.
                GhostMemory.note(sl.getNearestPlayer(ghost, 32.0),
                        GhostMemory.Trait.TRAPPER, 1.5f);
            }
        }
    }

    /** Right-click resets a sprung trap. */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                              Player player, BlockHitResult hit) {
        // An armed trap returns PASS, so the click does nothing here and other handling can take
        // it.
        if (!state.getValue(SPRUNG)) return InteractionResult.PASS;
        if (!level.isClientSide) {
            level.setBlock(pos, state.setValue(SPRUNG, false), 3);
            level.playSound(null, pos, SoundEvents.IRON_TRAPDOOR_OPEN, SoundSource.BLOCKS, 1.0F, 0.8F);
        }
        // Only the server changes the state. sidedSuccess gives the client a success result and
        // the server a consume result.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
