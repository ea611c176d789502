/*
 * A single-use item: on the server it bursts large smoke particles at the user and uses up one
 * bomb. The client only reports success.
 */
package com.garbenex.item.killer;

import com.garbenex.item.TooltipItem;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A smoke bomb: used up in a puff of smoke at the user. */
public class SmokeBombItem extends TooltipItem {
    public SmokeBombItem(Properties p) { super(p, 1); }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The ServerLevel pattern doubles as the side check, since only the server can broadcast
        // particles.
        if (level instanceof ServerLevel sl) {
            // Sends 25 particles centred at the top of the user's box (getY(1.0)), spread 0.3
            // wide, 0.6 tall and 0.3 deep, with speed 0.02, to nearby clients.
            sl.sendParticles(ParticleTypes.LARGE_SMOKE, player.getX(), player.getY(1.0), player.getZ(), 25, 0.3, 0.6, 0.3, 0.02);
            stack.consume(1, player);
        }
        // SUCCESS on the client swings the hand; the server returns CONSUME.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
