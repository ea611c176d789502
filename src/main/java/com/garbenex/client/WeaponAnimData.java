/*
 * Builds a static table of animation data for hand-held blades, keyed by fixed weapon strings, and
 * maps small integer codes to vanilla sound events. When the JVM initializes the class, the static
 * block runs one private builder per weapon. Each builder creates a fresh
 * WeaponAnimations.Profile, fills its first-person pose arrays, its keyframed Move curves, its
 * third-person pose arrays and its TMove curves, then stores it in PROFILES. After class
 * initialization the shown code never writes the map again, so lookups see exactly what the
 * builders stored. sound is separate from the table and returns null for any code outside 1 to 15.
 */
package com.garbenex.client;

import static java.lang.Float.NaN;

import com.garbenex.client.WeaponAnimations.Move;
import com.garbenex.client.WeaponAnimations.Profile;
import com.garbenex.client.WeaponAnimations.TMove;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

// Weapon animation profiles, keyed by weapon name.
final class WeaponAnimData {

    /**
     * The map is package-visible and mutable. Final fixes only the reference, so any class in this
     * package can still put or remove entries. A lookup returns the stored Profile object itself,
     * not a copy, so a caller that edits its arrays changes what every later caller sees. This
     * declaration must stay above the static block, because static initializers run in textual
     * order. If it moved below, each builder would call put on a still-null field and class
     * initialization would fail.
     */
    static final Map<String, WeaponAnimations.Profile> PROFILES = new HashMap<>();

    // Register every weapon profile.
    static {
        // The builders run exactly once, under the JVM's class-initialization lock. Their order
        // does not affect lookups, because HashMap keeps no insertion order. Order would matter
        // only if two builders used the same key, in which case the later put silently replaces
        // the earlier profile; the 21 keys used below are all distinct. An exception thrown in any
        // builder aborts initialization of the whole class, not just that weapon. A new builder
        // has no effect until a call to it is added here.
        p_ghost_balisong();
        p_ghost_box_cutter();
        p_ghost_ceremonial_scissors();
        p_ghost_chainsaw();
        p_ghost_circus_dagger();
        p_ghost_cleaver();
        p_ghost_executioner_axe();
        p_ghost_hacksaw();
        p_ghost_hatchet();
        p_ghost_hockey_blade();
        p_ghost_hook();
        p_ghost_karambit();
        p_ghost_kukri();
        p_ghost_letter_opener();
        p_ghost_machete();
        p_ghost_plague_lancet();
        p_ghost_razor();
        p_ghost_sickle();
        p_ghost_skate_blade();
        p_ghost_stiletto();
        p_ghost_switchblade();
    }

    // Maps a numeric sound id to a sound event; unknown ids give null.
    static SoundEvent sound(int id) {
        // The switch expression works as a lookup table: each code from 1 to 15 selects one fixed
        // vanilla sound. Every other int falls to default and yields null, including 0, negatives
        // and 16 upward, so callers have to test the result before playing it. For example,
        // sound(6) gives GRINDSTONE_USE and sound(16) gives null.
        return switch (id) {
            case 1 -> SoundEvents.PLAYER_ATTACK_SWEEP;
            case 2 -> SoundEvents.PLAYER_ATTACK_NODAMAGE;
            case 3 -> SoundEvents.PLAYER_ATTACK_STRONG;
            // The armor-equip arms (codes 4, 5 and 9) and the note-block arm (code 15) call
            // value() because those library constants are holders wrapping a SoundEvent, not
            // SoundEvent objects themselves. Unwrapping them gives every arm the same type, which
            // the method's return type requires.
            case 4 -> SoundEvents.ARMOR_EQUIP_IRON.value();
            case 5 -> SoundEvents.ARMOR_EQUIP_CHAIN.value();
            case 6 -> SoundEvents.GRINDSTONE_USE;
            case 7 -> SoundEvents.CHAIN_HIT;
            case 8 -> SoundEvents.WOOD_HIT;
            case 9 -> SoundEvents.ARMOR_EQUIP_LEATHER.value();
            case 10 -> SoundEvents.TRIPWIRE_CLICK_ON;
            case 11 -> SoundEvents.PLAYER_ATTACK_KNOCKBACK;
            case 12 -> SoundEvents.PLAYER_ATTACK_CRIT;
            case 13 -> SoundEvents.ANVIL_LAND;
            case 14 -> SoundEvents.SHEEP_SHEAR;
            case 15 -> SoundEvents.NOTE_BLOCK_BELL.value();
            default -> null;
        };
    }

    /**
     * Builds the balisong entry. Its curves pile large angle values into the fifth and sixth
     * columns of the keyframe rows. The draw ends at -720 and 1080, the fidgets at 1080 and 360,
     * and the inspect at -720 and 720. Every one of these is a whole multiple of 360, so each
     * curve ends a whole number of turns away from where it started. No plunge curve is registered
     * for this weapon.
     */
    private static void p_ghost_balisong() {
        WeaponAnimations.Profile p = new WeaponAnimations.Profile();
        // Grip takes seven values, where run and sneak below take six. The first three are offsets
        // of a few hundredths and the next three are whole numbers of the same size as the angle
        // columns in the Move rows. The seventh, 1 here, is the extra entry that the box-cutter
        // comment labels scale; it stays near 1 across the file, from 0.72 to 1.05.
        p.grip = new float[]{-0.02f, 0.02f, 0f, 0f, -10f, 6f, 1f};
        p.run = new float[]{0.04f, -0.06f, 0.05f, -12f, 0f, -8f};
        p.sneak = new float[]{-0.08f, 0.06f, -0.06f, 4f, -25f, 10f};
        // Weight is a per-weapon scalar that runs from 0.6 (box cutter, razor) to 2.2 (executioner
        // axe) across this file. Tremor is 0 in every profile except the chainsaw's.
        p.weight = 0.7f;
        p.tremor = 0f;
        // Each Move row holds eight floats. The first is a time that rises down the list from 0.00
        // to 1.00. Six channel values follow, and the row ends with a whole number from 0 to 5;
        // Java widens int literals such as the trailing 1 here to float. In this draw the sixth
        // column climbs 180 per row from t=0.20 to 900 at t=0.58, then settles on 1080. Meanwhile
        // the fifth column reaches -720 at 0.70, steps to -722 at 0.76, and returns to -720 from
        // 0.84 on.
        p.draw = new WeaponAnimations.Move(new float[][]{
                {0.00f, 0.04f, -0.45f, 0.12f, 20f, 0f, -30f, 0f},
                {0.12f, 0.00f, -0.02f, 0.02f, 0f, 0f, -20f, 2f},
                // Then the blade spins in continuous half-turn steps.
                {0.20f, 0.00f, 0.02f, 0.00f, -10f, 180f, 15f, 1},
                {0.28f, 0.00f, 0.03f, 0.00f, 10f, 360f, -15f, 1},
                {0.36f, 0.00f, 0.04f, 0.00f, -10f, 540f, 15f, 1},
                {0.44f, 0.00f, 0.04f, 0.00f, 8f, 720f, -10f, 1},
                {0.58f, -0.01f, 0.30f, -0.02f, -360f, 900f, 0f, 2},
                {0.70f, 0f, 0f, 0f, -720f, 1080f, 0f, 3},
                {0.76f, 0f, -0.03f, 0f, -722f, 1080f, 0f, 2},
                {0.84f, 0.00f, 0.02f, 0.00f, -720f, 1170f, 20f, 1},
                {0.92f, 0.00f, 0.00f, 0.00f, -720f, 1080f, -6f, 1},  // recover
                {1.00f, 0, 0, 0, -720f, 1080f, 0f, 4},
        }, 34f, 0.5f, 10, 1.5f, 0.40f);
        // This combo holds three Moves, and tpMoves further down also holds three. In each Move,
        // the second constructor argument repeats the time of the row where the fourth column is
        // most negative: 0.52 (-0.56), 0.46 (-0.20) and 0.55 (-0.30). The first arguments, 12, 10
        // and 14, reappear as the trailing arguments of the TMoves at the same positions. The
        // first Move ends at 360 in its sixth column instead of 0.
        p.combo = new WeaponAnimations.Move[]{
                new WeaponAnimations.Move(new float[][]{
                        {0.00f, 0f, 0f, 0f, 0f, 0f, 0f, 0},
                        {0.30f, 0f, 0.06f, 0.04f, 0f, 360f, 0f, 1},
                        {0.52f, -0.10f, 0.04f, -0.56f, -14f, 354f, 0f, 5}, // strike forward
                        {0.66f, -0.10f, 0.04f, -0.55f, -14f, 354f, 0f, 2}, // stay out
                        {1.00f, 0, 0, 0, 0f, 360f, 0f, 4},
                }, 12f, 0.52f, 2, 1.3f, 0.40f),
                new WeaponAnimations.Move(new float[][]{
                        {0.00f, 0f, 0f, 0f, 0f, 0f, 0f, 0},
                        {0.22f, 0.14f, 0.24f, 0.02f, 0f, 30f, -60f, 2}, // upward snap prep
                        {0.46f, -0.20f, 0.12f, -0.20f, -20f, -30f, 70f, 5}, // forward snap + outward cut
                        {0.58f, -0.21f, 0.11f, -0.19f, -21f, -31f, 71f, 2}, // recover out front
                        {1.00f, 0, 0, 0, 0f, 0f, 0f, 4},
                }, 10f, 0.46f, 2, 1.4f, 0.40f),
                new WeaponAnimations.Move(new float[][]{
                        {0.00f, 0f, 0f, 0f, 0f, 0f, 0f, 0},
                        {0.25f, 0f, 0.10f, 0f, 180f, 0f, 0f, 1},
                        {0.35f, 0f, 0.30f, 0.04f, 220f, 0f, 20f, 2},   // snap forward + twist
                        {0.55f, 0f, -0.02f, -0.30f, 110f, 10f, 0f, 3}, // follow through
                        {0.68f, 0f, -0.03f, -0.29f, 110f, 10f, 0f, 2},
                        {1.00f, 0, 0, 0, 360f, 0f, 0f, 1},                                             // recover
                }, 14f, 0.55f, 3, 1.2f, 0.40f),
        };
        // ComboGap is a single scalar per profile. Across this file it runs from 14 (box cutter,
        // razor) to 30 (executioner axe), with 22 the most common value.
        p.comboGap = 22f;
        // The sprint curve copies the layout of combo[0] but reaches further. Its fourth column
        // hits -0.66 at t=0.45, where combo[0] hits -0.56 at t=0.52, and it also ends at 360 in
        // the sixth column.
        p.sprint = new WeaponAnimations.Move(new float[][]{
                {0.00f, 0f, 0f, 0f, 0f, 0f, 0f, 0},
                {0.22f, 0.04f, 0.06f, 0.12f, 10f, 180f, 0f, 2},
                {0.45f, -0.14f, 0.02f, -0.66f, -20f, 354f, 0f, 5},
                {0.60f, -0.14f, 0.02f, -0.64f, -20f, 354f, 0f, 2},
                {1.00f, 0, 0, 0, 0f, 360f, 0f, 4},
        }, 12f, 0.45f, 2, 1.2f, 0.40f);
        // Anything that reads plunge from this profile gets null. The same holds for the box
        // cutter, circus dagger, letter opener, razor, skate blade and stiletto.
        p.plunge = null;
        // This is a four-row mining curve with 0 as its third argument. Every mining curve in this
        // file passes 0 there, and most key at 0.40, 0.70 and 1.00 as this one does.
        p.mine = new WeaponAnimations.Move(new float[][]{
                {0.00f, 0f, 0f, 0f, 0f, 0f, 0f, 0},
                {0.40f, 0f, 0.05f, 0.02f, 15f, 0f, 0f, 2},
                {0.70f, 0f, -0.03f, -0.12f, -25f, 0f, 0f, 3},
                {1.00f, 0f, 0f, 0f, 0f, 0f, 0f, 2},
        }, 6f, 0.7f, 0, 1f, 0.4f);
        // The first fidget turns the sixth column by 180 per row from t=0.25 to 0.85, ending at
        // 1080, while the seventh column rises to 360 by t=0.70. The second fidget drives the
        // fifth column to -720 and has the same -722 step that the draw has. Its second argument,
        // 0.72, is the time of its first -720 row.
        p.fidgets = new WeaponAnimations.Move[]{
                // Blade spinning beside the hand
                new WeaponAnimations.Move(new float[][]{
                        {0.00f, 0f, 0f, 0f, 0f, 0f, 0f, 0},
                        {0.10f, -0.04f, 0.08f, 0f, 0f, 0f, 0f, 1},
                        {0.25f, -0.04f, 0.08f, 0f, 0f, 180f, 0f, 1},
                        {0.40f, -0.04f, 0.08f, 0f, 0f, 360f, 0f, 1},
                        {0.55f, -0.04f, 0.08f, 0f, 0f, 540f, 180f, 1},
                        {0.70f, -0.04f, 0.08f, 0f, 0f, 720f, 360f, 1},
                        {0.85f, -0.04f, 0.08f, 0f, 0f, 900f, 360f, 1},
                        {1.00f, 0f, 0f, 0f, 0f, 1080f, 360f, 4},
                }, 44f, 0.5f, 10, 1.6f, 0.20f),
                new WeaponAnimations.Move(new float[][]{
                        {0.00f, 0f, 0f, 0f, 0f, 0f, 0f, 0},
                        {0.15f, 0f, -0.05f, 0f, 0f, 0f, 0f, 2},
                        {0.45f, -0.02f, 0.40f, -0.02f, -360f, 180f, 0f, 2},
                        {0.72f, 0f, -0.06f, 0f, -720f, 360f, 0f, 3},
                        {0.80f, 0f, -0.08f, 0f, -722f, 360f, 0f, 2},
                        {1.00f, 0f, 0f, 0f, -720f, 360f, 0f, 4},
                }, 36f, 0.72f, 0, 1.0f, 0.40f),
        };
        // The inspect passes -734 and 760 at t=0.88 and ends at -720 and 720. Its first argument,
        // 80, is the largest in this profile; the draw uses 34 and the combos 10 to 14.
        p.inspect = new WeaponAnimations.Move(new float[][]{
                {0.00f, 0f, 0f, 0f, 0f, 0f, 0f, 0},
                {0.10f, -0.14f, 0.12f, 0.10f, 10f, -60f, 10f, 1},
                {0.20f, -0.14f, 0.13f, 0.10f, 10f, 120f, 10f, 1},
                {0.30f, -0.14f, 0.13f, 0.10f, 10f, 300f, 10f, 1},
                {0.46f, -0.12f, 0.42f, 0.06f, -350f, 480f, 10f, 2},
                {0.58f, -0.14f, 0.12f, 0.10f, -720f, 660f, 10f, 3},
                {0.75f, -0.18f, 0.14f, 0.12f, -706f, 650f, 18f, 1},
                {0.88f, -0.18f, 0.14f, 0.12f, -734f, 760f, -14f, 1},
                {1.00f, 0f, 0f, 0f, -720f, 720f, 0f, 4},
        }, 80f, 0.5f, 10, 1.6f, 0.20f);
        // With tpTwo false here, every third-person pose array and every TMove row in this profile
        // leaves its second triple as NaN.
        p.tpTwo = false;
        // A third-person pose holds six values. Because NaN is unequal to everything, itself
        // included, any test of these slots needs Float.isNaN; an == comparison would always be
        // false.
        p.tpIdle = new float[]{-1.0f, -0.35f, 0.05f, Float.NaN, Float.NaN, Float.NaN};
        p.tpRun = new float[]{-0.5f, -0.10f, 0.10f, Float.NaN, Float.NaN, Float.NaN};
        p.tpSneak = new float[]{-1.3f, -0.6f, 0f, Float.NaN, Float.NaN, Float.NaN};
        // Each TMove row holds nine floats: a time, two triples, one further value and a trailing
        // whole number. Unlike Move rows, they have no row at t=0 or t=1. The row times follow the
        // combo curves: the first TMove keys at 0.30 and 0.52, and 0.52 is combo[0]'s deepest row.
        // The second keys at 0.22 and 0.46, exactly combo[1]'s rows. The third ends at 0.55, which
        // is combo[2]'s deepest row.
        p.tpMoves = new WeaponAnimations.TMove[]{
                new WeaponAnimations.TMove(new float[][]{
                        {0.30f, -1.3f, -0.30f, 0.60f, Float.NaN, Float.NaN, Float.NaN, 0f, 1},
                        {0.52f, -1.62f, -0.05f, 0.00f, Float.NaN, Float.NaN, Float.NaN, -0.3f, 5},
                }, 12f),
                new WeaponAnimations.TMove(new float[][]{
                        {0.22f, -1.5f, 0.80f, 0.40f, Float.NaN, Float.NaN, Float.NaN, 0.35f, 2},
                        {0.46f, -1.4f, -1.0f, -0.2f, Float.NaN, Float.NaN, Float.NaN, -0.45f, 5},
                }, 10f),
                new WeaponAnimations.TMove(new float[][]{
                        {0.30f, -2.8f, -0.20f, 0.20f, Float.NaN, Float.NaN, Float.NaN, 0.20f, 2},
                        {0.55f, -0.8f, 0.1f, 0.00f, Float.NaN, Float.NaN, Float.NaN, -0.25f, 3},
                }, 14f),
        };
        // TMove sprint index is an int, unlike the float fields around it, and every profile in
        // this file sets it to -1.
        p.tpSprintMove = -1;
        // The key string is the only link between this profile and its lookups. A second put with
        // the same key would silently replace the profile.
        PROFILES.put("ghost_balisong", p);
    }

    // Static table of weapon animation profiles, keyed by weapon id.

    private static void p_ghost_box_cutter() {
        // BOX CUTTER — a scrapper's utility blade. Held low and
        // close, blade forward. Quick, scratchy, dirty.
        Profile p = new Profile();
        // cant = {-0.03, 0.05, -0.02, -10, -20, 10, scale 1.05}
        p.grip  = new float[]{-0.03f, 0.05f, -0.02f, -10, -20, 10, 1.05f};
        // The run and sneak values here are the same as the razor's, apart from one: the fourth
        // run value is -10 here and -10.0 there, which is equal, so the two are in fact identical.
        p.run   = new float[]{0.04f, -0.06f, 0.05f, -10, 0, -8};
        p.sneak = new float[]{-0.08f, 0.06f, -0.06f, 0, -25, 10};
        // At 0.6 this is the lightest weight in the file, shared only with the razor.
        p.weight = 0.6f;
        p.tremor = 0f;
        // DRAW: start below view, swing up and settle level in front.
        p.draw = new Move(new float[][]{
                {0.00f, 0.0f, -0.35f,  0.05f,   0,  0, 0, 0},
                {0.50f, 0.0f,  0.00f,  0.00f,  20,  0, 0, 2},
                {0.62f, 0.0f,  0.03f, -0.02f,  -6,  0, 0, 5},
                {1.00f, 0.0f,  0.00f,  0.00f,   0,  0, 0, 4}
        }, 12f, 0.5f, 10, 1.7f, 0.4f);
        // The three first arguments, 8, 11 and 9, equal the trailing arguments of the three TMoves
        // below. Each second argument (0.42, 0.52, 0.40) is the time of a keyed row in its own
        // Move. The middle Move has two rows with trailing value 5, at 0.20 and 0.52, where its
        // seventh column reaches 50 and then -50. It is the exact same curve the razor uses as its
        // third combo Move.
        p.combo = new Move[]{
            // SLASH: horizontal flick, hand snaps out right
            new Move(new float[][]{
                    {0.00f, 0.00f, 0.00f, 0.00f,  0,  0, 0, 0},
                    {0.20f, 0.10f, 0.12f, 0.02f,  0, 30, -40, 2},
                    {0.42f, -0.16f, 0.06f, -0.16f, -10, -30, 50, 5},
                    {0.55f, -0.17f, 0.05f, -0.15f, -11, -31, 51, 2},
                    {1.00f, 0.0f, 0.0f, 0.0f, 0, 0, 0, 4}
            }, 8f, 0.42f, 2, 1.6f, 0.3f),
            // BACKHAND: snap the other way, low end leads
            new Move(new float[][]{
                    {0.00f, 0.00f, 0.00f, 0.00f,  0,  0,  0, 0},
                    {0.20f, -0.10f, 0.06f, -0.12f, -10, 0,  50, 5},
                    {0.35f,  0.02f, 0.10f, -0.06f,   0, 0, -10, 1},
                    {0.52f, -0.10f, 0.02f, -0.16f, -10, 0, -50, 5},
                    {0.65f,  0.00f, 0.04f, -0.06f,   0, 0,   0, 1},
                    {1.00f,  0.0f,  0.0f,  0.0f,    0,  0,   0, 4}
            }, 11f, 0.52f, 2, 1.7f, 0.3f),
            // RIP: short wind-up, then a deep forward thrust
            new Move(new float[][]{
                    {0.00f, 0.00f, 0.00f, 0.00f,  0,  0, 0, 0},
                    {0.20f, 0.02f, 0.00f, 0.10f,  8,  0, 0, 2},
                    {0.40f, -0.08f, 0.04f, -0.50f, -12, -4, 0, 5},
                    {0.52f, -0.08f, 0.04f, -0.49f, -12, -4, 0, 2},
                    {1.00f, 0.0f, 0.0f, 0.0f, 0, 0, 0, 4}
            }, 9f, 0.40f, 2, 1.5f, 0.3f),
        };
        // At 14, this comboGap is the smallest in the file, shared only with the razor.
        p.comboGap = 14f;
        // The rows match the ceremonial scissors' sprint except for one time. The deep row sits at
        // 0.40 here and at 0.42 there, with identical coordinates -0.12, 0.04, -0.66. The first
        // argument also differs: 10 here against 12.
        p.sprint = new Move(new float[][]{
                {0.00f, 0.0f, 0.00f,  0.00f,  0,   0, 0, 0},
                {0.20f, 0.04f, 0.04f, 0.12f,  10,  0, 0, 2},
                {0.40f, -0.12f, 0.04f, -0.66f, -16, -6, 0, 5},
                {0.56f, -0.12f, 0.04f, -0.64f, -16, -6, 0, 2},
                {1.00f,  0.0f,  0.0f,  0.0f,   0,  0, 0, 4}
        }, 10f, 0.4f, 2, 1.4f, 0.4f);
        // There is no plunge curve here, so readers of plunge get null for this weapon too.
        p.plunge = null;
        p.mine = new Move(new float[][]{
                {0.00f, 0.0f, 0.00f, 0.00f,  0,   0, 0, 0},
                {0.40f, 0.0f, 0.04f, 0.02f,  10,  0, 0, 2},
                {0.70f, 0.0f, -0.02f, -0.12f, -20, 0, 0, 3},
                {1.00f, 0.0f, 0.0f, 0.0f, 0, 0, 0, 2}
        }, 6f, 0.7f, 0, 1f, 0.4f);
        // The first fidget repeats a pair of rows three times: the fifth column goes 15, then -5,
        // at 0.15/0.22, 0.36/0.43 and 0.57/0.64. Its second argument, 0.22, is the time of the
        // first -5 row. The second fidget holds -20, 0, -60 in its angle columns across all four
        // middle rows. Only its second column (0.04 and -0.12) and third column (0.10 then 0.04)
        // change.
        p.fidgets = new Move[]{
            // twirl between the fingers
            new Move(new float[][]{
                    {0.00f, 0.0f, 0.00f,  0.00f,  0,  0, 0, 0},
                    {0.15f, 0.0f, 0.00f,  0.02f,  15, 0, 0, 1},
                    {0.22f, 0.0f, 0.02f, -0.01f, -5, 0, 0, 5},
                    {0.36f, 0.0f, 0.00f,  0.02f,  15, 0, 0, 1},
                    {0.43f, 0.0f, 0.02f, -0.01f, -5, 0, 0, 5},
                    {0.57f, 0.0f, 0.00f,  0.02f,  15, 0, 0, 1},
                    {0.64f, 0.0f, 0.02f, -0.01f, -5, 0, 0, 5},
                    {1.00f, 0.0f, 0.0f, 0.0f, 0, 0, 0, 4}
            }, 36f, 0.22f, 10, 1.8f, 0.2f),
            // pops the blade out and flips it in the palm
            new Move(new float[][]{
                    {0.00f, 0.0f, 0.00f, 0.00f, 0, 0, 0, 0},
                    {0.15f, 0.04f, 0.10f, -0.10f, -20, 0, -60, 1},
                    {0.32f, -0.12f, 0.10f, -0.10f, -20, 0, -60, 1},
                    {0.45f, 0.04f, 0.04f, -0.10f, -20, 0, -60, 1},
                    {0.62f, -0.12f, 0.04f, -0.10f, -20, 0, -60, 1},
                    {1.00f, 0.0f, 0.0f, 0.0f, 0, 0, 0, 4}
            }, 40f, 0.32f, 0, 1f, 0.4f),
        };
        // The middle rows come in near-equal pairs, so the pose drifts only slightly between 0.15
        // and 0.42 and between 0.56 and 0.82. Between those pairs the sixth column jumps from -76
        // to 40. Other profiles reuse this six-row shape with small changes to the second column
        // and the first argument.
        p.inspect = new Move(new float[][]{
                {0.00f, 0.0f, 0.00f,  0.00f,  0,   0,   0, 0},
                {0.15f, -0.14f, 0.12f, 0.12f, 10,  -70, 10, 1},
                {0.42f, -0.14f, 0.13f, 0.13f, 18,  -76, 16, 1},
                {0.56f, -0.16f, 0.13f, 0.12f, -6,   40, -14, 1},
                {0.82f, -0.16f, 0.13f, 0.13f, -12,  46, -18, 1},
                {1.00f, 0.0f, 0.0f, 0.0f, 0, 0, 0, 4}
        }, 56f, 0.5f, 0, 1f, 0.4f);
        p.tpTwo = false;
        // This NaN is the statically imported Float.NaN, the same value that other builders spell
        // out in full.
        p.tpIdle = new float[]{-0.95f, -0.35f, 0.05f, NaN, NaN, NaN};
        p.tpRun = new float[]{-0.5f, -0.1f, 0.1f, NaN, NaN, NaN};
        p.tpSneak = new float[]{-1.3f, -0.6f, 0.0f, NaN, NaN, NaN};
        // The second TMove has three rows while its neighbours have two. Its key times, 0.20, 0.50
        // and 0.70, do not line up with combo[1]'s rows at 0.35, 0.52 and 0.65. This whole TMove
        // reappears unchanged as the razor's third.
        p.tpMoves = new TMove[]{
            new TMove(new float[][]{
                    {0.20f, -1.5f, 0.5f,  0.30f, NaN, NaN, NaN, 0,  2},
                    {0.42f, -1.2f, -0.8f, -0.2f, NaN, NaN, NaN, -0.3f, 5}
            }, 8f),
            new TMove(new float[][]{
                    {0.20f, -1.4f, -0.6f, 0f, NaN, NaN, NaN, 0, 5},
                    {0.50f, -1.4f,  0.4f, 0.2f, NaN, NaN, NaN, 0, 5},
                    {0.70f, -1.5f,  -0.3f, 0f, NaN, NaN, NaN, 0, 1}
            }, 11f),
            new TMove(new float[][]{
                    {0.20f, -1.0f,  -0.1f, 0f, NaN, NaN, NaN, 0, 2},
                    {0.40f, -1.62f, -0.05f, 0f, NaN, NaN, NaN, -0.3f, 5}
            }, 9f),
        };
        p.tpSprintMove = -1;
        // The box cutter is stored under its own key; overwriting a key would drop the earlier
        // profile with no warning.
        PROFILES.put("ghost_box_cutter", p);
    }

