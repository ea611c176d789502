package com.garbenex.client;

import com.garbenex.GarbeNexMod;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Programmatic police car model: one body part, four wheels that spin around X,
 * and the red/blue lightbar halves as separate parts so they can flash.
 */
public final class PoliceCarModel {

    /**
     * Must be registered with createBodyLayer so the renderer can bake it.
     */
    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(GarbeNexMod.id("police_car"), "main");

    public final ModelPart body;
    public final ModelPart[] wheels = new ModelPart[4];
    public final ModelPart red, blue;

    /**
     * The child names must match createBodyLayer exactly: body, wheel0 to wheel3, red and blue.
     */
    public PoliceCarModel(ModelPart root) {
        this.body = root.getChild("body");
        for (int i = 0; i < 4; i++) wheels[i] = root.getChild("wheel" + i);
        this.red = root.getChild("red");
        this.blue = root.getChild("blue");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition r = mesh.getRoot();

        // Units are pixels with Y pointing down. The chassis spans Y 11 to 20; the wheels below
        // reach Y 24, which is 1.5 blocks and the renderer's ground offset.
        r.addOrReplaceChild("body", CubeListBuilder.create()
                // chassis
                .texOffs(0, 0).addBox(-15, 11, -32, 30, 9, 64)
                // cabin
                .texOffs(0, 80).addBox(-13, 2, -12, 26, 9, 26)
                // lightbar base on the roof
                .texOffs(110, 80).addBox(-9, 0, -2, 18, 2, 4)
                // end strips and grille
                .texOffs(0, 120).addBox(-15, 17, -33, 30, 2, 1)
                .texOffs(0, 126).addBox(-15, 17, 32, 30, 2, 1)
                .texOffs(70, 120).addBox(-8, 12, -34, 16, 6, 1)
                // small side pips
                .texOffs(110, 110).addBox(-15, 8, -11, 2, 2, 1)
                .texOffs(110, 110).addBox(13, 8, -11, 2, 2, 1)
                // plate
                .texOffs(120, 110).addBox(-6, 10, 32.5f, 12, 3, 1),
                PartPose.ZERO);

        // Wheels: rotate around X. Cube spans Z±4, Y±4 around the axle line.
        float[][] at = {{-15.5f, -20}, {15.5f, -20}, {-15.5f, 20}, {15.5f, 20}};
        // Wheels 0 and 1 sit at Z -20 and wheels 2 and 3 at Z +20. Each one is centred on X ±15.5,
        // its axle at Y 20, radius 4 px.
        for (int i = 0; i < 4; i++) {
            r.addOrReplaceChild("wheel" + i, CubeListBuilder.create()
                    .texOffs(160, 80).addBox(-1.5f, -4, -4, 3, 8, 8),
                    PartPose.offset(at[i][0], 20, at[i][1]));
        }

        // Lightbar halves on the roof: red on -X, blue on +X.
        r.addOrReplaceChild("red", CubeListBuilder.create().texOffs(110, 90)
                .addBox(-8, -2, -1.5f, 7, 2, 3), PartPose.ZERO);
        // Both halves use the root origin. Red covers X -8 to -1 and blue covers X 1 to 8, both
        // sitting on top of the base at Y 0.
        r.addOrReplaceChild("blue", CubeListBuilder.create().texOffs(110, 100)
                .addBox(1, -2, -1.5f, 7, 2, 3), PartPose.ZERO);
        // The sheet is 256x256 because the texture offsets reach past 128.
        return LayerDefinition.create(mesh, 256, 256);
    }
}
