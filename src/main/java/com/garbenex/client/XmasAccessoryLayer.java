/*
 * Draws Christmas accessories on a Ghostface's head, where the entity's skin variant decides which
 * accessories show. createLayer builds one mesh whose root holds seven named parts: hat, tophat,
 * carrot, antlers, nose, horns and shako. The constructor looks those children up by the same
 * names, so the two must stay in sync. On each render call the layer switches part visibility from
 * the variant and fetches a per-variant texture from a static cache. It then draws the whole root
 * in the head's pose, so only the visible parts appear.
 */
package com.garbenex.client;

import com.garbenex.GarbeNexMod;
import com.garbenex.entity.GhostfaceEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Karácsonyi kellékek (kalap, agancs, szarv stb.) a karácsonyi variánsokon. Minden kellék egy-egy
 * modell-elem, a láthatóságot a variáns dönti el.
 */
public class XmasAccessoryLayer extends RenderLayer<GhostfaceEntity, GhostfaceModel> {
    /**
     * Identifies the layer described by createLayer. The ModelPart handed to the constructor must
     * be baked from that definition.
     */
    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(GarbeNexMod.id("ghostface_xmas"), "main");
    /**
     * Caches one texture location per variant number, filled lazily in render. Each path string is
     * therefore built once per variant and shared by every layer instance.
     */
    private static final Map<Integer, ResourceLocation> TEX = new HashMap<>();

    /**
     * The child parts are kept only to toggle their visible flags. Rendering root draws whichever
     * children are visible at that moment.
     */
    private final ModelPart root, hat, tophat, carrot, antlers, nose, horns, shako;

    /**
     * Every name looked up here must exist as a direct child of the baked root, exactly as
     * createLayer names it.
     */
    public XmasAccessoryLayer(RenderLayerParent<GhostfaceEntity, GhostfaceModel> parent, ModelPart root) {
        super(parent);
        this.root = root;
        this.hat = root.getChild("hat");
        this.tophat = root.getChild("tophat");
        this.carrot = root.getChild("carrot");
        this.antlers = root.getChild("antlers");
        this.nose = root.getChild("nose");
        this.horns = root.getChild("horns");
        this.shako = root.getChild("shako");
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition r = mesh.getRoot();

        // Coordinates are head-local and negative y points up. The brim spans y -10..-8 and the
        // dome y -13..-10, so the hat sits just above a standard 8-pixel head.
        PartDefinition hat = r.addOrReplaceChild("hat", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-5F, -10F, -5F, 10, 2, 10)          // karima
                .texOffs(0, 12).addBox(-4F, -13F, -4F, 8, 3, 8),          // kupola
                PartPose.ZERO);
        // The cone is a child of the hat and the tip a child of the cone, so their X tilts add up.
        // The tip leans back -0.35 + -0.9 = -1.25 rad in total, and the pom, with a zero pose,
        // rides on the tip.
        PartDefinition cone = hat.addOrReplaceChild("cone", CubeListBuilder.create()
                .texOffs(32, 12).addBox(-3F, -3F, -3F, 6, 3, 6),          // trapéz-kúp
                PartPose.offsetAndRotation(0, -12.6f, 0.4f, -0.35f, 0, 0));
        PartDefinition tip = cone.addOrReplaceChild("tip", CubeListBuilder.create()
                .texOffs(0, 24).addBox(-1.5F, -3F, -1.5F, 3, 3, 3),
                PartPose.offsetAndRotation(0, -2.6f, 0.6f, -0.9f, 0, 0));
        tip.addOrReplaceChild("pom", CubeListBuilder.create()
                .texOffs(12, 24).addBox(-1F, -4.2f, -1F, 2, 2, 2), PartPose.ZERO);