    /**
     * Builds the ceremonial scissors entry. It is one of two tpTwo-false profiles, with the skate
     * blade, in which some TMove rows carry numbers in their second triple instead of NaN. It also
     * registers a plunge curve, unlike the box cutter above. Its third argument of 14, used on the
     * draw, sprint and two of the combo Moves, is the highest value that argument takes anywhere
     * in the file.
     */
    private static void p_ghost_ceremonial_scissors() {
        // CEREMONIAL SCISSORS — ornate, asymmetric, point-first.
        // Reads as a one-handed blade held like it means business.
        Profile p = new Profile();
        // cant = {-0.02, -0.02, 0.00, -10, -15, 8, scale 0.95}
        p.grip  = new float[]{-0.02f, -0.02f, 0.00f, -10, -15, 8, 0.95f};
        // The fourth run value, -20, bends further than the box cutter's -10, and the second value
        // drops to -0.10.
        p.run   = new float[]{0.04f, -0.10f, 0.06f, -20, 0, -10};
        p.sneak = new float[]{-0.06f, 0.04f, -0.06f, 0, -20, 6};
        p.weight = 1.2f;
        p.tremor = 0f;
        // DRAW: rise from below view with a roll, then settle to rest
        p.draw = new Move(new float[][]{
                {0.00f, 0.0f, -0.45f,  0.10f,   0,  0,  0, 0},
                {0.50f, 0.0f,  0.08f,  0.00f,   0,  0, 20, 2},
                {0.75f, 0.0f,  0.02f,  0.00f,   0,  0, -6, 1},
                {1.00f, 0.0f,  0.00f,  0.00f,   0,  0,  0, 4}
        }, 15f, 0.5f, 14, 0.8f, 0.4f);
        // In the first Move the seventh column reads -80, -80, -95, -80 between t=0.24 and 0.62.
        // That is a 15-unit dip at t=0.50, on a row whose trailing value is 1, between rows marked
        // 5 and 2. The middle Move alone uses 3 as its third argument; the other two use 14. Its
        // fifth column swings from 50 at t=0.32 to -66 at t=0.52.
        p.combo = new Move[]{
            // SWEEP: wide parry-sweep across the front
            new Move(new float[][]{
                    {0.00f, 0.00f, 0.00f, 0.00f,  0,  0, 0, 0},
                    {0.24f, 0.12f, 0.18f, -0.10f, -40, 30, -80, 2},
                    {0.44f, -0.14f, 0.16f, -0.20f, -40, -30, -80, 5},
                    {0.50f, -0.15f, 0.16f, -0.21f, -40, -30, -95, 1},
                    {0.62f, -0.15f, 0.16f, -0.20f, -40, -30, -80, 2},
                    {1.00f, 0.0f, 0.0f, 0.0f, 0, 0, 0, 4}
            }, 14f, 0.48f, 14, 1.0f, 0.5f),
            // STAB: raise high, then drive down and forward
            new Move(new float[][]{
                    {0.00f, 0.0f, 0.00f,  0.00f,  0,  0,  0, 0},
                    {0.32f, 0.0f, 0.36f,  0.04f,  50,  0, 40, 2},
                    {0.52f, 0.0f, 0.00f, -0.38f, -66,  18, 0, 3},
                    {0.64f, 0.0f, -0.01f, -0.37f, -67,  18, 0, 2},
                    {1.00f, 0.0f, 0.0f, 0.0f, 0, 0, 0, 4}
            }, 15f, 0.52f, 3, 0.85f, 0.4f),
            // SWEEP back: other diagonal
            new Move(new float[][]{
                    {0.00f, 0.0f, 0.00f, 0.00f, 0, 0, 0, 0},
                    {0.24f, 0.00f, -0.12f, 0.04f, -40, 0, 10, 2},
                    {0.48f, -0.04f,  0.24f, -0.30f, 30, 0, 15, 5},
                    {0.60f, -0.04f,  0.25f, -0.29f, 31, 0, 15, 2},
                    {1.00f, 0.0f, 0.0f, 0.0f, 0, 0, 0, 4}
            }, 13f, 0.48f, 14, 1.2f, 0.4f),
        };
        // The gap matches most other profiles at 22.
        p.comboGap = 22f;
        // The rows are the same as the box cutter's sprint except that the deep row sits at
        // t=0.42. The second argument, 0.42, follows that row.
        p.sprint = new Move(new float[][]{
                {0.00f, 0.0f, 0.00f, 0.00f, 0,   0, 0, 0},
                {0.20f, 0.04f, 0.04f, 0.12f, 10,  0, 0, 2},
                {0.42f, -0.12f, 0.04f, -0.66f, -16, -6, 0, 5},
                {0.56f, -0.12f, 0.04f, -0.64f, -16, -6, 0, 2},
                {1.00f, 0.0f, 0.0f, 0.0f, 0, 0, 0, 4}
        }, 12f, 0.42f, 14, 1.0f, 0.4f);
        // The hook and kukri plunges use these exact rows. Among the constructor arguments, only
        // the fourth differs: 0.75 here against 0.7 there.
        p.plunge = new Move(new float[][]{
                {0.00f, 0.0f, 0.00f, 0.00f,  0,  0,  0, 0},
                {0.30f, 0.0f, 0.42f, 0.06f,  60,  0, 30, 2},
                {0.55f, 0.0f, -0.10f, -0.38f, -82, 10, 0, 3},
                {0.72f, 0.0f, -0.10f, -0.37f, -82, 10, 0, 2},
                {1.00f, 0.0f, 0.0f, 0.0f, 0, 0, 0, 4}
        }, 16f, 0.55f, 3, 0.75f, 0.4f);
        p.mine = new Move(new float[][]{
                {0.00f, 0.0f, 0.00f, 0.00f,  0,  0, 0, 0},
                {0.40f, 0.0f, 0.08f, 0.03f,  20,  0, 0, 2},
                {0.70f, 0.0f, -0.04f, -0.15f, -30, 0, 0, 3},
                {1.00f, 0.0f, 0.0f, 0.0f, 0, 0, 0, 2}
        }, 7f, 0.7f, 0, 1f, 0.4f);
        // The second fidget is the very same curve, with the same rows and the arguments 44, 0.5,
        // 0, 1, 0.4, that the cleaver, kukri and skate blade use as their second fidget. In the
        // first fidget the sixth column goes -50 and then 50 at 0.38 and 0.56.
        p.fidgets = new Move[]{
            // admire the ornate etching — point raised, turned
            // side to side
            new Move(new float[][]{
                    {0.00f, 0.0f, 0.00f,  0.00f,  0,  0,   0, 0},
                    {0.20f, -0.10f, 0.24f, -0.02f, 10, 0,  20, 1},
                    {0.38f, -0.10f, 0.25f, -0.02f, 10, -50, 20, 1},
                    {0.56f, -0.10f, 0.25f, -0.02f, 10, 50, 20, 1},
                    {0.70f, -0.10f, 0.20f, -0.02f, 30, 0, 20, 1},
                    {1.00f,  0.0f,  0.0f,  0.0f,   0,  0,  0, 4}
            }, 60f, 0.5f, 0, 1f, 0.4f),
            // one-handed fencing toss between the fingers
            new Move(new float[][]{
                    {0.00f, 0.0f, 0.00f,  0.00f,  0, 0, 0, 0},
                    {0.20f, -0.26f, 0.14f, 0.06f,  5, -80,  85, 1},
                    {0.50f, -0.06f, 0.16f, 0.02f,  8, -82,  88, 1},
                    {0.62f, -0.08f, 0.16f, 0.03f,  8, -82,  88, 1},
                    {1.00f,  0.0f,  0.0f,  0.0f,   0,  0,   0, 4}
            }, 44f, 0.5f, 0, 1f, 0.4f),
        };
        p.inspect = new Move(new float[][]{
                {0.00f, 0.0f, 0.00f,  0.00f,  0,   0,   0, 0},
                {0.15f, -0.18f, 0.12f, 0.12f, 10,  -70, 10, 1},
                {0.42f, -0.18f, 0.13f, 0.13f, 18,  -76, 16, 1},
                {0.56f, -0.20f, 0.13f, 0.12f, -6,   40, -14, 1},
                {0.82f, -0.20f, 0.13f, 0.13f, -12,  46, -18, 1},
                {1.00f, 0.0f, 0.0f, 0.0f, 0, 0, 0, 4}
        }, 66f, 0.5f, 0, 1f, 0.4f);
        p.tpTwo = false;
        // Here the idle pose fills all six slots, ending -0.3, 0.1, -0.1, while run and sneak
        // leave their last three as NaN.
        p.tpIdle = new float[]{-0.75f, -0.25f, 0.05f, -0.3f, 0.1f, -0.1f};
        p.tpRun = new float[]{-0.5f, -0.1f, 0.1f, NaN, NaN, NaN};
        p.tpSneak = new float[]{-1.1f, -0.4f, 0.0f, NaN, NaN, NaN};
        // The second TMove fills all nine columns. Its rows sit close to the chainsaw's second
        // TMove: -3.0 against -2.9 in the second column, and a second row at t=0.52 against 0.60.
        // The first arguments 14, 15 and 13 equal the combo's first arguments at the same
        // positions.
        p.tpMoves = new TMove[]{
            new TMove(new float[][]{
                    {0.24f, -1.5f, 0.7f,  0.30f, NaN, NaN, NaN,  0.3f, 2},
                    {0.46f, -1.5f, -0.9f, -0.2f, NaN, NaN, NaN, -0.35f, 5}
            }, 14f),
            new TMove(new float[][]{
                    {0.32f, -3.0f,  -0.3f, 0.1f, -2.9f, 0.4f, -0.1f, 0.15f, 2},
                    {0.52f, -0.9f,  -0.3f, 0.0f, -0.9f, 0.5f,  0.0f, -0.15f, 3}
            }, 15f),
            new TMove(new float[][]{
                    {0.24f, -0.2f, -0.2f, 0f, NaN, NaN, NaN, 0, 2},
                    {0.48f, -2.0f, -0.1f, 0.1f, NaN, NaN, NaN, -0.2f, 5}
            }, 13f),
        };
        p.tpSprintMove = -1;
        // The scissors profile is stored under its own key.
        PROFILES.put("ghost_ceremonial_scissors", p);
    }

    /**
     * Registry of weapon animation profiles.
     */

    // ============ GHOST CHAINSAW ===========================================

    private static void p_ghost_chainsaw() {
        WeaponAnimations.Profile p = new WeaponAnimations.Profile();
        // A fourth grip value of -70 has the largest magnitude of its kind apart from the
        // karambit's 200. The seventh value, 0.85, sits below the 1.0 most profiles use; only the
        // executioner axe goes lower, at 0.72.
        p.grip = new float[] { -0.12f, -0.05f, 0f, -70f, 10f, 15f, 0.85f };
        // This is the only run pose in the file with a positive second value (0.18) and a positive
        // fourth value (40); every other profile uses negatives in both places.
        p.run = new float[] { 0f, 0.18f, 0.06f, 40f, 0f, 10f };
        p.sneak = new float[] { -0.04f, 0f, -0.04f, -6f, 0f, 6f };
        p.weight = 2.0f;        // heavy: slow, visible sway
        // No other profile sets tremor to anything but 0.
        p.tremor = 0.005f;      // heavy idle rumble

        // The fifth column starts at -30, passes 6 at t=0.55 and reaches 10 at t=0.70 before
        // returning to 0. The third argument is 5 here, while every other chainsaw curve that is
        // not mining or inspecting uses 6.
        p.draw = new WeaponAnimations.Move(new float[][] {
                // start low, rip up to ready
                { 0.00f, 0, -0.55f, 0.10f, -30, 0, 0, 0 },
                { 0.55f, 0, 0.04f, 0.00f, 6, 0, 0, 2 },
                { 0.70f, 0, 0.06f, 0.00f, 10, 0, 0, 1 },
                { 1.00f, 0, 0, 0, 0, 0, 0, 4 },
        }, 20f, 0.5f, 5, 0.6f, 0.4f);

        // All three Moves end on a row with trailing value 1, where most profiles use 4, and all
        // three pass 6 as their third argument. The trailing arguments of the TMoves below, 20, 20
        // and 16, repeat these Moves' first arguments.
        p.combo = new WeaponAnimations.Move[] {
            // horizontal slash
            new WeaponAnimations.Move(new float[][] {
                    { 0.00f, 0, 0, 0, 0, 0, 0, 0 },
                    { 0.30f, 0.18f, 0.08f, 0.02f, 0, 50, -10, 2 },
                    { 0.60f, -0.22f, 0.06f, -0.12f, 0, -50, 10, 1 },
                    { 0.72f, -0.23f, 0.06f, -0.11f, 0, -52, 10, 2 },
                    { 1.00f, 0, 0, 0, 0, 0, 0, 1 },
            }, 20f, 0.45f, 6, 0.6f, 0.5f),
            new WeaponAnimations.Move(new float[][] {
                    { 0.00f, 0, 0, 0, 0, 0, 0, 0 },
                    { 0.32f, 0.00f, 0.36f, 0.06f, 60, 0, 0, 2 },
                    { 0.60f, 0.00f, -0.06f, -0.20f, -30, 0, 0, 3 },
                    { 0.75f, 0.00f, -0.07f, -0.19f, -30, 0, 0, 2 },
                    { 1.00f, 0, 0, 0, 0, 0, 0, 1 },
            }, 20f, 0.60f, 6, 0.55f, 0.5f),
            new WeaponAnimations.Move(new float[][] {
                    { 0.00f, 0, 0, 0, 0, 0, 0, 0 },
                    { 0.24f, 0.00f, 0.00f, 0.12f, 10, 0, 0, 2 },
                    { 0.46f, -0.04f, 0.04f, -0.42f, -6, 0, 0, 5 },
                    { 0.66f, -0.04f, 0.04f, -0.41f, -6, 0, 0, 2 },
                    { 1.00f, 0, 0, 0, 0, 0, 0, 1 },
            }, 16f, 0.46f, 6, 0.7f, 0.5f),
        };
        // At 28, this gap is second only to the executioner axe's 30.
        p.comboGap = 28f;

        p.sprint = new WeaponAnimations.Move(new float[][] {
                { 0.00f, 0, 0, 0, 0, 0, 0, 0 },
                { 0.30f, 0, 0.10f, 0.00f, 30, 0, 0, 2 },
                { 0.55f, 0, -0.06f, -0.30f, -30, 0, 0, 3 },
                { 0.70f, 0, -0.07f, -0.29f, -30, 0, 0, 2 },
                { 1.00f, 0, 0, 0, 0, 0, 0, 1 },
        }, 18f, 0.55f, 6, 0.6f, 0.5f);

        // Here the plunge shares its first two keyed rows with combo[1] (0.32 up to 0.36 with 60
        // in the fifth column), then reaches lower, to -0.10 and -0.22 at t=0.60.
        p.plunge = new WeaponAnimations.Move(new float[][] {
                { 0.00f, 0, 0, 0, 0, 0, 0, 0 },
                { 0.32f, 0, 0.36f, 0.06f, 60, 0, 0, 2 },
                { 0.60f, 0, -0.10f, -0.22f, -40, 0, 0, 3 },
                { 0.75f, 0, -0.11f, -0.21f, -40, 0, 0, 2 },
                { 1.00f, 0, 0, 0, 0, 0, 0, 1 },
        }, 20f, 0.6f, 6, 0.5f, 0.6f);

        // This mining curve has only three rows, a single dip at t=0.5 and then back. Most other
        // profiles use four rows here.
        p.mine = new WeaponAnimations.Move(new float[][] {
                { 0.00f, 0, 0, 0, 0, 0, 0, 0 },
                { 0.5f, 0, 0.00f, -0.10f, -10, 0, 0, 1 },
                { 1.00f, 0, 0, 0, 0, 0, 0, 1 },
        }, 8f, 0.5f, 0, 1f, 0.4f);

        // The second fidget holds 70 in the fifth column from t=0.25 to 0.70. Meanwhile its
        // seventh column rocks between -15, 15 and -15 at 0.40, 0.55 and 0.70.
        p.fidgets = new WeaponAnimations.Move[] {
                new WeaponAnimations.Move(new float[][] { // minor idle wobble
                        { 0.00f, 0, 0, 0, 0, 0, 0, 0 },
                        { 0.15f, 0, 0.06f, 0.02f, 20, 0, 0, 2 },
                        { 0.30f, 0, 0, 0, 0, 0, 0, 1 },
                        { 0.45f, 0, 0.08f, 0.02f, 25, 0, 0, 2 },
                        { 0.60f, 0, 0, 0, 0, 0, 0, 1 },
                        { 1.00f, 0, 0, 0, 0, 0, 0, 1 },
                }, 40f, 0.15f, 6, 0.8f, 0.35f),
                new WeaponAnimations.Move(new float[][] {
                        { 0.00f, 0, 0, 0, 0, 0, 0, 0 },
                        { 0.25f, 0, 0.30f, 0.06f, 70, 0, 0, 1 },
                        { 0.40f, 0.04f, 0.32f, 0.06f, 70, 0, -15, 1 },
                        { 0.55f, -0.04f, 0.32f, 0.06f, 70, 0, 15, 1 },
                        { 0.70f, 0.04f, 0.32f, 0.06f, 70, 0, -15, 1 },
                        { 1.00f, 0, 0, 0, 0, 0, 0, 1 },
                }, 60f, 0.4f, 6, 0.6f, 0.3f),
        };

        p.inspect = new WeaponAnimations.Move(new float[][] {
                { 0.00f, 0, 0, 0, 0, 0, 0, 0 },
                { 0.20f, -0.10f, 0.10f, 0.08f, 20, -50, 10, 1 },
                { 0.45f, -0.10f, 0.11f, 0.09f, 24, -56, 14, 1 },
                { 0.60f, -0.12f, 0.11f, 0.08f, 10, 30, -10, 1 },
                { 0.85f, -0.12f, 0.11f, 0.09f, 6, 36, -14, 1 },
                { 1.00f, 0, 0, 0, 0, 0, 0, 1 },
        }, 70f, 0.5f, 0, 1f, 0.4f);

        // This is one of three profiles with tpTwo true, alongside the executioner axe and the
        // hockey blade. In all three, every third-person pose array and every TMove row carries
        // numbers in its second triple rather than NaN.
        p.tpTwo = true;
        p.tpIdle = new float[] { -0.75f, -0.3f, 0f, -0.95f, 0.6f, 0f };
        // A first run value of -2.7 is far from idle's -0.75, and is close to the executioner
        // axe's idle and run values of -2.50 and -2.60.
        p.tpRun = new float[] { -2.7f, -0.3f, 0.1f, -2.6f, 0.5f, -0.1f };
        p.tpSneak = new float[] { -1.0f, -0.3f, 0f, -1.1f, 0.6f, 0f };
        // The first TMove's second triple moves from 1.2 to -0.3 in its middle slot while the
        // first triple moves from 0.8 to -0.9. Both halves cross in the same direction between
        // t=0.30 and 0.60.
        p.tpMoves = new WeaponAnimations.TMove[] {
            // horizontal slash
            new WeaponAnimations.TMove(new float[][] {
                    { 0.30f, -1.3f, 0.8f, 0.3f, -1.3f, 1.2f, 0.2f, 0.55f, 2 },
                    { 0.60f, -1.3f, -0.9f, -0.2f, -1.3f, -0.3f, -0.1f, -0.55f, 1 },
            }, 20f),
            new WeaponAnimations.TMove(new float[][] {
                    { 0.32f, -2.9f, -0.3f, 0.1f, -2.8f, 0.4f, -0.1f, 0.15f, 2 },
                    { 0.60f, -0.9f, -0.3f, 0, -0.9f, 0.5f, 0, -0.15f, 3 },
            }, 20f),
            new WeaponAnimations.TMove(new float[][] {
                    { 0.24f, -0.9f, -0.3f, 0, -1.0f, 0.5f, 0, 0f, 2 },
                    { 0.46f, -1.55f, -0.3f, 0, -1.55f, 0.5f, 0, -0.2f, 5 },
            }, 16f),
        };
        p.tpSprintMove = -1;
        PROFILES.put("ghost_chainsaw", p);
    }

    // ============ GHOST CIRCUS DAGGER ======================================

