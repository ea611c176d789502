/*
 * Draws a trophy stand's contents from its four item slots: a mask, a blade laid low and flat, a
 * name plate, and a robe or skirt costume on a shared costume model. Everything sits in a frame
 * turned to the block's FACING. Whether slot 0 holds a robe decides where the mask goes: on a
 * fixed plate for plain stands, or on the costume's head for robed ones.
 */
package com.garbenex.client;

import com.garbenex.ModArmor;
import com.garbenex.block.deco.TrophyStandBlock;
import com.garbenex.block.deco.TrophyStandBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

public class TrophyStandRenderer implements BlockEntityRenderer<TrophyStandBlockEntity> {
    private final ItemRenderer items;
    private final Font font;
    private final RobeCostumeModel<LivingEntity> costume;

    public TrophyStandRenderer(BlockEntityRendererProvider.Context ctx) {
        this.items = ctx.getItemRenderer();
        this.font = ctx.getFont();
        this.costume = new RobeCostumeModel<>(ctx.bakeLayer(RobeCostumeModel.LAYER));
    }

    @Override
    public void render(TrophyStandBlockEntity be, float pt, PoseStack pose, MultiBufferSource buf, int light, int overlay) {
        Direction f = be.getBlockState().getValue(TrophyStandBlock.FACING);
        pose.pushPose();
        pose.translate(0.5, 0, 0.5);
        pose.mulPose(Axis.YP.rotationDegrees(180 - f.toYRot()));
        pose.translate(-0.5, 0, -0.5);

        // The mask on the stand, facing front — only for stands without a robe; robed stands
        // put it on the costume's head further below.
        ItemStack mask = be.get(1);
        // Slot 0 is read as a robe, and a robeKind above 0 marks the stand as robed. Slot 3 is
        // read as a skirt further below.
        boolean robed = RobeCostumeModel.robeKind(be.get(0).getItem()) > 0;
        if (!mask.isEmpty() && !robed) {
            float s = 0.40F;
            float plateZ = robed ? 3.75f : 6.2f;
            float plateY = robed ? 26.0f : 27.2f;
            pose.pushPose();
            // On a plain stand this places the mask 1.7 blocks up and (6.2 + 3.38) / 16, about 0.6
            // blocks, toward the front.
            pose.translate(0.5, plateY / 16.0, (plateZ + s * 8.45f) / 16.0);
            pose.scale(s, s, s);
            items.renderStatic(mask, ItemDisplayContext.FIXED, light, overlay, pose, buf, be.getLevel(), 1);
            pose.popPose();
        }

        // The blade, mounted nearly flat low on the stand.
        ItemStack knife = be.get(2);
        if (!knife.isEmpty()) {
            pose.pushPose();
            // The blade is lifted about 0.21 blocks, near the front edge, then turned 90° on X to
            // lie flat and -60° on Z to angle it.
            pose.translate(0.5, 6.7 / 32.0, 0.18125);
            pose.mulPose(Axis.XP.rotationDegrees(90));
            pose.mulPose(Axis.ZP.rotationDegrees(-60));
            pose.scale(0.55F, 0.55F, 0.55F);
            items.renderStatic(knife, ItemDisplayContext.FIXED, light, overlay, pose, buf, be.getLevel(), 2);
            pose.popPose();
        }

        // Label: the custom label, else the name of the first displayed item; shrunk to fit.
        ItemStack named = !mask.isEmpty() ? mask : !be.get(0).isEmpty() ? be.get(0) : !knife.isEmpty() ? knife : be.get(3);
        Component text = !be.label().isEmpty() ? Component.literal(be.label())
                : named.isEmpty() ? null : named.getHoverName();
        if (text != null) {
            pose.pushPose();
            pose.translate(0.5, 3.1 / 32.0, 0.02625);
            pose.mulPose(Axis.YP.rotationDegrees(180));
            float scale = 0.0052F;
            int w = font.width(text);
            float maxLine = 0.3875F / scale;
            // Caps the line at 0.3875 blocks. maxLine is about 74.5 font units, so a 100-unit name
            // drops to a scale near 0.0039.
            if (w > maxLine) scale *= maxLine / w;
            pose.scale(scale, -scale, scale);
            int color = be.label().isEmpty() ? 0xFF2A1A08 : 0xFF3A1206;
            font.drawInBatch(text, -w / 2f, -4f, color, false, pose.last().pose(),
                    buf, Font.DisplayMode.POLYGON_OFFSET, 0, light);
            pose.popPose();
        }

        // The robe/skirt costume, posed still on the stand.
        int robe = RobeCostumeModel.robeKind(be.get(0).getItem());
        int skirt = ModArmor.skirtKind(be.get(3).getItem());
        // Any non-zero skirt kind counts here, while a robe must be above 0.
        if (robe > 0 || skirt != 0) {
            // The model is shared across stands, so reset its pose fully before rendering.
            costume.rest();
            costume.head.x = 0; costume.head.y = 0; costume.head.z = 0;
            costume.head.xScale = 1; costume.head.yScale = 1; costume.head.zScale = 1;
            pose.pushPose();
            pose.translate(0.5, 22.6 / 16.0, 0.5375);
            // Negative X and Y turn the model's downward Y axis upright, as entity renderers do.
            // The 0.75, 0.85 and 1.05 sizes fit it to the stand.
            pose.scale(-0.75F, -0.85F, 1.05F);
            costume.renderCostume(pose, buf, robe, skirt, false, robe > 0, light, OverlayTexture.NO_OVERLAY);
            // Restore part visibility after rendering.
            costume.show(robe, skirt != 0, false, robe > 0);
            // On robed stands the mask rides the costume's head, facing front.
            if (!mask.isEmpty() && robed) {
                costume.head.translateAndRotate(pose);
                // Undoes the costume's negative X and Y scale so the mask is drawn upright and
                // unmirrored.
                pose.scale(-1f, -1f, 1f);
                float s = 0.52F;
                float faceZ = -5.0f;
                // 8.4 / 32 is about 0.26 up from the head origin, and (-5 + 4.39) / 16 is about
                // -0.04 along Z.
                pose.translate(0, 8.4 / 32.0, (faceZ + s * 8.45f) / 16.0);
                pose.scale(s, s, s);
                items.renderStatic(mask, ItemDisplayContext.FIXED, light, overlay, pose, buf, be.getLevel(), 1);
            }
            // This pop also discards the head transform applied for the mask.
            pose.popPose();
        }
        pose.popPose();
    }

    @Override
    public AABB getRenderBoundingBox(TrophyStandBlockEntity be) {
        // Widens the cull box by half a block on X and Z and extends it 2.2 blocks up, covering
        // the mask and costume drawn above the block.
        return new AABB(be.getBlockPos()).inflate(0.5, 0, 0.5).expandTowards(0, 2.2, 0);
    }
}
