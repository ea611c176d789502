/*
 * Draws the ghostface mob as a humanoid with one skin texture per variant, plus a glowing-eyes
 * layer and three further model layers. render sets a static flag on GhostfaceEntity only for the
 * length of the base render, then draws cuff chains once the entity is in the cuffed pose.
 * setupRotations adds stumble, lie-down, tilt and sway rotations on top of the base ones. The
 * static block fills the texture arrays by index, and skinVariant() picks entries from them and
 * from GLOWING, so it must stay within 0 to 73.
 */
package com.garbenex.client;

import com.garbenex.GarbeNexMod;
import com.garbenex.entity.GhostfaceEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public class GhostfaceRenderer extends HumanoidMobRenderer<GhostfaceEntity, GhostfaceModel> {
   /**
    * TEXTURES and EYES share indexing with GLOWING, which also has 74 entries.
    */
   private static final ResourceLocation[] TEXTURES = new ResourceLocation[74];
   private static final ResourceLocation[] EYES = new ResourceLocation[74];
   private static final boolean[] GLOWING = new boolean[]{false, false, false, true, false, true, true, true, false, true, false, true, false, false, false, false, false, true, true, true, true, false, false, true, false, true, true, true, false, true, true, true, false, true, false, true, true, true, false, false, true, false, true, true, true, false, false, false, false, true, false, true, true, false, true, false, true, false, false, false, true, true, true, true, false, false, true, false, true, true, false, true, true, true};

   public GhostfaceRenderer(EntityRendererProvider.Context ctx) {
      super(ctx, new GhostfaceModel(ctx.bakeLayer(GhostfaceModel.LAYER)), 0.5F);
      this.addLayer(new GhostfaceRenderer.EyesLayer(this));
      this.addLayer(new XmasAccessoryLayer(this, ctx.bakeLayer(XmasAccessoryLayer.LAYER)));
      this.addLayer(new PlagueDoctorLayer(this, ctx.bakeLayer(PlagueDoctorLayer.LAYER)));
      this.addLayer(new ExecutionerLayer(this, ctx.bakeLayer(ExecutionerLayer.LAYER)));
   }

   public ResourceLocation getTextureLocation(GhostfaceEntity e) {
      return TEXTURES[e.skinVariant()];
   }

   public void render(GhostfaceEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
      boolean cuffed = entity.isCuffedPose();
      // The flag is static and shared by every ghostface, so it is set just for this entity's
      // render.
      GhostfaceEntity.hideLeashRope = cuffed;

      try {
         super.render(entity, entityYaw, partialTicks, poseStack, bufferSource, packedLight);
      } finally {
         // The finally block clears the flag even if the base render throws, so the next entity is
         // not drawn with a hidden rope.
         GhostfaceEntity.hideLeashRope = false;
      }

      // The chain is drawn only after super.render has returned, not inside the model pass.
      if (cuffed) {
         CuffChain.render(entity, partialTicks, poseStack, bufferSource);
      }
   }

   protected void setupRotations(GhostfaceEntity entity, PoseStack poseStack, float bob, float bodyYaw, float partialTick, float scale) {
      super.setupRotations(entity, poseStack, bob, bodyYaw, partialTick, scale);
      float lieFlat = 0.0F;
      // A stumbled, living entity is lifted, tipped -88 degrees about X, then lowered 0.9, so it
      // falls flat around a raised pivot.
      if (entity.isStumbled() && entity.deathTime <= 0) {
         poseStack.translate(0.0F, 0.15F, 0.0F);
         poseStack.mulPose(Axis.XP.rotationDegrees(-88.0F));
         poseStack.translate(0.0F, -0.9F, 0.0F);
      }

      // Dead or stumbled entities skip these poses; lieFlat scales the same lift, tip and lower
      // steps, but with +88 degrees.
      if (entity.deathTime <= 0 && !entity.isStumbled()) {
         int anim = entity.getAnim();
         if (anim == 36) {
            lieFlat = 1.0F;
         } else if (anim == 37) {
            // smoothstep ease back up from lying flat
            float t = Math.min(1.0F, entity.animProgress(partialTick) / 0.45F);
            // Smoothstep example: progress 0.225 gives t 0.5 and lieFlat 0.5; any progress from
            // 0.45 gives lieFlat 0.
            lieFlat = 1.0F - t * t * (3.0F - 2.0F * t);
         }

         if (lieFlat > 0.0F) {
            poseStack.translate(0.0F, 0.15F * lieFlat, 0.0F);
            poseStack.mulPose(Axis.XP.rotationDegrees(88.0F * lieFlat));
            poseStack.translate(0.0F, -0.9F * lieFlat, 0.0F);
         } else if (anim == 40) {
            float t = entity.animProgress(partialTick);
            // The tilt ramps up over the first fifth of progress and down over the last fifth. For
            // example, t 0.1 gives amt 0.5, or 7 degrees, and t 0.5 gives the full 14.
            float amt = Math.min(1.0F, Math.min(t * 5.0F, (1.0F - t) * 5.0F));
            poseStack.mulPose(Axis.ZP.rotationDegrees(14.0F * amt));
         } else if (anim == 38) {
            float t = entity.animProgress(partialTick);
            // A half sine sway peaks at -18 degrees at t 0.5 and returns to 0 at both ends.
            poseStack.mulPose(Axis.ZP.rotationDegrees(-18.0F * Mth.sin(t * 3.1415927F)));
         }
      }

   }

   static {
      for(int i = 0; i < TEXTURES.length; ++i) {
         // Variant i maps to ghostface_i.png and ghostface_i_eyes.png.
         TEXTURES[i] = GarbeNexMod.id("textures/entity/ghostface/ghostface_" + i + ".png");
         EYES[i] = GarbeNexMod.id("textures/entity/ghostface/ghostface_" + i + "_eyes.png");
      }

   }

   static class EyesLayer extends RenderLayer<GhostfaceEntity, GhostfaceModel> {
      EyesLayer(RenderLayerParent<GhostfaceEntity, GhostfaceModel> parent) {
         super(parent);
      }

      public void render(PoseStack pose, MultiBufferSource buffer, int light, GhostfaceEntity entity, float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
         int v = entity.skinVariant();
         if (GhostfaceRenderer.GLOWING[v] && !entity.isInvisible()) {
            // pulse swings between 0.5 and 1.0, so alpha runs from 127 to 255.
            float pulse = 0.75F + 0.25F * Mth.sin(ageInTicks * 0.15F);
            int alpha = (int)(pulse * 255.0F);
            // Alpha goes in the top byte, with RGB left at full white so the texture's own colour
            // shows.
            int color = alpha << 24 | 16777215;
            VertexConsumer vc = buffer.getBuffer(RenderType.eyes(GhostfaceRenderer.EYES[v]));
            // full-bright light so the eyes glow in the dark
            this.getParentModel().renderToBuffer(pose, vc, 15728640, OverlayTexture.NO_OVERLAY, color);
         }
      }
   }
}
