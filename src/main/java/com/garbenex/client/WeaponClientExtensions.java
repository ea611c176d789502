/*
 * Supplies client rendering hooks for an item tied to one KnifeStats.Style: a third-person arm
 * pose from getArmPose and a first-person PoseStack transform from applyForgeHandTransform. Both
 * hooks defer to WeaponAnimations when it reports the stack, and the first-person hook checks STAB
 * knives for KnifeAnimations before that. Otherwise the first-person path builds in layers: a base
 * hand offset lowered by the equip progress, then either the wind-up while this stack is in use or
 * the idle sway, then per-style motion driven by the swing progress. smooth and seg turn that
 * progress into eased or sliced 0..1 values.
 */
package com.garbenex.client;

import com.garbenex.item.KnifeStats;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import javax.annotation.Nullable;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

/**
 * Client item hooks for the weapon styles: third-person arm poses and first-person hand transforms.
 */
public class WeaponClientExtensions implements IClientItemExtensions {

    /**
     * Fixed at construction; it selects both the third-person pose and the first-person motion.
     */
    private final KnifeStats.Style style;

    public WeaponClientExtensions(KnifeStats.Style style) {
        this.style = style;
    }

    @Nullable
    @Override
    public HumanoidModel.ArmPose getArmPose(LivingEntity entity, InteractionHand hand, ItemStack stack) {
        if (entity.isUsingItem()) return null; // the vanilla use pose and its transform win
        if (WeaponAnimations.has(stack)) return WeaponAnimations.POSE.getValue();
        // SLASH, CUT and THRUST share BLOCK. Any style not listed here, including CHOP and HACK,
        // falls to ITEM.
        return switch (style) {
            case STAB -> WeaponPoses.KNIFE.getValue();
            case SLASH, CUT -> HumanoidModel.ArmPose.BLOCK;
            case SWEEP -> HumanoidModel.ArmPose.CROSSBOW_HOLD;
            case REAP, GOUGE -> HumanoidModel.ArmPose.BRUSH;
            case FLICK, FLIP -> HumanoidModel.ArmPose.SPYGLASS;
            case THRUST -> HumanoidModel.ArmPose.BLOCK;
            case EXECUTE -> WeaponPoses.EXECUTIONER.getValue();
            case JUGGLE -> WeaponPoses.JUGGLER.getValue();
            case INCISE -> WeaponPoses.SURGEON.getValue();
            default -> HumanoidModel.ArmPose.ITEM;
        };
    }

    /** Slow rise along {@code u} in 0..1 with zero slope at both ends. */
    private static float smooth(float u) {
        u = Mth.clamp(u, 0f, 1f);
        // Example: u = 0.5 gives 0.25 * 2 = 0.5, and u = 0.25 gives 0.0625 * 2.5 = 0.15625, so the
        // value moves slowly near the ends and fastest in the middle.
        return u * u * (3f - 2f * u);
    }

    /** Position of {@code swing} inside the [from,to] slice of the whole, 0..1. */
    private static float seg(float swing, float from, float to) {
        // Example: seg(0.65, 0.3, 1) = 0.35 / 0.7 = 0.5. The value reads 0 before from and 1 after
        // to, so a later slice stays idle until its turn and an earlier one holds at 1.
        return Mth.clamp((swing - from) / (to - from), 0f, 1f);
    }

    /**
     * Raised-to-strike pose while the item is in use: eases in over {@code full} ticks, then holds
     * with a slight tremor.
     */
    static void windUp(PoseStack pose, int side, float ticks, float age, float full) {
        // The only caller passes full = 12, so six ticks of use give 0.5, which smooth keeps at
        // 0.5. The pose is fully raised after twelve ticks.
        float u = smooth(Mth.clamp(ticks / full, 0f, 1f));
        // Multiplying the sin and cos terms by this zeroes the tremor during the ease-in, so the
        // shake starts only once the raise is complete.
        float living = u >= 1f ? 1f : 0f;
        pose.translate(side * -0.06f * u,
                0.24f * u + Mth.sin(age * 2.6f) * 0.006f * living,
                0.24f * u + Mth.cos(age * 3.1f) * 0.005f * living);
        pose.mulPose(Axis.XP.rotationDegrees(38f * u + Mth.sin(age * 2.2f) * 1.2f * living));
        pose.mulPose(Axis.ZP.rotationDegrees(side * 12f * u));
    }

