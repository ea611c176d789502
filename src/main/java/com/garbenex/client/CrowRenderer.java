/*
 * Draws crows with a CrowModel baked from its registered layer, a single fixed texture for every
 * crow, and a 0.2 shadow radius; MobRenderer handles positioning and calls the model's animation.
 */
package com.garbenex.client;

import com.garbenex.GarbeNexMod;
import com.garbenex.entity.CrowEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class CrowRenderer extends MobRenderer<CrowEntity, CrowModel> {
    private static final ResourceLocation TEX =
            GarbeNexMod.id("textures/entity/crow.png");

    public CrowRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new CrowModel(ctx.bakeLayer(CrowModel.LAYER)), 0.2f);
    }

    @Override
    public ResourceLocation getTextureLocation(CrowEntity e) { return TEX; }
}
