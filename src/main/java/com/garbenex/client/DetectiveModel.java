/*
 * Defines the Detective's humanoid mesh and poses it each frame. createBodyLayer builds the
 * standard humanoid parts plus hat, coat, cuffs and magnifying-glass children on a 128×64 texture.
 * The constructor fetches some of those children by name, so the two must keep the same names.
 * setupAnim first runs the stock humanoid animation, then overrides rotations for three mutually
 * exclusive poses, checked in priority order: aiming, then inspecting, then standing still.
 */
package com.garbenex.client;

import com.garbenex.GarbeNexMod;
import com.garbenex.entity.DetectiveEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;

/**
 * Humanoid detective: fedora, trench coat with lapels and coat tails, cuffs, a moustache, a
 * pipe and a magnifying glass in the right hand.
 *
 * <p>Poses: aiming (both arms follow the head), inspecting (right arm raised, head tilted
 * down), and standing with a hand at the hip.
 */
public class DetectiveModel extends HumanoidModel<DetectiveEntity> {
    /**
     * DetectiveRenderer bakes this model's root part from this location.
     */
    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(GarbeNexMod.id("detective"), "main");

    /**
     * Only the three tails kept here are animated; the side flaps tail_l and tail_r are never
     * fetched, so they stay rigid with the body.
     */
    private final ModelPart tailFrontLeft;
    private final ModelPart tailFrontRight;
    private final ModelPart tailBack;
    /**
     * Every part in this array always gets the same visibility, so their order does not matter.
     */
    private final ModelPart[] loupe;

