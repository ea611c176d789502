/*
 * Renders the Detective with DetectiveModel and a fixed texture, a 0.5 shadow radius, and the
 * pistol layer in place of the item-in-hand layers.
 */
package com.garbenex.client;

import com.garbenex.GarbeNexMod;
import com.garbenex.entity.DetectiveEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

public class DetectiveRenderer extends HumanoidMobRenderer<DetectiveEntity, DetectiveModel> {
    private static final ResourceLocation TEX = GarbeNexMod.id("textures/entity/detective.png");

    public DetectiveRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new DetectiveModel(ctx.bakeLayer(DetectiveModel.LAYER)), 0.5f);
        // layers is the list the superclass constructor has just filled, which install edits.
        DetectivePistolLayer.install(this, layers, ctx.bakeLayer(DetectivePistolLayer.LAYER));
    }

    @Override
    public ResourceLocation getTextureLocation(DetectiveEntity entity) {
        return TEX;
    }
}
