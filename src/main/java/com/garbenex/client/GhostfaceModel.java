package com.garbenex.client;

import com.garbenex.GarbeNexMod;
import com.garbenex.entity.GhostfaceEntity;
import com.garbenex.item.KnifeStats;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.NoSuchElementException;

import javax.annotation.Nullable;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

/** Modelo propio (no PlayerModel); las variantes muestran u ocultan partes del cuerpo. */
public class GhostfaceModel extends HumanoidModel<GhostfaceEntity> {
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(GarbeNexMod.id("ghostface"), "main");

    private final ModelPart hoodTip, skirtFront, skirtBack, skirtLeft, skirtRight, cape, sheath,
            rightSleeve, leftSleeve;
    /** Solo existe en la capa de createBodyLayer; visible únicamente en la variante 35. */
    @Nullable
    private final ModelPart tricorn;
    private final ModelPart mask, jaw;

    /** 0 = normal · 1 = todo menos la máscara · 2 = solo la máscara (mask + jaw). */
    public static int figurinePass = 0;
    private final ModelPart root;

    public GhostfaceModel(ModelPart root) {
        super(root);
        this.root = root;
        // These names must match the children built in createMesh.
        this.hoodTip = head.getChild("hood_tip");
        this.skirtFront = body.getChild("skirt_front");
        this.skirtBack = body.getChild("skirt_back");
        this.skirtLeft = body.getChild("skirt_left");
        this.skirtRight = body.getChild("skirt_right");
        this.cape = body.getChild("cape");
        this.sheath = body.getChild("sheath");
        this.rightSleeve = rightArm.getChild("sleeve");
        this.leftSleeve = leftArm.getChild("sleeve");
        ModelPart t = null;
        // getChild throws NoSuchElementException for a missing name, and layers from createMesh
        // alone have no tricorn. Every other part here must exist or construction fails.
        try {
            t = head.getChild("tricorn");
        } catch (NoSuchElementException ignored) {
        }
        this.tricorn = t;
        // The tricorn starts hidden, and applyVariant shows it only for variant 35.
        if (t != null) t.visible = false;
        this.mask = head.getChild("mask");
        this.jaw = head.getChild("jaw");
    }

    @Override
    public void renderToBuffer(PoseStack pose, VertexConsumer vc, int light, int overlay, int color) {
        // Pass 0 draws the whole model with no skipDraw changes.
        if (figurinePass == 0) {
            super.renderToBuffer(pose, vc, light, overlay, color);
            return;
        }
        // Figura: separar la máscara (mask + jaw) del resto del modelo.
        boolean onlyMask = figurinePass == 2;
        java.util.List<net.minecraft.client.model.geom.ModelPart> all = new java.util.ArrayList<>();
        headParts().forEach(p -> p.getAllParts().forEach(all::add));
        bodyParts().forEach(p -> p.getAllParts().forEach(all::add));
        // skipDraw hides only a part's own cubes and its children are still visited, so every
        // descendant is flagged one by one instead of flagging head and body alone.
        for (net.minecraft.client.model.geom.ModelPart p : all) {
            boolean isMask = p == mask || p == jaw;
            // Pass 1 skips exactly mask and jaw, and pass 2 skips everything else. The parts from
            // headParts() and bodyParts() are collected first so that this loop and the reset
            // below touch the same set.
            p.skipDraw = onlyMask != isMask;
        }
        super.renderToBuffer(pose, vc, light, overlay, color);
        // The flags live on parts that every later render shares, so they go back to false right
        // after drawing. Otherwise the next normal pass would keep hiding the mask or the rest of
        // the body.
        for (net.minecraft.client.model.geom.ModelPart p : all) p.skipDraw = false;
    }

    public static net.minecraft.client.model.geom.builders.LayerDefinition createBodyLayer() {
        net.minecraft.client.model.geom.builders.MeshDefinition mesh = createMesh();
        // This adds the tricorn to the head on top of the shared mesh.
        mesh.getRoot().getChild("head").addOrReplaceChild("tricorn",
                net.minecraft.client.model.geom.builders.CubeListBuilder.create()
                        .texOffs(88, 16).addBox(-5.0f, -0.5f, -5.0f, 10.0f, 1.0f, 10.0f)  // ala
                        .texOffs(56, 52).addBox(-3.0f, -3.5f, -3.0f, 6.0f, 3.0f, 6.0f),    // copa
                net.minecraft.client.model.geom.PartPose.offset(0.0f, -8.6f, 0.3f));
        // Texture offsets must fit a 128×64 sheet. For example, the tricorn brim at u 88 needs
        // 2*(10+10) = 40 columns and ends exactly at 128.
        return net.minecraft.client.model.geom.builders.LayerDefinition.create(mesh, 128, 64);
    }

    public static net.minecraft.client.model.geom.builders.MeshDefinition createMesh() {
        net.minecraft.client.model.geom.builders.MeshDefinition mesh = new net.minecraft.client.model.geom.builders.MeshDefinition();
        net.minecraft.client.model.geom.builders.PartDefinition r = mesh.getRoot();

        net.minecraft.client.model.geom.builders.PartDefinition head = r.addOrReplaceChild("head",
                net.minecraft.client.model.geom.builders.CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-4.0f, -8.0f, -4.0f, 8.0f, 8.0f, 8.0f),
                net.minecraft.client.model.geom.PartPose.ZERO);
        // HumanoidModel looks up a part named "hat". This one has no cubes, so it never draws
        // anything.
        r.addOrReplaceChild("hat", net.minecraft.client.model.geom.builders.CubeListBuilder.create(),
                net.minecraft.client.model.geom.PartPose.ZERO);
        head.addOrReplaceChild("hood", net.minecraft.client.model.geom.builders.CubeListBuilder.create()
                .texOffs(32, 0).addBox(-4.0f, -8.0f, -4.0f, 8.0f, 8.0f, 8.0f,
                        new net.minecraft.client.model.geom.builders.CubeDeformation(0.6f)),
                net.minecraft.client.model.geom.PartPose.ZERO);
        head.addOrReplaceChild("hood_tip", net.minecraft.client.model.geom.builders.CubeListBuilder.create()
                .texOffs(64, 0).addBox(-2.0f, -2.0f, -2.5f, 4.0f, 2.0f, 5.0f),
                net.minecraft.client.model.geom.PartPose.offsetAndRotation(0.0f, -8.2f, 0.6f, 0.45f, 0.0f, 0.0f));
        head.addOrReplaceChild("drape", net.minecraft.client.model.geom.builders.CubeListBuilder.create()
                .texOffs(84, 0).addBox(-4.0f, -1.0f, 2.6f, 8.0f, 4.0f, 2.0f,
                        new net.minecraft.client.model.geom.builders.CubeDeformation(0.4f)),
                net.minecraft.client.model.geom.PartPose.ZERO);
        // The mask and jaw are separate head children so that figurine passes and variants can
        // hide them apart from the hood.
        head.addOrReplaceChild("mask", net.minecraft.client.model.geom.builders.CubeListBuilder.create()
                .texOffs(104, 0).addBox(-3.5f, -7.6f, -4.9f, 7.0f, 8.0f, 1.0f),
                net.minecraft.client.model.geom.PartPose.ZERO);
        head.addOrReplaceChild("jaw", net.minecraft.client.model.geom.builders.CubeListBuilder.create()
                .texOffs(104, 10).addBox(-2.0f, 0.2f, -4.85f, 4.0f, 2.0f, 1.0f),
                net.minecraft.client.model.geom.PartPose.ZERO);

        net.minecraft.client.model.geom.builders.PartDefinition body = r.addOrReplaceChild("body",
                net.minecraft.client.model.geom.builders.CubeListBuilder.create()
                        .texOffs(0, 16).addBox(-4.0f, 0.0f, -2.0f, 8.0f, 12.0f, 4.0f),
                net.minecraft.client.model.geom.PartPose.ZERO);
        body.addOrReplaceChild("mantle", net.minecraft.client.model.geom.builders.CubeListBuilder.create()
                        .texOffs(24, 16).addBox(-6.0f, -0.5f, -2.5f, 12.0f, 3.0f, 5.0f,
                                new net.minecraft.client.model.geom.builders.CubeDeformation(0.1f)),
                net.minecraft.client.model.geom.PartPose.ZERO);
        body.addOrReplaceChild("belt", net.minecraft.client.model.geom.builders.CubeListBuilder.create()
                .texOffs(58, 16).addBox(-4.0f, 9.0f, -2.0f, 8.0f, 1.0f, 4.0f,
                        new net.minecraft.client.model.geom.builders.CubeDeformation(0.3f)),
                net.minecraft.client.model.geom.PartPose.ZERO);
        body.addOrReplaceChild("sheath", net.minecraft.client.model.geom.builders.CubeListBuilder.create()
                        .texOffs(82, 16).addBox(-1.0f, -2.0f, -0.5f, 2.0f, 4.0f, 1.0f),
                net.minecraft.client.model.geom.PartPose.offsetAndRotation(3.0f, 11.0f, -2.6f, 0.0f, 0.0f, -0.35f));
        body.addOrReplaceChild("skirt_front", net.minecraft.client.model.geom.builders.CubeListBuilder.create()
                        .texOffs(0, 32).addBox(-4.0f, 0.0f, -0.5f, 8.0f, 11.0f, 1.0f,
                                new net.minecraft.client.model.geom.builders.CubeDeformation(0.25f)),
                net.minecraft.client.model.geom.PartPose.offset(0.0f, 10.0f, -2.1f));
        body.addOrReplaceChild("skirt_back", net.minecraft.client.model.geom.builders.CubeListBuilder.create()
                        .texOffs(18, 32).addBox(-4.0f, 0.0f, -0.5f, 8.0f, 12.0f, 1.0f,
                                new net.minecraft.client.model.geom.builders.CubeDeformation(0.25f)),
                net.minecraft.client.model.geom.PartPose.offset(0.0f, 10.0f, 2.1f));
        body.addOrReplaceChild("skirt_right", net.minecraft.client.model.geom.builders.CubeListBuilder.create()
                        .texOffs(36, 32).addBox(-0.5f, 0.0f, -2.0f, 1.0f, 11.0f, 4.0f,
                                new net.minecraft.client.model.geom.builders.CubeDeformation(0.25f)),
                net.minecraft.client.model.geom.PartPose.offset(-4.1f, 10.0f, 0.0f));
        body.addOrReplaceChild("skirt_left", net.minecraft.client.model.geom.builders.CubeListBuilder.create()
                        .texOffs(46, 32).addBox(-0.5f, 0.0f, -2.0f, 1.0f, 11.0f, 4.0f,
                                new net.minecraft.client.model.geom.builders.CubeDeformation(0.25f)),
                net.minecraft.client.model.geom.PartPose.offset(4.1f, 10.0f, 0.0f));
        body.addOrReplaceChild("cape", net.minecraft.client.model.geom.builders.CubeListBuilder.create()
                        .texOffs(56, 32).addBox(-5.0f, 0.0f, 0.0f, 10.0f, 18.0f, 1.0f),
                net.minecraft.client.model.geom.PartPose.offset(0.0f, 0.5f, 2.6f));

        net.minecraft.client.model.geom.builders.PartDefinition rightArm = r.addOrReplaceChild("right_arm",
                net.minecraft.client.model.geom.builders.CubeListBuilder.create()
                        .texOffs(0, 48).addBox(-3.0f, -2.0f, -2.0f, 4.0f, 12.0f, 4.0f),
                net.minecraft.client.model.geom.PartPose.offset(-5.0f, 2.0f, 0.0f));
        rightArm.addOrReplaceChild("sleeve", net.minecraft.client.model.geom.builders.CubeListBuilder.create()
                .texOffs(80, 48).addBox(-3.5f, 4.5f, -2.5f, 5.0f, 5.0f, 5.0f),
                net.minecraft.client.model.geom.PartPose.ZERO);