    /**
     * The root must contain body children named tail_fl, tail_fr and tail_back, and right-arm
     * children named as below. If any name differs from createBodyLayer, getChild fails when the
     * model is built.
     */
    public DetectiveModel(ModelPart root) {
        super(root);
        this.tailFrontLeft = body.getChild("tail_fl");
        this.tailFrontRight = body.getChild("tail_fr");
        this.tailBack = body.getChild("tail_back");
        this.loupe = new ModelPart[]{
                rightArm.getChild("loupe_handle"),
                rightArm.getChild("loupe_top"),
                rightArm.getChild("loupe_bottom"),
                rightArm.getChild("loupe_left"),
                rightArm.getChild("loupe_right"),
                rightArm.getChild("lens")};
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        PartDefinition head = root.addOrReplaceChild("head",
                CubeListBuilder.create().texOffs(0, 0)
                        .addBox(-4, -8, -4, 8, 8, 8), PartPose.ZERO);
        // Fedora: crown box plus a slightly tilted brim.
        head.addOrReplaceChild("fedora",
                CubeListBuilder.create().texOffs(32, 0)
                        .addBox(-4.5f, -11.5f, -4.5f, 9, 4, 9), PartPose.ZERO);
        // The brim is a 14×14 slab just below the 9-wide crown. It is tilted by -0.06 rad about X,
        // which is about 3.4 degrees.
        head.addOrReplaceChild("brim",
                CubeListBuilder.create().texOffs(68, 0)
                        .addBox(-7.0f, -8.4f, -7.0f, 14, 1, 14), PartPose.offsetAndRotation(0, 0, 0, -0.06f, 0, 0));
        // Moustache on the face plane, and the pipe beside it.
        head.addOrReplaceChild("mustache",
                CubeListBuilder.create().texOffs(104, 48)
                        .addBox(-2.5f, -2.7f, -4.35f, 5, 1, 1), PartPose.ZERO);
        // The stem runs from z -6.4 to -3.4, so it sticks out past the face plane at z -4.
        head.addOrReplaceChild("pipe",
                CubeListBuilder.create().texOffs(116, 48)
                        .addBox(1.0f, -1.6f, -6.4f, 1, 1, 3), PartPose.ZERO);
        // The bowl sits at the front end of the stem, one pixel further out and raised above it.
        head.addOrReplaceChild("pipe_bowl",
                CubeListBuilder.create().texOffs(32, 52)
                        .addBox(0.5f, -3.2f, -7.4f, 2, 2, 2), PartPose.ZERO);

        // Trench coat: lapels on the front, collar, belt with a buckle, and coat tails
        // hanging off the base.
        PartDefinition body = root.addOrReplaceChild("body",
                CubeListBuilder.create().texOffs(0, 16)
                        .addBox(-4, 0, -2, 8, 12, 4), PartPose.ZERO);
        // The two lapels mirror each other in x and have opposite z rotations of ±0.12 rad.
        body.addOrReplaceChild("lapel_l",
                CubeListBuilder.create().texOffs(24, 16)
                        .addBox(0.4f, 0.3f, -2.45f, 2, 6, 1), PartPose.offsetAndRotation(0, 0, 0, 0, 0, -0.12f));
        body.addOrReplaceChild("lapel_r",
                CubeListBuilder.create().texOffs(30, 16)
                        .addBox(-2.4f, 0.3f, -2.45f, 2, 6, 1), PartPose.offsetAndRotation(0, 0, 0, 0, 0, 0.12f));
        body.addOrReplaceChild("collar",
                CubeListBuilder.create().texOffs(36, 16)
                        .addBox(-4.5f, -1.4f, -2.5f, 9, 2, 5), PartPose.ZERO);
        // Inflating the belt by 0.4 makes it sit outside the 8×4 coat box rather than flush with
        // it.
        body.addOrReplaceChild("belt",
                CubeListBuilder.create().texOffs(64, 16)
                        .addBox(-4, 7.6f, -2, 8, 1, 4, new CubeDeformation(0.4f)), PartPose.ZERO);
        body.addOrReplaceChild("buckle",
                CubeListBuilder.create().texOffs(88, 16)
                        .addBox(-1, 7.3f, -2.75f, 2, 1, 1, new CubeDeformation(0.15f)), PartPose.ZERO);
        // Shoulder straps.
        body.addOrReplaceChild("strap_r",
                CubeListBuilder.create().texOffs(32, 48)
                        .addBox(-6.5f, -0.4f, -1, 3, 1, 2), PartPose.ZERO);
        body.addOrReplaceChild("strap_l",
                CubeListBuilder.create().texOffs(42, 48)
                        .addBox(3.5f, -0.4f, -1, 3, 1, 2), PartPose.ZERO);
        // Front tails pivot at y 8.6, just in front of the coat's front face at z -2, and hang 10
        // pixels down. That carries them past the body's bottom at 12, to 18.6, so setupAnim's
        // xRot swings them about the waist.
        body.addOrReplaceChild("tail_fl",
                CubeListBuilder.create().texOffs(0, 32)
                        .addBox(0, 0, -0.5f, 4, 10, 1), PartPose.offset(0, 8.6f, -2.35f));
        body.addOrReplaceChild("tail_fr",
                CubeListBuilder.create().texOffs(10, 32)
                        .addBox(-4, 0, -0.5f, 4, 10, 1), PartPose.offset(0, 8.6f, -2.35f));
        // The back panel is one pixel longer than the front tails and pivots behind the rear face
        // at z 2.
        body.addOrReplaceChild("tail_back",
                CubeListBuilder.create().texOffs(20, 32)
                        .addBox(-4, 0, -0.5f, 8, 11, 1), PartPose.offset(0, 8.6f, 2.35f));
        // Side flaps at each hip.
        body.addOrReplaceChild("tail_l",
                CubeListBuilder.create().texOffs(38, 32)
                        .addBox(-0.5f, 0, -2, 1, 10, 4), PartPose.offset(4.35f, 8.6f, 0));
        // The side flaps hang from the hips at x ±4.35, just outside the 8-wide body.
        body.addOrReplaceChild("tail_r",
                CubeListBuilder.create().texOffs(48, 32)
                        .addBox(-0.5f, 0, -2, 1, 10, 4), PartPose.offset(-4.35f, 8.6f, 0));

        // Arms: 4 wide, with cuffs near the wrists.
        PartDefinition right = root.addOrReplaceChild("right_arm",
                CubeListBuilder.create().texOffs(58, 32)
                        .addBox(-3, -2, -2, 4, 12, 4), PartPose.offset(-5, 2, 0));
        // The cuff is one pixel high at y 7.5, inflated by 0.35 so it wraps the 4×4 arm.
        right.addOrReplaceChild("cuff_r",
                CubeListBuilder.create().texOffs(0, 48)
                        .addBox(-3, 7.5f, -2, 4, 1, 4, new CubeDeformation(0.35f)), PartPose.ZERO);
        // Magnifying glass held in the right hand: handle, a four-sided rim and the lens.
        right.addOrReplaceChild("loupe_handle",
                CubeListBuilder.create().texOffs(52, 48)
                        .addBox(-1.5f, 9.5f, -0.5f, 1, 4, 1), PartPose.ZERO);
        // The rim pieces all lie at y 13.5, below the handle that ends there. Top and bottom span
        // x -3.5 to 1.5 at z -2.5 and z 1.5, and left and right fill z -1.5 to 1.5 between them,
        // forming a square frame.
        right.addOrReplaceChild("loupe_top",
                CubeListBuilder.create().texOffs(64, 48)
                        .addBox(-3.5f, 13.5f, -2.5f, 5, 1, 1), PartPose.ZERO);
        right.addOrReplaceChild("loupe_bottom",
                CubeListBuilder.create().texOffs(76, 48)
                        .addBox(-3.5f, 13.5f, 1.5f, 5, 1, 1), PartPose.ZERO);
        right.addOrReplaceChild("loupe_left",
                CubeListBuilder.create().texOffs(88, 48)
                        .addBox(-3.5f, 13.5f, -1.5f, 1, 1, 3, new CubeDeformation(0.05f)), PartPose.ZERO);
        right.addOrReplaceChild("loupe_right",
                CubeListBuilder.create().texOffs(96, 48)
                        .addBox(0.5f, 13.5f, -1.5f, 1, 1, 3, new CubeDeformation(0.05f)), PartPose.ZERO);
        // The lens fills the frame's 3×3 opening. The -0.15 deformation shrinks it so it stays
        // inside the rim pieces.
        right.addOrReplaceChild("lens",
                CubeListBuilder.create().texOffs(104, 52)
                        .addBox(-2.5f, 13.6f, -1.5f, 3, 1, 3, new CubeDeformation(-0.15f)), PartPose.ZERO);

        // The left arm's box runs from x -1 to 3, mirroring the right arm's -3 to 1 about their
        // shoulder pivots at x ±5.
        PartDefinition left = root.addOrReplaceChild("left_arm",
                CubeListBuilder.create().texOffs(74, 32)
                        .addBox(-1, -2, -2, 4, 12, 4), PartPose.offset(5, 2, 0));
        left.addOrReplaceChild("cuff_l",
                CubeListBuilder.create().texOffs(16, 48)
                        .addBox(-1, 7.5f, -2, 4, 1, 4, new CubeDeformation(0.35f)), PartPose.ZERO);

        // The legs pivot at hip height y 12, offset 1.9 either side of centre.
        root.addOrReplaceChild("right_leg",
                CubeListBuilder.create().texOffs(90, 32)
                        .addBox(-2, 0, -2, 4, 12, 4), PartPose.offset(-1.9f, 12, 0));
        root.addOrReplaceChild("left_leg",
                CubeListBuilder.create().texOffs(106, 32)
                        .addBox(-2, 0, -2, 4, 12, 4), PartPose.offset(1.9f, 12, 0));

        // HumanoidModel expects a "hat" part; it is left empty.
        root.addOrReplaceChild("hat", CubeListBuilder.create(), PartPose.ZERO);
        // The texture size must match the texOffs used above, the largest being u 116 and v 52.
        return LayerDefinition.create(mesh, 128, 64);
    }

