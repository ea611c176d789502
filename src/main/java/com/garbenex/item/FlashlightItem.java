/*
 * Runs a switchable flashlight whose on/off state is a data component on the stack. use toggles
 * it, refusing to turn on when one point short of breaking. tickPlayer is called each player tick.
 * It finds a lit flashlight in either hand and drains one durability every 20 ticks. Every 2 ticks
 * it casts a ray up to 18 blocks and keeps a level-13 light block at the lit spot. Every 4 ticks
 * it blinds GhostfaceEntity targets inside a narrow cone. The static LIGHTS map holds at most one
 * placed light per player. clear must run whenever the light goes off or moves, or the old block
 * stays in the world.
 */
package com.garbenex.item;

import com.garbenex.ModAdvancements;
import com.garbenex.ModComponents;
import com.garbenex.entity.GhostMemory;
import com.garbenex.entity.GhostfaceEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** The flashlight: while ON it uses its own battery (one durability every
 *  second); it lights the spot you're looking at with a hidden light block.
 *  A GF in the beam is blinded, which grants the flashlight achievement and
 *  notes a memory event. */
public class FlashlightItem extends Item {
    /**
     * Maps player UUID to the light block placed for that player. The dimension is stored with it
     * so clear can find the right level even after the player changes dimension.
     */
    private static final Map<UUID, GlobalPos> LIGHTS = new HashMap<>();

    /**
     * With 1200 durability and a shutoff at 1199 damage, a fresh flashlight gives 1199 drain
     * steps, about 20 minutes of light.
     */
    public FlashlightItem(Item.Properties properties) {
        super(properties.durability(1200));
    }

