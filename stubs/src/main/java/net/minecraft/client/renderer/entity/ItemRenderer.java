// Stand-in of the host's type net.minecraft.client.renderer.entity.ItemRenderer, written from the mod's own calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

/** Draws items; the stand-in draws nothing, but an item with a client extension gets its custom renderer. */
public class ItemRenderer {
    public void renderStatic(ItemStack stack, ItemDisplayContext context, int packedLight, int packedOverlay,
                             PoseStack pose, MultiBufferSource buffer, Level level, int seed) {
        if (stack.isEmpty()) return;
        IClientItemExtensions extensions = Minecraft.getInstance().getItemExtensions(stack.getItem());
        if (extensions != null) {
            extensions.getCustomRenderer().renderByItem(stack, context, pose, buffer, packedLight, packedOverlay);
        }
    }
}
