/*
 * Renders the police officer with the humanoid renderer, using PoliceModel baked from its own
 * layer and a single fixed texture.
 */
package com.garbenex.client;

import com.garbenex.GarbeNexMod;
import com.garbenex.entity.PoliceOfficerEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

public class PoliceRenderer extends HumanoidMobRenderer<PoliceOfficerEntity, PoliceModel> {

    /**
     * Every officer uses the same texture.
     */
    private static final ResourceLocation TEX =
            GarbeNexMod.id("textures/entity/police_officer.png");

    public PoliceRenderer(EntityRendererProvider.Context ctx) {
        // Shadow radius is 0.5 blocks.
        super(ctx, new PoliceModel(ctx.bakeLayer(PoliceModel.LAYER)), 0.5f);
    }

    /**
     * Returns the shared texture whatever the entity.
     */
    @Override
    public ResourceLocation getTextureLocation(PoliceOfficerEntity e) { return TEX; }
}
