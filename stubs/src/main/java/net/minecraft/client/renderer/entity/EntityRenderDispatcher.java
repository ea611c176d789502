// Stand-in of the host's type net.minecraft.client.renderer.entity.EntityRenderDispatcher, written from the mod's own calls.
package net.minecraft.client.renderer.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/** The entity renderers by entity type (players by skin model), filled by the host. */
public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private final Map<PlayerSkin.Model, EntityRenderer<? extends AbstractClientPlayer>> playerRenderers = new EnumMap<>(PlayerSkin.Model.class);
    private boolean renderShadow = true;

    /** Host use: the renderer built for an entity type. */
    public void register(EntityType<?> type, EntityRenderer<?> renderer) {
        renderers.put(type, renderer);
    }

    /** Host use: the player renderer for one skin model. */
    public void registerPlayer(PlayerSkin.Model model, EntityRenderer<? extends AbstractClientPlayer> renderer) {
        playerRenderers.put(model, renderer);
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        if (entity instanceof AbstractClientPlayer player) {
            PlayerSkin.Model model = DefaultPlayerSkin.get(player.getUUID()).model();
            return (EntityRenderer<? super T>) playerRenderers.get(model);
        }
        return (EntityRenderer<? super T>) renderers.get(entity.getType());
    }

    public <E extends Entity> void render(E entity, double x, double y, double z, float yaw, float partialTick,
                                          PoseStack pose, MultiBufferSource buffer, int packedLight) {
        EntityRenderer<? super E> renderer = getRenderer(entity);
        if (renderer == null) return;
        pose.pushPose();
        pose.translate(x, y, z);
        renderer.render(entity, yaw, partialTick, pose, buffer, packedLight);
        pose.popPose();
    }

    public void setRenderShadow(boolean renderShadow) {
        this.renderShadow = renderShadow;
    }
}
