/*
 * Opens a mystery box into one random figurine, but only on the server. One roll in ten gives
 * SECRET. Otherwise the pick is uniform over every figurine except SECRET and CUSTOM, which the
 * box cannot yield from this branch. The figurine goes into the inventory, or into the world when
 * there is no room. A sound plays, with an extra chime for SECRET, and an action-bar message names
 * the prize. One box is used up unless the player is in creative.
 */
package com.garbenex.item;

import com.garbenex.block.deco.Figurine;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/** Mystery box: opens to one random figurine; 1 in 10 is the SECRET one.
 *  The CUSTOM figurine never comes out of a box. */
public class FigurineBoxItem extends Item {
    public FigurineBoxItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack box = player.getItemInHand(hand);
        if (!level.isClientSide) {
            // Copies into an ArrayList because List.of is immutable, and removeIf on it would
            // throw.
            List<Figurine> all = new ArrayList<>(List.of(Figurine.values()));
            all.removeIf(x -> x == Figurine.SECRET || x == Figurine.CUSTOM);
            // This roll decides SECRET first. With, say, eight figurines left after the removal,
            // each one then has a 0.9 / 8 chance.
            boolean secret = level.random.nextInt(10) == 0;
            // nextInt(all.size()) throws when the list is empty. At least one figurine other than
            // SECRET and CUSTOM must therefore exist.
            Figurine f = secret ? Figurine.SECRET : all.get(level.random.nextInt(all.size()));
            ItemStack got = FigurineItem.stack(f);
            // Inventory.add returns false when it cannot take the stack, so the figurine is
            // dropped instead of being lost.
            if (!player.getInventory().add(got)) {
                player.drop(got, false);
            }
            level.playSound(null, player.blockPosition(), SoundEvents.BUNDLE_DROP_CONTENTS,
                    SoundSource.PLAYERS, 0.8F, 1.2F);
            if (secret) {
                level.playSound(null, player.blockPosition(), SoundEvents.UI_TOAST_CHALLENGE_COMPLETE,
                        SoundSource.PLAYERS, 0.6F, 1.4F);
            }
            // Builds a fresh stack for the name because Inventory.add can empty got while
            // absorbing it. The final true sends the text to the action bar.
            player.displayClientMessage(Component.translatable(
                    secret ? "garbenex.figurine.box_secret" : "garbenex.figurine.box_got",
                    FigurineItem.stack(f).getHoverName()).withStyle(secret ? ChatFormatting.LIGHT_PURPLE : ChatFormatting.GOLD), true);
            // instabuild is true in creative, where boxes are not used up.
            if (!player.getAbilities().instabuild) {
                box.shrink(1);
            }
        }
        // Succeeds on both sides so the hand swings on the client, while only the server has
        // rolled.
        return InteractionResultHolder.sidedSuccess(box, level.isClientSide);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext ctx, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("item.garbenex.figurine_box.tip").withStyle(ChatFormatting.GRAY));
    }
}
