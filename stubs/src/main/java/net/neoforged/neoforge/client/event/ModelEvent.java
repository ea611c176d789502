// Stand-in of the host's type net.neoforged.neoforge.client.event.ModelEvent, written from the mod's own calls.
package net.neoforged.neoforge.client.event;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.client.resources.model.ModelResourceLocation;

public abstract class ModelEvent extends net.neoforged.bus.api.Event {
    /** Collects extra models to load beside the item and block models. */
    public static class RegisterAdditional extends net.neoforged.neoforge.client.event.ModelEvent {
        private final Set<ModelResourceLocation> models = new LinkedHashSet<>();

        public void register(ModelResourceLocation model) {
            models.add(model);
        }

        /** Host use: the models registered. */
        public Set<ModelResourceLocation> getModels() {
            return Collections.unmodifiableSet(models);
        }
    }
}
