/*
 * Draws the ghost pup as a normal wolf with one extra render layer laid over it as a costume. The
 * constructor bakes the layer registered under COSTUME, so the definition from createCostume has
 * to be registered there first. That definition is the wolf mesh grown by 0.3, with two extra
 * cubes on the head. Each frame the Costume layer copies the wolf model's state, poses its own
 * model the same way and draws it with the costume texture.
 */
package com.garbenex.client;

import com.garbenex.GarbeNexMod;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.WolfModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.WolfRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Wolf;

/**
 * The ghost pup: a wolf renderer with an extra costume layer.
 *
 * <p>The costume is a slightly inflated wolf mesh with a small mask plate and
 * a tip added to the head, posed like the wolf each frame by copying the
 * parent model's properties.
 */
public class GhostPupRenderer extends WolfRenderer {

    public static final ModelLayerLocation COSTUME =
            new ModelLayerLocation(GarbeNexMod.id("ghost_pup"), "costume");
    private static final ResourceLocation TEX =
            GarbeNexMod.id("textures/entity/ghost_pup_costume.png");

    public GhostPupRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        addLayer(new Costume(this, new WolfModel<>(ctx.bakeLayer(COSTUME))));
    }

    public static LayerDefinition createCostume() {
        // The 0.3 deformation enlarges every wolf cube, so the costume sits just outside the
        // wolf's own faces rather than on top of them.
        MeshDefinition mesh = WolfModel.createMeshDefinition(new CubeDeformation(0.3f));
        // Both extra cubes hang off the wolf's real_head part.
        PartDefinition realHead =
                mesh.getRoot().getChild("head").getChild("real_head");
        // The mask plate is 5 by 5 but only 0.5 deep, set forward at z -5.6 on the head.
        realHead.addOrReplaceChild("pup_mask", CubeListBuilder.create()
                        .texOffs(44, 16).addBox(-1.4f, -2.6f, -5.6f, 5.0f, 5.0f, 0.5f),
                PartPose.ZERO);
        // The tip is offset up and back on the head and tilted 0.5 radians, about 29 degrees,
        // around x.
        realHead.addOrReplaceChild("pup_tip",
                        CubeListBuilder.create().texOffs(44, 24)
                                .addBox(-1.0f, -1.5f, -1.0f, 2.0f, 2.0f, 3.0f),
                        PartPose.offsetAndRotation(1f, -3.4f, 1.6f, 0.5f, 0f, 0f));
        // UVs are laid out over a 64 by 32 texture space, which the offsets 44,16 and 44,24 fall
        // inside.
        return LayerDefinition.create(mesh, 64, 32);
    }

    static class Costume extends RenderLayer<Wolf, WolfModel<Wolf>> {
        private final WolfModel<Wolf> model;

        Costume(RenderLayerParent<Wolf, WolfModel<Wolf>> parent, WolfModel<Wolf> model) {
            super(parent);
            this.model = model;
        }

        @Override
        public void render(PoseStack pose, MultiBufferSource buf, int light, Wolf wolf,
                           float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
                           float netHeadYaw, float headPitch) {
            // An invisible wolf shows no costume either.
            if (wolf.isInvisible()) return;
            // Shared model state is copied before posing, so the costume matches the wolf model it
            // covers.
            getParentModel().copyPropertiesTo(model);
            // Preparing and then animating the model reproduces the wolf's pose for this frame on
            // the costume parts.
            model.prepareMobModel(wolf, limbSwing, limbSwingAmount, partialTick);
            model.setupAnim(wolf, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
            // No-cull drawing keeps the thin mask plate visible from both sides.
            VertexConsumer vc = buf.getBuffer(RenderType.entityCutoutNoCull(TEX));
            model.renderToBuffer(pose, vc, light, LivingEntityRenderer.getOverlayCoords(wolf, 0f));
        }
    }
}
