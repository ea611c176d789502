/*
 * Supplies how the throwing knife is held: the third-person arm pose and the first-person hand
 * transform. The transform winds the knife up while it is being used; otherwise it applies idle
 * sway, a fixed tilt and a forward flick on swing.
 */
package com.garbenex.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import javax.annotation.Nullable;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

public class ThrowingKnifeClient implements IClientItemExtensions {
    @Override
    @Nullable
    public HumanoidModel.ArmPose getArmPose(LivingEntity entity, InteractionHand hand, ItemStack stack) {
        // While this exact stack is the one in use, returning null supplies no custom arm pose.
        if (entity.isUsingItem() && entity.getUseItem() == stack) return null;
        return HumanoidModel.ArmPose.ITEM;
    }

    @Override
    public boolean applyForgeHandTransform(PoseStack pose, LocalPlayer player, HumanoidArm arm,
                                           ItemStack stack, float partialTick, float equipProcess, float swingProcess) {
        // This sign mirrors the X offsets and the Z roll for the left hand.
        int i = arm == HumanoidArm.RIGHT ? 1 : -1;
        float age = player.tickCount + partialTick;
        // Base hand position, lowered while the item is being equipped.
        pose.translate(i * 0.56F, -0.52F + equipProcess * -0.6F, -0.72F);

        if (player.isUsingItem() && player.getUseItem() == stack) {
            // Wind-up pose while charging the throw.
            WeaponClientExtensions.windUp(pose, i, player.getTicksUsingItem() + partialTick, age, 10F);
            // Returning here skips the idle sway and the swing flick while the throw is charging.
            return true;
        }
        WeaponClientExtensions.idleSway(pose, player, i, age, partialTick);
        pose.translate(i * -0.02F, -0.05F, 0.04F);
        pose.mulPose(Axis.XP.rotationDegrees(-10.0F));
        pose.mulPose(Axis.ZP.rotationDegrees(i * 6F));
        if (swingProcess > 0) {
            // swing as a quick forward flick
            float p = Mth.sin(Mth.sqrt(swingProcess) * (float) Math.PI);
            // p rises from 0 to 1 at swingProcess 0.25 (sqrt 0.5 times π is π/2) and falls back to
            // 0 at 1, so the flick peaks a quarter of the way into the swing.
            pose.translate(i * -0.12F * p, 0.06F * p, -0.38F * p);
            pose.mulPose(Axis.XP.rotationDegrees(-55.0F * p));
        }
        return true;
    }
}
