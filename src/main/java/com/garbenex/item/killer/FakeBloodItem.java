/*
 * Places a blood splatter with a random shape on the block face a player clicks, and wears the
 * vial down by one point. The placement checks run on both sides. The server alone sets the block,
 * sends particles and sound and applies the damage, while sidedSuccess reports success to the
 * client.
 */
package com.garbenex.item.killer;

import com.garbenex.ModExtras;
import com.garbenex.block.deco.BloodSplatterBlock;
import com.garbenex.item.TooltipItem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A vial of something red. Used on a block face to place a blood splatter with a random shape.
 * Each use costs one point of durability.
 */
public class FakeBloodItem extends TooltipItem {
    public FakeBloodItem(Properties p) { super(p, 2); }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        Level level = ctx.getLevel();
        Direction face = ctx.getClickedFace();
        // The stain goes into the neighbouring space on the clicked side, e.g. clicking the north
        // face of a block at 0,64,0 targets 0,64,-1.
        BlockPos at = ctx.getClickedPos().relative(face);
        BlockState here = level.getBlockState(at);
        // Refusing a space that already holds a splatter stops repeated clicks from replacing one
        // stain with another.
        if (!here.canBeReplaced() || here.is(ModExtras.BLOOD_SPLATTER.get())) return InteractionResult.FAIL;
        // FACING is the clicked face, and SHAPE is nextInt(4), so it is one of 0, 1, 2 or 3.
        BlockState stain = ModExtras.BLOOD_SPLATTER.get().defaultBlockState()
                .setValue(BloodSplatterBlock.FACING, face)
                .setValue(BloodSplatterBlock.SHAPE, level.random.nextInt(4));
        if (!stain.canSurvive(level, at)) return InteractionResult.FAIL;
        if (level instanceof ServerLevel server) {
            server.setBlock(at, stain, Block.UPDATE_ALL);
            // Ten block particles with the redstone block texture, centred on the new stain and
            // spread 0.3 on each axis.
            server.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.REDSTONE_BLOCK.defaultBlockState()),
                    at.getX() + 0.5, at.getY() + 0.5, at.getZ() + 0.5, 10, 0.3, 0.3, 0.3, 0.05);
            server.playSound(null, at, SoundEvents.HONEY_BLOCK_PLACE, SoundSource.BLOCKS, 0.8F, 0.7F);
            // Durability is only taken when the context has a player; the hand used picks which
            // equipment slot hurtAndBreak updates.
            if (ctx.getPlayer() != null)
                ctx.getItemInHand().hurtAndBreak(1, ctx.getPlayer(),
                        ctx.getHand() == InteractionHand.MAIN_HAND
                                ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
