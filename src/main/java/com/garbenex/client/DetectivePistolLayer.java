/*
 * Draws a small pistol model attached to the Detective's right arm, and only while the entity is
 * aiming and not invisible. The pistol is a separately baked mesh with a single "gun" group whose
 * children hold all the boxes. install wires the layer into the renderer and removes the
 * item-in-hand layers. It must be called after the renderer's own layers list exists.
 */
package com.garbenex.client;

import com.garbenex.GarbeNexMod;
import com.garbenex.entity.DetectiveEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * The Detective's pistol: a cutout box model attached to the right arm, shown only while the
 * Detective is aiming and visible.
 */
public class DetectivePistolLayer extends RenderLayer<DetectiveEntity, DetectiveModel> {
    /**
     * DetectiveRenderer bakes the ModelPart it passes to install from this location.
     */
    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(GarbeNexMod.id("detective_pistol"), "main");
    /**
     * This texture is expected to be 64×32, matching createLayer.
     */
    private static final ResourceLocation TEX = GarbeNexMod.id("textures/entity/detective_pistol.png");

    /**
     * Rendering this group draws every child box, using the pose set up in render.
     */
    private final ModelPart gun;

    /**
     * root must have a child named "gun", as built by createLayer.
     */
    public DetectivePistolLayer(RenderLayerParent<DetectiveEntity, DetectiveModel> parent, ModelPart root) {
        super(parent);
        this.gun = root.getChild("gun");
    }

    /**
     * The root group itself has no cubes and a zero pose; each child carries its own box. The
     * gun's length runs along +y, the same axis as the arm, so it points wherever the arm points.
     */
    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition gun = mesh.getRoot().addOrReplaceChild("gun",
                CubeListBuilder.create(), PartPose.ZERO);
        // Slide and barrel along the arm's length.
        gun.addOrReplaceChild("slide",
                CubeListBuilder.create().texOffs(0, 0).addBox(-1.5f, -1, -6, 3, 14, 4), PartPose.ZERO);
        // The barrel starts at y 13, where the 14-long slide ends, so it extends the muzzle.
        gun.addOrReplaceChild("barrel",
                CubeListBuilder.create().texOffs(16, 0).addBox(-1, 13, -5.5f, 2, 2, 2), PartPose.ZERO);
        // Frame, tilted grip and magazine base.
        gun.addOrReplaceChild("frame",
                CubeListBuilder.create().texOffs(24, 0).addBox(-1.5f, -1, -2, 3, 8, 1), PartPose.ZERO);
        // The grip is rotated 0.22 rad about X.
        gun.addOrReplaceChild("grip",
                CubeListBuilder.create().texOffs(0, 20).addBox(-1.5f, -2, -1, 3, 4, 7),
                PartPose.offsetAndRotation(0, 0, 0, 0.22f, 0, 0));
        // The magazine base shares the grip's rotation and offset, so it stays on the grip's end.
        gun.addOrReplaceChild("mag_base",
                CubeListBuilder.create().texOffs(24, 20).addBox(-2, -2.6f, 5.6f, 4, 4, 1),
                PartPose.offsetAndRotation(0, 0, 0, 0.22f, 0, 0));
        // Trigger guard and trigger.
        gun.addOrReplaceChild("guard_front",
                CubeListBuilder.create().texOffs(24, 10).addBox(-0.5f, 5, -1, 1, 1, 3), PartPose.ZERO);
        gun.addOrReplaceChild("guard_bottom",
                CubeListBuilder.create().texOffs(32, 10).addBox(-0.5f, 2, 1.5f, 1, 4, 1), PartPose.ZERO);
        gun.addOrReplaceChild("trigger",
                CubeListBuilder.create().texOffs(36, 10).addBox(-0.5f, 3.5f, -1, 1, 1, 2), PartPose.ZERO);
        gun.addOrReplaceChild("hammer",
                CubeListBuilder.create().texOffs(40, 0).addBox(-0.5f, -2.5f, -5.5f, 1, 2, 2), PartPose.ZERO);
        gun.addOrReplaceChild("rear_sight",
                CubeListBuilder.create().texOffs(48, 0).addBox(-1, 0, -7, 2, 1, 1), PartPose.ZERO);
        gun.addOrReplaceChild("front_sight",
                CubeListBuilder.create().texOffs(48, 4).addBox(-0.5f, 11.5f, -7, 1, 1, 1), PartPose.ZERO);
        return LayerDefinition.create(mesh, 64, 32);
    }

    @Override
    public void render(PoseStack pose, MultiBufferSource buf, int light, DetectiveEntity entity,
                       float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
                       float netHeadYaw, float headPitch) {
        // Returning before pushPose keeps the pose stack balanced when nothing is drawn.
        if (!entity.isAiming() || entity.isInvisible()) return;
        pose.pushPose();
        // Follow the right arm, then move down to the hand and scale the pistol to half size.
        getParentModel().rightArm.translateAndRotate(pose);
        // Units are blocks, and one pixel is 0.0625. That gives 10 pixels down to the end of the
        // 12-long arm box, which starts at y -2, and one pixel left onto the arm's centre at x -1.
        pose.translate(-0.0625, 0.625, 0.0);
        // Half scale also halves every offset inside the gun mesh.
        pose.scale(0.5f, 0.5f, 0.5f);
        gun.render(pose, buf.getBuffer(RenderType.entityCutoutNoCull(TEX)),
                light, OverlayTexture.NO_OVERLAY);
        // This undoes the arm, translate and scale transforms so later layers are unaffected.
        pose.popPose();
    }

    /**
     * Add this layer to the renderer and remove every item-in-hand layer, so held items are
     * not drawn in the Detective's hands.
     */
    public static void install(LivingEntityRenderer<DetectiveEntity, DetectiveModel> renderer,
                               List<RenderLayer<DetectiveEntity, DetectiveModel>> layers, ModelPart root) {
        // This only removes layers already in the list, so install must run after the parent
        // renderer has added them.
        layers.removeIf(l -> l instanceof ItemInHandLayer);
        layers.add(new DetectivePistolLayer(renderer, root));
    }
}
