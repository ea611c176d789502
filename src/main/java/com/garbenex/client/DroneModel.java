/*
 * Defines the delivery drone's geometry as a flat set of root children and animates only the four
 * rotors. createBodyLayer places a body, two crossing arms, an LED, two skids, four ropes and one
 * rotor at each arm tip. The constructor keeps the root and looks up the rotors by name. setupAnim
 * sets rotor yaw from age, and renderToBuffer then draws the whole tree from the root.
 */
package com.garbenex.client;

import com.garbenex.GarbeNexMod;
import com.garbenex.entity.DeliveryDroneEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/** Quadcopter: body, X + Z arms, 4 spinning rotors, LED, 2 skid rails and 4 ropes. */
public class DroneModel extends EntityModel<DeliveryDroneEntity> {
    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(GarbeNexMod.id("delivery_drone"), "main");

    private final ModelPart root;
    /**
     * Indexed like the tips table below: rotors 0 and 1 sit at the +X and -X arm ends, and rotors
     * 2 and 3 at the +Z and -Z ends.
     */
    private final ModelPart[] rotors = new ModelPart[4];

    public DroneModel(ModelPart root) {
        this.root = root;
        // These names must match the rotor0 to rotor3 children added in createBodyLayer.
        for (int i = 0; i < 4; i++) rotors[i] = root.getChild("rotor" + i);
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition m = new MeshDefinition();
        PartDefinition r = m.getRoot();

        r.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 0)
                .addBox(-5f, -2f, -5f, 10, 4, 10), PartPose.ZERO);
        r.addOrReplaceChild("arm_x", CubeListBuilder.create().texOffs(0, 14)
                .addBox(-12f, -1f, -1f, 24, 2, 2), PartPose.ZERO);
        // This is the same box as arm_x turned 90 degrees about Y, so the two arms cross in a plus
        // shape through the body centre.
        r.addOrReplaceChild("arm_z", CubeListBuilder.create().texOffs(0, 14)
                .addBox(-12f, -1f, -1f, 24, 2, 2), PartPose.rotation(0f, (float) (Math.PI / 2), 0f));
        // The body's front face is at z -5, and this box spans z -6.5 to -5, so it sticks out of
        // that face.
        r.addOrReplaceChild("led", CubeListBuilder.create().texOffs(0, 20)
                .addBox(-1.5f, -1f, -6.5f, 3, 2, 1.5f), PartPose.ZERO);
        r.addOrReplaceChild("skid_l", CubeListBuilder.create().texOffs(40, 18)
                .addBox(-6f, 2f, -5f, 1, 3, 10), PartPose.ZERO);
        r.addOrReplaceChild("skid_r", CubeListBuilder.create().texOffs(40, 18)
                .addBox(5f, 2f, -5f, 1, 3, 10), PartPose.ZERO);
        // four hanging drop-ropes at the corners
        r.addOrReplaceChild("rope0", CubeListBuilder.create().texOffs(24, 20).addBox(-4.25f, 2f, -4.25f, 0.5f, 6f, 0.5f), PartPose.ZERO);
        r.addOrReplaceChild("rope1", CubeListBuilder.create().texOffs(24, 20).addBox(3.75f, 2f, -4.25f, 0.5f, 6f, 0.5f), PartPose.ZERO);
        r.addOrReplaceChild("rope2", CubeListBuilder.create().texOffs(24, 20).addBox(-4.25f, 2f, 3.75f, 0.5f, 6f, 0.5f), PartPose.ZERO);
        r.addOrReplaceChild("rope3", CubeListBuilder.create().texOffs(24, 20).addBox(3.75f, 2f, 3.75f, 0.5f, 6f, 0.5f), PartPose.ZERO);

        // rotors sitting on arm tips
        float[][] tips = {{11, 0}, {-11, 0}, {0, 11}, {0, -11}};
        // Each rotor has two crossed blades 12 units long and a 2x2x2 hub, offset to y -2, the
        // body's top face. The arms reach plus or minus 12, so tips at 11 keep each hub on its
        // arm.
        for (int i = 0; i < 4; i++) {
            r.addOrReplaceChild("rotor" + i, CubeListBuilder.create()
                    .texOffs(0, 28).addBox(-6f, -0.5f, -0.75f, 12, 0.5f, 1.5f)
                    .texOffs(0, 28).addBox(-0.75f, -0.5f, -6f, 1.5f, 0.5f, 12)
                    .texOffs(30, 24).addBox(-1f, -2.5f, -1f, 2, 2, 2),
                    PartPose.offset(tips[i][0], -2f, tips[i][1]));
        }
        return LayerDefinition.create(m, 64, 32);
    }

    @Override
    public void setupAnim(DeliveryDroneEntity e, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // Spin advances 2.4 radians, about 0.38 turns, per unit of ageInTicks. The renderer passes
        // tickCount plus partial tick, so rotation stays smooth between ticks.
        float spin = ageInTicks * 2.4f;
        for (int i = 0; i < 4; i++) {
            // Even-indexed rotors turn one way and odd ones the other, so each arm carries one of
            // each. At age 10, rotors 0 and 2 get yaw 24 and rotors 1 and 3 get -24.
            rotors[i].yRot = (i % 2 == 0 ? spin : -spin);
        }
    }

    @Override
    public void renderToBuffer(PoseStack pose, VertexConsumer buf, int light, int overlay, int color) {
        // Rendering the root draws every child with its current pose, including the rotor yaw, so
        // setupAnim has to run before this call.
        root.render(pose, buf, light, overlay, color);
    }
}
