/*
 * Draws the items stored in a collection display block. For each non-empty slot, the pose is
 * saved, turned around the block centre to match the block's facing, moved to a slot position that
 * depends on the block's display kind, drawn, and then restored. Figurine shelves draw figurines
 * through FigurineRenderer; every other kind draws the item stack flat with ItemRenderer. The LAMP
 * value in the block state changes the light used for every slot at once.
 */
package com.garbenex.client;

import com.garbenex.block.deco.CollectionDisplayBlock;
import com.garbenex.block.deco.CollectionDisplayBlockEntity;
import com.garbenex.block.deco.DisplayKind;
import com.garbenex.block.deco.Figurine;
import com.garbenex.block.deco.FigurineSpec;
import com.garbenex.item.FigurineItem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Renders the collectible displays. For every non-empty slot of the
 * {@link CollectionDisplayBlockEntity} the stored item is drawn at the kind's fixed
 * hook/shelf position, turned to the block's facing; the LAMP state adjusts the light.
 */
public class CollectionDisplayRenderer implements BlockEntityRenderer<CollectionDisplayBlockEntity> {
    /**
     * Taken from the provider context once and reused for every slot the block entity draws.
     */
    private final ItemRenderer items;

    public CollectionDisplayRenderer(BlockEntityRendererProvider.Context ctx) {
        this.items = ctx.getItemRenderer();
    }

