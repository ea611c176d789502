/*
 * Draws extra model parts and item stacks over a resident's player model each frame, picking at
 * most one group of extras per resident. createLayer builds every hat, ear, horn, bag and pack as
 * a named root child; the constructor fetches those children by the same names. render then
 * chooses what to draw from the resident's role, costume, Christmas state, winter, season and
 * accessory, in that order of precedence, hashing the UUID so each resident keeps the same pick
 * from frame to frame. head, part and body pin a model part to the parent model's current head or
 * body transform, and headItem and hipItem draw real items the same way.
 */
package com.garbenex.client;

import com.garbenex.Christmas;
import com.garbenex.GarbeNexMod;
import com.garbenex.ModRegistry;
import com.garbenex.entity.ResidentEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.UUID;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.CustomHeadLayer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Overlay parts for residents: costume pieces (witch hat, carved pumpkin,
 *  horns, cat ears), Christmas and winter hats, role outfits and random
 *  accessories. Every part follows the model's head or body pose. */
public class ResidentExtrasLayer extends RenderLayer<ResidentEntity, PlayerModel<ResidentEntity>> {

    /**
     * Key for this layer's model; the root given to the constructor must hold every child name
     * that createLayer defines, since each one is fetched by name.
     */
    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(GarbeNexMod.id("resident_extras"), "main");

    // Christmas/winter hat parts; the names also pick their textures.
    private static final String[] XMAS = {"santa", "elf", "ushanka", "beanie"};
    /**
     * One texture per XMAS entry, filled in the same order, so one index picks both part and
     * texture; render's literal indices rely on santa 0, elf 1, ushanka 2, beanie 3.
     */
    private static final ResourceLocation[] XMAS_TEX = new ResourceLocation[XMAS.length];
    static {
        // Paths come from the names, e.g. "elf" gives textures/entity/villager_hat_elf.png in the
        // mod's namespace.
        for (int i = 0; i < XMAS.length; i++) {
            XMAS_TEX[i] = GarbeNexMod.id("textures/entity/villager_hat_" + XMAS[i] + ".png");
        }
    }
    /**
     * Maps a short name to textures/entity/resident/extra/<name>.png in the mod's namespace.
     */
    private static ResourceLocation tex(String n) {
        return GarbeNexMod.id("textures/entity/resident/extra/" + n + ".png");
    }
    private static final ResourceLocation WITCH = tex("witch"), HORNS = tex("horns"),
            CAT = tex("cat_ears"), HEADPHONES = tex("headphones"),
            CAP_POSTAL = tex("cap_postal"), HARDHAT = tex("hardhat"),
            BUCKET_OLIVE = tex("bucket_olive"), BUCKET_STRAW = tex("bucket_straw"),
            BERET = tex("beret"), MAILBAG = tex("mailbag"), FEDORA = tex("fedora"),
            HUNTER_HOOD = tex("hunter_hood");
    /**
     * Indexed by accessoryColor modulo 3, e.g. colour 4 gives 4 % 3 = 1, the blue cap.
     */
    private static final ResourceLocation[] CAPS = {tex("cap_red"), tex("cap_blue"), tex("cap_black")};
    /**
     * Indexed by accessoryColor modulo 2 in body.
     */
    private static final ResourceLocation[] PACKS = {tex("backpack_a"), tex("backpack_b")};

    /**
     * Filled in XMAS order by the constructor, parallel to XMAS_TEX.
     */
    private final ModelPart[] xmas = new ModelPart[XMAS.length];
    private final ModelPart witch, horns, cat, cap, headphones, backpack,
            hardhat, bucket, beret, mailbag, fedora, hunterHood;
    private final ItemInHandRenderer items;
    /**
     * Built on first use by mask() and pumpkin() and reused every frame after that; EMPTY means
     * not built yet.
     */
    private ItemStack ghostMask = ItemStack.EMPTY, pumpkin = ItemStack.EMPTY;

