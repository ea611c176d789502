/*
 * Draws the construction truck entity from ConstructionTruckModel. The pose is turned to the
 * entity yaw and flipped upright. The body is drawn first, then the drum spun by the animation
 * time, then the six wheels, and finally the roof beacon, which switches between full-bright white
 * and dimmed grey. The pose is popped before the base renderer runs, so that renderer sees the
 * untransformed stack.
 */
package com.garbenex.client;

import com.garbenex.GarbeNexMod;
import com.garbenex.entity.ConstructionTruckEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public class ConstructionTruckRenderer extends EntityRenderer<ConstructionTruckEntity> {
    private static final ResourceLocation TEX =
            GarbeNexMod.id("textures/entity/construction_truck.png");
    private final ConstructionTruckModel model;

    public ConstructionTruckRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.model = new ConstructionTruckModel(ctx.bakeLayer(ConstructionTruckModel.LAYER));
        // The shadow spans 1.4 blocks in radius.
        this.shadowRadius = 1.4f;
    }

    @Override
    public void render(ConstructionTruckEntity e, float yaw, float pt, PoseStack pose,
                       MultiBufferSource buf, int light) {
        pose.pushPose();
        pose.mulPose(Axis.YP.rotationDegrees(180f - yaw));   // entity yaw → model yaw
        pose.scale(-1f, -1f, 1f);                            // flip the y-down model upright
        // Wheel bottoms sit at model y 24, or 1.5 blocks. After this shift and the flip, they land
        // at -(1.5 - 1.501) = 0.001 above the entity's feet.
        pose.translate(0f, -1.501f, 0f);                     // lift the model onto the ground

        VertexConsumer vc = buf.getBuffer(RenderType.entityCutout(TEX));
        model.body.render(pose, vc, light, OverlayTexture.NO_OVERLAY);

        // Adding the partial tick keeps the spin and the blink smooth between ticks.
        float t = e.tickCount + pt;                           // animation time in ticks
        // At 0.08 rad per tick, one full turn of the drum around its own tilted long axis takes
        // about 78.5 ticks.
        model.drum.zRot = t * 0.08f;
        model.drum.render(pose, vc, light, OverlayTexture.NO_OVERLAY);

        for (ModelPart w : model.wheels) {
            w.render(pose, vc, light, OverlayTexture.NO_OVERLAY);
        }

        // the roof beacon blinks: full-bright white every other 6 ticks, dim grey otherwise.
        boolean lit = (((int) (t / 6f)) & 1) == 0;
        // Lit when t is 0–5.99, dim when t is 6–11.99, and so on; the lit half ignores world
        // light, and the two colour arguments tint the bar white or grey.
        if (lit) model.beacon.render(pose, vc, 0xF000F0, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
        else model.beacon.render(pose, vc, light, OverlayTexture.NO_OVERLAY, 0xFF707070);
        pose.popPose();

        super.render(e, yaw, pt, pose, buf, light);
    }

    @Override
    public ResourceLocation getTextureLocation(ConstructionTruckEntity e) {
        // This is the same texture that render binds, so both paths agree.
        return TEX;
    }
}
