/*
 * Draws a thrown knife entity as its stored item stack in the fixed item display context. The
 * knife is oriented along its flight by interpolated yaw and pitch, and spun about its roll axis
 * only while it reports flying. It then hands off to the base entity renderer.
 */
package com.garbenex.client;

import com.garbenex.entity.ThrownKnifeEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ThrownKnifeRenderer extends EntityRenderer<ThrownKnifeEntity> {
    private final ItemRenderer itemRenderer;

    public ThrownKnifeRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.itemRenderer = context.getItemRenderer();
    }

    @Override
    public void render(ThrownKnifeEntity knife, float entityYaw, float partialTicks,
                       PoseStack pose, MultiBufferSource buffer, int packedLight) {
        ItemStack stack = knife.getKnife();
        // The push/pop pair keeps these rotations out of the pose that is later passed to the base
        // render.
        pose.pushPose();
        // Align with the flight direction (yaw, then pitch), spin while flying, then roll the
        // item model by -45° so the blade points along travel.
        pose.mulPose(Axis.YP.rotationDegrees(Mth.lerp(partialTicks, knife.yRotO, knife.getYRot()) - 90.0F));
        // Interpolating between the previous and current rotations with partialTicks keeps the
        // turn smooth between ticks.
        pose.mulPose(Axis.ZP.rotationDegrees(Mth.lerp(partialTicks, knife.xRotO, knife.getXRot())));
        if (knife.isFlying()) {
            // The spin angle grows with age times the stats' spin speed. For example, a speed of
            // 20 at 9.5 ticks gives -190°.
            pose.mulPose(Axis.ZP.rotationDegrees(-(knife.tickCount + partialTicks) * knife.stats().spinSpeed()));
        }
        pose.mulPose(Axis.ZP.rotationDegrees(-45.0F));
        // The entity id is passed as the model seed, so each knife keeps its own item-model
        // variation.
        itemRenderer.renderStatic(stack, ItemDisplayContext.FIXED, packedLight,
                OverlayTexture.NO_OVERLAY, pose, buffer, knife.level(), knife.getId());
        pose.popPose();
        super.render(knife, entityYaw, partialTicks, pose, buffer, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(ThrownKnifeEntity entity) {
        // The knife is drawn through the item renderer, so the block atlas is returned as this
        // entity's texture.
        return TextureAtlas.LOCATION_BLOCKS;
    }
}