    private static void p_ghost_circus_dagger() {
        WeaponAnimations.Profile p = new WeaponAnimations.Profile();
        // The grip matches the balisong's grip value for value.
        p.grip = new float[] { -0.02f, 0.02f, 0f, 0f, -10f, 6f, 1.0f };
        p.run = new float[] { 0.04f, -0.07f, 0.05f, -14f, 0f, -8f };
        p.sneak = new float[] { -0.08f, 0.06f, -0.06f, 4f, -22f, 8f };
        p.weight = 0.8f;
        p.tremor = 0f;

        // In the draw, the fifth column reaches -270 at t=0.40 and -360 at t=0.70, then falls back
        // to 0 at t=1.00 instead of holding at a whole turn as the balisong draw does.
        p.draw = new WeaponAnimations.Move(new float[][] {
                { 0.00f, 0, -0.40f, 0.05f, 0, 0, 0, 0 },
                { 0.40f, 0, 0.36f, -0.04f, -270, 0, 0, 2 },
                { 0.70f, 0, -0.04f, 0.00f, -360, 0, 0, 3 },
                { 1.00f, 0, 0, 0, 0, 0, 0, 4 },
        }, 18f, 0.5f, 4, 1.4f, 0.4f);

        // In the first Move, the seventh column holds 360 from t=0.35 through its last row, so the
        // Move ends one whole turn from where it began. The third Move nearly copies the
        // balisong's and switchblade's third combo Move; only its times (0.36, 0.56) and second
        // argument (0.56) are shifted by 0.01.
        p.combo = new WeaponAnimations.Move[] {
            // two stabs, third hit finishes with a full swing
            new WeaponAnimations.Move(new float[][] {
                    { 0.00f, 0, 0, 0, 0, 0, 0, 0 },
                    { 0.35f, 0, 0.04f, 0, 0, 0, 360, 1 },
                    { 0.58f, -0.10f, 0.04f, -0.58f, -16, -6, 360, 5 },
                    { 0.70f, -0.10f, 0.04f, -0.57f, -16, -6, 360, 2 },
                    { 1.00f, 0, 0, 0, 0, 0, 360, 4 },
            }, 13f, 0.58f, 2, 1.3f, 0.4f),
            new WeaponAnimations.Move(new float[][] {
                    { 0.00f, 0, 0, 0, 0, 0, 0, 0 },
                    { 0.24f, 0.04f, -0.16f, 0.06f, -40, 0, 0, 2 },
                    { 0.48f, -0.06f, 0.20f, -0.40f, 20, 0, 10, 5 },
                    { 0.60f, -0.06f, 0.21f, -0.39f, 21, 0, 10, 2 },
                    { 1.00f, 0, 0, 0, 0, 0, 0, 4 },
            }, 11f, 0.48f, 2, 1.4f, 0.4f),
            new WeaponAnimations.Move(new float[][] {
                    { 0.00f, 0, 0, 0, 0, 0, 0, 0 },
                    { 0.25f, 0, 0.12f, 0.00f, 180, 0, 0, 1 },
                    { 0.36f, 0, 0.30f, 0.04f, 220, 0, 20, 2 },
                    { 0.56f, 0, -0.02f, -0.30f, 110, 10, 0, 3 },
                    { 0.68f, 0, -0.03f, -0.29f, 110, 10, 0, 2 },
                    { 1.00f, 0, 0, 0, 360, 0, 0, 1 },
            }, 14f, 0.56f, 3, 1.2f, 0.4f),
        };
        // The gap is 22, the same as most profiles.
        p.comboGap = 22f;

        // In this sprint the seventh column goes to 360 by t=0.30 and stays there to the end, as
        // combo[0] does. The fourth column reaches -0.72 at t=0.52.
        p.sprint = new WeaponAnimations.Move(new float[][] { // quick spin dash
                { 0.00f, 0, 0, 0, 0, 0, 0, 0 },
                { 0.30f, 0, 0.04f, 0.10f, 0, 0, 360, 1 },
                { 0.52f, -0.14f, 0.04f, -0.72f, -20, -6, 360, 5 },
                { 0.66f, -0.14f, 0.04f, -0.70f, -20, -6, 360, 2 },
                { 1.00f, 0, 0, 0, 0, 0, 360, 4 },
        }, 13f, 0.52f, 2, 1.2f, 0.4f);

        p.plunge = null; // no plunge for this weapon

        p.mine = new WeaponAnimations.Move(new float[][] {
                { 0.00f, 0, 0, 0, 0, 0, 0, 0 },
                { 0.40f, 0, 0.05f, 0.02f, 15, 0, 0, 2 },
                { 0.70f, 0, -0.03f, -0.12f, -25, 0, 0, 3 },
                { 1.00f, 0, 0, 0, 0, 0, 0, 2 },
        }, 6f, 0.7f, 0, 1f, 0.4f);

        // The first fidget alternates rows with trailing values 2 and 3 while the fifth column
        // steps by -180 per row down to -1080. Its third column rises higher on each trailing-2
        // row: 0.22, 0.32, 0.46. The second argument, 0.24, is the time of the first trailing-3
        // row.
        p.fidgets = new WeaponAnimations.Move[] {
                new WeaponAnimations.Move(new float[][] { // repeated toss and catch
                        { 0.00f, 0, 0, 0, 0, 0, 0, 0 },
                        { 0.12f, 0, 0.22f, 0, -180, 0, 0, 2 },
                        { 0.24f, 0, -0.04f, 0, -360, 0, 0, 3 },
                        { 0.38f, 0, 0.32f, -0.02f, -540, 0, 0, 2 },
                        { 0.52f, 0, -0.05f, 0, -720, 0, 0, 3 },
                        { 0.70f, 0, 0.46f, -0.04f, -900, 0, 30, 2 },
                        { 0.88f, 0, -0.06f, 0, -1080, 0, 0, 3 },
                        { 1.00f, 0, 0, 0, -1080, 0, 0, 4 },
                }, 56f, 0.24f, 0, 1f, 0.4f),
                new WeaponAnimations.Move(new float[][] { // flourish spin
                        { 0.00f, 0, 0, 0, 0, 0, 0, 0 },
                        { 0.15f, -0.04f, 0.08f, 0, 0, 0, 0, 1 },
                        { 0.75f, -0.04f, 0.08f, 0, 0, 0, 720, 1 },
                        { 1.00f, 0, 0, 0, 0, 0, 720, 4 },
                }, 30f, 0.5f, 0, 1f, 0.4f),
        };

        // The rows and arguments are identical to the inspect curves of the letter opener,
        // stiletto and skate blade.
        p.inspect = new WeaponAnimations.Move(new float[][] { // dagger flourish
                { 0.00f, 0, 0, 0, 0, 0, 0, 0 },
                { 0.15f, -0.16f, 0.12f, 0.12f, 10, -70, 10, 1 },
                { 0.42f, -0.16f, 0.13f, 0.13f, 18, -76, 16, 1 },
                { 0.56f, -0.18f, 0.13f, 0.12f, -6, 40, -14, 1 },
                { 0.82f, -0.18f, 0.13f, 0.13f, -12, 46, -18, 1 },
                { 1.00f, 0, 0, 0, 0, 0, 0, 4 },
        }, 60f, 0.5f, 0, 1f, 0.4f);

        p.tpTwo = false;
        // The idle pose fills all six slots with numbers, while run and sneak fill only the first
        // three.
        p.tpIdle = new float[] { -0.85f, -0.1f, 0.08f, -0.45f, 0f, -0.9f };
        p.tpRun = new float[] { -0.5f, -0.1f, 0.1f, Float.NaN, Float.NaN, Float.NaN };
        p.tpSneak = new float[] { -1.2f, -0.5f, 0f, Float.NaN, Float.NaN, Float.NaN };
        // The trailing arguments 13, 11 and 14 equal the combo's first arguments at the same
        // positions. The first TMove's deep row at 0.58 matches combo[0]'s deepest row.
        p.tpMoves = new WeaponAnimations.TMove[] {
            // horizontal stab
            new WeaponAnimations.TMove(new float[][] {
                    { 0.35f, -1.3f, -0.3f, 0.5f, Float.NaN, Float.NaN, Float.NaN, 0f, 1 },
                    { 0.58f, -1.62f, -0.05f, 0f, Float.NaN, Float.NaN, Float.NaN, -0.3f, 5 },
            }, 13f),
            // second stab
            new WeaponAnimations.TMove(new float[][] {
                    { 0.24f, -0.2f, -0.2f, 0, Float.NaN, Float.NaN, Float.NaN, 0f, 2 },
                    { 0.48f, -1.9f, -0.1f, 0.1f, Float.NaN, Float.NaN, Float.NaN, -0.2f, 5 },
            }, 11f),
            // third hit
            new WeaponAnimations.TMove(new float[][] {
                    { 0.30f, -2.8f, -0.2f, 0.2f, Float.NaN, Float.NaN, Float.NaN, 0.2f, 2 },
                    { 0.56f, -0.8f, 0.1f, 0, Float.NaN, Float.NaN, Float.NaN, -0.25f, 3 },
            }, 14f),
        };
        p.tpSprintMove = -1;
        PROFILES.put("ghost_circus_dagger", p);
    }

    // =========================================================================
    // PROFILOS — poses + animacoes via keyframes, registradas por id do item
    // =========================================================================

    // =====================================================================
    // GHOST CLEAVER
    // =====================================================================
    private static void p_ghost_cleaver() {
        WeaponAnimations.Profile p = new WeaponAnimations.Profile();
        // The F suffix and the f suffix both mark float literals, so this style differs from the
        // other builders only in appearance.
        p.grip = new float[]{0.00F, -0.03F, 0.02F, 0.0F, -8.0F, 4.0F, 1.0F};
        p.run = new float[]{0.04F, -0.10F, 0.06F, -20.0F, 0.0F, -10.0F};
        p.sneak = new float[]{-0.06F, 0.04F, -0.04F, 8.0F, -14.0F, 0.0F};
        p.weight = 1.4F;
        p.tremor = 0.0F;
        // The trailing values are written as 0F, 2F and 4F, which are floats; other builders write
        // plain ints, which Java widens to the same float values.
        p.draw = new WeaponAnimations.Move(new float[][]{
            {0.0F, 0.05F, -0.50F, 0.15F, 50.0F, 0.0F, -20.0F, 0F},
            {0.60F, 0.00F, 0.04F, 0.00F, -8.0F, 0.0F, 4.0F, 2F},
            {1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 4F}
        }, 14.0F, 0.50F, 4, 0.80F, 0.40F);
        // The first Move has seven rows. Its row at t=0.66 has trailing value 0, so that value is
        // not limited to first rows; the hatchet's and executioner axe's first combo Moves also
        // use 0 on an inner row. The third argument is 3 here, as on the sprint and plunge, while
        // the second and third Moves use 1 and 2.
        p.combo = new WeaponAnimations.Move[]{
            new WeaponAnimations.Move(new float[][]{
                {0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0F},
                {0.32F, -0.05F, 0.30F, 0.0F, 25.0F, 30.0F, 30.0F, 2F},
                {0.40F, -0.05F, 0.32F, 0.01F, 28.0F, 30.0F, 32.0F, 1F},
                {0.52F, 0.0F, -0.02F, -0.34F, -62.0F, 20.0F, 0.0F, 3F},
                {0.66F, 0.0F, -0.03F, -0.33F, -64.0F, 20.0F, 0.0F, 0F},
                {0.78F, 0.0F, -0.01F, -0.18F, -35.0F, 10.0F, 0.0F, 1F},
                {1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 4F}
            }, 16.0F, 0.52F, 3, 0.70F, 0.40F),
            new WeaponAnimations.Move(new float[][]{
                {0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0F},
                {0.28F, 0.15F, 0.28F, 0.0F, 10.0F, 0.0F, -60.0F, 2F},
                {0.50F, -0.14F, 0.12F, -0.20F, -30.0F, 0.0F, 70.0F, 3F},
                {0.62F, -0.16F, 0.10F, -0.19F, -32.0F, 0.0F, 72.0F, 2F},
                {1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 4F}
            }, 14.0F, 0.50F, 1, 0.80F, 0.40F),
            new WeaponAnimations.Move(new float[][]{
                {0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0F},
                {0.25F, -0.02F, -0.12F, 0.04F, -40.0F, 0.0F, 10.0F, 2F},
                {0.48F, 0.0F, 0.30F, -0.10F, 40.0F, 0.0F, 20.0F, 5F},
                {0.62F, 0.0F, 0.31F, -0.09F, 42.0F, 0.0F, 21.0F, 2F},
                {1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 4F}
            }, 13.0F, 0.48F, 2, 0.75F, 0.40F)
        };
        p.comboGap = 22F;
        p.sprint = new WeaponAnimations.Move(new float[][]{
            {0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0F},
            {0.25F, 0.0F, 0.35F, 0.0F, 50.0F, 0.0F, 40.0F, 2F},
            {0.48F, 0.0F, -0.04F, -0.42F, -66.0F, 20.0F, 0.0F, 3F},
            {0.62F, 0.0F, -0.05F, -0.41F, -68.0F, 20.0F, 0.0F, 2F},
            {1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 4F}
        }, 15.0F, 0.48F, 3, 0.65F, 0.40F);
        // This plunge holds near 0.40 to 0.42 in the third column at two rows, 0.30 and 0.40,
        // before dropping to -0.10 at t=0.55.
        p.plunge = new WeaponAnimations.Move(new float[][]{
            {0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0F},
            {0.30F, 0.0F, 0.40F, 0.05F, 60.0F, 0.0F, 30.0F, 2F},
            {0.40F, 0.0F, 0.42F, 0.06F, 62.0F, 0.0F, 30.0F, 1F},
            {0.55F, 0.0F, -0.10F, -0.36F, -80.0F, 10.0F, 0.0F, 3F},
            {0.72F, 0.0F, -0.11F, -0.35F, -80.0F, 10.0F, 0.0F, 2F},
            {1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 4F}
        }, 17.0F, 0.55F, 3, 0.60F, 0.40F);
        // This mining curve reaches -0.18 in the fourth column and -40 in the fifth, deeper than
        // the lighter blades' -0.12 and -20 to -25.
        p.mine = new WeaponAnimations.Move(new float[][]{
            {0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0F},
            {0.4F, 0.0F, 0.10F, 0.04F, 25.0F, 0.0F, 0.0F, 2F},
            {0.7F, 0.0F, -0.04F, -0.18F, -40.0F, 0.0F, 0.0F, 3F},
            {1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 2F}
        }, 7.0F, 0.70F, 0, 1.0F, 0.40F);
        // The first fidget is the letter opener's and hook's second fidget with one extra row
        // repeated at 0.66 and a first argument of 40 in place of 36. The hacksaw's second fidget
        // uses the same first five rows.
        p.fidgets = new WeaponAnimations.Move[]{
            new WeaponAnimations.Move(new float[][]{
                {0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0F},
                {0.15F, -0.16F, 0.10F, 0.02F, -10.0F, -60.0F, 70.0F, 1F},
                {0.28F, -0.20F, 0.04F, 0.02F, -20.0F, -60.0F, 80.0F, 3F},
                {0.40F, -0.16F, 0.10F, 0.02F, -10.0F, -60.0F, 70.0F, 2F},
                {0.52F, -0.20F, 0.04F, 0.02F, -20.0F, -60.0F, 80.0F, 3F},
                {0.66F, -0.16F, 0.10F, 0.02F, -10.0F, -60.0F, 70.0F, 2F},
                {1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 4F}
            }, 40.0F, 0.28F, 0, 1.0F, 0.40F),
            new WeaponAnimations.Move(new float[][]{
                {0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0F},
                {0.20F, -0.26F, 0.14F, 0.06F, 5.0F, -80.0F, 85.0F, 1F},
                {0.50F, -0.06F, 0.16F, 0.02F, 8.0F, -82.0F, 88.0F, 1F},
                {0.62F, -0.08F, 0.16F, 0.03F, 8.0F, -82.0F, 88.0F, 1F},
                {1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 4F}
            }, 44.0F, 0.50F, 0, 1.0F, 0.40F)
        };
        p.inspect = new WeaponAnimations.Move(new float[][]{
            {0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0F},
            {0.15F, -0.20F, 0.10F, 0.12F, 10.0F, -70.0F, 10.0F, 1F},
            {0.42F, -0.20F, 0.12F, 0.13F, 18.0F, -76.0F, 16.0F, 1F},
            {0.56F, -0.22F, 0.12F, 0.12F, -6.0F, 40.0F, -14.0F, 1F},
            {0.82F, -0.22F, 0.12F, 0.13F, -12.0F, 46.0F, -18.0F, 1F},
            {1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 4F}
        }, 70.0F, 0.50F, 0, 1.0F, 0.40F);
        p.tpTwo = false;
        // NaN: eixo sem ajuste
        p.tpIdle = new float[]{-0.30F, -0.10F, 0.10F, Float.NaN, Float.NaN, Float.NaN};
        // The run pose shifts only the position slots relative to idle (-0.30 to -0.55 in the
        // first) and keeps NaN in the rest.
        p.tpRun = new float[]{-0.55F, -0.15F, 0.05F, Float.NaN, Float.NaN, Float.NaN};
        p.tpSneak = new float[]{-0.95F, -0.40F, 0.05F, Float.NaN, Float.NaN, Float.NaN};
        // The trailing arguments here (14, 13, 12) do not match the combo's first arguments (16,
        // 14, 13), unlike most profiles. The third TMove runs the other way from its neighbours,
        // from -0.20 up to -2.40 in the second column.
        p.tpMoves = new WeaponAnimations.TMove[]{
            new WeaponAnimations.TMove(new float[][]{
                {0.30F, -3.0F, -0.20F, 0.30F, Float.NaN, Float.NaN, Float.NaN, 0.25F, 2F},
                {0.52F, -0.70F, 0.20F, -0.10F, Float.NaN, Float.NaN, Float.NaN, -0.30F, 3F},
                {0.70F, -0.60F, 0.20F, -0.10F, Float.NaN, Float.NaN, Float.NaN, -0.30F, 0F}
            }, 14.0F),
            new WeaponAnimations.TMove(new float[][]{
                {0.28F, -2.2F, 0.80F, 0.60F, Float.NaN, Float.NaN, Float.NaN, 0.45F, 2F},
                {0.52F, -0.90F, -0.90F, -0.30F, Float.NaN, Float.NaN, Float.NaN, -0.45F, 3F},
                {0.66F, -0.85F, -1.00F, -0.30F, Float.NaN, Float.NaN, Float.NaN, -0.45F, 0F}
            }, 13.0F),
            new WeaponAnimations.TMove(new float[][]{
                {0.25F, -0.20F, -0.60F, 0.00F, Float.NaN, Float.NaN, Float.NaN, -0.30F, 2F},
                {0.50F, -2.40F, 0.50F, 0.30F, Float.NaN, Float.NaN, Float.NaN, 0.35F, 5F}
            }, 12.0F)
        };
        p.tpSprintMove = -1;
        // The cleaver profile is stored under its own key.
        PROFILES.put("ghost_cleaver", p);
    }

    // =====================================================================
    // EXECUTIONER AXE
    // =====================================================================
    private static void p_ghost_executioner_axe() {
        WeaponAnimations.Profile p = new WeaponAnimations.Profile();
        // The fifth grip value of 30 is the only positive value in that slot in the file. The
        // seventh, 0.72, is the smallest scale-slot value used.
        p.grip = new float[]{-0.04F, -0.08F, 0.04F, 0.0F, 30.0F, 6.0F, 0.72F};
        p.run = new float[]{0.04F, -0.12F, 0.08F, -15.0F, 0.0F, -8.0F};
        p.sneak = new float[]{-0.04F, 0.02F, -0.04F, 6.0F, -10.0F, 0.0F};
        // At 2.2 this is the heaviest weight in the file.
        p.weight = 2.2F;
        p.tremor = 0.0F;
        // The third argument is 5, and the first argument, 22, is the second longest among the
        // draws after the balisong's 34 and the switchblade's 30.
        p.draw = new WeaponAnimations.Move(new float[][]{
            {0.0F, 0.10F, -0.60F, 0.15F, 30.0F, 0.0F, -20.0F, 0F},
            {0.60F, 0.00F, 0.04F, 0.00F, -6.0F, 0.0F, 4.0F, 2F},
            {0.80F, 0.00F, -0.03F, 0.00F, 3.0F, 0.0F, -2.0F, 1F},
            {1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 4F}
        }, 22.0F, 0.50F, 5, 0.60F, 0.40F);
        // All three Moves end on rows with trailing value 1. The third Move passes 11 as its third
        // argument, as the hatchet's and hockey blade's third combo Moves do.
        p.combo = new WeaponAnimations.Move[]{
            new WeaponAnimations.Move(new float[][]{
                {0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0F},
                {0.40F, -0.05F, 0.40F, 0.02F, 40.0F, 20.0F, 35.0F, 1F},
                {0.50F, -0.05F, 0.42F, 0.03F, 44.0F, 20.0F, 36.0F, 1F},
                {0.62F, 0.0F, -0.10F, -0.40F, -70.0F, 15.0F, 0.0F, 3F},
                {0.78F, 0.0F, -0.11F, -0.39F, -71.0F, 15.0F, 0.0F, 0F},
                {1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1F}
            }, 26.0F, 0.62F, 3, 0.50F, 0.40F),
            new WeaponAnimations.Move(new float[][]{
                {0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0F},
                {0.32F, 0.22F, 0.24F, 0.04F, 10.0F, 20.0F, -70.0F, 1F},
                {0.56F, -0.26F, 0.14F, -0.22F, -10.0F, -40.0F, 80.0F, 3F},
                {0.70F, -0.28F, 0.12F, -0.20F, -12.0F, -42.0F, 82.0F, 2F},
                {1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1F}
            }, 22.0F, 0.56F, 1, 0.55F, 0.40F),
            new WeaponAnimations.Move(new float[][]{
                {0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0F},
                {0.28F, 0.0F, 0.0F, 0.14F, 15.0F, 0.0F, 0.0F, 2F},
                {0.48F, -0.06F, 0.04F, -0.40F, -15.0F, 0.0F, 0.0F, 5F},
                {0.62F, -0.06F, 0.04F, -0.39F, -15.0F, 0.0F, 0.0F, 2F},
                {1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1F}
            }, 16.0F, 0.48F, 11, 0.60F, 0.40F)
        };
        // At 30, this is the largest comboGap in the file.
        p.comboGap = 30F;
        p.sprint = new WeaponAnimations.Move(new float[][]{
            {0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0F},
            {0.32F, 0.0F, 0.42F, 0.04F, 45.0F, 20.0F, 35.0F, 1F},
            {0.55F, 0.0F, -0.10F, -0.46F, -74.0F, 15.0F, 0.0F, 3F},
            {0.70F, 0.0F, -0.11F, -0.45F, -74.0F, 15.0F, 0.0F, 2F},
            {1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1F}
        }, 22.0F, 0.55F, 3, 0.50F, 0.40F);
        // This plunge reaches -90 in the fifth column at t=0.55, the most negative fifth-column
        // value of any plunge curve in the file.
        p.plunge = new WeaponAnimations.Move(new float[][]{
            {0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0F},
            {0.32F, 0.0F, 0.46F, 0.06F, 55.0F, 20.0F, 35.0F, 2F},
            {0.55F, 0.0F, -0.16F, -0.40F, -90.0F, 15.0F, 0.0F, 3F},
            {0.75F, 0.0F, -0.17F, -0.39F, -90.0F, 15.0F, 0.0F, 2F},
            {1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1F}
        }, 24.0F, 0.55F, 3, 0.45F, 0.40F);
        p.mine = new WeaponAnimations.Move(new float[][]{
            {0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0F},
            {0.4F, 0.0F, 0.12F, 0.04F, 30.0F, 0.0F, 10.0F, 2F},
            {0.7F, 0.0F, -0.06F, -0.18F, -40.0F, 5.0F, 0.0F, 3F},
            {1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 2F}
        }, 9.0F, 0.70F, 0, 1.0F, 0.40F);
        // The first fidget holds the third column near -0.22 to -0.24 from t=0.30 to 0.70. Its
        // fifth argument, 0.10, is the smallest value that argument takes anywhere in this file.
        p.fidgets = new WeaponAnimations.Move[]{
            new WeaponAnimations.Move(new float[][]{
                {0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0F},
                {0.30F, 0.04F, -0.22F, 0.02F, -20.0F, 0.0F, 6.0F, 1F},
                {0.45F, 0.04F, -0.24F, 0.02F, -22.0F, 0.0F, 6.0F, 1F},
                {0.70F, 0.04F, -0.22F, 0.02F, -20.0F, 0.0F, 6.0F, 1F},
                {1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1F}
            }, 70.0F, 0.45F, 13, 1.60F, 0.10F),
            new WeaponAnimations.Move(new float[][]{
                {0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0F},
                {0.25F, -0.08F, 0.10F, 0.06F, 20.0F, 0.0F, 30.0F, 1F},
                {0.50F, 0.06F, 0.06F, 0.04F, 10.0F, 0.0F, -15.0F, 1F},
                {0.75F, -0.02F, 0.02F, 0.02F, 4.0F, 0.0F, 6.0F, 1F},
                {1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1F}
            }, 56.0F, 0.50F, 5, 0.70F, 0.20F)
        };
        p.inspect = new WeaponAnimations.Move(new float[][]{
            {0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0F},
            {0.20F, -0.18F, 0.10F, 0.08F, 10.0F, -60.0F, 20.0F, 1F},
            {0.45F, -0.18F, 0.11F, 0.09F, 14.0F, -66.0F, 24.0F, 1F},
            {0.60F, -0.20F, 0.11F, 0.08F, -6.0F, 30.0F, -10.0F, 1F},
            {0.85F, -0.20F, 0.11F, 0.09F, -10.0F, 36.0F, -14.0F, 1F},
            {1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1F}
        }, 80.0F, 0.50F, 0, 1.0F, 0.40F);
        // The axe is two-handed in third person, one of three profiles with tpTwo true.
        p.tpTwo = true;
        // Idle, run and sneak all fill their second triple with numbers. Idle and run differ by
        // only 0.10 in the first slot.
        p.tpIdle = new float[]{-2.50F, -0.35F, -0.15F, -1.95F, 0.80F, 0.10F};
        p.tpRun = new float[]{-2.60F, -0.30F, -0.10F, -2.00F, 0.80F, 0.10F};
        p.tpSneak = new float[]{-1.30F, -0.50F, 0.00F, -1.20F, 0.70F, 0.00F};
        // The trailing arguments 24, 20 and 15 do not equal the combo's first arguments 26, 22 and
        // 16. The key times do track the combo rows: 0.62 and 0.78 in the first, 0.56 in the
        // second, 0.48 in the third.
        p.tpMoves = new WeaponAnimations.TMove[]{
            new WeaponAnimations.TMove(new float[][]{
                {0.40F, -3.0F, -0.30F, 0.10F, -2.90F, 0.40F, -0.10F, 0.15F, 1F},
                {0.62F, -0.80F, -0.30F, 0.00F, -0.80F, 0.50F, 0.00F, -0.15F, 3F},
                {0.78F, -0.75F, -0.30F, 0.00F, -0.75F, 0.50F, 0.00F, -0.15F, 0F}
            }, 24.0F),
            new WeaponAnimations.TMove(new float[][]{
                {0.32F, -1.50F, 1.00F, 0.40F, -1.30F, 1.30F, 0.20F, 0.60F, 1F},
                {0.56F, -1.40F, -1.00F, -0.20F, -1.30F, -0.40F, -0.10F, -0.60F, 3F}
            }, 20.0F),
            new WeaponAnimations.TMove(new float[][]{
                {0.28F, -1.00F, -0.30F, 0.00F, -1.00F, 0.50F, 0.00F, 0.00F, 2F},
                {0.48F, -1.50F, -0.30F, 0.00F, -1.50F, 0.50F, 0.00F, -0.20F, 5F}
            }, 15.0F)
        };
        p.tpSprintMove = -1;
        PROFILES.put("ghost_executioner_axe", p);
    }

    /**
     * Hand-tuned animation profiles per weapon, keyed by weapon id.
     *
     * <p>Keyframe curves (see {@link WeaponAnimations.Move}) start at {@code t=0}
     * and end on a neutral keyframe at {@code t=1}.
     */

