/*
 * Draws a police car entity from a baked model layer with one texture. It turns and flips the pose
 * into model space, then draws the body, then the wheels spun by an interpolated angle. Last come
 * the two lightbar halves, which swap between full brightness and dimmed tint on a timer.
 */
package com.garbenex.client;

import com.garbenex.GarbeNexMod;
import com.garbenex.entity.PoliceCarEntity;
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
import net.minecraft.util.Mth;

/**
 * Entity renderer for the police car.
 */
public class PoliceCarRenderer extends EntityRenderer<PoliceCarEntity> {

    /**
     * One texture is used for the body, the wheels and the lightbars.
     */
    private static final ResourceLocation TEX =
            GarbeNexMod.id("textures/entity/police_car.png");

    /**
     * Parts are baked from the registered layer and reused on every frame.
     */
    private final PoliceCarModel model;

    public PoliceCarRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.model = new PoliceCarModel(ctx.bakeLayer(PoliceCarModel.LAYER));
        // Shadow radius is 1.3 blocks.
        this.shadowRadius = 1.3f;
    }

    @Override
    public void render(PoliceCarEntity car, float yaw, float pt, PoseStack pose,
                       MultiBufferSource buffers, int light) {
        pose.pushPose();
        // Turns the model to the entity's yaw before flipping.
        pose.mulPose(Axis.YP.rotationDegrees(180f - yaw));

        // Flip into model space (16px = 1 block); the offset puts the wheels on the ground.
        pose.scale(-1f, -1f, 1f);
        // The translation runs in flipped space, so it moves the model up 1.501 blocks. Wheel
        // bottoms at model y 24 px (1.5 blocks) then land 0.001 above the ground.
        pose.translate(0, -1.501f, 0);

        VertexConsumer vc = buffers.getBuffer(RenderType.entityCutout(TEX));
        int ov = OverlayTexture.NO_OVERLAY;
        model.body.render(pose, vc, light, ov);

        // Blends the previous and current wheel angle by the partial tick for smooth spin.
        float wr = Mth.lerp(pt, car.wheelRotO, car.wheelRot);
        // Each wheel's xRot is set just before that wheel is drawn.
        for (ModelPart w : model.wheels) { w.xRot = -wr; w.render(pose, vc, light, ov); }

        // Lightbars with alternating flash: slower in state 1 when no prisoner is aboard.
        float t = car.tickCount + pt;
        // The phase flips every 4 ticks, or every 8 when state() is 1 with no prisoner. At t =
        // 9.5, 9.5/4 gives 2 (even, red lit) and 9.5/8 gives 1 (odd, blue lit).
        boolean on = ((int) (t / (car.hasPrisoner() || car.state() != 1 ? 4 : 8)) & 1) == 0;
        // Emissive-ish: draw at full light so the bars read at night.
        int full = 0xF000F0;
        // Red and blue always take opposite states: the lit half gets full light and a white tint,
        // and the other gets world light and a grey tint.
        model.red.render(pose, vc, on ? full : light, ov, on ? 0xFF_FFFFFF : 0xFF5A5A5A);
        model.blue.render(pose, vc, on ? light : full, ov, on ? 0xFF5A5A5A : 0xFF_FFFFFF);

        // Popped before super.render, so the name tag is drawn in the untransformed entity space.
        pose.popPose();
        super.render(car, yaw, pt, pose, buffers, light);
    }

    /**
     * Returns the single car texture.
     */
    @Override
    public ResourceLocation getTextureLocation(PoliceCarEntity e) { return TEX; }
}