    /** Gait sway and a turn into a run, shared by every one-handed family. */
    static void idleSway(PoseStack pose, LocalPlayer player, int side, float age, float partial) {
        // Tied to the distance walked.
        float bob = Mth.lerp(partial, player.oBob, player.bob);
        // Interpolates the walked distance between the last and current tick. Multiplied by PI,
        // the sideways sine repeats every 2 units walked, while the abs(cos) dip repeats every 1,
        // so the hand dips twice per side-to-side cycle.
        float gait = player.walkDist + (player.walkDist - player.walkDistO) * partial;
        // Both gait terms are scaled by bob, so they fade as bob falls, leaving only the slow
        // age-driven drift.
        pose.translate(side * Mth.sin(gait * Mth.PI) * 0.012f * bob,
                Mth.sin(age * 0.07f) * 0.006f - Math.abs(Mth.cos(gait * Mth.PI)) * 0.01f * bob, 0f);
        // Lowered and tilted while sprinting.
        if (player.isSprinting()) {
            // Applied after the sway, so the sprint offset stacks on top of the gait motion rather
            // than replacing it.
            pose.translate(side * 0.04f, -0.07f, 0.05f);
            pose.mulPose(Axis.XP.rotationDegrees(-12f));
            pose.mulPose(Axis.ZP.rotationDegrees(side * -8f));
        }
    }