    @Override
    public void render(CollectionDisplayBlockEntity be, float pt, PoseStack pose, MultiBufferSource buf, int light, int overlay) {
        // Returns without drawing if the state's block is no longer a CollectionDisplayBlock; it
        // also binds the block so its kind can be read.
        if (!(be.getBlockState().getBlock() instanceof CollectionDisplayBlock block)) return;
        Direction facing = be.getBlockState().getValue(CollectionDisplayBlock.FACING);
        DisplayKind kind = block.kind();
        // Short-circuits, so for kinds that are not mountable hung is always false and HANGING is
        // never read.
        boolean hung = kind.mountable() && be.getBlockState().getValue(CollectionDisplayBlock.HANGING);
        // Any LAMP value other than 1 or 2 leaves the incoming light unchanged.
        int lamp = be.getBlockState().getValue(CollectionDisplayBlock.LAMP);
        // lamp 1 renders full bright; lamp 2 dims the surrounding light to a quarter.
        if (lamp == 1) light = LightTexture.FULL_BRIGHT;
        else if (lamp == 2) light = LightTexture.pack(LightTexture.block(light) / 4, LightTexture.sky(light) / 4);

        for (int i = 0; i < be.size(); i++) {
            ItemStack s = be.get(i);
            if (s.isEmpty()) continue;
            // The push/pop pair around each slot stops one slot's translate, rotate and scale from
            // adding onto the next slot.
            pose.pushPose();
            // turn the slot to the block's facing around the block centre
            pose.translate(0.5, 0, 0.5);
            // With vanilla yaw values, NORTH (180) gives a 0° turn, so slot coordinates are used
            // as written, while SOUTH (0) turns them 180°.
            pose.mulPose(Axis.YP.rotationDegrees(180f - facing.toYRot()));
            pose.translate(-0.5, 0, -0.5);
            switch (kind) {
                case FIGURINE_SHELF -> {
                    // A stack that is not a FigurineItem leaves the switch without drawing, and
                    // the pose is still popped below.
                    if (!(s.getItem() instanceof FigurineItem fi)) break;
                    // a small figurine on its base, each turned a little differently
                    // so the row looks arranged by hand.
                    float s3 = 0.42f;           // uniform, shop-shelf scale
                    // Slots 0, 1 and 2 get +14°, 0° and -14°, fanning the row around the middle
                    // slot.
                    float jitter = (i - 1) * -14f;
                    // X steps 5.1 pixels per slot: 2.9, 8.0 and 13.1 sixteenths for slots 0 to 2.
                    pose.translate(((2.9 + i * 5.1) / 16), 1.5 / 16, 12.0 / 16);
                    pose.mulPose(Axis.YP.rotationDegrees(180f + jitter));
                    pose.scale(s3, s3, s3);
                    FigurineRenderer.drawBase(pose, buf, light, overlay,
                            fi.figurine() == Figurine.CUSTOM ? FigurineSpec.of(s).baseEnum() : Figurine.Base.STONE);
                    if (fi.figurine() == Figurine.CUSTOM) {
                        FigurineRenderer.drawCustom(FigurineSpec.of(s), pose, buf, light, 0f);
                    } else {
                        FigurineRenderer.drawFigure(fi.figurine(), pose, buf, light, 0f);
                    }
                }
                case KNIFE_CASE -> {
                    // Slot 0 sits at 2.6 pixels and each later slot is 2.7 further along, so slot
                    // 4 is at 13.4.
                    float x = 2.6f + i * 2.7f;
                    // Hung knives stand upright near the wall plane at z 9.65; otherwise they lie
                    // flat at height 6.35, turned 90° about X.
                    if (hung) pose.translate(x / 16, 8.2 / 16, 9.65 / 16);
                    else {
                        pose.translate(x / 16, 6.35 / 16, 8.2 / 16);
                        pose.mulPose(Axis.XP.rotationDegrees(90));
                    }
                    // Even slots lean 41° and odd slots lean 49°.
                    pose.mulPose(Axis.ZP.rotationDegrees(45 + (i % 2 == 0 ? -4 : 4)));
                    pose.scale(0.42f, 0.42f, 0.42f);
                    // The slot index is passed as the render seed, so identical stacks in
                    // different slots get different seeds.
                    items.renderStatic(s, ItemDisplayContext.FIXED, light, overlay, pose, buf, be.getLevel(), i);
                }
                case BLADE_RACK -> {
                    // Centred in X and stacked upward 3.6 pixels per slot: 2.8 for slot 0 and 13.6
                    // for slot 3.
                    pose.translate(8.0 / 16, (2.8 + i * 3.6) / 16, 12.2 / 16);
                    pose.mulPose(Axis.YP.rotationDegrees(180f));
                    pose.mulPose(Axis.ZP.rotationDegrees(45));
                    pose.scale(0.55f, 0.55f, 0.55f);
                    items.renderStatic(s, ItemDisplayContext.FIXED, light, overlay, pose, buf, be.getLevel(), i);
                }
                case AXE_RACK -> {
                    pose.translate((3.5 + i * 4.5) / 16, 8.4 / 16, 12.2 / 16);
                    pose.mulPose(Axis.YP.rotationDegrees(180f));
                    // Axes lean -45°, the opposite way to the blade rack's +45°.
                    pose.mulPose(Axis.ZP.rotationDegrees(-45));
                    pose.scale(0.62f, 0.62f, 0.62f);
                    items.renderStatic(s, ItemDisplayContext.FIXED, light, overlay, pose, buf, be.getLevel(), i);
                }
                case CASSETTE_SHELF -> {
                    // Three slots per row: slot 4 gives col 1, row 1, so x 8.0 and y 4.3; row 0
                    // uses the 11.8 height and every other row uses 4.3.
                    int col = i % 3, row = i / 3;
                    pose.translate((3.6 + col * 4.4) / 16, (row == 0 ? 11.8 : 4.3) / 16, 12.6 / 16);
                    pose.mulPose(Axis.YP.rotationDegrees(180f));
                    pose.mulPose(Axis.XP.rotationDegrees(-8));
                    pose.scale(0.36f, 0.36f, 0.36f);
                    items.renderStatic(s, ItemDisplayContext.FIXED, light, overlay, pose, buf, be.getLevel(), i);
                }
                case SEASON_STAND -> {
                    // items alternate a slight -3°/+3° tilt so they read as placed, not a perfect row.
                    float ms = 0.30f;
                    // The Z offset grows with the scale: 12.75 + 0.30 × 8.45 = 15.285 sixteenths.
                    pose.translate((2.4 + i * 3.75) / 16, 8.4 / 16, (12.75 + ms * 8.45f) / 16);
                    pose.mulPose(Axis.ZP.rotationDegrees(i % 2 == 0 ? -3 : 3));
                    pose.scale(ms, ms, ms);
                    items.renderStatic(s, ItemDisplayContext.FIXED, light, overlay, pose, buf, be.getLevel(), i);
                }
                case EVIDENCE_CASE -> {
                    int col = i % 3, row = i / 3;
                    // Hung: row 0 is the upper line at y 10.6 and row 1 is below at 5.6. Lying
                    // flat, all items share height 6.35 and the rows are spread in depth instead,
                    // with row 0 at z 5.6 and row 1 at z 10.6.
                    if (hung) pose.translate((3.6 + col * 4.4) / 16, (row == 0 ? 10.6 : 5.6) / 16, 9.65 / 16);
                    else {
                        pose.translate((3.6 + col * 4.4) / 16, 6.35 / 16, (row == 0 ? 5.6 : 10.6) / 16);
                        pose.mulPose(Axis.XP.rotationDegrees(90));
                    }
                    // Tilts alternate unevenly, -8° on even slots and +10° on odd ones.
                    pose.mulPose(Axis.ZP.rotationDegrees(i % 2 == 0 ? -8 : 10));
                    pose.scale(0.34f, 0.34f, 0.34f);
                    items.renderStatic(s, ItemDisplayContext.FIXED, light, overlay, pose, buf, be.getLevel(), i);
                }
                // Kinds without a case draw nothing, even for non-empty slots.
                default -> {
                }
            }
            pose.popPose();
        }
    }
}
