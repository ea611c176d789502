// Stand-in of the host's type net.minecraft.client.renderer.entity.HumanoidMobRenderer, written from the mod's own calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;

/** A mob renderer that also carries the held-item layer. */
public abstract class HumanoidMobRenderer<T extends net.minecraft.world.entity.Mob, M extends net.minecraft.client.model.HumanoidModel<T>> extends net.minecraft.client.renderer.entity.MobRenderer<T, M> {
    public HumanoidMobRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context, model, shadowRadius);
        addLayer(new ItemInHandLayer<>(this, context.getItemInHandRenderer()));
    }
}
