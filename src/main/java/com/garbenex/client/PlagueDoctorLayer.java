/*
 * Draws extra head pieces over one Ghostface skin variant. createLayer builds a mesh whose empty
 * root-level head holds the beak, crown and brim. The constructor keeps that baked head. render
 * returns early for other variants, for invisible entities and when GhostfaceModel.figurinePass is
 * 2. Otherwise it applies the parent model's head transform inside a push/pop pair and draws the
 * pieces from one texture.
 */
package com.garbenex.client;

import com.garbenex.GarbeNexMod;
import com.garbenex.entity.GhostfaceEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * The plague doctor (skin variant 62): a beaked mask and a wide-brimmed hat on the HEAD, riding the
 * parent's head transform like ExecutionerLayer's hood.
 */
public class PlagueDoctorLayer extends RenderLayer<GhostfaceEntity, GhostfaceModel> {
    /**
     * Used to register createLayer and to bake the root given to the constructor.
     */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(GarbeNexMod.id("ghostface_plague_doctor"), "main");

    /**
     * A single texture holds all three pieces.
     */
    private static final ResourceLocation TEX = GarbeNexMod.id("textures/entity/ghostface/plague_doctor_extras.png");

    /**
     * The baked, empty head part that holds the three pieces.
     */
    private final ModelPart head;

    public PlagueDoctorLayer(RenderLayerParent<GhostfaceEntity, GhostfaceModel> parent, ModelPart root) {
        super(parent);
        // The child name must match the "head" part defined in createLayer.
        this.head = root.getChild("head");
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The holder has no cubes and a zero pose, so after the parent's head transform its
        // children are placed in the parent head's own space.
        PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create(), PartPose.ZERO);
        // The beak juts from the face, tipped slightly down.
        head.addOrReplaceChild("beak", CubeListBuilder.create().texOffs(0, 0)
                        .addBox(-1.5F, -4.0F, -10.0F, 3.0F, 3.0F, 6.0F),
                PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.25F, 0.0F, 0.0F));
        // The crown spans y -12 to -8, just above the y -8 top used by the standard head. It is
        // inflated by 0.1.
        head.addOrReplaceChild("crown", CubeListBuilder.create().texOffs(0, 16)
                        .addBox(-4.5F, -12.0F, -4.5F, 9.0F, 4.0F, 9.0F, new CubeDeformation(0.1F)),
                PartPose.ZERO);
        // The brim is 14 wide and runs from y -8.5 to -7.5 around the head top, reaching 3 units
        // past a standard 8-wide head on each side.
        head.addOrReplaceChild("brim", CubeListBuilder.create().texOffs(0, 32)
                        .addBox(-7.0F, -8.5F, -7.0F, 14.0F, 1.0F, 14.0F),
                PartPose.ZERO);
        // The texture is 64×64, and texOffs rows 0, 16 and 32 keep each piece in its own band.
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight, GhostfaceEntity entity,
                       float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
                       float netHeadYaw, float headPitch) {
        // The pieces would otherwise float over other skins or over an invisible entity.
        if (entity.skinVariant() != GhostfaceEntity.PLAGUE_DOCTOR || entity.isInvisible()
                || GhostfaceModel.figurinePass == 2) return;
        GhostfaceModel model = getParentModel();
        // Cutout keeps transparent texels see-through, and with no culling both faces of each cube
        // are drawn.
        VertexConsumer cloth = buffer.getBuffer(RenderType.entityCutoutNoCull(TEX));
        // The push/pop pair keeps the head transform from leaking into later layers.
        poseStack.pushPose();
        model.head.translateAndRotate(poseStack);
        // NO_OVERLAY leaves these pieces without the hurt/white overlay tint.
        head.render(poseStack, cloth, packedLight, OverlayTexture.NO_OVERLAY);
        poseStack.popPose();
    }
}
