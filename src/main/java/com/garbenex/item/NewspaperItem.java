/*
 * Builds a headline tooltip from the stack's custom data: the Headline int picks the translation
 * key, and the Hero string fills it in, with a "?" when it is empty.
 */
package com.garbenex.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;

public class NewspaperItem extends Item {
	public NewspaperItem(Properties p) {
		super(p);
	}

	@Override
	public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tooltip, TooltipFlag flag) {
		CompoundTag t = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
		// A missing Hero reads as an empty string, and a missing Headline reads as 0, giving the
		// key headline0.
		String hero = t.getString("Hero");
		tooltip.add(Component.translatable("item.garbenex.newspaper.headline" + t.getInt("Headline"),
				hero.isEmpty() ? "?" : hero).withStyle(ChatFormatting.GOLD));
		tooltip.add(Component.translatable("item.garbenex.newspaper.tip").withStyle(ChatFormatting.DARK_GRAY));
	}
}
