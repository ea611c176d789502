/*
 * Draws clothing pieces over a resident as a second model pass. The constructor gathers each named
 * piece from the body, arm, leg or head part it lives on. Render copies the parent model's pose
 * for this frame onto those parts, shows or hides each piece from one bit of the skin path's mask,
 * and draws them with a texture picked by the same path.
 */
package com.garbenex.client;

import com.garbenex.GarbeNexMod;
import com.garbenex.entity.ResidentEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;

/**
 * Worn outfit pieces, rendered as a separate model (see
 * {@link ResidentClothesModel}) with one texture sheet per skin path. Every
 * piece is shown or hidden according to the skin's mask in
 * {@link ResidentOutfits}; the base skin stays underneath and shows through
 * anywhere no visible piece covers.
 */
public class ResidentClothesLayer extends RenderLayer<ResidentEntity, PlayerModel<ResidentEntity>> {
	public static final ModelLayerLocation WIDE = new ModelLayerLocation(GarbeNexMod.id("resident_clothes"), "wide");
	public static final ModelLayerLocation SLIM = new ModelLayerLocation(GarbeNexMod.id("resident_clothes"), "slim");

	/**
	 * Texture location per skin path, created on first request by computeIfAbsent and reused by
	 * every layer instance afterwards.
	 */
	private static final Map<String, ResourceLocation> TEX = new ConcurrentHashMap<>();

	private final ModelPart body, rightArm, leftArm, rightLeg, leftLeg, head;
	// pieces[i] = the parts piece i exists on (one, or both arms/legs); they
	// share one visibility flag.
	private final ModelPart[][] pieces = new ModelPart[ResidentClothesModel.PIECES.length][];

	public ResidentClothesLayer(RenderLayerParent<ResidentEntity, PlayerModel<ResidentEntity>> parent, ModelPart root) {
		super(parent);
		this.body = root.getChild("body");
		this.rightArm = root.getChild("right_arm");
		this.leftArm = root.getChild("left_arm");
		this.rightLeg = root.getChild("right_leg");
		this.leftLeg = root.getChild("left_leg");
		this.head = root.getChild("head");
		for (int i = 0; i < pieces.length; i++) {
			String n = ResidentClothesModel.PIECES[i];
			// GROUP picks where a piece lives: 0 is the body, 1 both arms, 3 the head, and any
			// other value both legs, so arm and leg pieces get two parts that share one bit.
			this.pieces[i] = switch (ResidentClothesModel.GROUP[i]) {
				case 0 -> new ModelPart[] { body.getChild(n) };
				case 1 -> new ModelPart[] { rightArm.getChild(n), leftArm.getChild(n) };
				case 3 -> new ModelPart[] { head.getChild(n) };
				default -> new ModelPart[] { rightLeg.getChild(n), leftLeg.getChild(n) };
			};
		}
	}

	@Override
	public void render(PoseStack pose, MultiBufferSource buf, int light, ResidentEntity entity,
			float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
		if (entity.isInvisible()) return;

		String path = ResidentRenderer.path(entity);
		Long mask = ResidentOutfits.MASK.get(path);
		// A null mask means the path has no outfit entry, and zero means every piece is hidden;
		// either way there is nothing to draw.
		if (mask == null || mask == 0L) return;

		PlayerModel<ResidentEntity> parent = getParentModel();
		// Copying the parent's parts brings over the rotations and positions its setupAnim set for
		// this frame, so the clothes move with the limbs instead of staying in their default pose.
		body.copyFrom(parent.body);
		rightArm.copyFrom(parent.rightArm);
		leftArm.copyFrom(parent.leftArm);
		rightLeg.copyFrom(parent.rightLeg);
		leftLeg.copyFrom(parent.leftLeg);
		head.copyFrom(parent.head);

		for (int i = 0; i < pieces.length; i++) {
			// Bit i of the mask controls piece i; for example, a mask of 5 (binary 101) shows
			// pieces 0 and 2 and hides piece 1.
			boolean on = ((mask >> i) & 1L) != 0;
			for (ModelPart p : pieces[i]) p.visible = on;
		}

		ResourceLocation tex = TEX.computeIfAbsent(path, p -> GarbeNexMod.id("textures/entity/resident/clothes/" + p + ".png"));
		VertexConsumer vc = buf.getBuffer(RenderType.entityCutoutNoCull(tex));
		int overlay = LivingEntityRenderer.getOverlayCoords(entity, 0.0f);

		pose.pushPose();
		// For babies the head is scaled to 0.75 and the rest to 0.5, each with its own upward
		// shift, and the separate push/pop pairs keep the two transforms from stacking.
		if (entity.isBaby()) {
			pose.scale(0.75F, 0.75F, 0.75F);
			pose.translate(0.0F, 1.0F, 0.0F);
		}
		head.render(pose, vc, light, overlay);
		pose.popPose();

		pose.pushPose();
		if (entity.isBaby()) {
			pose.scale(0.5F, 0.5F, 0.5F);
			pose.translate(0.0F, 1.5F, 0.0F);
		}
		body.render(pose, vc, light, overlay);
		rightArm.render(pose, vc, light, overlay);
		leftArm.render(pose, vc, light, overlay);
		rightLeg.render(pose, vc, light, overlay);
		leftLeg.render(pose, vc, light, overlay);
		pose.popPose();
	}
}
