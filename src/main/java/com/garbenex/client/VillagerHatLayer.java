/*
 * Draws one of four winter hats on villager heads while the Christmas event is active. createLayer
 * builds a 64×32 mesh whose root children are named after the TYPES entries, and the constructor
 * fetches those children by the same names. render picks an index with hatOf, moves the pose onto
 * the villager's head and draws hats[index] with TEX[index]. Because TYPES, hats and TEX share one
 * index order, the hat's part names, texture file names and hatOf results must stay in step.
 */
package com.garbenex.client;

import com.garbenex.Christmas;
import com.garbenex.GarbeNexMod;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.VillagerModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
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
import net.minecraft.world.entity.npc.Villager;

/**
 * Weihnachtliche Hüte für Vanilla-Villager.
 *
 *  1. {@link #LAYER}/{@link #createLayer()} — eigener Model-Layer mit vier Hüten
 *     (Weihnachtsmann, Wichtel, Ushanka, Beanie) als eigene ModelParts, die an den
 *     Kopf des Villagers gehängt werden und sich so mit dem Kopf mitbewegen.
 *
 *  2. {@link #render} — zeichnet nur, solange das Weihnachtsevent aktiv ist.
 *
 * Der Hut wird aus einem Hash der UUID gewählt, damit er für denselben Villager
 * immer gleich bleibt.
 */
public class VillagerHatLayer extends RenderLayer<Villager, VillagerModel<Villager>> {

    /**
     * The root given to the constructor must be baked from createLayer's definition, because the
     * constructor looks up its children by the TYPES names.
     */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(GarbeNexMod.id("villager_hat"), "main");

    /**
     * The order here sets the index used by hats, TEX and hatOf; each entry is both a mesh part
     * name and a texture file suffix.
     */
    private static final String[] TYPES = {"santa", "elf", "ushanka", "beanie"};
    private static final ResourceLocation[] TEX = new ResourceLocation[TYPES.length];
    static {
        for (int i = 0; i < TYPES.length; i++) {
            // For example, "elf" becomes textures/entity/villager_hat_elf.png, resolved through
            // GarbeNexMod.id.
            TEX[i] = GarbeNexMod.id("textures/entity/villager_hat_" + TYPES[i] + ".png");
        }
    }

    private final ModelPart[] hats = new ModelPart[TYPES.length];

    public VillagerHatLayer(RenderLayerParent<Villager, VillagerModel<Villager>> parent, ModelPart root) {
        super(parent);
        for (int i = 0; i < TYPES.length; i++) {
            // A TYPES name with no matching root child fails here when the layer is constructed,
            // not later during rendering.
            hats[i] = root.getChild(TYPES[i]);
        }
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition r = mesh.getRoot();

        // ── Weihnachtsmannmütze: Rand, Grundkörper und ein nach hinten gekippter Zipfel mit Bommel.
        PartDefinition santa = r.addOrReplaceChild("santa",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-4.5f, -11.5f, -4.5f, 9, 2, 9, new CubeDeformation(0.30f))
                        .texOffs(0, 12).addBox(-3.5f, -14.5f, -3.5f, 7, 3, 7),
                PartPose.ZERO);
        // Offsets and rotations of nested parts are relative to their parent, so the cone's -0.4
        // rad X tilt carries into the tip, which adds -0.9 more; the pom, with a zero pose,
        // follows the tip exactly.
        PartDefinition sc = santa.addOrReplaceChild("cone",
                CubeListBuilder.create().texOffs(28, 12).addBox(-2.5f, -3.0f, -2.5f, 5, 3, 5),
                PartPose.offsetAndRotation(0, -14.2f, 0.4f, -0.4f, 0, 0));
        PartDefinition st = sc.addOrReplaceChild("tip",
                CubeListBuilder.create().texOffs(48, 12).addBox(-1.5f, -3.0f, -1.5f, 3, 3, 3),
                PartPose.offsetAndRotation(0, -2.6f, 0.5f, -0.9f, 0, 0));
        st.addOrReplaceChild("pom",
                CubeListBuilder.create().texOffs(48, 20).addBox(-1.0f, -4.2f, -1.0f, 2, 2, 2),
                PartPose.ZERO);

