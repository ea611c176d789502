// Stand-in of the host's type net.minecraft.client.model.geom.EntityModelSet, written from the mod's own calls.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.geom.builders.LayerDefinition;

/** The layer definitions by location; bakeLayer builds a fresh ModelPart tree from one. */
public class EntityModelSet {
    private final Map<ModelLayerLocation, LayerDefinition> roots = new HashMap<>();

    /** Starts with the host's own layers (player, villager, wolf, armor stand). */
    public EntityModelSet() {
        roots.putAll(LayerDefinitions.createRoots());
    }

    /** Host use: adds a layer registered through EntityRenderersEvent.RegisterLayerDefinitions. */
    public void register(ModelLayerLocation location, LayerDefinition definition) {
        roots.put(location, definition);
    }

    public ModelPart bakeLayer(ModelLayerLocation location) {
        LayerDefinition def = roots.get(location);
        if (def == null) throw new IllegalArgumentException("No model for layer " + location);
        return def.bakeRoot();
    }
}
