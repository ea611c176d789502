/*
 * A humanoid model for robe and skirt costumes, built on GhostfaceModel's mesh with an added hood
 * tip, front folds, belt tail, skirt hems and sleeve cuffs. The mask, jaw, sheath and hat are
 * hidden for good. Each frame the caller copies the parent pose in and calls flutter, then
 * renderCostume. renderCostume calls show before each draw to switch part visibility, then draws
 * with the texture picked by kind index.
 */
package com.garbenex.client;

import com.garbenex.GarbeNexMod;
import com.garbenex.ModArmor;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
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
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;

/**
 * Robe and skirt costume pieces built on {@link GhostfaceModel}'s mesh, with one texture per
 * costume kind.
 */
public class RobeCostumeModel<T extends LivingEntity> extends HumanoidModel<T> {

    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(GarbeNexMod.id("robe_costume"), "main");
    /**
     * Built once at class load with one entry per entry of ModArmor.KIND_IDS, so every kind index
     * below that length has a texture.
     */
    public static final ResourceLocation[] TEXTURES = textures();

    private static ResourceLocation[] textures() {
        var t = new ResourceLocation[ModArmor.KIND_IDS.length];
        // Index 0 gets a fixed classic texture instead of a name taken from KIND_IDS.
        t[0] = GarbeNexMod.id("textures/entity/costume/classic.png");
        for (int i = 1; i < t.length; i++) {
            t[i] = GarbeNexMod.id("textures/entity/costume/" + ModArmor.KIND_IDS[i] + ".png");
        }
        return t;
    }

    private final ModelPart hood, hoodTip, drape, mantle, belt, beltTail, foldL, foldR, cape, skirtFront,
            skirtBack, skirtLeft, skirtRight, rightSleeve, leftSleeve, rightCuff, leftCuff;

    /**
     * The root must come from the layer built by createBodyLayer: getChild throws if a named part
     * is missing.
     */
    public RobeCostumeModel(ModelPart root) {
        super(root);
        // show never touches mask, jaw, sheath or hat, so these stay hidden for the model's whole
        // life.
        head.getChild("mask").visible = false;
        head.getChild("jaw").visible = false;
        this.hood = head.getChild("hood");
        this.hoodTip = head.getChild("hood_tip");
        this.drape = head.getChild("drape");
        this.mantle = body.getChild("mantle");
        this.belt = body.getChild("belt");
        this.beltTail = body.getChild("belt_tail");
        this.foldL = body.getChild("fold_l");
        this.foldR = body.getChild("fold_r");
        this.cape = body.getChild("cape");
        body.getChild("sheath").visible = false;
        this.skirtFront = body.getChild("skirt_front");
        this.skirtBack = body.getChild("skirt_back");
        this.skirtLeft = body.getChild("skirt_left");
        this.skirtRight = body.getChild("skirt_right");
        this.rightSleeve = rightArm.getChild("sleeve");
        this.leftSleeve = leftArm.getChild("sleeve");
        this.rightCuff = rightArm.getChild("cuff");
        this.leftCuff = leftArm.getChild("cuff");
        this.hat.visible = false;
    }