    private static void p_ghost_hacksaw() {
        Profile p = new Profile();
        // Apart from the hockey blade and karambit, this grip has the only fourth value below -10
        // (-15, shared with the letter opener).
        p.grip = new float[]{0f, -0.04f, 0f, -15f, -20f, 8f, 1f};
        p.run = new float[]{0.04f, -0.10f, 0.06f, -20f, 0f, -10f};
        p.sneak = new float[]{-0.06f, 0.04f, -0.06f, -6f, -20f, 6f};
        p.weight = 1.10f;
        p.tremor = 0f;
        // The draw uses three rows only. Its seventh column starts at -30 and settles through 6 to
        // 0.
        p.draw = new Move(new float[][]{
                {0.00f, 0.00f, -0.45f, 0.10f, 0f, 0f, -30f, 0f},
                {0.55f, 0.00f, 0.04f, 0f, -6f, 0f, 6f, 2f},
                {1.00f, 0f, 0f, 0f, 0f, 0f, 0f, 4f}
        }, 14f, 0.50f, 5, 0.8f, 0.40f);
        // The first Move alternates six rows 0.12 apart. Its fourth column swings between -0.30,
        // -0.32, -0.34 and 0, while the angles hold -30, 0, 10. Its second argument, 0.36, is the
        // middle of the three reaching rows. The third Move opens on a trailing-5 row at t=0.24,
        // the earliest deep row in this profile.
        p.combo = new Move[]{
                new Move(new float[][]{
                        {0.00f, 0f, 0f, 0f, 0f, 0f, 0f, 0f},
                        {0.12f, -0.02f, 0f, -0.30f, -30f, 0f, 10f, 1f},
                        {0.24f, 0.02f, 0f, 0f, -30f, 0f, 10f, 1f},
                        {0.36f, -0.02f, 0f, -0.32f, -30f, 0f, 10f, 1f},
                        {0.48f, 0.02f, 0f, 0f, -30f, 0f, 10f, 1f},
                        {0.60f, -0.02f, 0f, -0.34f, -30f, 0f, 10f, 1f},
                        {0.72f, 0.02f, 0f, 0f, -30f, 0f, 10f, 1f},
                        {1.00f, 0f, 0f, 0f, 0f, 0f, 0f, 4f}
                }, 20f, 0.36f, 6, 1.30f, 0.30f),
                new Move(new float[][]{
                        {0.00f, 0f, 0f, 0f, 0f, 0f, 0f, 0f},
                        {0.30f, 0f, 0.36f, 0.04f, 50f, 0f, 40f, 2f},
                        {0.52f, 0f, 0f,   -0.36f, -62f, 18f, 0f, 3f},
                        {0.64f, 0f, -0.01f, -0.35f, -63f, 18f, 0f, 2f},
                        {1.00f, 0f, 0f, 0f, 0f, 0f, 0f, 4f}
                }, 14f, 0.52f, 3, 0.90f, 0.40f),
                new Move(new float[][]{
                        {0.00f, 0f, 0f, 0f, 0f, 0f, 0f, 0f},
                        {0.24f, -0.04f, 0.10f, -0.40f, -20f, 0f, 20f, 5f},
                        {0.50f, 0.04f, -0.10f, 0.04f, -50f, 0f, 0f, 3f},
                        {0.62f, 0.04f, -0.11f, 0.05f, -52f, 0f, 0f, 2f},
                        {1.00f, 0f, 0f, 0f, 0f, 0f, 0f, 4f}
                }, 13f, 0.50f, 6, 0.90f, 0.35f)
        };
        p.comboGap = 22f;
        // This sprint keeps the fifth and seventh columns at -30 and 10, matching the first combo
        // Move's held angles, while the fourth column reaches -0.62.
        p.sprint = new Move(new float[][]{
                {0.00f, 0f, 0f, 0f, 0f, 0f, 0f, 0f},
                {0.20f, 0.02f, 0.02f, 0.12f, 10f, 0f, 10f, 2f},
                {0.42f, -0.10f, 0.04f, -0.62f, -30f, 0f, 10f, 5f},
                {0.56f, -0.10f, 0.04f, -0.60f, -30f, 0f, 10f, 2f},
                {1.00f, 0f, 0f, 0f, 0f, 0f, 0f, 4f}
        }, 12f, 0.42f, 2, 1.00f, 0.40f);
        p.plunge = new Move(new float[][]{
                {0.00f, 0f, 0f, 0f, 0f, 0f, 0f, 0f},
                {0.30f, 0f, 0.40f, 0.06f, 55f, 0f, 30f, 2f},
                {0.55f, 0f, -0.08f, -0.38f, -78f, 10f, 0f, 3f},
                {0.72f, 0f, -0.09f, -0.37f, -78f, 10f, 0f, 2f},
                {1.00f, 0f, 0f, 0f, 0f, 0f, 0f, 4f}
        }, 16f, 0.55f, 3, 0.80f, 0.40f);
        // This mining curve repeats one reach twice, -0.18 in the fourth column at t=0.25 and
        // 0.75, with every inner row marked 1. The second argument, 0.25, is the first reach's
        // time.
        p.mine = new Move(new float[][]{
                {0.00f, 0f, 0f, 0f, 0f, 0f, 0f, 0f},
                {0.25f, -0.02f, 0f, -0.18f, -30f, 0f, 10f, 1f},
                {0.50f, 0.02f, 0f, 0f, -30f, 0f, 10f, 1f},
                {0.75f, -0.02f, 0f, -0.18f, -30f, 0f, 10f, 1f},
                {1.00f, 0f, 0f, 0f, 0f, 0f, 0f, 1f}
        }, 10f, 0.25f, 0, 1.00f, 0.40f);
        // The first fidget jitters the second and third columns by 0.02 across five rows that all
        // hold 0, -60, 20 in the angle columns. The second fidget shares its rows with the letter
        // opener's second fidget but passes 7, 1.60 and 0.12 in its last three arguments.
        p.fidgets = new Move[]{
                new Move(new float[][]{
                        {0.00f, 0f, 0f, 0f, 0f, 0f, 0f, 0f},
                        {0.20f, -0.18f, 0.14f, 0.10f, 0f, -60f, 20f, 1f},
                        {0.40f, -0.16f, 0.15f, 0.10f, 0f, -60f, 20f, 1f},
                        {0.45f, -0.18f, 0.13f, 0.10f, 0f, -60f, 20f, 1f},
                        {0.50f, -0.16f, 0.15f, 0.10f, 0f, -60f, 20f, 1f},
                        {0.70f, -0.18f, 0.14f, 0.10f, 0f, -60f, 20f, 1f},
                        {1.00f, 0f, 0f, 0f, 0f, 0f, 0f, 4f}
                }, 50f, 0.45f, 0, 1.00f, 0.40f),
                new Move(new float[][]{
                        {0.00f, 0f, 0f, 0f, 0f, 0f, 0f, 0f},
                        {0.15f, -0.16f, 0.10f, 0.02f, -10f, -60f, 70f, 1f},
                        {0.28f, -0.20f, 0.04f, 0.02f, -20f, -60f, 80f, 3f},
                        {0.40f, -0.16f, 0.10f, 0.02f, -10f, -60f, 70f, 2f},
                        {0.52f, -0.20f, 0.04f, 0.02f, -20f, -60f, 80f, 3f},
                        {1.00f, 0f, 0f, 0f, 0f, 0f, 0f, 4f}
                }, 36f, 0.28f, 7, 1.60f, 0.12f)
        };
        // These rows match the hook's inspect, with the same first argument of 66.
        p.inspect = new Move(new float[][]{
                {0.00f, 0f, 0f, 0f, 0f, 0f, 0f, 0f},
                {0.15f, -0.20f, 0.12f, 0.12f, 10f, -70f, 10f, 1f},
                {0.42f, -0.20f, 0.13f, 0.13f, 18f, -76f, 16f, 1f},
                {0.56f, -0.22f, 0.13f, 0.12f, -6f, 40f, -14f, 1f},
                {0.82f, -0.22f, 0.13f, 0.13f, -12f, 46f, -18f, 1f},
                {1.00f, 0f, 0f, 0f, 0f, 0f, 0f, 4f}
        }, 66f, 0.50f, 0, 1.00f, 0.40f);
        // Third-person: single-handed; NaN leaves that rotation channel unset.
        p.tpTwo = false;
        // The third-person poses set only position slots; only the first slot changes much between
        // idle (-0.5) and sneak (-1.00).
        p.tpIdle = new float[]{-0.5f, -0.15f, 0.05f, Float.NaN, Float.NaN, Float.NaN};
        p.tpRun = new float[]{-0.45f, -0.10f, 0.10f, Float.NaN, Float.NaN, Float.NaN};
        p.tpSneak = new float[]{-1.00f, -0.40f, 0.00f, Float.NaN, Float.NaN, Float.NaN};
        // One third-person motion per combo step, in the same order as p.combo.
        p.tpMoves = new TMove[]{
                new TMove(new float[][]{
                        {0.12f, -1.60f, -0.10f, 0f, Float.NaN, Float.NaN, Float.NaN, 0f, 1f},
                        {0.24f, -1.10f, -0.10f, 0f, Float.NaN, Float.NaN, Float.NaN, 0f, 1f},
                        {0.36f, -1.60f, -0.10f, 0f, Float.NaN, Float.NaN, Float.NaN, 0f, 1f},
                        {0.48f, -1.10f, -0.10f, 0f, Float.NaN, Float.NaN, Float.NaN, 0f, 1f},
                        {0.60f, -1.60f, -0.10f, 0f, Float.NaN, Float.NaN, Float.NaN, 0f, 1f},
                        {0.72f, -1.10f, -0.10f, 0f, Float.NaN, Float.NaN, Float.NaN, 0f, 1f}
                }, 20f),
                new TMove(new float[][]{
                        {0.30f, -3.00f, -0.20f, 0.30f, Float.NaN, Float.NaN, Float.NaN, 0.20f, 2f},
                        {0.52f, -0.60f,  0.00f, 0.00f, Float.NaN, Float.NaN, Float.NaN, -0.20f, 3f}
                }, 14f),
                new TMove(new float[][]{
                        {0.24f, -1.70f, -0.10f, 0f, Float.NaN, Float.NaN, Float.NaN, -0.20f, 5f},
                        {0.50f, -0.40f, -0.20f, 0f, Float.NaN, Float.NaN, Float.NaN,  0.25f, 3f}
                }, 13f)
        };
        // The sprint index stays at -1, as in every profile.
        p.tpSprintMove = -1;
        PROFILES.put("ghost_hacksaw", p);
    }

    /**
     * Builds the hatchet entry. Its curves, third-person poses and key times closely follow the
     * cleaver's: the combo ends on rows at 0.55, 0.50 and 0.45, and the sprint and plunge reach
     * further in the fifth column (-70 and -88).
     */
    private static void p_ghost_hatchet() {
        Profile p = new Profile();
        p.grip = new float[]{0f, -0.04f, 0.02f, 0f, -6f, 0f, 1f};
        p.run = new float[]{0.04f, -0.10f, 0.06f, -22f, 0f, -10f};
        p.sneak = new float[]{-0.06f, 0.02f, -0.04f, 8f, -16f, 0f};
        p.weight = 1.30f;
        p.tremor = 0f;
        // The draw starts with 60 in the fifth column, the largest starting angle among the draws,
        // and settles through -8 at t=0.55.
        p.draw = new Move(new float[][]{
                {0.00f, 0.05f, -0.50f, 0.10f, 60f, 0f, 0f, 0f},
                {0.55f, 0f, 0.05f, 0f, -8f, 0f, 0f, 2f},
                {1.00f, 0f, 0f, 0f, 0f, 0f, 0f, 4f}
        }, 14f, 0.50f, 4, 0.90f, 0.40f);
        // The third Move has trailing-5 row 0.45, and its second argument, 0.45, is that row's
        // time. Its third argument is 11, matching the executioner axe's and hockey blade's third
        // combo Moves.
        p.combo = new Move[]{
                new Move(new float[][]{
                        {0.00f, 0f, 0f, 0f, 0f, 0f, 0f, 0f},
                        {0.34f, 0f, 0.36f, 0.04f, 55f, 0f, 35f, 2f},
                        {0.42f, 0f, 0.38f, 0.05f, 58f, 0f, 36f, 1f},
                        {0.55f, 0f, -0.04f, -0.36f, -66f, 20f, 0f, 3f},
                        {0.68f, 0f, -0.05f, -0.35f, -67f, 20f, 0f, 0f},
                        {1.00f, 0f, 0f, 0f, 0f, 0f, 0f, 4f}
                }, 16f, 0.55f, 3, 0.80f, 0.40f),
                new Move(new float[][]{
                        {0.00f, 0f, 0f, 0f, 0f, 0f, 0f, 0f},
                        {0.26f, 0.16f, 0.26f, 0.02f, 10f, 0f, -60f, 2f},
                        {0.50f, -0.16f, 0.12f, -0.22f, -30f, 0f, 72f, 3f},
                        {0.62f, -0.17f, 0.11f, -0.21f, -31f, 0f, 73f, 2f},
                        {1.00f, 0f, 0f, 0f, 0f, 0f, 0f, 4f}
                }, 13f, 0.50f, 1, 0.85f, 0.40f),
                new Move(new float[][]{
                        {0.00f, 0f, 0f, 0f, 0f, 0f, 0f, 0f},
                        {0.25f, 0f, 0.06f, 0.05f, 15f, 0f, 0f, 2f},
                        {0.45f, -0.06f, 0.06f, -0.46f, -10f, 0f, 0f, 5f},
                        {0.58f, -0.06f, 0.06f, -0.45f, -10f, 0f, 0f, 2f},
                        {1.00f, 0f, 0f, 0f, 0f, 0f, 0f, 4f}
                }, 11f, 0.45f, 11, 0.90f, 0.40f)
        };
        p.comboGap = 22f;
        // The sprint's deep row sits at t=0.50, where the fourth column reaches -0.44, and the
        // second argument, 0.50, points to it.
        p.sprint = new Move(new float[][]{
                {0.00f, 0f, 0f, 0f, 0f, 0f, 0f, 0f},
                {0.28f, 0f, 0.38f, 0.06f, 60f, 0f, 35f, 2f},
                {0.50f, 0f, -0.06f, -0.44f, -70f, 20f, 0f, 3f},
                {0.64f, 0f, -0.07f, -0.43f, -70f, 20f, 0f, 2f},
                {1.00f, 0f, 0f, 0f, 0f, 0f, 0f, 4f}
        }, 15f, 0.50f, 3, 0.75f, 0.40f);
        // The plunge matches the kukri's plunge shape but pushes the third column to 0.44 and
        // -0.12 and the fifth to 70 and -88.
        p.plunge = new Move(new float[][]{
                {0.00f, 0f, 0f, 0f, 0f, 0f, 0f, 0f},
                {0.30f, 0f, 0.44f, 0.06f, 70f, 0f, 30f, 2f},
                {0.55f, 0f, -0.12f, -0.38f, -88f, 10f, 0f, 3f},
                {0.72f, 0f, -0.13f, -0.37f, -88f, 10f, 0f, 2f},
                {1.00f, 0f, 0f, 0f, 0f, 0f, 0f, 4f}
        }, 17f, 0.55f, 3, 0.65f, 0.40f);
        // This mining curve is the only one with 35 in the fifth column at t=0.40 and 10 in the
        // seventh.
        p.mine = new Move(new float[][]{
                {0.00f, 0f, 0f, 0f, 0f, 0f, 0f, 0f},
                {0.40f, 0f, 0.12f, 0.04f, 35f, 0f, 10f, 2f},
                {0.70f, 0f, -0.04f, -0.16f, -45f, 5f, 0f, 3f},
                {1.00f, 0f, 0f, 0f, 0f, 0f, 0f, 2f}
        }, 7f, 0.70f, 0, 1.00f, 0.40f);
        p.fidgets = new Move[]{
                // Full -360 degree spin, ending on the same visual pose it started from.
                new Move(new float[][]{
                        {0.00f, 0f, 0f, 0f, 0f, 0f, 0f, 0f},
                        {0.15f, 0f, -0.06f, 0f, -10f, 0f, 0f, 2f},
                        {0.45f, 0f, 0.44f, -0.05f, -200f, 0f, 0f, 2f},
                        {0.72f, 0f, -0.08f, 0f, -360f, 0f, 0f, 3f},
                        {0.82f, 0f, -0.10f, 0f, -362f, 0f, 0f, 2f},
                        {1.00f, 0f, 0f, 0f, -360f, 0f, 0f, 4f}
                }, 34f, 0.72f, 0, 1.00f, 0.40f),
                new Move(new float[][]{
                        {0.00f, 0f, 0f, 0f, 0f, 0f, 0f, 0f},
                        {0.20f, -0.18f, 0.16f, 0.10f, 0f, -70f, 30f, 1f},
                        {0.50f, -0.18f, 0.17f, 0.10f, 6f, -70f, 34f, 1f},
                        {0.62f, -0.18f, 0.17f, 0.10f, 6f, -70f, 34f, 1f},
                        {1.00f, 0f, 0f, 0f, 0f, 0f, 0f, 4f}
                }, 46f, 0.50f, 0, 1.00f, 0.40f)
        };
        // The rows and arguments are identical to the sickle's and kukri's inspect.
        p.inspect = new Move(new float[][]{
                {0.00f, 0f, 0f, 0f, 0f, 0f, 0f, 0f},
                {0.15f, -0.20f, 0.12f, 0.12f, 10f, -70f, 10f, 1f},
                {0.42f, -0.20f, 0.13f, 0.13f, 18f, -76f, 16f, 1f},
                {0.56f, -0.22f, 0.13f, 0.12f, -6f, 40f, -14f, 1f},
                {0.82f, -0.22f, 0.13f, 0.13f, -12f, 46f, -18f, 1f},
                {1.00f, 0f, 0f, 0f, 0f, 0f, 0f, 4f}
        }, 70f, 0.50f, 0, 1.00f, 0.40f);
        // Third-person: single-handed; NaN leaves that rotation channel unset.
        p.tpTwo = false;
        // At -0.15, this is the smallest-magnitude first idle value in the file, so idle and run
        // (-0.45) differ widely here.
        p.tpIdle = new float[]{-0.15f, -0.05f, 0.10f, Float.NaN, Float.NaN, Float.NaN};
        p.tpRun = new float[]{-0.45f, -0.10f, 0.10f, Float.NaN, Float.NaN, Float.NaN};
        p.tpSneak = new float[]{-0.90f, -0.35f, 0.05f, Float.NaN, Float.NaN, Float.NaN};
        // One third-person motion per combo step, in the same order as p.combo.
        p.tpMoves = new TMove[]{
                new TMove(new float[][]{
                        {0.34f, -3.10f, -0.10f, 0.25f, Float.NaN, Float.NaN, Float.NaN, 0.25f, 2f},
                        {0.55f, -0.60f,  0.15f, -0.10f, Float.NaN, Float.NaN, Float.NaN, -0.30f, 3f},
                        {0.68f, -0.55f, 0.15f, -0.10f, Float.NaN, Float.NaN, Float.NaN, -0.30f, 0f}
                }, 16f),
                new TMove(new float[][]{
                        {0.26f, -1.60f,  1.00f, 0.50f, Float.NaN, Float.NaN, Float.NaN, 0.45f, 2f},
                        {0.50f, -1.00f, -0.90f, -0.30f, Float.NaN, Float.NaN, Float.NaN, -0.45f, 3f}
                }, 13f),
                new TMove(new float[][]{
                        {0.25f, -1.00f, 0.00f, 0.00f, Float.NaN, Float.NaN, Float.NaN, 0.00f, 2f},
                        {0.45f, -1.60f, 0.00f, 0.00f, Float.NaN, Float.NaN, Float.NaN, -0.20f, 5f}
                }, 11f)
        };
        p.tpSprintMove = -1;
        // The hatchet is stored under its own key.
        PROFILES.put("ghost_hatchet", p);
    }

    /**
     * Per-weapon animation profiles.
     */

    private static void p_ghost_hockey_blade() {
        // Builds the hockey blade entry in a compact style, with several rows per line and
        // literals such as .12f. Its draw, first combo Move, sprint, plunge and both fidgets all
        // pass 8 as the third argument.
        WeaponAnimations.Profile p = new WeaponAnimations.Profile();
        // The seventh grip value is 1.0; the fourth is -20 and the sixth 18.
        p.grip = new float[]{-0.06f, -0.04f, 0.0f, -20f, 0f, 18f, 1.0f};
        p.run  = new float[]{0.02f, -0.08f, 0.04f, -20f, 0f, -10f};
        p.sneak = new float[]{-0.04f, 0.0f, -0.04f, -10f, 0f, 10f};
        // Weight 1.3 matches the hatchet's 1.30, and tremor is 0 as in most profiles.
        p.weight = 1.3f; p.tremor = 0f;
        // DRAW
        p.draw = new WeaponAnimations.Move(new float[][]{
            {0,0f,-0.5f,0.1f,0,0f,-40f,0f},
            {0.55f,0f,0.04f,0,0,0,6f,2f},{1,0,0,0,0,0,0,4}}, 15, 0.5f, 8, 1.0f, 0.4f);
        // COMBOS
        p.combo = new WeaponAnimations.Move[]{
            new WeaponAnimations.Move(new float[][]{
                {0,0,0,0,0,0,0,0},
                {0.36f,0.22f,0.30f,0.04f,40f,30f,-70f,2f},
                {0.44f,0.23f,0.31f,0.05f,42f,30f,-72f,1f},
                {0.60f,-0.24f,0.0f,-0.22f,-40f,-30f,70f,3f},
                {0.72f,-0.26f,0.02f,-0.20f,-30f,-32f,72f,2f},
                {1,0,0,0,0,0,0,4}}, 17, 0.6f, 8, 0.7f, 0.5f),
            new WeaponAnimations.Move(new float[][]{
                {0,0,0,0,0,0,0,0},
                {0.25f,0.12f,-0.02f,0.06f,-20f,20f,-40f,2f},
                {0.50f,-0.18f,0.06f,-0.24f,-30f,-20f,50f,5f},
                {0.62f,-0.19f,0.07f,-0.23f,-30f,-20f,51f,2f},
                {1,0,0,0,0,0,0,4}}, 13, 0.5f, 1, 1.0f, 0.4f),
            new WeaponAnimations.Move(new float[][]{
                {0,0,0,0,0,0,0,0},
                {0.25f,0,0,0.14f,20f,0,0,2f},
                {0.45f,-0.06f,0.06f,-0.38f,-10f,0,0,5f},
                {0.58f,-0.06f,0.06f,-0.37f,-10f,0,0,2f},
                {1,0,0,0,0,0,0,4}}, 11, 0.45f, 11, 1.0f, 0.4f)
        };
        // The int literal 22 is assignable to this field just as 22f is elsewhere.
        p.comboGap = 22;
        // SPRINT
        p.sprint = new WeaponAnimations.Move(new float[][]{
            {0,0,0,0,0,0,0,0},{0.3f,0.22f,0.3f,0.04f,40f,30f,-70f,2f},
            {0.54f,-0.28f,-0.02f,-0.34f,-45f,-30f,75f,3f},
            {0.68f,-0.30f,0f,-0.32f,-35f,-32f,76f,2f},{1,0,0,0,0,0,0,4}}, 16, 0.54f, 8, 0.7f, 0.5f);
        // PLUNGE
        p.plunge = new WeaponAnimations.Move(new float[][]{
            {0,0,0,0,0,0,0,0},{0.30f,0,0.4f,0.06f,60f,0,30f,2f},
            {0.55f,0f,-0.08f,-0.38f,-78f,10f,0f,3f},
            {0.72f,0,-0.09f,-0.37f,-78f,10f,0f,2f},{1,0,0,0,0,0,0,4}}, 16, 0.55f, 8, 0.6f, 0.5f);
        // MINE — small chip-chip-pause
        p.mine = new WeaponAnimations.Move(new float[][]{
            {0f,0,0,0,0,0,0,0},{0.4f,0,0.10f,0.03f,25f,0,0,2f},
            {0.7f,0,-0.04f,-0.15f,-35f,0,0,3f},{1f,0,0,0,0,0,0,2f}}, 7, 0.7f, 0, 1.0f, 0.4f);
        // FIDGETS
        p.fidgets = new WeaponAnimations.Move[]{
            new WeaponAnimations.Move(new float[][]{   // carry 1 — heavy sway
            {0,0,0,0,0,0,0,0},{.12f,.08f,-.02f,0,-10f,0,-25f,1f},{.25f,-.08f,-.02f,0,-10f,0,20f,1f},
            {.38f,.08f,-.02f,0,-10f,0,-25f,1f},{.51f,-.08f,-.02f,0,-10f,0,20f,1f},{.64f,.08f,-.02f,0,-10f,0,-25f,1f},
            {.77f,-.08f,-.02f,0,-10f,0,20f,1f},{1f,0,0,0,0,0,0,4f}}, 48, 0.5f, 8, 1.6f, 0.12f),
            new WeaponAnimations.Move(new float[][]{   // carry 2 — little bounces
            {0,0,0,0,0,0,0,0},{.15f,0,.06f,0,10f,0,0,1f},{.25f,0,-.06f,0,-10f,0,0,3f},
            {.40f,0,.06f,0,10f,0,0,2f},{.50f,0,-.06f,0,-10f,0,0,3f},{1f,0,0,0,0,0,0,4f}}, 34, 0.25f, 8, 1.2f, 0.3f)
        };
        // INSPECT — a full reveal: raise it square to the eye and turn it around
        p.inspect = new WeaponAnimations.Move(new float[][]{
            {0,0,0,0,0,0,0,0},
            {0.20f,-.12f,.10f,.08f,10f,-60f,20f,1f},
            {0.45f,-.12f,.11f,.09f,14f,-66f,24f,1f},   // square off the camera
            {0.60f,-.14f,.11f,.08f,-6f,30f,-10f,1f},   // turn the blade around
            {0.85f,-.14f,.11f,.09f,-10f,36f,-14f,1f},
            {1f,0,0,0,0,0,0,4f}}, 64, 0.50f, 0, 1.0f, 0.4f);
        // THIRD PERSON — two-handed cross-slash poses
        p.tpTwo = true;
        // All six idle slots are numbers, since tpTwo is true.
        p.tpIdle  = new float[]{-0.55f,-0.35f,0f,-0.85f,0.55f,0f};
        p.tpRun   = new float[]{-0.70f,-0.30f,0f,-0.95f,0.50f,0f};
        p.tpSneak = new float[]{-0.90f,-0.40f,0f,-1.10f,0.60f,0f};
        // The trailing arguments 17, 13 and 11 equal the combo's first arguments. A unary plus
        // such as +0.50f leaves the value unchanged.
        p.tpMoves = new WeaponAnimations.TMove[]{
            new WeaponAnimations.TMove(new float[][]{          // SLASH A — up-out, down-across, recover
                {0.36f,-2.40f,0.90f,+0.50f,-2f,1.2f,+0.3f,0.7f,2f},
                {0.60f,-0.90f,-0.90f,-0.20f,-1.0f,-0.2f,-0.1f,-0.6f,3f},
                {0.72f,-1.00f,-1.00f,-0.20f,-1.1f,-0.3f,-0.1f,-0.6f,0f}}, 17),
            new WeaponAnimations.TMove(new float[][]{          // SLASH B — opposite diagonal
                {0.25f,-0.40f,0.40f,+0.20f,-0.6f,0.9f,+0.1f,0.35f,2f},
                {0.50f,-1.30f,-0.80f,-0.20f,-1.3f,-0.1f,-0.1f,-0.45f,5f}}, 13),
            new WeaponAnimations.TMove(new float[][]{          // SLASH C — tight
                {0.25f,-0.90f,-0.30f,0f,-1.0f,0.5f,0f,0f,2f},
                {0.45f,-1.50f,-0.30f,0f,-1.5f,0.5f,0f,-0.2f,5f}}, 11),
        };
        p.tpSprintMove = -1;
                // The hockey blade is stored under its own key.
                PROFILES.put("ghost_hockey_blade", p);
    }

