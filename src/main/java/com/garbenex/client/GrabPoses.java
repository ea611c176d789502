package com.garbenex.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.fml.common.asm.enumextension.EnumProxy;
import net.neoforged.neoforge.client.IArmPoseTransformer;

/**
 * Pose animation for the two entities taking part in a grab. Both arm poses run
 * the same transformer, which receives the already-posed model and the concrete
 * arm side, and then decides by entity id whether the attacker or the victim
 * pose applies.
 *
 * Values are eased between phases and carry small oscillations so the pose never
 * freezes: the victim struggles (stronger while {@code struggle} is high), the
 * attacker holds them.
 */
public final class GrabPoses {

    /** Victim arm pose. */
    public static final EnumProxy<HumanoidModel.ArmPose> VICTIM =
            new EnumProxy<>(HumanoidModel.ArmPose.class, false,
                    (IArmPoseTransformer) (m, e, a) -> pose(m, e, a));

    /** Attacker arm pose. */
    public static final EnumProxy<HumanoidModel.ArmPose> HOLD =
            new EnumProxy<>(HumanoidModel.ArmPose.class, false,
                    (IArmPoseTransformer) (m, e, a) -> pose(m, e, a));

    private GrabPoses() {}

    /**
     * Both arm poses route here, once per arm side. Nothing is changed when the entity has no grab
     * view. Comparing the entity id with the view's attacker id picks the role, so one transformer
     * serves both poses.
     */
    private static void pose(HumanoidModel<?> m, LivingEntity e, HumanoidArm arm) {
        GrabClient.View v = GrabClient.of(e.getId());
        if (v == null) return;
        // Partial tick lets phaseTime and age interpolate between game ticks, so the pose moves
        // every frame and not only every tick.
        float pt = Minecraft.getInstance().getTimer().getGameTimeDeltaPartialTick(false);
        // The transformer runs once per side, so each branch writes only the arm it was called
        // for. The head is written with the right arm so it is set once per model.
        boolean right = arm == HumanoidArm.RIGHT;
        boolean left = arm == HumanoidArm.LEFT;
        if (v.attacker == e.getId()) attacker(m, v, pt, right, left);
        else victim(m, v, pt, right, left);
    }

    /** Applies the attacker pose to both arms and the head if {@code e} is the attacker
     *  of a grab; returns whether it did. */
    public static boolean applyGhost(HumanoidModel<?> m, LivingEntity e) {
        GrabClient.View v = GrabClient.of(e.getId());
        if (v == null || v.attacker != e.getId()) return false;
        float pt = Minecraft.getInstance().getTimer().getGameTimeDeltaPartialTick(false);
        // Both sides are posed in a single call here, unlike the per-arm transformer path.
        attacker(m, v, pt, true, true);
        return true;
    }

    /** Smoothstep ease of 0..1 — every transition goes through this. */
    private static float smooth(float x) {
        x = Mth.clamp(x, 0f, 1f);
        // Smoothstep: 0.5 gives 0.5 and 0.25 gives 0.15625. The clamp makes times before a phase
        // start give 0 and times past the end give 1.
        return x * x * (3f - 2f * x);
    }

    /** Attacker pose: both arms forward holding the victim, head tilted down towards them. */
    static void attacker(HumanoidModel<?> m, GrabClient.View v, float pt, boolean right, boolean left) {
        float t = v.phaseTime(pt);
        float age = v.age(pt);
        // Blend weight for taking over the current pose: 0 at age 0 and full at age 5 ticks. It
        // lerps from whatever rotation the model already has, so the grab eases in from the normal
        // pose.
        float in = smooth(v.age(pt) / 5f); // attach blend
        ModelPart head = m.head;
        switch (v.phase) {
            // Strike: arms and head fade back from the strike pose; phase 4 hits harder.
            case 3, 4 -> {
                // Strike weight runs from 1 at t = 0 to 0 at t = 14 ticks, so the strike pose
                // fades to neutral.
                float w = 1f - smooth(t / 14f);
                float slap = v.phase == 4 ? 1f : 0.6f;
                if (right) {
                    set(m.rightArm, -0.90f * w - 0.3f * slap * w, 0.35f * w, 0.5f * w * slap);
                    head.xRot = -0.55f * w * slap; // head snaps back with the strike
                    head.yRot = 0f;
                    head.zRot = 0.15f * w;
                }
                if (left) set(m.leftArm, -0.90f * w, -0.40f * w, -0.6f * w * slap);
            }
            default -> {
                // Base tremble is at most 0.035 rad. The faster term adds up to 0.015 rad scaled
                // by struggle.
                float tremble = Mth.sin(age * 2.3f) * 0.035f + Mth.sin(age * 5.1f) * 0.015f * v.struggle;
                if (left) {
                    // Holding arm, jerked a little by the victim's struggle.
                    float jerk = Mth.sin(age * 1.9f) * 0.06f * v.struggle;
                    set(m.leftArm,
                            Mth.lerp(in, m.leftArm.xRot, -1.62f + jerk),
                            Mth.lerp(in, m.leftArm.yRot, 0.78f),
                            Mth.lerp(in, m.leftArm.zRot, -0.05f));
                }
                if (right) {
                    float xr = -1.38f - 0.18f * v.cut + tremble;
                    float yr = -0.62f + 0.12f * v.cut + tremble * 0.6f;
                    if (v.phase == 2 || v.phase == 5) { // raise the arm out to the side
                        // Ramp is 0 until t = 2 and reaches 1 at t = 6, so the raise takes 4 ticks
                        // after a short hold.
                        float ap = smooth((t - 2f) / 4f);
                        if (v.phase == 5) ap = 1f; // fully raised
                        yr = Mth.lerp(ap, -0.62f, 0.85f);
                        // At ap = 0.5 the sine peaks, pitching the arm 0.15 rad higher mid-swing.
                        // It returns to -1.45 when fully raised.
                        xr = -1.45f + 0.15f * Mth.sin(ap * (float) Math.PI);
                        if (v.phase == 5) {
                            // Lower the raised arm back down over 12 ticks.
                            float f = 1f - smooth(t / 12f);
                            // f = 1 at t = 0 keeps the raised pose; by t = 12 the arm sits at
                            // (-0.20, 0).
                            xr = Mth.lerp(f, -0.20f, xr);
                            yr = Mth.lerp(f, 0f, yr);
                        }
                    }
                    set(m.rightArm, Mth.lerp(in, m.rightArm.xRot, xr), Mth.lerp(in, m.rightArm.yRot, yr), Mth.lerp(in, m.rightArm.zRot, 0.18f));
                    head.xRot = Mth.lerp(in, head.xRot, 0.32f + 0.05f * v.cut);
                    head.yRot = Mth.lerp(in, head.yRot, 0.38f + Mth.sin(age * 0.3f) * 0.04f);
                    head.zRot = Mth.lerp(in, head.zRot, 0.2f); // slight lean
                }
            }
        }
    }

