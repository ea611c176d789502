/*
 * Builds a layer definition of clothing pieces for a humanoid model. The model has six root parts:
 * body, two arms, two legs and head. The root parts carry no cubes of their own, so all geometry
 * comes from the named cuboid children hung under them. PIECES names every piece, and GROUP
 * records, index for index, which root part each one hangs under. createLayer builds the whole
 * part tree in one call, picks narrower arm geometry when slim is true, and returns it with a 128
 * by 128 texture size; the class keeps no state.
 */
package com.garbenex.client;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Final, with a private constructor, so only its static members are ever used.
 */
public final class ResidentClothesModel {
    /**
     * Names of all 47 clothing pieces, each also used as the child-part name that createLayer
     * adds. A piece can therefore be found by name under its parent. Arm and leg pieces appear
     * once here but are added twice, once under each side's parent; for example "sleeves" exists
     * under both right_arm and left_arm. The order is paired with GROUP, so any insertion or
     * reordering must be mirrored there.
     */
    public static final String[] PIECES = {
        "collar", "jacket", "lapels", "hem", "coat_skirt", "hood", "pouch", "scarf", "belt", "tie", "apron",
        "cape", "skirt", "long_skirt", "fur_trim", "sleeves", "cuffs", "short_sleeve", "mittens", "pant_cuff",
        "shoes", "boots", "pocket_shirt", "pockets_jacket", "buttons_shirt", "buttons_coat", "hood_strings",
        "zip_pull", "apron_bow", "roll_collar", "stethoscope", "name_tag", "watch", "sleeve_roll", "jean_pockets",
        "cargo_pockets", "sneaker_detail", "boot_tongue", "glasses", "earrings", "epaulettes", "storm_flap",
        "det_badge", "sleeve_straps", "bandolier", "pouches", "leg_wraps"
    };

    /**
     * Parent code for the piece at the same index in PIECES, matching where createLayer adds it: 0
     * is body, 1 is both arms, 2 is both legs and 3 is head. Both arrays hold 47 entries. For
     * example, index 15 "sleeves" has group 1 and is added under right_arm and left_arm; index 38
     * "glasses" has group 3 and goes under head; index 46 "leg_wraps" has group 2.
     */
    public static final int[] GROUP = {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 1, 1, 1, 1, 2,
        2, 2, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 1, 1, 2, 2, 2, 2, 3, 3,
        0, 0, 0, 1, 0, 0, 2
    };

