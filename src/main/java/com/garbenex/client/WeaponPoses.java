/*
 * Adds HumanoidModel.ArmPose values through NeoForge EnumProxy, each carrying a transformer that
 * writes rotations straight onto the model's arm and head parts. WeaponClientExtensions.getArmPose
 * returns these by style. Each transformer picks the main and off arm from the given side and
 * mirrors sideways rotations with it. Periodic motion runs on a shared age of ticks plus the
 * client's partial tick. KNIFE hands its work to KnifeAnimations.thirdPerson.
 */
package com.garbenex.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.fml.common.asm.enumextension.EnumProxy;
import net.neoforged.neoforge.client.IArmPoseTransformer;

/** Custom third-person arm poses for the weapon styles. */
public final class WeaponPoses {

    /**
     * The boolean goes to the pose's two-handed flag. It is true only for EXECUTIONER.
     */
    public static final EnumProxy<HumanoidModel.ArmPose> EXECUTIONER = new EnumProxy<>(
            HumanoidModel.ArmPose.class, true, (IArmPoseTransformer) WeaponPoses::executioner);
    public static final EnumProxy<HumanoidModel.ArmPose> JUGGLER = new EnumProxy<>(
            HumanoidModel.ArmPose.class, false, (IArmPoseTransformer) WeaponPoses::juggler);
    public static final EnumProxy<HumanoidModel.ArmPose> SURGEON = new EnumProxy<>(
            HumanoidModel.ArmPose.class, false, (IArmPoseTransformer) WeaponPoses::surgeon);
    /** Third-person knife pose, driven by {@link KnifeAnimations}. */
    public static final EnumProxy<HumanoidModel.ArmPose> KNIFE = new EnumProxy<>(
            HumanoidModel.ArmPose.class, false, (IArmPoseTransformer) KnifeAnimations::thirdPerson);

    private static float age(LivingEntity entity) {
        // Adding the frame's partial tick keeps the periodic motion smooth between ticks, matching
        // tickCount + partial in the first-person path.
        return entity.tickCount + Minecraft.getInstance().getTimer().getGameTimeDeltaPartialTick(false);
    }

    private static int side(HumanoidArm arm) {
        return arm == HumanoidArm.RIGHT ? 1 : -1;
    }

    /** Both arms raised overhead, with a slow breath and a walk bob. */
    private static void executioner(HumanoidModel<?> model, LivingEntity entity, HumanoidArm arm) {
        float age = age(entity);
        float tension = Mth.sin(age * 0.1f) * 0.04f;
        // Clamped walk speed scales the gait term, so a standing holder gets no bob.
        float walk = Mth.clamp(entity.walkAnimation.speed(), 0f, 1f);
        float gait = Mth.sin(entity.walkAnimation.position() * 0.6662f) * 0.06f * walk;
        int side = side(arm);
        ModelPart main = arm == HumanoidArm.RIGHT ? model.rightArm : model.leftArm;
        ModelPart off = arm == HumanoidArm.RIGHT ? model.leftArm : model.rightArm;
        // The values are radians: -2.5 is about -143°, raising the arm overhead. Both arms take
        // the same tension and gait, so they rise and fall together.
        main.xRot = -2.5f + tension + gait;
        main.yRot = -0.35f * side;
        main.zRot = -0.15f * side;
        off.xRot = -1.95f + tension + gait;
        off.yRot = 0.8f * side;
        off.zRot = 0.1f * side;
    }

    /**
     * The main arm lifts with each toss; while not swinging, the off arm is held out to the side
     * and the head follows the toss.
     */
    private static void juggler(HumanoidModel<?> model, LivingEntity entity, HumanoidArm arm) {
        float age = age(entity);
        float cycle = age % 40f / 40f;
        // Uses the same 40-tick cycle and 0.45 split as the first-person JUGGLE toss. Here toss is
        // a sine bump peaking at 1 mid-toss, so the arm lifts by up to 0.85 rad.
        float toss = cycle < 0.45f ? Mth.sin(cycle / 0.45f * Mth.PI) : 0f;
        int side = side(arm);
        ModelPart main = arm == HumanoidArm.RIGHT ? model.rightArm : model.leftArm;
        ModelPart off = arm == HumanoidArm.RIGHT ? model.leftArm : model.rightArm;
        main.xRot = -0.75f - toss * 0.85f;
        main.yRot = -0.1f * side;
        main.zRot = 0.08f * side;
        // The head follow below is skipped during a swing as well.
        if (model.attackTime > 0f) return; // swinging: leave the off arm alone
        off.xRot = -0.45f;
        off.zRot = -1f * side + Mth.sin(age * 0.15f) * 0.08f * side;
        // Subtracts from the head pitch the model already set rather than replacing it, so the
        // look direction is kept. At the peak the head tilts a further 0.3 rad.
        model.head.xRot -= toss * 0.3f; // head follows the toss
    }

    /** Both arms forward, the main hand with a fine tremor. */
    private static void surgeon(HumanoidModel<?> model, LivingEntity entity, HumanoidArm arm) {
        float age = age(entity);
        int side = side(arm);
        ModelPart main = arm == HumanoidArm.RIGHT ? model.rightArm : model.leftArm;
        ModelPart off = arm == HumanoidArm.RIGHT ? model.leftArm : model.rightArm;
        main.xRot = -1.45f + Mth.sin(age * 1.1f) * 0.025f;
        main.yRot = -0.5f * side;
        main.zRot = 0.15f * side;
        // During a swing the off arm keeps whatever rotation the model already set.
        if (model.attackTime > 0f) return;
        off.xRot = -1.05f + Mth.sin(age * 0.12f) * 0.05f;
        off.yRot = 0.4f * side;
        off.zRot = -0.15f * side;
    }

    private WeaponPoses() {
    }
}
