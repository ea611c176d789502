/*
 * Draws the delivery drone by hand. It lifts and yaws the pose, then tilts it by horizontal speed
 * plus a bob. Inside that frame it renders DroneModel in a flipped sub-pose, then draws any
 * carried block state below. The base renderer runs last.
 */
package com.garbenex.client;

import com.garbenex.GarbeNexMod;
import com.garbenex.entity.DeliveryDroneEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public class DroneRenderer extends EntityRenderer<DeliveryDroneEntity> {
    private static final ResourceLocation TEXTURE =
            GarbeNexMod.id("textures/entity/delivery_drone.png");

    private final DroneModel model;
    private final BlockRenderDispatcher blocks;

    public DroneRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = new DroneModel(context.bakeLayer(DroneModel.LAYER));
        this.blocks = context.getBlockRenderDispatcher();
        this.shadowRadius = 0.4f;
    }

    @Override
    public void render(DeliveryDroneEntity drone, float yaw, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light) {
        pose.pushPose();
        // Raises the origin half a block; both the model and the carried block are placed relative
        // to this point.
        pose.translate(0, 0.5D, 0);
        pose.mulPose(Axis.YP.rotationDegrees(180f - yaw));

        // pitch with horizontal speed, plus a slight bob
        double dx = drone.getDeltaMovement().horizontalDistance();
        // Tilt is 30 degrees per block-per-tick of horizontal speed, capped at 18, so 0.4 gives 12
        // and any speed from 0.6 up gives 18.
        float tilt = (float) Math.min(18.0, dx * 30.0);
        // The bob swings plus or minus 2 degrees with a period of about 42 ticks (2π / 0.15).
        float bob = Mth.sin((drone.tickCount + partialTick) * 0.15f) * 2.0f;
        pose.mulPose(Axis.XP.rotationDegrees(tilt + bob));

        // entity models are built Y-down: flip it upright for rendering
        pose.pushPose();
        pose.scale(-1f, -1f, 1f);
        model.setupAnim(drone, 0, 0, drone.tickCount + partialTick, 0, 0);
        VertexConsumer vc = buffers.getBuffer(model.renderType(TEXTURE));
        // A colour of -1 sets every ARGB channel to full, so the texture draws untinted.
        model.renderToBuffer(pose, vc, light, OverlayTexture.NO_OVERLAY, -1);
        pose.popPose();

        // carried box hanging beneath
        drone.getBox().ifPresent(state -> {
            pose.pushPose();
            // The block draws from 0 to 1 from the pose origin. The -0.5 offsets on X and Z centre
            // it, and -1.5 on Y drops it below the drone. Because it sits inside the tilted pose,
            // it swings with the drone.
            pose.translate(-0.5, -1.5, -0.5);
            blocks.renderSingleBlock(state, pose, buffers, light, OverlayTexture.NO_OVERLAY);
            pose.popPose();
        });
        pose.popPose();
        // This runs after the outer popPose, so the base renderer, which handles the name tag,
        // starts from the unmodified pose.
        super.render(drone, yaw, partialTick, pose, buffers, light);
    }

    @Override
    public ResourceLocation getTextureLocation(DeliveryDroneEntity entity) { return TEXTURE; }
}
