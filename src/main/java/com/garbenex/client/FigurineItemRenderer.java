/*
 * Draws a figurine item in hand or inventory by calling the same FigurineRenderer routines as the
 * placed figurine: first a base, then the figure standing on it. Custom figurines read both their
 * base and their figure from the spec stored on the stack. Every other figurine uses the stone
 * base and its own fixed figure.
 */
package com.garbenex.client;

import com.garbenex.block.deco.Figurine;
import com.garbenex.block.deco.FigurineSpec;
import com.garbenex.item.FigurineItem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Renders a {@link FigurineItem} as its base plus the figure on top, using the
 * same drawing code as the placed figurine.
 */
public class FigurineItemRenderer extends BlockEntityWithoutLevelRenderer {

    /**
     * Takes the block entity dispatcher and entity models from the running client, as the
     * superclass requires.
     */
    public FigurineItemRenderer() {
        super(Minecraft.getInstance().getBlockEntityRenderDispatcher(),
                Minecraft.getInstance().getEntityModels());
    }

    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext ctx, PoseStack poseStack, MultiBufferSource buffers,
                             int packedLight, int packedOverlay) {
        // Any stack whose item is not a FigurineItem draws nothing.
        if (!(stack.getItem() instanceof FigurineItem item)) return;
        // The push here and the pop at the end keep the translation from leaking into later item
        // rendering.
        poseStack.pushPose();
        // Custom figurines use their own base; all others stand on stone.
        poseStack.translate(0.5, 0.0, 0.5);
        Figurine.Base base = item.figurine() == Figurine.CUSTOM
                ? FigurineSpec.of(stack).baseEnum() : Figurine.Base.STONE;
        FigurineRenderer.drawBase(poseStack, buffers, packedLight, packedOverlay, base);
        if (item.figurine() == Figurine.CUSTOM) {
            // The spec is read from the stack a second time here, separately from the base lookup
            // above.
            FigurineRenderer.drawCustom(FigurineSpec.of(stack), poseStack, buffers,
                    packedLight, 0.0F);
        } else {
            FigurineRenderer.drawFigure(item.figurine(), poseStack, buffers, packedLight, 0.0F);
        }
        poseStack.popPose();
    }
}
