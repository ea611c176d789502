package com.garbenex.client;

import java.util.HashMap;
import java.util.Map;

/**
 * Static table of per-weapon animation profiles keyed by weapon id. In every Move table each row
 * holds 8 values, and the first value rises from 0.00 in the first row to 1.00 in the last. Keep
 * new rows in that order. The tick counts in the comments (~13t, ~9t) match each Move's second
 * constructor argument. TMove rows hold 9 values, leave columns 4 to 6 as NaN, and have no 0.00 or
 * 1.00 row.
 */
final class WeaponAnimData {
    /**
     * This is a plain HashMap with no synchronization of its own. A second put under the same key
     * replaces the earlier profile.
     */
    static final Map<String, WeaponAnimations.Profile> PROFILES = new HashMap<>();

    /**
     * Some rotation values here are whole turns (-360, 720, 1080). The rising spin ends at 720 and
     * the thumb-spin ends at 1080 instead of 0, so the last pose matches the rest angle without
     * unwinding backwards. In each swing a pair of near-identical rows (for example 0.45 and 0.58)
     * holds the blade briefly at the end of the stroke before the return.
     */
    private static void p_ghost_karambit() {
        WeaponAnimations.Profile p = new WeaponAnimations.Profile();
        // Grip takes 7 values while run and sneak take 6. Both profiles use these same lengths, so
        // keep them when adding a weapon.
        p.grip = new float[]{-0.06f, 0.20f, 0.0f, 200f, 0f, 30f, 0.95f};
        p.run = new float[]{0.04f, -0.06f, 0.05f, -10, 0, -8};
        p.sneak = new float[]{-0.08f, 0.06f, -0.06f, 0, -25, 10};
        // This is lighter than the kukri's 1.1.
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
        // This is shorter than the kukri's 22, to match the lighter blade's faster swings.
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
        // Any check on these entries must use Float.isNaN, because NaN never compares equal to
        // itself.
        p.tpRun = new float[]{-0.60f, -0.20f, 0.10f, Float.NaN, Float.NaN, Float.NaN};
        // Unlike tpRun, sneak sets all three rotations explicitly.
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
        // -1 lies outside the valid tpMoves indices 0 to 2.
        p.tpSprintMove = -1;
        // This key must match the id used for lookup. Registering it again replaces this profile.
        PROFILES.put("ghost_karambit", p);
    }

    /**
     * The first fidget ends at 360 in the sixth column rather than 0. That is one full turn, so
     * the blade settles at rest without a reverse roll. As in the karambit, each swing holds
     * briefly on two near-identical rows before returning.
     */
    private static void p_ghost_kukri() {
        WeaponAnimations.Profile p = new WeaponAnimations.Profile();
        // This grip is close to neutral. Its last value is 1.0, where the karambit uses 0.95.
        p.grip = new float[]{0f, -0.03f, 0.0f, 0, -10f, 6f, 1.0f};
        // swaggering wag carries the heavy blade
        p.run = new float[]{0.05f, -0.11f, 0.07f, -22, 0, -10};
        p.sneak = new float[]{-0.06f, 0.03f, -0.05f, 8, -18, 4};
        // This is heavier than the karambit's 0.7.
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
        // The same NaN rule applies here: test these entries with Float.isNaN.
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
        // As with the karambit, -1 lies outside the tpMoves indices 0 to 2.
        p.tpSprintMove = -1;
        // Registering under an existing key replaces the earlier profile.
        PROFILES.put("ghost_kukri", p);
    }

}
