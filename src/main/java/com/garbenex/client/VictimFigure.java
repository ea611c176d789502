/*
 * Draws a small victim figurine with a vanilla player model, posed according to its
 * Figurine.Victim. draw resets the shared model and lets pose set rotations and offsets and return
 * a sink amount. It then copies the pose onto the outer layers and renders the model with the
 * victim's default player skin. Both models are baked once on first use and kept in static fields
 * until reset clears them, and skin locations are cached per victim.
 */
package com.garbenex.client;

import com.garbenex.block.deco.Figurine;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * Статуэтки жертв: ванильная {@link PlayerModel} (wide/slim) с одним из
 * стандартных скинов игрока и заданной позой.
 */
public final class VictimFigure {

    /**
     * Both models are shared by every figurine drawn, so each draw has to fully reset the pose it
     * uses.
     */
    private static PlayerModel<LivingEntity> wide, slim;
    private static final Map<Figurine.Victim, ResourceLocation> SKINS = new EnumMap<>(Figurine.Victim.class);

    private static PlayerModel<LivingEntity> model(boolean isSlim) {
        // Only wide is checked because both models are baked together and cleared together.
        if (wide == null) {
            EntityModelSet set = Minecraft.getInstance().getEntityModels();
            wide = new PlayerModel<>(set.bakeLayer(ModelLayers.PLAYER), false);
            slim = new PlayerModel<>(set.bakeLayer(ModelLayers.PLAYER_SLIM), true);
        }
        return isSlim ? slim : wide;
    }

    /** Сбрасывает закэшированные модели; при следующей отрисовке они запекаются заново. */
    public static void reset() {
        wide = null;
        slim = null;
    }

    private static ResourceLocation skin(Figurine.Victim v) {
        // Each location is built once per victim. A slim victim with skin name s maps to
        // minecraft:textures/entity/player/slim/s.png, and a wide one maps to the matching wide/
        // path.
        return SKINS.computeIfAbsent(v, k -> ResourceLocation.withDefaultNamespace(
            "textures/entity/player/" + (k.slim ? "slim/" : "wide/") + k.skin + ".png"));
    }

    /** Рисует статуэтку жертвы, наклонённую на {@code wobble} градусов. */
    public static void draw(Figurine.Victim v, PoseStack p, MultiBufferSource buf, int light, float wobble) {
        PlayerModel<LivingEntity> m = model(v.slim);
        // Every part is reset first because pose sets only the angles and offsets its own case
        // needs. Without this, the previous figurine's pose would carry over on the shared model.
        for (ModelPart part : new ModelPart[]{m.head, m.hat, m.body, m.jacket,
                m.rightArm, m.leftArm, m.rightSleeve, m.leftSleeve,
                m.rightLeg, m.leftLeg, m.rightPants, m.leftPants})
            part.resetPose();
        // These PlayerModel flags are cleared on the shared model, so no child, crouch or riding
        // layout applies.
        m.young = false;
        m.crouching = false;
        m.riding = false;
        float sink = pose(m, v);                                  // поза и осадка фигурки
        // The outer layers copy their base parts after posing, so the hat, jacket, sleeves and
        // trousers follow the pose.
        m.hat.copyFrom(m.head);
        m.jacket.copyFrom(m.body);
        m.leftSleeve.copyFrom(m.leftArm);
        m.rightSleeve.copyFrom(m.rightArm);
        m.leftPants.copyFrom(m.leftLeg);
        m.rightPants.copyFrom(m.rightLeg);
        m.setAllVisible(true);

        p.pushPose();
        p.translate(0, 0.125, 0);
        // The tilt is applied after the 0.125 raise, so the figure pivots around that raised
        // point.
        p.mulPose(Axis.ZP.rotationDegrees(wobble));
        // Масштаб 0.4, осадка на sink, затем ванильный флип игрока и шаг вниз 1.501.
        p.scale(0.4F, 0.4F, 0.4F);
        // The sink comes after the 0.4 scale, so FALL's 0.62 lowers the figure by 0.248 blocks.
        p.translate(0, -sink, 0);
        p.mulPose(Axis.YP.rotationDegrees(180));
        p.scale(-1, -1, 1);
        p.translate(0, -1.501, 0);
        // Uses a translucent entity type with the victim's skin; the all-white colour argument
        // leaves the texture untinted.
        m.renderToBuffer(p, buf.getBuffer(RenderType.entityTranslucent(skin(v))),
            light, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
        p.popPose();
    }

    /** Выставляет позу фигурки; возвращает, насколько её опустить. */
    private static float pose(PlayerModel<LivingEntity> m, Figurine.Victim v) {
        // Angles are in radians. HIDE also moves part pivots, in model pixels, to fold the body.
        switch (v) {
            case PHONE -> {                                       // с телефоном у головы
                m.rightArm.xRot = -2.25F;
                m.rightArm.yRot = -0.55F;
                m.rightArm.zRot = 0.35F;
                m.leftArm.xRot = -0.35F;
                m.leftArm.zRot = -0.1F;
                m.head.zRot = 0.18F;
                m.head.yRot = -0.35F;
                return 0;
            }
            case SCREAM -> {                                      // кричит, руки вверх
                m.rightArm.xRot = -2.35F;
                m.rightArm.yRot = -0.55F;
                m.leftArm.xRot = -2.35F;
                m.leftArm.yRot = 0.55F;
                m.head.xRot = -0.3F;
                m.rightLeg.zRot = 0.12F;
                m.leftLeg.zRot = -0.12F;
                return 0;
            }
            case RUN -> {                                         // в бегу, голова в сторону
                m.rightArm.xRot = 1.0F;
                m.leftArm.xRot = -1.0F;
                m.rightLeg.xRot = -0.9F;
                m.leftLeg.xRot = 0.8F;
                m.head.yRot = 1.15F;
                m.head.xRot = -0.1F;
                return 0;
            }
            case FALL -> {                                        // упал, ноги вперёд
                m.rightLeg.xRot = -1.45F;
                m.rightLeg.yRot = 0.25F;
                m.leftLeg.xRot = -1.35F;
                m.leftLeg.yRot = -0.2F;
                m.leftArm.xRot = 0.55F;
                m.leftArm.zRot = -0.35F;
                m.rightArm.xRot = -1.9F;
                m.rightArm.yRot = -0.3F;
                m.head.xRot = -0.35F;
                // This is the only pose, apart from HIDE's 0.1, that returns a sink, so the fallen
                // figure sits lower.
                return 0.62F;
            }
            case HIDE -> {                                        // скрючился, прячется
                m.body.xRot = 0.5F;
                m.body.y = 3.2F;
                m.head.y = 4.2F;
                m.head.xRot = 0.5F;
                m.rightArm.y = 5.2F;
                m.leftArm.y = 5.2F;
                m.rightArm.xRot = -2.6F;
                m.leftArm.xRot = -2.6F;
                m.rightArm.yRot = -0.4F;
                m.leftArm.yRot = 0.4F;
                m.rightLeg.z = 4.0F;
                m.leftLeg.z = 4.0F;
                m.rightLeg.y = 12.2F;
                m.leftLeg.y = 12.2F;
                m.rightLeg.xRot = -0.5F;
                m.leftLeg.xRot = -0.5F;
                return 0.1F;
            }
            // Any other victim keeps the reset standing pose and no sink.
            default -> {
                return 0;
            }
        }
    }

    private VictimFigure() {}
}