    /**
     * Builds a fresh definition on every call, with nothing cached. Each piece uses addBox(x, y,
     * z, width, height, depth), where (x, y, z) is the box's minimum corner in the parent's space
     * and y grows downward. A CubeDeformation then moves each face outward by the given amount per
     * axis, or inward when negative, without changing the texture region. Example: the 8 by 12 by
     * 4 jacket at (-4, 0, -2), grown (0.6, 0.15, 0.6), spans x -4.6 to 4.6, y -0.15 to 12.15 and z
     * -2.6 to 2.6.
     */
    public static LayerDefinition createLayer(boolean slim) {
        // All six parts below hang off this root, and the finished mesh is handed to
        // LayerDefinition.create at the end.
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // Empty cube list and zero pose mean body exists only as an anchor. Every child also uses
        // PartPose.ZERO, so a piece's position comes from its box coordinates alone, measured from
        // this part's origin. Any transform later applied to this part moves all its children with
        // it.
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create(), PartPose.ZERO);
        // The arm and leg parents are separate objects, so pieces with the same name (sleeves,
        // cuffs, shoes and so on) can go under both sides without one replacing the other. Within
        // a single parent, addOrReplaceChild with a repeated name would replace the earlier piece.
        PartDefinition rightArm = root.addOrReplaceChild("right_arm", CubeListBuilder.create(), PartPose.ZERO);
        PartDefinition leftArm = root.addOrReplaceChild("left_arm", CubeListBuilder.create(), PartPose.ZERO);
        PartDefinition rightLeg = root.addOrReplaceChild("right_leg", CubeListBuilder.create(), PartPose.ZERO);
        PartDefinition leftLeg = root.addOrReplaceChild("left_leg", CubeListBuilder.create(), PartPose.ZERO);
        // Carries only the two group-3 pieces, glasses and earrings.
        PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create(), PartPose.ZERO);
        // Chooses narrow arm geometry. Body, leg and head children are written identically in both
        // branches; only the arm children differ, with boxes 3 wide instead of 4. Right-arm boxes
        // keep their +x edge at 1 (x -2 to 1 versus -3 to 1), and left-arm boxes keep their -x
        // edge at -1 (x -1 to 2 versus -1 to 3). A change to any body, leg or head piece has to be
        // made in both branches, or the two builds drift apart.
        if (slim) {
            // Three boxes: a 7 by 2 by 1 strip at the back (z 1.4 to 2.4) and two 2 by 2 tabs at
            // the front (z -2.9 to -1.9) starting at x -3.4 and 1.4. The -0.2 y growth cuts the
            // back strip's height from 2 to 1.6. The tabs' -0.3 z growth thins them from 1 to 0.4.
            body.addOrReplaceChild("collar", CubeListBuilder.create()
                    .texOffs(86, 64).addBox(-3.5f, -0.9f, 1.4f, 7.0f, 2.0f, 1.0f, new CubeDeformation(0.0f, -0.2f, 0.0f))
                    .texOffs(24, 68).addBox(-3.4f, -0.6f, -2.9f, 2.0f, 2.0f, 1.0f, new CubeDeformation(0.0f, -0.1f, -0.3f))
                    .texOffs(30, 68).addBox(1.4f, -0.6f, -2.9f, 2.0f, 2.0f, 1.0f, new CubeDeformation(0.0f, -0.1f, -0.3f)), PartPose.ZERO);
            // The base body shell; its 0.6 x and z growth is the reference that the wrap-around
            // body pieces grow past. For example, the hem's 0.8 puts its side faces 0.2 outside
            // this jacket's.
            body.addOrReplaceChild("jacket", CubeListBuilder.create()
                    .texOffs(20, 0).addBox(-4.0f, 0.0f, -2.0f, 8.0f, 12.0f, 4.0f, new CubeDeformation(0.6f, 0.15f, 0.6f)), PartPose.ZERO);
            // Two 2 by 6 by 1 panels mirrored about x = 0, at x -3.2 to -1.2 and 1.2 to 3.2. The
            // -0.3 z growth thins each to 0.4, leaving it at z -3.1 to -2.7, clear of the jacket's
            // front face at -2.6.
            body.addOrReplaceChild("lapels", CubeListBuilder.create()
                    .texOffs(50, 41).addBox(-3.2f, 0.3f, -3.4f, 2.0f, 6.0f, 1.0f, new CubeDeformation(0.0f, 0.0f, -0.3f))
                    .texOffs(56, 41).addBox(1.2f, 0.3f, -3.4f, 2.0f, 6.0f, 1.0f, new CubeDeformation(0.0f, 0.0f, -0.3f)), PartPose.ZERO);
            // A band at y 10 to 12, grown 0.8 sideways so it spans x -4.8 to 4.8 and wraps the
            // jacket's lower edge from outside.
            body.addOrReplaceChild("hem", CubeListBuilder.create()
                    .texOffs(66, 41).addBox(-4.0f, 10.0f, -2.0f, 8.0f, 2.0f, 4.0f, new CubeDeformation(0.8f, 0.1f, 0.8f)), PartPose.ZERO);
            // Hangs from y 12 to 20. Growing 0.8 on x and z but 0 on y keeps its top flush at y
            // 12.
            body.addOrReplaceChild("coat_skirt", CubeListBuilder.create()
                    .texOffs(100, 0).addBox(-4.0f, 12.0f, -2.0f, 8.0f, 8.0f, 4.0f, new CubeDeformation(0.8f, 0.0f, 0.8f)), PartPose.ZERO);
            // One 7 by 4 by 2 box behind the body at z 2.7 to 4.7 with no growth; it reaches up to
            // y -1.5, above the body origin.
            body.addOrReplaceChild("hood", CubeListBuilder.create()
                    .texOffs(24, 48).addBox(-3.5f, -1.5f, 2.7f, 7.0f, 4.0f, 2.0f, new CubeDeformation(0.0f, 0.0f, 0.0f)), PartPose.ZERO);
            // Front panel at y 7 to 10. The -0.25 z growth thins it from 1 to 0.5, placing it at z
            // -2.65 to -2.15.
            body.addOrReplaceChild("pouch", CubeListBuilder.create()
                    .texOffs(20, 64).addBox(-3.0f, 7.0f, -2.9f, 6.0f, 3.0f, 1.0f, new CubeDeformation(0.0f, 0.0f, -0.25f)), PartPose.ZERO);
            // A ring 8 by 2 by 4, grown (0.75, 0.2, 0.75), spans x -4.75 to 4.75 and y -0.8 to
            // 1.6. A 2 by 7 strip hangs in front at x -3 to -1; its -0.2 z growth leaves it at z
            // -3.4 to -2.8.
            body.addOrReplaceChild("scarf", CubeListBuilder.create()
                    .texOffs(90, 41).addBox(-4.0f, -0.6f, -2.0f, 8.0f, 2.0f, 4.0f, new CubeDeformation(0.75f, 0.2f, 0.75f))
                    .texOffs(64, 33).addBox(-3.0f, 1.5f, -3.6f, 2.0f, 7.0f, 1.0f, new CubeDeformation(0.0f, 0.0f, -0.2f)), PartPose.ZERO);
            // The strap is 1 tall, at y 9.5 to 10.5, and grown 0.5 on x and z. The 2 by 2 buckle
            // at x -1 to 1 is shrunk 0.3 on y and z, ending 1.4 tall (y 9.5 to 10.9) and 0.4 deep.
            body.addOrReplaceChild("belt", CubeListBuilder.create()
                    .texOffs(0, 54).addBox(-4.0f, 9.5f, -2.0f, 8.0f, 1.0f, 4.0f, new CubeDeformation(0.5f, 0.0f, 0.5f))
                    .texOffs(36, 68).addBox(-1.0f, 9.2f, -3.0f, 2.0f, 2.0f, 1.0f, new CubeDeformation(0.0f, -0.3f, -0.3f)), PartPose.ZERO);
            // A 1-unit knot at y 0.4 to 1.4 sits above a 1 by 7 blade that starts at y 1.4, so the
            // blade begins at the knot's undeformed bottom; both are centred on x = 0.
            body.addOrReplaceChild("tie", CubeListBuilder.create()
                    .texOffs(50, 71).addBox(-0.5f, 0.4f, -2.85f, 1.0f, 1.0f, 1.0f, new CubeDeformation(0.05f, 0.05f, -0.3f))
                    .texOffs(70, 33).addBox(-0.5f, 1.4f, -2.75f, 1.0f, 7.0f, 1.0f, new CubeDeformation(0.1f, 0.0f, -0.35f)), PartPose.ZERO);
            // A 6 by 10 front panel from y 4 to 14, so it runs 2 below the jacket box's y 12
            // bottom.
            body.addOrReplaceChild("apron", CubeListBuilder.create()
                    .texOffs(6, 21).addBox(-3.0f, 4.0f, -2.85f, 6.0f, 10.0f, 1.0f, new CubeDeformation(0.0f, 0.0f, -0.35f)), PartPose.ZERO);
            // Two boxes: a 9 by 20 by 1 back panel from y 0 to 20, and a 9 by 3 by 1 top piece
            // from y -2.5, set 0.9 further forward in z (1.6 versus 2.5). The panel's texture at
            // (0, 0) takes a region 2 × (9 + 1) = 20 wide and 1 + 20 = 21 tall. It ends at u 20,
            // where the jacket's region at (20, 0) begins.
            body.addOrReplaceChild("cape", CubeListBuilder.create()
                    .texOffs(0, 0).addBox(-4.5f, 0.0f, 2.5f, 9.0f, 20.0f, 1.0f, new CubeDeformation(0.0f, 0.0f, -0.15f))
                    .texOffs(0, 64).addBox(-4.5f, -2.5f, 1.6f, 9.0f, 3.0f, 1.0f, new CubeDeformation(0.0f, 0.0f, -0.2f)), PartPose.ZERO);
            // Both skirts start at y 11, overlapping the last unit of the jacket box. This one
            // ends at 16 with 0.7 growth; the long one ends at 22 with 0.9, so it lies 0.2 further
            // out on x and z.
            body.addOrReplaceChild("skirt", CubeListBuilder.create()
                    .texOffs(32, 21).addBox(-4.0f, 11.0f, -2.0f, 8.0f, 5.0f, 4.0f, new CubeDeformation(0.7f, 0.0f, 0.7f)), PartPose.ZERO);
            body.addOrReplaceChild("long_skirt", CubeListBuilder.create()
                    .texOffs(44, 0).addBox(-4.0f, 11.0f, -2.0f, 8.0f, 11.0f, 4.0f, new CubeDeformation(0.9f, 0.0f, 0.9f)), PartPose.ZERO);
            // A thick band at y 10.5 to 12.5 with the largest body growth, 1.0, so it spans x -5
            // to 5, outside the hem's 4.8. A 2 by 11 front strip at x -1 to 1 is widened by 0.2 to
            // x -1.2 to 1.2 and thinned by 0.3 on z.
            body.addOrReplaceChild("fur_trim", CubeListBuilder.create()
                    .texOffs(0, 48).addBox(-4.0f, 10.5f, -2.0f, 8.0f, 2.0f, 4.0f, new CubeDeformation(1.0f, 0.2f, 1.0f))
                    .texOffs(0, 21).addBox(-1.0f, 0.0f, -3.4f, 2.0f, 11.0f, 1.0f, new CubeDeformation(0.2f, 0.0f, -0.3f)), PartPose.ZERO);
            // The slim sleeve is 3 wide: x -2 to 1 before growth, -2.55 to 1.55 after. The 0.3 y
            // growth lifts its top to -2.3. Its texture at (68, 0) uses 2 × (3 + 4) = 14 columns,
            // ending at u 82.
            rightArm.addOrReplaceChild("sleeves", CubeListBuilder.create()
                    .texOffs(68, 0).addBox(-2.0f, -2.0f, -2.0f, 3.0f, 10.0f, 4.0f, new CubeDeformation(0.55f, 0.3f, 0.55f)), PartPose.ZERO);
            // The left region starts at u 84 rather than 82, because the wide build's right sleeve
            // needs 16 columns, from 68 to 84, and both builds share these offsets.
            leftArm.addOrReplaceChild("sleeves", CubeListBuilder.create()
                    .texOffs(84, 0).addBox(-1.0f, -2.0f, -2.0f, 3.0f, 10.0f, 4.0f, new CubeDeformation(0.55f, 0.3f, 0.55f)), PartPose.ZERO);
            // Rings at y 7 to 9, grown 0.8 against the sleeves' 0.55, so their side faces sit 0.25
            // outside the sleeve's.
            rightArm.addOrReplaceChild("cuffs", CubeListBuilder.create()
                    .texOffs(42, 48).addBox(-2.0f, 7.0f, -2.0f, 3.0f, 2.0f, 4.0f, new CubeDeformation(0.8f, 0.1f, 0.8f)), PartPose.ZERO);
            leftArm.addOrReplaceChild("cuffs", CubeListBuilder.create()
                    .texOffs(58, 48).addBox(-1.0f, 7.0f, -2.0f, 3.0f, 2.0f, 4.0f, new CubeDeformation(0.8f, 0.1f, 0.8f)), PartPose.ZERO);
            // Covers only y -2 to 2 of the arm, the top 4 of the 10 that the full sleeve covers.
            rightArm.addOrReplaceChild("short_sleeve", CubeListBuilder.create()
                    .texOffs(0, 33).addBox(-2.0f, -2.0f, -2.0f, 3.0f, 4.0f, 4.0f, new CubeDeformation(0.45f, 0.2f, 0.45f)), PartPose.ZERO);
            leftArm.addOrReplaceChild("short_sleeve", CubeListBuilder.create()
                    .texOffs(16, 33).addBox(-1.0f, -2.0f, -2.0f, 3.0f, 4.0f, 4.0f, new CubeDeformation(0.45f, 0.2f, 0.45f)), PartPose.ZERO);
            // The lowest arm piece, y 8 to 10, starting where the sleeve box ends at y 8.
            rightArm.addOrReplaceChild("mittens", CubeListBuilder.create()
                    .texOffs(74, 48).addBox(-2.0f, 8.0f, -2.0f, 3.0f, 2.0f, 4.0f, new CubeDeformation(0.4f, 0.15f, 0.4f)), PartPose.ZERO);
            leftArm.addOrReplaceChild("mittens", CubeListBuilder.create()
                    .texOffs(90, 48).addBox(-1.0f, 8.0f, -2.0f, 3.0f, 2.0f, 4.0f, new CubeDeformation(0.4f, 0.15f, 0.4f)), PartPose.ZERO);
            // Leg pieces use the same x range on both legs and in both builds, -2 to 2 for the
            // ring-shaped ones. Only the texture offsets tell the two sides apart. The cuff is a
            // 1-tall ring at y 7.5, grown 0.5.
            rightLeg.addOrReplaceChild("pant_cuff", CubeListBuilder.create()
                    .texOffs(42, 54).addBox(-2.0f, 7.5f, -2.0f, 4.0f, 1.0f, 4.0f, new CubeDeformation(0.5f, 0.05f, 0.5f)), PartPose.ZERO);
            leftLeg.addOrReplaceChild("pant_cuff", CubeListBuilder.create()
                    .texOffs(58, 54).addBox(-2.0f, 7.5f, -2.0f, 4.0f, 1.0f, 4.0f, new CubeDeformation(0.5f, 0.05f, 0.5f)), PartPose.ZERO);
            // A foot box at y 10 to 12, 5 deep from z -3 to 2, one deeper than the 4-deep leg
            // rings, so it extends a further unit to -z.
            rightLeg.addOrReplaceChild("shoes", CubeListBuilder.create()
                    .texOffs(74, 33).addBox(-2.0f, 10.0f, -3.0f, 4.0f, 2.0f, 5.0f, new CubeDeformation(0.3f, 0.1f, 0.15f)), PartPose.ZERO);
            leftLeg.addOrReplaceChild("shoes", CubeListBuilder.create()
                    .texOffs(92, 33).addBox(-2.0f, 10.0f, -3.0f, 4.0f, 2.0f, 5.0f, new CubeDeformation(0.3f, 0.1f, 0.15f)), PartPose.ZERO);
            // Two boxes: a shaft at y 6 to 10, and a foot with the same corner and size as the
            // shoe. The foot is grown slightly more than the shoe (0.35, 0.1, 0.2 against 0.3,
            // 0.1, 0.15), so where both are built the boot foot lies just outside the shoe.
            rightLeg.addOrReplaceChild("boots", CubeListBuilder.create()
                    .texOffs(32, 33).addBox(-2.0f, 6.0f, -2.0f, 4.0f, 4.0f, 4.0f, new CubeDeformation(0.42f, 0.0f, 0.42f))
                    .texOffs(110, 33).addBox(-2.0f, 10.0f, -3.0f, 4.0f, 2.0f, 5.0f, new CubeDeformation(0.35f, 0.1f, 0.2f)), PartPose.ZERO);
            leftLeg.addOrReplaceChild("boots", CubeListBuilder.create()
                    .texOffs(48, 33).addBox(-2.0f, 6.0f, -2.0f, 4.0f, 4.0f, 4.0f, new CubeDeformation(0.42f, 0.0f, 0.42f))
                    .texOffs(0, 41).addBox(-2.0f, 10.0f, -3.0f, 4.0f, 2.0f, 5.0f, new CubeDeformation(0.35f, 0.1f, 0.2f)), PartPose.ZERO);
            // A small flat box on the +x side of the chest, 0.5 deep at z -2.4 to -1.9. Like most
            // detail pieces from here on it has zero growth, so its size is exactly what addBox
            // gives.
            body.addOrReplaceChild("pocket_shirt", CubeListBuilder.create()
                    .texOffs(54, 64).addBox(1.0f, 2.1f, -2.4f, 2.4f, 2.4f, 0.5f, new CubeDeformation(0.0f, 0.0f, 0.0f)), PartPose.ZERO);
            // Two pockets mirrored about x = 0, at x -3.5 to -1 and 1 to 3.5, both at z -2.95 to
            // -2.5.
            body.addOrReplaceChild("pockets_jacket", CubeListBuilder.create()
                    .texOffs(62, 64).addBox(-3.5f, 2.0f, -2.95f, 2.5f, 2.6f, 0.45f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(70, 64).addBox(1.0f, 2.0f, -2.95f, 2.5f, 2.6f, 0.45f, new CubeDeformation(0.0f, 0.0f, 0.0f)), PartPose.ZERO);
            // Four buttons down x = 0, spaced 2.4 apart at y 1.6, 4.0, 6.4 and 8.8. Each has its
            // own texture offset, stepping by 4 along v 71 (u 54, 58, 62, 66).
            body.addOrReplaceChild("buttons_shirt", CubeListBuilder.create()
                    .texOffs(54, 71).addBox(-0.35f, 1.6f, -2.3f, 0.7f, 0.7f, 0.35f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(58, 71).addBox(-0.35f, 4.0f, -2.3f, 0.7f, 0.7f, 0.35f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(62, 71).addBox(-0.35f, 6.4f, -2.3f, 0.7f, 0.7f, 0.35f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(66, 71).addBox(-0.35f, 8.8f, -2.3f, 0.7f, 0.7f, 0.35f, new CubeDeformation(0.0f, 0.0f, 0.0f)), PartPose.ZERO);
            // Six buttons in two mirrored columns, x -2.8 to -2.0 and 2.0 to 2.8, in rows at y 3,
            // 6 and 9. The texture offsets step by 4 along v 71, from u 70 to 90.
            body.addOrReplaceChild("buttons_coat", CubeListBuilder.create()
                    .texOffs(70, 71).addBox(-2.8f, 3.0f, -2.95f, 0.8f, 0.8f, 0.4f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(74, 71).addBox(2.0f, 3.0f, -2.95f, 0.8f, 0.8f, 0.4f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(78, 71).addBox(-2.8f, 6.0f, -2.95f, 0.8f, 0.8f, 0.4f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(82, 71).addBox(2.0f, 6.0f, -2.95f, 0.8f, 0.8f, 0.4f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(86, 71).addBox(-2.8f, 9.0f, -2.95f, 0.8f, 0.8f, 0.4f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(90, 71).addBox(2.0f, 9.0f, -2.95f, 0.8f, 0.8f, 0.4f, new CubeDeformation(0.0f, 0.0f, 0.0f)), PartPose.ZERO);
            // Two strings of unequal length, 4.5 and 4.0, at x -1.7 and 1.2, each 0.5 wide so they
            // mirror about x = 0.
            body.addOrReplaceChild("hood_strings", CubeListBuilder.create()
                    .texOffs(114, 48).addBox(-1.7f, 0.4f, -2.35f, 0.5f, 4.5f, 0.35f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(112, 59).addBox(1.2f, 0.4f, -2.35f, 0.5f, 4.0f, 0.35f, new CubeDeformation(0.0f, 0.0f, 0.0f)), PartPose.ZERO);
            // A single 0.8 by 1.4 box centred on x = 0, at y 1.2 to 2.6.
            body.addOrReplaceChild("zip_pull", CubeListBuilder.create()
                    .texOffs(114, 68).addBox(-0.4f, 1.2f, -2.95f, 0.8f, 1.4f, 0.35f, new CubeDeformation(0.0f, 0.0f, 0.0f)), PartPose.ZERO);
            // On the back: a 3.2-wide knot at z 2 to 2.6, with two tails 2.6 and 2.2 long hanging
            // from y 9.8.
            body.addOrReplaceChild("apron_bow", CubeListBuilder.create()
                    .texOffs(102, 64).addBox(-1.6f, 8.6f, 2.0f, 3.2f, 1.4f, 0.6f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(78, 64).addBox(-1.0f, 9.8f, 2.1f, 0.8f, 2.6f, 0.3f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(82, 64).addBox(0.3f, 9.8f, 2.1f, 0.8f, 2.2f, 0.3f, new CubeDeformation(0.0f, 0.0f, 0.0f)), PartPose.ZERO);
            // A ring 6.4 by 1.6 by 5.2 centred on x = 0, at y -1.1 to 0.5. It is sized by its box
            // rather than by growth.
            body.addOrReplaceChild("roll_collar", CubeListBuilder.create()
                    .texOffs(88, 21).addBox(-3.2f, -1.1f, -2.6f, 6.4f, 1.6f, 5.2f, new CubeDeformation(0.0f, 0.0f, 0.0f)), PartPose.ZERO);
            // Two 0.45-wide tubes with outer edges at x -2.6 and 2.6. The right one is 1 longer
            // and reaches y 5.4, where a 1.2 by 1.2 disc starting at y 5.3 hangs from it.
            body.addOrReplaceChild("stethoscope", CubeListBuilder.create()
                    .texOffs(118, 48).addBox(-2.6f, -0.2f, -2.85f, 0.45f, 4.6f, 0.35f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(62, 41).addBox(2.15f, -0.2f, -2.85f, 0.45f, 5.6f, 0.35f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(42, 68).addBox(1.75f, 5.3f, -3.0f, 1.2f, 1.2f, 0.5f, new CubeDeformation(0.0f, 0.0f, 0.0f)), PartPose.ZERO);
            // One 2 by 0.9 plate on the -x side of the chest, at x -3.1 to -1.1.
            body.addOrReplaceChild("name_tag", CubeListBuilder.create()
                    .texOffs(38, 71).addBox(-3.1f, 2.0f, -2.3f, 2.0f, 0.9f, 0.3f, new CubeDeformation(0.0f, 0.0f, 0.0f)), PartPose.ZERO);
            // A band ring at y 7.5, grown 0.32, plus a face at x -1.4 to 0.2. In the wide build
            // both move 1 toward -x along with the arm's extra width.
            rightArm.addOrReplaceChild("watch", CubeListBuilder.create()
                    .texOffs(74, 54).addBox(-2.0f, 7.5f, -2.0f, 3.0f, 0.8f, 4.0f, new CubeDeformation(0.32f, 0.05f, 0.32f))
                    .texOffs(48, 68).addBox(-1.4f, 7.3f, -2.55f, 1.6f, 1.2f, 0.4f, new CubeDeformation(0.0f, 0.0f, 0.0f)), PartPose.ZERO);
            // The left watch keeps the same coordinates in both builds, because the left arm
            // widens only toward +x.
            leftArm.addOrReplaceChild("watch", CubeListBuilder.create()
                    .texOffs(90, 54).addBox(-1.0f, 7.5f, -2.0f, 3.0f, 0.8f, 4.0f, new CubeDeformation(0.32f, 0.05f, 0.32f))
                    .texOffs(54, 68).addBox(-0.4f, 7.3f, -2.55f, 1.6f, 1.2f, 0.4f, new CubeDeformation(0.0f, 0.0f, 0.0f)), PartPose.ZERO);
            // A thin ring, y 1.4 to 2.3, grown 0.7, which is wider than the sleeves' 0.55.
            rightArm.addOrReplaceChild("sleeve_roll", CubeListBuilder.create()
                    .texOffs(106, 54).addBox(-2.0f, 1.4f, -2.0f, 3.0f, 0.9f, 4.0f, new CubeDeformation(0.7f, 0.08f, 0.7f)), PartPose.ZERO);
            leftArm.addOrReplaceChild("sleeve_roll", CubeListBuilder.create()
                    .texOffs(0, 59).addBox(-1.0f, 1.4f, -2.0f, 3.0f, 0.9f, 4.0f, new CubeDeformation(0.7f, 0.08f, 0.7f)), PartPose.ZERO);
            // Flat patches at z 1.95 to 2.3, on the +z side, opposite the shoe toes at z -3.
            rightLeg.addOrReplaceChild("jean_pockets", CubeListBuilder.create()
                    .texOffs(34, 64).addBox(-1.7f, 0.5f, 1.95f, 3.4f, 2.4f, 0.35f, new CubeDeformation(0.0f, 0.0f, 0.0f)), PartPose.ZERO);
            leftLeg.addOrReplaceChild("jean_pockets", CubeListBuilder.create()
                    .texOffs(44, 64).addBox(-1.7f, 0.5f, 1.95f, 3.4f, 2.4f, 0.35f, new CubeDeformation(0.0f, 0.0f, 0.0f)), PartPose.ZERO);
            // Two flat boxes per leg, at x -2.45 to -1.95 and 1.95 to 2.45, straddling the leg
            // edges at x ±2 from y 4 to 7.2.
            rightLeg.addOrReplaceChild("cargo_pockets", CubeListBuilder.create()
                    .texOffs(18, 41).addBox(-2.45f, 4.0f, -1.3f, 0.5f, 3.2f, 2.6f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(34, 41).addBox(1.95f, 4.0f, -1.3f, 0.5f, 3.2f, 2.6f, new CubeDeformation(0.0f, 0.0f, 0.0f)), PartPose.ZERO);
            leftLeg.addOrReplaceChild("cargo_pockets", CubeListBuilder.create()
                    .texOffs(26, 41).addBox(-2.45f, 4.0f, -1.3f, 0.5f, 3.2f, 2.6f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(42, 41).addBox(1.95f, 4.0f, -1.3f, 0.5f, 3.2f, 2.6f, new CubeDeformation(0.0f, 0.0f, 0.0f)), PartPose.ZERO);
            // A 2.6 by 1.2 panel at y 9.3, plus a toe strip at z -3.35 to -2.85 and y 11.1 to 12
            // that the 0.3 x growth widens to x -2.3 to 2.3.
            rightLeg.addOrReplaceChild("sneaker_detail", CubeListBuilder.create()
                    .texOffs(112, 64).addBox(-1.3f, 9.3f, -2.6f, 2.6f, 1.2f, 0.5f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(18, 71).addBox(-2.0f, 11.1f, -3.35f, 4.0f, 0.9f, 0.5f, new CubeDeformation(0.3f, 0.0f, 0.0f)), PartPose.ZERO);
            leftLeg.addOrReplaceChild("sneaker_detail", CubeListBuilder.create()
                    .texOffs(120, 64).addBox(-1.3f, 9.3f, -2.6f, 2.6f, 1.2f, 0.5f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(28, 71).addBox(-2.0f, 11.1f, -3.35f, 4.0f, 0.9f, 0.5f, new CubeDeformation(0.3f, 0.0f, 0.0f)), PartPose.ZERO);
            // A front panel at y 6.3 to 9.7, inside the boot shaft's y 6 to 10.
            rightLeg.addOrReplaceChild("boot_tongue", CubeListBuilder.create()
                    .texOffs(96, 59).addBox(-1.1f, 6.3f, -2.75f, 2.2f, 3.4f, 0.4f, new CubeDeformation(0.0f, 0.0f, 0.0f)), PartPose.ZERO);
            leftLeg.addOrReplaceChild("boot_tongue", CubeListBuilder.create()
                    .texOffs(104, 59).addBox(-1.1f, 6.3f, -2.75f, 2.2f, 3.4f, 0.4f, new CubeDeformation(0.0f, 0.0f, 0.0f)), PartPose.ZERO);
            // Five boxes. Two lenses sit at x -3.6 to -0.6 and 0.6 to 3.6, y -4.9 to -2.9. A
            // bridge at x -0.6 to 0.6 joins their inner edges. Two side arms, 4 deep from z -4.3
            // to -0.3, sit at x -4.3 and 4.0. Negative y places all of it above the head part's
            // origin, since y grows downward.
            head.addOrReplaceChild("glasses", CubeListBuilder.create()
                    .texOffs(0, 68).addBox(-3.6f, -4.9f, -4.45f, 3.0f, 2.0f, 0.3f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(8, 68).addBox(0.6f, -4.9f, -4.45f, 3.0f, 2.0f, 0.3f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(44, 71).addBox(-0.6f, -4.5f, -4.4f, 1.2f, 0.4f, 0.2f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(76, 59).addBox(-4.3f, -4.6f, -4.3f, 0.3f, 0.4f, 4.0f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(86, 59).addBox(4.0f, -4.6f, -4.3f, 0.3f, 0.4f, 4.0f, new CubeDeformation(0.0f, 0.0f, 0.0f)), PartPose.ZERO);
            // Two small boxes mirrored about x = 0, with outer edges at x -4.35 and 4.35, hanging
            // at y -2.6 to -1.8.
            head.addOrReplaceChild("earrings", CubeListBuilder.create()
                    .texOffs(94, 71).addBox(-4.35f, -2.6f, -0.6f, 0.4f, 0.8f, 0.4f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(98, 71).addBox(3.95f, -2.6f, -0.6f, 0.4f, 0.8f, 0.4f, new CubeDeformation(0.0f, 0.0f, 0.0f)), PartPose.ZERO);
            // Two plates on top of the shoulders at y -0.9 to -0.2, mirrored at x -4.3 to -1.9 and
            // 1.9 to 4.3.
            body.addOrReplaceChild("epaulettes", CubeListBuilder.create()
                    .texOffs(48, 59).addBox(-4.3f, -0.9f, -1.6f, 2.4f, 0.7f, 3.2f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(62, 59).addBox(1.9f, -0.9f, -1.6f, 2.4f, 0.7f, 3.2f, new CubeDeformation(0.0f, 0.0f, 0.0f)), PartPose.ZERO);
            // A back plate at z 2.95 to 3.45, covering y 0.2 to 3.4, with a 0.5-tall strip under
            // it that is 0.1 deeper.
            body.addOrReplaceChild("storm_flap", CubeListBuilder.create()
                    .texOffs(24, 54).addBox(-3.9f, 0.2f, 2.95f, 7.8f, 3.2f, 0.5f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(0, 71).addBox(-3.9f, 3.4f, 2.95f, 7.8f, 0.5f, 0.6f, new CubeDeformation(0.0f, 0.0f, 0.0f)), PartPose.ZERO);
            // Two plates on the +x chest: a 1.8 by 2 base at z -3.05 and a 1.3 by 1.5 face inset
            // by 0.25 on each side (x 1.35, y 2.55), set at z -3.45 to -3.3.
            body.addOrReplaceChild("det_badge", CubeListBuilder.create()
                    .texOffs(60, 68).addBox(1.1f, 2.3f, -3.05f, 1.8f, 2.0f, 0.45f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(66, 68).addBox(1.35f, 2.55f, -3.45f, 1.3f, 1.5f, 0.15f, new CubeDeformation(0.0f, 0.0f, 0.0f)), PartPose.ZERO);
            // A ring at y 6.3 grown 0.85, the largest arm growth, plus a buckle on the -z face at
            // x -1.3; the wide build moves the buckle 1 toward -x.
            rightArm.addOrReplaceChild("sleeve_straps", CubeListBuilder.create()
                    .texOffs(16, 59).addBox(-2.0f, 6.3f, -2.0f, 3.0f, 0.9f, 4.0f, new CubeDeformation(0.85f, 0.05f, 0.85f))
                    .texOffs(72, 68).addBox(-1.3f, 6.1f, -2.95f, 1.2f, 1.1f, 0.4f, new CubeDeformation(0.0f, 0.0f, 0.0f)), PartPose.ZERO);
            leftArm.addOrReplaceChild("sleeve_straps", CubeListBuilder.create()
                    .texOffs(32, 59).addBox(-1.0f, 6.3f, -2.0f, 3.0f, 0.9f, 4.0f, new CubeDeformation(0.85f, 0.05f, 0.85f))
                    .texOffs(78, 68).addBox(-0.3f, 6.1f, -2.95f, 1.2f, 1.1f, 0.4f, new CubeDeformation(0.0f, 0.0f, 0.0f)), PartPose.ZERO);
            // A front strap at z -2.95 and a back strap at z 2.5, both at x 1.3 to 2.5 and y -0.4
            // to 9.4, carrying three 1.7 by 1.9 pouches on the front at y 2.2, 5.0 and 7.6.
            body.addOrReplaceChild("bandolier", CubeListBuilder.create()
                    .texOffs(20, 21).addBox(1.3f, -0.4f, -2.95f, 1.2f, 9.8f, 0.45f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(26, 21).addBox(1.3f, -0.4f, 2.5f, 1.2f, 9.8f, 0.45f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(84, 68).addBox(1.05f, 2.2f, -3.4f, 1.7f, 1.9f, 0.4f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(90, 68).addBox(1.05f, 5.0f, -3.4f, 1.7f, 1.9f, 0.4f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(96, 68).addBox(1.05f, 7.6f, -3.4f, 1.7f, 1.9f, 0.4f, new CubeDeformation(0.0f, 0.0f, 0.0f)), PartPose.ZERO);
            // Four pouches around the waist, between y 9.2 and 11.6: two at the front, one on the
            // +x side at x 3.95 to 4.85, and one at the back at z 2.1 to 3.0.
            body.addOrReplaceChild("pouches", CubeListBuilder.create()
                    .texOffs(102, 68).addBox(-3.7f, 9.6f, -2.95f, 1.8f, 2.0f, 0.9f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(108, 68).addBox(-1.6f, 9.7f, -2.85f, 1.4f, 1.6f, 0.8f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(106, 48).addBox(3.95f, 9.2f, -1.2f, 0.9f, 2.2f, 2.4f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(16, 68).addBox(-1.3f, 9.6f, 2.1f, 2.6f, 2.0f, 0.9f, new CubeDeformation(0.0f, 0.0f, 0.0f)), PartPose.ZERO);
            // A ring at y 4.2 to 8.8, grown 0.38, whose range overlaps the pant cuff at 7.5 to
            // 8.5.
            rightLeg.addOrReplaceChild("leg_wraps", CubeListBuilder.create()
                    .texOffs(56, 21).addBox(-2.0f, 4.2f, -2.0f, 4.0f, 4.6f, 4.0f, new CubeDeformation(0.38f, 0.0f, 0.38f)), PartPose.ZERO);
            leftLeg.addOrReplaceChild("leg_wraps", CubeListBuilder.create()
                    .texOffs(72, 21).addBox(-2.0f, 4.2f, -2.0f, 4.0f, 4.6f, 4.0f, new CubeDeformation(0.38f, 0.0f, 0.38f)), PartPose.ZERO);
        } else {
            // The wide build. Its body, leg and head children repeat the slim branch exactly; only
            // the arm children below differ.
            body.addOrReplaceChild("collar", CubeListBuilder.create()
                    .texOffs(86, 64).addBox(-3.5f, -0.9f, 1.4f, 7.0f, 2.0f, 1.0f, new CubeDeformation(0.0f, -0.2f, 0.0f))
                    .texOffs(24, 68).addBox(-3.4f, -0.6f, -2.9f, 2.0f, 2.0f, 1.0f, new CubeDeformation(0.0f, -0.1f, -0.3f))
                    .texOffs(30, 68).addBox(1.4f, -0.6f, -2.9f, 2.0f, 2.0f, 1.0f, new CubeDeformation(0.0f, -0.1f, -0.3f)), PartPose.ZERO);
            body.addOrReplaceChild("jacket", CubeListBuilder.create()
                    .texOffs(20, 0).addBox(-4.0f, 0.0f, -2.0f, 8.0f, 12.0f, 4.0f, new CubeDeformation(0.6f, 0.15f, 0.6f)), PartPose.ZERO);
            body.addOrReplaceChild("lapels", CubeListBuilder.create()
                    .texOffs(50, 41).addBox(-3.2f, 0.3f, -3.4f, 2.0f, 6.0f, 1.0f, new CubeDeformation(0.0f, 0.0f, -0.3f))
                    .texOffs(56, 41).addBox(1.2f, 0.3f, -3.4f, 2.0f, 6.0f, 1.0f, new CubeDeformation(0.0f, 0.0f, -0.3f)), PartPose.ZERO);
            body.addOrReplaceChild("hem", CubeListBuilder.create()
                    .texOffs(66, 41).addBox(-4.0f, 10.0f, -2.0f, 8.0f, 2.0f, 4.0f, new CubeDeformation(0.8f, 0.1f, 0.8f)), PartPose.ZERO);
            body.addOrReplaceChild("coat_skirt", CubeListBuilder.create()
                    .texOffs(100, 0).addBox(-4.0f, 12.0f, -2.0f, 8.0f, 8.0f, 4.0f, new CubeDeformation(0.8f, 0.0f, 0.8f)), PartPose.ZERO);
            body.addOrReplaceChild("hood", CubeListBuilder.create()
                    .texOffs(24, 48).addBox(-3.5f, -1.5f, 2.7f, 7.0f, 4.0f, 2.0f, new CubeDeformation(0.0f, 0.0f, 0.0f)), PartPose.ZERO);
            body.addOrReplaceChild("pouch", CubeListBuilder.create()
                    .texOffs(20, 64).addBox(-3.0f, 7.0f, -2.9f, 6.0f, 3.0f, 1.0f, new CubeDeformation(0.0f, 0.0f, -0.25f)), PartPose.ZERO);
            body.addOrReplaceChild("scarf", CubeListBuilder.create()
                    .texOffs(90, 41).addBox(-4.0f, -0.6f, -2.0f, 8.0f, 2.0f, 4.0f, new CubeDeformation(0.75f, 0.2f, 0.75f))
                    .texOffs(64, 33).addBox(-3.0f, 1.5f, -3.6f, 2.0f, 7.0f, 1.0f, new CubeDeformation(0.0f, 0.0f, -0.2f)), PartPose.ZERO);
            body.addOrReplaceChild("belt", CubeListBuilder.create()
                    .texOffs(0, 54).addBox(-4.0f, 9.5f, -2.0f, 8.0f, 1.0f, 4.0f, new CubeDeformation(0.5f, 0.0f, 0.5f))
                    .texOffs(36, 68).addBox(-1.0f, 9.2f, -3.0f, 2.0f, 2.0f, 1.0f, new CubeDeformation(0.0f, -0.3f, -0.3f)), PartPose.ZERO);
            body.addOrReplaceChild("tie", CubeListBuilder.create()
                    .texOffs(50, 71).addBox(-0.5f, 0.4f, -2.85f, 1.0f, 1.0f, 1.0f, new CubeDeformation(0.05f, 0.05f, -0.3f))
                    .texOffs(70, 33).addBox(-0.5f, 1.4f, -2.75f, 1.0f, 7.0f, 1.0f, new CubeDeformation(0.1f, 0.0f, -0.35f)), PartPose.ZERO);
            body.addOrReplaceChild("apron", CubeListBuilder.create()
                    .texOffs(6, 21).addBox(-3.0f, 4.0f, -2.85f, 6.0f, 10.0f, 1.0f, new CubeDeformation(0.0f, 0.0f, -0.35f)), PartPose.ZERO);
            body.addOrReplaceChild("cape", CubeListBuilder.create()
                    .texOffs(0, 0).addBox(-4.5f, 0.0f, 2.5f, 9.0f, 20.0f, 1.0f, new CubeDeformation(0.0f, 0.0f, -0.15f))
                    .texOffs(0, 64).addBox(-4.5f, -2.5f, 1.6f, 9.0f, 3.0f, 1.0f, new CubeDeformation(0.0f, 0.0f, -0.2f)), PartPose.ZERO);
            body.addOrReplaceChild("skirt", CubeListBuilder.create()
                    .texOffs(32, 21).addBox(-4.0f, 11.0f, -2.0f, 8.0f, 5.0f, 4.0f, new CubeDeformation(0.7f, 0.0f, 0.7f)), PartPose.ZERO);
            body.addOrReplaceChild("long_skirt", CubeListBuilder.create()
                    .texOffs(44, 0).addBox(-4.0f, 11.0f, -2.0f, 8.0f, 11.0f, 4.0f, new CubeDeformation(0.9f, 0.0f, 0.9f)), PartPose.ZERO);
            body.addOrReplaceChild("fur_trim", CubeListBuilder.create()
                    .texOffs(0, 48).addBox(-4.0f, 10.5f, -2.0f, 8.0f, 2.0f, 4.0f, new CubeDeformation(1.0f, 0.2f, 1.0f))
                    .texOffs(0, 21).addBox(-1.0f, 0.0f, -3.4f, 2.0f, 11.0f, 1.0f, new CubeDeformation(0.2f, 0.0f, -0.3f)), PartPose.ZERO);
            // The wide sleeve is 4 wide, at x -3 to 1. Its texture region of 2 × (4 + 4) = 16
            // columns runs from u 68 to 84, exactly where the left sleeve starts. The left
            // sleeve's 16 columns end at 100, where coat_skirt's region begins.
            rightArm.addOrReplaceChild("sleeves", CubeListBuilder.create()
                    .texOffs(68, 0).addBox(-3.0f, -2.0f, -2.0f, 4.0f, 10.0f, 4.0f, new CubeDeformation(0.55f, 0.3f, 0.55f)), PartPose.ZERO);
            leftArm.addOrReplaceChild("sleeves", CubeListBuilder.create()
                    .texOffs(84, 0).addBox(-1.0f, -2.0f, -2.0f, 4.0f, 10.0f, 4.0f, new CubeDeformation(0.55f, 0.3f, 0.55f)), PartPose.ZERO);
            // Each right-arm piece in this branch moves its minimum x from -2 to -3 and its width
            // from 3 to 4, keeping the +x edge at 1.
            rightArm.addOrReplaceChild("cuffs", CubeListBuilder.create()
                    .texOffs(42, 48).addBox(-3.0f, 7.0f, -2.0f, 4.0f, 2.0f, 4.0f, new CubeDeformation(0.8f, 0.1f, 0.8f)), PartPose.ZERO);
            leftArm.addOrReplaceChild("cuffs", CubeListBuilder.create()
                    .texOffs(58, 48).addBox(-1.0f, 7.0f, -2.0f, 4.0f, 2.0f, 4.0f, new CubeDeformation(0.8f, 0.1f, 0.8f)), PartPose.ZERO);
            rightArm.addOrReplaceChild("short_sleeve", CubeListBuilder.create()
                    .texOffs(0, 33).addBox(-3.0f, -2.0f, -2.0f, 4.0f, 4.0f, 4.0f, new CubeDeformation(0.45f, 0.2f, 0.45f)), PartPose.ZERO);
            leftArm.addOrReplaceChild("short_sleeve", CubeListBuilder.create()
                    .texOffs(16, 33).addBox(-1.0f, -2.0f, -2.0f, 4.0f, 4.0f, 4.0f, new CubeDeformation(0.45f, 0.2f, 0.45f)), PartPose.ZERO);
            rightArm.addOrReplaceChild("mittens", CubeListBuilder.create()
                    .texOffs(74, 48).addBox(-3.0f, 8.0f, -2.0f, 4.0f, 2.0f, 4.0f, new CubeDeformation(0.4f, 0.15f, 0.4f)), PartPose.ZERO);
            leftArm.addOrReplaceChild("mittens", CubeListBuilder.create()
                    .texOffs(90, 48).addBox(-1.0f, 8.0f, -2.0f, 4.0f, 2.0f, 4.0f, new CubeDeformation(0.4f, 0.15f, 0.4f)), PartPose.ZERO);
            rightLeg.addOrReplaceChild("pant_cuff", CubeListBuilder.create()
                    .texOffs(42, 54).addBox(-2.0f, 7.5f, -2.0f, 4.0f, 1.0f, 4.0f, new CubeDeformation(0.5f, 0.05f, 0.5f)), PartPose.ZERO);
            leftLeg.addOrReplaceChild("pant_cuff", CubeListBuilder.create()
                    .texOffs(58, 54).addBox(-2.0f, 7.5f, -2.0f, 4.0f, 1.0f, 4.0f, new CubeDeformation(0.5f, 0.05f, 0.5f)), PartPose.ZERO);
            rightLeg.addOrReplaceChild("shoes", CubeListBuilder.create()
                    .texOffs(74, 33).addBox(-2.0f, 10.0f, -3.0f, 4.0f, 2.0f, 5.0f, new CubeDeformation(0.3f, 0.1f, 0.15f)), PartPose.ZERO);
            leftLeg.addOrReplaceChild("shoes", CubeListBuilder.create()
                    .texOffs(92, 33).addBox(-2.0f, 10.0f, -3.0f, 4.0f, 2.0f, 5.0f, new CubeDeformation(0.3f, 0.1f, 0.15f)), PartPose.ZERO);
            rightLeg.addOrReplaceChild("boots", CubeListBuilder.create()
                    .texOffs(32, 33).addBox(-2.0f, 6.0f, -2.0f, 4.0f, 4.0f, 4.0f, new CubeDeformation(0.42f, 0.0f, 0.42f))
                    .texOffs(110, 33).addBox(-2.0f, 10.0f, -3.0f, 4.0f, 2.0f, 5.0f, new CubeDeformation(0.35f, 0.1f, 0.2f)), PartPose.ZERO);
            leftLeg.addOrReplaceChild("boots", CubeListBuilder.create()
                    .texOffs(48, 33).addBox(-2.0f, 6.0f, -2.0f, 4.0f, 4.0f, 4.0f, new CubeDeformation(0.42f, 0.0f, 0.42f))
                    .texOffs(0, 41).addBox(-2.0f, 10.0f, -3.0f, 4.0f, 2.0f, 5.0f, new CubeDeformation(0.35f, 0.1f, 0.2f)), PartPose.ZERO);
            body.addOrReplaceChild("pocket_shirt", CubeListBuilder.create()
                    .texOffs(54, 64).addBox(1.0f, 2.1f, -2.4f, 2.4f, 2.4f, 0.5f, new CubeDeformation(0.0f, 0.0f, 0.0f)), PartPose.ZERO);
            body.addOrReplaceChild("pockets_jacket", CubeListBuilder.create()
                    .texOffs(62, 64).addBox(-3.5f, 2.0f, -2.95f, 2.5f, 2.6f, 0.45f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(70, 64).addBox(1.0f, 2.0f, -2.95f, 2.5f, 2.6f, 0.45f, new CubeDeformation(0.0f, 0.0f, 0.0f)), PartPose.ZERO);
            body.addOrReplaceChild("buttons_shirt", CubeListBuilder.create()
                    .texOffs(54, 71).addBox(-0.35f, 1.6f, -2.3f, 0.7f, 0.7f, 0.35f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(58, 71).addBox(-0.35f, 4.0f, -2.3f, 0.7f, 0.7f, 0.35f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(62, 71).addBox(-0.35f, 6.4f, -2.3f, 0.7f, 0.7f, 0.35f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(66, 71).addBox(-0.35f, 8.8f, -2.3f, 0.7f, 0.7f, 0.35f, new CubeDeformation(0.0f, 0.0f, 0.0f)), PartPose.ZERO);
            body.addOrReplaceChild("buttons_coat", CubeListBuilder.create()
                    .texOffs(70, 71).addBox(-2.8f, 3.0f, -2.95f, 0.8f, 0.8f, 0.4f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(74, 71).addBox(2.0f, 3.0f, -2.95f, 0.8f, 0.8f, 0.4f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(78, 71).addBox(-2.8f, 6.0f, -2.95f, 0.8f, 0.8f, 0.4f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(82, 71).addBox(2.0f, 6.0f, -2.95f, 0.8f, 0.8f, 0.4f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(86, 71).addBox(-2.8f, 9.0f, -2.95f, 0.8f, 0.8f, 0.4f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(90, 71).addBox(2.0f, 9.0f, -2.95f, 0.8f, 0.8f, 0.4f, new CubeDeformation(0.0f, 0.0f, 0.0f)), PartPose.ZERO);
            body.addOrReplaceChild("hood_strings", CubeListBuilder.create()
                    .texOffs(114, 48).addBox(-1.7f, 0.4f, -2.35f, 0.5f, 4.5f, 0.35f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(112, 59).addBox(1.2f, 0.4f, -2.35f, 0.5f, 4.0f, 0.35f, new CubeDeformation(0.0f, 0.0f, 0.0f)), PartPose.ZERO);
            body.addOrReplaceChild("zip_pull", CubeListBuilder.create()
                    .texOffs(114, 68).addBox(-0.4f, 1.2f, -2.95f, 0.8f, 1.4f, 0.35f, new CubeDeformation(0.0f, 0.0f, 0.0f)), PartPose.ZERO);
            body.addOrReplaceChild("apron_bow", CubeListBuilder.create()
                    .texOffs(102, 64).addBox(-1.6f, 8.6f, 2.0f, 3.2f, 1.4f, 0.6f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(78, 64).addBox(-1.0f, 9.8f, 2.1f, 0.8f, 2.6f, 0.3f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(82, 64).addBox(0.3f, 9.8f, 2.1f, 0.8f, 2.2f, 0.3f, new CubeDeformation(0.0f, 0.0f, 0.0f)), PartPose.ZERO);
            body.addOrReplaceChild("roll_collar", CubeListBuilder.create()
                    .texOffs(88, 21).addBox(-3.2f, -1.1f, -2.6f, 6.4f, 1.6f, 5.2f, new CubeDeformation(0.0f, 0.0f, 0.0f)), PartPose.ZERO);
            body.addOrReplaceChild("stethoscope", CubeListBuilder.create()
                    .texOffs(118, 48).addBox(-2.6f, -0.2f, -2.85f, 0.45f, 4.6f, 0.35f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(62, 41).addBox(2.15f, -0.2f, -2.85f, 0.45f, 5.6f, 0.35f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(42, 68).addBox(1.75f, 5.3f, -3.0f, 1.2f, 1.2f, 0.5f, new CubeDeformation(0.0f, 0.0f, 0.0f)), PartPose.ZERO);
            body.addOrReplaceChild("name_tag", CubeListBuilder.create()
                    .texOffs(38, 71).addBox(-3.1f, 2.0f, -2.3f, 2.0f, 0.9f, 0.3f, new CubeDeformation(0.0f, 0.0f, 0.0f)), PartPose.ZERO);
            // The face moves from x -1.4 to -2.4, staying in the same place relative to the band's
            // -x edge.
            rightArm.addOrReplaceChild("watch", CubeListBuilder.create()
                    .texOffs(74, 54).addBox(-3.0f, 7.5f, -2.0f, 4.0f, 0.8f, 4.0f, new CubeDeformation(0.32f, 0.05f, 0.32f))
                    .texOffs(48, 68).addBox(-2.4f, 7.3f, -2.55f, 1.6f, 1.2f, 0.4f, new CubeDeformation(0.0f, 0.0f, 0.0f)), PartPose.ZERO);
            leftArm.addOrReplaceChild("watch", CubeListBuilder.create()
                    .texOffs(90, 54).addBox(-1.0f, 7.5f, -2.0f, 4.0f, 0.8f, 4.0f, new CubeDeformation(0.32f, 0.05f, 0.32f))
                    .texOffs(54, 68).addBox(-0.4f, 7.3f, -2.55f, 1.6f, 1.2f, 0.4f, new CubeDeformation(0.0f, 0.0f, 0.0f)), PartPose.ZERO);
            rightArm.addOrReplaceChild("sleeve_roll", CubeListBuilder.create()
                    .texOffs(106, 54).addBox(-3.0f, 1.4f, -2.0f, 4.0f, 0.9f, 4.0f, new CubeDeformation(0.7f, 0.08f, 0.7f)), PartPose.ZERO);
            leftArm.addOrReplaceChild("sleeve_roll", CubeListBuilder.create()
                    .texOffs(0, 59).addBox(-1.0f, 1.4f, -2.0f, 4.0f, 0.9f, 4.0f, new CubeDeformation(0.7f, 0.08f, 0.7f)), PartPose.ZERO);
            rightLeg.addOrReplaceChild("jean_pockets", CubeListBuilder.create()
                    .texOffs(34, 64).addBox(-1.7f, 0.5f, 1.95f, 3.4f, 2.4f, 0.35f, new CubeDeformation(0.0f, 0.0f, 0.0f)), PartPose.ZERO);
            leftLeg.addOrReplaceChild("jean_pockets", CubeListBuilder.create()
                    .texOffs(44, 64).addBox(-1.7f, 0.5f, 1.95f, 3.4f, 2.4f, 0.35f, new CubeDeformation(0.0f, 0.0f, 0.0f)), PartPose.ZERO);
            rightLeg.addOrReplaceChild("cargo_pockets", CubeListBuilder.create()
                    .texOffs(18, 41).addBox(-2.45f, 4.0f, -1.3f, 0.5f, 3.2f, 2.6f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(34, 41).addBox(1.95f, 4.0f, -1.3f, 0.5f, 3.2f, 2.6f, new CubeDeformation(0.0f, 0.0f, 0.0f)), PartPose.ZERO);
            leftLeg.addOrReplaceChild("cargo_pockets", CubeListBuilder.create()
                    .texOffs(26, 41).addBox(-2.45f, 4.0f, -1.3f, 0.5f, 3.2f, 2.6f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(42, 41).addBox(1.95f, 4.0f, -1.3f, 0.5f, 3.2f, 2.6f, new CubeDeformation(0.0f, 0.0f, 0.0f)), PartPose.ZERO);
            rightLeg.addOrReplaceChild("sneaker_detail", CubeListBuilder.create()
                    .texOffs(112, 64).addBox(-1.3f, 9.3f, -2.6f, 2.6f, 1.2f, 0.5f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(18, 71).addBox(-2.0f, 11.1f, -3.35f, 4.0f, 0.9f, 0.5f, new CubeDeformation(0.3f, 0.0f, 0.0f)), PartPose.ZERO);
            leftLeg.addOrReplaceChild("sneaker_detail", CubeListBuilder.create()
                    .texOffs(120, 64).addBox(-1.3f, 9.3f, -2.6f, 2.6f, 1.2f, 0.5f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(28, 71).addBox(-2.0f, 11.1f, -3.35f, 4.0f, 0.9f, 0.5f, new CubeDeformation(0.3f, 0.0f, 0.0f)), PartPose.ZERO);
            rightLeg.addOrReplaceChild("boot_tongue", CubeListBuilder.create()
                    .texOffs(96, 59).addBox(-1.1f, 6.3f, -2.75f, 2.2f, 3.4f, 0.4f, new CubeDeformation(0.0f, 0.0f, 0.0f)), PartPose.ZERO);
            leftLeg.addOrReplaceChild("boot_tongue", CubeListBuilder.create()
                    .texOffs(104, 59).addBox(-1.1f, 6.3f, -2.75f, 2.2f, 3.4f, 0.4f, new CubeDeformation(0.0f, 0.0f, 0.0f)), PartPose.ZERO);
            head.addOrReplaceChild("glasses", CubeListBuilder.create()
                    .texOffs(0, 68).addBox(-3.6f, -4.9f, -4.45f, 3.0f, 2.0f, 0.3f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(8, 68).addBox(0.6f, -4.9f, -4.45f, 3.0f, 2.0f, 0.3f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(44, 71).addBox(-0.6f, -4.5f, -4.4f, 1.2f, 0.4f, 0.2f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(76, 59).addBox(-4.3f, -4.6f, -4.3f, 0.3f, 0.4f, 4.0f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(86, 59).addBox(4.0f, -4.6f, -4.3f, 0.3f, 0.4f, 4.0f, new CubeDeformation(0.0f, 0.0f, 0.0f)), PartPose.ZERO);
            head.addOrReplaceChild("earrings", CubeListBuilder.create()
                    .texOffs(94, 71).addBox(-4.35f, -2.6f, -0.6f, 0.4f, 0.8f, 0.4f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(98, 71).addBox(3.95f, -2.6f, -0.6f, 0.4f, 0.8f, 0.4f, new CubeDeformation(0.0f, 0.0f, 0.0f)), PartPose.ZERO);
            body.addOrReplaceChild("epaulettes", CubeListBuilder.create()
                    .texOffs(48, 59).addBox(-4.3f, -0.9f, -1.6f, 2.4f, 0.7f, 3.2f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(62, 59).addBox(1.9f, -0.9f, -1.6f, 2.4f, 0.7f, 3.2f, new CubeDeformation(0.0f, 0.0f, 0.0f)), PartPose.ZERO);
            body.addOrReplaceChild("storm_flap", CubeListBuilder.create()
                    .texOffs(24, 54).addBox(-3.9f, 0.2f, 2.95f, 7.8f, 3.2f, 0.5f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(0, 71).addBox(-3.9f, 3.4f, 2.95f, 7.8f, 0.5f, 0.6f, new CubeDeformation(0.0f, 0.0f, 0.0f)), PartPose.ZERO);
            body.addOrReplaceChild("det_badge", CubeListBuilder.create()
                    .texOffs(60, 68).addBox(1.1f, 2.3f, -3.05f, 1.8f, 2.0f, 0.45f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(66, 68).addBox(1.35f, 2.55f, -3.45f, 1.3f, 1.5f, 0.15f, new CubeDeformation(0.0f, 0.0f, 0.0f)), PartPose.ZERO);
            // The buckle sits at x -2.3 against -1.3 in the slim build, following the wider band.
            rightArm.addOrReplaceChild("sleeve_straps", CubeListBuilder.create()
                    .texOffs(16, 59).addBox(-3.0f, 6.3f, -2.0f, 4.0f, 0.9f, 4.0f, new CubeDeformation(0.85f, 0.05f, 0.85f))
                    .texOffs(72, 68).addBox(-2.3f, 6.1f, -2.95f, 1.2f, 1.1f, 0.4f, new CubeDeformation(0.0f, 0.0f, 0.0f)), PartPose.ZERO);
            leftArm.addOrReplaceChild("sleeve_straps", CubeListBuilder.create()
                    .texOffs(32, 59).addBox(-1.0f, 6.3f, -2.0f, 4.0f, 0.9f, 4.0f, new CubeDeformation(0.85f, 0.05f, 0.85f))
                    .texOffs(78, 68).addBox(-0.3f, 6.1f, -2.95f, 1.2f, 1.1f, 0.4f, new CubeDeformation(0.0f, 0.0f, 0.0f)), PartPose.ZERO);
            body.addOrReplaceChild("bandolier", CubeListBuilder.create()
                    .texOffs(20, 21).addBox(1.3f, -0.4f, -2.95f, 1.2f, 9.8f, 0.45f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(26, 21).addBox(1.3f, -0.4f, 2.5f, 1.2f, 9.8f, 0.45f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(84, 68).addBox(1.05f, 2.2f, -3.4f, 1.7f, 1.9f, 0.4f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(90, 68).addBox(1.05f, 5.0f, -3.4f, 1.7f, 1.9f, 0.4f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(96, 68).addBox(1.05f, 7.6f, -3.4f, 1.7f, 1.9f, 0.4f, new CubeDeformation(0.0f, 0.0f, 0.0f)), PartPose.ZERO);
            body.addOrReplaceChild("pouches", CubeListBuilder.create()
                    .texOffs(102, 68).addBox(-3.7f, 9.6f, -2.95f, 1.8f, 2.0f, 0.9f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(108, 68).addBox(-1.6f, 9.7f, -2.85f, 1.4f, 1.6f, 0.8f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(106, 48).addBox(3.95f, 9.2f, -1.2f, 0.9f, 2.2f, 2.4f, new CubeDeformation(0.0f, 0.0f, 0.0f))
                    .texOffs(16, 68).addBox(-1.3f, 9.6f, 2.1f, 2.6f, 2.0f, 0.9f, new CubeDeformation(0.0f, 0.0f, 0.0f)), PartPose.ZERO);
            rightLeg.addOrReplaceChild("leg_wraps", CubeListBuilder.create()
                    .texOffs(56, 21).addBox(-2.0f, 4.2f, -2.0f, 4.0f, 4.6f, 4.0f, new CubeDeformation(0.38f, 0.0f, 0.38f)), PartPose.ZERO);
            leftLeg.addOrReplaceChild("leg_wraps", CubeListBuilder.create()
                    .texOffs(72, 21).addBox(-2.0f, 4.2f, -2.0f, 4.0f, 4.6f, 4.0f, new CubeDeformation(0.38f, 0.0f, 0.38f)), PartPose.ZERO);
        }
        // Texture size 128 by 128, which every texOffs region has to fit inside. For example,
        // coat_skirt at (100, 0) uses 2 × (8 + 4) = 24 columns, ending at u 124.
        return LayerDefinition.create(mesh, 128, 128);
    }

    /**
     * Private and empty, so no instance is ever created; every member is static.
     */
    private ResidentClothesModel() {
    }
}
