// Stand-in of the host's type net.minecraft.client.renderer.entity.player.PlayerRenderer, written from the mod's own calls.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.common.NeoForge;

public class PlayerRenderer extends net.minecraft.client.renderer.entity.LivingEntityRenderer<net.minecraft.client.player.AbstractClientPlayer, net.minecraft.client.model.PlayerModel<net.minecraft.client.player.AbstractClientPlayer>> {
    public PlayerRenderer(EntityRendererProvider.Context context, boolean slim) {
        super(context, new PlayerModel<>(context.bakeLayer(slim ? ModelLayers.PLAYER_SLIM : ModelLayers.PLAYER), slim), 0.5F);
        // Only the held-item layer is added; the game's player renderer also adds armor, cape,
        // elytra and head layers.
        addLayer(new ItemInHandLayer<>(this, context.getItemInHandRenderer()));
    }

    /** Poses the arms for the held items, then RenderPlayerEvent.Pre (listeners may re-pose or cancel). */
    @Override
    public void render(AbstractClientPlayer player, float entityYaw, float partialTick, PoseStack pose,
                       MultiBufferSource buffer, int packedLight) {
        model.crouching = player.isCrouching();
        // The main hand always goes to the right arm here; the game swaps them for left-handed
        // players.
        model.rightArmPose = armPose(player, InteractionHand.MAIN_HAND);
        model.leftArmPose = armPose(player, InteractionHand.OFF_HAND);
        if (NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(player, this)).isCanceled()) return;
        super.render(player, entityYaw, partialTick, pose, buffer, packedLight);
    }

    /** The item's own arm pose (client extension) when it has one, else the plain held-item pose. */
    private static HumanoidModel.ArmPose armPose(AbstractClientPlayer player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (stack.isEmpty()) return HumanoidModel.ArmPose.EMPTY;
        IClientItemExtensions extensions = Minecraft.getInstance().getItemExtensions(stack.getItem());
        HumanoidModel.ArmPose own = extensions == null ? null : extensions.getArmPose(player, hand, stack);
        return own != null ? own : HumanoidModel.ArmPose.ITEM;
    }

    @Override
    public ResourceLocation getTextureLocation(AbstractClientPlayer player) {
        // Default skin from the UUID only; the game uses the player's own skin.
        return DefaultPlayerSkin.get(player.getUUID()).texture();
    }
}
