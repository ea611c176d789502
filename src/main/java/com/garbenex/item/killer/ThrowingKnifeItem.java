/*
 * Works like a charged bow. use starts an open-ended hold, and releaseUsing works out the held
 * time from the remaining ticks. A hold shorter than MIN_CHARGE throws nothing. Otherwise the
 * server spawns a ThrownKnifeEntity carrying a one-item copy of the stack, aims it along the
 * player's look, plays the throw sound and spends one knife. The client runs the same release but
 * stops at the side check.
 */
package com.garbenex.item.killer;

import com.garbenex.ModSounds;
import com.garbenex.entity.ThrownKnifeEntity;
import com.garbenex.item.TooltipItem;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

/** Hold use to wind up (ThrowingKnifeClient), release to throw one knife of the stack. */
public class ThrowingKnifeItem extends TooltipItem {
    /** A full wind-up, as ThrowingKnifeClient draws it. */
    private static final int MIN_CHARGE = 10;
    /**
     * Launch speed handed to shootFromRotation, in blocks per tick.
     */
    private static final float VELOCITY = 2.5f;

    public ThrowingKnifeItem(Properties p) { super(p, 1); }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        player.startUsingItem(hand);
        // Nothing is spent when the hold starts; the knife goes only on release.
        return InteractionResultHolder.consume(player.getItemInHand(hand));
    }

    @Override public UseAnim getUseAnimation(ItemStack stack) { return UseAnim.SPEAR; }

    /**
     * A hold this long never ends on its own, so release is what fires; held ticks equal this
     * value minus remaining.
     */
    @Override public int getUseDuration(ItemStack stack, LivingEntity entity) { return 72000; }

    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity user, int remaining) {
        if (!(user instanceof Player player)) return;
        // Example: a release with 71995 remaining is 5 ticks held, under 10, so nothing is thrown
        // or spent.
        if (getUseDuration(stack, user) - remaining < MIN_CHARGE) return;
        if (!level.isClientSide) {
            // The projectile gets its own single knife, separate from the held stack shrunk below.
            ThrownKnifeEntity knife = new ThrownKnifeEntity(level, player, stack.copyWithCount(1));
            // Zero roll offset; 0.6 is the random spread.
            knife.shootFromRotation(player, player.getXRot(), player.getYRot(), 0f, VELOCITY, 0.6f);
            // A creative thrower's knife can be picked up only in creative, so throws add no free
            // knives to survival inventories.
            if (player.getAbilities().instabuild) knife.pickup = AbstractArrow.Pickup.CREATIVE_ONLY;
            level.addFreshEntity(knife);
            // A null player sends the sound to every nearby client, the thrower included, at pitch
            // 1.1.
            level.playSound(null, knife, ModSounds.KNIFE_THROW.get(), SoundSource.PLAYERS, 1f, 1.1f);
            // Spent after the spawn; a creative stack stays whole.
            stack.consume(1, player);
        }
    }
}
