// Stand-in of the host's type net.neoforged.neoforge.client.event.EntityRenderersEvent, written from the mod's own calls.
package net.neoforged.neoforge.client.event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public abstract class EntityRenderersEvent extends net.neoforged.bus.api.Event {
    /** Collects the model layer definitions (what bakeLayer builds from). */
    public static class RegisterLayerDefinitions extends net.neoforged.neoforge.client.event.EntityRenderersEvent {
        private final Map<ModelLayerLocation, Supplier<LayerDefinition>> layers = new LinkedHashMap<>();

        public void registerLayerDefinition(ModelLayerLocation layer, Supplier<LayerDefinition> definition) {
            layers.put(layer, definition);
        }

        /** Host use: the layers registered, in order. */
        public Map<ModelLayerLocation, Supplier<LayerDefinition>> getLayers() {
            return Collections.unmodifiableMap(layers);
        }
    }

    /** Collects the renderer providers per entity type and block entity type. */
    public static class RegisterRenderers extends net.neoforged.neoforge.client.event.EntityRenderersEvent {
        private final Map<EntityType<?>, EntityRendererProvider<?>> entityRenderers = new LinkedHashMap<>();
        private final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> blockEntityRenderers = new LinkedHashMap<>();

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
            // The provider is only kept in this event's map for the host to read, whereas
            // NeoForge's event hands it straight to the game's EntityRenderers registry.
            entityRenderers.put(type, provider);
        }

        public <T extends BlockEntity> void registerBlockEntityRenderer(BlockEntityType<? extends T> type, BlockEntityRendererProvider<T> provider) {
            blockEntityRenderers.put(type, provider);
        }

        /** Host use. */
        public Map<EntityType<?>, EntityRendererProvider<?>> getEntityRenderers() {
            return Collections.unmodifiableMap(entityRenderers);
        }

        /** Host use. */
        public Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> getBlockEntityRenderers() {
            return Collections.unmodifiableMap(blockEntityRenderers);
        }
    }

    /** Fired once the renderers are built, so mods can add layers to them. */
    public static class AddLayers extends net.neoforged.neoforge.client.event.EntityRenderersEvent {
        private final Map<EntityType<?>, EntityRenderer<?>> renderers;
        private final Map<PlayerSkin.Model, EntityRenderer<? extends AbstractClientPlayer>> skinRenderers;
        private final EntityRendererProvider.Context context;

        public AddLayers(Map<EntityType<?>, EntityRenderer<?>> renderers,
                         Map<PlayerSkin.Model, EntityRenderer<? extends AbstractClientPlayer>> skinRenderers,
                         EntityRendererProvider.Context context) {
            this.renderers = renderers;
            this.skinRenderers = skinRenderers;
            this.context = context;
        }

        /**
         * Returns a plain EntityRenderer<?>, or null for an unknown type, so callers cast it
         * themselves; NeoForge declares a generic return type and casts for them.
         */
        public EntityRenderer<?> getRenderer(EntityType<?> type) {
            return renderers.get(type);
        }

        public Set<PlayerSkin.Model> getSkins() {
            return Collections.unmodifiableSet(skinRenderers.keySet());
        }

        public EntityRenderer<? extends AbstractClientPlayer> getSkin(PlayerSkin.Model model) {
            return skinRenderers.get(model);
        }

        public EntityRendererProvider.Context getContext() {
            return context;
        }

        public EntityModelSet getEntityModels() {
            return context.getModelSet();
        }
    }
}
