/*
 * Renders the journalist as a humanoid mob, building the renderer's model from the JournalistModel
 * layer and returning the same texture for every journalist instance.
 */
package com.garbenex.client;

import com.garbenex.GarbeNexMod;
import com.garbenex.entity.JournalistEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

/** Journalist: humanoid model with the skin at textures/entity/journalist.png. */
public class JournalistRenderer extends HumanoidMobRenderer<JournalistEntity, JournalistModel> {

    private static final ResourceLocation TEX = GarbeNexMod.id("textures/entity/journalist.png");

    public JournalistRenderer(EntityRendererProvider.Context ctx) {
        // The model is baked from the context each time a renderer is constructed, and 0.5 is the
        // shadow radius passed to the base renderer.
        super(ctx, new JournalistModel(ctx.bakeLayer(JournalistModel.LAYER)), 0.5f);
    }

    @Override
    public ResourceLocation getTextureLocation(JournalistEntity entity) {
        return TEX;
    }
}