        // ── Wichtelmütze (Elfenhut): längerer, seitlich gebogener Zipfel.
        PartDefinition elf = r.addOrReplaceChild("elf",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-4.5f, -11.5f, -4.5f, 9, 2, 9, new CubeDeformation(0.30f))
                        .texOffs(0, 12).addBox(-3.5f, -15.5f, -3.5f, 7, 4, 7),
                PartPose.ZERO);
        PartDefinition ec = elf.addOrReplaceChild("cone",
                CubeListBuilder.create().texOffs(28, 12).addBox(-2.5f, -4.0f, -2.5f, 5, 4, 5),
                PartPose.offsetAndRotation(0, -15.2f, 0.0f, 0.0f, 0, 0.35f));
        PartDefinition et = ec.addOrReplaceChild("tip",
                CubeListBuilder.create().texOffs(48, 12).addBox(-1.0f, -4.0f, -1.0f, 2, 4, 2),
                PartPose.offsetAndRotation(0, -3.6f, 0.0f, 0.0f, 0, 0.6f));
        et.addOrReplaceChild("pom",
                CubeListBuilder.create().texOffs(48, 20).addBox(-1.0f, -5.6f, -1.0f, 2, 2, 2),
                PartPose.ZERO);

        // ── Ushanka — mit zwei seitlichen Ohrenklappen.
        PartDefinition ush = r.addOrReplaceChild("ushanka",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-4.5f, -12.0f, -4.5f, 9, 3, 9, new CubeDeformation(0.40f))
                        .texOffs(0, 12).addBox(-4.5f, -10.5f, -5.5f, 9, 2, 1, new CubeDeformation(0.30f)),
                PartPose.ZERO);
        // Each flap's box starts at y 0 and runs 5 down, so it pivots at its top edge; the ±4.6
        // offsets and mirrored ±0.08 Z rotations make the flaps hang splayed just outside the
        // head's sides.
        ush.addOrReplaceChild("flap_l",
                CubeListBuilder.create().texOffs(28, 12).addBox(-1.0f, 0.0f, -3.0f, 1, 5, 6, new CubeDeformation(0.20f)),
                PartPose.offsetAndRotation(-4.6f, -9.5f, 0.5f, 0.0f, 0, 0.08f));
        ush.addOrReplaceChild("flap_r",
                CubeListBuilder.create().texOffs(42, 12).addBox(0.0f, 0.0f, -3.0f, 1, 5, 6, new CubeDeformation(0.20f)),
                PartPose.offsetAndRotation(4.6f, -9.5f, 0.5f, 0.0f, 0, -0.08f));

        // ── Wintermütze (Beanie) mit Bommel.
        PartDefinition beanie = r.addOrReplaceChild("beanie",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-4.5f, -12.5f, -4.5f, 9, 4, 9, new CubeDeformation(0.25f)),
                PartPose.ZERO);
        beanie.addOrReplaceChild("pom",
                CubeListBuilder.create().texOffs(0, 24).addBox(-1.5f, -15.5f, -1.5f, 3, 3, 3),
                PartPose.ZERO);

        // The texOffs values above assume this 64×32 texture size, so the hat PNGs must match it.
        return LayerDefinition.create(mesh, 64, 32);
    }

    /** 0=santa 1=elf 2=ushanka 3=beanie, aus der UUID gehasht. -1 = kein Hut (trifft etwa jeden fünften). */
    static int hatOf(Villager v) {
        // The product can overflow, but floorMod still yields 0..9. Values 0 and 1 give no hat,
        // and 2..9 map through % 4 so that each hat gets two values: 7 gives 3 (beanie) and 4
        // gives 0 (santa). The same UUID always gives the same result, so nothing is stored per
        // villager.
        int h = Math.floorMod(v.getUUID().hashCode() * 31 + 17, 10);
        if (h < 2) return -1;
        return h % TYPES.length;
    }

    @Override
    public void render(PoseStack pose, MultiBufferSource buf, int light, Villager v,
                       float limb, float limbAmt, float pt, float age, float yaw, float pitch) {
        // These early returns come before pushPose, so a skipped villager never unbalances the
        // pose stack.
        if (!Christmas.active() || v.isInvisible() || v.isBaby()) return;
        int t = hatOf(v);
        if (t < 0) return;

        pose.pushPose();
        // Dem Kopf folgen, dann erst den Hut daran aufsetzen.
        this.getParentModel().getHead().translateAndRotate(pose);
        // entityCutoutNoCull draws cut-out texels and both faces of each cube; NO_OVERLAY leaves
        // out the hurt tint.
        hats[t].render(pose, buf.getBuffer(RenderType.entityCutoutNoCull(TEX[t])),
                light, OverlayTexture.NO_OVERLAY);
        // Popping restores the pose so that later layers are not drawn in head space.
        pose.popPose();
    }
}
