package com.garbenex.client;

import com.garbenex.GarbeNexMod;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/** Code-built construction truck: chassis and cab, a tilted mixer drum, a roof beacon and six wheels. */
public final class ConstructionTruckModel {
    /**
     * This is the layer key that ConstructionTruckRenderer bakes this model from.
     */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            GarbeNexMod.id("construction_truck"), "main");

    public final ModelPart body, drum, beacon;
    public final ModelPart[] wheels = new ModelPart[6];

    /**
     * Child names must match those created in createBodyLayer, because getChild throws for a
     * missing name.
     */
    public ConstructionTruckModel(ModelPart root) {
        this.body = root.getChild("body");
        this.drum = root.getChild("drum");
        this.beacon = root.getChild("beacon");
        // The count of 6 must match the wheel loop and the wheelPos table in createBodyLayer.
        for (int i = 0; i < 6; i++) wheels[i] = root.getChild("wheel" + i);
    }

    /**
     * Units are pixels with y pointing down. The 80-long chassis is 5 blocks.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // chassis, cab, bed & frame
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-15f, 10f, -40f, 30f, 4f, 80f)      // chassis rails
                .texOffs(0, 84).addBox(-16f, -14f, -40f, 32f, 24f, 22f)   // cab block
                .texOffs(110, 84).addBox(-16f, 12f, -42f, 32f, 5f, 2f)    // bumper under the cab
                .texOffs(0, 200).addBox(-14f, -6f, -16f, 28f, 16f, 3f)    // bed wall…
                .texOffs(0, 200).addBox(-14f, -2f, 30f, 28f, 12f, 3f)     // …and the far wall
                .texOffs(70, 200).addBox(-3f, 2f, 38f, 6f, 3f, 10f)       // hitch
                .texOffs(150, 200).addBox(15f, -18f, -24f, 2f, 18f, 2f),  // exhaust stack
                PartPose.ZERO);

        // beacon bar on the cab roof
        root.addOrReplaceChild("beacon", CubeListBuilder.create()
                .texOffs(110, 92).addBox(-8f, -16f, -32f, 16f, 2f, 4f), PartPose.ZERO);

        // the tilted mixer drum (z-rotation driven from the renderer's animation time)
        root.addOrReplaceChild("drum", CubeListBuilder.create()
                .texOffs(0, 130).addBox(-12f, -12f, -22f, 24f, 24f, 44f)  // barrel
                .texOffs(140, 130).addBox(-8f, -8f, 22f, 16f, 16f, 8f)    // feed chute
                .texOffs(140, 156).addBox(-9f, -9f, -28f, 18f, 18f, 6f),  // discharge chute
                PartPose.offsetAndRotation(0f, -8f, 10f, 0.18f, 0f, 0f));

        // six wide tires (3 axles)
        float[][] wheelPos = {{-16.5f, -28f}, {16.5f, -28f}, {-16.5f, 16f},
                {16.5f, 16f}, {-16.5f, 30f}, {16.5f, 30f}};
        for (int i = 0; i < 6; i++) {
            // Wheels are root children, so they don't inherit the drum tilt. Centre y 18 plus
            // half-height 6 puts the tire bottoms at y 24, the model ground line.
            root.addOrReplaceChild("wheel" + i, CubeListBuilder.create()
                    .texOffs(110, 200).addBox(-2f, -6f, -6f, 4f, 12f, 12f),
                    PartPose.offset(wheelPos[i][0], 18f, wheelPos[i][1]));
        }
        // The 256×256 sheet must cover every texOffs above, up to the (150, 200) exhaust.
        return LayerDefinition.create(mesh, 256, 256);
    }
}
