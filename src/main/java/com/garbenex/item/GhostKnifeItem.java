package com.garbenex.item;

import com.garbenex.ModAdvancements;
import com.garbenex.ModComponents;
import com.garbenex.ModRegistry;
import com.garbenex.ModSounds;
import com.garbenex.entity.ThrownKnifeEntity;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * The knife family, built on {@link SwordItem} with stats from {@link KnifeStats}.
 *
 * Holding use and releasing throws the knife. Sneak-using it with a dye in the
 * offhand repaints its skin instead.
 */
public class GhostKnifeItem extends SwordItem {

    /** Ticks the use button must be held before a release counts as a throw. */
    private static final int MIN_CHARGE = 8;

    /**
     * Java requires the super call first, so the Tier is built here and handed to a private
     * constructor, letting one Tier object feed both the base class and createAttributes.
     */
    public GhostKnifeItem(KnifeStats stats, Item.Properties props) {
        this(stats, tier(stats), props);
    }

    private GhostKnifeItem(KnifeStats stats, Tier tier, Item.Properties props) {
        super(tier, props.attributes(SwordItem.createAttributes(tier, stats.damage(), stats.speed())));
        this.stats = stats;
    }

    /**
     * Durability comes from the stats, while drops, repair and enchantability are fixed for every
     * knife. The attack bonus stays 0, so damage comes only from stats.damage() through
     * createAttributes.
     */
    private static Tier tier(KnifeStats stats) {
        return new Tier() {
            @Override public int getUses() { return stats.uses(); }
            @Override public float getSpeed() { return 1.5f; } // mining speed
            @Override public float getAttackDamageBonus() { return 0f; }
            @Override public TagKey<Block> getIncorrectBlocksForDrops() {
                return BlockTags.INCORRECT_FOR_IRON_TOOL;
            }
            @Override public int getEnchantmentValue() { return 18; }
            @Override public Ingredient getRepairIngredient() { return Ingredient.of(Items.IRON_INGOT); }
        };
    }

    private final KnifeStats stats;

    public KnifeStats stats() { return stats; }

    /** The stats of the given stack's knife, or the classic stats for any other item. */
    public static KnifeStats statsOf(ItemStack stack) {
        // Never returns null, since callers holding any other item get the classic stats.
        return stack.getItem() instanceof GhostKnifeItem g ? g.stats : KnifeStats.CLASSIC;
    }

    /* ---------- attack feel ---------- */

    /** True when the attacker stands behind the target, judged on the horizontal plane. */
    public static boolean isBackstab(LivingEntity target, LivingEntity attacker) {
        Vec3 look = target.getViewVector(1.0f);
        Vec3 toAttacker = attacker.position().subtract(target.position());
        // Vec3.normalize returns a zero vector for zero length, so an attacker straight above or
        // below, or a target looking straight up or down, gives a dot of 0 and no backstab.
        Vec3 flatLook = new Vec3(look.x, 0.0, look.z).normalize();
        Vec3 flatTo = new Vec3(toAttacker.x, 0.0, toAttacker.z).normalize();
        // The dot product of two unit vectors is the cosine of their angle. Directly behind gives
        // -1, directly beside gives 0, so only angles wider than about 104 degrees count.
        return flatLook.dot(flatTo) < -0.25;
    }

    public static void applyBleeding(LivingEntity target, int seconds, int amplifier) {
        // Seconds become ticks at 20 per second, e.g. 3 seconds is 60 ticks.
        target.addEffect(new MobEffectInstance(ModRegistry.BLEEDING, seconds * 20, amplifier));
    }

    /** Knives whose stats say so disable shields on hit. */
    @Override
    public boolean canDisableShield(ItemStack weapon, ItemStack shield, LivingEntity victim, LivingEntity attacker) {
        return stats.disablesShields() || super.canDisableShield(weapon, shield, victim, attacker);
    }

    /* ---------- skin ----------
       The painted skin, stored per stack as the SKIN component; 0 means none. */

    public static int skinOf(ItemStack stack) {
        Integer skin = stack.get(ModComponents.SKIN.get());
        return skin == null ? 0 : skin;
    }

    /* ---------- quick-paint ----------
       Sneak + use + dye in the offhand = repaint. Costs one dye unless in
       creative. */

    /** @return true if this interaction was a paint attempt and should not also fall through. */
    private boolean tryPaint(Level level, Player player, ItemStack stack) {
        ItemStack offhand = player.getOffhandItem();
        // A use without sneaking or without a dye in the offhand falls through to the throw.
        if (!player.isShiftKeyDown() || !(offhand.getItem() instanceof DyeItem dye)) return false;

        // A skin of 0 means this dye is not on the knife's list. Other values are 1-based, hence
        // skins()[skin - 1] below.
        int skin = stats.skinForDye(dye.getDyeColor().getName());
        // Only the server edits the stack and sends messages. The client still returns true, so
        // neither side starts a throw charge.
        if (!level.isClientSide) {
            if (skin == 0) {
                // Not one of our colours — list the ones that are, from the
                // knife's own dye list.
                MutableComponent options = Component.empty();
                // skinDyes() is indexed by the same i as skins(), so it must be at least as long.
                for (int i = 0; i < stats.skins().length; i++) {
                    if (i > 0) options.append(", ");
                    options.append(Component.translatable("color.minecraft." + stats.skinDyes()[i]));
                }
                player.displayClientMessage(
                        Component.translatable("garbenex.skin.wrong_dye", options)
                                .withStyle(ChatFormatting.GRAY), true);
            } else if (skinOf(stack) != skin) {
                // Only a change of skin costs a dye.
                stack.set(ModComponents.SKIN.get(), skin);
                // Creative keeps the dye.
                if (!player.getAbilities().instabuild) offhand.shrink(1);
                // A null player means the sound is sent to everyone nearby, the painter included.
                level.playSound(null, player.blockPosition(),
                        SoundEvents.DYE_USE,
                        SoundSource.PLAYERS, 1f, 1f);
                player.displayClientMessage(
                        Component.translatable("garbenex.skin.applied",
                                Component.translatable("garbenex.skin." + stats.skins()[skin - 1]))
                                .withStyle(ChatFormatting.GOLD),
                        true);
                if (player instanceof ServerPlayer sp)
                    ModAdvancements.award(sp, "painter");
            }
        }
        // True even for a wrong dye or an unchanged skin, so a sneak-use with a dye never charges
        // a throw.
        return true;
    }

