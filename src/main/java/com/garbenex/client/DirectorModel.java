/*
 * Builds and poses the boss mesh. createBodyLayer starts from GhostfaceModel.createMesh and adds a
 * beret on the head, plus a scarf and a hanging scarf tail on the body. After baking, the
 * constructor hides two of the base parts. setupAnim runs the humanoid pose first, then adds idle
 * sway to the skirts, cape, scarf tail and beret, and sets a resting arm pose when no swing is
 * running. Finally it blends in one of three scripted moves, chosen by the entity's anim id, with
 * each blend weight shaped by smooth.
 */
package com.garbenex.client;

import com.garbenex.GarbeNexMod;
import com.garbenex.entity.boss.DirectorEntity;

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
 * Base Ghostface mesh + beret + scarf, with the hood tip and sheath hidden.
 */
public class DirectorModel extends HumanoidModel<DirectorEntity> {
    /**
     * The renderer bakes the part tree through this key, and that tree must contain every child
     * the field initializers and the constructor look up by name.
     */
    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(GarbeNexMod.id("director"), "main");
    /**
     * Field initializers run after super(root) has set body and head, so these lookups see the
     * baked tree. createBodyLayer adds only beret, scarf and scarf_tail, so skirt_front,
     * skirt_back and cape have to exist in the base mesh.
     */
    private final ModelPart skirtFront = body.getChild("skirt_front");
    private final ModelPart skirtBack = body.getChild("skirt_back");
    private final ModelPart cape = body.getChild("cape");
    private final ModelPart scarfTail = body.getChild("scarf_tail");
    private final ModelPart beret = head.getChild("beret");

    public DirectorModel(ModelPart root) {
        super(root);
        // Hiding a part leaves the shared base mesh unchanged, and an invisible part is skipped
        // together with its children at render time.
        head.getChild("hood_tip").visible = false;
        body.getChild("sheath").visible = false;
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = GhostfaceModel.createMesh();
        PartDefinition r = mesh.getRoot();

        PartDefinition head = r.getChild("head");
        // As a child of head, the beret follows head yaw and pitch. Its pose rests it on top of
        // the skull with a slight tilt. The 1x1x1 stem needs a texture strip 4 pixels wide, which
        // fills u 124 to 128, exactly the texture width set below.
        head.addOrReplaceChild("beret", CubeListBuilder.create()
                .texOffs(88, 16).addBox(-4.5f, -1.2f, -4.5f, 9f, 2f, 9f)
                .texOffs(124, 16).addBox(-0.5f, -2.2f, -0.5f, 1f, 1f, 1f),
                h(0.6f, -8.8f, 0.2f, -0.08f, 0, 0.18f));
        // hood tip and sheath from the base mesh are hidden in the constructor
        PartDefinition body = r.getChild("body");
        // CubeDeformation 0.55 inflates the 8x2x4 box by 0.55 on every side, so it sits outside
        // the torso surface instead of overlapping it.
        body.addOrReplaceChild("scarf", CubeListBuilder.create()
                .texOffs(32, 51).addBox(-4f, -0.8f, -2f, 8f, 2f, 4f, new CubeDeformation(0.55f)),
                PartPose.ZERO);
        body.addOrReplaceChild("scarf_tail", CubeListBuilder.create()
                .texOffs(112, 32).addBox(-1f, 0f, -0.5f, 2f, 6f, 1f),
                h(2.2f, 1f, -2.9f, -0.1f, 0, -0.12f));
        // The texture is 128 by 64 pixels, and every texOffs above must fit inside it.
        return LayerDefinition.create(mesh, 128, 64);
    }

    private static PartPose h(float x, float y, float z, float rx, float ry, float rz) {
        return PartPose.offsetAndRotation(x, y, z, rx, ry, rz);
    }