    /**
     * Builds the hook entry. Its first two combo Moves and its sprint add an inner recovery row
     * near t=0.72 to 0.78 before the final row, and its tpMoves key on those same times.
     */
    private static void p_ghost_hook() {
        WeaponAnimations.Profile p = new WeaponAnimations.Profile();
        // Here the fifth grip value is -20 and every other angle slot is 0.
        p.grip = new float[]{0.0f,-0.02f,0.0f, 0,-20,0, 1.0f};
        p.run = new float[]{0.04f,-0.10f,0.06f, -18,0,-10};
        p.sneak = new float[]{-0.06f,0.04f,-0.06f, 10,-20,0};
        p.weight = 1.2f; p.tremor = 0f;
        // The draw's fifth column starts at 30, passes -10 and 6, and its seventh passes 20 and
        // -10. The third argument, 7, also appears on the first fidget.
        p.draw = new WeaponAnimations.Move(new float[][]{
            {0,0,-0.45f,0.10f, 30,0,0, 0},
            {0.50f,0,0.06f,0, -10,0, 20,2},
            {0.75f,0,0.03f,0, 6,0,-10,1}, {1,0,0,0, 0,0,0, 4}}, 15,0.5f,7,0.9f,0.4f);
        // In SLASH A, the fourth column goes to -0.56 at t=0.42, stays at -0.55 through a
        // trailing-0 row at 0.52, then climbs back to -0.06 at 0.72 before the final row. The
        // second argument, 0.42, is that deepest row's time.
        p.combo = new WeaponAnimations.Move[]{
            // SLASH A — drop cock, flick forward, rip to the other hip; recover to rest
            new WeaponAnimations.Move(new float[][]{{0,0,0,0, 0,0,0,0},
                {0.22f,0.02f,0.04f,0.14f, 20,0,0, 2},
                {0.42f,-0.08f,0.06f,-0.56f, -20,0,0, 5},
                {0.52f,-0.08f,0.06f,-0.55f, -30,0,10, 0},
                {0.72f,-0.04f,0.10f,-0.06f, 30,0,15, 3},
                {1,0,0,0, 0,0,0, 4}}, 15, 0.42f, 2, 0.8f, 0.4f),
            // SLASH B — rise, swing DOWN across, recover
            new WeaponAnimations.Move(new float[][]{{0,0,0,0, 0,0,0,0},
                {0.28f,0,0.36f,0.04f, 50,0,30, 2},
                {0.48f,0,0,-0.36f, -60,15,0, 3},
                {0.58f,0,0,-0.35f, -60,15,0, 0},
                {0.78f,0,0.08f,-0.10f, 10,0,0, 3},
                {1,0,0,0, 0,0,0, 4}}, 16, 0.48f, 3, 0.75f, 0.4f),
            // SLASH C — tight short flick, held, recover
            new WeaponAnimations.Move(new float[][]{{0,0,0,0, 0,0,0,0},
                {0.25f,0.18f,0.24f,0.04f, 0,40,-70, 2},
                {0.50f,-0.22f,0.14f,-0.22f, -10,-40,75, 5},
                {0.62f,-0.23f,0.13f,-0.21f, -11,-41,76, 2},
                {1,0,0,0, 0,0,0, 4}}, 13, 0.5f, 1, 0.85f, 0.4f),
        };
        p.comboGap = 22;
        // The sprint copies SLASH A row for row with a deeper reach (-0.72 against -0.56) and the
        // same second argument, 0.42.
        p.sprint = new WeaponAnimations.Move(new float[][]{
            {0,0,0,0, 0,0,0,0},{0.20f,0.04f,0.06f,0.16f, 20,0,0,2},
            {0.42f,-0.10f,0.06f,-0.72f, -24,0,0,5},{0.56f,-0.10f,0.06f,-0.70f, -34,0,10,0},
            {0.76f,-0.04f,0.10f,-0.10f, 30,0,15,3},{1,0,0,0,0,0,0,4}}, 15,0.42f,2,0.75f,0.4f);
        // These are the same rows as the scissors' and kukri's plunge, with 0.7 as the fourth
        // argument.
        p.plunge = new WeaponAnimations.Move(new float[][]{
            {0,0,0,0,0,0,0,0},{0.30f,0,0.42f,0.06f, 60,0,30,2},
            {0.55f,0,-0.10f,-0.38f, -82,10,0,3},{0.72f,0,-0.10f,-0.37f, -82,10,0,2},
            {1,0,0,0,0,0,0,4}}, 16,0.55f,3,0.7f,0.4f);
        p.mine = new WeaponAnimations.Move(new float[][]{
            {0f,0,0,0,0,0,0,0},{0.4f,0,0.08f,0.03f, 20,0,0,2},{0.7f,0,-0.04f,-0.15f, -30,0,0,3},
            {1f,0,0,0,0,0,0,2f}}, 7, 0.7f, 0, 1.0f, 0.4f);
        // The first fidget alternates the seventh column between positive and negative values that
        // shrink toward the end: 25, -25, 22, -20, 12.
        p.fidgets = new WeaponAnimations.Move[]{
            new WeaponAnimations.Move(new float[][]{   // carry — light jog sway
            {0,0,0,0,0,0,0,0},{.15f,0,.04f,0,0,0,25f,1f},{.32f,0,.04f,0,0,0,-25f,1f},
            {.50f,0,.04f,0,0,0,22f,1f},{.66f,0,.04f,0,0,0,-20f,1f},{.82f,0,.04f,0,0,0,12f,1f},
            {1f,0,0,0,0,0,0,4f}}, 48, 0.5f, 7, 1.3f, 0.12f),
            new WeaponAnimations.Move(new float[][]{   // heft — little jabs
            {0,0,0,0,0,0,0,0},{.15f,-.16f,.10f,.02f, -10,-60,70, 1f},
            {.28f,-.20f,.04f,.02f, -20,-60,80, 3f},{.40f,-.16f,.10f,.02f, -10,-60,70, 2f},
            {.52f,-.20f,.04f,.02f, -20,-60,80, 3f},{1f,0,0,0,0,0,0,4f}}, 36, 0.28f, 0, 1.0f, 0.4f)
        };
        p.inspect = new WeaponAnimations.Move(new float[][]{
            {0,0,0,0,0,0,0,0},
            {0.15f,-.20f,.12f,.12f, 10,-70,10,1f},
            {0.42f,-.20f,.13f,.13f, 18,-76,16,1f},
            {0.56f,-.22f,.13f,.12f, -6,40,-14,1f},
            {0.82f,-.22f,.13f,.13f, -12,46,-18,1f},
            {1f,0,0,0, 0,0,0, 4f}}, 66, 0.5f, 0, 1.0f, 0.4f);
        p.tpTwo = false;
        // The third-person poses set only position slots; idle sits between run (-0.50) and sneak
        // (-1.10).
        p.tpIdle  = new float[]{-0.70f,-0.10f,0.10f, Float.NaN,Float.NaN,Float.NaN};
        p.tpRun   = new float[]{-0.50f,-0.10f,0.15f, Float.NaN,Float.NaN,Float.NaN};
        p.tpSneak = new float[]{-1.10f,-0.40f,0f,    Float.NaN,Float.NaN,Float.NaN};
        // The first and second TMoves add a third row at t=0.72 and 0.78, matching the inner
        // recovery rows of SLASH A and SLASH B. The trailing arguments 15, 16 and 13 equal the
        // combo's first arguments.
        p.tpMoves = new WeaponAnimations.TMove[]{
            new WeaponAnimations.TMove(new float[][]{   // Z1
                {0.22f,-1.20f,-0.10f,0.0f,Float.NaN,Float.NaN,Float.NaN,0f,2f},
                {0.42f,-1.75f,-0.05f,0.0f,Float.NaN,Float.NaN,Float.NaN,-0.3f,5f},
                {0.72f,-0.90f,-0.20f,0.0f,Float.NaN,Float.NaN,Float.NaN,0.25f,3f}}, 15),
            new WeaponAnimations.TMove(new float[][]{   // Z2
                {0.28f,-3.00f,-0.20f,0.30f,Float.NaN,Float.NaN,Float.NaN,0.20f,2f},
                {0.48f,-0.90f,0.00f,0.0f,Float.NaN,Float.NaN,Float.NaN,-0.20f,3f},
                {0.78f,-0.40f,-0.20f,0.0f,Float.NaN,Float.NaN,Float.NaN,0.20f,3f}}, 16),
            new WeaponAnimations.TMove(new float[][]{   // Z3
                {0.25f,-1.60f,1.00f,0.50f,Float.NaN,Float.NaN,Float.NaN,0.45f,2f},
                {0.50f,-1.10f,-0.90f,-0.20f,Float.NaN,Float.NaN,Float.NaN,-0.45f,5f}}, 13),
        };
        p.tpSprintMove = -1;
                PROFILES.put("ghost_hook", p);
    }


    private static void p_ghost_karambit() {
        WeaponAnimations.Profile p = new WeaponAnimations.Profile();
        // A fourth grip value of 200 is far outside the range other profiles use (-70 to 30), and
        // the second value, 0.20, is also well above the usual range of -0.08 to 0.04.
        p.grip = new float[]{-0.06f, 0.20f, 0.0f, 200f, 0f, 30f, 0.95f};
        // The int literals -10, 0 and -8 widen to float in this array.
        p.run = new float[]{0.04f, -0.06f, 0.05f, -10, 0, -8};
        p.sneak = new float[]{-0.08f, 0.06f, -0.06f, 0, -25, 10};
        p.weight = 0.7f;
        p.tremor = 0f;
        // DRAW: flick + handle spin to a ready grip (~13t)
        p.draw = new WeaponAnimations.Move(new float[][]{
                {0.00f, 0, -0.40f, 0.10f, 0, 0, 0, 0},
                {0.45f, 0, 0.05f, 0, 0, 0, -360, 2},
                {0.70f, 0, 0.02f, 0, 0, 0, -380, 1},
                {1.00f, 0, 0, 0, 0, 0, 0, 4},}, 13, 0.5f, 5, 1.4f, 0.4f);
        // COMBO: slash -> backhand slash -> rising spin
        p.combo = new WeaponAnimations.Move[]{new WeaponAnimations.Move(new float[][]{ // slash (high to low) + wrist spin, ~9t
                {0.00f, 0, 0, 0, 0, 0, 0, 0},
                {0.22f, 0.14f, 0.08f, 0.04f, 0, 40, -20, 2},
                {0.45f, -0.30f, 0.0f, -0.16f, 0, -70, 30, 5},
                {0.58f, -0.32f, -0.02f, -0.14f, 0, -76, 32, 2},
                {1.00f, 0, 0, 0, 0, 0, 0, 4},}, 9, 0.45f, 2, 1.3f, 0.4f),
                new WeaponAnimations.Move(new float[][]{ // tight backhand slash
                        {0.00f, 0, 0, 0, 0, 0, 0, 0},
                        {0.22f, -0.06f, -0.12f, 0.05f, -25, 0, 10, 2},
                        {0.46f, 0.05f, 0.22f, -0.20f, 45, 20, -25, 5},
                        {0.58f, 0.06f, 0.24f, -0.19f, 46, 20, -26, 2},
                        {1.00f, 0, 0, 0, 0, 0, 0, 4},}, 9, 0.46f, 2, 1.45f, 0.4f),
                new WeaponAnimations.Move(new float[][]{ // rising uppercut + the signature spin, ~13t
                        {0.00f, 0, 0, 0, 0, 0, 0, 0},
                        {0.40f, 0, 0.04f, 0, 0, 0, 720, 1},
                        {0.62f, -0.28f, 0.02f, -0.18f, 0, -60, 750, 5},
                        {0.74f, -0.30f, 0.0f, -0.16f, 0, -64, 752, 2},
                        {1.00f, 0, 0, 0, 0, 0, 720, 4},}, 13, 0.62f, 1, 1.4f, 0.4f),};
        // Sixteen is shared only with the stiletto; the two profiles' combos have first arguments
        // of 9 to 13.
        p.comboGap = 16;
        // SPRINT: aggressive low charge-slash
        p.sprint = new WeaponAnimations.Move(new float[][]{
                {0.00f, 0, 0, 0, 0, 0, 0, 0},
                {0.20f, 0.10f, 0.10f, 0.10f, 10, 30, -20, 2},
                {0.45f, -0.20f, 0.0f, -0.40f, -10, -50, 20, 5},
                {0.60f, -0.22f, 0.0f, -0.38f, -10, -52, 22, 2},
                {1.00f, 0, 0, 0, 0, 0, 0, 4},}, 11, 0.45f, 2, 1.2f, 0.4f);
        // PLUNGE: reverse-stab overhead drive into the ground
        p.plunge = new WeaponAnimations.Move(new float[][]{
                {0.00f, 0, 0, 0, 0, 0, 0, 0},
                {0.30f, 0.0f, 0.36f, 0.10f, 30, 0, 0, 2},
                {0.55f, 0.0f, -0.12f, -0.30f, -60, 0, 0, 3},
                {0.70f, 0.0f, -0.13f, -0.29f, -60, 0, 0, 2},
                {1.00f, 0, 0, 0, 0, 0, 0, 4},}, 13, 0.55f, 3, 1.1f, 0.4f);
        // MINE: short low dip and back
        p.mine = new WeaponAnimations.Move(new float[][]{
                {0.00f, 0, 0, 0, 0, 0, 0, 0},
                {0.40f, 0, 0.06f, 0.03f, 15, 0, 0, 2},
                {0.70f, 0, -0.04f, -0.14f, -25, 0, 0, 3},
                {1.00f, 0, 0, 0, 0, 0, 0, 2},}, 6, 0.7f, 0, 1.0f, 0.4f);
        // FIDGETS: thumb-spin / roll
        p.fidgets = new WeaponAnimations.Move[]{new WeaponAnimations.Move(new float[][]{ // thumb-spin the knife
                {0.00f, 0, 0, 0, 0, 0, 0, 0},
                {0.12f, -0.04f, 0.10f, 0.02f, 0, 0, 0, 1},
                {0.80f, -0.04f, 0.10f, 0.02f, 0, 0, 1080, 1},
                {1.00f, 0, 0, 0, 0, 0, 1080, 4},}, 36, 0.5f, 0, 1.0f, 0.4f),
                new WeaponAnimations.Move(new float[][]{ // roll
                        {0.00f, 0, 0, 0, 0, 0, 0, 0},
                        {0.20f, -0.14f, 0.14f, 0.06f, 0, -50, 0, 1},
                        {0.35f, -0.14f, 0.14f, 0.06f, 0, -50, 360, 1},
                        {0.55f, -0.14f, 0.14f, 0.06f, 0, -50, 0, 1},
                        {0.70f, -0.14f, 0.14f, 0.06f, 0, -50, 360, 1},
                        {1.00f, 0, 0, 0, 0, 0, 0, 4},}, 40, 0.5f, 0, 1.0f, 0.4f),};
        // INSPECT: turn the blade one way, then the other
        p.inspect = new WeaponAnimations.Move(new float[][]{
                {0.00f, 0, 0, 0, 0, 0, 0, 0},
                {0.15f, -0.18f, 0.14f, 0.10f, 0, -70, 10, 1},
                {0.45f, -0.18f, 0.15f, 0.11f, 10, -80, 16, 1},
                {0.58f, -0.20f, 0.15f, 0.10f, -10, 50, -10, 1},
                {0.85f, -0.20f, 0.15f, 0.11f, -14, 56, -14, 1},
                {1.00f, 0, 0, 0, 0, 0, 0, 4},}, 60, 0.5f, 0, 1.0f, 0.4f);
        p.tpTwo = false;
        // THIRD-PERSON grip pose:
        //   tpIdle rx: -1.05 -> point the blade hard down at the ground.
        //   tpRun  rx = NaN -> run flat, keeping the level blade.
        //   tpSneak rx: -1.3 -> stealth-walk: point the knife down & quiet.
        //   x,   y,    z,    rx,     ry,   rz
        p.tpIdle = new float[]{-1.05f, -0.45f, 0.05f, -0.60f, 0.35f, -0.10f};
        p.tpRun = new float[]{-0.60f, -0.20f, 0.10f, Float.NaN, Float.NaN, Float.NaN};
        // Sneak, like idle, fills all six slots, so only run leaves its last three as NaN.
        p.tpSneak = new float[]{-1.30f, -0.60f, 0.00f, -1.0f, 0.5f, -0.1f};
        // THIRD-PERSON attack swings.
        p.tpMoves = new WeaponAnimations.TMove[]{new WeaponAnimations.TMove(new float[][]{ // DOWNSWING
                // body-relative: heavy windup high on the right, over-shoulder swipe
                {0.22f, -1.40f, 0.70f, 0.40f, Float.NaN, Float.NaN, Float.NaN, 0.35f, 2},
                {0.48f, -1.30f, -1.00f, -0.20f, Float.NaN, Float.NaN, Float.NaN, -0.45f, 5},}, 9),
                new WeaponAnimations.TMove(new float[][]{ // DESCEND
                        {0.22f, -0.40f, -0.30f, 0.10f, Float.NaN, Float.NaN, Float.NaN, -0.20f, 2},
                        {0.48f, -2.30f, 0.20f, 0.20f, Float.NaN, Float.NaN, Float.NaN, 0.25f, 5},},
                        9),
                new WeaponAnimations.TMove(new float[][]{ // MIDSWING
                        {0.40f, -1.20f, -0.30f, 0.60f, Float.NaN, Float.NaN, Float.NaN, 0.00f, 1},
                        {0.65f, -1.40f, -1.00f, -0.30f, Float.NaN, Float.NaN, Float.NaN, -0.40f, 5},},
                        12),};
        // The trailing TMove arguments above (9, 9, 12) match the combo's first two (9, 9) but not
        // the third (13).
        p.tpSprintMove = -1;
        PROFILES.put("ghost_karambit", p);
    }

    private static void p_ghost_kukri() {
        WeaponAnimations.Profile p = new WeaponAnimations.Profile();
        // The grip differs from the circus dagger's only in its second value (-0.03) and its
        // fourth (0).
        p.grip = new float[]{0f, -0.03f, 0.0f, 0, -10f, 6f, 1.0f};
        // swaggering wag carries the heavy blade
        p.run = new float[]{0.05f, -0.11f, 0.07f, -22, 0, -10};
        // Here the fourth sneak value, 8, is positive while the fifth, -18, is the only strongly
        // negative angle.
        p.sneak = new float[]{-0.06f, 0.03f, -0.05f, 8, -18, 4};
        p.weight = 1.1f;
        p.tremor = 0f;
        // DRAW: low uppercut to ready (~14t)
        p.draw = new WeaponAnimations.Move(new float[][]{
                {0.00f, 0.10f, -0.45f, 0.10f, 40, 0, -30, 0},
                {0.55f, 0, 0.05f, 0, -6, 0, 8, 2},
                {1.00f, 0, 0, 0, 0, 0, 0, 4},}, 14, 0.5f, 4, 1.1f, 0.4f);
        // COMBO: uppercut -> forward chop -> backhand
        p.combo = new WeaponAnimations.Move[]{new WeaponAnimations.Move(new float[][]{ // uppercut, blade swings up. ~13t
                {0.00f, 0, 0, 0, 0, 0, 0, 0},
                {0.26f, 0.14f, 0.32f, 0.02f, 30, 10, -50, 2},
                {0.50f, -0.20f, 0.0f, -0.26f, -50, -10, 60, 3},
                {0.62f, -0.21f, -0.01f, -0.25f, -51, -10, 61, 2},
                {1.00f, 0, 0, 0, 0, 0, 0, 4},}, 13, 0.5f, 1, 0.9f, 0.4f),
                new WeaponAnimations.Move(new float[][]{ // forward chop. ~14t
                        {0.00f, 0, 0, 0, 0, 0, 0, 0},
                        {0.30f, 0.0f, 0.36f, 0.04f, 50, 0, 40, 2},
                        {0.50f, 0.0f, 0.0f, -0.36f, -60, 18, 0, 3},
                        {0.58f, 0.0f, -0.03f, -0.37f, -75, 18, 0, 2},
                        {1.00f, 0, 0, 0, 0, 0, 0, 4},}, 14, 0.5f, 3, 0.85f, 0.4f),
                new WeaponAnimations.Move(new float[][]{ // backhand sweep. ~13t
                        {0.00f, 0, 0, 0, 0, 0, 0, 0},
                        {0.24f, -0.16f, -0.10f, -0.04f, -30, -20, 60, 2},
                        {0.48f, 0.18f, 0.28f, -0.18f, 30, 20, -50, 5},
                        {0.60f, 0.19f, 0.29f, -0.17f, 31, 20, -51, 2},
                        {1.00f, 0, 0, 0, 0, 0, 0, 4},}, 13, 0.48f, 2, 0.95f, 0.4f),};
        // The trailing TMove arguments below, 13, 14 and 13, equal the combo's first arguments. In
        // the second combo Move the fifth column jumps from -60 to -75 between t=0.50 and 0.58.
        p.comboGap = 22; // heavy blade: long recovery between swings
        // SPRINT: low leaping chop
        p.sprint = new WeaponAnimations.Move(new float[][]{
                {0.00f, 0, 0, 0, 0, 0, 0, 0},
                {0.24f, 0.16f, 0.32f, 0.04f, 30, 10, -50, 2},
                {0.48f, -0.24f, -0.02f, -0.38f, -55, -10, 60, 3},
                {0.60f, -0.25f, -0.03f, -0.37f, -56, -10, 61, 2},
                {1.00f, 0, 0, 0, 0, 0, 0, 4},}, 13, 0.48f, 1, 0.85f, 0.4f);
        // PLUNGE: crashing overhead drive
        p.plunge = new WeaponAnimations.Move(new float[][]{
                {0.00f, 0, 0, 0, 0, 0, 0, 0},
                {0.30f, 0.0f, 0.42f, 0.06f, 60, 0, 30, 2},
                {0.55f, 0.0f, -0.10f, -0.38f, -82, 10, 0, 3},
                {0.72f, 0.0f, -0.10f, -0.37f, -82, 10, 0, 2},
                {1.00f, 0, 0, 0, 0, 0, 0, 4},}, 16, 0.55f, 3, 0.7f, 0.4f);
        // MINE: short low dip and back
        p.mine = new WeaponAnimations.Move(new float[][]{
                {0.00f, 0, 0, 0, 0, 0, 0, 0},
                {0.40f, 0, 0.10f, 0.03f, 25, 0, 0, 2},
                {0.70f, 0, -0.04f, -0.15f, -35, 0, 0, 3},
                {1.00f, 0, 0, 0, 0, 0, 0, 2},}, 7, 0.7f, 0, 1.0f, 0.4f);
        // FIDGETS: slow nonchalant shift / a single smooth heavy roll
        p.fidgets = new WeaponAnimations.Move[]{new WeaponAnimations.Move(new float[][]{
                {0.00f, 0, 0, 0, 0, 0, 0, 0},
                {0.15f, -0.04f, 0.08f, 0.0f, 0, 0, 0, 1},
                {0.70f, -0.04f, 0.08f, 0.0f, 0, 360, 0, 1},
                {1.00f, 0, 0, 0, 0, 360, 0, 4},}, 30, 0.5f, 0, 1.0f, 0.4f),
                // toss it up and catch it
                new WeaponAnimations.Move(new float[][]{
                        {0.00f, 0, 0, 0, 0, 0, 0, 0},
                        {0.20f, -0.26f, 0.14f, 0.06f, 5, -80, 85, 1},   // tuck in, roll it in the palm
                        {0.50f, -0.06f, 0.16f, 0.02f, 8, -82, 88, 1},   // toss up
                        {0.62f, -0.08f, 0.16f, 0.03f, 8, -82, 88, 1},   // high
                        {1.00f, 0, 0, 0, 0, 0, 0, 4},}, 44, 0.5f, 0, 1.0f, 0.4f),};
        // INSPECT: turn the blade one way, then the other
        p.inspect = new WeaponAnimations.Move(new float[][]{
                {0.00f, 0, 0, 0, 0, 0, 0, 0},
                {0.15f, -0.20f, 0.12f, 0.12f, 10, -70, 10, 1},
                {0.42f, -0.20f, 0.13f, 0.13f, 18, -76, 16, 1},
                {0.56f, -0.22f, 0.13f, 0.12f, -6, 40, -14, 1},
                {0.82f, -0.22f, 0.13f, 0.13f, -12, 46, -18, 1},
                {1.00f, 0, 0, 0, 0, 0, 0, 4},}, 70, 0.5f, 0, 1.0f, 0.4f);
        p.tpTwo = false;
        // THIRD-PERSON grip: position only, rotations left unset (NaN).
        p.tpIdle = new float[]{-0.55f, -0.20f, 0.25f, Float.NaN, Float.NaN, Float.NaN};
        // This is the only run pose, besides the sickle's, whose second slot is exactly 0.
        p.tpRun = new float[]{-0.45f, 0.00f, 0.20f, Float.NaN, Float.NaN, Float.NaN};
        p.tpSneak = new float[]{-1.00f, -0.40f, 0.05f, Float.NaN, Float.NaN, Float.NaN};
        // THIRD-PERSON attack swings.
        p.tpMoves = new WeaponAnimations.TMove[]{new WeaponAnimations.TMove(new float[][]{ // WIDE SWEEP
                // body-relative: big sweeping arc out past the shoulder
                {0.26f, -2.60f, 0.60f, 0.50f, Float.NaN, Float.NaN, Float.NaN, 0.35f, 2},
                {0.50f, -0.80f, -0.80f, -0.20f, Float.NaN, Float.NaN, Float.NaN, -0.40f, 3},}, 13),
                new WeaponAnimations.TMove(new float[][]{ // HEAVY CHOP
                        {0.30f, -3.00f, -0.20f, 0.30f, Float.NaN, Float.NaN, Float.NaN, 0.20f, 2},
                        {0.50f, -0.60f, 0.00f, 0.00f, Float.NaN, Float.NaN, Float.NaN, -0.20f, 3},},
                        14),
                new WeaponAnimations.TMove(new float[][]{ // RISING CUT
                        {0.24f, -0.40f, -0.60f, 0.00f, Float.NaN, Float.NaN, Float.NaN, -0.30f, 2},
                        {0.48f, -2.40f, 0.60f, 0.40f, Float.NaN, Float.NaN, Float.NaN, 0.35f, 5},},
                        13),};
        p.tpSprintMove = -1;
        // The kukri is stored under its own key.
        PROFILES.put("ghost_kukri", p);
    }


