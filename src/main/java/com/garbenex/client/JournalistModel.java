/*
 * Defines the journalist's humanoid mesh and renders it through HumanoidModel's posing.
 * createBodyLayer builds the layer definition that is registered under LAYER. The baked root from
 * that layer is passed to the constructor, where HumanoidModel looks up the named parts. Part
 * sizes and pivots follow the vanilla player layout.
 */
package com.garbenex.client;

import com.garbenex.GarbeNexMod;
import com.garbenex.entity.JournalistEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/** Humanoid journalist on the standard 64×64 skin layout (textures/entity/journalist.png). */
public class JournalistModel extends HumanoidModel<JournalistEntity> {
    /**
     * The same location must be used both to register createBodyLayer and to bake the root passed
     * to the constructor.
     */
    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(GarbeNexMod.id("journalist"), "main");

    public JournalistModel(ModelPart root) {
        super(root);
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The part names are the ones HumanoidModel looks up.
        root.addOrReplaceChild("head",
                CubeListBuilder.create().texOffs(0, 0).addBox(-4, -8, -4, 8, 8, 8), PartPose.ZERO);
        // This is the head box again, inflated by 0.5 on each side, so the overlay is effectively
        // 9×9×9 and sits just outside the head.
        root.addOrReplaceChild("hat",
                CubeListBuilder.create().texOffs(32, 0).addBox(-4, -8, -4, 8, 8, 8, new CubeDeformation(0.5f)), PartPose.ZERO);
        root.addOrReplaceChild("body",
                CubeListBuilder.create().texOffs(16, 16).addBox(-4, 0, -2, 8, 12, 4), PartPose.ZERO);
        // The pivot sits at the shoulder; the box runs from -3 to 1 around it, so the arm spans x
        // -8 to -4, just outside the body's -4 to 4.
        root.addOrReplaceChild("right_arm",
                CubeListBuilder.create().texOffs(40, 16).addBox(-3, -2, -2, 4, 12, 4), PartPose.offset(-5, 2, 0));
        // The left limbs read their own skin areas, here 32,48 and 16,48 for the leg, rather than
        // mirroring the right ones.
        root.addOrReplaceChild("left_arm",
                CubeListBuilder.create().texOffs(32, 48).addBox(-1, -2, -2, 4, 12, 4), PartPose.offset(5, 2, 0));
        // The legs pivot at y 12, the bottom of the 12-tall body. The ±1.9 offsets put them at x
        // -3.9 to 0.1 and -0.1 to 3.9, overlapping by 0.2.
        root.addOrReplaceChild("right_leg",
                CubeListBuilder.create().texOffs(0, 16).addBox(-2, 0, -2, 4, 12, 4), PartPose.offset(-1.9f, 12, 0));
        root.addOrReplaceChild("left_leg",
                CubeListBuilder.create().texOffs(16, 48).addBox(-2, 0, -2, 4, 12, 4), PartPose.offset(1.9f, 12, 0));
        // The texture size must match the skin image, or the UVs from texOffs land in the wrong
        // place.
        return LayerDefinition.create(mesh, 64, 64);
    }
}
