/*
 * Server side, the summon is blocked in daytime or when a Director already exists nearby; each
 * block shows an action-bar message and returns fail. DirectorEntity.summon decides whether the
 * summon succeeds. The client returns success without running any checks.
 */
package com.garbenex.item;

import com.garbenex.entity.boss.DirectorEntity;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * Summons the Director when used at night. The script is only used up if the
 * summon succeeds.
 */
public class ScriptItem extends TooltipItem {
	/**
	 * Single-stack, with two tooltip lines supplied by TooltipItem.
	 */
	public ScriptItem(Properties p) {
		super(p.stacksTo(1), 2);
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.getItemInHand(hand);
		if (player instanceof ServerPlayer sp) {
			if (level.isDay()) {
				sp.displayClientMessage(Component.translatable("garbenex.script.day").withStyle(ChatFormatting.GRAY),
						true);
				return InteractionResultHolder.fail(stack);
			}
			// only one Director within range at a time
			if (!level.getEntitiesOfClass(DirectorEntity.class, new AABB(player.blockPosition()).inflate(96)).isEmpty()) {
				sp.displayClientMessage(
						Component.translatable("garbenex.script.busy").withStyle(ChatFormatting.GRAY), true);
				return InteractionResultHolder.fail(stack);
			}
			// If summon returns false, the stack is kept, but the result is still consume rather
			// than fail.
			if (DirectorEntity.summon(sp)) {
				stack.consume(1, player);
			}
			return InteractionResultHolder.consume(stack);
		}
		return InteractionResultHolder.success(stack);
	}
}
