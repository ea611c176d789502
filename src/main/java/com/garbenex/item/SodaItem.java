/*
 * Sets up a drink-style item: a 24-tick drink animation, the generic drink sound for both the
 * drinking and eating hooks, and one grey tooltip line. Nothing here applies an effect or uses up
 * the stack. What finishing the drink does comes from the inherited Item behaviour and the
 * Properties passed in.
 */
package com.garbenex.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;

public class SodaItem extends Item {
	public SodaItem(Properties p) {
		super(p);
	}

	@Override
	public UseAnim getUseAnimation(ItemStack stack) {
		return UseAnim.DRINK;
	}

	@Override
	public int getUseDuration(ItemStack stack, LivingEntity e) {
		return 24;
	}

	@Override
	public SoundEvent getDrinkingSound() {
		return SoundEvents.GENERIC_DRINK;
	}

	/**
	 * Returns the drink sound here too, so whichever sound hook is used, the same sound plays.
	 */
	@Override
	public SoundEvent getEatingSound() {
		return SoundEvents.GENERIC_DRINK;
	}

	@Override
	public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tooltip, TooltipFlag flag) {
		tooltip.add(Component.translatable("item.garbenex.soda.tip").withStyle(ChatFormatting.GRAY));
	}
}
