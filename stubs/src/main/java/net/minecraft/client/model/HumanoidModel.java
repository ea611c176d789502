// Stand-in of the host's type net.minecraft.client.model.HumanoidModel, written from the mod's own calls.
package net.minecraft.client.model;

import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.client.IArmPoseTransformer;

/** A head/body/arms/legs model over the parts named head, hat, body, right_arm, left_arm, right_leg, left_leg. */
public class HumanoidModel<T extends net.minecraft.world.entity.LivingEntity> extends net.minecraft.client.model.AgeableListModel<T> {
    public final ModelPart head;
    public final ModelPart hat;
    public final ModelPart body;
    public final ModelPart rightArm;
    public final ModelPart leftArm;
    public final ModelPart rightLeg;
    public final ModelPart leftLeg;
    public ArmPose leftArmPose = ArmPose.EMPTY;
    public ArmPose rightArmPose = ArmPose.EMPTY;
    public boolean crouching;

    public HumanoidModel(ModelPart root) {
        this.head = root.getChild("head");
        this.hat = root.getChild("hat");
        this.body = root.getChild("body");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    @Override
    protected Iterable<ModelPart> headParts() {
        return List.of(head);
    }

    @Override
    protected Iterable<ModelPart> bodyParts() {
        return List.of(body, rightArm, leftArm, rightLeg, leftLeg, hat);
    }

    /** Plain walk: the head follows the look angles, arms and legs swing with the stride. */
    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                          float netHeadYaw, float headPitch) {
        head.yRot = netHeadYaw * Mth.DEG_TO_RAD;
        head.xRot = headPitch * Mth.DEG_TO_RAD;
        body.yRot = 0.0F;
        body.xRot = crouching ? 0.5F : 0.0F;
        // This walk is simplified compared with the real model: ageInTicks is unused, and riding,
        // swimming and crouch offsets on the legs and head are not applied.
        float swing = Mth.cos(limbSwing * 0.6662F) * limbSwingAmount;
        rightArm.setRotation(swing, 0.0F, 0.0F);
        leftArm.setRotation(-swing, 0.0F, 0.0F);
        rightLeg.setRotation(-swing * 1.4F, 0.0F, 0.0F);
        leftLeg.setRotation(swing * 1.4F, 0.0F, 0.0F);
        poseArm(rightArmPose, HumanoidArm.RIGHT, entity);
        poseArm(leftArmPose, HumanoidArm.LEFT, entity);
        if (attackTime > 0.0F) {
            // Only the right arm swings, so attackTime 0.5 takes 1.2 radians off its xRot; the
            // real model swings the attacking arm and turns the body too.
            rightArm.xRot -= Mth.sin(attackTime * Mth.PI) * 1.2F;
        }
        hat.copyFrom(head);
    }

    private void poseArm(ArmPose pose, HumanoidArm arm, T entity) {
        ModelPart part = arm == HumanoidArm.RIGHT ? rightArm : leftArm;
        if (pose.transformer != null) {
            pose.transformer.applyTransform(this, entity, arm);
        } else if (pose != ArmPose.EMPTY) {
            // Every non-EMPTY pose without a transformer gets this ITEM angle (half the swing
            // minus π/10); the real model gives BLOCK, SPYGLASS, BRUSH and CROSSBOW_HOLD their own
            // angles.
            part.xRot = part.xRot * 0.5F - Mth.PI / 10.0F;
            if (pose.twoHanded) (part == rightArm ? leftArm : rightArm).xRot = part.xRot;
        }
    }

    public void copyPropertiesTo(HumanoidModel<T> other) {
        super.copyPropertiesTo(other);
        other.leftArmPose = leftArmPose;
        other.rightArmPose = rightArmPose;
        other.crouching = crouching;
        other.head.copyFrom(head);
        other.hat.copyFrom(hat);
        other.body.copyFrom(body);
        other.rightArm.copyFrom(rightArm);
        other.leftArm.copyFrom(leftArm);
        other.rightLeg.copyFrom(rightLeg);
        other.leftLeg.copyFrom(leftLeg);
    }

    public enum ArmPose {
        EMPTY(false, null),
        ITEM(false, null),
        BLOCK(false, null),
        CROSSBOW_HOLD(true, null),
        SPYGLASS(false, null),
        BRUSH(false, null);

        private final boolean twoHanded;
        /** Poses the arm itself (extension constants), or null for the plain raised arm. */
        private final IArmPoseTransformer transformer;

        // Also the constructor the NeoForge enum extension (EnumProxy) builds extra constants with.
        ArmPose(boolean twoHanded, IArmPoseTransformer transformer) {
            this.twoHanded = twoHanded;
            this.transformer = transformer;
        }
    }
}
