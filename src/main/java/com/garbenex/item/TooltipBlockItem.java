/*
 * Adds to a block item a set number of tooltip lines, keyed as the description id plus .tip1,
 * .tip2 and so on. The first line is grey and the rest are dark grey. A tips value of zero or less
 * adds nothing.
 */
package com.garbenex.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;

public class TooltipBlockItem extends BlockItem {
	private final int tips;

	public TooltipBlockItem(Block block, Properties properties, int tips) {
		super(block, properties);
		this.tips = tips;
	}

	@Override
	public void appendHoverText(ItemStack stack, Item.TooltipContext ctx, List<Component> tooltip, TooltipFlag flag) {
		for (int i = 1; i <= tips; i++)
			tooltip.add(Component.translatable(getDescriptionId() + ".tip" + i)
					.withStyle(i == 1 ? ChatFormatting.GRAY : ChatFormatting.DARK_GRAY));
	}
}
