// Stand-in of the host's type net.minecraft.client.renderer.block.BlockRenderDispatcher, written from the mod's own calls.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.state.BlockState;

/** Draws blocks; the stand-in draws nothing. */
public class BlockRenderDispatcher {
    private final ModelBlockRenderer modelRenderer = new ModelBlockRenderer();

    public void renderSingleBlock(BlockState state, PoseStack pose, MultiBufferSource buffer, int packedLight, int packedOverlay) {
    }

    public ModelBlockRenderer getModelRenderer() {
        return modelRenderer;
    }
}