    /** Victim pose: head pushed back, arms reaching up and flailing. */
    static void victim(HumanoidModel<?> m, GrabClient.View v, float pt, boolean right, boolean left) {
        float t = v.phaseTime(pt);
        float age = v.age(pt);
        // Victim blends in faster than the attacker, fully at age 4 ticks.
        float in = smooth(age / 4f);
        // The 0.35 base keeps the victim swaying when struggle is 0.
        float fight = 0.35f + v.struggle;
        ModelPart head = m.head;
        switch (v.phase) {
            // Hit reactions: arms and head fade back to rest over 10 ticks.
            case 3, 4, 6 -> {
                // w goes from 1 at t = 0 to 0 at t = 10, so the reaction settles back to zero
                // rotation.
                float w = 1f - smooth(t / 10f);
                if (right) {
                    set(m.rightArm, (v.phase == 4 ? 0.9f : -1.0f) * w, 0.2f * w, 0f);
                    head.yRot = (v.phase == 4 ? 0.7f : 0f) * w;
                }
                if (left) set(m.leftArm, -1.0f * w, -0.2f * w, 0f);
            }
            case 5 -> { // arms raised to the face, fading out over 18 ticks
                float w = 1f - smooth(t / 18f);
                if (right) {
                    set(m.rightArm, -2.1f * w, -0.65f * w, 0f);
                    head.xRot = 0.45f * w;
                    head.yRot = 0f;
                    head.zRot = 0f;
                }
                if (left) set(m.leftArm, -2.1f * w, 0.65f * w, 0f);
            }
            default -> {
                // Head tilted back, swaying more the harder the victim fights.
                if (right) {
                    head.xRot = Mth.lerp(in, head.xRot, -0.50f + Mth.sin(age * 0.7f) * 0.05f);
                    head.yRot = Mth.lerp(in, head.yRot, Mth.sin(age * 0.55f) * 0.22f * fight);
                    head.zRot = Mth.lerp(in, head.zRot, Mth.cos(age * 0.45f) * 0.12f * fight);
                }
                // Phase 1: right arm winds back over t = 0..4, then thrusts forward over t = 4..7.
                if (v.phase == 1) {
                    float wind = smooth(t / 4f);
                    // thrust stays 0 until t = 4, so only the wind-up applies at first. At t = 7
                    // the arm ends at xRot 1.15.
                    float thrust = smooth((t - 4f) / 3f);
                    if (right) {
                        float xr = Mth.lerp(wind, -2.0f, 0.25f);
                        xr = Mth.lerp(thrust, xr, 1.15f);
                        set(m.rightArm, xr, Mth.lerp(thrust, -0.3f, 0.25f), 0.1f);
                        head.yRot = Mth.lerp(wind, head.yRot, 0.75f);
                    }
                    if (left) set(m.leftArm, -2.0f + Mth.sin(age * 1.7f) * 0.1f, 0.55f, -0.1f);
                    // Returning here keeps the struggle flailing below from overwriting the phase
                    // 1 arms.
                    return;
                }
                // Struggle: both arms flail, growing with fight.
                if (right) set(m.rightArm,
                        Mth.lerp(in, m.rightArm.xRot, -2.0f + Mth.sin(age * 1.9f) * 0.18f * fight),
                        Mth.lerp(in, m.rightArm.yRot, -0.55f + Mth.cos(age * 1.3f) * 0.08f * fight), 0.1f);
                if (left) set(m.leftArm,
                        Mth.lerp(in, m.leftArm.xRot, -2.0f + Mth.cos(age * 2.1f) * 0.18f * fight),
                        Mth.lerp(in, m.leftArm.yRot, 0.55f + Mth.sin(age * 1.5f) * 0.08f * fight), -0.1f);
            }
        }
    }

    /**
     * Overwrites all three axes, replacing any rotation set earlier.
     */
    private static void set(ModelPart p, float x, float y, float z) { p.xRot = x; p.yRot = y; p.zRot = z; }
}
