/*
 * Draws resident entities by handing each frame to one of two humanoid body renderers: the
 * slim-armed one when ResidentEntity.female is true for the entity's UUID, the wide one otherwise.
 * The outer renderer and both bodies get textures from the same static path builder. The resulting
 * locations are cached in a concurrent map keyed by path, so each distinct path builds its
 * ResourceLocation once.
 */
package com.garbenex.client;

import com.garbenex.Christmas;
import com.garbenex.GarbeNexMod;
import com.garbenex.entity.ResidentEntity;
import com.garbenex.world.town.TownSeason;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

public class ResidentRenderer extends EntityRenderer<ResidentEntity> {

    private final Body wide;
    private final Body slim;

    public ResidentRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        // Both bodies are built here, so switching shape per entity bakes no model at render time.
        this.wide = new Body(ctx, false);
        this.slim = new Body(ctx, true);
        this.shadowRadius = 0.5f;
    }

    /**
     * The shape depends only on the UUID, so a given resident always gets the same body.
     */
    @Override
    public void render(ResidentEntity e, float yaw, float partialTicks, PoseStack pose,
                       MultiBufferSource buffers, int light) {
        (ResidentEntity.female(e.getUUID()) ? this.slim : this.wide)
                .render(e, yaw, partialTicks, pose, buffers, light);
    }

    @Override
    public ResourceLocation getTextureLocation(ResidentEntity e) {
        return texture(e);
    }

    static ResourceLocation texture(ResidentEntity e) {
        // computeIfAbsent stores one location per path string, and the concurrent map allows
        // lookups from several threads.
        return TEX.computeIfAbsent(path(e),
                p -> GarbeNexMod.id("textures/entity/resident/" + p + ".png"));
    }

    /**
     * Folders are tried in this order: Halloween costume, Christmas suit, winter outfit, Christmas
     * outfit, then the season folder. Each path ends in the gender letter and an index. For
     * example, a non-special female with no costume or suit, outside winter and Christmas, gets
     * the season folder followed by "f" and outfitIndex().
     */
    static String path(ResidentEntity e) {
        UUID id = e.getUUID();
        String g = ResidentEntity.female(id) ? "f" : "m";
        // special residents never take a costume or suit
        int costume = e.isSpecial() ? -1
                : ResidentEntity.costume(id, e.isBaby());
        // A negative costume or suit value means none, so the next case is tried.
        if (costume >= 0) {
            return "halloween/" + g + costume;
        }
        int suit = e.isSpecial() ? -1 : ResidentEntity.xmasSuit(id);
        if (suit >= 0) {
            return "xmas/suit_" + g + suit;
        }
        if (e.isWinter()) {
            return "winter/" + g + e.outfitIndex();
        }
        if (Christmas.active()) {
            return "xmas/" + g + e.outfitIndex();
        }
        return TownSeason.folder(e.season()) + g + e.outfitIndex();
    }

    /** One body shape (wide or slim arms) with the clothes and extras layers. */
    static class Body extends HumanoidMobRenderer<ResidentEntity, PlayerModel<ResidentEntity>> {

        Body(EntityRendererProvider.Context ctx, boolean slim) {
            super(ctx, new ResidentModel(ctx.bakeLayer(
                    slim ? ModelLayers.PLAYER_SLIM : ModelLayers.PLAYER), slim), 0.5f);
            this.addLayer(new ResidentClothesLayer(this, ctx.bakeLayer(
                    slim ? ResidentClothesLayer.SLIM : ResidentClothesLayer.WIDE)));
            this.addLayer(new ResidentExtrasLayer(this, ctx.bakeLayer(ResidentExtrasLayer.LAYER),
                    ctx.getItemInHandRenderer()));
        }

        @Override
        public ResourceLocation getTextureLocation(ResidentEntity e) {
            return ResidentRenderer.texture(e);
        }

        /**
         * Scales the model to 0.9375 (15/16) of its size on every axis.
         */
        @Override
        protected void scale(ResidentEntity e, PoseStack pose, float partialTicks) {
            pose.scale(0.9375f, 0.9375f, 0.9375f);
        }
    }

    /** path -> texture, cached. */
    private static final Map<String, ResourceLocation> TEX = new ConcurrentHashMap<>();
}
