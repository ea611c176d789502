/*
 * Poses a resident like a player, then overrides arm and head rotations according to the entity's
 * action number. The vanilla setupAnim runs first, so walk swing and head look are already set.
 * Each action case replaces or adds to those angles, mostly with sine or cosine of ageInTicks for
 * looping motion. The hat and sleeve layers are then copied from the updated parts.
 */
package com.garbenex.client;

import com.garbenex.entity.ResidentEntity;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

/**
 * Vanilla player model with arm poses per {@link ResidentEntity#action}.
 */
public class ResidentModel extends PlayerModel<ResidentEntity> {

	public ResidentModel(ModelPart root, boolean slim) {
		super(root, slim);
	}

	@Override
	public void setupAnim(ResidentEntity e, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
		// The vanilla pose is the base that every case overwrites; cases using += keep the look
		// angle and add a wobble on top.
		super.setupAnim(e, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
		int act = e.action();
		// action 0 keeps the vanilla pose
		if (act == 0) return;

		float t = ageInTicks;
		// Shared oscillators for case 3, at slightly different rates so the arms drift out of
		// step; all angles here are radians.
		float s = Mth.sin(t * 0.35f);
		float c = Mth.cos(t * 0.31f);

		switch (act) {
			case 1 -> {
				// Clamped to 0..1, so the raised right arm's xRot runs between -1.35 and -1.95 and
				// rests at -1.35 for half of each cycle.
				float bob = Math.max(0, Mth.sin(t * 0.45f));
				rightArm.xRot = -1.35f - bob * 0.6f;
				rightArm.yRot = -0.45f;
				rightArm.zRot = 0.05f;
				head.xRot += Mth.sin(t * 1.6f) * 0.04f;
			}
			case 2 -> {
				rightArm.xRot = -2.05f + Mth.sin(t * 0.2f) * 0.08f;
				rightArm.yRot = -0.35f;
				rightArm.zRot = 0.1f;
				head.xRot = -0.35f;
			}
			case 3 -> {
				rightArm.xRot = -0.55f + s * 0.35f;
				rightArm.yRot = -0.15f + c * 0.15f;
				rightArm.zRot = 0.12f + Mth.sin(t * 0.27f) * 0.1f;
				leftArm.xRot = -0.35f + c * 0.3f;
				leftArm.zRot = -0.1f - Mth.sin(t * 0.23f) * 0.08f;
				head.xRot += Mth.sin(t * 0.40f) * 0.07f;
				head.zRot = Mth.sin(t * 0.17f) * 0.05f;
			}
			case 4 -> {
				rightArm.xRot = -1.0f;
				rightArm.yRot = -0.35f;
				leftArm.xRot = -1.0f;
				leftArm.yRot = 0.35f;
				head.xRot = 0.45f;
				head.yRot += Mth.sin(t * 0.05f) * 0.12f;
			}
			case 5 -> {
				float sway = t * 0.55f;
				rightArm.xRot = -0.95f + Mth.sin(sway) * 0.15f;
				rightArm.yRot = -0.2f + Mth.cos(sway) * 0.22f;
				leftArm.xRot = -0.65f;
				leftArm.yRot = 0.25f;
				head.xRot = 0.35f;
			}
			case 6 -> {
				float hands = Mth.sin(t * 0.9f) * 0.14f;
				rightArm.xRot = -0.85f + hands;
				rightArm.yRot = -0.4f;
				leftArm.xRot = -0.85f - hands;
				leftArm.yRot = 0.4f;
				head.xRot = 0.4f;
			}
			case 7 -> {
				rightArm.xRot = -2.2f;
				rightArm.yRot = -0.55f;
				rightArm.zRot = 0.45f;
				leftArm.xRot = -0.25f + c * 0.2f;
				head.zRot = 0.18f;
			}
			case 8 -> {
				rightArm.xRot = -0.2f;
				rightArm.yRot = 0.0f;
				rightArm.zRot = 2.5f + Mth.sin(t * 0.7f) * 0.35f;
			}
			case 9 -> {
				float tremble = Mth.sin(t * 1.4f) * 0.06f;
				rightArm.xRot = -0.7f + tremble;
				rightArm.yRot = 0.6f;
				leftArm.xRot = -0.7f - tremble;
				leftArm.yRot = -0.6f;
				head.xRot = -0.3f + Mth.sin(t * 1.2f) * 0.08f;
			}
			// Unknown action values change nothing, so the resync below is skipped as well.
			default -> { return; }
		}

		// re-sync the hat and sleeves with the modified parts
		hat.copyFrom(head);
		rightSleeve.copyFrom(rightArm);
		leftSleeve.copyFrom(leftArm);
	}
}
