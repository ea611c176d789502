/*
 * Defines a humanoid model for the police officer entity. The layer adds cap pieces, torso gear
 * and a taser as children of the standard humanoid parts, so they follow their parent's animation.
 * setupAnim runs the standard humanoid pose first and then hides the hat part. It swings the baton
 * with the stride and sways the antenna. Unless an attack swing is underway, it poses the arms one
 * way when the officer is aggressive and another way when not.
 */
package com.garbenex.client;

import com.garbenex.GarbeNexMod;
import com.garbenex.entity.PoliceOfficerEntity;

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
 * Humanoid police officer with cap, vest, radio, belt gear and a taser in the right hand.
 */
public class PoliceModel extends HumanoidModel<PoliceOfficerEntity> {

    /**
     * Layer key that the renderer bakes this mesh from.
     */
    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(GarbeNexMod.id("police_officer"), "main");

    /**
     * Kept so setupAnim can swing it each frame.
     */
    private final ModelPart baton;
    /**
     * Kept so setupAnim can sway it each frame.
     */
    private final ModelPart antenna;

    /**
     * super(root) looks up the standard humanoid parts by name, so createBodyLayer must define all
     * of them. Baton and antenna are fetched from body because they are added as its children.
     */
    public PoliceModel(ModelPart root) {
        super(root);
        this.baton = body.getChild("baton");
        this.antenna = body.getChild("antenna");
    }

