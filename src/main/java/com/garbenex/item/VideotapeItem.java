package com.garbenex.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;

/**
 * A videotape. Its custom data may pin it to a block position and mark it as watched; the tooltip
 * changes once it has been watched.
 */
public class VideotapeItem extends Item {
    /**
     * Nothing else is stored at construction; all tape state lives in the stack's custom data.
     */
    public VideotapeItem(Properties p) { super(p); }

    /** A tape, optionally stamped with the block position it belongs to. */
    public static ItemStack of(Item type, @Nullable BlockPos where) {
        ItemStack stack = new ItemStack(type);
        // With no position the stack gets no custom data at all, so where() returns null and
        // watched() false.
        if (where != null) {
            CompoundTag tag = new CompoundTag();
            tag.putLong("Where", where.asLong());
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        }
        return stack;
    }

    /**
     * copyTag returns a copy, so edits reach the stack only when written back with set, as
     * setWatched does. A tape with no custom data yields an empty tag.
     */
    private static CompoundTag tag(ItemStack stack) {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    /** The block this tape is pinned to, or null. */
    @Nullable
    public static BlockPos where(ItemStack stack) {
        CompoundTag t = tag(stack);
        // The position is stored as a packed long; a missing key means the tape is not pinned.
        return t.contains("Where") ? BlockPos.of(t.getLong("Where")) : null;
    }

    /**
     * A missing "Watched" key reads as false, so fresh tapes show as unwatched.
     */
    public static boolean watched(ItemStack stack) { return tag(stack).getBoolean("Watched"); }

    /** Marks the tape as watched and stamps the given position on it. */
    public static void setWatched(ItemStack stack, BlockPos where) {
        CompoundTag t = tag(stack);
        t.putBoolean("Watched", true);
        // Any earlier "Where" is overwritten by the given position.
        t.putLong("Where", where.asLong());
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(t));
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext ctx, List<Component> tooltip, TooltipFlag flags) {
        tooltip.add(Component.translatable(watched(stack) ? "item.garbenex.videotape.watched"
                : "item.garbenex.videotape.tip1").withStyle(watched(stack) ? ChatFormatting.GOLD : ChatFormatting.GRAY));
        tooltip.add(Component.translatable("item.garbenex.videotape.tip2").withStyle(ChatFormatting.DARK_GRAY));
    }
}
