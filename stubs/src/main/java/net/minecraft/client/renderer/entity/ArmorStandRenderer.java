// Stand-in of the host's type net.minecraft.client.renderer.entity.ArmorStandRenderer, written from the mod's own calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.decoration.ArmorStand;

// The model is a HumanoidModel: the mod puts its robe layer (which needs one) on this renderer.
public class ArmorStandRenderer extends net.minecraft.client.renderer.entity.LivingEntityRenderer<net.minecraft.world.entity.decoration.ArmorStand, net.minecraft.client.model.HumanoidModel<net.minecraft.world.entity.decoration.ArmorStand>> {
    private static final ResourceLocation TEXTURE = ResourceLocation.withDefaultNamespace("textures/entity/armorstand/wood.png");

    public ArmorStandRenderer(EntityRendererProvider.Context context) {
        super(context, new HumanoidModel<>(context.bakeLayer(ModelLayers.ARMOR_STAND)), 0.0F);
    }

    @Override
    public ResourceLocation getTextureLocation(ArmorStand entity) {
        return TEXTURE;
    }
}