    private static void p_ghost_letter_opener() {
        WeaponAnimations.Profile p = new WeaponAnimations.Profile();
        // First person.
        p.grip = new float[]{-0.04f, 0.04f, -0.02f, -15f, -20f, 12f, 1f};
        // The run values match the stiletto's and switchblade's except for the fourth, which is
        // -12 here and -14 there.
        p.run = new float[]{0.04f, -0.07f, 0.05f, -12f, 0f, -8f};
        p.sneak = new float[]{-0.08f, 0.06f, -0.06f, -4f, -22f, 8f};
        p.weight = 0.7f; p.tremor = 0f;

        // The seventh column reaches 360 at t=0.55 and returns to 0 at t=1.00.
        p.draw = new WeaponAnimations.Move(new float[][]{
            {0.00f, 0.00f, -0.35f, 0.05f, 0f, 0f, 0f, 0f},
            {0.55f, 0.00f, 0.04f, 0f, 0f, 0f, 360f, 2f},
            {1.00f, 0.00f, 0.00f, 0f, 0f, 0f, 0f, 4f}}, 13f, 0.5f, 4, 1.6f, 0.4f);
        // Quick 3-hit combo.
        p.combo = new WeaponAnimations.Move[]{
            new WeaponAnimations.Move(new float[][]{
                {0.00f, 0f, 0f, 0f, 0f, 0f, 0f, 0f},
                {0.20f, 0.02f, 0f, 0.10f, 8f, 0f, 0f, 2f},
                {0.40f, -0.08f, 0.04f, -0.56f, -12f, -4f, 0f, 5f},
                {0.52f, -0.08f, 0.04f, -0.55f, -12f, -4f, 0f, 2f},
                {1.00f, 0f, 0f, 0f, 0f, 0f, 0f, 4f}}, 10f, 0.40f, 2, 1.35f, 0.4f),
            new WeaponAnimations.Move(new float[][]{
                {0.00f, 0f, 0f, 0f, 0f, 0f, 0f, 0f},
                {0.22f, 0.12f, 0.14f, -0.06f, -30f, 40f, -80f, 2f},
                {0.46f, -0.20f, 0.14f, -0.14f, -30f, -40f, -80f, 5f},
                {0.58f, -0.21f, 0.14f, -0.13f, -30f, -41f, -80f, 2f},
                {1.00f, 0f, 0f, 0f, 0f, 0f, 0f, 4f}}, 11f, 0.46f, 2, 1.5f, 0.4f),
            new WeaponAnimations.Move(new float[][]{
                {0.00f, 0f, 0f, 0f, 0f, 0f, 0f, 0f},
                {0.30f, 0f, 0.08f, 0f, 180f, 0f, 0f, 1f},
                {0.55f, 0f, -0.02f, -0.36f, 120f, 10f, 0f, 3f},
                {0.66f, 0f, -0.03f, -0.35f, 120f, 10f, 0f, 2f},
                {1.00f, 0f, 0f, 0f, 360f, 0f, 0f, 1f}}, 14f, 0.55f, 3, 1.3f, 0.4f)
        };
        p.comboGap = 22f;
        // The sprint copies combo[0]'s layout with a deeper reach, -0.72 at t=0.40 against -0.56
        // at the same time. Both pass 0.4 as the second argument.
        p.sprint = new WeaponAnimations.Move(new float[][]{
            {0.00f, 0f, 0f, 0f, 0f, 0f, 0f, 0f},
            {0.20f, 0.04f, 0.04f, 0.12f, 10f, 0f, 0f, 2f},
            {0.40f, -0.12f, 0.04f, -0.72f, -16f, -6f, 0f, 5f},
            {0.56f, -0.12f, 0.04f, -0.70f, -16f, -6f, 0f, 2f},
            {1.00f, 0f, 0f, 0f, 0f, 0f, 0f, 4f}}, 11f, 0.4f, 2, 1.3f, 0.4f);
        // There is no plunge curve for the letter opener; readers get null.
        p.plunge = null;
        p.mine = new WeaponAnimations.Move(new float[][]{
            {0.00f, 0f, 0f, 0f, 0f, 0f, 0f, 0f},
            {0.40f, 0f, 0.04f, 0.02f, 10f, 0f, 0f, 2f},
            {0.70f, 0f, -0.02f, -0.12f, -20f, 0f, 0f, 3f},
            {1.00f, 0f, 0f, 0f, 0f, 0f, 0f, 2f}}, 6f, 0.7f, 0, 1f, 0.4f);
        // Spin and look at the edge.
        p.fidgets = new WeaponAnimations.Move[]{
            new WeaponAnimations.Move(new float[][]{
                {0.00f, 0f, 0f, 0f, 0f, 0f, 0f, 0f},
                {0.15f, -0.04f, 0.08f, 0f, 0f, 0f, 0f, 1f},
                {0.40f, -0.04f, 0.08f, 0f, 0f, 0f, 360f, 1f},
                {0.65f, -0.04f, 0.08f, 0f, 0f, 0f, 0f, 1f},
                {0.85f, -0.04f, 0.08f, 0f, 0f, 0f, 360f, 1f},
                {1.00f, 0f, 0f, 0f, 0f, 0f, 360f, 4f}}, 44f, 0.5f, 0, 1f, 0.4f),
            new WeaponAnimations.Move(new float[][]{
                {0.00f, 0f, 0f, 0f, 0f, 0f, 0f, 0f},
                {0.15f, -0.16f, 0.10f, 0.02f, -10f, -60f, 70f, 1f},
                {0.28f, -0.20f, 0.04f, 0.02f, -20f, -60f, 80f, 3f},
                {0.40f, -0.16f, 0.10f, 0.02f, -10f, -60f, 70f, 2f},
                {0.52f, -0.20f, 0.04f, 0.02f, -20f, -60f, 80f, 3f},
                {1.00f, 0f, 0f, 0f, 0f, 0f, 0f, 4f}}, 36f, 0.28f, 0, 1f, 0.4f)
        };
        // These rows and arguments are identical to the circus dagger's, stiletto's and skate
        // blade's inspect.
        p.inspect = new WeaponAnimations.Move(new float[][]{
            {0.00f, 0f, 0f, 0f, 0f, 0f, 0f, 0f},
            {0.15f, -0.16f, 0.12f, 0.12f, 10f, -70f, 10f, 1f},
            {0.42f, -0.16f, 0.13f, 0.13f, 18f, -76f, 16f, 1f},
            {0.56f, -0.18f, 0.13f, 0.12f, -6f, 40f, -14f, 1f},
            {0.82f, -0.18f, 0.13f, 0.13f, -12f, 46f, -18f, 1f},
            {1.00f, 0f, 0f, 0f, 0f, 0f, 0f, 4f}}, 60f, 0.5f, 0, 1f, 0.4f);

        // Third person: one-handed.
        p.tpTwo = false;
        // At -1.35, this first idle slot is the most negative of the one-handed profiles, below
        // the razor's -1.2 and the stiletto's -1.15.
        p.tpIdle = new float[]{-1.35f, -0.45f, 0.12f, Float.NaN, Float.NaN, Float.NaN};
        p.tpRun = new float[]{-0.5f, -0.10f, 0.10f, Float.NaN, Float.NaN, Float.NaN};
        p.tpSneak = new float[]{-1.4f, -0.60f, 0.0f, Float.NaN, Float.NaN, Float.NaN};
        // The trailing arguments 10, 11 and 14 equal the combo's first arguments at the same
        // positions.
        p.tpMoves = new WeaponAnimations.TMove[]{
            new WeaponAnimations.TMove(new float[][]{
                {0.20f, -1.1f, -0.1f, 0.0f, Float.NaN, Float.NaN, Float.NaN, 0.0f, 2f},
                {0.40f, -1.62f, -0.05f, 0.0f, Float.NaN, Float.NaN, Float.NaN, -0.3f, 5f}}, 10f),
            new WeaponAnimations.TMove(new float[][]{
                {0.22f, -1.5f, 0.6f, 0.3f, Float.NaN, Float.NaN, Float.NaN, 0.3f, 2f},
                {0.46f, -1.5f, -0.9f, -0.2f, Float.NaN, Float.NaN, Float.NaN, -0.35f, 5f}}, 11f),
            new WeaponAnimations.TMove(new float[][]{
                {0.30f, -2.8f, -0.2f, 0.2f, Float.NaN, Float.NaN, Float.NaN, 0.2f, 2f},
                {0.55f, -0.8f, 0.1f, 0.0f, Float.NaN, Float.NaN, Float.NaN, -0.25f, 3f}}, 14f)
        };
        p.tpSprintMove = -1;

        PROFILES.put("ghost_letter_opener", p);
    }

    private static void p_ghost_machete() {
        WeaponAnimations.Profile p = new WeaponAnimations.Profile();
        // First person.
        p.grip = new float[]{0.02f, -0.04f, 0.02f, -5f, -10f, -6f, 1f};
        // The fourth run value, -25, is the most negative in the file.
        p.run = new float[]{0.06f, -0.12f, 0.08f, -25f, 0f, -12f};
        p.sneak = new float[]{-0.04f, 0.02f, -0.04f, 6f, -18f, 6f};
        p.weight = 1.2f; p.tremor = 0f;

        // The draw starts with 0.15 in the second column, the largest starting offset of its kind
        // among the draws.
        p.draw = new WeaponAnimations.Move(new float[][]{
            {0.00f, 0.15f, -0.45f, 0.10f, 30f, 0f, -40f, 0f},
            {0.55f, 0.00f, 0.05f, 0f, -5f, 0f, 6f, 2f},
            {1.00f, 0.00f, 0.00f, 0f, 0f, 0f, 0f, 4f}}, 14f, 0.5f, 4, 1.0f, 0.4f);
        // Heavy 3-hit combo: slash, back slash, overhead.
        p.combo = new WeaponAnimations.Move[]{
            new WeaponAnimations.Move(new float[][]{
                {0.00f, 0f, 0f, 0f, 0f, 0f, 0f, 0f},
                {0.26f, 0.18f, 0.26f, 0.02f, 10f, 10f, -70f, 2f},
                {0.50f, -0.22f, 0.16f, -0.20f, -10f, -30f, 80f, 5f},
                {0.62f, -0.24f, 0.14f, -0.18f, -12f, -32f, 82f, 2f},
                {1.00f, 0f, 0f, 0f, 0f, 0f, 0f, 4f}}, 13f, 0.50f, 1, 0.9f, 0.4f),
            new WeaponAnimations.Move(new float[][]{
                {0.00f, 0f, 0f, 0f, 0f, 0f, 0f, 0f},
                {0.24f, -0.18f, 0.18f, -0.08f, -10f, -30f, 80f, 2f},
                {0.50f, 0.20f, 0.20f, -0.14f, 10f, 20f, -75f, 5f},
                {0.62f, 0.22f, 0.19f, -0.13f, 10f, 22f, -77f, 2f},
                {1.00f, 0f, 0f, 0f, 0f, 0f, 0f, 4f}}, 13f, 0.50f, 1, 1.0f, 0.4f),
            new WeaponAnimations.Move(new float[][]{
                {0.00f, 0f, 0f, 0f, 0f, 0f, 0f, 0f},
                {0.30f, 0f, 0.36f, 0.02f, 50f, 0f, 40f, 2f},
                {0.36f, 0f, 0.37f, 0.03f, 52f, 0f, 41f, 1f},
                {0.52f, 0f, 0f, -0.38f, -62f, 18f, 0f, 3f},
                {0.64f, 0f, -0.01f, -0.37f, -63f, 18f, 0f, 2f},
                {1.00f, 0f, 0f, 0f, 0f, 0f, 0f, 4f}}, 15f, 0.52f, 3, 0.85f, 0.4f)
        };
        // The first two combo Moves mirror each other: combo[0] goes from 0.18 to -0.22 in the
        // second column and -70 to 80 in the seventh, while combo[1] goes from -0.18 to 0.20 and
        // 80 to -75.
        p.comboGap = 22f;
        // The sprint follows combo[0]'s sweep with larger values: -0.30 against -0.22 in the
        // second column, and 85 against 80 in the seventh.
        p.sprint = new WeaponAnimations.Move(new float[][]{
            {0.00f, 0f, 0f, 0f, 0f, 0f, 0f, 0f},
            {0.22f, 0.20f, 0.24f, 0.05f, 10f, 20f, -70f, 2f},
            {0.46f, -0.30f, 0.10f, -0.32f, -15f, -40f, 85f, 5f},
            {0.60f, -0.32f, 0.08f, -0.30f, -16f, -42f, 86f, 2f},
            {1.00f, 0f, 0f, 0f, 0f, 0f, 0f, 4f}}, 13f, 0.46f, 1, 0.85f, 0.4f);
        // This plunge's deep row sits at t=0.55 and its hold row at t=0.70, slightly earlier than
        // the 0.72 used by the hook, kukri and scissors.
        p.plunge = new WeaponAnimations.Move(new float[][]{
            {0.00f, 0f, 0f, 0f, 0f, 0f, 0f, 0f},
            {0.30f, 0f, 0.42f, 0.06f, 60f, 0f, 30f, 2f},
            {0.55f, 0f, -0.08f, -0.40f, -80f, 10f, 0f, 3f},
            {0.70f, 0f, -0.09f, -0.39f, -80f, 10f, 0f, 2f},
            {1.00f, 0f, 0f, 0f, 0f, 0f, 0f, 4f}}, 16f, 0.55f, 3, 0.7f, 0.4f);
        // This mining curve swings the seventh column from -30 to 30 while the fifth goes from 10
        // to -10.
        p.mine = new WeaponAnimations.Move(new float[][]{
            {0.00f, 0f, 0f, 0f, 0f, 0f, 0f, 0f},
            {0.40f, 0.06f, 0.10f, 0.02f, 10f, 0f, -30f, 2f},
            {0.70f, -0.05f, 0.00f, -0.12f, -10f, 0f, 30f, 3f},
            {1.00f, 0f, 0f, 0f, 0f, 0f, 0f, 2f}}, 7f, 0.7f, 0, 1f, 0.4f);
        // Heft the blade and tap the weight against your palm.
        p.fidgets = new WeaponAnimations.Move[]{
            new WeaponAnimations.Move(new float[][]{
                {0.00f, 0f, 0f, 0f, 0f, 0f, 0f, 0f},
                {0.20f, -0.12f, 0.30f, 0.18f, 70f, 0f, 50f, 1f},
                {0.35f, -0.12f, 0.32f, 0.18f, 74f, 0f, 52f, 3f},
                {0.45f, -0.12f, 0.30f, 0.18f, 70f, 0f, 50f, 2f},
                {0.55f, -0.12f, 0.32f, 0.18f, 74f, 0f, 52f, 3f},
                {0.75f, -0.12f, 0.30f, 0.18f, 70f, 0f, 50f, 1f},
                {1.00f, 0f, 0f, 0f, 0f, 0f, 0f, 4f}}, 50f, 0.35f, 0, 1f, 0.4f),
            new WeaponAnimations.Move(new float[][]{
                {0.00f, 0f, 0f, 0f, 0f, 0f, 0f, 0f},
                {0.15f, 0.04f, 0.10f, 0f, 0f, 0f, -40f, 1f},
                {0.32f, -0.06f, 0.16f, 0f, 20f, 0f, 40f, 1f},
                {0.50f, 0.04f, 0.10f, 0f, 0f, 0f, -40f, 1f},
                {0.68f, -0.06f, 0.16f, 0f, 20f, 0f, 40f, 1f},
                {1.00f, 0f, 0f, 0f, 0f, 0f, 0f, 4f}}, 44f, 0.30f, 2, 1.4f, 0.15f)
        };
        // The inspect uses the common inspect shape but with 30 and 36 in the seventh column on
        // the first two inner rows, where the others use 10 and 16.
        p.inspect = new WeaponAnimations.Move(new float[][]{
            {0.00f, 0f, 0f, 0f, 0f, 0f, 0f, 0f},
            {0.15f, -0.18f, 0.12f, 0.10f, 10f, -70f, 30f, 1f},
            {0.42f, -0.18f, 0.13f, 0.11f, 18f, -76f, 36f, 1f},
            {0.56f, -0.20f, 0.13f, 0.10f, -6f, 40f, -10f, 1f},
            {0.82f, -0.20f, 0.13f, 0.11f, -12f, 46f, -14f, 1f},
            {1.00f, 0f, 0f, 0f, 0f, 0f, 0f, 4f}}, 70f, 0.5f, 0, 1f, 0.4f);

        // Third person: one-handed.
        p.tpTwo = false;
        // The first idle slot, -0.25, is near the top of the range among the one-handed profiles,
        // so idle and run (-0.5) differ here.
        p.tpIdle = new float[]{-0.25f, -0.05f, 0.15f, Float.NaN, Float.NaN, Float.NaN};
        p.tpRun = new float[]{-0.5f, 0.10f, 0.25f, Float.NaN, Float.NaN, Float.NaN};
        p.tpSneak = new float[]{-0.9f, -0.5f, 0.10f, Float.NaN, Float.NaN, Float.NaN};
        // The first two TMoves are near mirrors, each starting where the other ends: 1.0 to -1.1
        // against -1.1 to 1.0 in the third column. The trailing arguments 13, 13 and 15 equal the
        // combo's first arguments.
        p.tpMoves = new WeaponAnimations.TMove[]{
            new WeaponAnimations.TMove(new float[][]{
                {0.26f, -1.5f, 1.0f, 0.5f, Float.NaN, Float.NaN, Float.NaN, 0.5f, 2f},
                {0.50f, -1.4f, -1.1f, -0.2f, Float.NaN, Float.NaN, Float.NaN, -0.55f, 5f},
                {0.62f, -1.35f, -1.15f, -0.2f, Float.NaN, Float.NaN, Float.NaN, -0.55f, 0f}}, 13f),
            new WeaponAnimations.TMove(new float[][]{
                {0.24f, -1.4f, -1.1f, -0.2f, Float.NaN, Float.NaN, Float.NaN, -0.5f, 2f},
                {0.50f, -1.5f, 1.0f, 0.5f, Float.NaN, Float.NaN, Float.NaN, 0.5f, 5f},
                {0.62f, -1.5f, 1.05f, 0.5f, Float.NaN, Float.NaN, Float.NaN, 0.5f, 0f}}, 13f),
            new WeaponAnimations.TMove(new float[][]{
                {0.30f, -3.0f, -0.2f, 0.3f, Float.NaN, Float.NaN, Float.NaN, 0.2f, 2f},
                {0.52f, -0.6f, 0.0f, 0.0f, Float.NaN, Float.NaN, Float.NaN, -0.2f, 3f}}, 15f)
        };
        p.tpSprintMove = -1;

        PROFILES.put("ghost_machete", p);
    }


