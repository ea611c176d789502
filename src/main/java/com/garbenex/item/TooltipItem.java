package com.garbenex.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class TooltipItem extends Item {
	private final int tips;

	public TooltipItem(Properties properties, int tips) {
		super(properties);
		this.tips = tips;
	}

	@Override
	public void appendHoverText(ItemStack stack, Item.TooltipContext ctx, List<Component> tooltip, TooltipFlag flag) {
		// With tips 2, the keys are descriptionId.tip1 and descriptionId.tip2, so both must exist
		// in the language files.
		for (int i = 1; i <= tips; i++)
			tooltip.add(Component.translatable(getDescriptionId() + ".tip" + i)
					.withStyle(i == 1 ? ChatFormatting.GRAY : ChatFormatting.DARK_GRAY));
	}
}