    @Override
    public void setupAnim(DirectorEntity e, float ls, float la, float age, float hy, float hp) {
        // The base humanoid pose runs first, so the head, body and arm rotations are set before
        // the lines below overwrite or read them.
        super.setupAnim(e, ls, la, age, hy, hp);
        // This is the walk-phase cosine, folded positive and scaled by the walk amount la.
        // Standing still (la 0) gives 0, so the skirts rest at their fixed offsets, for example
        // -0.04 for the front.
        float swing = Math.abs(Mth.cos(ls * 0.6662f)) * la;
        skirtFront.xRot = -swing * 0.7f - 0.04f;
        // The back skirt also lifts with la alone, so movement pushes it out even at phases where
        // the cosine term is zero.
        skirtBack.xRot = swing * 0.7f + 0.06f + la * 0.35f;
        // The cape trails further with speed, plus a slow flutter of plus or minus 0.05 driven by
        // age.
        cape.xRot = 0.08f + la * 1.1f + Mth.sin(age * 0.1f) * 0.05f;
        scarfTail.xRot = -0.1f - la * 0.8f + Mth.sin(age * 0.15f) * 0.08f;
        beret.zRot = 0.18f + Mth.sin(age * 0.05f) * 0.02f;

        // When attackTime is above 0 a swing is running, and the base swing pose set by super is
        // left untouched.
        if (attackTime <= 0) {
            // arm pose while not swinging: raised when enraged or fighting, lowered otherwise
            rightArm.xRot = e.isEnraged() || e.fighting()
                    ? -1.9f + Mth.sin(age * 0.3f) * 0.1f
                    : -0.6f + Mth.sin(age * 0.08f) * 0.05f;
            leftArm.xRot = -0.35f;
            leftArm.zRot = -0.1f;
        }

        // Subtracting the integer part of age leaves only the partial-tick fraction, so
        // animProgress receives the frame fraction rather than the whole age.
        float p = e.animProgress(age - (int) age);
        switch (e.getAnim()) {
            // For the overhead chop, up ramps from 0 to 1 over p 0 to 0.4 and down ramps over p
            // 0.45 to about 0.78. At p 0.2, up is smooth(0.5) = 0.5, so the arm sits at lerp(0.5,
            // -0.6, -2.9) = -1.75.
            case 1 -> {
                float up = smooth(p * 2.5f);
                float down = smooth((p - 0.45f) * 3f);
                rightArm.xRot = Mth.lerp(up, -0.6f, -2.9f) + down * 1.3f;
                rightArm.zRot = 0.2f;
                head.xRot = -0.2f * up + 0.2f * down;
            }
            case 2 -> {
                // The weight rises over the first fifth of p, holds at 1 from 0.2 to 0.8, then
                // falls back. At p 0.1, min(0.5, 4.5) gives smooth(0.5) = 0.5. Lerping from the
                // current rotation fades the move in from whatever pose was set above.
                float w = smooth(Math.min(p * 5f, (1 - p) * 5f));
                // hp is the head pitch in degrees. Converting it to radians and adding it tilts
                // the extended left arm along with the head.
                leftArm.xRot = Mth.lerp(w, leftArm.xRot, -1.65f + hp * Mth.DEG_TO_RAD);
                leftArm.yRot = Mth.lerp(w, 0f, 0.55f);
                leftArm.zRot = 0f;
                body.xRot = 0.15f * w;
                head.xRot = -0.25f * w;
                rightArm.xRot = Mth.lerp(w, rightArm.xRot, 0.3f);
            }
            case 3 -> {
                float w = smooth(Math.min(p * 5f, (1 - p) * 5f));
                // At full weight the right arm points straight forward (-HALF_PI), offset by head
                // pitch and turned by head yaw, so it follows the head's direction.
                rightArm.xRot = Mth.lerp(w, rightArm.xRot, -Mth.HALF_PI + head.xRot);
                rightArm.yRot = Mth.lerp(w, 0f, head.yRot);
                head.zRot = 0.2f * w;
            }
            default -> {}
        }
    }

    /**
     * This is smoothstep on a clamped input, giving 0 and 1 at the ends with zero slope; for
     * example, 0.25 gives 0.0625 * 2.5 = 0.15625. Clamping makes inputs that overshoot, such as p
     * * 2.5 past 0.4, hold at 1.
     */
    private static float smooth(float v) {
        v = Mth.clamp(v, 0f, 1f);
        return v * v * (3f - 2f * v);
    }
}