    public static LayerDefinition createBodyLayer() {
        // The shared mesh supplies the head, body, arms, legs and the other named parts the
        // constructor looks up. addOrReplaceChild overwrites any same-named child already there.
        MeshDefinition mesh = GhostfaceModel.createMesh();
        PartDefinition r = mesh.getRoot();
        PartDefinition head = r.getChild("head");

        // the hood, with a point tipped forward off the top
        head.addOrReplaceChild("hood", CubeListBuilder.create().texOffs(32, 0)
                        .addBox(-4, -8, -4, 8, 8, 8, new CubeDeformation(0.45f)),
                PartPose.ZERO);
        // The tip sits at y -8.05, just above the head's top face at -8, and is tilted 0.45 rad
        // forward about x.
        head.addOrReplaceChild("hood_tip", CubeListBuilder.create().texOffs(64, 0)
                        .addBox(-2, -2, -2.5f, 4, 2, 5), PartPose.offsetAndRotation(0, -8.05f, 0.6f, 0.45f, 0, 0));

        PartDefinition body = r.getChild("body");
        // front folds and the hanging belt tail
        body.addOrReplaceChild("fold_l", CubeListBuilder.create().texOffs(104, 0)
                        .addBox(-2.5f, 2.5f, -2.55f, 1, 7, 1, new CubeDeformation(-0.15f)), PartPose.ZERO);
        body.addOrReplaceChild("fold_r", CubeListBuilder.create().texOffs(108, 0)
                        .addBox(1.5f, 2.5f, -2.55f, 1, 7, 1, new CubeDeformation(-0.15f)), PartPose.ZERO);
        // The 0.12 rad z tilt set here stays, but flutter overwrites the x rotation every frame.
        body.addOrReplaceChild("belt_tail", CubeListBuilder.create().texOffs(112, 0)
                        .addBox(-0.5f, 0, -0.5f, 1, 4, 1),
                PartPose.offsetAndRotation(-2.2f, 10, -2.55f, -0.1f, 0, 0.12f));

        // hems on the front and back skirt panels
        body.getChild("skirt_front").addOrReplaceChild("hem", CubeListBuilder.create().texOffs(32, 51)
                        .addBox(-4, 9, -0.6f, 8, 3, 1, new CubeDeformation(0.35f)), PartPose.ZERO);
        body.getChild("skirt_back").addOrReplaceChild("hem", CubeListBuilder.create().texOffs(32, 54)
                        .addBox(-4, 10, -0.4f, 8, 3, 1, new CubeDeformation(0.35f)), PartPose.ZERO);

        // cuffs at the sleeve ends
        r.getChild("right_arm").addOrReplaceChild("cuff", CubeListBuilder.create().texOffs(88, 16)
                        .addBox(-3.5f, 9, -2.5f, 5, 2, 5, new CubeDeformation(0.15f)), PartPose.ZERO);
        r.getChild("left_arm").addOrReplaceChild("cuff", CubeListBuilder.create().texOffs(108, 16)
                        .addBox(-1.5f, 9, -2.5f, 5, 2, 5, new CubeDeformation(0.15f)), PartPose.ZERO);
        // All texOffs used above must fit inside this 128 by 64 texture.
        return LayerDefinition.create(mesh, 128, 64);
    }

    public static int robeKind(Item item) {
        return ModArmor.robeKind(item);
    }

    public static boolean isSkirt(Item item) {
        return ModArmor.isSkirt(item);
    }

    /** Robe + skirt: one draw when the skirt shares the robe's texture, otherwise robe first,
     *  then the skirt with its own texture. */
    public void renderCostume(PoseStack pose, MultiBufferSource buf, int robe,
                              int skirtKind, boolean legs, boolean mask, int light, int overlay) {
        boolean skirt = skirtKind != 0;
        // A skirt kind of 0 means no skirt.
        int sc = skirt ? ModArmor.skirtColor(skirtKind, robe) : 0; // skirt texture index
        // For example, robe 3 with a skirt whose colour index is also 3 gets one draw with
        // TEXTURES[3]. Robe 3 with colour 5 gets two draws. Robe 0 with a skirt gets only the
        // skirt draw.
        if (robe > 0 && (!skirt || sc == robe)) {                  // matched: one draw
            show(robe, skirt, legs, mask);
            // The 0xFFFFFFFF tint is opaque white, so the texture colours are drawn unchanged.
            renderToBuffer(pose, buf.getBuffer(RenderType.entityCutoutNoCull(TEXTURES[robe])),
                    light, overlay, 0xFFFFFFFF);
            return;
        }
        if (robe > 0) {
            show(robe, false, legs, mask);
            renderToBuffer(pose, buf.getBuffer(RenderType.entityCutoutNoCull(TEXTURES[robe])),
                    light, overlay, 0xFFFFFFFF);
        }
        if (skirt) {
            // Passing robe 0 hides the head and arms and skips the body box, leaving only the
            // skirt panels and the optional legs for this texture.
            show(0, true, legs, false);
            renderToBuffer(pose, buf.getBuffer(RenderType.entityCutoutNoCull(TEXTURES[sc])),
                    light, overlay, 0xFFFFFFFF);
        }
    }

