/*
 * Draws the items held in a mask rack block entity, placing up to four of them on a two-by-two
 * grid on the rack's panel. For each non-empty slot it turns the pose to the block's FACING and
 * moves to that slot's spot. It then tilts and shrinks the item and draws it as a fixed-display
 * item.
 */
package com.garbenex.client;

import com.garbenex.block.deco.MaskRackBlock;
import com.garbenex.block.deco.MaskRackBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/** Draws the up to four masks hanging on the rack. */
public class MaskRackRenderer implements BlockEntityRenderer<MaskRackBlockEntity> {

    // Two columns / two rows, in the panel's plane (pixel coordinates).
    private static final float[][] SLOT = {
            {4.5f, 11.0f}, {11.5f, 11.0f}, {4.5f, 4.2f}, {11.5f, 4.2f}
    };

    /**
     * Item renderer taken from the provider context and used for every slot.
     */
    private final ItemRenderer items;

    public MaskRackRenderer(BlockEntityRendererProvider.Context ctx) {
        this.items = ctx.getItemRenderer();
    }

    @Override
    public void render(MaskRackBlockEntity be, float pt, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay) {
        // The facing is read once per frame and shared by all four slots.
        Direction facing = be.getBlockState().getValue(MaskRackBlock.FACING);
        for (int i = 0; i < 4; i++) {
            ItemStack st = be.get(i);
            // Empty slots are skipped before pushPose, so each push below has a matching pop.
            if (st.isEmpty()) continue;

            pose.pushPose();
            pose.translate(0.5, 0, 0.5);
            // The pose turns about the block centre: NORTH (yaw 180) gives 0 degrees and SOUTH
            // (yaw 0) gives 180, so the grid faces the rack's front.
            pose.mulPose(Axis.YP.rotationDegrees(180f - facing.toYRot()));
            pose.translate(-0.5, 0, -0.5);
            // Slot pixels divide by 16 to give block units, so slot 0 sits at (0.28, 0.69) near
            // the panel depth of 0.7625. The Z tilt that follows gives slots 0 to 3 angles of -4,
            // 5, -2 and 7 degrees.
            pose.translate(SLOT[i][0] / 16.0, SLOT[i][1] / 16.0, 0.7625);
            // Each mask leans a slightly different way.
            pose.mulPose(Axis.ZP.rotationDegrees((i % 2 == 0 ? -4 : 5) + i / 2 * 2));
            // Small backward lean about X, then the mask is scaled to 42% so two fit across the
            // panel.
            pose.mulPose(Axis.XP.rotationDegrees(-6));
            pose.scale(0.42f, 0.42f, 0.42f);
            // The slot index is passed as the render seed.
            items.renderStatic(st, ItemDisplayContext.FIXED, light, overlay,
                    pose, buffers, be.getLevel(), i);
            // Popping here resets the pose, so each slot starts again from the block origin and no
            // slot's transforms carry into the next.
            pose.popPose();
        }
    }
}
