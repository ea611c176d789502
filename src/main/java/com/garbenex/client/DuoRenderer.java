/*
 * Draws one of two player-shaped companions. The slim flag picks both the slim or wide player
 * model and one of two texture name prefixes, each with three outfit variants. A robe costume
 * layer sits on top, and the right arm takes the item-holding pose whenever the main hand is not
 * empty.
 */
package com.garbenex.client;

import com.garbenex.GarbeNexMod;
import com.garbenex.entity.DuoEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

public class DuoRenderer extends HumanoidMobRenderer<DuoEntity, PlayerModel<DuoEntity>> {
    /**
     * Suffixes are indexed by outfit: 0 is plain, 1 is halloween and 2 is xmas.
     */
    private static final String[] OUTFIT = {"", "_halloween", "_xmas"};
    private final ResourceLocation[] tex = new ResourceLocation[3];

    public DuoRenderer(EntityRendererProvider.Context ctx, boolean slim) {
        super(ctx, new PlayerModel<>(ctx.bakeLayer(slim ? ModelLayers.PLAYER_SLIM : ModelLayers.PLAYER), slim), 0.5f);
        String name = slim ? "wren" : "otto";
        for (int i = 0; i < 3; i++)
            tex[i] = GarbeNexMod.id("textures/entity/duo/" + name + OUTFIT[i] + ".png");
        addLayer(new RobeCostumeLayer<>(this, ctx.getModelSet(), true));
    }

    @Override
    public void render(DuoEntity e, float yaw, float pt, PoseStack pose, MultiBufferSource buffers, int light) {
        var m = getModel();
        // The arm poses are set every frame before super.render, because one model instance is
        // shared by every entity this renderer draws.
        boolean armed = !e.getMainHandItem().isEmpty();
        m.rightArmPose = armed ? HumanoidModel.ArmPose.ITEM : HumanoidModel.ArmPose.EMPTY;
        m.leftArmPose = HumanoidModel.ArmPose.EMPTY;
        super.render(e, yaw, pt, pose, buffers, light);
    }

    @Override
    public ResourceLocation getTextureLocation(DuoEntity e) { return tex[Math.floorMod(e.outfit(), 3)]; }
}
