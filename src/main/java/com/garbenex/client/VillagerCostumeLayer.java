/*
 * Render layer that puts a villager's costume item on its head. For each villager it looks up the
 * stack with Costumes.of by UUID and skips empty stacks and invisible villagers. It then moves the
 * pose into the head part's space and renders the item in the HEAD display context.
 */
package com.garbenex.client;

import com.garbenex.campaign.Costumes;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.VillagerModel;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.CustomHeadLayer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Костюм на жителе: предмет из {@link Costumes} рисуется на голове модели
 * жителя как предмет в слоте головы.
 */
public class VillagerCostumeLayer extends RenderLayer<Villager, VillagerModel<Villager>> {

    private final ItemInHandRenderer items;

    public VillagerCostumeLayer(RenderLayerParent<Villager, VillagerModel<Villager>> parent,
                                 ItemInHandRenderer items) {
        super(parent);
        this.items = items;
    }

    @Override
    public void render(PoseStack pose, MultiBufferSource buf, int light, Villager villager,
                       float limbSwing, float limbSwingAmount, float partialTick,
                       float ageInTicks, float netHeadYaw, float headPitch) {
        ItemStack costume = Costumes.of(villager.getUUID());
        if (costume.isEmpty() || villager.isInvisible()) return;
        pose.pushPose();
        ((VillagerModel<?>) getParentModel()).getHead().translateAndRotate(pose);
        pose.translate(0, 0.0625F, 0);   // костюм чуть выше головы
        // The one-pixel raise happens in head space before the vanilla head-slot transform, so
        // that transform's scaling does not apply to it.
        CustomHeadLayer.translateToHead(pose, false);
        // Stretches the costume 5% taller.
        pose.scale(1, 1.05F, 1);
        items.renderItem(villager, costume, ItemDisplayContext.HEAD, false, pose, buf, light);
        // The pose is popped so the head transform does not reach later layers.
        pose.popPose();
    }
}