    @Override
    public void setupAnim(DetectiveEntity entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // super must run first: it sets the leg, arm and head rotations that the code below reads
        // and then overrides.
        super.setupAnim(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        // This is reset on every frame, because nothing else here keeps the empty vanilla hat part
        // hidden.
        hat.visible = false; // the model carries its own hat

        // The magnifying glass is put away while aiming.
        for (ModelPart p : loupe) p.visible = !entity.isAiming();

        // The tails swing with the legs, the back panel a little less.
        tailFrontLeft.xRot = Math.min(0.0f, leftLeg.xRot) * 0.7f;
        // Negative leg xRot is a forward swing, so each front tail only follows its leg forward,
        // at 70%. For example, leg -0.5 gives tail -0.35, and leg +0.5 gives 0.
        tailFrontRight.xRot = Math.min(0.0f, rightLeg.xRot) * 0.7f;
        // The back panel follows whichever leg swings further back, at 55%, plus a 0.04 rest tilt.
        // With legs at ±0.5 that gives 0.5 × 0.55 + 0.04 = 0.315, and standing still gives 0.04.
        tailBack.xRot = Math.max(0.0f, Math.max(leftLeg.xRot, rightLeg.xRot)) * 0.55f + 0.04f;

        // Aiming wins over inspecting. The loupe loop above hides the glass for the same flag, so
        // an aiming Detective never shows it.
        if (entity.isAiming()) {
            // Both arms raised and following the head's rotation, so the pistol points where
            // the head looks.
            rightArm.xRot = -Mth.HALF_PI + head.xRot;
            // With a level head, head.xRot is 0, so both arms point straight forward at -π/2. The
            // +0.55 yaw on the left arm swings it across towards the right hand.
            rightArm.yRot = head.yRot - 0.1f;
            rightArm.zRot = 0.0f;
            leftArm.xRot = -Mth.HALF_PI + head.xRot + 0.05f;
            leftArm.yRot = head.yRot + 0.55f;
            leftArm.zRot = 0.0f;
        } else if (entity.isInspecting()) {
            // Right arm raised with the magnifying glass, head tilted down.
            rightArm.xRot = -1.25f + Mth.sin(ageInTicks * 0.08f) * 0.05f;
            // The right arm bobs around -1.25 rad with an amplitude of 0.05, driven by ageInTicks.
            rightArm.yRot = -0.35f;
            rightArm.zRot = 0.05f;
            // The head is forced down to at least 0.35 rad, but a steeper pitch from super is
            // kept.
            head.xRot = Math.max(head.xRot, 0.35f);
        } else if (limbSwingAmount < 0.1f) {
            // Standing still: left hand at the hip.
            leftArm.xRot = 0.35f;
            // This runs only when limbSwingAmount is below 0.1, so any walking keeps super's arm
            // swing.
            leftArm.zRot = -0.2f;
        }
    }
}