        net.minecraft.client.model.geom.builders.PartDefinition leftArm = r.addOrReplaceChild("left_arm",
                net.minecraft.client.model.geom.builders.CubeListBuilder.create()
                        .texOffs(16, 48).addBox(-1.0f, -2.0f, -2.0f, 4.0f, 12.0f, 4.0f),
                net.minecraft.client.model.geom.PartPose.offset(5.0f, 2.0f, 0.0f));
        leftArm.addOrReplaceChild("sleeve", net.minecraft.client.model.geom.builders.CubeListBuilder.create()
                .texOffs(100, 48).addBox(-1.5f, 4.5f, -2.5f, 5.0f, 5.0f, 5.0f),
                net.minecraft.client.model.geom.PartPose.ZERO);

        r.addOrReplaceChild("right_leg", net.minecraft.client.model.geom.builders.CubeListBuilder.create()
                .texOffs(80, 32).addBox(-2.0f, 0.0f, -2.0f, 4.0f, 12.0f, 4.0f),
                net.minecraft.client.model.geom.PartPose.offset(-1.9f, 12.0f, 0.0f));
        r.addOrReplaceChild("left_leg", net.minecraft.client.model.geom.builders.CubeListBuilder.create()
                .texOffs(96, 32).addBox(-2.0f, 0.0f, -2.0f, 4.0f, 12.0f, 4.0f),
                net.minecraft.client.model.geom.PartPose.offset(1.9f, 12.0f, 0.0f));
        return mesh;
    }

    /**
     * Visibility is not part of what resetPose restores, and one model draws many entities. So
     * every part whose visibility depends on the variant must be assigned on every call, or one
     * entity's variant shows on the next.
     */
    private void applyVariant(int v) {
        cape.visible = v == 2 || v == 3 || v == 5 || v == 6 || v == 7 || v == 9 || v == 11
                || v == 13 || v == 17 || v == 20 || v == 21 || v == 24 || v == 26 || v == 27 || v == 28 || v == 30;
        sheath.visible = v == 1 || v == 4 || v == 8 || v == 10 || v == 16;
        // The |= lines must stay after the plain assignments above, which would otherwise
        // overwrite these extra variants.
        cape.visible |= v == 33 || v == 35; // 33 y 35 también llevan capa
        sheath.visible |= v == 31 || v == 32; // 31 y 32 también llevan funda
        // variantes sin punta de capucha
        hoodTip.visible = v != 4 && v != 15 && v != 35 && v != 62 && v != 60;
        // 62 y 60 van sin máscara
        mask.visible = v != 62 && v != 60;
        // The jaw follows the same rule as the mask, so the figurine mask pass and the variants
        // agree on what counts as the mask.
        jaw.visible = v != 62 && v != 60;
        // The tricorn exists only when the layer came from createBodyLayer, so it is null-checked.
        if (tricorn != null) tricorn.visible = v == 35; // solo la variante 35 lleva tricornio
    }

    /** Porte de Dude: sable en alto si es agresivo; si no, relajado y con la cabeza ladeada. */
    private void dudeStance(boolean aggressive, float age) {
        if (aggressive) {
            // sable en alto, rígido
            rightArm.xRot = -2.5f + net.minecraft.util.Mth.sin(age * 0.4f) * 0.12f;
            rightArm.yRot = -0.2f;
            rightArm.zRot = 0.1f;
        } else {
            rightArm.xRot = -2.25f;
            rightArm.yRot = -0.55f;
            rightArm.zRot = 0.45f;
            head.zRot = 0.25f + net.minecraft.util.Mth.sin(age * 0.08f) * 0.1f;
        }
    }

    /** Cuánto se inclina un wielder al cargar, según el arma. */
    private static float gaitLean(@Nullable KnifeStats.Style s) {
        // With no knife the chase lean is 0.18*run. Styles not listed, such as STAB, SWEEP and
        // FLIP, use 0.25.
        if (s == null) return 0.18f;
        return switch (s) {
            case REAP -> 0.2f;
            case JUGGLE -> 0.12f;
            case FLICK -> 0.1f;
            case GOUGE, HACK -> 0.38f;
            case CHOP -> 0.28f;
            case CUT, SLASH -> 0.5f;
            case THRUST -> 0.22f;
            case INCISE -> 0.42f;
            case EXECUTE -> 0.3f;
            default -> 0.25f;
        };
    }

    /** Plaga: medio encorvado, cojea con un bastón, manota rara y cuello con tirones bruscos. */
    private void plaguePose(GhostfaceEntity e, float ph, float run, float age, boolean chase) {
        float breath = Mth.sin(age * 0.08f);
        // Cabeceos fuertes y disparejos: cada 24 ticks la cabeza salta a una dirección nueva
        int n = (int) (age / 24f) + e.getId() * 7;
        // These are ticks into the current segment: 50 - 48 = 2.
        float since = age - (int) (age / 24f) * 24f;
        // hash gives 0..1, so prev and next are centred to -0.5..0.5. After *1.1 the yaw swing is
        // at most ±0.55 rad.
        float prev = hash(n - 1) - 0.5f, next = hash(n) - 0.5f;
        // k ramps from 0 to 1 over the first 2.5 ticks and then holds, so the head jerks to the
        // new heading and stays. At since = 2, k = 0.8.
        float k = Math.min(1f, since / 2.5f);
        float snapYaw = Mth.lerp(k, prev, next) * 1.1f;
        // Tilt draws from other hash indices than yaw, so tilt and turn do not move together.
        float snapTilt = Mth.lerp(k, hash(n + 99) - 0.5f, hash(n + 100) - 0.5f) * 0.5f;
        if (e.hurtTime > 0) { // se encoge al recibir golpes y manotea
            // h falls from 1 toward 0 as hurtTime counts down, so the flinch fades out.
            float h = e.hurtTime / 10f;
            head.xRot -= 0.35f * h; body.xRot -= 0.12f * h;
            rightArm.xRot = Mth.lerp(h, rightArm.xRot, -1.2f); rightArm.yRot = Mth.lerp(h, rightArm.yRot, -0.7f);
            leftArm.xRot = Mth.lerp(h, leftArm.xRot, -1.0f);  leftArm.yRot = Mth.lerp(h, leftArm.yRot, 0.6f);
        }
        // An attack takes over the whole plague pose. The hurt flinch above still bends head and
        // body first.
        if (attackTime > 0f) { plagueAttack(e, attackTime, age); return; }
        // Clearing the cached kind must come after the attack check. Clearing it during an attack
        // would re-roll it every frame.
        plagueSwingDone(e);
        // Persiguiendo: corre encorvado, alternando entre bastón y sable.
        if (chase && run > 0.05f) {
            leanForward(0.30f * run);
            // Only the positive half of the wave counts, and squaring it makes a short peck at
            // each step. The result is scaled by run.
            float peck = Math.max(0f, Mth.sin(ph * 2f)); peck = peck * peck * run;
            head.xRot += 0.28f * peck - 0.1f; head.z -= 1.6f * peck; head.y += 0.6f * peck;
            head.zRot += Mth.sin(ph) * 0.08f * run;
            body.zRot += Mth.sin(ph) * 0.06f * run;
            cape.xRot += 0.25f * run + Mth.sin(age * 0.5f) * 0.12f * run; // capa agitada en el correr
            skirtBack.xRot += 0.2f * run;
            // alterna entre bastón y sable (cada segmento ~7s, con transición suave)
            float style = plagueStyle(e, age);
            // This is the cane arm of the blend. plagueStyle 0 gives cane, 1 gives saber, and
            // values between mix both arms.
            float caneX = -0.55f + Mth.cos(ph) * 0.55f * run;
            rightArm.xRot = Mth.lerp(style, caneX, -1.05f + Mth.sin(ph * 2f) * 0.06f); rightArm.yRot = Mth.lerp(style, 0.08f, -0.35f); rightArm.zRot = Mth.lerp(style, 0.08f, 0.0f);
            leftArm.xRot = Mth.lerp(style, 0.55f, -0.95f + Mth.sin(ph * 2f) * 0.06f); leftArm.yRot = Mth.lerp(style, -0.3f, 0.55f); leftArm.zRot = Mth.lerp(style, -0.32f + Mth.sin(ph) * 0.04f, -0.1f);
            // This early return keeps the default hunched arms below from overwriting the blended
            // style.
            return; // los brazos los lleva el estilo activo, no el porte por defecto
        }
        // Porte por defecto: corcovado, cuello móvil y torpe.
        float lean = chase ? 0.18f : 0.1f;
        leanForward(lean);
        rightArm.xRot = -0.42f + breath * 0.02f; rightArm.yRot = -0.3f; rightArm.zRot = 0.05f;
        leftArm.xRot = -0.5f + breath * 0.02f;  leftArm.yRot = 0.45f;  leftArm.zRot = -0.12f;
        body.y += breath * 0.25f; head.y += breath * 0.25f;
        if (run > 0.05f) {
            rightArm.xRot = -0.3f + Mth.cos(ph) * 0.4f * run; rightArm.yRot = 0.05f; // bastón al paso
            leftArm.xRot = 0.5f; leftArm.yRot = -0.3f; leftArm.zRot = -0.32f;         // manota arriba
        }
        // Sin perseguir mira abajo con tirones de cuello; persiguiendo, los tirones se atenúan.
        float look = chase ? 0.35f : 1.0f;
        // A chase keeps 79% of the tracked yaw (1 - 0.35*0.6) and adds 35% of the snap. Out of a
        // chase only 40% of the tracked yaw is kept and the full snap is added.
        head.yRot = head.yRot * (1 - look * 0.6f) + snapYaw * look;
        head.zRot += snapTilt * look;
        head.xRot += chase ? 0.05f : 0.18f;
    }

    /**
     * The keys are entity ids, and entries are dropped by plagueSwingDone.
     */
    private final java.util.Map<Integer, Integer> plagueSwing = new java.util.HashMap<>();

    /**
     * This runs on every plague frame without an attack, so the next swing rolls a new kind.
     */
    private void plagueSwingDone(GhostfaceEntity e) { plagueSwing.remove(e.getId()); }

    /** Alterna 0/1 cada 140 ticks, con transición suave al final de cada segmento. */
    private static float plagueStyle(GhostfaceEntity e, float age) {
        // Segments are 140 ticks, offset by id*37 so entities switch at different times.
        float t = (age + e.getId() * 37) / 140f;
        int seg = (int) Math.floor(t);
        float f = t - seg;
        // Even segments give 0 and odd ones give 1.
        float a = (seg & 1) == 0 ? 0f : 1f, b = 1f - a;
        // The last 7% of a segment (9.8 ticks) eases toward the other value, so it ends on the
        // value the next segment starts with. For example, f = 0.965 gives smooth(0.5) = 0.5,
        // halfway.
        return f < 0.93f ? a : Mth.lerp(smooth((f - 0.93f) / 0.07f), a, b);
    }

    /** Ataque por plaga: puñetazo, puñalada o bastonazo, perfilados como los melee. */
    private void plagueAttack(GhostfaceEntity e, float p, float age) {
        // The swing kind is picked once per entity per attack and cached, so the pose does not
        // jump between punch, stab and cane strike during one swing. floorMod keeps the result in
        // 0..2 even for a negative mix.
        int kind = plagueSwing.computeIfAbsent(e.getId(),
                id -> Math.floorMod((long) (age * 7919f) ^ id * 31L, 3));
        switch (kind) {
            case 1 -> { // bastonazo: levanta el bastón por arriba y lo baja fuerte
                // up rises over p 0..0.45, then falls over 0.45..0.70. down rises over that same
                // 0.45..0.70 window and then stays at 1.
                float up = p < 0.45f ? smooth(p / 0.45f) : 1f - smooth((p - 0.45f) / 0.25f);
                float down = p < 0.45f ? 0f : smooth(Math.min(1f, (p - 0.45f) / 0.25f));
                rightArm.xRot = -0.6f - 2.4f * up + 1.2f * down; rightArm.yRot = -0.25f; rightArm.zRot = 0f;
                leftArm.xRot = -0.7f - 2.2f * up + 1.1f * down; leftArm.yRot = 0.45f; leftArm.zRot = 0f;
                body.xRot += -0.2f * up + 0.35f * down;
                head.xRot += -0.25f * up + 0.3f * down;
                body.y += 1.2f * down; head.y += 1.2f * down; // peso cayendo tras el golpe
            }
            case 2 -> { // puñetazo de roca: brazo recto, cuerpo de lado, giro al golpe
                float q = smooth(p);
                float crouch = Mth.sin(p * 3.1415927f);
                leanForward(0.35f * crouch);
                rightArm.xRot = -0.35f - 0.25f * crouch; // puño al frente, recto; se alza al cargar
                rightArm.yRot = Mth.lerp(q, 1.1f, -1.2f); rightArm.zRot = 0.9f * crouch;
                body.yRot = Mth.lerp(q, 0.55f, -0.55f);
                leftArm.xRot = -0.3f; leftArm.zRot = -0.6f * crouch;
                rightLeg.xRot -= 0.4f * crouch; leftLeg.xRot += 0.3f * crouch;
            }
            default -> { // puñalada: carga atrás y clava al frente
                if (p < 0.45f) {
                    float q = p / 0.45f;
                    // The first 40% of the wind-up pulls back to -0.4, and the rest drives forward
                    // to 1.2. Negative thrust moves the arm back along z.
                    float thrust = q < 0.4f ? -smooth(q / 0.4f) * 0.4f : smooth((q - 0.4f) / 0.6f) * 1.2f;
                    rightArm.xRot = -1.25f - thrust * 0.3f; rightArm.yRot = 0.05f; rightArm.z -= thrust * 2.2f;
                    body.yRot = -thrust * 0.15f; head.xRot += 0.15f;
                } else {
                    float q = smooth((p - 0.45f) / 0.55f);
                    rightArm.xRot = -1.45f + Mth.sin(q * 3.1415927f) * 0.2f; rightArm.yRot = Mth.lerp(q, -1.0f, 0.95f);
                    rightArm.zRot = 0.2f; body.yRot = Mth.lerp(q, -0.35f, 0.45f);
                }
                leftArm.xRot = 0.45f; leftArm.yRot = -0.25f; leftArm.zRot = -0.35f;
            }
        }
    }

    /**
     * This is an integer bit mix with wrapping multiplies. The low 16 bits scaled by 65535 give
     * 0..1 inclusive, and the same n always gives the same value.
     */
    private static float hash(int n) {
        int h = n * -1640531535; h ^= h >>> 15; h *= -2048144777; h ^= h >>> 13;
        return (h & 0xFFFF) / 65535f;
    }

    private void leanForward(float k) {
        // Below 0.001 this does nothing, so a lean that scales to zero with run costs no change.
        // Everything it touches is added, so it relies on the reset in animate.
        if (k <= 0.001f) return;
        body.xRot += 0.5f * k;
        // baja torso, cabeza y brazos para acompañar la inclinación
        body.y += 3.2f * k; head.y += 4.2f * k;
        rightArm.y += 3.2f * k; leftArm.y += 3.2f * k;
        // las piernas se desplazan hacia atrás
        rightLeg.z += 4.0f * k; leftLeg.z += 4.0f * k;
        rightLeg.y += 0.2f * k; leftLeg.y += 0.2f * k;
        head.xRot -= 0.25f * k;                     // levanta la mirada
    }

    /** Balanceo en contrafase del brazo libre al correr. */
    private float counterSwing(float ph, float run, float amp) {
        // The result scales with run, so the counter-swing fades to nothing when standing.
        return Mth.cos(ph) * amp * run;
    }

    /** Casta × estilo al CORRER: movimiento lateral, oscilantes, ritmo a la defensa. */
    private void weaponGait(KnifeStats.Style style, float ph, float run, float age) {
        float b = Mth.sin(ph), c = Mth.cos(ph);
        switch (style) {
            case SLASH -> { // golpes sueltos oscilantes a la defensa
                rightArm.xRot = Mth.lerp(run, rightArm.xRot, -1.05f + b * 0.15f); rightArm.yRot = Mth.lerp(run, rightArm.yRot, -0.75f);
                leftArm.xRot = Mth.lerp(run, leftArm.xRot, -1.35f - c * 0.25f); leftArm.yRot = 0.35f;
            }
            case CUT -> { // cortes laterales oscilantes
                rightArm.xRot = Mth.lerp(run, rightArm.xRot, -2.2f + b * 0.18f); rightArm.yRot = Mth.lerp(run, rightArm.yRot, 0.45f);
                rightArm.zRot = Mth.lerp(run, rightArm.zRot, 0.35f);
                leftArm.xRot = Mth.lerp(run, leftArm.xRot, -1.5f + c * 0.2f); leftArm.yRot = 0.25f;
            }
            case HACK -> { // guardia alta molinera
                rightArm.xRot = Mth.lerp(run, rightArm.xRot, -3.0f + b * 0.1f); rightArm.zRot = Mth.lerp(run, rightArm.zRot, -0.3f);
                leftArm.xRot = Mth.lerp(run, leftArm.xRot, counterSwing(ph, run, 1.35f) - 0.3f); leftArm.zRot = -0.1f;
            }
            case GOUGE -> { // hoyos por la izquierda
                rightArm.xRot = Mth.lerp(run, rightArm.xRot, -0.75f + b * 0.35f); rightArm.zRot = Mth.lerp(run, rightArm.zRot, b * 0.2f);
                leftArm.xRot = Mth.lerp(run, leftArm.xRot, -0.3f - c * 0.3f); leftArm.zRot = -0.25f;
                rightLeg.xRot *= 0.8f; head.xRot += 0.2f * run; // skulking
            }
            case CHOP -> { // hachazos al centro
                rightArm.xRot = Mth.lerp(run, rightArm.xRot, 0.35f + c * 0.55f); rightArm.zRot = Mth.lerp(run, rightArm.zRot, 0.22f);
                leftArm.xRot = Mth.lerp(run, leftArm.xRot, -c * 0.6f); // guardia desde el pecho
                body.zRot += b * 0.12f * run; head.zRot += b * 0.08f * run; head.xRot += 0.12f * run;
            }
            case THRUST -> { // en guardia de esgrima al frente
                body.yRot -= 0.45f * run; head.yRot += 0.45f * run; // cuerpo de lado
                rightArm.xRot = Mth.lerp(run, rightArm.xRot, -1.5f + b * 0.08f); rightArm.yRot = Mth.lerp(run, rightArm.yRot, -0.35f);
                leftArm.xRot = Mth.lerp(run, leftArm.xRot, -2.2f); leftArm.zRot = Mth.lerp(run, leftArm.zRot, -0.9f); // contrapeso atrás
            }
            case REAP -> { // sable atrás (guadaña) + bastón enfrente, centrado
                rightLeg.xRot *= 0.55f; leftLeg.xRot *= 0.55f; // postura baja de segador
                rightArm.xRot = Mth.lerp(run, rightArm.xRot, -0.35f + c * 0.15f); rightArm.zRot = Mth.lerp(run, rightArm.zRot, 1.05f);
                leftArm.xRot = Mth.lerp(run, leftArm.xRot, 0.35f); leftArm.zRot = -0.35f; // bastón al frente, centrado
                head.zRot += 0.3f * run;
            }
            case FLICK -> { // bastón de parada
                rightArm.xRot = Mth.lerp(run, rightArm.xRot, -1.9f); rightArm.yRot = Mth.lerp(run, rightArm.yRot, -0.45f + Mth.sin(age * 0.9f) * 0.2f);
                leftArm.xRot = Mth.lerp(run, leftArm.xRot, 0.45f); leftArm.yRot = Mth.lerp(run, leftArm.yRot, 0.6f); leftArm.zRot = Mth.lerp(run, leftArm.zRot, 0.25f);
                head.xRot -= 0.12f * run; // alza la mirada como hombre de guardia
            }
            case EXECUTE -> { // puñal del gancho: ambas manos al centro, paso rezagado
                rightArm.xRot = Mth.lerp(run, rightArm.xRot, -2.55f + b * 0.06f); rightArm.yRot = Mth.lerp(run, rightArm.yRot, -0.35f); rightArm.zRot = Mth.lerp(run, rightArm.zRot, -0.15f);
                leftArm.xRot = Mth.lerp(run, leftArm.xRot, -2.0f + b * 0.06f); leftArm.yRot = Mth.lerp(run, leftArm.yRot, 0.75f); leftArm.zRot = Mth.lerp(run, leftArm.zRot, 0.1f);
                body.zRot += b * 0.1f * run; head.xRot += 0.18f * run;
            }
            case JUGGLE -> { // flotado: pesca el cuchillo en el aire y relanza
                float toss = Math.max(0f, Mth.sin(ph * 2f));
                rightArm.xRot = Mth.lerp(run, rightArm.xRot, -0.95f - toss * 0.55f); rightArm.zRot = Mth.lerp(run, rightArm.zRot, 0.15f);
                leftArm.xRot = Mth.lerp(run, leftArm.xRot, -0.4f + c * 0.3f); leftArm.zRot = Mth.lerp(run, leftArm.zRot, -0.95f);
                body.y -= Math.abs(b) * 0.8f * run; head.zRot += b * 0.12f * run; // rebote + canto
            }
            case INCISE -> { // revisando la hoja, cola a la izquierda
                rightArm.xRot = Mth.lerp(run, rightArm.xRot, -1.35f + b * 0.05f); rightArm.yRot = Mth.lerp(run, rightArm.yRot, -0.55f);
                leftArm.xRot = Mth.lerp(run, leftArm.xRot, -1.55f + c * 0.1f); leftArm.yRot = Mth.lerp(run, leftArm.yRot, 0.15f); leftArm.zRot = Mth.lerp(run, leftArm.zRot, Mth.sin(age * 0.3f) * 0.08f);
                head.xRot += 0.25f * run; head.zRot += Mth.sin(age * 0.11f) * 0.12f; // mira la hoja y alrededor
            }
            case STAB -> { // brazo en alto clavando al frente
                rightArm.xRot = Mth.lerp(run, rightArm.xRot, -2.85f + b * 0.12f); rightArm.zRot = Mth.lerp(run, rightArm.zRot, 0.08f);
                leftArm.xRot = Mth.lerp(run, leftArm.xRot, counterSwing(ph, run, 1.1f) - 0.2f); leftArm.zRot = -0.12f; // contrapeso del lado
                head.zRot += 0.15f * run;
            }
            case SWEEP -> { // barrido: brazo bajo, cuerpo girando
                // The sweep pose is off below run 0.4 and full from run 0.8. At run 0.6 it is
                // half.
                float w = smooth((run - 0.4f) / 0.4f);
                rightArm.xRot = Mth.lerp(w, rightArm.xRot, -1.45f); rightArm.yRot = Mth.lerp(w, rightArm.yRot, b * 0.9f);
                rightArm.zRot = Mth.lerp(w, rightArm.zRot, -0.2f); body.yRot += b * 0.18f * w;
                leftArm.xRot = Mth.lerp(run, leftArm.xRot, counterSwing(ph, run, 0.9f));
            }
            case FLIP -> { // molino + toloneo de cabeza
                float spin = age * 1.4f;
                rightArm.xRot = Mth.lerp(run, rightArm.xRot, -1.1f + Mth.sin(spin) * 0.2f);
                rightArm.yRot = Mth.lerp(run, rightArm.yRot, Mth.sin(spin) * 0.45f); rightArm.zRot = Mth.lerp(run, rightArm.zRot, Mth.cos(spin) * 0.25f);
                leftArm.xRot = Mth.lerp(run, leftArm.xRot, counterSwing(ph, run, 0.8f));
                head.yRot += Mth.sin(age * 0.2f) * 0.15f * run; // mareándose
            }
        }
    }

    /**
     * Corrida sin arma: los brazos corren en oposición MUY exagerado, para
     * que se vea una corrida y no el caminar compartido del vanilla.
     */
    private void freeArmRun(float ph, float run) {
        rightArm.xRot = Mth.lerp(run, rightArm.xRot, -Mth.cos(ph) * 1.2f - 0.25f);
        leftArm.xRot = Mth.lerp(run, leftArm.xRot, Mth.cos(ph) * 1.2f - 0.25f);
    }

    /** Respiración y aspavientos de persona viva mientras acecha quieto. */
    private void idleMenace(KnifeStats.Style style, float age, float run) {
        float still = 1f - run;
        // From run 0.95 upward the idle motion is skipped.
        if (still <= 0.05f) return;
        float breath = Mth.sin(age * 0.12f);
        // respiración perceptible y desfasada del cuerpo a la cabeza
        body.xRot += 0.03f * breath * still; head.xRot += 0.04f * breath * still;
        head.zRot += Mth.sin(age * 0.045f) * 0.12f * still;          // mira a un lado y al otro
        leftArm.zRot -= 0.06f * (0.5f + 0.5f * breath) * still;      // el libre se mueve con el ritmo
        // tirón ocasional del brazo armado
        float twitch = Math.max(0f, Mth.sin(age * 0.09f) - 0.92f) * 12.5f;
        // twitch is nonzero only while the sine is above 0.92, peaking at (1 - 0.92)*12.5 = 1.0.
        // So the jerk is brief and at most 0.25*still rad.
        rightArm.yRot += twitch * 0.25f * still;
    }

    /** Con el arma baja, a la cintura, y la cabeza de reojo. */
    private void lowCarry(@Nullable KnifeStats.Style style, float ph, float run, float age) {
        // This only scales the vanilla swing down. It runs before the style cases, which may
        // replace xRot outright.
        rightArm.xRot *= 0.35f; leftArm.xRot *= 0.45f;
        if (style != null) switch (style) {
            case GOUGE, REAP -> rightArm.xRot = -0.25f + Mth.sin(ph) * 0.1f;              // punta baja al paso
            case SWEEP -> { rightArm.xRot = -2.3f; rightArm.yRot = -0.5f; rightArm.zRot = -0.5f; } // doble sable por abajo
            case FLIP -> rightArm.yRot = Mth.sin(age * 0.5f) * 0.3f;                      // toloneo + cadera
            default -> rightArm.xRot = 0.1f + Mth.sin(ph) * 0.12f * run;                  // puñal al costado
        }
        head.zRot += 0.18f + Mth.sin(age * 0.04f) * 0.08f; head.xRot += 0.08f; // mira de reojo como tipo tranquilo
    }

    /** Se TRABÓ cargando: inclinadísimo, como derrapando pero clavado en el lugar. */
    private void stumblePose(float age) {
        // 0.9 is close to the strongest lean the walking code uses, with an extra 0.25 pitch on
        // top.
        leanForward(0.9f);
        body.xRot += 0.25f;
        rightArm.xRot = -1.9f + Mth.sin(age * 0.8f) * 0.25f; // aspavientos
        leftArm.xRot = -1.7f + Mth.cos(age * 0.8f) * 0.25f;
        rightArm.zRot = 0.4f; leftArm.zRot = -0.4f;
        head.xRot = 0.5f;
    }

    /** Recuperación que sigue al ataque. */
    private void attackFollowThrough(float p, float run) {
        float s1 = Mth.sin(p * 3.1415927f);
        body.xRot += 0.12f * s1;                 // inercia y peso hacia adelante
        body.yRot -= 0.25f * Mth.sin(p * 3.1415927f * 0.9f);
        leftArm.xRot = Mth.lerp(s1, leftArm.xRot, 0.5f); leftArm.zRot = Mth.lerp(s1, leftArm.zRot, -0.35f); // contrabalance
        head.xRot += 0.1f * s1;                  // mira el impacto
    }

    /** Postura del cuchillo en reposo SEGÚN la casta del arma tomada — MANDA sobre los blends. */
    private void weaponStance(KnifeStats.Style style, float age) {
        float breath = Mth.sin(age * 0.35f) * 0.08f;
        // yRot and zRot are zeroed first, so styles that set only xRot do not keep leftover yaw or
        // roll from the walk cycle.
        rightArm.yRot = 0; rightArm.zRot = 0; // estáticas: se animan por casta, no por sobras del caminar
        switch (style) {
            case SLASH -> { rightArm.xRot = -1.15f + breath; rightArm.yRot = -0.65f; rightArm.zRot = 0.2f; } // al frente, por la izq
            case CUT -> { rightArm.xRot = -2.3f + breath; rightArm.yRot = 0.5f; rightArm.zRot = 0.4f; }      // alza al costado derecho
            case HACK -> { rightArm.xRot = -2.95f + breath * 0.5f; rightArm.zRot = -0.25f; }                // molino yendo
            case GOUGE -> { rightArm.xRot = -0.9f; rightArm.zRot = Mth.sin(age * 0.2f) * 0.18f; }           // cola baja recta
            case CHOP -> { rightArm.xRot = 0.25f + breath * 0.5f; rightArm.zRot = 0.18f; head.xRot += 0.15f; } // abajo listo pa'l de abajo
            case THRUST -> { rightArm.xRot = -1.35f + breath; rightArm.yRot = -0.25f + Mth.sin(age * 0.6f) * 0.08f; // a la altura de la vista
                                leftArm.xRot = -0.7f + breath; leftArm.zRot = -0.5f + Mth.sin(age * 0.25f) * 0.2f; } // contrapeso movido
            case REAP -> { rightArm.xRot = -0.55f + breath; rightArm.zRot = 0.95f; }                        // atrás de guadaña
            case FLICK -> { rightArm.xRot = -1.95f; rightArm.yRot = -0.45f + Mth.sin(age * 0.5f) * 0.15f; rightArm.zRot = 0.3f; }     // jugando al bastón
            case EXECUTE -> { rightArm.xRot = -2.7f + breath * 0.5f; rightArm.yRot = -0.3f; rightArm.zRot = -0.2f;  // cerradas al frente
                                leftArm.xRot = -2.35f + breath * 0.5f; leftArm.yRot = 0.8f; head.xRot += 0.12f; }   // contrapeso al centro
            case JUGGLE -> {
                float cycle = (age % 40f) / 40f; // la avienta y la agarra al vuelo
                float toss = cycle < 0.5f ? Mth.sin(cycle * 2f * 3.1415927f) : 0f;
                rightArm.xRot = -0.8f - toss * 0.9f; rightArm.zRot = 0.1f;
                leftArm.xRot = -0.6f; leftArm.zRot = -1.3f + Mth.sin(age * 0.2f) * 0.1f;
                head.xRot -= toss * 0.35f; // sigue el vuelo
            }
            case INCISE -> { // revisa el sable mientras acecha
                rightArm.xRot = -1.8f + Mth.sin(age * 0.9f) * 0.03f; rightArm.yRot = -0.55f; rightArm.zRot = 0.2f; // como espejo, a la vista
                leftArm.xRot = -1.25f + breath; leftArm.yRot = 0.45f; leftArm.zRot = -0.2f; // el otro cerca del pecho
                head.zRot += 0.25f;                 // se inclina pa'l lado viendo la hoja
            }
            case STAB -> { // puñal siempre listo arriba
                rightArm.xRot = -2.75f + breath; rightArm.yRot = -0.15f; rightArm.zRot = 0.05f; // centrado, adelante
            }
            case SWEEP -> { // sable bajo, cruzado
                rightArm.xRot = -2.35f + breath * 0.5f; rightArm.yRot = -0.5f; rightArm.zRot = -0.55f;
            }
            case FLIP -> { // toloneo sobre la cadera
                rightArm.xRot = -1.2f + Mth.sin(age * 1.2f) * 0.22f;
                rightArm.yRot = Mth.sin(age * 1.2f) * 0.4f;
            }
        }
    }

    /**
     * Cuánto se levanta el arma según la cercanía del jugador más próximo:
     * 0 a 6 bloques o más, 1 a 3 bloques o menos.
     */
    private static float raiseAmount(GhostfaceEntity e) {
        net.minecraft.world.entity.player.Player p = e.level().getNearestPlayer(e, 6.0);
        // Returns 0 when no player is within 6 blocks or the nearest one is a spectator.
        if (p == null || p.isSpectator()) return 0f;
        // Distance 4.5 gives (6 - 4.5)/3 = 0.5. At 3 blocks or closer it clamps to 1.
        return net.minecraft.util.Mth.clamp((6.0f - p.distanceTo(e)) / 3.0f, 0f, 1f);
    }

    /**
     * Ataque melee contextual POR CASTA: la postura de siempre nace de la casta del
     * cuchillo. Amplitudes MODESTAS (de juego, no de exhibición).
     */
    private void weaponAttack(KnifeStats.Style style, float p, float age) {
        float s1 = Mth.sin(p * 3.1415927f);
        float e = smooth(p); // 0 = preparación, 1 = latigazo
        // Same as the stance: yRot and zRot start from 0, so every style swings from a known base.
        rightArm.yRot = 0; rightArm.zRot = 0;
        switch (style) {
            case SLASH -> { // sube por la izq y baja por la der
                float w = Mth.sin(p * 3.1415927f * 2f);
                rightArm.xRot = -1.25f; rightArm.yRot = 0.9f * w; rightArm.zRot = 0.4f * w;
                body.yRot = 0.3f * w; // pivota con la mano
            }
            case CUT -> { // costero de revés — el otro lado
                rightArm.xRot = Mth.lerp(e, -2.6f, -0.3f); rightArm.yRot = Mth.lerp(e, 0.65f, -0.6f);
                rightArm.zRot = Mth.lerp(e, 0.5f, -0.3f);
                body.yRot = Mth.lerp(e, 0.3f, -0.3f);
            }
            case HACK -> { // molinazo desde arriba
                rightArm.xRot = Mth.lerp(e, -3.15f, 0.25f);
                body.xRot += 0.45f * s1;
                leftArm.xRot = Mth.lerp(e, -0.8f, 0.2f);
            }
            case GOUGE -> { // huecazo: HUNDE el puñal y se retira
                // The retreat starts only after halfway. Before that, back = 0 and the thrust term
                // carries the motion.
                float back = smooth(Math.max(0f, (p - 0.5f) / 0.5f));
                rightArm.xRot = Mth.lerp(back, -1.65f, -0.35f);
                rightArm.z = -2.5f * Mth.sin(Math.min(1f, p * 2f) * 3.1415927f) * (1f - back); // clava al frente
                body.yRot = 0.3f * back;
            }
            case CHOP -> { // hachazo: sube muy atrás y baja por delante DE la cara
                float wind = smooth(Math.min(1f, p / 0.4f));      // sube
                float hit = smooth(Math.max(0f, (p - 0.4f) / 0.6f)); // cae y frena
                rightArm.xRot = Mth.lerp(hit, Mth.lerp(wind, -0.5f, -3.05f), 0.3f);
                body.xRot += 0.35f * hit * (1f - hit) * 4f * 0.25f; // se clava y frena
                head.xRot += 0.3f * s1;
            }
            case THRUST -> { // estocada recta con la guardia cruzada y contrapeso atrás
                rightArm.xRot = -1.55f; rightArm.z = -3.5f * s1;
                body.yRot = -0.25f * s1;
                leftArm.xRot = Mth.lerp(e, -2.6f, -0.4f); leftArm.zRot = Mth.lerp(e, -1.2f, 0.3f); // al frente y adentro
            }
            case REAP -> { // arrastre con la cola por abajo y cierre para atrás
                rightArm.xRot = Mth.lerp(e, 0.6f, -2.3f); rightArm.zRot = Mth.lerp(e, 0.8f, -0.2f);
                body.xRot += 0.2f * s1;
            }
            case FLICK -> { // bastonazo seco: manotazo y vuelve
                rightArm.xRot = -1.65f; rightArm.yRot = -0.5f + p; rightArm.zRot = s1 * 1.1f;
            }
            case EXECUTE -> { // puñal del gancho: levanta las cerradas y CLAVA al centro
                float wind = smooth(Math.min(1f, p / 0.45f));
                float hit = smooth(Math.max(0f, (p - 0.45f) / 0.35f));
                float x = Mth.lerp(hit, Mth.lerp(wind, -2.6f, -3.35f), 0.15f);
                rightArm.xRot = x; leftArm.xRot = x + 0.2f;
                rightArm.yRot = -0.15f; leftArm.yRot = 0.45f;
                body.xRot += 0.55f * hit * (1f - smooth(Math.max(0f, (p - 0.85f) / 0.15f))); // se clava al frente
                head.xRot += 0.35f * hit;
            }
            case JUGGLE -> { // pesca el cuchillo al vuelo y da un paso
                float spin = smooth(Math.min(1f, p / 0.4f));
                float lunge = Mth.sin(Math.max(0f, (p - 0.4f) / 0.6f) * 3.1415927f);
                rightArm.xRot = Mth.lerp(spin, -0.8f, -1.2f) - 0.45f * lunge;
                rightArm.zRot = Mth.sin(spin * 6.2831855f) * 0.6f; // gira el filo
                rightArm.z = -3.0f * lunge; body.yRot = -0.35f * lunge;
                leftArm.zRot = -1.4f + 0.4f * lunge;
            }
            case INCISE -> { // corte → contracorte → estocada, en UN MOVIMIENTO
                float a1 = Math.min(1f, p / 0.33f);
                float a2 = Mth.clamp((p - 0.33f) / 0.33f, 0f, 1f);
                float a3 = Mth.clamp((p - 0.66f) / 0.34f, 0f, 1f);
                rightArm.xRot = -1.55f + 0.25f * Mth.sin(a1 * 3.1415927f) - 0.25f * Mth.sin(a2 * 3.1415927f);
                rightArm.yRot = Mth.lerp(a1, -0.5f, 0.3f) + Mth.lerp(a2, 0f, -0.6f) * (a2 > 0 ? 1 : 0);
                rightArm.z = -2.4f * Mth.sin(a3 * 3.1415927f);
                head.xRot += 0.15f * s1;
            }
            case STAB -> { // baja el brazo desde arriba y CLAVA
                rightArm.xRot = Mth.lerp(e, -3.0f, -0.35f);
                body.xRot += 0.25f * s1;
            }
            case SWEEP -> { // barrido: cuerpo girando con el brazo
                rightArm.xRot = -1.55f;
                rightArm.yRot = Mth.lerp(e, 1.2f, -1.3f);
                body.yRot = Mth.lerp(e, 0.45f, -0.45f);
            }
            case FLIP -> { // toloneo: el cuchillo da una vuelta en la muñeca y cae clavando
                rightArm.xRot = -1.45f + p * 0.6f;
                rightArm.zRot = Mth.sin(p * 6.2831855f) * 0.8f;
                rightArm.yRot = Mth.cos(p * 6.2831855f) * 0.4f;
            }
        }
    }

    /** Duelo de pistoleros: arma al frente, siguiendo la cabeza. w = cuánto levantadas. */
    private void aimPose(float w) {
        // -HALF_PI points the arm straight ahead, and adding head.xRot makes the aim follow the
        // gaze up and down.
        rightArm.xRot = Mth.lerp(w, rightArm.xRot, -Mth.HALF_PI + head.xRot);
        rightArm.yRot = Mth.lerp(w, rightArm.yRot, head.yRot - 0.12f);
        rightArm.zRot = Mth.lerp(w, rightArm.zRot, 0f);
        leftArm.xRot = Mth.lerp(w, leftArm.xRot, -Mth.HALF_PI + head.xRot - 0.08f);
        leftArm.yRot = Mth.lerp(w, leftArm.yRot, head.yRot + 0.6f);
        leftArm.zRot = Mth.lerp(w, leftArm.zRot, 0f);
    }

    /** Escopeta: porte alto, leer al blanco, disparar. */
    private void shotgunPose(GhostfaceEntity e, float age) {
        float breath = Mth.sin(age * 0.3f) * 0.05f;
        int anim = e.getAnim();
        // The fractional part of age is the partial tick passed to animProgress.
        float p = e.animProgress(age - (int) age);
        // porte alto base
        rightArm.xRot = -0.95f + breath; rightArm.yRot = -0.05f; rightArm.zRot = 0f;
        leftArm.xRot = -1.2f + breath;  leftArm.yRot = 0.62f;  leftArm.zRot = 0f;
        // Aiming, firing (14) and reloading (15) start from the two-handed aim before their own
        // offsets.
        if (e.isAiming() || anim == 14 || anim == 15) {
            aimPose(1f); head.zRot = 0.18f; // ladea al centrar la mira
        }
        switch (anim) {
            case 11 -> { // lee al blanco
                head.yRot += Mth.sin(age * 0.05f) * 0.45f;
                rightArm.yRot += head.yRot * 0.3f; leftArm.yRot += head.yRot * 0.3f;
            }
            case 14 -> { // DISPARO: retroceso
                // The kick rises linearly over p 0..0.15 and then decays exponentially. At p =
                // 0.5, k ≈ exp(-2.1) ≈ 0.12.
                float k = p < 0.15f ? p / 0.15f : (float) Math.exp(-(p - 0.15f) * 6.0f);
                rightArm.xRot -= 0.6f * k; leftArm.xRot -= 0.55f * k;
                rightArm.z += 2.0f * k; leftArm.z += 1.6f * k;
                body.xRot -= 0.14f * k; head.xRot -= 0.2f * k;
            }
            case 15 -> { // recarga: la mano izquierda baja y vuelve al arma
                float pull = Mth.sin(Mth.clamp(p * 1.1f, 0f, 1f) * 3.1415927f);
                leftArm.xRot += 0.35f * pull;       // baja la mano
                leftArm.z += 2.2f * pull;
                rightArm.xRot += 0.12f * pull;      // el arma baja un poco
                head.zRot = 0.18f + 0.08f * pull;   // checa lo que mete
            }
            case 16 -> { // arma baja y la mano izquierda dibuja círculos
                // The factor 6 gives full weight between p ≈ 0.17 and ≈ 0.83.
                float w = smooth(Math.min(p * 6f, (1f - p) * 6f));
                rightArm.xRot = Mth.lerp(w, rightArm.xRot, -0.95f); rightArm.yRot = Mth.lerp(w, rightArm.yRot, 0.35f);
                rightArm.zRot = Mth.lerp(w, rightArm.zRot, -0.35f);
                // dos ciclos hasta p = 0.7; luego un vaivén hacia adelante
                float cyc = p < 0.7f ? 0.5f - 0.5f * Mth.cos(p / 0.35f * 6.2831855f) : 1f;
                // cyc runs a 0.35 period, so it makes two full circles by p = 0.7 and then holds
                // at 1 during the final push.
                leftArm.xRot = Mth.lerp(cyc, -0.15f, -1.05f);
                leftArm.yRot = Mth.lerp(cyc, 0.15f, 0.85f); leftArm.zRot = Mth.lerp(cyc, -0.15f, 0f);
                if (p >= 0.7f) leftArm.z += 2.0f * Mth.sin((p - 0.7f) / 0.3f * 6.2831855f * 0.5f);
                head.xRot = Mth.lerp(w, head.xRot, 0.55f); head.yRot = Mth.lerp(w, head.yRot, 0.2f);
            }
            case 17 -> { // golpe a dos manos: las manos se encuentran al frente y vuelven
                float s1 = Mth.sin(p * 3.1415927f);
                rightArm.xRot = -1.0f - 0.9f * s1; leftArm.xRot = -1.2f - 0.6f * s1; // suben y vuelven (medio arco)
                rightArm.yRot = 0.4f * s1; leftArm.yRot = 0.6f;                       // la derecha se ENCUENTRA con la izquierda
                rightArm.z = -3.0f * s1;
                body.yRot = -0.45f * s1; head.xRot += 0.2f * s1;
            }
        }
    }

    /**
     * The input is clamped first, so callers may pass values outside 0..1, such as (p - 0.25f) *
     * 2f, which is negative early on. smooth(0.5) = 0.5 and smooth(0.25) = 0.15625.
     */
    private static float smooth(float t) {
        t = Mth.clamp(t, 0f, 1f);
        return t * t * (3f - 2f * t);
    }

    /** Overlay de gestos sobre la pose ya calculada. */
    private void applyGesture(GhostfaceEntity e, float age) {
        int anim = e.getAnim();
        // anim 0 means no gesture, so the computed pose is left alone.
        if (anim == 0) return;
        float p = e.animProgress(age - (int) age);
        // Gestures fade in over the first 20% of progress and out over the last 20%. Cases that
        // use p or their own curve instead of w start without this fade.
        float w = smooth(Math.min(p * 5f, (1f - p) * 5f)); // entra y sale suave
        switch (anim) {
            case 1 -> { // POSE DE LECTURA
                rightArm.xRot = Mth.lerp(w, rightArm.xRot, -1.25f); // cuchillo levantado al frente
                rightArm.yRot = Mth.lerp(w, rightArm.yRot, -0.35f);
                leftArm.xRot = Mth.lerp(w, leftArm.xRot, -1.15f);   // libro
                leftArm.yRot = Mth.lerp(w, leftArm.yRot, 0.55f + Mth.sin(age * 0.45f) * 0.45f); // pasa página
                head.xRot = Mth.lerp(w, head.xRot, 0.55f);          // lee abajo
                head.yRot = Mth.lerp(w, head.yRot, -0.2f);
            }
            case 2 -> { // GIRO: el cuchillo gira en el puño
                rightArm.xRot = Mth.lerp(w, rightArm.xRot, -1.0f + Mth.sin(age * 0.9f) * 0.25f);
                rightArm.yRot = Mth.lerp(w, rightArm.yRot, Mth.sin(age * 0.9f) * 0.8f);
                rightArm.zRot = Mth.lerp(w, rightArm.zRot, Mth.cos(age * 0.9f) * 0.3f);
                head.zRot = Mth.lerp(w, head.zRot, 0.3f);
                head.xRot = Mth.lerp(w, head.xRot, 0.25f);
            }
            case 3 -> { // APUNTA con el brazo derecho
                rightArm.xRot = Mth.lerp(w, rightArm.xRot, -Mth.HALF_PI + head.xRot - 0.1f);
                rightArm.yRot = Mth.lerp(w, rightArm.yRot, head.yRot - 0.1f);
                rightArm.zRot = 0f;
                head.zRot = Mth.lerp(w, head.zRot, 0.35f);
            }
            case 4 -> { // CUCHILLAZO RÁPIDO
                rightArm.xRot = Mth.lerp(w, rightArm.xRot, -1.75f);
                rightArm.yRot = Mth.lerp(w, rightArm.yRot, Mth.lerp(smooth((p - 0.25f) * 2f), -1.0f, 0.55f));
                rightArm.zRot = 0f;
                head.zRot = Mth.lerp(w, head.zRot, 0.4f);
                head.xRot = Mth.lerp(w, head.xRot, -0.15f);
            }
            case 5 -> { // ASOMADO A UNA VENTANA
                leftArm.xRot = Mth.lerp(w, leftArm.xRot, -1.45f + Mth.sin(age * 0.6f) * 0.28f); // mano en el marco
                leftArm.yRot = Mth.lerp(w, leftArm.yRot, 0.15f);
                head.zRot = Mth.lerp(w, head.zRot, -0.35f); // ladeado, como asomándose
            }
            case 6 -> { // VICTORIA: brazos abiertos saltando
                float up = Mth.sin(p * 3.1415927f);
                rightArm.xRot = Mth.lerp(w, rightArm.xRot, -0.5f);
                leftArm.xRot = Mth.lerp(w, leftArm.xRot, -0.5f);
                rightArm.zRot = Mth.lerp(w, rightArm.zRot, 0.75f * up);
                leftArm.zRot = Mth.lerp(w, leftArm.zRot, -0.75f * up);
                head.zRot = Mth.lerp(w, head.zRot, 0.25f);
                rightArm.y -= up * 1.2f; leftArm.y -= up * 1.2f;
            }
            case 7 -> { // BAILE DEL FANTASMA (gozadera)
                float b = age * 0.5f;
                rightArm.xRot = -2.8f * (0.5f + 0.5f * Mth.sin(b));
                leftArm.xRot = -2.8f * (0.5f + 0.5f * Mth.sin(b + 3.1415927f));
                rightArm.zRot = 0.3f; leftArm.zRot = -0.3f;
                head.zRot = Mth.sin(b) * 0.35f;
                body.yRot = Mth.sin(age * 0.25f) * 0.35f;
                rightLeg.xRot = Mth.sin(b) * 0.5f; leftLeg.xRot = -Mth.sin(b) * 0.5f;
                skirtFront.xRot = -Math.abs(Mth.sin(b)) * 0.5f; // la falda vuela con el paso
                skirtBack.xRot = Math.abs(Mth.sin(b)) * 0.5f;
            }
            case 8 -> { // PUÑETAZO: rápido y arriba, la cabeza se le va de lado
                float hit = smooth(p * 2f);
                rightArm.xRot = Mth.lerp(hit, -1.8f, -2.7f);
                rightArm.zRot = -0.25f;
                rightArm.yRot = 0f;
                head.zRot = 0.2f;
            }
            case 9 -> { // BESITO: cara suavecita + manitas de corazón al pecho
                float c = 0.5f + 0.5f * Mth.sin(age * 0.32f);
                rightArm.xRot = Mth.lerp(w, rightArm.xRot, -1.15f);
                leftArm.xRot = Mth.lerp(w, leftArm.xRot, -1.15f);
                rightArm.yRot = Mth.lerp(w, rightArm.yRot, -(0.08f + 0.38f * c));
                leftArm.yRot = Mth.lerp(w, leftArm.yRot, (0.08f + 0.38f * c));
                head.zRot = Mth.lerp(w, head.zRot, 0.45f);
            }
            case 10 -> { // MODO FANTASMA: se encoge, arrebujado
                float up = smooth(p);
                body.xRot = Mth.lerp(up, 0.9f, 0.5f);
                rightArm.xRot = Mth.lerp(up, -0.4f, 0.0f);
                leftArm.xRot = Mth.lerp(up, -1.2f, -0.2f);
                head.xRot = Mth.lerp(up, 0.6f, 0.0f);
            }
            case 11 -> { // mira para todos lados, paranoico
                head.yRot += Mth.sin(age * 0.05f) * 0.45f;
                head.xRot = -0.1f + Mth.sin(age * 0.07f) * 0.15f;
            }
            case 12 -> { // brazo izquierdo en alto, agitándose
                leftArm.xRot = Mth.lerp(w, leftArm.xRot, -1.65f);
                leftArm.zRot = Mth.lerp(w, leftArm.zRot, Mth.sin(age * 0.9f) * 0.3f);
            }
            case 13 -> { // REVERENCIA: se inclina y vuelve
                float bow = Mth.sin(p * 3.1415927f);
                body.xRot = bow * 0.6f; head.xRot = bow * 0.7f; head.y = bow * 3.0f;
                rightArm.xRot = Mth.lerp(bow, rightArm.xRot, -0.4f); rightArm.yRot = bow * 0.5f;
                leftArm.xRot = Mth.lerp(bow, leftArm.xRot, 0.6f); leftArm.zRot = -bow * 0.5f;
                rightArm.z = -bow * 2.0f;
            }
            case 18 -> { // arma en alto + reclamo al cielo
                float shout = Mth.sin(Math.min(1f, p * 1.6f) * 3.1415927f);
                rightArm.xRot = Mth.lerp(w, rightArm.xRot, -2.25f); rightArm.yRot = Mth.lerp(w, rightArm.yRot, -0.55f);
                rightArm.zRot = Mth.lerp(w, rightArm.zRot, 0.45f);
                leftArm.xRot = Mth.lerp(w, leftArm.xRot, -1.1f + shout * 0.3f); // alza el puño
                leftArm.yRot = Mth.lerp(w, leftArm.yRot, 0.3f);
                leftArm.zRot = Mth.lerp(w, leftArm.zRot, -0.5f - shout * 0.4f + Mth.sin(age * 0.8f) * 0.15f); // golpes de dedo
                head.zRot = Mth.lerp(w, head.zRot, Mth.sin(age * 0.45f) * 0.45f);
                head.xRot = Mth.lerp(w, head.xRot, -0.35f * shout); // alza la mirada al reclamar
            }
            case 19 -> { // SE MUERE DE RISA: el cuerpo se le dobla y cae sentado
                float sigh = Mth.sin(age * 0.08f) * 0.06f; // la risa le estremece el tronco
                body.xRot = Mth.lerp(w, body.xRot, 0.75f + sigh);
                head.xRot = Mth.lerp(w, head.xRot, 0.85f); head.zRot = Mth.lerp(w, head.zRot, 0.2f);
                rightArm.xRot = Mth.lerp(w, rightArm.xRot, -0.75f); rightArm.yRot = Mth.lerp(w, rightArm.yRot, 0.45f);
                leftArm.xRot = Mth.lerp(w, leftArm.xRot, -0.75f); leftArm.yRot = Mth.lerp(w, leftArm.yRot, -0.45f);
                rightLeg.xRot = Mth.lerp(w, rightLeg.xRot, -0.9f); leftLeg.xRot = Mth.lerp(w, leftLeg.xRot, -0.9f);
                rightLeg.yRot = 0.15f; leftLeg.yRot = -0.15f; // piernas abiertas: cae sentado
                skirtFront.xRot = Mth.lerp(w, skirtFront.xRot, -0.9f);
            }
            case 20 -> { // SCREAM: muy espantado, tiembla
                float shake = Mth.sin(age * 1.9f) * 0.08f;
                leftArm.xRot = Mth.lerp(w, leftArm.xRot, -2.0f); leftArm.yRot = Mth.lerp(w, leftArm.yRot, 0.55f); // mano a la boca
                rightArm.xRot = Mth.lerp(w, rightArm.xRot, -0.35f + shake);
                body.xRot = Mth.lerp(w, body.xRot, 0.12f + shake);
                head.xRot = Mth.lerp(w, head.xRot, 0.25f + shake * 2f); head.zRot = Mth.lerp(w, head.zRot, Mth.sin(age * 0.5f) * 0.3f);
                rightArm.y += shake * 6f; leftArm.y += shake * 6f;
            }
            case 21 -> { // POSEÍDO: cabeza loca, vibra, se arquea
                float j = p < 0.3f ? 1f : p < 0.55f ? -0.6f : (1f - p) * 1.4f; // sacudida rápida al inicio
                head.yRot += 0.2f * j; head.zRot = Mth.lerp(w, head.zRot, -0.45f * j); head.xRot -= 0.25f * Math.abs(j);
                rightArm.xRot += Mth.sin(age * 3.1f) * 0.12f; rightArm.zRot += Mth.cos(age * 2.7f) * 0.1f; // manos crispadas
                leftArm.xRot = Mth.lerp(w, leftArm.xRot, -0.9f); leftArm.yRot = Mth.lerp(w, leftArm.yRot, 0.6f);
                body.yRot = 0.2f * j;
            }
            case 22 -> { // brazos abiertos de lado, cabeza atrás
                float r = Mth.sin(Math.min(1f, p * 1.3f) * 3.1415927f);
                rightArm.zRot = Mth.lerp(r, rightArm.zRot, 1.25f); leftArm.zRot = Mth.lerp(r, leftArm.zRot, -1.25f); // de lado, abiertos
                rightArm.xRot = Mth.lerp(r, rightArm.xRot, -0.5f); leftArm.xRot = Mth.lerp(r, leftArm.xRot, -0.5f);
                body.xRot = Mth.lerp(r, body.xRot, -0.22f); head.xRot = Mth.lerp(r, head.xRot, -0.75f) + Mth.sin(age * 2.4f) * 0.05f * r;
            }
            case 23 -> { // brazos juntos al frente, cabeza ladeada
                rightArm.xRot = Mth.lerp(w, rightArm.xRot, -1.05f); leftArm.xRot = Mth.lerp(w, leftArm.xRot, -1.05f);
                rightArm.yRot = Mth.lerp(w, rightArm.yRot, -0.6f); leftArm.yRot = Mth.lerp(w, leftArm.yRot, 0.6f);
                head.zRot = Mth.lerp(w, head.zRot, 0.5f); head.xRot = Mth.lerp(w, head.xRot, 0.1f);
            }
            case 24 -> { // se rasca la cabeza (brazo izquierdo arriba)
                leftArm.xRot = Mth.lerp(w, leftArm.xRot, -2.15f); leftArm.yRot = Mth.lerp(w, leftArm.yRot, 0.75f); // mano a la cabeza
                rightArm.xRot = Mth.lerp(w, rightArm.xRot, -1.3f + Mth.sin(age * 0.3f) * 0.1f); rightArm.yRot = Mth.lerp(w, rightArm.yRot, -0.2f);
                head.zRot = Mth.lerp(w, head.zRot, -0.3f); head.xRot = Mth.lerp(w, head.xRot, 0.15f);
            }
            case 25 -> { // acusa y luego se gira
                if (p < 0.6f) { // brazos a la par, señalando
                    float t = 0.5f + 0.5f * Mth.sin(age * 0.9f);
                    leftArm.xRot = Mth.lerp(w, leftArm.xRot, -1.0f); leftArm.yRot = Mth.lerp(w, leftArm.yRot, 0.45f);
                    rightArm.xRot = Mth.lerp(w, rightArm.xRot, -1.1f - 0.25f * t); rightArm.yRot = Mth.lerp(w, rightArm.yRot, -0.45f);
                    head.xRot = Mth.lerp(w, head.xRot, 0.35f);
                } else { // giro: el brazo izquierdo al frente
                    leftArm.xRot = Mth.lerp(w, leftArm.xRot, -1.5f); leftArm.yRot = Mth.lerp(w, leftArm.yRot, 0.9f);
                    head.xRot = Mth.lerp(w, head.xRot, 0.45f); head.yRot = Mth.lerp(w, head.yRot, 0.35f);
                }
            }
            case 26 -> { // zigzag: cada cambio se INCLINA y tuerce el torso
                // t converts progress to ticks for this gesture: 3 ticks start, then four 6-tick
                // changes up to t = 27, then a 13-tick close.
                float t = p * GhostfaceEntity.ANIM_LENGTH[26];
                // segmento por fase: arranque 3 / zigzag 24 (un cambio c/6) / cierre
                float lx, twist = 0f;
                if (t < 3f) { lx = -0.7f; leftArm.yRot = Mth.lerp(w, leftArm.yRot, 0.6f); }
                else if (t < 27f) {
                    // f is the position within the current 6-tick change, from 0 to 1.
                    float f = ((t - 3f) % 6f) / 6f;
                    // sube el brazo y vuelve a bajarlo en cada cambio
                    lx = f < 0.65f ? Mth.lerp(smooth(f / 0.65f), -1.35f, -2.75f)
                                   : Mth.lerp(smooth((f - 0.65f) / 0.35f), -2.75f, -1.3f);
                    twist = f < 0.65f ? 0.25f * f : 0.25f - 0.6f * (f - 0.65f) * 1f;
                    leftArm.yRot = Mth.lerp(w, leftArm.yRot, 0.15f);
                } else { lx = Mth.lerp(smooth((t - 27f) / 13f), -1.3f, -0.2f); leftArm.yRot = Mth.lerp(w, leftArm.yRot, 0.0f); }
                leftArm.xRot = Mth.lerp(w, leftArm.xRot, lx); leftArm.zRot = Mth.lerp(w, leftArm.zRot, -0.1f);
                body.yRot = Mth.lerp(w, body.yRot, -twist);                            // tuerce el torso a cada cambio
                rightArm.xRot = Mth.lerp(w, rightArm.xRot, -0.3f); rightArm.yRot = Mth.lerp(w, rightArm.yRot, -0.1f);
                head.xRot = Mth.lerp(w, head.xRot, 0.1f); head.zRot = Mth.lerp(w, head.zRot, 0.12f);
            }
            case 27 -> { // golpes rítmicos con el brazo derecho
                // After t = 34 beat holds at 1, which makes lift 0, so the arm stays down.
                float t = p * GhostfaceEntity.ANIM_LENGTH[27];
                // arriba una fracción de cada período (0.7), luego baja
                float beat = t < 34f ? ((t + 1f) % 10f) / 10f : 1f;
                // lift rises over the first 70% of each 10-tick beat and falls over the remaining
                // 30%.
                float lift = beat < 0.7f ? smooth(beat / 0.7f) : 1f - smooth((beat - 0.7f) / 0.3f);
                rightArm.xRot = Mth.lerp(w, rightArm.xRot, -0.45f - 0.45f * lift); rightArm.yRot = Mth.lerp(w, rightArm.yRot, -0.2f); rightArm.zRot = Mth.lerp(w, rightArm.zRot, 0.05f);
                leftArm.xRot = Mth.lerp(w, leftArm.xRot, 0.2f); leftArm.yRot = Mth.lerp(w, leftArm.yRot, -0.4f); leftArm.zRot = Mth.lerp(w, leftArm.zRot, -0.5f);
                head.xRot = Mth.lerp(w, head.xRot, 0.35f + 0.15f * (1f - lift)); head.zRot = Mth.lerp(w, head.zRot, 0.3f * Mth.sin(t * 0.31f)); // mueve la cabeza
            }
            case 28 -> { // voltea la cabeza a verificar, mano al ojo
                float t = p * GhostfaceEntity.ANIM_LENGTH[28];
                // sweep lento (amplitud amplia); leve "puff" (cabeceo)
                float sweep = Mth.sin(t * 0.35f) * 0.6f;                    // voltea constante a verificar
                float puff = Math.max(0f, Mth.sin(t * 0.9f)) * 0.08f;        // bobea leve con el puff
                head.xRot = Mth.lerp(w, head.xRot, -0.45f - puff); head.yRot = Mth.lerp(w, head.yRot, sweep); head.zRot = Mth.lerp(w, head.zRot, -sweep * 0.2f);
                leftArm.xRot = Mth.lerp(w, leftArm.xRot, -2.0f); leftArm.yRot = Mth.lerp(w, leftArm.yRot, 0.75f); leftArm.zRot = Mth.lerp(w, leftArm.zRot, -0.15f); // mano al ojo
                rightArm.xRot = Mth.lerp(w, rightArm.xRot, -0.35f); body.xRot = Mth.lerp(w, body.xRot, 0.12f);
            }
            case 29 -> { // busca con el brazo derecho y luego lo baja al frente
                float t = p * GhostfaceEntity.ANIM_LENGTH[29];
                if (t < 28f) { // búsqueda viva: el brazo gira y sube-baja
                    float a = t * 0.75f;
                    rightArm.xRot = Mth.lerp(w, rightArm.xRot, -1.1f + Mth.sin(a) * 0.5f); rightArm.yRot = Mth.lerp(w, rightArm.yRot, Mth.cos(a) * 0.6f); rightArm.zRot = Mth.lerp(w, rightArm.zRot, Mth.sin(a) * 0.35f);
                    head.yRot = Mth.lerp(w, head.yRot, -0.3f); head.xRot = Mth.lerp(w, head.xRot, 0.2f);
                } else { // brazo al frente
                    float q = smooth((t - 28f) / 8f);
                    rightArm.xRot = Mth.lerp(w, rightArm.xRot, Mth.lerp(q, -1.1f, -0.42f)); rightArm.yRot = Mth.lerp(w, rightArm.yRot, Mth.lerp(q, 0.6f, -0.3f));
                    head.xRot = Mth.lerp(w, head.xRot, 0.2f + 0.25f * q);
                }
                leftArm.xRot = Mth.lerp(w, leftArm.xRot, 0.5f); leftArm.yRot = Mth.lerp(w, leftArm.yRot, -0.3f); leftArm.zRot = Mth.lerp(w, leftArm.zRot, -0.32f); // contrapeso
            }
            case 30 -> { // tilt de cabeza, como descubriendo algo
                float tilt = smooth(Math.min(1f, p * 2.2f)); // se INCLINA pronto y se queda
                head.zRot = Mth.lerp(w, head.zRot, 0.62f * tilt); head.xRot = Mth.lerp(w, head.xRot, 0.12f);
                rightArm.xRot = Mth.lerp(w, rightArm.xRot, -0.15f); rightArm.zRot = Mth.lerp(w, rightArm.zRot, 0.08f);
                leftArm.xRot = Mth.lerp(w, leftArm.xRot, 0.05f); // brazo izquierdo en reposo
            }
            case 31 -> { // saca una daga pequeña con la mano izquierda
                leftArm.xRot = Mth.lerp(w, leftArm.xRot, -2.05f); leftArm.yRot = Mth.lerp(w, leftArm.yRot, 0.62f); // daga al frente
                leftArm.zRot = Mth.lerp(w, leftArm.zRot, 0.1f);
                head.zRot = Mth.lerp(w, head.zRot, 0.25f); head.xRot = Mth.lerp(w, head.xRot, 0.1f);
                rightArm.xRot = Mth.lerp(w, rightArm.xRot, -0.2f);
            }
            case 32 -> { // blande una navaja con la mano izquierda
                leftArm.zRot = Mth.lerp(w, leftArm.zRot, -2.45f + Mth.sin(age * 0.35f) * 0.3f); // blande la navaja
                leftArm.xRot = Mth.lerp(w, leftArm.xRot, -0.2f);
                head.zRot = Mth.lerp(w, head.zRot, 0.28f);
            }
            case 33 -> { // tres lanzamientos con la mano izquierda
                float t = p * GhostfaceEntity.ANIM_LENGTH[33];
                // hit peaks at 1 on each throw tick and falls linearly to 0 within 2.5 ticks on
                // either side.
                float hit = 0f; // picos breves de lanzamiento en t≈6, 14, 22
                for (float at : new float[]{6f, 14f, 22f}) {
                    float d = t - at; if (d > -2.5f && d < 2.5f) hit = Math.max(hit, 1f - Math.abs(d) / 2.5f);
                }
                leftArm.xRot = Mth.lerp(w, leftArm.xRot, -1.35f - 0.30f * (1f - hit)); // levanta y lanza
                leftArm.yRot = Mth.lerp(w, leftArm.yRot, 0.15f);
                head.zRot = Mth.lerp(w, head.zRot, 0.2f); head.xRot = Mth.lerp(w, head.xRot, 0.05f);
            }
            case 34 -> { // mano izquierda apoyada; la derecha se desliza
                float slide = Mth.sin(age * 0.8f);
                leftArm.xRot = Mth.lerp(w, leftArm.xRot, -1.05f); leftArm.yRot = Mth.lerp(w, leftArm.yRot, 0.5f);
                rightArm.xRot = Mth.lerp(w, rightArm.xRot, -1.2f + slide * 0.18f); rightArm.yRot = Mth.lerp(w, rightArm.yRot, -0.55f + slide * 0.25f);
                head.xRot = Mth.lerp(w, head.xRot, 0.5f); head.zRot = Mth.lerp(w, head.zRot, 0.12f);
            }
            case 35 -> { // ladea la cabeza a un lado y al otro
                // Three phases: tilt to 0.7 by p 0.35, swing to -0.7 by 0.6, return to 0 by 1.
                float z = p < 0.35f ? smooth(p / 0.35f) * 0.7f
                        : p < 0.6f ? Mth.lerp(smooth((p - 0.35f) / 0.25f), 0.7f, -0.7f)
                        : Mth.lerp(smooth((p - 0.6f) / 0.4f), -0.7f, 0f);
                head.zRot = z;
                rightArm.zRot += z * 0.12f; leftArm.zRot += z * 0.12f;
                rightArm.y -= Math.abs(z) * 0.6f; leftArm.y -= Math.abs(z) * 0.6f;
            }
            case 36 -> { // pose fija: brazos abiertos, cabeza girada
                // This pose is assigned outright with no w, so it appears at full strength for the
                // whole gesture.
                rightArm.xRot = -0.25f; rightArm.yRot = 0f; rightArm.zRot = 1.05f;
                leftArm.xRot = -0.1f; leftArm.yRot = 0f; leftArm.zRot = -0.85f;
                head.yRot = 0.9f; head.xRot = 0f; head.zRot = 0f;
                rightLeg.xRot = 0f; leftLeg.xRot = 0f;
                rightLeg.zRot = 0.25f; leftLeg.zRot = -0.15f;
            }
            case 37 -> { // REACCIONA A LA SORPRESA: ambas manos al frente
                float jerk = Mth.sin(Math.min(1f, p * 1.6f) * 3.1415927f);
                rightArm.xRot = Mth.lerp(jerk, rightArm.xRot, -2.6f);
                leftArm.xRot = Mth.lerp(jerk, leftArm.xRot, -1.9f);
                leftArm.zRot = Mth.lerp(jerk, leftArm.zRot, -0.4f);
                head.xRot = Mth.lerp(jerk, head.xRot, -0.35f);
            }
            case 38 -> { // brazos y piernas se abren y vuelven
                float d = Mth.sin(p * 3.1415927f); // se abre en toda la acción
                rightArm.zRot = 0.9f * d; leftArm.zRot = -0.9f * d;
                rightArm.xRot = Mth.lerp(d, rightArm.xRot, -0.6f);
                head.zRot = 0.3f * d;
                rightLeg.zRot = 0.3f * d; leftLeg.zRot = -0.3f * d;
            }
            case 39 -> { // brazos en alto, el derecho oscilando
                rightArm.xRot = Mth.lerp(w, rightArm.xRot, -1.95f + Mth.sin(age * 1.1f) * 0.16f);
                rightArm.yRot = Mth.lerp(w, rightArm.yRot, Mth.sin(age * 0.55f) * 0.32f);
                leftArm.xRot = Mth.lerp(w, leftArm.xRot, -1.7f); leftArm.zRot = Mth.lerp(w, leftArm.zRot, -0.35f);
                head.xRot = Mth.lerp(w, head.xRot, -0.1f); head.zRot = Mth.lerp(w, head.zRot, 0.15f);
            }
            case 40 -> { // mano izquierda al frente, cabeza ladeada
                leftArm.xRot = Mth.lerp(w, leftArm.xRot, -1.65f); leftArm.zRot = Mth.lerp(w, leftArm.zRot, -0.3f);
                head.zRot = Mth.lerp(w, head.zRot, -0.45f);
                rightArm.xRot = Mth.lerp(w, rightArm.xRot, -0.35f);
            }
            default -> { }
        }
    }

    @Override
    public void setupAnim(GhostfaceEntity e, float limbSwing, float amount, float age,
                          float netHeadYaw, float headPitch) {
        // The order matters. The grab poses may move the head, and the head limits below are
        // applied after them. Yaw is wrapped to -180..180 degrees before the ±70 clamp, so 6.5 rad
        // (≈372.4°) becomes ≈12.4° rather than 70°.
        animate(e, limbSwing, amount, age, netHeadYaw, headPitch);
        // poses de agarre
        GrabPoses.applyGhost(this, e);
        // Tope anatómico de la cabeza.
        head.yRot = net.minecraft.util.Mth.clamp(
                net.minecraft.util.Mth.wrapDegrees(head.yRot * (180f / (float) Math.PI)), -70f, 70f) * ((float) Math.PI / 180f);
        // Pitch and roll are clamped in radians with no wrapping.
        head.xRot = net.minecraft.util.Mth.clamp(head.xRot, -0.9f, 1.0f); // abajo / arriba
        head.zRot = net.minecraft.util.Mth.clamp(head.zRot, -0.6f, 0.6f); // costado
        // hat copies head only after the limits, so both stay aligned.
        hat.copyFrom(head);
    }

    private void animate(GhostfaceEntity e, float limbSwing, float amount, float age,
                         float netHeadYaw, float headPitch) {
        // This is set before super.setupAnim, which reads crouching for its own pose. Gestures 10
        // and 19 count as crouching, so they get the vanilla crouch body along with their arm
        // poses.
        crouching = e.isHiding() || e.getAnim() == 10 || e.getAnim() == 19 || e.isShiftKeyDown();
        // restablecer la pose de todas las partes
        root.getAllParts().forEach(ModelPart::resetPose);
        super.setupAnim(e, limbSwing, amount, age, netHeadYaw, headPitch);
        applyVariant(e.getVariant());

        // amount is scaled so full speed comes early. amount 0.5 gives run 0.675, and amount ≥
        // 0.741 gives 1.
        float run = Mth.clamp(amount * 1.35f, 0f, 1f);
        // 0.6662 is the same limb-swing factor vanilla uses, so the cos(ph) and sin(ph) terms stay
        // in step with the legs.
        float ph = limbSwing * 0.6662f;

        // Persecución: solo agresivo, y nunca rare, dude, esposado ni escondido.
        // Con arma, la inclinación depende de su estilo.
        boolean chase = e.isAggressive() && !e.isRare() && !e.isDude() && !e.isCuffedPose() && !e.isHiding();
        KnifeStats.Style gaitStyle = e.getMainHandItem().getItem() instanceof com.garbenex.item.GhostKnifeItem gk ? gk.stats().style() : null;
        // lean is also used by the skirt below even when the body is not leaned.
        float lean = chase ? run * gaitLean(gaitStyle) : run * 0.12f;
        // Escondido, agachado o esposado: el cuerpo va erguido.
        boolean hovering = e.isHiding() || crouching || e.isCuffedPose();
        // Hiding, crouching and cuffed figures skip the lean, bob and sway. Crouch comes from the
        // vanilla pose instead.
        if (!hovering) {
            leanForward(lean);
            // Rebote al caminar/correr.
            float bob = Math.abs(Mth.sin(ph)) * run * (chase ? 1.1f : 0.5f);
            head.y += bob; body.y += bob; rightArm.y += bob; leftArm.y += bob;
            // body.zRot is assigned here, not added. Yaw is capped at ±45, so the tilt from
            // turning is at most 0.18*run.
            body.zRot = -Mth.clamp(netHeadYaw, -45, 45) * 0.004f * run
                    + Mth.sin(ph) * 0.05f * run;
            body.yRot += Mth.cos(ph) * 0.09f * run; // hombros al paso
            // At full run, leg swing grows by 25%.
            if (chase) { rightLeg.xRot *= (1f + 0.25f * run); leftLeg.xRot *= (1f + 0.25f * run); } // a zancadas largas
        }

        // FALDA y CAPA: siguen a las piernas, con brisa; vuelan al correr.
        float breeze = Mth.sin(age * 0.07f) * 0.04f;
        // A forward leg has negative xRot, so fwd is the leg further ahead and back the one
        // further behind.
        float fwd = Math.min(rightLeg.xRot, leftLeg.xRot);
        float back = Math.max(rightLeg.xRot, leftLeg.xRot);
        // Leaning tucks the front skirt in, so it does not cut into the legs.
        skirtFront.xRot = fwd * 0.65f - 0.04f + breeze - lean * 0.6f;
        skirtBack.xRot = back * 0.55f + 0.06f + run * 0.45f - breeze;
        // The sides use mirrored signs, so both panels open outward.
        skirtRight.zRot = 0.06f + Math.abs(rightLeg.xRot) * 0.22f; // se abre con los muslos
        skirtLeft.zRot = -0.06f - Math.abs(leftLeg.xRot) * 0.22f;
        // The cape trails further back with run, up to 1.15 rad at full speed, plus a small
        // flutter.
        cape.xRot = 0.08f + run * 1.15f + Mth.sin(age * 0.1f + ph) * (0.05f + 0.08f * run);
        cape.zRot = Mth.sin(ph * 0.5f) * 0.06f * run;
        rightSleeve.xRot = 0f; leftSleeve.xRot = 0f; // mangas sin rotación

        // Esposado: pose fija y sin más capas.
        if (e.isCuffedPose()) {
            // manos atrás
            rightArm.xRot = 0.6f; rightArm.yRot = 0.3f;  rightArm.zRot = 0.3f;
            leftArm.xRot = 0.6f;  leftArm.yRot = -0.3f;  leftArm.zRot = -0.3f;
            // cabeza gacha
            head.xRot = 0.45f;
            // A cuffed figure returns here, so no attack, gesture, phone, blind or hiding pose can
            // move its arms. Grab poses and head limits in setupAnim still apply.
            return;
        } else if (e.isTilting()) {
            // The tilt sets zRot, and any gesture or override later can replace it.
            head.zRot = 0.42f + Mth.sin(age * 0.03f) * 0.05f; // cabeza ladeada, curioso
        }

        if (e.isRare()) { // pistoleros: porte de escopeta
            shotgunPose(e, age);
            // The tilt is set again because aiming in shotgunPose overwrites head.zRot with 0.18.
            if (e.isTilting()) head.zRot = 0.42f;
            if (e.isHiding()) { skirtFront.xRot = -0.6f; skirtBack.xRot = 0.5f; }
            // Rare figures never reach applyGesture. Anim codes 11 and 14–17 are read only by
            // shotgunPose, and applyGesture has no cases for 14–17.
            return; // los rare no usan gestos ni el estilo melee
        }
        // This style falls back when no knife is held, but gaitStyle above stays null. Unarmed
        // chase lean then uses gaitLean's null value, not CHOP or STAB.
        KnifeStats.Style style = e.getMainHandItem().getItem() instanceof com.garbenex.item.GhostKnifeItem k
                ? k.stats().style() : e.isDude()
                // Sin cuchillo: Dude usa CHOP y el resto STAB.
                ? com.garbenex.item.KnifeStats.Style.CHOP
                : com.garbenex.item.KnifeStats.Style.STAB;
        // armed is decided apart from style, because style is never null.
        boolean armed = e.getMainHandItem().getItem() instanceof com.garbenex.item.GhostKnifeItem;
        // Plaga: patrullaje encorvado con bastón, salvo al teléfono o trabado.
        boolean plague = e.skinVariant() == 62 && !e.isDude();
        // Plague outranks attacks, Dude and the aggressive stance. On the phone or stumbled it
        // falls through to the normal chain and its own overrides below.
        if (plague && !e.isOnPhone() && !e.isStumbled()) {
            plaguePose(e, ph, run, age, chase);
        } else if (attackTime > 0f) {
            // The attack pose replaces the stance, and the follow-through then layers recoil on
            // top with the same progress.
            weaponAttack(style, attackTime, age); // ataque contextual por casta
            attackFollowThrough(attackTime, run); // recuperación del golpe
        } else if (e.isDude()) {
            dudeStance(e.isAggressive(), age);
        } else if (e.isAggressive() && !e.isOnPhone()) {
            // Armado con STAB, HACK o EXECUTE: el arma va oculta contra la pierna y se
            // levanta a medida que el jugador más cercano se acerca (6 → 3 bloques).
            float raise;
            // Unarmed figures are always fully raised, so only the armed STAB, HACK and EXECUTE
            // styles blend by distance.
            if (!armed) raise = 1f;
            else if (style == com.garbenex.item.KnifeStats.Style.STAB
                    || style == com.garbenex.item.KnifeStats.Style.HACK
                    || style == com.garbenex.item.KnifeStats.Style.EXECUTE) raise = raiseAmount(e);
            else raise = 1f; // el resto, siempre en alto
            // The lowered arm pose is saved here because weaponStance and weaponGait below
            // overwrite the same fields before the blend.
            float lrx = 0, lry = 0, lrz = 0, llx = 0, lly = 0, llz = 0;
            if (raise < 1f) { // ABAJO: arma contra la pierna
                // These values still hold the vanilla stride from super.setupAnim.
                float rx = rightArm.xRot, lx = leftArm.xRot; // zancada ya aplicada
                freeArmRun(ph, run);
                // The right arm goes 65% of the way to the free-run swing, is scaled by 0.7 and
                // lowered by 0.35 to rest against the leg.
                rightArm.xRot = Mth.lerp(0.65f, rx, rightArm.xRot) * 0.7f - 0.35f;
                rightArm.zRot = 0.12f; // pegado a la pierna
                leftArm.xRot = Mth.lerp(0.9f, lx, leftArm.xRot);
                lrx = rightArm.xRot; lry = rightArm.yRot; lrz = rightArm.zRot;
                llx = leftArm.xRot; lly = leftArm.yRot; llz = leftArm.zRot;
            }
            // At raise = 0 the raised pose is skipped entirely and the saved low pose stays
            // unchanged.
            if (raise > 0f) { // arriba: postura y marcha del arma
                weaponStance(style, age);
                if (armed && run > 0.05f) weaponGait(style, ph, run, age);
                else if (!armed) freeArmRun(ph, run);
            }
            if (raise < 1f) { // blend abajo ↔ arriba según la distancia
                // This is the same curve as smooth() without the clamp, since raise is already
                // 0..1. raise 0.5 gives 0.5, and raise 0.25 gives 0.15625.
                float r = raise * raise * (3f - 2f * raise); // smoothstep
                rightArm.xRot = Mth.lerp(r, lrx, rightArm.xRot); rightArm.yRot = Mth.lerp(r, lry, rightArm.yRot); rightArm.zRot = Mth.lerp(r, lrz, rightArm.zRot);
                leftArm.xRot = Mth.lerp(r, llx, leftArm.xRot); leftArm.yRot = Mth.lerp(r, lly, leftArm.yRot); leftArm.zRot = Mth.lerp(r, llz, leftArm.zRot);
            }
            // idleMenace adds to whichever arm pose came out of the blend.
            idleMenace(style, age, run);
        } else if (!e.isOnPhone() && !e.isStumbled()) {
            // Unarmed figures pass null, so lowCarry takes only its generic lowering.
            lowCarry(armed ? style : null, ph, run, age);
        }
        // These later overrides run in a fixed order and the last one wins: stumble, phone, wave,
        // gesture, blinded, hiding.
        if (e.isStumbled()) { stumblePose(age); }
        if (e.isOnPhone()) { // hablando por teléfono
            leftArm.xRot = -2.2f;                 // el celular por la izquierda, cerca de la capucha
            leftArm.yRot = 0.55f;
            leftArm.zRot = -0.4f;
            // The phone pose sets the left arm outright, so it replaces any stance or carry arm
            // set before it.
            head.zRot = -0.25f;                   // se ladea para escuchar
            head.xRot = 0.15f;
        }
        if (e.isWaving()) { // saludo con el brazo derecho en alto
            rightArm.xRot = -2.9f;
            rightArm.yRot = 0.0f;
            rightArm.zRot = 0.25f * Mth.sin(age * 0.35f);
            head.zRot = 0.35f;
        }

        // Gestures come after the phone and wave poses, so a gesture can override them.
        applyGesture(e, age);

        // Blindness comes after applyGesture, so it replaces any gesture arms.
        if (e.isBlinded()) { // cegado: brazos por delante tanteando, se mece
            rightArm.xRot = -2.3f + Mth.sin(age * 0.6f) * 0.08f;
            rightArm.yRot = 0.55f;
            rightArm.zRot = 0.0f;
            leftArm.xRot = -2.2f + Mth.cos(age * 0.6f) * 0.08f;
            leftArm.yRot = -0.55f;
            leftArm.zRot = 0.0f;
            head.xRot = 0.35f;
            head.zRot = Mth.sin(age * 0.3f) * 0.15f;
        }

        // Hiding is applied last and sets both arms and the skirt after everything else.
        if (e.isHiding()) { // recogido, abrazando la falda
            rightArm.xRot = -0.9f; leftArm.xRot = -0.9f;
            skirtFront.xRot = -0.6f; skirtBack.xRot = 0.5f;
        }
    }
}
