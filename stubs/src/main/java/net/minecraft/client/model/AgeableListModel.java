// Stand-in of the host's type net.minecraft.client.model.AgeableListModel, written from the mod's own calls.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;

/** A model drawn as a list of head parts and body parts. */
public abstract class AgeableListModel<E extends net.minecraft.world.entity.Entity> extends net.minecraft.client.model.EntityModel<E> {
    protected abstract Iterable<ModelPart> headParts();

    protected abstract Iterable<ModelPart> bodyParts();

    @Override
    public void renderToBuffer(PoseStack pose, VertexConsumer consumer, int light, int overlay, int color) {
        headParts().forEach(p -> p.render(pose, consumer, light, overlay, color));
        bodyParts().forEach(p -> p.render(pose, consumer, light, overlay, color));
    }
}
