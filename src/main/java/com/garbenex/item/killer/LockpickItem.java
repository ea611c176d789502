/*
 * Toggles a door, trapdoor or fence gate open or closed on a 70% server-side roll. Every attempt
 * spends a durability point and adds a 20-tick cooldown. useOn passes on any other block or one
 * without an OPEN property. On the server it then rolls, toggles the block, plays a success or
 * failure sound plus a shared chain step, and charges the player, while the client only reports
 * success.
 */
package com.garbenex.item.killer;

import com.garbenex.ModAdvancements;
import com.garbenex.item.TooltipItem;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Crude but it works. Right-click a door / trapdoor / fence gate to try to open (or close) it. 70%
 * chance to succeed, otherwise it clatters and you can try again. Each try costs one point of
 * durability, with a little cooldown so you cannot spam.
 */
public class LockpickItem extends TooltipItem {
    public LockpickItem(Properties p) { super(p, 2); }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        Level level = ctx.getLevel();
        BlockPos at = ctx.getClickedPos();
        BlockState state = level.getBlockState(at);
        Player player = ctx.getPlayer();
        boolean lockable = state.getBlock() instanceof DoorBlock
                || state.getBlock() instanceof TrapDoorBlock
                || state.getBlock() instanceof FenceGateBlock;
        // PASS lets other blocks keep their normal interaction when clicked with the pick.
        if (!lockable || !state.hasProperty(BlockStateProperties.OPEN)) return InteractionResult.PASS;
        if (!level.isClientSide) {
            // nextFloat lies in 0 to 1, so a value below 0.70 succeeds: 0.42 toggles the block,
            // 0.85 only clatters.
            boolean ok = level.random.nextFloat() < 0.70F;
            if (ok) {
                // The target is the inverse of the current OPEN value, so a closed block opens and
                // an open one closes.
                boolean open = !state.getValue(BlockStateProperties.OPEN);
                // Doors go through DoorBlock.setOpen with the player instead of a direct state
                // write.
                if (state.getBlock() instanceof DoorBlock door) {
                    door.setOpen(player, level, state, at, open);
                } else {
                    // 10 = send to clients, update immediately
                    level.setBlock(at, state.setValue(BlockStateProperties.OPEN, open), 10);
                }
                level.playSound(null, at, SoundEvents.IRON_TRAPDOOR_OPEN, SoundSource.BLOCKS, 0.4F, 1.6F);
            } else {
                level.playSound(null, at, SoundEvents.CHAIN_HIT, SoundSource.BLOCKS, 0.6F, 1.8F);
            }
            // Played on every attempt, after the success or failure sound.
            level.playSound(null, at, SoundEvents.CHAIN_STEP, SoundSource.BLOCKS, 0.5F, 2.0F);
            if (player != null) {
                ctx.getItemInHand().hurtAndBreak(1, player,
                        ctx.getHand() == InteractionHand.MAIN_HAND
                                ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
                // The cooldown and durability loss apply whether or not the roll succeeded. The
                // advancement is given only on success and only to a ServerPlayer.
                player.getCooldowns().addCooldown(this, 20);
                if (ok && player instanceof ServerPlayer sp)
                    ModAdvancements.award(sp, "lockpick");
            }
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
