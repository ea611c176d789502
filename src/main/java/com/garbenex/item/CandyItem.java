/*
 * Makes a fast, always-edible food that, when eaten, applies one of seven timed potion effects
 * picked at random, each equally likely. The effect roll happens only on the server. The base item
 * then does the normal eating. The tooltip adds a single gold translated line.
 */
package com.garbenex.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/** Candy: a quick, always-edible food that gives one short random potion effect. */
public class CandyItem extends Item {
    /**
     * Gives 2 nutrition and a 0.2 saturation modifier. alwaysEdible lets it be eaten at full
     * hunger, and fast shortens the eating time.
     */
    public CandyItem(Item.Properties properties) {
        super(properties.food(new FoodProperties.Builder()
                .nutrition(2).saturationModifier(0.2F).alwaysEdible().fast().build()));
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        // Only the server rolls and applies the effect, so the client never shows a different
        // effect from the one that counts.
        if (!level.isClientSide) {
            // nextInt(7) returns 0 to 6, each with a 1 in 7 chance. Durations are in ticks, so 400
            // is 20 seconds at 20 ticks per second, and amplifier 1 means level II.
            switch (level.random.nextInt(7)) {
                case 0 -> entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 400, 1));
                case 1 -> entity.addEffect(new MobEffectInstance(MobEffects.JUMP, 400, 1));
                case 2 -> entity.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, 600, 0));
                case 3 -> entity.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 100, 1));
                case 4 -> entity.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 160, 0));
                case 5 -> entity.addEffect(new MobEffectInstance(MobEffects.GLOWING, 300, 0));
                // Catches roll 6, giving a 40-tick (2 second) levitation.
                default -> entity.addEffect(new MobEffectInstance(MobEffects.LEVITATION, 40, 0));
            }
        }
        // Still runs on both sides after the effect, so the food's hunger and stack use apply as
        // for any food.
        return super.finishUsingItem(stack, level, entity);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext ctx, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("item.garbenex.candy.tip1").withStyle(ChatFormatting.GOLD));
    }
}