    /** Robe parts show for any robe kind, skirt panels for a skirt; the cape needs kind 2 or higher. */
    public void show(int robe, boolean skirt, boolean legs, boolean mask) {
        // Visibility persists on the parts between draws, so show must run before every
        // renderToBuffer call.
        boolean r = robe > 0;
        this.head.visible = r;
        // skipDraw drops only the part's own cubes; its children, such as the hood, still draw
        // while the part is visible.
        this.head.skipDraw = !mask;     // the head box itself only draws while the mask is worn
        this.hood.visible = r;
        this.hoodTip.visible = r;
        this.drape.visible = r;
        // The body stays visible for a skirt alone because the skirt panels are its children.
        this.body.visible = r || skirt;
        this.body.skipDraw = !r;         // skirt-only: the body box itself is not drawn
        this.mantle.visible = r;
        this.belt.visible = r;
        this.beltTail.visible = r;
        this.foldL.visible = r;
        this.foldR.visible = r;
        this.cape.visible = robe >= 2;
        this.rightArm.visible = r;
        this.leftArm.visible = r;
        this.skirtFront.visible = skirt;
        this.skirtBack.visible = skirt;
        this.skirtLeft.visible = skirt;
        this.skirtRight.visible = skirt;
        // Legs draw only when the layer asked for them and a skirt is shown.
        this.rightLeg.visible = skirt && legs;
        this.leftLeg.visible = skirt && legs;
    }

    /** Skirt panels swing with the gait and an idle breeze, the cape trails with movement,
     *  and everything tucks in a little when crouching. */
    public void flutter(float limbSwing, float amount, float age) {
        // For example, amount 0.5 at limbSwing 0 gives swing 0.5, so skirtFront.xRot becomes -0.39
        // plus the breeze.
        float swing = Math.abs(Mth.cos(limbSwing * 0.6662f)) * amount; // 0 standing, largest mid-stride
        // The breeze swings by ±0.03 rad with a period of about 90 age ticks (2π/0.07).
        float breeze = Mth.sin(age * 0.07f) * 0.03f;                   // idle sway
        this.skirtFront.xRot = -swing * 0.7f - 0.04f + breeze;
        // The back panel also gains amount * 0.3, so it trails further as movement speeds up.
        this.skirtBack.xRot = swing * 0.7f + 0.06f + amount * 0.3f - breeze;
        this.skirtLeft.zRot = -swing * 0.25f - 0.03f;
        this.skirtRight.zRot = swing * 0.25f + 0.03f;
        // crouching comes from the pose copied from the parent, or is cleared by rest.
        if (this.crouching) { // crouching closes the robe around the legs
            this.skirtFront.xRot -= 0.45f;
            this.skirtBack.xRot += 0.15f;
        }
        // At full movement (amount 1) the cape lifts to about 1.08 rad, plus a ±0.05 sway.
        this.cape.xRot = 0.08f + amount * 1.0f + Mth.sin(age * 0.09f) * 0.05f;
        this.beltTail.xRot = -0.1f - swing * 0.5f;
        // Cuffs and sleeves are reset to zero each frame so they follow their arm's rotation
        // exactly.
        this.rightCuff.xRot = 0.0f;
        this.leftCuff.xRot = 0.0f;
        this.rightSleeve.xRot = 0.0f;
        this.leftSleeve.xRot = 0.0f;
    }

    /** Puts every part into a neutral pose. */
    public void rest() {
        // Rotations are set directly rather than copied from a parent model.
        this.head.setRotation(0, 0, 0);
        this.body.setRotation(0, 0, 0);
        this.rightArm.setRotation(0, 0, 0.08f);
        this.leftArm.setRotation(0, 0, -0.08f);
        this.rightLeg.setRotation(0, 0, 0);
        this.leftLeg.setRotation(0, 0, 0);
        // crouching is cleared before flutter so the crouch tuck is not added. flutter(0, 0, 0)
        // then leaves the front skirt at -0.04, the back at 0.06, the sides at ∓0.03 and the belt
        // tail at -0.1.
        this.crouching = false;
        flutter(0, 0, 0);
        // This replaces the 0.08 cape angle that flutter set.
        this.cape.xRot = 0.05f;
    }
}
