/*
 * Draws the director boss with the baked DirectorModel, one fixed texture and a 0.6 shadow,
 * enlarged by 6 percent on every axis.
 */
package com.garbenex.client;

import com.garbenex.GarbeNexMod;
import com.garbenex.entity.boss.DirectorEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

public class DirectorRenderer extends HumanoidMobRenderer<DirectorEntity, DirectorModel> {
    private static final ResourceLocation TEX = GarbeNexMod.id("textures/entity/director.png");

    public DirectorRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new DirectorModel(ctx.bakeLayer(DirectorModel.LAYER)), 0.6f);
    }

    @Override
    public ResourceLocation getTextureLocation(DirectorEntity e) { return TEX; }

    /**
     * The living-entity renderer calls this before drawing the model, so the 1.06 factor also
     * enlarges held items and layers.
     */
    @Override
    protected void scale(DirectorEntity e, PoseStack pose, float partialTick) {
        pose.scale(1.06f, 1.06f, 1.06f);
    }
}
