// Stand-in of the host's type net.minecraft.client.model.WolfModel, written from the mod's own calls.
package net.minecraft.client.model;

import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;

/** A wolf: head (with its real_head box) and body with tail. */
public class WolfModel<T extends net.minecraft.world.entity.animal.Wolf> extends net.minecraft.client.model.AgeableListModel<T> {
    private final ModelPart head;
    private final ModelPart body;
    private final ModelPart tail;

    public WolfModel(ModelPart root) {
        this.head = root.getChild("head");
        this.body = root.getChild("body");
        this.tail = root.getChild("tail");
    }

    public static MeshDefinition createMeshDefinition(CubeDeformation grow) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition r = mesh.getRoot();
        // The mesh has only a head, body and tail; the host's wolf model also has legs and an
        // upper body, so this stub's setupAnim moves no legs.
        PartDefinition head = r.addOrReplaceChild("head", CubeListBuilder.create(), PartPose.offset(-1, 13.5F, -7));
        head.addOrReplaceChild("real_head", CubeListBuilder.create().texOffs(0, 0).addBox(-2, -3, -2, 6, 6, 4, grow), PartPose.ZERO);
        r.addOrReplaceChild("body", CubeListBuilder.create().texOffs(18, 14).addBox(-3, -2, -3, 6, 9, 6, grow),
                PartPose.offsetAndRotation(0, 14, 2, Mth.HALF_PI, 0, 0));
        r.addOrReplaceChild("tail", CubeListBuilder.create().texOffs(9, 18).addBox(0, 0, -1, 2, 8, 2, grow), PartPose.offset(-1, 12, 8));
        return mesh;
    }

    @Override
    protected Iterable<ModelPart> headParts() {
        return List.of(head);
    }

    @Override
    protected Iterable<ModelPart> bodyParts() {
        return List.of(body, tail);
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                          float netHeadYaw, float headPitch) {
        head.xRot = headPitch * Mth.DEG_TO_RAD;
        head.yRot = netHeadYaw * Mth.DEG_TO_RAD;
        tail.yRot = Mth.cos(limbSwing * 0.6662F) * limbSwingAmount;
    }
}
