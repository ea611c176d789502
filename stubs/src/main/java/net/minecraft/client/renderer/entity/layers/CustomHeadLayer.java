// Stand-in of the host's type net.minecraft.client.renderer.entity.layers.CustomHeadLayer, written from the mod's own calls.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;

/** The item worn on the head; nothing is drawn. */
public class CustomHeadLayer<T extends net.minecraft.world.entity.LivingEntity, M extends net.minecraft.client.model.EntityModel<T>> extends net.minecraft.client.renderer.entity.layers.RenderLayer<T, M> {
    public CustomHeadLayer(RenderLayerParent<T, M> renderer) {
        super(renderer);
    }

    /** Moves from the head part's origin to where a worn item sits, flipped to item space. */
    public static void translateToHead(PoseStack pose, boolean villager) {
        pose.translate(0.0F, -0.25F, 0.0F);
        pose.scale(0.625F, -0.625F, -0.625F);
    }

    @Override
    public void render(PoseStack pose, MultiBufferSource buffer, int packedLight, T entity,
                       float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
                       float netHeadYaw, float headPitch) {
    }
}
