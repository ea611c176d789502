/*
 * A food item used like a drink: the overrides swap the eating animation and sounds for drinking
 * ones and fix the use time. What it feeds comes from the Properties passed in.
 */
package com.garbenex.item;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;

/** A cup of coffee: drunk like a soda; its food gives Haste. */
public class CoffeeItem extends Item {
    public CoffeeItem(Properties p) {
        super(p);
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.DRINK;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity e) {
        // 24 ticks, or 1.2 seconds at 20 ticks per second.
        return 24;
    }

    @Override
    public SoundEvent getDrinkingSound() {
        return SoundEvents.GENERIC_DRINK;
    }

    @Override
    public SoundEvent getEatingSound() {
        // Food also plays its eating sound during use, so that sound is mapped to the drink sound
        // as well.
        return SoundEvents.GENERIC_DRINK;
    }
}