    public ResidentExtrasLayer(RenderLayerParent<ResidentEntity, PlayerModel<ResidentEntity>> parent,
                               ModelPart root, ItemInHandRenderer items) {
        super(parent);
        // These names must match createLayer's child names exactly, so a rename has to be made in
        // both places.
        for (int i = 0; i < XMAS.length; i++) xmas[i] = root.getChild(XMAS[i]);
        witch = root.getChild("witch");
        horns = root.getChild("horns");
        cat = root.getChild("cat_ears");
        cap = root.getChild("cap");
        headphones = root.getChild("headphones");
        backpack = root.getChild("backpack");
        hardhat = root.getChild("hardhat");
        bucket = root.getChild("bucket");
        beret = root.getChild("beret");
        mailbag = root.getChild("mailbag");
        fedora = root.getChild("fedora");
        hunterHood = root.getChild("hunter_hood");
        this.items = items;
    }

    /**
     * Head parts are placed around the head's pivot, with hats above y = -8, the top of the player
     * head. The backpack and mailbag are placed around the body's pivot, matching the transform
     * render applies before drawing each one.
     */
    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition r = mesh.getRoot();
        // Santa: brim plus a bent cone with a pom; elf: taller pointed cap
        // bent sideways.
        PartDefinition santa = r.addOrReplaceChild("santa",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-4.5f, -9.5f, -4.5f, 9f, 2f, 9f, new CubeDeformation(0.3f))
                        .texOffs(0, 12).addBox(-3.5f, -12.5f, -3.5f, 7f, 3f, 7f),
                PartPose.ZERO);
        // Child poses are relative to their parent, so rotations add up: the cone tips back 0.4
        // rad and the tip another 0.9, 1.3 rad in all, which droops the pom.
        PartDefinition sc = santa.addOrReplaceChild("cone",
                CubeListBuilder.create().texOffs(28, 12).addBox(-2.5f, -3f, -2.5f, 5f, 3f, 5f),
                PartPose.offsetAndRotation(0, -12.2f, 0.4f, -0.4f, 0, 0));
        PartDefinition st = sc.addOrReplaceChild("tip",
                CubeListBuilder.create().texOffs(48, 12).addBox(-1.5f, -3f, -1.5f, 3f, 3f, 3f),
                PartPose.offsetAndRotation(0, -2.6f, 0.5f, -0.9f, 0, 0));
        st.addOrReplaceChild("pom",
                CubeListBuilder.create().texOffs(48, 20).addBox(-1f, -4.2f, -1f, 2f, 2f, 2f), PartPose.ZERO);
        PartDefinition elf = r.addOrReplaceChild("elf",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-4.5f, -9.5f, -4.5f, 9f, 2f, 9f, new CubeDeformation(0.3f))
                        .texOffs(0, 12).addBox(-3.5f, -13.5f, -3.5f, 7f, 4f, 7f),
                PartPose.ZERO);
        // The elf hat bends about z instead: 0.35 rad on the cone plus 0.6 on the tip, 0.95 rad in
        // total.
        PartDefinition ec = elf.addOrReplaceChild("cone",
                CubeListBuilder.create().texOffs(28, 12).addBox(-2.5f, -4f, -2.5f, 5f, 4f, 5f),
                PartPose.offsetAndRotation(0, -13.2f, 0, 0, 0, 0.35f));
        PartDefinition et = ec.addOrReplaceChild("tip",
                CubeListBuilder.create().texOffs(48, 12).addBox(-1f, -4f, -1f, 2f, 4f, 2f),
                PartPose.offsetAndRotation(0, -3.6f, 0, 0, 0, 0.6f));
        et.addOrReplaceChild("pom",
                CubeListBuilder.create().texOffs(48, 20).addBox(-1f, -5.6f, -1f, 2f, 2f, 2f), PartPose.ZERO);
        // CubeDeformation grows a box by its value on each side, so the 0.4 crown sits bulkier
        // than the 0.25 to 0.3 of the other knit and felt hats.
        PartDefinition ush = r.addOrReplaceChild("ushanka",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-4.5f, -10f, -4.5f, 9f, 3f, 9f, new CubeDeformation(0.4f))
                        .texOffs(0, 12).addBox(-4.5f, -8.5f, -5.5f, 9f, 2f, 1f, new CubeDeformation(0.3f)),
                PartPose.ZERO);
        // The flaps hang from pivots just outside the 8-wide head (x ±4.6), each tilted 0.08 rad
        // outward in mirror.
        ush.addOrReplaceChild("flap_l",
                CubeListBuilder.create().texOffs(28, 12).addBox(-1f, 0f, -3f, 1f, 5f, 6f, new CubeDeformation(0.2f)),
                PartPose.offsetAndRotation(-4.6f, -7.5f, 0.5f, 0, 0, 0.08f));
        ush.addOrReplaceChild("flap_r",
                CubeListBuilder.create().texOffs(42, 12).addBox(0f, 0f, -3f, 1f, 5f, 6f, new CubeDeformation(0.2f)),
                PartPose.offsetAndRotation(4.6f, -7.5f, 0.5f, 0, 0, -0.08f));
        // bobble beanie - knit cap plus pom
        PartDefinition beanie = r.addOrReplaceChild("beanie",
                CubeListBuilder.create().texOffs(0, 0).addBox(-4.5f, -10.5f, -4.5f, 9f, 4f, 9f, new CubeDeformation(0.25f)),
                PartPose.ZERO);
        // The pom uses the beanie's own pivot, so its box at y -13.5 sits on top of the crown,
        // which reaches up to -10.5.
        beanie.addOrReplaceChild("pom",
                CubeListBuilder.create().texOffs(0, 24).addBox(-1.5f, -13.5f, -1.5f, 3f, 3f, 3f), PartPose.ZERO);
        // Witch: wide brim, crown, band and a bent cone.
        PartDefinition w = r.addOrReplaceChild("witch",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-6.5f, -9.1f, -6.5f, 13f, 1f, 13f)
                        .texOffs(0, 14).addBox(-3.5f, -12.6f, -3.5f, 7f, 4f, 7f)
                        .texOffs(36, 24).addBox(-3.5f, -9.6f, -3.5f, 7f, 1f, 7f, new CubeDeformation(0.15f)),
                PartPose.ZERO);
        // Same bent chain as santa: the cone leans back 0.35 rad and the tip a further 0.6.
        PartDefinition wc = w.addOrReplaceChild("cone",
                CubeListBuilder.create().texOffs(28, 14).addBox(-2.5f, -4f, -2.5f, 5f, 4f, 5f),
                PartPose.offsetAndRotation(0, -12.3f, 0.3f, -0.35f, 0, 0));
        wc.addOrReplaceChild("tip",
                CubeListBuilder.create().texOffs(48, 14).addBox(-1f, -4f, -1f, 2f, 4f, 2f),
                PartPose.offsetAndRotation(0, -3.7f, 0.4f, -0.6f, 0, 0));
        // Two bent horns over the scalp.
        PartDefinition h = r.addOrReplaceChild("horns", CubeListBuilder.create(), PartPose.ZERO);
        // Horns and cat ears are empty groups holding only children, so one render of the group
        // draws both sides.
        PartDefinition hl = h.addOrReplaceChild("left",
                CubeListBuilder.create().texOffs(0, 0).addBox(-0.5f, -3f, -0.5f, 1f, 3f, 1f),
                PartPose.offsetAndRotation(-2.5f, -8, -1.5f, 0, 0, -0.35f));
        // The tip shrinks 0.15 per side and turns against its base, -0.35 then +0.6, net 0.25 rad,
        // so the horn hooks back.
        hl.addOrReplaceChild("tip",
                CubeListBuilder.create().texOffs(0, 4).addBox(-0.5f, -2f, -0.5f, 1f, 2f, 1f, new CubeDeformation(-0.15f)),
                PartPose.offsetAndRotation(0, -2.8f, 0, 0, 0, 0.6f));
        PartDefinition hr = h.addOrReplaceChild("right",
                CubeListBuilder.create().texOffs(8, 0).addBox(-0.5f, -3f, -0.5f, 1f, 3f, 1f),
                PartPose.offsetAndRotation(2.5f, -8, -1.5f, 0, 0, 0.35f));
        hr.addOrReplaceChild("tip",
                CubeListBuilder.create().texOffs(8, 4).addBox(-0.5f, -2f, -0.5f, 1f, 2f, 1f, new CubeDeformation(-0.15f)),
                PartPose.offsetAndRotation(0, -2.8f, 0, 0, 0, -0.6f));
        PartDefinition ears = r.addOrReplaceChild("cat_ears", CubeListBuilder.create(), PartPose.ZERO);
        ears.addOrReplaceChild("left",
                CubeListBuilder.create().texOffs(0, 0).addBox(-1.5f, -3f, -0.5f, 3f, 3f, 1f),
                PartPose.offsetAndRotation(-2.5f, -8, -0.5f, 0, 0, -0.2f));
        ears.addOrReplaceChild("right",
                CubeListBuilder.create().texOffs(8, 0).addBox(-1.5f, -3f, -0.5f, 3f, 3f, 1f),
                PartPose.offsetAndRotation(2.5f, -8, -0.5f, 0, 0, 0.2f));
        // Baseball cap: crown, front brim and a little button poking out the
        // top.
        r.addOrReplaceChild("cap",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-4f, -8.8f, -4f, 8f, 3f, 8f, new CubeDeformation(0.45f))
                        .texOffs(0, 12).addBox(-4f, -6.4f, -8.4f, 8f, 1f, 4f)
                        .texOffs(24, 12).addBox(-0.5f, -9.9f, -0.5f, 1f, 1f, 1f),
                PartPose.ZERO);
        // Headphones: band over the head with ear cups.
        r.addOrReplaceChild("headphones",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-4.5f, -9.2f, -1f, 9f, 1f, 2f)
                        .texOffs(16, 4).addBox(-5f, -8.5f, -0.5f, 1f, 3f, 1f)
                        .texOffs(20, 4).addBox(4f, -8.5f, -0.5f, 1f, 3f, 1f)
                        .texOffs(0, 4).addBox(-5.5f, -5.6f, -1.5f, 1f, 3f, 3f)
                        .texOffs(8, 4).addBox(4.5f, -5.6f, -1.5f, 1f, 3f, 3f),
                PartPose.ZERO);
        // Backpack with a front pocket and two shoulder straps.
        r.addOrReplaceChild("backpack",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-3.5f, 1f, 2.2f, 7f, 8f, 3f)
                        .texOffs(0, 12).addBox(-2.5f, 5f, 5.2f, 5f, 3f, 1f)
                        .texOffs(24, 0).addBox(-3f, 0f, -2.4f, 1f, 8f, 1f)
                        .texOffs(28, 0).addBox(2f, 0f, -2.4f, 1f, 8f, 1f),
                PartPose.ZERO);
        // Hard hat: dome, brim and a ridge on top.
        r.addOrReplaceChild("hardhat",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-4.5f, -10.2f, -4.5f, 9f, 3f, 9f, new CubeDeformation(0.25f))
                        .texOffs(0, 12).addBox(-5f, -7.6f, -5.8f, 10f, 1f, 11f)
                        .texOffs(44, 12).addBox(-0.5f, -11f, -4f, 1f, 1f, 8f),
                PartPose.ZERO);
        // Fisher bucket hat: shallow dome with a full-width flat brim.
        r.addOrReplaceChild("bucket",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-4f, -10.4f, -4f, 8f, 3f, 8f, new CubeDeformation(0.45f))
                        .texOffs(0, 12).addBox(-5.5f, -7.4f, -5.5f, 11f, 1f, 11f),
                PartPose.ZERO);
        // Beret: tilted flat disc, nub on top.
        r.addOrReplaceChild("beret",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-4.5f, -1f, -4.5f, 9f, 2f, 9f, new CubeDeformation(0.25f))
                        .texOffs(40, 0).addBox(-0.5f, -2f, -0.5f, 1f, 1f, 1f),
                PartPose.offsetAndRotation(0.6f, -8.6f, 0, 0, 0, 0.18f));
        // Postal mailbag at the side; the strap crosses the body diagonally.
        PartDefinition mb = r.addOrReplaceChild("mailbag",
                CubeListBuilder.create().texOffs(0, 0).addBox(4.1f, 7f, -2.5f, 2f, 5f, 5f), PartPose.ZERO);
        // Straps hang from the torso's front and back faces (z ∓2.45, just outside its 4-deep
        // box), and the -0.62 rad z turn swings each 13-long strap from x -3.6 down to about x
        // 3.95, y 10.6, next to the bag at x 4.1.
        mb.addOrReplaceChild("strap_front",
                CubeListBuilder.create().texOffs(20, 0).addBox(-0.5f, 0, -0.5f, 1f, 13f, 1f),
                PartPose.offsetAndRotation(-3.6f, -0.2f, -2.45f, 0, 0, -0.62f));
        mb.addOrReplaceChild("strap_back",
                CubeListBuilder.create().texOffs(20, 0).addBox(-0.5f, 0, -0.5f, 1f, 13f, 1f),
                PartPose.offsetAndRotation(-3.6f, -0.2f, 2.45f, 0, 0, -0.62f));
        // Detective: fedora - crown, crease, band and brim.
        r.addOrReplaceChild("fedora",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-4f, -10.2f, -4f, 8f, 3f, 8f, new CubeDeformation(0.4f))
                        .texOffs(32, 0).addBox(-0.5f, -11.2f, -3.5f, 1f, 1f, 7f)
                        .texOffs(0, 11).addBox(-4f, -8.3f, -4f, 8f, 1f, 8f, new CubeDeformation(0.55f))
                        .texOffs(0, 20).addBox(-5.5f, -7.4f, -5.5f, 11f, 1f, 11f),
                PartPose.rotation(0.05f, 0, 0));
        // Hunter hood: top, back and side panels, brow band and a lower face
        // plate.
        r.addOrReplaceChild("hunter_hood",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-4.5f, -8.9f, -4.5f, 9f, 1f, 9f)
                        .texOffs(0, 10).addBox(-4.5f, -7.9f, 3.6f, 9f, 8f, 1f)
                        .texOffs(20, 10).addBox(-4.7f, -7.9f, -4.5f, 1f, 8f, 8f)
                        .texOffs(38, 10).addBox(3.7f, -7.9f, -4.5f, 1f, 8f, 8f)
                        .texOffs(0, 26).addBox(-4.5f, -8.6f, -5.3f, 9f, 1f, 1f)
                        .texOffs(36, 0).addBox(-4.5f, -4.1f, -4.7f, 9f, 4f, 1f),
                PartPose.ZERO);
        // Every texOffs must fit the 64 by 32 texture; the fedora brim at (0, 20), 11 by 1 by 11,
        // needs 2 × (11 + 11) = 44 by 11 + 1 = 12 pixels, ending exactly at row 32.
        return LayerDefinition.create(mesh, 64, 32);
    }

    /**
     * floorMod keeps the value in 0..9 even when the int product overflows or goes negative. 0 and
     * 1 give -1 (no hat), and 2..9 map through % 4, so each hat gets two of ten values; hash 0
     * gives 17 % 10 = 7, then 7 % 4 = 3, the beanie.
     */
    static int xmasHat(UUID id) {
        int h = Math.floorMod(id.hashCode() * 31 + 17, 10);
        return h < 2 ? -1 : h % XMAS.length;
    }

    /**
     * Values 0..19 split into 0..10 beanie (11 of 20), 11..16 ushanka (6) and 17..19 none; hash 2
     * gives 2 × 17 + 3 = 37, and 37 mod 20 = 17, so -1.
     */
    static int winterHat(UUID id) {
        int h = Math.floorMod(id.hashCode() * 17 + 3, 20);
        return h < 11 ? 3 : h < 17 ? 2 : -1;
    }

    /**
     * Every drawing branch returns, so only the first matching group below is drawn.
     */
    @Override
    public void render(PoseStack pose, MultiBufferSource buf, int light, ResidentEntity e,
                       float limb, float limbAmt, float pt, float age, float yaw, float pitch) {
        if (e.isInvisible() || e.isBaby()) return;
        UUID id = e.getUUID();
        // A white-flash progress of 0 leaves only the red hurt tint, so the parts flash together
        // with the body.
        int overlay = LivingEntityRenderer.getOverlayCoords(e, 0);
        // Role outfits take precedence over costumes and seasonal hats.
        if (e.isDetective()) { head(fedora, FEDORA, pose, buf, light, overlay); return; }
        if (e.isTrucker()) {
            // Truckers wear the coloured cap, using the same colour pick as ordinary cap wearers.
            head(cap, CAPS[ResidentEntity.accessoryColor(id) % CAPS.length], pose, buf, light, overlay);
            return;
        }
        if (e.isMaskHunter()) {
            head(hunterHood, HUNTER_HOOD, pose, buf, light, overlay);
            // The ghost mask hangs at the hip with side -0.24 and sway 0.9, worked through in
            // hipItem.
            hipItem(pose, buf, light, e, mask(), -0.24f, 0.9f);
            return;
        }
        // Survivors and wanderers get no extras from this layer.
        if (e.isSurvivor() || e.isWanderer()) return;
        // A non-negative code means a costume; codes other than 0, 1, 2, 6 and 7 match no case but
        // still return, so the resident shows no extras.
        int costume = ResidentEntity.costume(id, false);
        if (costume >= 0) {
            switch (costume) {
                case 0 -> headItem(pose, buf, light, e, mask());
                case 1 -> headItem(pose, buf, light, e, pumpkin());
                case 2 -> head(witch, WITCH, pose, buf, light, overlay);
                case 6 -> head(horns, HORNS, pose, buf, light, overlay);
                case 7 -> head(cat, CAT, pose, buf, light, overlay);
            }
            return;   // a costume replaces all other extras
        }
        boolean winter = e.isWinter();
        // Christmas: suited residents get the elf hat, or santa/beanie by
        // gender; the rest roll a hat, falling back to a knit one in winter.
        if (Christmas.active()) {
            // Suit 1 forces the elf hat, and suit 0 gives the beanie when female or santa
            // otherwise. Any other suit value rolls xmasHat, and a -1 roll in winter falls back to
            // winterHat.
            int suit = ResidentEntity.xmasSuit(id);
            boolean female = ResidentEntity.female(id);
            int hat = suit == 1 ? 1 : suit == 0 ? (female ? 3 : 0) : xmasHat(id);
            if (hat < 0 && winter) hat = winterHat(id);
            if (hat >= 0) head(xmas[hat], XMAS_TEX[hat], pose, buf, light, overlay);
            // At Christmas the backpack shows only for accessory 3, with no suit and outside
            // winter.
            if (e.accessoryNow() == 3 && suit < 0 && !winter) {
                body(pose, buf, light, overlay, id);
            }
            return;
        }
        // Winter: only the knit hat, the normal accessories are hidden.
        if (winter) {
            // A -1 from winterHat leaves the head bare.
            int hat = winterHat(id);
            if (hat >= 0) head(xmas[hat], XMAS_TEX[hat], pose, buf, light, overlay);
            return;
        }
        // In season 3 about a quarter of residents without a cap or other
        // head accessory wear the beanie, keeping a backpack if they have one.
        if (e.season() == 3 && Math.floorMod(id.hashCode() * 11 + 7, 4) == 0
                && e.accessoryNow() != 1 && e.accessoryNow() < 4) {
            // The hash test keeps about one in four residents, e.g. hash 3 gives 33 + 7 = 40, and
            // 40 % 4 = 0. Accessories 1 and 4 or higher skip this branch and use the switch; 0, 2
            // and 3 get the beanie, and 3 keeps its backpack too.
            head(xmas[3], XMAS_TEX[3], pose, buf, light, overlay);
            if (e.accessoryNow() == 3) body(pose, buf, light, overlay, id);
            return;
        }
        // Codes outside 1..8 draw nothing.
        switch (e.accessoryNow()) {
            case 1 -> head(cap, CAPS[ResidentEntity.accessoryColor(id) % CAPS.length],
                    pose, buf, light, overlay);
            case 2 -> head(headphones, HEADPHONES, pose, buf, light, overlay);
            case 3 -> body(pose, buf, light, overlay, id);
            case 4 -> head(hardhat, HARDHAT, pose, buf, light, overlay);
            // Postal uniform: cap and mailbag.
            case 5 -> {
                head(cap, CAP_POSTAL, pose, buf, light, overlay);
                // The mailbag follows the body, not the head, so it goes through part.
                part(mailbag, MAILBAG, pose, buf, light, overlay);
            }
            case 6 -> head(bucket, BUCKET_OLIVE, pose, buf, light, overlay);
            case 7 -> head(bucket, BUCKET_STRAW, pose, buf, light, overlay);
            case 8 -> head(beret, BERET, pose, buf, light, overlay);
            default -> { }
        }
    }

    /**
     * The body's current pivot and rotation are applied so the part leans with the torso, then
     * popped so later layers start from the same stack. entityCutoutNoCull treats transparent
     * texels as holes and keeps back faces, so hollow parts show their insides.
     */
    private void part(ModelPart p, ResourceLocation tex, PoseStack pose, MultiBufferSource buf,
                      int light, int overlay) {
        pose.pushPose();
        getParentModel().body.translateAndRotate(pose);
        p.render(pose, buf.getBuffer(RenderType.entityCutoutNoCull(tex)), light, overlay);
        pose.popPose();
    }

    /**
     * Same as part but with the head transform, so the piece turns and nods with the head.
     */
    private void head(ModelPart part, ResourceLocation tex, PoseStack pose, MultiBufferSource buf,
                      int light, int overlay) {
        pose.pushPose();
        getParentModel().head.translateAndRotate(pose);
        part.render(pose, buf.getBuffer(RenderType.entityCutoutNoCull(tex)), light, overlay);
        pose.popPose();
    }

    /**
     * Backpack colour picks one of two textures, e.g. colour 3 gives 3 % 2 = 1, backpack_b.
     */
    private void body(PoseStack pose, MultiBufferSource buf, int light, int overlay, UUID id) {
        pose.pushPose();
        getParentModel().body.translateAndRotate(pose);
        backpack.render(pose,
                buf.getBuffer(RenderType.entityCutoutNoCull(PACKS[ResidentEntity.accessoryColor(id) % PACKS.length])),
                light, overlay);
        pose.popPose();
    }

    /** Costume items ride the real 3D model on the head, placed with the
     *  transform vanilla uses for worn heads. */
    private void headItem(PoseStack pose, MultiBufferSource buf, int light, ResidentEntity e,
                          ItemStack stack) {
        // Returns before the push, so the pose stack stays balanced.
        if (stack.isEmpty()) return;
        pose.pushPose();
        getParentModel().head.translateAndRotate(pose);
        // After the head's own transform, the vanilla head-item offset (non-villager variant,
        // false) places the item where worn head items sit.
        CustomHeadLayer.translateToHead(pose, false);
        items.renderItem(e, stack, ItemDisplayContext.HEAD, false, pose, buf, light);
        pose.popPose();
    }

    /** Carried item at the hip, following the body: scaled down, turned
     *  sideways and flipped upright. */
    private void hipItem(PoseStack pose, MultiBufferSource buf, int light, ResidentEntity e,
                         ItemStack stack, float side, float sway) {
        pose.pushPose();
        getParentModel().body.translateAndRotate(pose);
        // With the mask hunter's side -0.24 this moves -0.24 sideways, 0.62 down the torso and
        // 0.12 along z; a positive side would use -0.05 for z instead.
        pose.translate(side, 0.62f, side < 0 ? 0.12f : -0.05f);
        // 1.5708 is π/2, so the item turns a quarter toward its side plus the sway: 0.9 - 1.5708 =
        // -0.6708 rad for the mask hunter.
        pose.mulPose(Axis.YP.rotation(sway + (side > 0 ? 1.5708f : -1.5708f)));
        // A half turn about z sets the item upright, since entity model space is flipped
        // vertically.
        pose.mulPose(Axis.ZP.rotation((float) Math.PI));
        // Shrinks the item to 0.32 of its FIXED display size.
        pose.scale(0.32f, 0.32f, 0.32f);
        items.renderItem(e, stack, ItemDisplayContext.FIXED, false, pose, buf, light);
        pose.popPose();
    }

    private ItemStack mask() {
        // The stack is made on the first call and the same instance is returned from then on.
        if (ghostMask.isEmpty()) ghostMask = new ItemStack(ModRegistry.GHOST_MASK.get());
        return ghostMask;
    }

    /** A carved pumpkin worn as a costume head. */
    private ItemStack pumpkin() {
        // Built once like the mask and reused for every costume-1 resident this layer draws.
        if (pumpkin.isEmpty()) pumpkin = new ItemStack(Items.CARVED_PUMPKIN);
        return pumpkin;
    }
}