    @Override
    public boolean applyForgeHandTransform(PoseStack pose, LocalPlayer player, HumanoidArm arm,
                                           ItemStack stack, float partial, float equip, float swing) {
        // A knife in the stab style uses the knife animations.
        if (style == KnifeStats.Style.STAB && KnifeAnimations.isKnife(stack)) {
            // This check comes first, so a STAB knife uses KnifeAnimations even when
            // WeaponAnimations also reports the stack. Its result is returned as this hook's
            // result.
            return KnifeAnimations.firstPerson(pose, player, arm, stack, partial, equip);
        }
        if (WeaponAnimations.has(stack)) {
            return WeaponAnimations.firstPerson(pose, player, arm, stack, partial, equip);
        }

        // +1 for the right hand and -1 for the left. It mirrors every sideways offset and every Y
        // and Z rotation below.
        int r = arm == HumanoidArm.RIGHT ? 1 : -1;
        float sw = swing;
        // Rises from 0 to 1 at sw = 0.5 and back to 0, so terms scaled by s peak mid-swing and
        // vanish at rest.
        float s = Mth.sin(sw * Mth.PI);
        float u = smooth(sw); // what the forward-travel terms below run on
        float age = player.tickCount + partial;
        // Base hand position. Each unit of equip lowers the hand a further 0.6, so equip = 1 puts
        // it at y = -1.12.
        pose.translate(r * 0.56f, -0.52f + equip * -0.6f, -0.72f);

        // Raised to strike while the item is in use.
        if (player.isUsingItem() && player.getUseItem() == stack) {
            windUp(pose, r, player.getTicksUsingItem() + partial, age, 12f);
            return true;
        }

        idleSway(pose, player, r, age, partial);

        // There is no default branch, so a style without a case gets only the base offset and the
        // sway.
        switch (style) {
            // Short draw back, then a thrust forward.
            case STAB -> {
                pose.translate(0f, -0.04f, 0f);
                pose.mulPose(Axis.XP.rotationDegrees(-4f));
                // The draw covers the first 30% of the swing and the thrust the rest. At sw = 0.3,
                // draw is 1 and thr is 0, giving a 0.28 lift and a 45° tilt. At sw = 0.65, thr is
                // 0.5, giving -0.25 forward and 22.5 - 75 = -52.5°.
                float draw = seg(sw, 0f, 0.3f);
                float thr = seg(sw, 0.3f, 1f);
                pose.translate(0f, 0.28f * draw * (1f - thr),
                        -0.25f * Mth.sin(thr * Mth.PI));
                pose.mulPose(Axis.XP.rotationDegrees(
                        45f * draw * (1f - thr) - 75f * Mth.sin(thr * Mth.PI)));
            }

            // Two arcs: a forehand then a backhand.
            case SLASH -> {
                pose.mulPose(Axis.ZP.rotationDegrees(r * -35f));
                // sin(2π·sw) is positive over the first half of the swing and negative over the
                // second, peaking at sw = 0.25 and bottoming at 0.75. This gives the forehand and
                // then the backhand.
                float lr = Mth.sin(sw * Mth.PI * 2f);
                pose.translate(r * -0.25f * lr, 0.08f * s, -0.1f * s);
                pose.mulPose(Axis.YP.rotationDegrees(r * 40f * lr));
                pose.mulPose(Axis.ZP.rotationDegrees(r * 50f * lr));
            }

            // A diagonal cut across the body.
            case CUT -> {
                pose.mulPose(Axis.ZP.rotationDegrees(r * -10f));
                // At sw = 0 the lerps would still apply their start values (x 0.25, -60° and 35°),
                // so this guard keeps those out of the resting pose.
                if (sw > 0f) {
                    pose.translate(r * Mth.lerp(u, 0.25f, -0.3f),
                            Mth.lerp(u, 0.3f, -0.15f) * s * 1.6f, -0.15f * s);
                    pose.mulPose(Axis.ZP.rotationDegrees(r * Mth.lerp(u, -60f, 45f)));
                    pose.mulPose(Axis.XP.rotationDegrees(Mth.lerp(u, 35f, -55f)));
                }
            }

            // A horizontal sweep across the body.
            case SWEEP -> {
                pose.mulPose(Axis.YP.rotationDegrees(r * -15f));
                pose.mulPose(Axis.ZP.rotationDegrees(r * -15f));
                // Same guard as CUT: otherwise the 0.3 offset and the 70° start turn would show at
                // rest.
                if (sw > 0f) {
                    pose.translate(r * Mth.lerp(u, 0.3f, -0.45f), 0.05f * s, -0.15f * s);
                    pose.mulPose(Axis.YP.rotationDegrees(r * Mth.lerp(u, 70f, -85f)));
                    pose.mulPose(Axis.ZP.rotationDegrees(r * -25f * s));
                }
            }

            // A pull across the body.
            case REAP -> {
                pose.mulPose(Axis.ZP.rotationDegrees(r * 25f));
                // Without the guard, the -0.2 drop and the 45° and -30° start rotations would
                // apply at rest.
                if (sw > 0f) {
                    pose.translate(0f, Mth.lerp(u, -0.2f, 0.15f), -0.2f * s);
                    pose.mulPose(Axis.XP.rotationDegrees(Mth.lerp(u, 45f, -70f)));
                    pose.mulPose(Axis.ZP.rotationDegrees(r * Mth.lerp(u, -30f, 35f)));
                }
            }

            // Drive the tip in, then yank it back up and out.
            case GOUGE -> {
                pose.mulPose(Axis.ZP.rotationDegrees(Mth.sin(age * 0.12f) * 8f));
                // The quarter sine plunges fast and slows near full depth. At sw = 0.45, dig is 1
                // and lift is 0, giving -0.45 forward and -25°. At 0.85, lift is 1, so y is 0.1, z
                // is 0.15 and the tilt is -35°. The hold slice then brings everything back to 0 by
                // sw = 1.
                float dig = Mth.sin(seg(sw, 0f, 0.45f) * Mth.PI * 0.5f);
                float lift = smooth(seg(sw, 0.45f, 0.85f));
                float hold = seg(sw, 0.85f, 1f);
                pose.translate(0f, 0.1f * lift * (1f - hold),
                        -0.45f * dig * (1f - lift) + 0.15f * lift * (1f - hold));
                pose.mulPose(Axis.XP.rotationDegrees(
                        -25f * dig * (1f - lift) - 35f * lift * (1f - hold)));
            }

            // A turn of the wrist.
            case FLICK -> {
                pose.mulPose(Axis.ZP.rotationDegrees(r * Mth.sin(age * 0.1f) * 6f));
                // sqrt front-loads the turn: sw = 0.25 already gives sqrt 0.5, so the wrist
                // reaches 95° a quarter of the way into the swing.
                float wrist = Mth.sin(Mth.sqrt(sw) * Mth.PI);
                pose.translate(r * -0.1f * wrist, 0.05f * wrist, -0.2f * wrist);
                pose.mulPose(Axis.ZP.rotationDegrees(r * 95f * wrist));
                pose.mulPose(Axis.XP.rotationDegrees(-25f * wrist));
            }

            // Between swings the blade spins once every few seconds; a swing plays the full turn.
            case FLIP -> {
                // Within each 80-tick cycle, cycle runs 0..1 over the first 20 ticks, and roll
                // eases a full 360° turn during those ticks. Roll then snaps back to 0, which
                // looks the same as 360°. Any swing overrides the idle roll with u.
                float cycle = age % 80f / 20f;
                float roll = cycle < 1f ? smooth(cycle) : 0f;
                float turn = sw > 0f ? u : roll;
                pose.translate(0f, 0.05f * Mth.sin(turn * Mth.PI), -0.3f * s);
                pose.mulPose(Axis.ZP.rotationDegrees(r * 360f * turn));
                pose.mulPose(Axis.XP.rotationDegrees(-20f * s));
            }

            // An upright hold with a periodic tick, and a straight jab forward.
            case THRUST -> {
                // The tick happens in the first 10 of every 100 ticks, as a single sine bump of up
                // to -6°.
                float click = age % 100f / 10f;
                float tap = click < 1f ? Mth.sin(click * Mth.PI) : 0f;
                pose.mulPose(Axis.XP.rotationDegrees(-6f * tap));
                // Uses the same sqrt front-loading as FLICK, so the jab peaks at sw = 0.25.
                float thr = Mth.sin(Mth.sqrt(sw) * Mth.PI);
                pose.translate(r * -0.08f * thr, 0.04f * thr, -0.42f * thr);
                pose.mulPose(Axis.XP.rotationDegrees(-12f * thr));
            }

            // Raise high, then drop the blade from above.
            case EXECUTE -> {
                pose.translate(r * -0.08f, -0.12f, 0.02f);
                pose.mulPose(Axis.ZP.rotationDegrees(r * -22f));
                pose.mulPose(Axis.XP.rotationDegrees(-6f + Mth.sin(age * 0.08f) * 1.5f));
                // The hook covers 0..0.5 and the fall covers 0.5..0.68. From 0.68 to 0.75 the hold
                // is still 0, so the dropped pose is held before recovering. At sw = 0.5 the pose
                // is +0.5 up and 70°. By 0.7 it is at -0.12 and -110°.
                float hook = smooth(seg(sw, 0f, 0.5f));
                float fall = smooth(seg(sw, 0.5f, 0.68f));
                float hold = smooth(seg(sw, 0.75f, 1f));
                pose.translate(r * 0.1f * hook * (1f - fall),
                        0.5f * hook * (1f - fall) - 0.12f * fall * (1f - hold),
                        0.25f * hook * (1f - fall) - 0.3f * fall * (1f - hold));
                pose.mulPose(Axis.XP.rotationDegrees(
                        70f * hook * (1f - fall) - 110f * fall * (1f - hold)));
                pose.mulPose(Axis.ZP.rotationDegrees(r * 18f * hook * (1f - fall)));
            }

            // Between swings the blade is tossed and spun in the air; a swing spins it once,
            // then lunges forward.
            case JUGGLE -> {
                // The cycle is 40 ticks with the toss over the first 18 (0.45), the same split
                // juggler in WeaponPoses uses. Keep the two matched so the first-person and
                // third-person timing agree.
                float tossU = age % 40f / 40f;
                float toss = tossU < 0.45f ? tossU / 0.45f : 0f;
                if (sw <= 0f && toss > 0f) {
                    pose.translate(0f, 0.32f * Mth.sin(toss * Mth.PI),
                            -0.05f * Mth.sin(toss * Mth.PI));
                    pose.mulPose(Axis.XP.rotationDegrees(-360f * smooth(toss)));
                }
                // The spin covers the first 40% of the swing and the forward plant rises and falls
                // over the rest.
                if (sw > 0f) {
                    float exec = smooth(seg(sw, 0f, 0.4f));
                    float plant = Mth.sin(seg(sw, 0.4f, 1f) * Mth.PI);
                    pose.mulPose(Axis.ZP.rotationDegrees(r * 360f * exec));
                    pose.translate(r * -0.1f * plant, 0.03f * plant, -0.5f * plant);
                    pose.mulPose(Axis.XP.rotationDegrees(-20f * plant));
                }
            }

            // Two cuts, then a puncture. Idle motion is a slight tremor.
            case INCISE -> {
                pose.translate(r * -0.04f, 0.02f, -0.04f);
                pose.mulPose(Axis.ZP.rotationDegrees(r * -18f + Mth.sin(age * 1.3f) * 0.8f));
                pose.mulPose(Axis.XP.rotationDegrees(-12f));
                if (sw > 0f) {
                    // The swing is split into thirds. lr1 and down mirror each other: at sw = 1/6
                    // the pose is x r·-0.18 at 40°, and at sw = 0.5 it is x r·+0.18 at -40°. lr2
                    // then drives the -0.4 puncture.
                    float lr1 = Mth.sin(seg(sw, 0f, 0.33f) * Mth.PI);
                    float down = Mth.sin(seg(sw, 0.33f, 0.66f) * Mth.PI);
                    float lr2 = Mth.sin(seg(sw, 0.66f, 1f) * Mth.PI);
                    pose.translate(r * (-0.18f * lr1 + 0.18f * down), 0.06f * lr1 - 0.06f * down,
                            -0.12f * (lr1 + down) - 0.4f * lr2);
                    pose.mulPose(Axis.ZP.rotationDegrees(r * (40f * lr1 - 40f * down)));
                    pose.mulPose(Axis.XP.rotationDegrees(-15f * lr2));
                }
            }

            // Raise, then drop the blade straight down.
            case CHOP -> {
                pose.translate(0f, -0.08f, 0f);
                pose.mulPose(Axis.ZP.rotationDegrees(r * -10f));
                // The raise covers 0..0.45 and the drop covers 0.45..0.75. At sw = 0.75 the
                // rotation is 55 - 125 = -70°. The last slice (0.8..1) unwinds only the drop term.
                float raise = smooth(seg(sw, 0f, 0.45f));
                float drop = seg(sw, 0.45f, 0.75f);
                float ring = smooth(drop);
                pose.translate(0f, 0.35f * raise * (1f - ring), 0.1f * raise * (1f - ring));
                pose.mulPose(Axis.XP.rotationDegrees(
                        55f * raise - 125f * ring * (1f - seg(sw, 0.8f, 1f))));
            }

            // An overhead hack: wind up high, then bring the blade down.
            case HACK -> {
                pose.translate(0f, -0.05f, 0f);
                // The raise covers 0..0.5, the drop 0.5..0.8 and the flinch 0.8..1. At sw = 0.5
                // the pose is y 0.4, z 0.2 and 80°. At 0.8 it is z -0.25 and -95°. The flinch then
                // releases the drop terms.
                float raise = smooth(seg(sw, 0f, 0.5f));
                float drop = smooth(seg(sw, 0.5f, 0.8f));
                float flinch = seg(sw, 0.8f, 1f);
                pose.translate(r * -0.05f * raise, 0.4f * raise * (1f - drop),
                        0.2f * raise * (1f - drop) - 0.25f * drop * (1f - flinch));
                pose.mulPose(Axis.XP.rotationDegrees(
                        80f * raise * (1f - drop) - 95f * drop * (1f - flinch)));
            }
        }
        // Returning true tells the caller this hook applied the hand transform, so the default one
        // is skipped.
        return true;
    }
}