    /**
     * Child parts inherit their parent's pose: cap pieces follow the head, gear follows the torso,
     * and the taser follows the right arm.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition r = mesh.getRoot();

        // Head with police cap
        PartDefinition head = r.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4, -8, -4, 8, 8, 8), PartPose.ZERO);
        // dome (covers hair + ears)
        head.addOrReplaceChild("cap", CubeListBuilder.create()
                .texOffs(32, 0).addBox(-4.5f, -10.2f, -4.5f, 9, 3, 9), PartPose.ZERO);
        // flat top, slightly wider and tilted forward
        head.addOrReplaceChild("cap_top", CubeListBuilder.create()
                .texOffs(68, 0).addBox(-5, -11, -5, 10, 1, 10),
                PartPose.offsetAndRotation(0, 0, -0.4f, -0.06f, 0, 0));
        // Visor sticks out in front of the face (negative Z) and tilts 0.12 rad.
        head.addOrReplaceChild("visor", CubeListBuilder.create()
                .texOffs(0, 50).addBox(-4, -7.6f, -6.4f, 8, 1, 2),
                PartPose.offsetAndRotation(0, 0, 0, 0.12f, 0, 0));
        // Cap badge sits just in front of the cap dome.
        head.addOrReplaceChild("cap_badge", CubeListBuilder.create()
                .texOffs(108, 0).addBox(-1, -10.6f, -4.9f, 2, 2, 1), PartPose.ZERO);

        // Torso + gear
        PartDefinition body = r.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 16).addBox(-4, 0, -2, 8, 12, 4), PartPose.ZERO);
        // A deformation of 0.4 inflates the vest box so it sits outside the torso surface.
        body.addOrReplaceChild("vest", CubeListBuilder.create()
                .texOffs(24, 16).addBox(-4, 0.5f, -2, 8, 8, 4, new CubeDeformation(0.4f)),
                PartPose.ZERO);
        // Negative deformation shrinks the badge slightly, and z -2.75 places it in front of the
        // inflated vest.
        body.addOrReplaceChild("badge", CubeListBuilder.create()
                .texOffs(48, 16).addBox(-3.4f, 1.8f, -2.75f, 2, 2, 1, new CubeDeformation(-0.15f)),
                PartPose.ZERO);
        // Walkie-talkie; the antenna sways in setupAnim
        body.addOrReplaceChild("radio", CubeListBuilder.create()
                .texOffs(54, 16).addBox(1.4f, 0.8f, -3.35f, 2, 3, 1), PartPose.ZERO);
        // The pose is ZERO, so the antenna's pivot is the body origin and zRot swings it about
        // that point.
        body.addOrReplaceChild("antenna", CubeListBuilder.create()
                .texOffs(60, 16).addBox(2.6f, -1.6f, -3.1f, 1, 3, 1, new CubeDeformation(-0.3f)),
                PartPose.ZERO);
        // belt
        body.addOrReplaceChild("belt", CubeListBuilder.create()
                .texOffs(64, 16).addBox(-4, 9, -2, 8, 1, 4, new CubeDeformation(0.45f)), PartPose.ZERO);
        // holster on the left hip
        body.addOrReplaceChild("holster", CubeListBuilder.create()
                .texOffs(88, 16).addBox(4.1f, 8.6f, -1.5f, 1, 3, 3), PartPose.ZERO);
        // baton hangs from the body and swings in setupAnim
        body.addOrReplaceChild("baton", CubeListBuilder.create()
                .texOffs(96, 16).addBox(-0.5f, 0, -0.5f, 1, 7, 1),
                PartPose.offsetAndRotation(-4.7f, 9.2f, 0.6f, 0.15f, 0, 0.12f));
        // z 2.2 lies past the torso's back face at z 2, so the pouch hangs on the back.
        body.addOrReplaceChild("pouch", CubeListBuilder.create()
                .texOffs(100, 16).addBox(-1.5f, 9, 2.2f, 3, 2, 1), PartPose.ZERO);

        // Arms
        PartDefinition rightArm = r.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(0, 32).addBox(-3, -2, -2, 4, 12, 4), PartPose.offset(-5, 2, 0));
        // Shoulder patch on the outer face of the right arm, which spans x -3..1.
        rightArm.addOrReplaceChild("patch", CubeListBuilder.create()
                .texOffs(108, 16).addBox(-3.35f, -0.5f, -1, 1, 2, 2, new CubeDeformation(-0.1f)),
                PartPose.ZERO);
        // taser barrel sticking out past the hand
        rightArm.addOrReplaceChild("taser", CubeListBuilder.create()
                .texOffs(32, 32).addBox(-2, 9.6f, -3.6f, 2, 2, 4), PartPose.ZERO);
        // Tip sits one pixel further forward than the barrel.
        rightArm.addOrReplaceChild("taser_tip", CubeListBuilder.create()
                .texOffs(44, 38).addBox(-1.5f, 10.1f, -4.6f, 1, 1, 1), PartPose.ZERO);
        // Left arm has no gear, and its pivot mirrors the right arm's.
        r.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(16, 32).addBox(-1, -2, -2, 4, 12, 4), PartPose.offset(5, 2, 0));

        // Legs
        r.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(48, 32).addBox(-2, 0, -2, 4, 12, 4), PartPose.offset(-1.9f, 12, 0));
        // Legs are plain boxes, with pivots 1.9 px either side of the centre.
        r.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(64, 32).addBox(-2, 0, -2, 4, 12, 4), PartPose.offset(1.9f, 12, 0));

        // Empty hat part: HumanoidModel needs it; it is hidden in setupAnim.
        r.addOrReplaceChild("hat", CubeListBuilder.create(), PartPose.ZERO);

        // Texture sheet is 128 x 64, and the texOffs values above must fit inside it.
        return LayerDefinition.create(mesh, 128, 64);
    }

    /**
     * super runs first, so the settings below override the standard pose.
     */
    @Override
    public void setupAnim(PoliceOfficerEntity e, float swing, float amt,
                          float age, float yaw, float pitch) {
        // This sets the standard limb, head and attack pose.
        super.setupAnim(e, swing, amt, age, yaw, pitch);
        // Hides the hat part, which super keeps matched to the head.
        this.hat.visible = false;   // cap lives on the head

        // Uses the same stride frequency HumanoidModel uses for limbs. At amt 1 the baton swings
        // between -0.15 and 0.45 rad.
        baton.xRot = 0.15f + Mth.cos(swing * 0.6662f) * amt * 0.3f;   // bobs with the stride
        // Sway amplitude is 0.03 rad when standing and 0.15 rad at full walk speed (0.03 * 5).
        antenna.zRot = Mth.sin(age * 0.3f) * 0.03f * (1f + amt * 4f);
        // While attacking, the arms keep the swing pose set by super.
        if (attackTime > 0f) return;
        if (e.isAggressive()) {
            // -HALF_PI points the arm straight ahead, and 80% of the head pitch is added so the
            // taser follows the gaze.
            rightArm.xRot = -Mth.HALF_PI + head.xRot * 0.8f + Mth.sin(age * 0.2f) * 0.03f; // aim along the head, slight breathing
            // The arm follows the head's yaw, shifted by 0.1 rad.
            rightArm.yRot = head.yRot - 0.1f;
            // Left arm comes forward and inward to brace the aiming arm.
            leftArm.xRot = -1.1f; leftArm.yRot = 0.45f;                                    // stabilising hand
        } else {
            // Only the left arm is posed here, so the right arm keeps the pose super gave it.
            leftArm.xRot = -1.0f + Mth.sin(age * 0.06f) * 0.04f; leftArm.yRot = -0.5f; leftArm.zRot = 0.1f; // left hand held in front
        }
    }
}
