/*
 * Draws the screenwriter boss with its own model baked from the model's layer, a single fixed
 * texture and a 1.1× scale. It then adds a render layer that redraws the same posed model with an
 * eyes texture. The layer's alpha pulses on a sine over the entity's age, with a lower floor and a
 * faster rate once the boss reports its last chapter.
 */
package com.garbenex.client;

import com.garbenex.GarbeNexMod;
import com.garbenex.entity.boss.ScreenwriterEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public class ScreenwriterRenderer extends HumanoidMobRenderer<ScreenwriterEntity, ScreenwriterModel> {
    private static final ResourceLocation TEX = GarbeNexMod.id("textures/entity/screenwriter.png");
    private static final ResourceLocation EYES = GarbeNexMod.id("textures/entity/screenwriter_eyes.png");

    public ScreenwriterRenderer(EntityRendererProvider.Context ctx) {
        // The 0.6 is the shadow radius. The glow layer is registered here so it draws over the
        // base model every frame.
        super(ctx, new ScreenwriterModel(ctx.bakeLayer(ScreenwriterModel.LAYER)), 0.6f);
        addLayer(new Glow(this));
    }

    @Override
    public ResourceLocation getTextureLocation(ScreenwriterEntity e) { return TEX; }

    /** Slightly larger than player size. */
    @Override
    protected void scale(ScreenwriterEntity e, PoseStack pose, float pt) {
        pose.scale(1.1f, 1.1f, 1.1f);
    }

    /** Emissive eye glow; pulses faster and deeper in the last chapter. */
    static class Glow extends RenderLayer<ScreenwriterEntity, ScreenwriterModel> {
        Glow(RenderLayerParent<ScreenwriterEntity, ScreenwriterModel> parent) { super(parent); }

        @Override
        public void render(PoseStack pose, MultiBufferSource buffer, int light, ScreenwriterEntity e,
                           float limbSwing, float amount, float pt, float age, float headYaw, float headPitch) {
            if (e.isInvisible()) return; // no glow while invisible
            // The last-chapter pulse ranges from 0.4 to 1.0, and the normal pulse from 0.6 to 1.0.
            // At age 0 both sines are 0, giving 0.7 and 0.8.
            float pulse = e.lastChapter() ? 0.7f + 0.3f * Mth.sin(age * 0.5f) : 0.8f + 0.2f * Mth.sin(age * 0.12f);
            // The pulse becomes the alpha byte over white: 1.0 gives 0xFFFFFFFF and 0.4 gives
            // 0x66FFFFFF.
            int color = ((int)(pulse * 255) << 24) | 0xFFFFFF;
            VertexConsumer vc = buffer.getBuffer(RenderType.eyes(EYES));
            getParentModel().renderToBuffer(pose, vc, 0xF00000, OverlayTexture.NO_OVERLAY, color);
        }
    }
}
