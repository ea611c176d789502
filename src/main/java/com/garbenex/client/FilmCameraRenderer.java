package com.garbenex.client;

import com.garbenex.ModContent;
import com.garbenex.entity.boss.FilmCameraEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * The film camera entity, built from item models: the body, two reels that
 * spin while it is rolling, and a lamp that blinks while it is rolling.
 */
public class FilmCameraRenderer extends EntityRenderer<FilmCameraEntity> {

    private final ItemRenderer items;
    private final ItemStack body, reel, lamp;

    public FilmCameraRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.items = ctx.getItemRenderer();
        this.body = new ItemStack(ModContent.FILM_CAMERA_MODEL.get());
        this.reel = new ItemStack(ModContent.FILM_REEL_MODEL.get());
        this.lamp = new ItemStack(ModContent.FILM_LAMP_MODEL.get());
        // Shadow radius in blocks, drawn by super.render.
        this.shadowRadius = 0.6f;
    }

    @Override
    public void render(FilmCameraEntity e, float entityYaw, float pt, PoseStack pose,
                       MultiBufferSource buf, int light) {
        pose.pushPose();
        // Turn with the interpolated body yaw.
        pose.mulPose(Axis.YP.rotationDegrees(
                180f - net.minecraft.util.Mth.rotLerp(pt, e.yBodyRotO, e.yBodyRot)));

        // Taking damage reads as a jolt (the synced hurt tick counting down).
        float jolt = e.hurtTime > 0
                ? net.minecraft.util.Mth.sin((e.hurtTime - pt) * 1.5f) * 4f : 0f;
        pose.mulPose(Axis.ZP.rotationDegrees(jolt));

        // The body, doubled in size and raised one block.
        pose.pushPose();
        // The translate comes before the scale, so the body is raised exactly one block rather
        // than two.
        pose.translate(0, 1.0, 0);
        pose.scale(2f, 2f, 2f);
        items.renderStatic(body, ItemDisplayContext.FIXED, light, OverlayTexture.NO_OVERLAY,
                pose, buf, e.level(), e.getId());
        pose.popPose();

        // Two reels on top, spinning in opposite directions while rolling.
        float spin = e.isRolling()
                ? (e.tickCount + pt) * 9f
                : 0f;
        for (int side = 0; side < 2; side++) {
            pose.pushPose();
            // The rear reel (side 0) sits at z −0.16 and y 1.72; the front one at z 0.28, 0.02
            // higher.
            pose.translate(0, 1.72 + side * 0.02, side == 0 ? -0.16 : 0.28);
            pose.mulPose(Axis.XP.rotationDegrees(spin * (side == 0 ? 1 : -1)));
            pose.scale(0.75f, 0.75f, 0.75f);
            pose.mulPose(Axis.YP.rotationDegrees(90f));
            items.renderStatic(reel, ItemDisplayContext.FIXED, light, OverlayTexture.NO_OVERLAY,
                    pose, buf, e.level(), e.getId() + side);
            pose.popPose();
        }

        // The lamp: full bright on even 10-tick intervals, hidden on odd ones.
        if (e.isRolling() && (e.tickCount / 10) % 2 == 0) {
            pose.pushPose();
            pose.translate(0.16, 1.5, -0.42);
            pose.scale(0.25f, 0.25f, 0.25f);
            // 0xF000F0 is full block and sky light, so the lamp stays bright in the dark.
            items.renderStatic(lamp, ItemDisplayContext.FIXED, 0xF000F0, OverlayTexture.NO_OVERLAY,
                    pose, buf, e.level(), 0);
            pose.popPose();
        }
        pose.popPose();
        // Called after the final pop so the shadow and name tag use the untransformed pose.
        super.render(e, entityYaw, pt, pose, buf, light);
    }

    @Override
    public ResourceLocation getTextureLocation(FilmCameraEntity e) {
        // Unused — the item models carry their own textures.
        return net.minecraft.client.renderer.texture.TextureAtlas.LOCATION_BLOCKS;
    }
}
