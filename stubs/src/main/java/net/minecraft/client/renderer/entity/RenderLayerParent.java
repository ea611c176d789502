// Stand-in of the host's type net.minecraft.client.renderer.entity.RenderLayerParent, written from the mod's own calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.resources.ResourceLocation;

public interface RenderLayerParent<T extends net.minecraft.world.entity.Entity, M extends net.minecraft.client.model.EntityModel<T>> {
    M getModel();

    ResourceLocation getTextureLocation(T entity);
}
