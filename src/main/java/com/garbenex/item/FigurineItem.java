/*
 * Provides a placeable figurine item. Every instance holds one Figurine value and uses the same
 * block, and only the CLASSIC instance is recorded as that block's item. The translation key comes
 * from the figurine's itemId. The static stack helper looks the item up in the ModExtras.FIGURINES
 * map. The tooltip has two forms: CUSTOM reads a FigurineSpec from the stack and shows its text,
 * pose, mask and costume, while the others show a description keyed by the figurine's id.
 */
package com.garbenex.item;

import com.garbenex.ModExtras;
import com.garbenex.block.deco.Figurine;
import com.garbenex.block.deco.FigurineSpec;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredItem;

/** A collectible figurine item (also placeable). */
public class FigurineItem extends BlockItem {
    /**
     * Tells figurine items apart even though they share one block, and drives naming and tooltips.
     */
    private final Figurine figurine;

    public FigurineItem(Block block, Figurine figurine, Item.Properties props) {
        super(block, props);
        this.figurine = figurine;
    }

    public Figurine figurine() {
        return figurine;
    }

    /**
     * Without the guard, each figurine item would overwrite the shared block's entry in the map,
     * and whichever registered last would win.
     */
    @Override
    public void registerBlocks(Map<Block, Item> blockToItemMap, Item item) {
        // All figurines share one block; only the classic figurine is registered as its item.
        if (figurine == Figurine.CLASSIC) {
            super.registerBlocks(blockToItemMap, item);
        }
    }

    @Override
    public String getDescriptionId() {
        // An itemId of abc gives the key item.garbenex.abc, so each figurine gets its own name
        // despite the shared block.
        return "item.garbenex." + figurine.itemId();
    }

    /** Stack a figurine item (or empty if not registered). */
    public static ItemStack stack(Figurine f) {
        // A figurine with no entry in FIGURINES yields ItemStack.EMPTY instead of throwing, so
        // callers receive an empty stack.
        DeferredItem<FigurineItem> item = ModExtras.FIGURINES.get(f);
        return item == null ? ItemStack.EMPTY : new ItemStack(item.get());
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext ctx, List<Component> tooltip, TooltipFlag flag) {
        if (figurine == Figurine.CUSTOM) {
            FigurineSpec s = FigurineSpec.of(stack);
            // The quoted line appears only when the spec carries non-empty text.
            if (!s.text().isEmpty()) {
                tooltip.add(Component.literal("«" + s.text() + "»").withStyle(ChatFormatting.GOLD));
            }
            // Lowercasing with Locale.ROOT keeps keys stable under any system locale. For example,
            // a pose constant FOO_BAR looks up garbenex.figurine.pose.foo_bar.
            tooltip.add(Component.translatable("garbenex.figurine.custom_info",
                    Component.translatable("garbenex.figurine.pose." + s.poseEnum().name().toLowerCase(Locale.ROOT)),
                    Component.translatable("garbenex.variant." + s.mask()),
                    Component.translatable("garbenex.variant." + s.costume())).withStyle(ChatFormatting.GRAY));
            tooltip.add(Component.translatable("garbenex.figurine.tip").withStyle(ChatFormatting.DARK_GRAY));
            // Returning here skips the generic description lines used by the preset figurines.
            return;
        }
        // Builds the key from the figurine's id field, for example garbenex.figurine.desc.abc for
        // id abc.
        tooltip.add(Component.translatable("garbenex." + "figurine" + ".desc." + figurine.id)
                .withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("garbenex." + "figurine" + ".tip").withStyle(ChatFormatting.DARK_GRAY));
    }
}
