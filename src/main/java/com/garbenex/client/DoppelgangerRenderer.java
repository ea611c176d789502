/*
 * Resolves a skin each frame from the client's player list, using the entity's owner UUID, with a
 * default-skin fallback. render swaps in the matching slim or wide player model before delegating
 * to the humanoid renderer, and an eyes layer with its own texture draws on top.
 */
package com.garbenex.client;

import com.garbenex.GarbeNexMod;
import com.garbenex.entity.DoppelgangerEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceLocation;

/**
 * Renders the owner as a player — resolves the owner's UUID to that player's skin when they are
 * in the player list (otherwise a default skin) and switches wide / slim arms to match.
 */
public class DoppelgangerRenderer extends HumanoidMobRenderer<DoppelgangerEntity, PlayerModel<DoppelgangerEntity>> {
    private final PlayerModel<DoppelgangerEntity> wide;
    private final PlayerModel<DoppelgangerEntity> slim;

    private static final RenderType EYES = RenderType.eyes(GarbeNexMod.id("textures/entity/doppel_eyes.png"));

    public DoppelgangerRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new PlayerModel<>(ctx.bakeLayer(ModelLayers.PLAYER), false), 0.5f);
        // The super constructor stored the wide model in this.model, and keeping this reference
        // lets render switch back after drawing a slim-skinned entity.
        this.wide = this.model;
        this.slim = new PlayerModel<>(ctx.bakeLayer(ModelLayers.PLAYER_SLIM), true);
        // The eyes layer draws through the renderer's current model, so it follows the wide/slim
        // swap made in render.
        addLayer(new EyesLayer<>(this) {
            @Override public RenderType renderType() { return EYES; }
        });
    }

    private PlayerSkin skin(DoppelgangerEntity e) {
        UUID id = e.getOwnerId();
        Minecraft mc = Minecraft.getInstance();
        // The connection is null when there is no server session, and getPlayerInfo returns null
        // for a UUID missing from the player list; both cases fall through to the default skin.
        if (id != null && mc.getConnection() != null) {
            PlayerInfo info = mc.getConnection().getPlayerInfo(id);
            if (info != null) return info.getSkin();
        }
        // With no owner, the entity's own UUID picks the default skin, so an ownerless entity
        // keeps the same skin from frame to frame.
        return DefaultPlayerSkin.get(id != null ? id : e.getUUID());
    }

    @Override
    public void render(DoppelgangerEntity e, float yaw, float pt, PoseStack pose,
                       MultiBufferSource buffers, int light) {
        // This must happen before super.render, which poses and draws this.model.
        this.model = skin(e).model() == PlayerSkin.Model.SLIM ? slim : wide;
        super.render(e, yaw, pt, pose, buffers, light);
    }

    @Override
    public ResourceLocation getTextureLocation(DoppelgangerEntity e) { return skin(e).texture(); }
}
