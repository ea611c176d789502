/*
 * Draws a trophy board's text: the owner's name and five translated stat lines, on a plane turned
 * to the block's facing. Each line goes through draw, which centers it and shrinks it when it is
 * wider than a given limit.
 */
package com.garbenex.client;

import com.garbenex.block.deco.TrophyBoardBlock;
import com.garbenex.block.deco.TrophyBoardBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;

public class TrophyBoardRenderer implements BlockEntityRenderer<TrophyBoardBlockEntity> {
    /**
     * Array index i is passed to be.stat(i) and names the key "garbenex.board.<key>". Index 1 is
     * drawn in gold.
     */
    private static final String[] KEYS = {"kills", "rare", "hunts", "cases", "rep"};
    private final Font font;

    public TrophyBoardRenderer(BlockEntityRendererProvider.Context ctx) {
        this.font = ctx.getFont();
    }

    @Override
    public void render(TrophyBoardBlockEntity be, float pt, PoseStack pose, MultiBufferSource buf, int light, int overlay) {
        Direction f = be.getBlockState().getValue(TrophyBoardBlock.FACING);
        pose.pushPose();
        pose.translate(0.5, 0, 0.5);
        // Rotates about the block center so the board's local front follows FACING.
        pose.mulPose(Axis.YP.rotationDegrees(180 - f.toYRot()));
        pose.translate(-0.5, 0, -0.5);
        // Text plane just in front of the board face.
        pose.translate(0.5, 12.6 / 16.0, 0.8625);
        pose.mulPose(Axis.YP.rotationDegrees(180)); // turn the text to face outward
        float s = 0.0068F;
        // Y is negated because font coordinates grow downward. One font unit is 0.0068 blocks.
        pose.scale(s, -s, s);

        // An empty owner name shows as "?" so the top line is never blank.
        String name = be.ownerName().isEmpty() ? "?" : be.ownerName();
        draw(pose, buf, Component.literal(name), 0, 0xFFF2E6C0, light, 150);
        for (int i = 0; i < KEYS.length; i++) {
            Component line = Component.translatable("garbenex.board." + KEYS[i], be.stat(i));
            // Stat lines sit 11 units apart starting at 14, so index 4 lands at 58 below the name.
            // Stat lines get a wider limit than the name.
            draw(pose, buf, line, 14 + i * 11, i == 1 ? 0xFFFFC040 : 0xFFE0E0E0, light, 170);
        }
        pose.popPose();
    }

    private void draw(PoseStack pose, MultiBufferSource buf, Component text, int y, int color, int light, int maxW) {
        int w = font.width(text);
        pose.pushPose();
        // y is divided by k so the shrunk line stays at its height. With w 200 and maxW 170, k is
        // 0.85 and y 25 becomes 29, which is drawn at about 24.7.
        if (w > maxW) { float k = (float) maxW / w; pose.scale(k, k, 1); y = (int) (y / k); }
        // Starting at -w/2 centers the line. Polygon offset keeps the text from z-fighting the
        // board face.
        font.drawInBatch(text, -w / 2f, y, color, false, pose.last().pose(), buf, Font.DisplayMode.POLYGON_OFFSET, 0, light);
        pose.popPose();
    }
}
