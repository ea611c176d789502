package com.garbenex.client;

import com.garbenex.GarbeNexMod;
import com.garbenex.entity.boss.ScreenwriterEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;

/**
 * Ghostface mesh with skirt tiers, a cape and a small typewriter strapped to the chest.
 * Built on top of GhostfaceModel's mesh. Special motion (typing, overhead swing, evil pose)
 * comes from the anim id synced off the boss, blended over the base idle/attack pose.
 */
public class ScreenwriterModel extends HumanoidModel<ScreenwriterEntity> {
    /**
     * Must match the layer registered for this model; createBodyLayer builds its mesh.
     */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(GarbeNexMod.id("screenwriter"), "main");

    private final ModelPart skirtFront;
    private final ModelPart skirtBack;
    private final ModelPart cape;
    private final ModelPart typewriter;
    private final ModelPart paper;

    public ScreenwriterModel(ModelPart root) {
        super(root);
        // getChild throws when a name is absent, so every child looked up here must exist in the
        // mesh from createBodyLayer.
        this.skirtFront = body.getChild("skirt_front");
        this.skirtBack = body.getChild("skirt_back");
        this.cape = body.getChild("cape");
        this.typewriter = body.getChild("typewriter");
        // The page is a child of the typewriter, so it inherits the typewriter's tilt and offset.
        this.paper = typewriter.getChild("paper");
        // The sheath from the base mesh is not shown on this model.
        body.getChild("sheath").visible = false;
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = GhostfaceModel.createMesh();
        PartDefinition body = mesh.getRoot().getChild("body");

        // Typewriter on the chest with the page on its carriage — both inside the body group
        // so they follow every body tilt.
        PartDefinition tw = body.addOrReplaceChild("typewriter",
                CubeListBuilder.create().texOffs(58, 52).addBox(-3f, 0f, 0f, 6f, 4f, 3f),
                PartPose.offsetAndRotation(0f, 2f, 2.6f, 0.12f, 0f, 0f));
        tw.addOrReplaceChild("paper",
                CubeListBuilder.create().texOffs(58, 59).addBox(-2f, -2f, 0f, 4f, 2f, 1f),
                PartPose.offset(0f, 0.2f, 0.8f));
        // Both texOffs regions must fit this 128x64 sheet. The 6x4x3 typewriter box covers u
        // 58..76 and v 52..59. The 4x2x1 page covers u 58..68 and v 59..62.
        return LayerDefinition.create(mesh, 128, 64);
    }

    /**
     * Smoothstep, clamped to 0..1, with zero slope at both ends. For example, 0.25 gives 0.15625
     * and 0.5 gives 0.5.
     */
    private static float smooth(float t) { t = Mth.clamp(t, 0f, 1f); return t * t * (3f - 2f * t); }

    @Override
    public void setupAnim(ScreenwriterEntity e, float limbSwing, float amount, float age,
                           float netHeadYaw, float headPitch) {
        super.setupAnim(e, limbSwing, amount, age, netHeadYaw, headPitch);
        // The absolute value makes both halves of a stride give the same positive swing, ranging
        // from 0 to amount.
        float swing = Math.abs(Mth.cos(limbSwing * 0.6662f)) * amount;

        // Long swaying skirt in two tiers + a draping cape.
        skirtFront.xRot = -swing * 0.7f - 0.04f;
        // The back tier swings against the front one and lifts further as movement speed rises.
        skirtBack.xRot = swing * 0.7f + 0.06f + amount * 0.35f;
        cape.xRot = 0.1f + amount * 1.0f + Mth.sin(age * 0.09f) * 0.05f;

        // Typewriter tilts with the stride; the page flutters slightly.
        typewriter.xRot = 0.12f + swing * 0.1f;
        paper.xRot = Mth.sin(age * 0.2f) * 0.04f;
        // Case 1 moves the page. Without this reset every frame, the page would stay pulled out
        // after that anim ends.
        paper.y = 0.2f; // reset the page; the anim layer below may pull it out
        // Idle when not attacking: hands hover over the keys.
        if (attackTime <= 0f) {
            float tap = Mth.sin(age * 0.9f) * 0.06f;
            rightArm.xRot = -0.55f + tap;
            leftArm.xRot = -0.55f - tap;
            rightArm.yRot = -0.15f;
            leftArm.yRot = 0.15f;
        }
        // Last chapter: a slow head sway.
        if (e.lastChapter()) {
            head.zRot = Mth.sin(age * 0.35f) * 0.06f;
        }

        // Per-anim overrides, blended in and out so switching anims never snaps.
        float p = e.animProgress(age - (int) age);
        switch (e.getAnim()) {
            case 1 -> {
                // The weight ramps in over the first quarter and out over the last quarter, and is
                // full between them. For example, p = 0.1 gives smooth(0.4) = 0.352.
                float w = smooth(Math.min(p * 4f, (1f - p) * 4f));
                float key = Mth.sin(age * 2.6f) * 0.18f; // frantic hammering on the keys
                rightArm.xRot = Mth.lerp(w, rightArm.xRot, -1.0f + key);
                leftArm.xRot = Mth.lerp(w, leftArm.xRot, -1.0f - key);
                head.xRot = Mth.lerp(w, head.xRot, 0.35f);
                // the page feeds out over the course of the anim
                paper.y = 0.2f - smooth(p) * 1.2f;
            }
            case 2 -> {
                // Overhead swing: the arm goes up over the head, then comes down and out.
                float up = smooth(p * 3f);
                // Starts at p = 0.35, just after up is full at p ≈ 0.33. Over the last quarter the
                // weight eases the arm and body back to the base pose by p = 1.
                float out = smooth((p - 0.35f) * 3f);
                float w = smooth((1f - p) * 4f);
                rightArm.xRot = Mth.lerp(w, rightArm.xRot, Mth.lerp(up, -0.5f, -2.6f) + out * 1.8f);
                rightArm.zRot = Mth.lerp(w, rightArm.zRot, -0.3f * out);
                body.yRot = Mth.lerp(w, body.yRot, -0.3f * up + 0.5f * out);
            }
            case 3 -> {
                // Evil pose: both arms raised high and spread, head tipped back.
                float w = smooth(Math.min(p * 4f, (1f - p) * 3f));
                rightArm.xRot = Mth.lerp(w, rightArm.xRot, -2.9f);
                leftArm.xRot = Mth.lerp(w, leftArm.xRot, -2.9f);
                // zRot lerps from 0, not from its current value, so any earlier roll is dropped
                // while w is 1.
                rightArm.zRot = Mth.lerp(w, 0f, 0.35f);
                leftArm.zRot = Mth.lerp(w, 0f, -0.35f);
                head.xRot = Mth.lerp(w, head.xRot, -0.5f);
            }
            default -> { }
        }
    }
}
