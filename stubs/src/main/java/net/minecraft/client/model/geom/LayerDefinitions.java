// Stand-in of the host's type net.minecraft.client.model.geom.LayerDefinitions (the vanilla layers the host's own renderers bake).
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.VillagerModel;
import net.minecraft.client.model.WolfModel;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;

public class LayerDefinitions {
    public static Map<ModelLayerLocation, LayerDefinition> createRoots() {
        Map<ModelLayerLocation, LayerDefinition> roots = new HashMap<>();
        CubeDeformation none = new CubeDeformation(0.0F);
        roots.put(ModelLayers.PLAYER, LayerDefinition.create(PlayerModel.createMesh(none, false), 64, 64));
        roots.put(ModelLayers.PLAYER_SLIM, LayerDefinition.create(PlayerModel.createMesh(none, true), 64, 64));
        // Only five layers exist here, and the armor stand reuses the player mesh, whereas the
        // host gives it its own model.
        roots.put(ModelLayers.ARMOR_STAND, LayerDefinition.create(PlayerModel.createMesh(none, false), 64, 64));
        roots.put(ModelLayers.VILLAGER, LayerDefinition.create(VillagerModel.createBodyModel(), 64, 64));
        roots.put(ModelLayers.WOLF, LayerDefinition.create(WolfModel.createMeshDefinition(none), 64, 32));
        return roots;
    }
}
