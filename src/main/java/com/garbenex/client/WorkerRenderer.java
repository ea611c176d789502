/*
 * Draws WorkerEntity with the wide player model and a 0.5 shadow. Before each render it sets the
 * right-arm pose from the main-hand item, and it picks one of three textures from the entity's
 * skin value.
 */
package com.garbenex.client;

import com.garbenex.GarbeNexMod;
import com.garbenex.entity.WorkerEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

public class WorkerRenderer extends HumanoidMobRenderer<WorkerEntity, PlayerModel<WorkerEntity>> {

    /**
     * Built once in the constructor, as worker_0.png through worker_2.png.
     */
    private final ResourceLocation[] tex = new ResourceLocation[3];

    public WorkerRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new PlayerModel<>(ctx.bakeLayer(ModelLayers.PLAYER), false), 0.5f);
        for (int i = 0; i < tex.length; i++) {
            tex[i] = GarbeNexMod.id("textures/entity/worker_" + i + ".png");
        }
    }

    @Override
    public void render(WorkerEntity worker, float yaw, float partial, PoseStack pose,
                       MultiBufferSource src, int light) {
        // The model is shared by every worker this renderer draws, so the pose is set on each
        // render call; otherwise one worker's pose would carry over to the next.
        this.getModel().rightArmPose = worker.getMainHandItem().isEmpty()
                ? HumanoidModel.ArmPose.EMPTY : HumanoidModel.ArmPose.ITEM;
        super.render(worker, yaw, partial, pose, src, light);
    }

    @Override
    public ResourceLocation getTextureLocation(WorkerEntity worker) {
        // floorMod keeps the index within 0..2 even for negative values: skin -1 gives 2 and skin
        // 5 gives 2.
        return tex[Math.floorMod(worker.skin(), tex.length)];
    }
}