    private static void p_ghost_plague_lancet() {
        WeaponAnimations.Profile p = new WeaponAnimations.Profile();
        // The grip's first value, -0.2, and second, 0.3, are the largest offsets of any grip in
        // the file. The fourth and sixth values, 30 and 40, are both positive.
        p.grip = new float[]{-0.2f, 0.3f, 0.0f, 30.0f, 0.0f, 40.0f, 1.0f};
        p.run = new float[]{0.02f, -0.1f, 0.04f, -20.0f, 0.0f, -10.0f};
        // Here the fourth sneak value, 30, is the largest in that slot, and the sixth, -10, is
        // negative where most profiles use a positive value.
        p.sneak = new float[]{-0.04f, -0.04f, -0.04f, 30.0f, 0.0f, -10.0f};
        p.weight = 1.1f;
        p.tremor = 0.0f;

        // Each key row starts with its time in the move (0..1), followed by the key's channel values.
        p.draw = new WeaponAnimations.Move(new float[][]{
            {0.0f,  0.0f, -0.50f, 0.10f,  0.0f,   0.0f, 0.0f,  0.0f},
            {0.60f, 0.0f,  0.04f, 0.0f,   0.0f, 360.0f, 0.0f,  2.0f},   // one full turn on the way up
            {1.0f,  0.0f,  0.0f,  0.0f,   0.0f,   0.0f, 0.0f,  4.0f},
        }, 16.0f, 0.5f, 8, 1.2f, 0.4f);

        // The fifth column stays positive through every combo row (80 to 156), where other
        // profiles swing it negative on the deep row.
        p.combo = new WeaponAnimations.Move[]{
            new WeaponAnimations.Move(new float[][]{
                {0.0f,  0.0f,  0.0f, 0.0f,  0.0f,   0.0f,  0.0f,  0.0f},
                {0.32f, 0.02f, 0.04f, 0.06f, 150.0f, 0.0f, -20.0f, 2.0f},
                {0.40f, 0.02f,  0.05f, 0.06f,  156.0f, 0.0f, -22.0f, 1.0f},
                {0.56f, 0.0f, -0.06f, -0.14f, 110.0f,  0.0f, -45.0f, 3.0f},
                {0.66f, 0.0f, -0.07f, -0.13f, 106.0f, 0.0f, -45.0f, 2.0f},
                {1.0f,  0.0f,  0.0f, 0.0f,  0.0f,    0.0f,  0.0f,  4.0f},
            }, 15.0f, 0.56f, 8, 0.8f, 0.5f),
            new WeaponAnimations.Move(new float[][]{
                {0.0f,  0.0f,  0.0f, 0.0f,  0.0f,   0.0f,  0.0f,  0.0f},
                {0.22f, 0.0f,  0.0f, 0.08f, 90.0f, 10.0f, -45.0f, 2.0f},
                {0.42f, 0.0f, -0.04f, -0.30f, 95.0f,  15.0f, -50.0f, 5.0f},
                {0.55f, 0.0f, -0.04f, -0.29f, 95.0f,  15.0f, -50.0f, 2.0f},
                {1.0f,  0.0f,  0.0f, 0.0f,  0.0f,    0.0f,  0.0f,  4.0f},
            }, 11.0f, 0.42f, 8, 1.1f, 0.4f),
            new WeaponAnimations.Move(new float[][]{
                {0.0f,  0.0f,  0.0f, 0.0f,  0.0f,   0.0f,  0.0f,  0.0f},
                {0.26f,  0.1f,  0.05f, 0.02f, 80.0f, -50.0f, -40.0f, 2.0f},
                {0.52f, -0.05f, 0.02f, -0.08f, 80.0f,  50.0f, -40.0f, 5.0f},
                {0.64f, -0.06f, 0.02f, -0.07f, 80.0f, 54.0f, -40.0f, 2.0f},
                {1.0f,  0.0f,  0.0f, 0.0f,  0.0f,    0.0f,  0.0f,  4.0f},
            }, 13.0f, 0.52f, 1, 0.9f, 0.4f),
        };
        p.comboGap = 22.0f;
        p.sprint = new WeaponAnimations.Move(new float[][]{
            {0.0f,  0.0f,  0.0f, 0.0f,  0.0f,   0.0f,  0.0f,  0.0f},
            {0.22f, 0.0f, 0.0f, 0.10f,  90.0f,   10.0f, -45.0f, 2.0f},
            {0.42f, 0.0f,-0.04f,-0.44f, 95.0f,  15.0f, -50.0f, 5.0f},
            {0.56f, 0.0f,-0.04f,-0.42f, 95.0f,  15.0f, -50.0f, 2.0f},
            {1.0f,  0.0f,  0.0f, 0.0f,  0.0f,    0.0f,  0.0f,  4.0f},
        }, 12.0f, 0.42f, 8, 1.0f, 0.4f);
        // The plunge reaches 165 in the fifth column at t=0.30, then falls to 110 at t=0.56.
        p.plunge = new WeaponAnimations.Move(new float[][]{
            {0.0f,  0.0f,  0.0f, 0.0f,   0.0f,   0.0f,  0.0f,  0.0f},
            {0.30f, 0.0f, 0.10f, 0.06f, 165.0f,   0.0f, -20.0f, 2.0f},
            {0.56f,  0.0f, -0.08f, -0.14f, 110.0f,  0.0f,-45.0f,  3.0f},
            {0.70f,  0.0f, -0.09f, -0.13f, 108.0f, 0.0f,-45.0f,  2.0f},
            {1.0f,  0.0f,  0.0f, 0.0f,   0.0f,   0.0f,  0.0f,  4.0f},
        }, 16.0f, 0.56f, 8, 0.7f, 0.6f);
        // Both inner rows of this mining curve are positive in the fifth column (30, then 55);
        // most mining curves go positive, then negative.
        p.mine = new WeaponAnimations.Move(new float[][]{
            {0.0f,  0.0f,  0.0f, 0.0f,  0.0f, 0.0f, 0.0f,  0.0f},
            {0.40f, 0.0f, 0.04f, 0.03f, 30.0f,  0.0f, -10.0f, 2.0f},
            {0.70f, 0.0f, -0.02f, -0.08f, 55.0f,  0.0f, -20.0f, 3.0f},
            {1.0f,  0.0f,  0.0f, 0.0f,  0.0f,   0.0f, 0.0f,  2.0f},
        }, 7.0f, 0.70f, 0, 1.0f, 0.4f);
        // This is the only profile with three fidgets. In the second, rows with trailing 3 sit at
        // 0.24, 0.48 and 0.72, and its second argument, 0.24, is the first of them.
        p.fidgets = new WeaponAnimations.Move[]{
            new WeaponAnimations.Move(new float[][]{
                {0.0f,  0.0f, 0.0f,  0.0f,  0.0f,   0.0f,  0.0f,  0.0f},
                {0.12f, 0.0f, 0.02f, 0.0f, -20.0f,  0.0f, -30.0f, 1.0f},
                {0.80f, 0.0f, 0.02f, 0.0f, -20.0f, 720.0f, -30.0f, 1.0f},   // two full turns
                {1.0f,  0.0f, 0.0f,  0.0f,  0.0f, 720.0f,  0.0f,  4.0f},
            }, 40.0f, 0.5f, 0, 1.0f, 0.4f),
            new WeaponAnimations.Move(new float[][]{
                {0.0f,  0.0f,  0.0f, 0.0f,   0.0f, 0.0f,   0.0f, 0.0f},
                {0.12f, 0.0f,  0.0f, 0.0f, -25.0f, 0.0f, -30.0f, 1.0f},
                {0.24f, 0.0f, -0.08f, 0.0f, -25.0f, 0.0f, -30.0f, 3.0f},
                {0.36f, 0.0f,  0.0f, 0.0f, -25.0f, 0.0f, -30.0f, 2.0f},
                {0.48f, 0.0f, -0.08f, 0.0f, -25.0f, 0.0f, -30.0f, 3.0f},
                {0.60f, 0.0f,  0.0f, 0.0f, -25.0f, 0.0f, -30.0f, 2.0f},
                {0.72f, 0.0f, -0.08f, 0.0f, -25.0f, 0.0f, -30.0f, 3.0f},
                {0.84f, 0.0f,  0.0f, 0.0f, -25.0f, 0.0f, -30.0f, 2.0f},
                {1.0f,  0.0f,  0.0f, 0.0f,   0.0f, 0.0f,   0.0f, 4.0f},
            }, 48.0f, 0.24f, 8, 1.4f, 0.3f),
            new WeaponAnimations.Move(new float[][]{
                {0.0f,  0.0f,  0.0f,  0.0f,   0.0f,  0.0f,   0.0f, 0.0f},
                {0.20f, 0.0f, -0.02f, -0.1f, 100.0f, 20.0f, -60.0f, 1.0f},
                {0.40f, 0.0f, -0.02f, -0.1f, 100.0f, 28.0f, -60.0f, 1.0f},
                {0.55f, 0.0f, -0.02f, -0.1f, 100.0f, 12.0f, -60.0f, 1.0f},
                {0.70f, 0.0f, -0.02f, -0.1f, 100.0f, 24.0f, -60.0f, 1.0f},
                {1.0f,  0.0f,  0.0f,  0.0f,   0.0f,  0.0f,   0.0f, 4.0f},
            }, 54.0f, 0.5f, 0, 1.0f, 0.4f),
        };
        // The inspect has five rows, not the six most profiles use. Its sixth column goes from -40
        // to 60, then holds.
        p.inspect = new WeaponAnimations.Move(new float[][]{
            {0.0f,  0.0f,  0.0f, 0.0f,  0.0f,   0.0f,  0.0f,  0.0f},
            {0.20f, -0.06f, 0.06f, 0.08f, -10.0f, -40.0f, -20.0f, 1.0f},
            {0.50f, -0.06f, 0.07f, 0.09f, -14.0f, 60.0f, -24.0f, 1.0f},
            {0.70f, -0.06f, 0.07f, 0.09f, -14.0f, 60.0f, -24.0f, 1.0f},
            {1.0f,  0.0f,  0.0f, 0.0f,  0.0f,   0.0f,  0.0f,  4.0f},
        }, 60.0f, 0.50f, 0, 1.0f, 0.4f);
        // === Third-person poses ===
        p.tpTwo = false;
        // The fourth idle slot is positive, 0.55, and run and sneak keep nearly the same last
        // three values.
        p.tpIdle  = new float[]{-0.25f, -0.10f, 0.05f,  0.55f, 0.0f, 0.10f};
        p.tpRun   = new float[]{-0.55f, -0.10f, 0.05f,  0.55f, 0.0f, 0.10f};
        p.tpSneak = new float[]{-0.60f, -0.30f, 0.0f, 0.60f, 0.0f, 0.10f};
        // NaN entries leave that channel unset for the key.
        p.tpMoves = new WeaponAnimations.TMove[]{
            new WeaponAnimations.TMove(new float[][]{
                {0.32f, -3.0f, -0.2f, 0.2f, Float.NaN, Float.NaN, Float.NaN, 0.25f, 2.0f},
                {0.56f, -1.30f, 0.0f, 0.0f, Float.NaN, Float.NaN, Float.NaN, -0.25f, 3.0f},
            }, 15.0f),
            new WeaponAnimations.TMove(new float[][]{
                {0.22f, -1.1f, -0.1f, 0.0f, Float.NaN, Float.NaN, Float.NaN, 0.0f, 2.0f},
                {0.42f, -1.62f, -0.05f, 0.0f, Float.NaN, Float.NaN, Float.NaN, -0.3f, 5.0f},
            }, 11.0f),
            new WeaponAnimations.TMove(new float[][]{
                {0.26f, -1.5f, 1.0f, 0.4f, Float.NaN, Float.NaN, Float.NaN, 0.45f, 2.0f},
                {0.52f, -1.40f, -1.0f, -0.2f, Float.NaN, Float.NaN, Float.NaN, -0.50f, 5.0f},
            }, 13.0f),
        };
        p.tpSprintMove = -1;
        PROFILES.put("ghost_plague_lancet", p);
    }

    private static void p_ghost_razor() {
        WeaponAnimations.Profile p = new WeaponAnimations.Profile();
        // The grip has 0 in the fourth slot, where the box cutter uses -10.
        p.grip = new float[]{-0.03f, 0.04f, -0.02f, 0.0f, -20.0f, 10.0f, 1.0f};
        p.run = new float[]{0.04f, -0.06f, 0.05f, -10.0f, 0.0f, -8.0f};
        p.sneak = new float[]{-0.08f, 0.06f, -0.06f, 0.0f, -25.0f, 10.0f};
        p.weight = 0.6f;
        p.tremor = 0.0f;

        // The seventh column reaches 120 at t=0.40 and returns to 0 by t=0.6, on a row with
        // trailing value 5.
        p.draw = new WeaponAnimations.Move(new float[][]{
            {0.0f,  0.0f, -0.4f, 0.08f,  0.0f, 0.0f,   0.0f, 0.0f},
            {0.40f, 0.0f, 0.04f, 0.0f,   0.0f, 0.0f, 120.0f, 2.0f},
            {0.6f,  0.0f, 0.05f,  0.0f,  0.0f, 0.0f,   0.0f, 5.0f},
            {1.0f,  0.0f, 0.0f,  0.0f,   0.0f, 0.0f,   0.0f, 4.0f},
        }, 12.0f, 0.50f, 10, 1.6f, 0.4f);
        // The third combo Move is identical, row for row and argument for argument, to the box
        // cutter's second combo Move.
        p.combo = new WeaponAnimations.Move[]{
            new WeaponAnimations.Move(new float[][]{
                {0.0f,  0.0f, 0.0f,  0.0f,  0.0f, 0.0f, 0.0f, 0.0f},
                {0.20f, 0.08f, 0.12f, 0.04f, 10.0f, 0.0f, -35.0f, 2.0f},
                {0.42f, -0.14f, 0.0f, -0.18f, -20.0f, 0.0f, 70.0f, 5.0f},
                {0.55f, -0.15f, -0.01f, -0.17f, -22.0f, 0.0f, 72.0f, 2.0f},
                {1.0f, 0.0f, 0.0f,  0.0f,  0.0f, 0.0f, 0.0f, 4.0f},
            }, 8.0f, 0.42f, 2, 1.6f, 0.3f),
            new WeaponAnimations.Move(new float[][]{
                {0.0f,  0.0f, 0.0f,  0.0f,  0.0f, 0.0f, 0.0f, 0.0f},
                {0.22f, 0.14f, 0.14f, -0.02f, 0.0f, 60.0f, -40.0f, 2.0f},
                {0.45f, -0.22f, 0.12f, -0.18f, 0.0f, -60.0f, 60.0f, 5.0f},
                {0.58f, -0.23f, 0.11f, -0.17f, 0.0f, -62.0f, 61.0f, 2.0f},
                {1.0f, 0.0f, 0.0f,  0.0f,  0.0f, 0.0f, 0.0f, 4.0f},
            }, 9.0f, 0.45f, 2, 1.5f, 0.35f),
            new WeaponAnimations.Move(new float[][]{
                {0.0f,   0.0f,  0.0f,  0.0f,  0.0f, 0.0f,  0.0f, 0.0f},
                {0.2f, -0.1f, 0.06f, -0.12f, -10.0f, 0.0f, 50.0f, 5.0f},
                {0.35f,  0.02f,  0.1f, -0.06f, 0.0f, 0.0f, -10.0f, 1.0f},
                {0.52f, -0.1f, 0.02f, -0.16f, -10.0f, 0.0f, -50.0f, 5.0f},
                {0.65f,   0.0f, 0.04f, -0.06f, 0f, 0.0f, 0.0f, 1.0f},
                {1.0f,  0.0f, 0.0f,  0.0f,  0.0f, 0.0f, 0.0f, 4.0f},
            }, 11.0f, 0.52f, 2, 1.7f, 0.3f),
        };
        // Fourteen is shared only with the box cutter.
        p.comboGap = 14.0f;
        // The sprint reaches -0.34 in the fourth column at t=0.45, which the second argument
        // points to.
        p.sprint = new WeaponAnimations.Move(new float[][]{
            {0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f},
            {0.2f, 0.1f, 0.12f, 0.0f, 0.0f, 50.0f, -40.0f, 2.0f},
            {0.45f, -0.24f, 0.08f, -0.34f, 0.0f, -60.0f, 60.0f, 5.0f},
            {0.6f, -0.25f, 0.07f, -0.33f, 0.0f, -62.0f, 61.0f, 2.0f},
            {1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 4.0f},
        }, 10.0f, 0.45f, 2, 1.4f, 0.4f);
        p.plunge = null;
        p.mine = new WeaponAnimations.Move(new float[][]{
            {0.0f,  0.0f,  0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f},
            {0.4f, 0.0f, 0.05f, 0.02f, 10.0f, 0.0f, 0.0f, 2.0f},
            {0.7f,  0.0f,  -0.03f,-0.12f, -20.0f, 0.0f, 0.0f, 3.0f},
            {1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 2.0f},
        }, 6.0f, 0.7f, 0, 1.0f, 0.4f);
        // In the first fidget the sixth column alternates in pairs between -60 and 120, a
        // difference of 180, while the second column toggles between -0.1 and 0.04 out of step
        // with it.
        p.fidgets = new WeaponAnimations.Move[]{
            new WeaponAnimations.Move(new float[][]{
                {0.0f, 0.0f,  0.0f,  0.0f,  0.0f, 0.0f, 0.0f, 0.0f},
                {0.1f, -0.1f, 0.1f, 0.02f, 0.0f, -60.0f, 80.0f, 1.0f},
                {0.22f, 0.04f,  0.1f, 0.02f, 0.0f, -60.0f, 80.0f, 1.0f},
                {0.3f, 0.04f, 0.1f, 0.02f, 0.0f, 120f, 80f, 1f },
                {0.42f, -0.1f, 0.1f, 0.02f, 0.0f, 120f, 80f, 1f },
                {0.5f, -0.1f, 0.1f, 0.02f, 0.0f, -60f, 80f, 1f },
                {0.62f, 0.04f, 0.1f, 0.02f, 0.0f, -60f, 80f, 1f },
                {0.7f, 0.04f, 0.1f, 0.02f, 0.0f, 120f, 80f, 1f },
                {0.82f, -0.1f, 0.1f, 0.02f, 0.0f, 120f, 80f, 1f },
                {1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 4.0f},
            }, 56f, 0.5f, 0, 1.0f, 0.4f),
            new WeaponAnimations.Move(new float[][]{
                {0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f},
                {0.15f, -0.04f, 0.08f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f},
                {0.75f, -0.04f, 0.08f, 0.0f, 0.0f, 0.0f, -720f, 1f},         // spin
                {1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, -720f, 4.0f},
            }, 30.0f, 0.5f, 10, 1.8f, 0.2f),
        };
        p.inspect = new WeaponAnimations.Move(new float[][]{
            {0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f},
            {0.15f, -0.16f, 0.12f, 0.12f, 10.0f, -70.0f, 10.0f, 1.0f},
            {0.42f, -0.16f, 0.13f, 0.13f, 18.0f, -76.0f, 16.0f, 1.0f},
            {0.56f, -0.18f, 0.13f, 0.12f, -6.0f, 40.0f, -14.0f, 1.0f},
            {0.82f, -0.18f, 0.13f, 0.13f, -12.0f, 46.0f, -18.0f, 1.0f},
            {1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 4.0f},
        }, 64.0f, 0.50f, 0, 1.0f, 0.4f);
        // === Third-person poses ===
        p.tpTwo = false;
        // The third-person poses set only position slots; idle's first slot, -1.2, is close to
        // sneak's -1.40.
        p.tpIdle  = new float[]{-1.2f, -0.50f, 0.10f, Float.NaN, Float.NaN, Float.NaN};
        p.tpRun   = new float[]{-0.50f, -0.10f, 0.10f, Float.NaN, Float.NaN, Float.NaN};
        p.tpSneak = new float[]{-1.40f, -0.70f, 0.0f, Float.NaN, Float.NaN, Float.NaN};
        // The third TMove is identical to the box cutter's second TMove.
        p.tpMoves = new WeaponAnimations.TMove[]{
            new WeaponAnimations.TMove(new float[][]{
                {0.20f, -1.6f, 0.3f, 0.30f, Float.NaN, Float.NaN, Float.NaN, 0.0f, 2.0f},
                {0.42f, -1.10f, -0.80f, -0.20f, Float.NaN, Float.NaN, Float.NaN, -0.30f, 5.0f},
            }, 8.0f),
            new WeaponAnimations.TMove(new float[][]{
                {0.22f, -1.5f, 0.80f, 0.40f, Float.NaN, Float.NaN, Float.NaN, 0.3f, 2.0f},
                {0.45f, -1.50f, -1.0f, -0.30f, Float.NaN, Float.NaN, Float.NaN, -0.40f, 5.0f},
            }, 9.0f),
            new WeaponAnimations.TMove(new float[][]{
                {0.2f, -1.4f, -0.6f, 0.0f, Float.NaN, Float.NaN, Float.NaN, 0.0f, 5.0f},
                {0.50f, -1.4f, 0.4f, 0.20f, Float.NaN, Float.NaN, Float.NaN, 0.0f, 5.0f},
                {0.7f, -1.5f, -0.30f, 0.0f, Float.NaN, Float.NaN, Float.NaN, 0.0f, 1.0f},
            }, 11.0f),
        };
        p.tpSprintMove = -1;
        PROFILES.put("ghost_razor", p);
    }


  // ===================================================================
  // ghost_sickle
  // ===================================================================
  private static void p_ghost_sickle() {
    WeaponAnimations.Profile p = new WeaponAnimations.Profile();
    // Only the fifth grip value, -15, is a non-zero angle here.
    p.grip = new float[]{0.00f, -0.02f, 0.00f, 0.00f, -15f, 0f, 1.0f};
    p.run   = new float[]{0.04f, -0.10f, 0.06f, -18f, 0f, -10f};
    p.sneak = new float[]{-0.06f, 0.04f, -0.06f, 10f, -20f, 0f};

    // A weight of 1.0 sits between the light blades (0.6 to 0.8) and the heavy ones (1.1 and up).
    p.weight = 1.0f; p.tremor = 0.00f;

    // 抽出
    p.draw = new WeaponAnimations.Move(new float[][]{
      {0.00f, 0.00f, -0.45f, 0.10f, 0f, 0f, 0f, 0},
      {0.50f, 0.00f,  0.05f, 0.00f, 0f, 360f, 0f, 2},
      {1.00f, 0.00f,  0.00f, 0.00f, 0f,   0f, 0f, 4},
    }, 14f, 0.5f, 5, 1.0f, 0.4f);

    // 连招 — 三段
    p.combo = new WeaponAnimations.Move[]{
      new WeaponAnimations.Move(new float[][]{
        {0.00f,  0.00f,  0.00f,  0.00f, 0f,   0f,  0f, 0},
        {0.25f,  0.04f, -0.16f, -0.05f, -40f, 0f, -10f, 2},
        {0.48f, -0.04f,  0.24f, -0.26f,  30f, 0f,  20f, 5},
        {0.62f, -0.04f,  0.20f, -0.04f,  50f, 0f,  22f, 1},
        {1.00f,  0.00f,  0.00f,  0.00f,   0f, 0f,   0f, 4},
      }, 13f, 0.48f, 2, 0.95f, 0.4f),
      new WeaponAnimations.Move(new float[][]{
        {0.00f,  0.00f,  0.00f,  0.00f,   0f,  0f,   0f, 0},
        {0.24f,  0.18f,  0.24f,  0.02f,   0f, 40f, -60f, 2},
        {0.48f, -0.24f,  0.16f, -0.22f,   0f,-40f,  70f, 5},
        {0.64f, -0.12f,  0.14f, -0.04f,  10f,-40f,  70f, 1},
        {1.00f,  0.00f,  0.00f,  0.00f,   0f, 0f,   0f, 4},
      }, 13f, 0.48f, 1, 1.05f, 0.4f),
      new WeaponAnimations.Move(new float[][]{
        {0.00f,  0.00f,  0.00f,  0.00f,   0f, 0f,   0f, 0},
        {0.30f,  0.00f,  0.32f,  0.04f,  40f, 0f,  30f, 2},
        {0.52f,  0.00f,  0.00f, -0.34f, -60f,15f,   0f, 3},
        {0.66f,  0.00f, -0.01f, -0.33f, -60f,15f,   0f, 2},
        {1.00f,  0.00f,  0.00f,  0.00f,   0f, 0f,   0f, 4},
      }, 14f, 0.52f, 3, 0.90f, 0.4f),
    };
    // In the first and second combo Moves, the fourth column comes back to -0.04 on the 0.62 and
    // 0.64 rows. Those rows carry trailing value 1, while most profiles hold near the deep value
    // there with a 2.
    p.comboGap = 22f;

    // 疾奔
    p.sprint = new WeaponAnimations.Move(new float[][]{
      {0.00f,  0.00f,  0.00f,  0.00f,   0f, 0f,   0f, 0},
      {0.20f,  0.10f, -0.10f,  0.00f, -30f,20f, -20f, 2},
      {0.46f, -0.10f,  0.20f, -0.40f,  30f,-20f,  25f, 5},
      {0.62f, -0.10f,  0.18f, -0.20f,  40f,-20f,  25f, 1},
      {1.00f,  0.00f,  0.00f,  0.00f,   0f, 0f,   0f, 4},
    }, 13f, 0.46f, 2, 0.90f, 0.4f);

    // 下砸
    p.plunge = new WeaponAnimations.Move(new float[][]{
      {0.00f,  0.00f,  0.00f,  0.00f,   0f, 0f,   0f, 0},
      {0.30f,  0.00f,  0.40f,  0.06f,  55f, 0f,  30f, 2},
      {0.55f,  0.00f, -0.10f, -0.36f, -75f,10f,   0f, 3},
      {0.70f,  0.00f, -0.10f, -0.35f, -75f,10f,   0f, 2},
      {1.00f,  0.00f,  0.00f,  0.00f,   0f, 0f,   0f, 4},
    }, 15f, 0.55f, 3, 0.80f, 0.4f);

    // 挖掘
    p.mine = new WeaponAnimations.Move(new float[][]{
      {0.00f,  0.00f,  0.00f,  0.00f,  0f, 0f, 0f, 0},
      {0.40f,  0.00f,  0.08f,  0.02f, 20f, 0f, 0f, 2},
      {0.70f,  0.00f, -0.04f, -0.14f,-30f, 0f, 0f, 3},
      {1.00f,  0.00f,  0.00f,  0.00f,  0f, 0f, 0f, 2},
    }, 6f, 0.7f, 0, 1.0f, 0.4f);

    // 待机微动
    p.fidgets = new WeaponAnimations.Move[]{
      new WeaponAnimations.Move(new float[][]{
        {0.00f, 0.00f, 0.00f, 0.00f,  0f,  0f,  0f, 0},
        {0.15f,-0.04f, 0.08f, 0.00f,  0f,  0f,  0f, 1},
        {0.80f,-0.04f, 0.08f, 0.00f,  0f,720f,  0f, 1},
        {1.00f, 0.00f, 0.00f, 0.00f,  0f,720f,  0f, 4},
      }, 36f, 0.5f, 0, 1.0f, 0.4f),
      new WeaponAnimations.Move(new float[][]{
        {0.00f, 0.00f, 0.00f, 0.00f,  0f,  0f,  0f, 0},
        {0.20f,-0.18f, 0.14f, 0.10f,  0f,-60f, 20f, 1},
        {0.55f,-0.18f, 0.18f, 0.10f, 10f,-60f, 30f, 1},
        {0.70f,-0.18f, 0.18f, 0.10f, 10f,-60f, 30f, 1},
        {1.00f, 0.00f, 0.00f, 0.00f,  0f,  0f,  0f, 4},
      }, 50f, 0.5f, 0, 1.0f, 0.4f),
    };
    // These rows and arguments are identical to the hatchet's and kukri's inspect.
    p.inspect = new WeaponAnimations.Move(new float[][]{
      {0.00f, 0.00f,  0.00f, 0.00f, 0f, 0f, 0f, 0},
      {0.15f,-0.20f,  0.12f, 0.12f,10f,-70f,10f, 1},
      {0.42f,-0.20f,  0.13f, 0.13f,18f,-76f,16f, 1},
      {0.56f,-0.22f,  0.13f, 0.12f,-6f, 40f,-14f,1},
      {0.82f,-0.22f,  0.13f, 0.13f,-12f,46f,-18f,1},
      {1.00f, 0.00f,  0.00f, 0.00f, 0f, 0f, 0f, 4},
    }, 70f, 0.5f, 0, 1.0f, 0.4f);

    // 第三人称
    p.tpTwo = false;
    // The third-person poses set only position slots; idle and sneak differ by 0.45 in the first
    // slot.
    p.tpIdle  = new float[]{-0.65f, -0.15f, 0.10f, Float.NaN, Float.NaN, Float.NaN};
    p.tpRun   = new float[]{-0.50f,  0.00f, 0.20f, Float.NaN, Float.NaN, Float.NaN};
    p.tpSneak = new float[]{-1.10f, -0.40f, 0.00f, Float.NaN, Float.NaN, Float.NaN};
    // The first TMove keys at 0.25, 0.48 and 0.62, the same times as combo[0]'s inner rows. The
    // trailing arguments 13, 13 and 14 equal the combo's first arguments.
    p.tpMoves = new WeaponAnimations.TMove[]{
      new WeaponAnimations.TMove(new float[][]{
        {0.25f, -0.10f, -0.20f,  0.10f, Float.NaN,Float.NaN,Float.NaN,-0.20f,2},
        {0.48f, -2.00f, -0.30f,  0.10f, Float.NaN,Float.NaN,Float.NaN, 0.20f,5},
        {0.62f, -1.20f, -0.50f,  0.10f, Float.NaN,Float.NaN,Float.NaN, 0.10f,1},
      }, 13f),
      new WeaponAnimations.TMove(new float[][]{
        {0.24f, -1.50f,  0.90f,  0.40f, Float.NaN,Float.NaN,Float.NaN, 0.40f,2},
        {0.48f, -1.40f, -1.00f, -0.20f, Float.NaN,Float.NaN,Float.NaN,-0.45f,5},
      }, 13f),
      new WeaponAnimations.TMove(new float[][]{
        {0.30f, -3.00f, -0.20f,  0.30f, Float.NaN,Float.NaN,Float.NaN, 0.20f,2},
        {0.52f, -0.60f,  0.00f,  0.00f, Float.NaN,Float.NaN,Float.NaN,-0.20f,3},
      }, 14f),
    };
    p.tpSprintMove = -1;
    PROFILES.put("ghost_sickle", p);
  }

