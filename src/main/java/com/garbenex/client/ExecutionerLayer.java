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
import net.minecraft.util.Mth;

/**
 * “The Executioner” (skin variant 60): a sack hood with a flat face pane and a
 * glowing overlay on the HEAD, a tentacle of <b>3</b> tapering segments hanging
 * off the back of the hood, and a mantle, chain, belt, apron, keys and noose on
 * the BODY plus shoulder caps and cuffs on the arms. Rides the parent's part
 * transforms; the tentacle drifts idly and whips with the swing.
 */
public class ExecutionerLayer extends RenderLayer<GhostfaceEntity, GhostfaceModel> {

    /**
     * The baked model for this layer is registered under this location, and its geometry comes
     * from createLayer().
     */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(GarbeNexMod.id("ghostface_executioner"), "main");

    private static final ResourceLocation TEX =
            GarbeNexMod.id("textures/entity/ghostface/executioner_extras.png");
    private static final ResourceLocation GLOW =
            GarbeNexMod.id("textures/entity/ghostface/executioner_extras_glow.png");

    private final ModelPart head;
    private final ModelPart body;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart tip1;
    private final ModelPart tip2;
    private final ModelPart tip3;
    private final ModelPart apron;

    /**
     * Each child name must match a part built in createLayer(), or getChild throws. The tip parts
     * sit nested head → tip1 → tip2 → tip3, so each one is looked up on its parent.
     */
    public ExecutionerLayer(RenderLayerParent<GhostfaceEntity, GhostfaceModel> parent, ModelPart root) {
        super(parent);
        this.head = root.getChild("head");
        this.body = root.getChild("body");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.tip1 = head.getChild("tip1");
        this.tip2 = tip1.getChild("tip2");
        this.tip3 = tip2.getChild("tip3");
        this.apron = body.getChild("apron");
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create(), PartPose.ZERO);
        // Sack: oversized so it swallows the shared skull entirely.
        head.addOrReplaceChild("sack", CubeListBuilder.create().texOffs(0, 0)
                        .addBox(-4.5F, -8.5F, -4.5F, 9.0F, 9.0F, 9.0F, new CubeDeformation(0.3F)),
                PartPose.ZERO);
        // Eyes + mouth painted on a flat pane in front of the face.
        head.addOrReplaceChild("face", CubeListBuilder.create().texOffs(0, 49)
                        .addBox(-3.5F, -7.8F, -5.6F, 7.0F, 8.0F, 1.0F, new CubeDeformation(0.05F))
                        .texOffs(16, 49).addBox(-3.0F, 0.2F, -5.6F, 6.0F, 1.0F, 1.0F, new CubeDeformation(0.05F))
                        .texOffs(16, 52).addBox(-2.5F, 1.2F, -5.6F, 5.0F, 1.0F, 1.0F, new CubeDeformation(0.05F))
                        .texOffs(16, 55).addBox(-1.5F, 2.2F, -5.6F, 3.0F, 1.0F, 1.0F, new CubeDeformation(0.05F)),
                PartPose.ZERO);
        // The tentacle: 3 tapering joints chained from the top of the hood,
        // each one bent further back than its parent.
        PartDefinition tip1 = head.addOrReplaceChild("tip1",
                CubeListBuilder.create().texOffs(36, 0).addBox(-3.0F, -2.0F, 0.0F, 6.0F, 4.0F, 5.0F),
                PartPose.offsetAndRotation(0.0F, -8.2F, 1.2F, -0.25F, 0.0F, 0.0F));
        // tip2 starts 4.6 along tip1's 5-deep box. Its rest angles add to tip1's, so tip3 ends up
        // at -0.25 - 0.55 - 0.55 = -1.35 rad from the head.
        PartDefinition tip2 = tip1.addOrReplaceChild("tip2",
                CubeListBuilder.create().texOffs(36, 9).addBox(-2.0F, -1.5F, 0.0F, 4.0F, 3.0F, 4.0F),
                PartPose.offsetAndRotation(0.0F, 0.3F, 4.6F, -0.55F, 0.0F, 0.0F));
        tip2.addOrReplaceChild("tip3",
                CubeListBuilder.create().texOffs(52, 9).addBox(-1.0F, -1.0F, 0.0F, 2.0F, 2.0F, 3.0F),
                PartPose.offsetAndRotation(0.0F, 0.2F, 3.6F, -0.55F, 0.0F, 0.0F));
        // Rope band circling the neck at the bottom of the sack.
        head.addOrReplaceChild("rope",
                CubeListBuilder.create().texOffs(0, 18).addBox(-5.0F, -0.4F, -5.0F, 10.0F, 1.0F, 10.0F),
                PartPose.ZERO);

        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create(), PartPose.ZERO);
        // Short, wide mantle over the shoulders, drapes over the parent's body box.
        body.addOrReplaceChild("mantle",
                CubeListBuilder.create().texOffs(0, 29)
                        .addBox(-6.5F, -0.8F, -3.5F, 13.0F, 4.0F, 7.0F, new CubeDeformation(0.2F)),
                PartPose.ZERO);
        // Chain slung diagonally across the chest.
        body.addOrReplaceChild("chain",
                CubeListBuilder.create().texOffs(0, 47).addBox(-6.0F, -0.5F, -0.5F, 12.0F, 1.0F, 1.0F),
                PartPose.offsetAndRotation(0.0F, 5.0F, -3.7F, 0.0F, 0.0F, 0.62F));
        // Leather belt around the waist with a buckle in front.
        body.addOrReplaceChild("belt",
                CubeListBuilder.create().texOffs(0, 40)
                        .addBox(-4.5F, 9.0F, -2.5F, 9.0F, 2.0F, 5.0F, new CubeDeformation(0.1F))
                        .texOffs(28, 40).addBox(-1.0F, 9.0F, -3.4F, 2.0F, 2.0F, 1.0F),
                PartPose.ZERO);
        // Apron, noose and keys hang below the belt; as body children they
        // follow the body's rotation and bob.
        body.addOrReplaceChild("apron",
                CubeListBuilder.create().texOffs(40, 18).addBox(-3.5F, 0.0F, -0.5F, 7.0F, 10.0F, 1.0F),
                PartPose.offsetAndRotation(0.0F, 11.0F, -2.9F, -0.08F, 0.0F, 0.0F));
        body.addOrReplaceChild("noose",
                CubeListBuilder.create().texOffs(56, 18).addBox(-1.5F, 0.0F, -0.5F, 3.0F, 3.0F, 1.0F),
                PartPose.offsetAndRotation(5.3F, 10.4F, 0.4F, 0.0F, 1.5708F, 0.12F));
        body.addOrReplaceChild("keys",
                CubeListBuilder.create().texOffs(56, 23).addBox(-0.5F, 0.0F, -0.5F, 1.0F, 2.0F, 1.0F),
                PartPose.offsetAndRotation(-4.0F, 11.0F, -3.3F, 0.0F, 0.0F, -0.10F));

        // Shoulder caps and cuffs over the parent's arms.
        root.addOrReplaceChild("right_arm",
                CubeListBuilder.create().texOffs(30, 47).addBox(-3.5F, -2.8F, -2.5F, 5.0F, 3.0F, 5.0F, new CubeDeformation(0.3F))
                        .texOffs(34, 40).addBox(-3.0F, 9.5F, -2.0F, 4.0F, 2.0F, 4.0F, new CubeDeformation(0.35F)),
                PartPose.ZERO);
        // This mirrors the right arm. The boxes are shifted +2 on x (-1.5..3.5 against -3.5..1.5),
        // and mirror() flips their texture.
        root.addOrReplaceChild("left_arm",
                CubeListBuilder.create().texOffs(30, 47).mirror().addBox(-1.5F, -2.8F, -2.5F, 5.0F, 3.0F, 5.0F, new CubeDeformation(0.3F))
                        .texOffs(34, 40).mirror().addBox(-1.0F, 9.5F, -2.0F, 4.0F, 2.0F, 4.0F, new CubeDeformation(0.35F)),
                PartPose.ZERO);

        // The texture is 64x64, so every texOffs above must fit inside it, and so must the glow
        // texture, which uses the same UVs.
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight, GhostfaceEntity entity,
                       float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
                       float netHeadYaw, float headPitch) {
        // This draws nothing for other skin variants, for invisible entities, or while
        // GhostfaceModel.figurinePass is 2.
        if (entity.skinVariant() != 60 || entity.isInvisible() || GhostfaceModel.figurinePass == 2) return;

        // swing runs between -limbSwingAmount and +limbSwingAmount, and 0.6662 is the stride
        // frequency the apron uses too. idle drifts ±0.03 rad over about 90 ticks.
        float swing = Mth.sin(limbSwing * 0.6662F) * limbSwingAmount;
        float idle = Mth.sin(ageInTicks * 0.07F) * 0.03F;
        // xRot is overwritten every frame from the same rest angles that createLayer() sets, so a
        // rest-pose change must be made in both places. abs(swing) only ever lifts tip1. Head
        // pitch adds 30%, so a 30° pitch gives about +0.157 rad.
        tip1.xRot = -0.25F + idle + Math.abs(swing) * 0.20F + (headPitch * Mth.DEG_TO_RAD) * 0.3F;
        tip2.xRot = -0.55F + idle * 1.5F + swing * 0.18F;
        tip3.xRot = -0.55F + idle * 2.0F + swing * 0.30F;
        // Only tip1 gets a sideways sway; the zRot of tip2 and tip3 stays at its baked 0.
        tip1.zRot = swing * 0.08F;
        // The apron swings out with the stride.
        apron.xRot = -0.08F - Math.abs(Mth.cos(limbSwing * 0.6662F)) * limbSwingAmount * 0.45F;

        // Pass 1 — the cloth + tentacle (cutout, no cull for the thin cloth).
        // Every part is drawn in its parent part's transform so it follows
        // rotation, bob and jump.
        GhostfaceModel model = getParentModel();
        VertexConsumer cloth = buffer.getBuffer(RenderType.entityCutoutNoCull(TEX));
        poseStack.pushPose();
        // The layer's own head part has a zero pose, so it takes its whole transform from the
        // parent's head.
        model.head.translateAndRotate(poseStack);
        head.render(poseStack, cloth, packedLight, OverlayTexture.NO_OVERLAY);
        // Pass 2 — the glow texture, self-lit with a pulsing alpha.
        float pulse = 0.6F + 0.4F * Mth.sin(ageInTicks * 0.09F);
        // pulse runs from 0.2 to 1.0, so alpha runs from 51 to 255.
        int a = (int) (255.0F * pulse);
        // The same head parts are drawn again with the glow texture. Alpha goes in the top byte,
        // and RGB is white so the texture's colours pass through unchanged.
        head.render(poseStack, buffer.getBuffer(RenderType.eyes(GLOW)), 15728640,
                OverlayTexture.NO_OVERLAY, (a << 24) | 0xFFFFFF);
        // The pop comes only after both head passes, so the glow lines up exactly with the cloth.
        poseStack.popPose();

        // The body and arm garments follow their parent parts the same way.
        cloth = buffer.getBuffer(RenderType.entityCutoutNoCull(TEX));
        // Each garment gets its own push/pop, so one parent part's transform never leaks into the
        // next.
        poseStack.pushPose();
        model.body.translateAndRotate(poseStack);
        body.render(poseStack, cloth, packedLight, OverlayTexture.NO_OVERLAY);
        poseStack.popPose();
        poseStack.pushPose();
        model.rightArm.translateAndRotate(poseStack);
        rightArm.render(poseStack, cloth, packedLight, OverlayTexture.NO_OVERLAY);
        poseStack.popPose();
        poseStack.pushPose();
        model.leftArm.translateAndRotate(poseStack);
        leftArm.render(poseStack, cloth, packedLight, OverlayTexture.NO_OVERLAY);
        poseStack.popPose();
    }
}
