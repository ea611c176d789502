// Stand-in of the host's type net.minecraft.client.model.geom.ModelLayers, written from the mod's own calls.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public class ModelLayers {
    public static final ModelLayerLocation PLAYER = main("player");
    public static final ModelLayerLocation PLAYER_SLIM = main("player_slim");
    // Baked by the host's own renderers (villager, wolf, armor stand).
    public static final ModelLayerLocation VILLAGER = main("villager");
    public static final ModelLayerLocation WOLF = main("wolf");
    public static final ModelLayerLocation ARMOR_STAND = main("armor_stand");

    private static ModelLayerLocation main(String name) {
        return new ModelLayerLocation(ResourceLocation.withDefaultNamespace(name), "main");
    }
}