    public static boolean isOn(ItemStack stack) {
        // Boolean.TRUE.equals treats a missing component, which reads as null, as off.
        return Boolean.TRUE.equals(stack.get(ModComponents.FLASH_ON.get()));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // on holds the requested new state, the opposite of the current one.
        boolean on = !isOn(stack);
        // Turning on is refused at damage 1199 of 1200 or more. Turning off is always allowed.
        if (on && stack.getDamageValue() >= stack.getMaxDamage() - 1) {
            player.displayClientMessage(Component.translatable("garbenex.flashlight.dead")
                    .withStyle(ChatFormatting.GRAY), true);
            on = false;
        }
        stack.set(ModComponents.FLASH_ON.get(), on);
        level.playSound(null, player.blockPosition(), SoundEvents.LEVER_CLICK,
                SoundSource.PLAYERS, 0.6F, on ? 1.6F : 1.2F);
        // Only a ServerPlayer can have a LIGHTS entry, so clearing is done on the server side
        // alone.
        if (!on && player instanceof ServerPlayer sp) {
            clear(sp);
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    /** Called every player tick: battery drain, the beam block, and the GF blind. */
    public static void tickPlayer(ServerPlayer player) {
        // The main hand is checked first, so when both hands hold flashlights only the main-hand
        // one is lit and drained.
        ItemStack stack = player.getMainHandItem().getItem() instanceof FlashlightItem
                ? player.getMainHandItem()
                : (player.getOffhandItem().getItem() instanceof FlashlightItem
                        ? player.getOffhandItem() : ItemStack.EMPTY);
        // Clearing on every tick with no lit flashlight removes a leftover light after a hand
        // switch. When there is no entry it returns at once.
        if (stack.isEmpty() || !isOn(stack)) {
            clear(player);
            return;
        }
        ServerLevel level = player.serverLevel();

        // battery: one durability per 20 ticks; switches off before it would break
        if (player.tickCount % 20 == 0 && !player.getAbilities().instabuild) {
            stack.setDamageValue(stack.getDamageValue() + 1);
            if (stack.getDamageValue() >= stack.getMaxDamage() - 1) {
                stack.set(ModComponents.FLASH_ON.get(), false);
                player.displayClientMessage(Component.translatable("garbenex.flashlight.dead")
                        .withStyle(ChatFormatting.GRAY), true);
                level.playSound(null, player.blockPosition(), SoundEvents.LEVER_CLICK,
                        SoundSource.PLAYERS, 0.6F, 0.8F);
                clear(player);
                return;
            }
        }

        // The beam and blinding run only on even ticks, halving the raycast cost.
        if (player.tickCount % 2 != 0) {
            return;
        }
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getViewVector(1.0F);
        Vec3 end = eye.add(look.scale(18));
        // OUTLINE shapes and Fluid.ANY make the beam stop on block outlines and on any fluid
        // surface.
        BlockHitResult hit = level.clip(new ClipContext(eye, end, ClipContext.Block.OUTLINE,
                ClipContext.Fluid.ANY, player));
        // On a hit, the light goes in the block just in front of the face that was hit. On a miss,
        // it goes at the ray's end, 18 blocks out.
        BlockPos spot = hit.getType() == HitResult.Type.BLOCK
                ? hit.getBlockPos().relative(hit.getDirection())
                : BlockPos.containing(end);
        GlobalPos oldG = LIGHTS.get(player.getUUID());
        BlockPos old = oldG == null ? null : oldG.pos();
        // spot.equals(null) is false, so the first lit tick always places. After that the block
        // moves only when the spot changes.
        if (!spot.equals(old)) {
            clear(player);
            // Places only into air. When the spot is occupied nothing is stored, so the next even
            // tick tries again. Flag 3 both updates neighbours and sends the change to clients.
            if (level.getBlockState(spot).isAir()) {
                level.setBlock(spot, Blocks.LIGHT.defaultBlockState()
                        .setValue(LightBlock.LEVEL, 13), 3);
                LIGHTS.put(player.getUUID(), GlobalPos.of(level.dimension(), spot.immutable()));
            }
        }

        // blind GFs lit by the beam (cheap: check only every 4 ticks)
        if (player.tickCount % 4 == 0) {
            // A box inflated by 16 around the eye is a 32-block cube. The dist < 16 check below
            // trims its corners to a sphere.
            for (GhostfaceEntity ghost : level.getEntitiesOfClass(GhostfaceEntity.class,
                    new AABB(eye, eye).inflate(16))) {
                Vec3 to = ghost.getEyePosition().subtract(eye);
                double dist = to.length();
                // A dot product above 0.965 is a cone about 15 degrees either side of the look
                // direction. blind is called last, only for targets that pass every other check,
                // and its true result gates the advancement and memory note.
                if (dist < 16 && look.dot(to.normalize()) > 0.965
                        && player.hasLineOfSight(ghost) && ghost.blind(60)) {
                    ModAdvancements.award(player, "flashlight");
                    GhostMemory.note(player, GhostMemory.Trait.FLASHLIGHT, 0.6F);
                }
            }
        }
    }

    public static void clear(ServerPlayer player) {
        // The entry is removed first, so it is dropped even when the block cannot be removed.
        GlobalPos old = LIGHTS.remove(player.getUUID());
        if (old == null) {
            return;
        }
        ServerLevel lvl = player.server.getLevel(old.dimension());
        // Removes the block only if its chunk is loaded and it is still a light block, so a block
        // placed there later by something else is left alone.
        if (lvl != null && lvl.isLoaded(old.pos()) && lvl.getBlockState(old.pos()).is(Blocks.LIGHT)) {
            lvl.removeBlock(old.pos(), false);
        }
    }

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // Damage and the on flag change the stack often. Replaying the equip animation only on a
        // slot change or a different item stops the held flashlight from bobbing on each change.
        return slotChanged || oldStack.getItem() != newStack.getItem();
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext ctx, List<Component> tooltip, TooltipFlag flag) {
        // Integer percent: 900 left of 1200 shows 75. The colour turns red at 300 left (max / 4)
        // or less.
        int left = stack.getMaxDamage() - stack.getDamageValue();
        tooltip.add(Component.translatable("garbenex.flashlight.battery",
                left * 100 / stack.getMaxDamage()).withStyle(left > stack.getMaxDamage() / 4 ? ChatFormatting.GREEN : ChatFormatting.RED));
        tooltip.add(Component.translatable("item.garbenex.flashlight.tip1").withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("item.garbenex.flashlight.tip2").withStyle(ChatFormatting.DARK_GRAY));
    }
}