  // ===================================================================
  // ghost_skate_blade
  // ===================================================================
  private static void p_ghost_skate_blade() {
    WeaponAnimations.Profile p = new WeaponAnimations.Profile();
    // The fourth grip value is 0 and only the fifth and sixth, -20 and 10, turn.
    p.grip = new float[]{-0.02f, 0.00f, 0.00f, 0.00f, -20f, 10f, 1.0f};
    p.run   = new float[]{0.04f, -0.07f, 0.05f, -14f, 0f, -8f};
    p.sneak = new float[]{-0.06f, 0.04f, -0.06f, 4f, -22f, 8f};

    p.weight = 0.8f; p.tremor = 0.00f;

    // 抽出
    p.draw = new WeaponAnimations.Move(new float[][]{
      {0.00f, 0.00f, -0.40f, 0.05f, 0f, 0f, 0f, 0},
      {0.60f, 0.00f,  0.06f, 0.00f, 0f, 360f, 0f, 2},
      {1.00f, 0.00f,  0.00f, 0.00f, 0f, 0f, 0f, 4},
    }, 16f, 0.5f, 4, 1.5f, 0.4f);

    // 连招 — 三段
    p.combo = new WeaponAnimations.Move[]{
      new WeaponAnimations.Move(new float[][]{
        {0.00f,  0.00f,  0.00f,  0.00f,   0f,   0f,  0f, 0},
        {0.30f,  0.10f,  0.18f,  0.00f,   0f, 360f,-40f, 1},
        {0.52f, -0.22f,  0.12f, -0.22f, -10f, 330f, 60f, 5},
        {0.64f, -0.23f,  0.11f, -0.21f, -11f, 329f, 61f, 2},
        {1.00f,  0.00f,  0.00f,  0.00f,   0f, 360f,  0f, 4},
      }, 14f, 0.52f, 1, 1.30f, 0.4f),
      new WeaponAnimations.Move(new float[][]{
        {0.00f,  0.00f,  0.00f,  0.00f,  0f,   0f,   0f, 0},
        {0.26f,  0.06f, -0.14f,  0.06f,-40f,   0f, -10f, 2},
        {0.52f, -0.08f,  0.30f, -0.36f, 40f,   0f,  20f, 5},
        {0.66f, -0.08f,  0.31f, -0.35f, 41f,   0f,  20f, 2},
        {1.00f,  0.00f,  0.00f,  0.00f,  0f,   0f,   0f, 4},
      }, 14f, 0.52f, 2, 1.30f, 0.4f),
      new WeaponAnimations.Move(new float[][]{
        {0.00f,  0.00f,  0.00f,  0.00f,   0f,  0f,   0f, 0},
        {0.32f,  0.00f,  0.36f,  0.04f,  50f,  0f, 400f, 2},
        {0.54f,  0.00f,  0.00f, -0.36f, -62f, 18f, 360f, 3},
        {0.66f,  0.00f, -0.01f, -0.35f, -63f, 18f, 360f, 2},
        {1.00f,  0.00f,  0.00f,  0.00f,   0f,  0f, 360f, 4},
      }, 15f, 0.54f, 3, 1.10f, 0.4f),
    };
    // The first and third combo Moves end one whole turn from where they started: the first at 360
    // in the sixth column, and the third at 360 in the seventh after passing 400 at t=0.32.
    p.comboGap = 22f;

    // 疾奔
    p.sprint = new WeaponAnimations.Move(new float[][]{
      {0.00f,  0.00f,  0.00f,  0.00f,   0f,   0f,  0f, 0},
      {0.24f,  0.12f,  0.18f,  0.04f,   0f, 180f,-40f, 1},
      {0.48f, -0.26f,  0.10f, -0.36f, -12f, 330f, 60f, 5},
      {0.62f, -0.27f,  0.09f, -0.35f, -12f, 329f, 61f, 2},
      {1.00f,  0.00f,  0.00f,  0.00f,   0f, 360f,  0f, 4},
    }, 14f, 0.48f, 1, 1.20f, 0.4f);

    p.plunge = null;  // 没有下砸

    // 挖掘
    p.mine = new WeaponAnimations.Move(new float[][]{
      {0.00f,  0.00f,  0.00f,  0.00f,  0f, 0f, 0f, 0},
      {0.40f,  0.00f,  0.06f,  0.02f, 15f, 0f, 0f, 2},
      {0.70f,  0.00f, -0.03f, -0.12f,-25f, 0f, 0f, 3},
      {1.00f,  0.00f,  0.00f,  0.00f,  0f, 0f, 0f, 2},
    }, 6f, 0.7f, 0, 1.0f, 0.4f);

    // 待机微动
    p.fidgets = new WeaponAnimations.Move[]{
      new WeaponAnimations.Move(new float[][]{
        {0.00f, 0.00f, 0.00f, 0.00f,  0f,  0f,  0f, 0},
        {0.15f, 0.04f, 0.12f, 0.00f,  0f, 30f,-40f, 1},
        {0.32f,-0.06f, 0.18f, 0.00f, 20f,-30f, 40f, 1},
        {0.50f, 0.04f, 0.12f, 0.00f,  0f, 30f,-40f, 1},
        {0.68f,-0.06f, 0.18f, 0.00f, 20f,-30f, 40f, 1},
        {1.00f, 0.00f, 0.00f, 0.00f,  0f,  0f,  0f, 4},
      }, 50f, 0.3f, 0, 1.0f, 0.4f),
      new WeaponAnimations.Move(new float[][]{
        {0.00f, 0.00f,  0.00f, 0.00f, 0f, 0f, 0f, 0},
        {0.20f,-0.26f,  0.14f, 0.06f, 5f,-80f,85f, 1},
        {0.50f,-0.06f,  0.16f, 0.02f, 8f,-82f,88f, 1},
        {0.62f,-0.08f,  0.16f, 0.03f, 8f,-82f,88f, 1},
        {1.00f, 0.00f,  0.00f, 0.00f, 0f, 0f, 0f, 4},
      }, 44f, 0.5f, 0, 1.0f, 0.4f),
    };

    p.inspect = new WeaponAnimations.Move(new float[][]{
      {0.00f, 0.00f,  0.00f, 0.00f, 0f, 0f, 0f, 0},
      {0.15f,-0.16f,  0.12f, 0.12f,10f,-70f,10f, 1},
      {0.42f,-0.16f,  0.13f, 0.13f,18f,-76f,16f, 1},
      {0.56f,-0.18f,  0.13f, 0.12f,-6f, 40f,-14f,1},
      {0.82f,-0.18f,  0.13f, 0.13f,-12f,46f,-18f,1},
      {1.00f, 0.00f,  0.00f, 0.00f, 0f, 0f, 0f, 4},
    }, 60f, 0.5f, 0, 1.0f, 0.4f);

    // 第三人称
    p.tpTwo = false;  // 单手
    // The idle and run poses fill all six slots, with sixth values of -1.20 and -0.90, while sneak
    // falls back to NaN for its last three.
    p.tpIdle  = new float[]{-0.50f, -0.10f, 0.20f, -0.20f, 0.00f, -1.20f};
    p.tpRun   = new float[]{-0.40f,  0.00f, 0.30f, -0.30f, 0.00f, -0.90f};
    // Sneak is the only stance in this profile with NaN slots.
    p.tpSneak = new float[]{-1.00f, -0.40f, 0.10f,  Float.NaN, Float.NaN, Float.NaN};
    // The first TMove fills both triples on both rows. The second fills its second triple only on
    // the later row, and the third leaves all of its second triples as NaN.
    p.tpMoves = new WeaponAnimations.TMove[]{
      new WeaponAnimations.TMove(new float[][]{
        {0.30f, -1.30f,  0.80f,  1.00f, -0.30f, 0f, -1.40f, 0.60f,1},
        {0.52f, -1.40f, -1.00f, -0.20f, -0.30f, 0f, -1.00f,-0.70f,5},
      }, 14f),
      new WeaponAnimations.TMove(new float[][]{
        {0.26f, -0.10f, -0.20f,  0.20f, Float.NaN,Float.NaN,Float.NaN, 0.00f,2},
        {0.52f, -2.60f,  0.20f,  0.30f, -0.40f, 0f, -1.50f, 0.20f,5},
      }, 14f),
      new WeaponAnimations.TMove(new float[][]{
        {0.32f, -3.00f, -0.20f,  0.30f, Float.NaN,Float.NaN,Float.NaN, 0.25f,2},
        {0.54f, -0.60f,  0.00f,  0.00f, Float.NaN,Float.NaN,Float.NaN,-0.25f,3},
      }, 15f),
    };
    p.tpSprintMove = -1;
    PROFILES.put("ghost_skate_blade", p);
  }

    /**
     * Registry of weapon animation profiles, with the setup methods that fill in the
     * ghost stiletto and ghost switchblade entries.
     */

    private WeaponAnimData() { }

    /**
     * Builds the stiletto entry. It first builds its three combo Moves as locals, stab1 to stab3,
     * and then packs them into the combo array. Its curves reach further forward than most: the
     * sprint goes to -0.78 in the fourth column.
     */
    private static void p_ghost_stiletto() {
        Profile p = new Profile();
        p.grip = new float[]{ -0.02f, 0.02f, 0.00f, -10f, -10f, 6f, 1.0f };
        p.run   = new float[]{  0.04f, -0.07f, 0.05f, -14f, 0f, -8f };
        // The third sneak value, -0.08, is also used by the switchblade; other profiles mostly use
        // -0.06.
        p.sneak = new float[]{ -0.08f,  0.06f, -0.08f, -6f, -22f, 8f };
        p.weight = 0.7f;
        p.tremor = 0f;
        // Draw: rises from below, tipped forward, then settles
        p.draw = new Move(new float[][]{
            {0f, 0.00f,-0.35f, 0.10f, 30f, 0f, 0f, 0},
            {.45f, 0.00f,0f, 0f, 30f, 0f, 0f, 2},
            {.55f, 0.00f,0.03f,-0.02f,-8f, 0f, 0f, 5},
            {1f, 0f,0f, 0f, 0f, 0f, 0f, 4},
        }, 12, 0.5f, 10, 1.3f, 0.4f);
        // Jabs: snapping stabs
        Move stab1 = new Move(new float[][]{
            {0f, 0f,0f,0f, 0f,0f,0f, 0},
            {.20f, 0.02f,0f, .12f, 8f,0f,0f, 2},
            {.38f, -.08f,.04f,-.62f,-12f,-4f,0f, 5},
            {.50f, -.08f,.04f,-.61f,-12f,-4f,0f, 2},
            {1f, 0f,0f, 0f, 0f, 0f, 0f, 4}}, 9, 0.38f, 2, 1.3f, 0.4f);
        // This Move has two trailing-5 rows, at 0.16 and 0.48, with a return to zero at 0.32 in
        // between. Its second argument, 0.48, is the later one.
        Move stab2 = new Move(new float[][]{
            {0f, 0f,0f, 0f, 0f,0f,0f, 0},
            {.16f, -.06f,.04f,-.5f,-10f,-4f,0f, 5},
            {.32f, 0f,.02f,0f, 0f,0f,0f, 1},
            {.48f, -.06f,.06f,-.56f,-12f,-4f,0f, 5},
            {.60f, -.06f,.06f,-.55f,-12f,-4f,0f, 2},
            {1f, 0f,0f, 0f, 0f, 0f, 0f, 4}}, 12, 0.48f, 2, 1.45f, 0.4f);
        // The seventh column stays at 0 until the hold row at t=0.56, where it jumps to 30.
        Move stab3 = new Move(new float[][]{
            {0f, 0f,0f, 0f, 0f,0f,0f, 0},
            {.22f, 0.02f,-.14f,.06f, 20f,0f,0f, 2},
            {.44f, -.06f,.08f,-.52f,-40f,-4f,0f, 5},
            {.56f, -.06f,.08f,-.51f,-40f,-4f,30f, 2},
            {1f, 0f,0f, 0f, 0f, 0f, 0f, 4}}, 11, 0.44f, 2, 1.2f, 0.4f);
        // The array order, and not the local names, decides which Move sits at each combo index,
        // and so which TMove below it lines up with.
        p.combo = new Move[]{ stab1, stab2, stab3 };
        p.comboGap = 16f;
        // This sprint's -0.78 in the fourth column is the second-deepest reach among the sprints,
        // after the switchblade's -0.80.
        p.sprint = new Move(new float[][]{
            {0f, 0f,0f, 0f, 0f,0f,0f, 0},
            {.20f, .04f,.04f, .16f, 10f,0f,0f, 2},
            {.40f, -.12f,.04f,-.78f,-16f,-6f,0f, 5},
            {.56f, -.12f,.04f,-.76f,-16f,-6f,0f, 2},
            {1f, 0f,0f, 0f, 0f, 0f, 0f, 4},
        }, 11, 0.4f, 2, 1.2f, 0.4f);
        p.plunge = null;
        // The mining curve uses the same rows as the switchblade's.
        p.mine = new Move(new float[][]{{0f,0f,0f,0f,0f,0f,0f, 0},{.4f,0f,.04f,.03f,10f,0f,0f, 2},
                                    {.7f,0f,0f,-.16f,-15f,0f,0f, 3},{1f,0f,0f,0f,0f,0f,0f, 2}}, 6, .7f, 0, 1.0f, 0.4f);
        // The first fidget repeats a trailing-1 and trailing-5 pair at 0.15/0.22 and 0.55/0.62.
        // The second fidget shares its rows with the switchblade's second fidget, but its last
        // three arguments are 0, 1.0 and 0.4 against 10, 1.6 and 0.2 there.
        p.fidgets = new Move[]{
            // Two quick wrist flicks
            new Move(new float[][]{
                {0f,0f,0f,0f,0f,0f,0f, 0},
                {.15f,0f,0f,.02f,25f,0f,0f, 1}, {.22f,0f,.03f,-.02f,-8f,0f,0f, 5},
                {.40f,0f,.02f,0f,0f,0f,0f, 1}, {.55f,0f,0f,.02f,25f,0f,0f, 1},
                {.62f,0f,.03f,-.02f,-8f,0f,0f, 5}, {1f,0f,0f,0f,0f,0f,0f, 4}}, 34, .22f, 10, 1.4f, 0.25f),
            // Spin with a flick of the wrist
            new Move(new float[][]{
                {0f,0f,0f,0f,0f,0f,0f, 0},
                {.15f,-.04f,.08f,0f,0f,0f,0f, 1}, {.75f,-.04f,.08f,0f,0f,720f,0f, 1}, {1f,0f,0f,0f,0f,720f,0f, 4}}, 30, .5f, 0, 1.0f, 0.4f),
        };
        // Inspect: turn the blade one way, then the other
        p.inspect = new Move(new float[][]{
            {0f, 0f, 0f, 0f, 0f, 0f, 0f, 0},
            {.15f, -.16f, .12f, .12f, 10f, -70f, 10f, 1},
            {.42f, -.16f, .13f, .13f, 18f, -76f, 16f, 1},
            {.56f, -.18f, .13f, .12f, -6f, 40f, -14f, 1},
            {.82f, -.18f, .13f, .13f, -12f, 46f, -18f, 1},
            {1f,    0f,   0f,   0f,   0f,  0f,  0f, 4},
        }, 60, 0.5f, 0, 1.0f, 0.4f);
        // 3rd-person:
        p.tpTwo = false;
        // The third-person poses set only position slots; idle's first slot, -1.15, sits between
        // run's -0.5 and sneak's -1.4.
        p.tpIdle  = new float[]{-1.15f,-0.25f, 0f, Float.NaN,Float.NaN,Float.NaN};
        p.tpRun   = new float[]{-0.5f,-0.1f, 0.1f, Float.NaN,Float.NaN,Float.NaN};
        p.tpSneak = new float[]{-1.4f,-0.4f, 0f, Float.NaN,Float.NaN,Float.NaN};
        // The trailing arguments 9, 12 and 11 equal stab1, stab2 and stab3's first arguments. The
        // second TMove keys at 0.16, 0.32 and 0.48, exactly stab2's inner rows.
        p.tpMoves = new TMove[]{
            new TMove(new float[][]{{.20f,-1.0f,-.1f,0f,Float.NaN,Float.NaN,Float.NaN, 0f, 2},{.38f,-1.62f,-.05f,0f,Float.NaN,Float.NaN,Float.NaN, -0.3f, 5}}, 9),
            new TMove(new float[][]{{.16f,-1.62f,-.05f,0f,Float.NaN,Float.NaN,Float.NaN, -0.25f, 5},{.32f,-1.1f,-.2f,0f,Float.NaN,Float.NaN,Float.NaN, 0f, 1},{.48f,-1.62f,-.05f,0f,Float.NaN,Float.NaN,Float.NaN, -0.3f, 5}}, 12),
            new TMove(new float[][]{{.22f,-0.6f,-.2f,0f,Float.NaN,Float.NaN,Float.NaN, 0f, 2},{.44f,-1.3f,-.1f,0f,Float.NaN,Float.NaN,Float.NaN, -0.3f, 5}}, 11),
        };
        p.tpSprintMove = -1;
        PROFILES.put("ghost_stiletto", p);
    }

    /**
     * Builds the switchblade entry. Its draw drives the fifth column down to -720, passing -724 at
     * t=0.74 and -712 at t=0.84, and its first argument, 30, is second only to the balisong draw's
     * 34. The plunge and mining curves match the karambit's and stiletto's.
     */
    private static void p_ghost_switchblade() {
        Profile p = new Profile();
        // The grip differs from the stiletto's only in its fourth and fifth values: -8 and -12
        // here, against -10 and -10 there.
        p.grip = new float[]{ -0.02f, 0.02f, 0.00f, -8f, -12f, 6f, 1.0f };
        p.run   = new float[]{  0.04f, -0.07f, 0.05f, -14f, 0f, -8f };
        p.sneak = new float[]{ -0.08f,  0.06f, -0.08f, -4f, -22f, 8f };
        p.weight = 0.7f;
        p.tremor = 0f;

        // Draw: tossed up and spun through two full turns before settling.
        p.draw = new Move(new float[][]{
            {0.00f, 0.02f,-0.40f, .10f,  20f, 0f,0f, 0},
            {.16f,  0.00f,-0.04f, .02f, -10f, 0f,0f, 2},
            {.40f, -0.02f, .48f, -.06f,-380f, 20f, 10f, 2},
            {.52f, -0.02f, .52f, -.07f,-560f, 30f, 10f, 1},
            {.68f,  0.00f, -.06f, 0f,  -720f, 0f, 0f, 3},
            {.74f,  0.00f, -.10f, .01f, -724f, 0f, 0f, 2},
            {.84f,  0.00f,  .02f, -.02f,-712f,0f,0f, 5},
            {1f,    0f,   0f,    0f,  -720f, 0f,0f, 4},
        }, 30, 0.5f, 4, 1.5f, 0.4f);
        // In the first Move, the seventh column jumps to 40 on the hold row at t=0.50, which
        // carries trailing value 1. The third Move matches the balisong's third combo Move row for
        // row.
        p.combo = new Move[]{
            // Straight stab.
            new Move(new float[][]{
                {0f, 0f,0f,0f, 0f,0f,0f, 0}, {.20f, .02f,0f,.12f, 8f,0f,0f, 2},
                {.38f, -.08f,.04f,-.64f,-12f,-4f,0f, 5},
                {.50f, -.08f,.04f,-.63f,-12f,-4f,40f, 1},
                {1f, 0f,0f,0f, 0f,0f,0f, 4}}, 10, .38f, 2, 1.3f, 0.4f),
            // Sweeping slash across the body.
            new Move(new float[][]{
                {0f, 0f,0f, 0f, 0f,0f,0f, 0},
                {.22f,  .14f,  .22f,  .02f,  0f, 30f, -60f, 2},
                {.46f, -.20f,  .10f,  -.20f,-20f,-30f, 70f, 5},
                {.58f, -.21f,  .09f,  -.19f,-21f,-31f, 71f, 2},
                {1f, 0f,0f, 0f, 0f,0f,0f, 4}}, 10, .46f, 2, 1.45f, 0.4f),
            // Spinning chop.
            new Move(new float[][]{
                {0f, 0f,0f,0f, 0f,0f,0f, 0},
                {.25f, 0f, .1f, 0f, 180f,0f,0f,1}, {.35f, 0f, .3f, .04f, 220f,0f,20f,2},
                {.55f, 0f,-.02f,-.3f, 110f,10f,0f,3}, {.68f, 0f,-.03f,-.29f, 110f,10f,0f,2},
                {1f, 0f,0f,0f, 360f,0f,0f,1}}, 14, .55f, 3, 1.2f, 0.4f),
        };
        p.comboGap = 22f;

        // The sprint's -0.80 in the fourth column is the deepest reach of any sprint in the file.
        p.sprint = new Move(new float[][]{
            {0f, 0f,0f, 0f, 0f,0f,0f, 0},
            {.20f, .04f,.04f, .16f, 10f,0f,0f, 2},
            {.40f, -.12f,.04f,-.80f,-16f,-6f,0f, 5},
            {.56f, -.12f,.04f,-.78f,-16f,-6f,0f, 2},
            {1f, 0f,0f, 0f, 0f,0f,0f, 4}}, 11, .4f, 2, 1.2f, 0.4f);
        // These are exactly the karambit's plunge rows and arguments.
        p.plunge = new Move(new float[][]{
            {0f, 0f,0f, 0f, 0f,0f,0f, 0}, {.30f, 0f,.36f, .10f, 30f,0f,0f, 2},
            {.55f, 0f,-.12f,-.30f,-60f,0f,0f, 3}, {.70f, 0f,-.13f,-.29f,-60f,0f,0f, 2},
            {1f, 0f,0f, 0f, 0f,0f,0f, 4}}, 13, .55f, 3, 1.1f, 0.4f);
        // The mining curve is identical to the stiletto's.
        p.mine = new Move(new float[][]{{0f,0f,0f,0f,0f,0f,0f, 0},{.4f,0f,.04f,.03f,10f,0f,0f, 2},
                                    {.7f,0f,0f,-.16f,-15f,0f,0f, 3},{1f,0f,0f,0f,0f,0f,0f, 2}}, 6, .7f, 0, 1.0f, 0.4f);
        // In the first fidget the fifth column steps by -180 per turn and dips 2 past each whole
        // turn (-362 at 0.40, -722 at 0.82) before the next row. The last row settles on -720.
        p.fidgets = new Move[]{
            // Tossed and spun twice, caught after each turn.
            new Move(new float[][]{
                {0f,0f,0f, 0f,0f,0f,0f, 0},
                {.14f,0f,.26f,-.02f,-180f,0f,0f, 2}, {.30f,0f,-.04f,0f,-360f,0f,0f, 3},
                {.40f,0f,-.06f,0f,-362f,0f,0f, 2}, {.56f,0f,.30f,-.02f,-540f,0f,0f, 2},
                {.74f,0f,-.04f,0f,-720f,0f,0f, 3}, {.82f,0f,-.06f,0f,-722f,0f,0f, 2},
                {1f,0f,0f, 0f,-720f,0f,0f, 4}}, 44, .3f, 0, 1.0f, 0.4f),
            // Spin with a flick of the wrist.
            new Move(new float[][]{{0f,0f,0f,0f,0f,0f,0f, 0},{.15f,-.04f,.08f,0f,0f,0f,0f, 1},
                               {.75f,-.04f,.08f,0f,0f,720f,0f, 1},{1f,0f,0f,0f,0f,720f,0f, 4}}, 30, .5f, 10, 1.6f, 0.2f),
        };
        // Inspect: turn it one way, spin it over, turn it the other way.
        p.inspect = new Move(new float[][]{
            {0f, 0f, 0f, 0f, 0f, 0f, 0f, 0},
            {.15f, -.18f, .14f, .12f, 10f, -75f, 10f, 1},
            {.42f, -.18f, .15f, .13f, 18f, -82f, 16f, 1},
            {.52f, -.18f, .30f, .10f, -170f, -82f, 16f, 2},
            {.62f, -.20f, .15f, .12f, -360f, 40f, -14f, 3},
            {.86f, -.20f, .15f, .13f, -366f, 48f, -18f, 1},
            {1f,    0f,   0f,   0f,   -360f, 0f, 0f, 4},
        }, 72, 0.5f, 0, 1.0f, 0.4f);
        p.tpTwo = false;
        // The third-person poses are the stiletto's apart from idle's first slot, -1.1 here
        // against -1.15 there.
        p.tpIdle  = new float[]{-1.1f,-0.25f, 0f, Float.NaN,Float.NaN,Float.NaN};
        p.tpRun   = new float[]{-0.5f,-0.1f, 0.1f, Float.NaN,Float.NaN,Float.NaN};
        p.tpSneak = new float[]{-1.4f,-0.4f, 0f, Float.NaN,Float.NaN,Float.NaN};
        // 3rd-person moves, one per combo move.
        p.tpMoves = new TMove[]{
            new TMove(new float[][]{{.20f,-1.0f,-.1f,0f,Float.NaN,Float.NaN,Float.NaN, 0f, 2},{.38f,-1.65f,-.05f,0f,Float.NaN,Float.NaN,Float.NaN, -0.3f, 5}}, 10),
            new TMove(new float[][]{{.22f,-1.5f, .8f,  .4f,Float.NaN,Float.NaN,Float.NaN, 0.35f, 2},{.46f,-1.4f,-1.0f, -.2f,Float.NaN,Float.NaN,Float.NaN, -0.45f, 5}}, 10),
            new TMove(new float[][]{{.30f,-2.8f,-.2f,  .2f,Float.NaN,Float.NaN,Float.NaN, 0.2f, 2},{.55f,-0.8f, .1f, 0f,Float.NaN,Float.NaN,Float.NaN, -0.25f, 3}}, 14),
        };
        p.tpSprintMove = -1;
        // The switchblade is the last profile that the static block registers.
        PROFILES.put("ghost_switchblade", p);
    }
}