    /* ---------- throwing ----------
       Hold use to aim, release to throw. */

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Painting is checked only for the main hand, so a knife in the offhand always goes to the
        // throw charge.
        if (hand == InteractionHand.MAIN_HAND && tryPaint(level, player, stack)) {
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
        }
        // A throw costs one durability, so a knife with one use left cannot be thrown.
        if (stack.getDamageValue() >= stack.getMaxDamage() - 1) return InteractionResultHolder.fail(stack);
        // Starts the hold whose length releaseUsing measures.
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(stack);
    }

    @Override public UseAnim getUseAnimation(ItemStack stack) { return UseAnim.SPEAR; }

    /** Held until released. */
    @Override public int getUseDuration(ItemStack stack, LivingEntity entity) { return 72000; }

    /**
     * remaining counts down from 72000, so the held time is 72000 - remaining. Released after 5
     * ticks, 5 < 8 and nothing happens.
     */
    @Override public void releaseUsing(ItemStack stack, Level level, LivingEntity user, int remaining) {
        if (!(user instanceof Player player)) return;
        if (getUseDuration(stack, user) - remaining < MIN_CHARGE) return; // a tap, not a throw

        if (!level.isClientSide) {
            // The entity carries a damaged single copy. use() refused any stack with damage >= max
            // - 1, so after +1 the copy still has at least one use left.
            ItemStack thrown = stack.copyWithCount(1);
            thrown.setDamageValue(thrown.getDamageValue() + 1);
            ThrownKnifeEntity knife = new ThrownKnifeEntity(level, player, thrown);
            // Zero roll offset and 0.6 inaccuracy. Speed comes from the stats.
            knife.shootFromRotation(player, player.getXRot(), player.getYRot(), 0f,
                    stats.throwVelocity(), 0.6f);
            if (player.getAbilities().instabuild) {
                // A creative throw leaves a knife only a creative player can pick up, so it cannot
                // duplicate into survival.
                knife.pickup = AbstractArrow.Pickup.CREATIVE_ONLY;
            }
            level.addFreshEntity(knife);

            // Pitch follows throw velocity: slower knives sound lower.
            level.playSound(null, knife, ModSounds.KNIFE_THROW.get(), SoundSource.PLAYERS, 1f,
                    stats.throwVelocity() < 2f ? 0.7f : stats.throwVelocity() > 2.5f ? 1.3f : 1f);

            if (!player.getAbilities().instabuild) {
                // Creative keeps the held knife. In survival the held stack leaves the inventory
                // because the thrown copy replaces it.
                player.getInventory().removeItem(stack);
            }
        }
        // Runs on both sides, and only after the charge check passed.
        player.awardStat(Stats.ITEM_USED.get(this));
    }

    @Override
    public float getDestroySpeed(ItemStack stack, BlockState state) {
        // Only one special applies per knife. Blocks outside these sets fall back to the sword's
        // own speeds.
        if (stats.special() == KnifeStats.Special.CLEAVE && (state.is(BlockTags.LEAVES)
                || state.is(Blocks.VINE) || state.is(Blocks.COBWEB)
                || state.is(BlockTags.REPLACEABLE_BY_TREES) || state.is(Blocks.BAMBOO)))
            return 15f;
        if (stats.special() == KnifeStats.Special.CHOP && state.is(BlockTags.MINEABLE_WITH_AXE))
            return 7f;
        return super.getDestroySpeed(stack, state);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tooltip, TooltipFlag flag) {
        // 0 means no skin and no label line. Any other value is 1-based into skins().
        int skin = skinOf(stack);
        if (skin > 0) tooltip.add(Component.translatable("garbenex.skin.label",
                        Component.translatable("garbenex.skin." + stats.skins()[skin - 1]))
                .withStyle(ChatFormatting.GOLD));
        // Tips 1 to 3 are keyed per knife, while tip4 is shared by every knife.
        String base = getDescriptionId();
        tooltip.add(Component.translatable(base + ".tip1").withStyle(ChatFormatting.DARK_RED));
        tooltip.add(Component.translatable(base + ".tip2").withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable(base + ".tip3").withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("item.garbenex.ghost_knife.tip4").withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("garbenex.skin.hint").withStyle(ChatFormatting.DARK_GRAY));
    }
}