        // The cylinder runs from y -15.5 to -9.5, overlapping the brim's top face at -9.6 by 0.1
        // so no gap shows between them.
        r.addOrReplaceChild("tophat", CubeListBuilder.create()
                .texOffs(0, 32).addBox(-5.5F, -9.6f, -5.5F, 11, 1, 11)      // karima
                .texOffs(0, 44).addBox(-3.5F, -15.5f, -3.5F, 7, 6, 7),      // henger
                PartPose.ZERO);
        // Negative z is the face side, so z -9..-5 pushes the carrot out in front of the face. It
        // is only shown together with the top hat.
        r.addOrReplaceChild("carrot", CubeListBuilder.create()
                .texOffs(28, 44).addBox(-0.5F, -4.4f, -9F, 1, 1, 4),        // orr
                PartPose.ZERO);
        // The container part has no boxes of its own, so one visible flag hides both antlers. For
        // a 1x6x1 box the texture region is 2*(1+1) = 4 texels wide. That is why each tine takes
        // u+4: the left pair uses u 44 and 48, the right pair u 52 and 56.
        PartDefinition ant = r.addOrReplaceChild("antlers", CubeListBuilder.create(), PartPose.ZERO);
        // {oldal, textúra-eltolás}: bal és jobb agancs tükrözve
        for (int[] sd : new int[][]{{-1, 44}, {1, 52}}) {
            PartDefinition a = ant.addOrReplaceChild(sd[0] < 0 ? "left" : "right",
                    CubeListBuilder.create().texOffs(sd[1], 0).addBox(-0.5F, -6F, -0.5F, 1, 6, 1),
                    PartPose.offsetAndRotation(3f * sd[0], -8.8f, 0, 0, 0, 0.5f * sd[0]));
            a.addOrReplaceChild("tine", CubeListBuilder.create()
                    .texOffs(sd[1] + 4, 0).addBox(-0.5F, -3F, -0.5F, 1, 3, 1),
                    PartPose.offsetAndRotation(0, -3f, 0, 0, 0, 0.9f * -sd[0]));
        }
        // The nose only appears alongside the antlers, both on variant 48.
        r.addOrReplaceChild("nose", CubeListBuilder.create()
                .texOffs(44, 8).addBox(-1F, -4.8f, -6F, 2, 2, 1),   // rénszarvas orr
                PartPose.ZERO);
        // The side loop steps by 2, so it runs exactly for -1 and +1. A 2x3x2 base needs an
        // 8-texel-wide and 5-texel-tall region, so u 0 and 16 at v 58 end at v 63, inside the
        // 64-texel sheet. The 1x3x1 tips take 4 texels at u 8 and 24.
        PartDefinition horns = r.addOrReplaceChild("horns", CubeListBuilder.create(), PartPose.ZERO);
        for (int side = -1; side <= 1; side += 2) {
            PartDefinition hp = horns.addOrReplaceChild(side < 0 ? "left" : "right",
                    CubeListBuilder.create().texOffs(side < 0 ? 0 : 16, 58).addBox(-1F, -3F, -1F, 2, 3, 2),
                    PartPose.offsetAndRotation(3f * side, -8.4f, -1f, -0.2f, 0, 0.6f * side));
            hp.addOrReplaceChild("tip", CubeListBuilder.create()
                    .texOffs(side < 0 ? 8 : 24, 58).addBox(-0.5F, -3F, -0.5F, 1, 3, 1),
                    PartPose.offsetAndRotation(0, -2.6f, 0, -0.6f, 0, 0.7f * -side));
        }
        // The visor sits at the front (z -5.6) just below the body's bottom at y -9. The plume
        // rises from y -18 to -15 on top of the body.
        r.addOrReplaceChild("shako", CubeListBuilder.create()
                .texOffs(32, 24).addBox(-4F, -15F, -4F, 8, 6, 8)        // test
                .texOffs(32, 38).addBox(-4F, -9.8f, -5.6f, 8, 1, 2)     // karima
                .texOffs(52, 38).addBox(-0.5F, -18f, -2F, 1, 3, 1),     // forgó
                PartPose.ZERO);
        // The texture size must cover every texOffs region used above.
        return LayerDefinition.create(mesh, 64, 64);
    }

    /**
     * The method exits early for non-Christmas variants, invisible entities and when
     * GhostfaceModel.figurinePass is 2. The carrot and nose share the top hat's and antlers'
     * variants, so the second early exit needs to test only five flags. A variant that passes
     * isXmas but matches none of the listed numbers draws nothing.
     */
    @Override
    public void render(PoseStack pose, MultiBufferSource buf, int light, GhostfaceEntity e,
            float ws, float wp, float pt, float age, float yr, float pr) {
        int v = e.skinVariant();
        if (!GhostfaceEntity.isXmas(v) || e.isInvisible() || GhostfaceModel.figurinePass == 2) return;
        // télapósapka a 45, 46 és 54 variánson
        boolean claus = v == 45 || v == 46 || v == 54;
        hat.visible = claus;
        tophat.visible = v == 47;
        carrot.visible = v == 47;
        antlers.visible = v == 48;
        nose.visible = v == 48;
        horns.visible = v == 51;
        shako.visible = v == 53;
        if (!claus && !tophat.visible && !antlers.visible && !horns.visible && !shako.visible) return;
        // The texture path is derived from xmasId of the variant, for example xmas_<id>.png for
        // the current v.
        ResourceLocation tex = TEX.computeIfAbsent(v, k -> GarbeNexMod.id(
                "textures/entity/ghostface/xmas_" + GhostfaceEntity.xmasId(k) + ".png"));
        // The push/pop pair keeps the head transform from leaking into layers rendered after this
        // one.
        pose.pushPose();
        // A fejre ülünk -> a kellékek a fej helyzetét és szögét követik
        getParentModel().head.translateAndRotate(pose);
        // entityCutoutNoCull draws alpha-cutout texels with both faces visible. NO_OVERLAY leaves
        // out the hurt and white-flash tint.
        root.render(pose, buf.getBuffer(RenderType.entityCutoutNoCull(tex)),
                light, OverlayTexture.NO_OVERLAY);
        pose.popPose();
    }
}
