/*
 * Renders prisoner entities with the standard player mesh and one of five skins chosen by the
 * entity's skin value. The nested model runs the player animation and then overrides it. It holds
 * both arms forward together and keeps the head lowered. It then copies the new poses onto the hat
 * and sleeve layers so they stay in step.
 */
package com.garbenex.client;

import com.garbenex.GarbeNexMod;
import com.garbenex.entity.PrisonerEntity;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/** Player-shaped prisoner with five skins and cuffed arms. */
public class PrisonerRenderer extends HumanoidMobRenderer<PrisonerEntity, PlayerModel<PrisonerEntity>> {

    /**
     * Filled once by the static block below and indexed by getTextureLocation.
     */
    private static final ResourceLocation[] SKINS = new ResourceLocation[5];
    static {
        // Indices 0..3 hold the numbered skins.
        for (int i = 0; i < 4; i++)
            SKINS[i] = GarbeNexMod.id("textures/entity/prisoner/prisoner_" + i + ".png");
        // Index 4 holds the named skin.
        SKINS[4] = GarbeNexMod.id("textures/entity/prisoner/prisoner_windbag.png");
    }

    public PrisonerRenderer(EntityRendererProvider.Context ctx) {
        // Bakes the standard player layer, so the player mesh's part names are available.
        super(ctx, new Cuffed(ctx.getModelSet().bakeLayer(ModelLayers.PLAYER)), 0.5f);
    }

    @Override
    public ResourceLocation getTextureLocation(PrisonerEntity e) {
        // floorMod keeps any value in range, even a negative one: skin -1 maps to 4 and skin 7
        // maps to 2.
        return SKINS[Math.floorMod(e.skin(), SKINS.length)];
    }

    /**
     * Classic-arm player model posed with the hands cuffed together.
     */
    static class Cuffed extends PlayerModel<PrisonerEntity> {
        /**
         * false selects the classic wide arms rather than the slim ones.
         */
        Cuffed(ModelPart root) { super(root, false); }

        @Override
        public void setupAnim(PrisonerEntity e, float swing, float amt,
                              float age, float yaw, float pitch) {
            // super sets the full player pose and the overlay parts first. Overrides after it must
            // recopy those overlay parts.
            super.setupAnim(e, swing, amt, age, yaw, pitch);
            // One shared sway value moves both arms together by up to ±0.04 rad. The right arm
            // then turns in by -0.42 rad.
            float sway = Mth.sin(age * 0.05f) * 0.04f;
            // both arms held together in front; head kept lowered; overlay layers follow
            rightArm.xRot = -0.62f + sway; rightArm.yRot = -0.42f; rightArm.zRot = 0.05f;
            // Mirrors the right arm's yaw and roll so the hands meet in front.
            leftArm.xRot = -0.62f + sway; leftArm.yRot = 0.42f; leftArm.zRot = -0.05f;
            // The head tilts down at least 0.25 rad, and any deeper downward look is kept.
            head.xRot = Math.max(head.xRot, 0.25f);
            // The hat and sleeves were copied by super before these changes, so they are copied
            // again to follow the new head and arm angles.
            hat.copyFrom(head);
            rightSleeve.copyFrom(rightArm); leftSleeve.copyFrom(leftArm);
        }
    }
}
