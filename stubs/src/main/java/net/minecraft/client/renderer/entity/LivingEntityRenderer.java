// Stand-in of the host's type net.minecraft.client.renderer.entity.LivingEntityRenderer, written from the mod's own calls.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

/**
 * Renders a living entity through its model: places the model, runs setupAnim, draws the model and
 * then every layer. The drawing itself does nothing; the model poses and layers do run.
 */
public abstract class LivingEntityRenderer<T extends net.minecraft.world.entity.LivingEntity, M extends net.minecraft.client.model.EntityModel<T>> extends net.minecraft.client.renderer.entity.EntityRenderer<T> implements net.minecraft.client.renderer.entity.RenderLayerParent<T, M> {
    protected M model;
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    public final boolean addLayer(RenderLayer<T, M> layer) {
        return layers.add(layer);
    }

    /** Host use: the layers drawn after the model, in order. */
    public List<RenderLayer<T, M>> getLayers() {
        return Collections.unmodifiableList(layers);
    }

    @Override
    public M getModel() {
        return model;
    }

    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack pose, MultiBufferSource buffer, int packedLight) {
        pose.pushPose();
        model.young = entity.isBaby();
        float bodyYaw = Mth.rotLerp(partialTick, entity.yBodyRotO, entity.yBodyRot);
        float headYaw = Mth.rotLerp(partialTick, entity.yHeadRotO, entity.yHeadRot);
        float netHeadYaw = headYaw - bodyYaw;
        float headPitch = Mth.lerp(partialTick, entity.xRotO, entity.getXRot());
        float age = entity.tickCount + partialTick;
        setupRotations(entity, pose, age, bodyYaw, partialTick, 1.0F);
        pose.scale(-1.0F, -1.0F, 1.0F);
        scale(entity, pose, partialTick);
        pose.translate(0.0F, -1.501F, 0.0F);
        float limbSwing = entity.walkAnimation.position();
        float limbSwingAmount = Math.min(1.0F, entity.walkAnimation.speed());
        model.prepareMobModel(entity, limbSwing, limbSwingAmount, partialTick);
        model.setupAnim(entity, limbSwing, limbSwingAmount, age, netHeadYaw, headPitch);
        if (!entity.isInvisible()) {
            model.renderToBuffer(pose, buffer.getBuffer(model.renderType(getTextureLocation(entity))),
                    packedLight, getOverlayCoords(entity, 0.0F), -1);
        }
        for (RenderLayer<T, M> layer : layers) {
            layer.render(pose, buffer, packedLight, entity, limbSwing, limbSwingAmount, partialTick, age, netHeadYaw, headPitch);
        }
        pose.popPose();
        super.render(entity, entityYaw, partialTick, pose, buffer, packedLight);
    }

    /** Turns the model to the body yaw. */
    protected void setupRotations(T entity, PoseStack pose, float bob, float bodyYaw, float partialTick, float scale) {
        pose.mulPose(Axis.YP.rotationDegrees(180.0F - bodyYaw));
    }

    protected void scale(T entity, PoseStack pose, float partialTick) {
    }

    /** Overlay: white amount 0..15 in the low bits, 1 in the high bits while hurt or dying. */
    public static int getOverlayCoords(LivingEntity entity, float whiteOverlay) {
        boolean hurt = entity.hurtTime > 0 || entity.deathTime > 0;
        return (int) (whiteOverlay * 15.0F) | (hurt ? 1 << 16 : 0);
    }
}
