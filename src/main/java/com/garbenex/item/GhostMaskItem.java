/*
 * Masks worn in the head slot, each item fixed to one MaskType that decides its passive effect.
 * While the exact stack sits on a living wearer's head, the server-side inventoryTick switches on
 * that type to top up, strip or briefly grant effects. The keep helper refreshes long effects
 * before they run low, so they last while worn and lapse on their own once the mask comes off. The
 * two isWearing checks let other code test the head slot, use equips by swapping, and the tooltip
 * adds an effect line plus, for seasonal masks, whether their season is active.
 */
package com.garbenex.item;

import com.garbenex.ModRegistry;
import com.garbenex.Seasons;
import com.garbenex.entity.GhostfaceEntity;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Equipable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * The mask family. Worn on the head, each {@link MaskType} grants its own
 * passive effect.
 */
public class GhostMaskItem extends Item implements Equipable {

    /**
     * Set once in the constructor; every effect and tooltip choice below switches on it.
     */
    private final MaskType type;

    public GhostMaskItem(MaskType type, Item.Properties props) {
        super(props);
        this.type = type;
    }

    public MaskType type() { return type; }

    /**
     * Matches any mask type, judged only by the item class in the head slot.
     */
    public static boolean isWearing(LivingEntity e) {
        return e.getItemBySlot(EquipmentSlot.HEAD).getItem() instanceof GhostMaskItem;
    }

    /**
     * The pattern variable m is bound only when the head item is a mask, so any other head item
     * gives false.
     */
    public static boolean isWearing(LivingEntity e, MaskType type) {
        return e.getItemBySlot(EquipmentSlot.HEAD).getItem() instanceof GhostMaskItem m && m.type == type;
    }

    /* ---------- passive feel ----------
       Runs server-side only while this stack is on the wearer's head. */

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // Effects are applied only on the server, and holders that are not living entities are
        // skipped.
        if (level.isClientSide || !(entity instanceof LivingEntity e)) return;
        // Compared by reference: this tick runs for every inventory slot, so only the very stack
        // in the head slot passes and a mask carried elsewhere grants nothing.
        if (e.getItemBySlot(EquipmentSlot.HEAD) != stack) return;

        // CLASSIC has no case and no default exists, so a classic mask grants no passive effect.
        switch (type) {
            // Bleeding is stripped each tick rather than blocked from being applied.
            case BLOODY  -> e.removeEffect(ModRegistry.BLEEDING);
            case BONE    -> keep(e, MobEffects.DAMAGE_RESISTANCE);
            case PUMPKIN -> keep(e, MobEffects.FIRE_RESISTANCE);
            case GLASS   -> keep(e, MobEffects.NIGHT_VISION);
            case WINDBAG -> {
                keep(e, MobEffects.MOVEMENT_SPEED);
                // Slow falling only once actually falling.
                if (!e.onGround() && e.getDeltaMovement().y < -0.2) {
                    // Lasts 30 ticks and is reissued on each falling tick, so it ends about 30
                    // ticks after landing or slowing to a downward speed of 0.2 or less.
                    e.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 30, 0, true, false, true));
                }
            }
            case PLAGUE  -> {
                // Clears poison, nausea and hunger; night vision only at night.
                e.removeEffect(MobEffects.POISON);
                e.removeEffect(MobEffects.CONFUSION);
                e.removeEffect(MobEffects.HUNGER);
                if (!level.isDay()) keep(e, MobEffects.NIGHT_VISION);
            }
            case CLOCK   -> keep(e, MobEffects.DIG_SPEED);
            case DUDE    -> { keep(e, MobEffects.JUMP); keep(e, MobEffects.LUCK); }
            case COLOSSUS -> { keep(e, MobEffects.DAMAGE_BOOST); keep(e, MobEffects.HEALTH_BOOST); }
            case HALLOWEEN -> keep(e, MobEffects.LUCK);
            case SPRING   -> {
                // Heals half a heart every 200 ticks while hurt.
                if (e.tickCount % 200 == 0 && e.getHealth() < e.getMaxHealth()) e.heal(1f);
            }
            case SUMMER   -> {
                // Dolphin's grace only while in water.
                if (e.isInWater()) keep(e, MobEffects.DOLPHINS_GRACE);
            }
            // Resetting the counter every tick stops freezing from ever building up.
            case WINTER   -> e.setTicksFrozen(0); // never freezes
            case GOLDEN   -> {
                // Resistance for the wearer, and every Ghostface within 32 blocks glows.
                keep(e, MobEffects.DAMAGE_RESISTANCE);
                // Glowing lasts 60 ticks and is renewed every 40, so the 20-tick overlap keeps it
                // unbroken.
                if (e.tickCount % 40 == 0) {
                    // Inflating grows the box by 32 on each side, so the search is a cube, not a
                    // sphere.
                    for (var spirit : level.getEntitiesOfClass(GhostfaceEntity.class, e.getBoundingBox().inflate(32.0))) {
                        spirit.addEffect(new MobEffectInstance(MobEffects.GLOWING, 60, 0, true, false));
                    }
                }
            }
            case BLANK    -> { // Invisible while crouching.
                // The 40-tick duration lets invisibility linger up to two seconds after standing
                // up.
                if (e.isCrouching()) e.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, 40, 0, true, false, true));
            }
        }
    }

    /** Re-applies the effect whenever it is missing or running low. */
    private static void keep(LivingEntity e, net.minecraft.core.Holder<net.minecraft.world.effect.MobEffect> eff) {
        // Example: an effect issued at 300 ticks falls below 220 after 81 ticks and is then
        // reissued at 300, so it never runs out while the mask is worn.
        var cur = e.getEffect(eff);
        if (cur == null || cur.getDuration() < 220) {
            e.addEffect(new MobEffectInstance(eff, 300, 0, true, false, true));
        }
    }

    /* ---------- the gaze ---------- */

    /** The pumpkin mask keeps endermen from being provoked by the wearer's gaze. */
    public boolean isEnderMask(ItemStack stack, Player player, EnderMan enderman) {
        // Ignores the stack, player and enderman: every pumpkin mask qualifies, no other type
        // does.
        return type == MaskType.PUMPKIN;
    }

    /* ---------- Equipable ---------- */

    @Override public EquipmentSlot getEquipmentSlot() { return EquipmentSlot.HEAD; }
    @Override public Holder<SoundEvent> getEquipSound() { return SoundEvents.ARMOR_EQUIP_LEATHER; }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Swaps the held mask with whatever is in the head slot.
        return swapWithEquipmentSlot(this, level, player, hand);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tooltip, TooltipFlag flag) {
        // CLASSIC masks have no effect, so they get no effect line.
        if (type != MaskType.CLASSIC)
            tooltip.add(Component.translatable(getDescriptionId() + ".effect").withStyle(ChatFormatting.BLUE));
        // Seasonal masks say whether their season is the current one.
        if (type.seasonal()) {
            // Seasons.current() is compared by identity with the mask's own season.
            Seasons.Season s = Seasons.of(type);
            tooltip.add(Component.translatable(Seasons.current() == s
                            ? "garbenex.season.now" : "garbenex.season.off",
                            Component.translatable("garbenex.season." + s.id))
                    .withStyle(ChatFormatting.GOLD));
        }
        tooltip.add(Component.translatable("item.garbenex.ghost_mask.tip1").withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("item.garbenex.ghost_mask.tip2").withStyle(ChatFormatting.DARK_GRAY));
    }
}
