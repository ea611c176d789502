// Stand-in of the host's type net.minecraft.client.resources.model.ModelManager (the type of Minecraft.getModelManager()).
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.Map;

/** Baked models by location; an unknown location gives the missing model. */
public class ModelManager {
    private final BakedModel missing = new BakedModel() {
    };
    private final Map<ModelResourceLocation, BakedModel> models = new HashMap<>();

    /** Host use: a model registered through ModelEvent.RegisterAdditional. */
    public void register(ModelResourceLocation location) {
        models.putIfAbsent(location, new BakedModel() {
        });
    }

    public BakedModel getModel(ModelResourceLocation location) {
        return models.getOrDefault(location, missing);
    }
}
