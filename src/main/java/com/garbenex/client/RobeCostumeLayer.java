/*
 * Draws robe and skirt costume pieces over a humanoid parent model, taking the robe kind from the
 * chest slot and the skirt kind from the legs slot. Each frame it returns early for invisible
 * entities or when both kinds are zero. Otherwise it copies the parent's pose into its own model,
 * applies the flutter animation, and passes both kinds to renderCostume along with whether a ghost
 * mask is worn.
 */
package com.garbenex.client;

import com.garbenex.ModArmor;
import com.garbenex.item.GhostMaskItem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

/** Draws the worn robe and skirt costume pieces over a humanoid model. */
public class RobeCostumeLayer<T extends LivingEntity, M extends HumanoidModel<T>> extends RenderLayer<T, M> {

    private final RobeCostumeModel<T> model;
    private final boolean legs; // whether the skirt's legs are drawn

    public RobeCostumeLayer(RenderLayerParent<T, M> parent, EntityModelSet models, boolean legs) {
        super(parent);
        this.model = new RobeCostumeModel<>(models.bakeLayer(RobeCostumeModel.LAYER));
        this.legs = legs;
    }

    @Override
    public void render(PoseStack pose, MultiBufferSource buf, int light, T e, float limbSwing,
                       float amount, float pt, float age, float headYaw, float headPitch) {
        if (e.isInvisible()) return;

        int robe = RobeCostumeModel.robeKind(e.getItemBySlot(EquipmentSlot.CHEST).getItem());
        int skirt = ModArmor.skirtKind(e.getItemBySlot(EquipmentSlot.LEGS).getItem());
        if (robe == 0 && skirt == 0) return;

        ((HumanoidModel<T>) getParentModel()).copyPropertiesTo(model);
        model.flutter(limbSwing, amount, age);
        // The 0f passed for overlay coords is the hurt-flash progress.
        model.renderCostume(pose, buf, robe, skirt, legs, GhostMaskItem.isWearing(e),
                light, LivingEntityRenderer.getOverlayCoords(e, 0f));
    }
}
