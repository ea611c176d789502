package com.garbenex.client;

import com.garbenex.GarbeNexMod;
import com.garbenex.entity.CrowEntity;

import net.minecraft.client.model.HierarchicalModel;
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
 * Code-built crow: a short body with wings, tail, legs and a sharp beak. The {@link #wingL}/{@link #wingR}
 * parts are animated in {@link #setupAnim} (flap while flying, folded while perched).
 */
public class CrowModel extends HierarchicalModel<CrowEntity> {
    /**
     * This is the layer key that CrowRenderer bakes this model from.
     */
    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(GarbeNexMod.id("crow"), "main");

    private final ModelPart root, body, head, jaw, wingL, wingR, tail, legL, legR;

    public CrowModel(ModelPart root) {
        this.root = root;
        this.body = root.getChild("body");
        this.head = root.getChild("head");
        // The jaw is a child of the head, so it follows head turns. Wings and tail are children of
        // the body, so they inherit its tilt and bob, while the head and legs don't.
        this.jaw = head.getChild("jaw");
        this.wingL = body.getChild("wing_l");
        this.wingR = body.getChild("wing_r");
        this.tail = body.getChild("tail");
        this.legL = root.getChild("leg_l");
        this.legR = root.getChild("leg_r");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Body — small, elongated, tilted nose-down so it reads as a crow.
        PartDefinition bodyP = root.addOrReplaceChild("body",
                CubeListBuilder.create().texOffs(0, 0)
                        .addBox(-2f, -2f, -3f, 4f, 4f, 6f),
                PartPose.offsetAndRotation(0f, 19.5f, 0f, -0.3f, 0f, 0f));

        // Throat ruff sits proud of the chest (z=-3.6 < front face -3), so it isn't swallowed.
        bodyP.addOrReplaceChild("ruff",
                CubeListBuilder.create().texOffs(20, 0)
                        .addBox(-1.5f, -2.2f, -3.6f, 3f, 3f, 2f),
                PartPose.ZERO);

        // Wings pivot at the shoulders and sweep back; the tips are slightly shrunk.
        PartDefinition wingLP = bodyP.addOrReplaceChild("wing_l",
                CubeListBuilder.create().texOffs(0, 10)
                        .addBox(0f, 0f, 0f, 1f, 3f, 6f),
                PartPose.offset(2f, -1.7f, -2.2f));
        // The tip overlaps the wing from z 5.5 to 6. The -0.05 deformation pulls its faces inward
        // so they don't coincide with the wing's.
        wingLP.addOrReplaceChild("tip_l",
                CubeListBuilder.create().texOffs(28, 10)
                        .addBox(0f, 0.6f, 5.5f, 1f, 2f, 3f, new CubeDeformation(-0.05f)),
                PartPose.ZERO);

        PartDefinition wingRP = bodyP.addOrReplaceChild("wing_r",
                CubeListBuilder.create().texOffs(14, 10)
                        .addBox(-1f, 0f, 0f, 1f, 3f, 6f),
                PartPose.offset(-2f, -1.7f, -2.2f));
        wingRP.addOrReplaceChild("tip_r",
                CubeListBuilder.create().texOffs(36, 10)
                        .addBox(-1f, 0.6f, 5.5f, 1f, 2f, 3f, new CubeDeformation(-0.05f)),
                PartPose.ZERO);

        // Tail behind the body, tilted slightly.
        bodyP.addOrReplaceChild("tail",
                CubeListBuilder.create().texOffs(44, 10)
                        .addBox(-1.5f, 0f, 0f, 3f, 1f, 4f),
                PartPose.offsetAndRotation(0f, -0.6f, 2.6f, 0.25f, 0f, 0f));

        // Head with beak and a slightly shrunk jaw underneath it.
        PartDefinition headP = root.addOrReplaceChild("head",
                CubeListBuilder.create().texOffs(30, 0)
                        .addBox(-1.5f, -3f, -2f, 3f, 3f, 3f),
                PartPose.offset(0f, 17.2f, -2.6f));

        headP.addOrReplaceChild("beak",
                CubeListBuilder.create().texOffs(42, 0)
                        .addBox(-0.6f, -2f, -4.4f, 1.2f, 1.1f, 2.4f),
                PartPose.ZERO);

        headP.addOrReplaceChild("jaw",
                CubeListBuilder.create().texOffs(48, 0)
                        .addBox(-0.5f, -1.05f, -3.7f, 1f, 1f, 2f, new CubeDeformation(-0.08f)),
                PartPose.ZERO);

        // Legs — short, each with a small foot.
        PartDefinition legLP = root.addOrReplaceChild("leg_l",
                CubeListBuilder.create().texOffs(54, 0)
                        .addBox(-0.5f, 0f, -0.5f, 1f, 3f, 1f),
                PartPose.offset(1f, 21f, 0.2f));
        legLP.addOrReplaceChild("toes_l",
                CubeListBuilder.create().texOffs(0, 20)
                        .addBox(-1f, 2.4f, -1.6f, 2f, 1f, 2f, new CubeDeformation(-0.3f)),
                PartPose.ZERO);

        PartDefinition legRP = root.addOrReplaceChild("leg_r",
                CubeListBuilder.create().texOffs(58, 0)
                        .addBox(-0.5f, 0f, -0.5f, 1f, 3f, 1f),
                PartPose.offset(-1f, 21f, 0.2f));
        legRP.addOrReplaceChild("toes_r",
                CubeListBuilder.create().texOffs(8, 20)
                        .addBox(-1f, 2.4f, -1.6f, 2f, 1f, 2f, new CubeDeformation(-0.3f)),
                PartPose.ZERO);

        // Every texOffs above must fit inside this 64×32 sheet.
        return LayerDefinition.create(mesh, 64, 32);
    }

    @Override
    public ModelPart root() { return root; }

    @Override
    public void setupAnim(CrowEntity e, float limbSwing, float limbSwingAmount, float age, float netHeadYaw,
                          float headPitch) {
        // Reset every part to its rest pose so animation from the previous frame never leaks in.
        root().getAllParts().forEach(ModelPart::resetPose);

        // Look angles arrive in degrees and parts need radians.
        head.yRot = netHeadYaw * Mth.DEG_TO_RAD;
        head.xRot = headPitch * Mth.DEG_TO_RAD;

        // Occasional head tilt.
        float twitch = Mth.sin(age * 0.05f + e.getId()) > 0.92f ? 0.45f : 0f;
        // Even ids tilt one way and other ids the opposite way.
        head.zRot = twitch * (e.getId() % 2 == 0 ? 1 : -1);

        // Cawing opens the jaw and throws the head up.
        if (e.isCawing()) {
            jaw.xRot = 0.35f;
            // This is subtracted after the look pitch, so cawing adds 0.25 rad upward on top of
            // where the crow is looking.
            head.xRot -= 0.25f;
        }

        if (e.isFlying()) {
            // The flap period is 2π / 1.6, about 3.9 ticks. The left wing swings between -1.4 and
            // 0.8 rad.
            float flap = Mth.sin(age * 1.6f) * 1.1f;
            wingL.zRot = -0.3f - flap;   // wings raise/lower
            wingR.zRot = 0.3f + flap;
            wingL.yRot = 0.1f;           // gentle forward sweep
            wingR.yRot = -0.1f;
            // This replaces the rest tilt of -0.3 rad; it doesn't add to it.
            body.xRot = 0.1f;            // level the posture for flight
            legL.xRot = 1.1f;            // tuck legs up
            legR.xRot = 1.1f;
            tail.xRot = 0.05f;
        } else {
            // Perched / grounded: wings folded, a slow breathing bob, and a slight tail sway.
            body.y += Mth.sin(age * 0.1f) * 0.15f;
            tail.xRot += Mth.sin(age * 0.07f + 1f) * 0.06f;
            wingL.zRot = -0.04f;
            wingR.zRot = 0.04f;
        }
    }
}
