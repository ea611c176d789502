package com.garbenex.client;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-weapon animation profiles.
 */
final class WeaponAnimData {
    /**
     * Keyed by weapon id, with one entry added per builder method.
     */
    static final Map<String, WeaponAnimations.Profile> PROFILES = new HashMap<>();

    /**
     * Builds the ghost_hockey_blade profile and stores it in PROFILES. Each Move row holds eight
     * floats, with a time first that rises row by row from 0 to 1. Every move here ends on a row
     * at time 1 with zero offsets. In each attack move the third argument repeats the time of one
     * keyframe (0.6, 0.5, 0.45 for the combo), so shifting that key means shifting the argument as
     * well.
     */
    private static void p_ghost_hockey_blade() {
        WeaponAnimations.Profile p = new WeaponAnimations.Profile();
        // grip holds seven values where run and sneak hold six. The seventh is 1.0 in both
        // profiles.
        p.grip = new float[]{-0.06f, -0.04f, 0.0f, -20f, 0f, 18f, 1.0f};
        p.run  = new float[]{0.02f, -0.08f, 0.04f, -20f, 0f, -10f};
        p.sneak = new float[]{-0.04f, 0.0f, -0.04f, -10f, 0f, 10f};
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
        p.tpIdle  = new float[]{-0.55f,-0.35f,0f,-0.85f,0.55f,0f};
        p.tpRun   = new float[]{-0.70f,-0.30f,0f,-0.95f,0.50f,0f};
        p.tpSneak = new float[]{-0.90f,-0.40f,0f,-1.10f,0.60f,0f};
        // Each TMove pairs with the combo Move at the same index. Its trailing number repeats that
        // move's second argument (17, 13, 11), and its key times repeat that move's times (0.36,
        // 0.60, 0.72 for the first), so edit both together. Unlike Move rows, these rows hold nine
        // floats and start after time 0.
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
        // -1 lies outside tpMoves, so it cannot name any of its moves.
        p.tpSprintMove = -1;
                // put replaces any profile already stored under this id, so a second registration
                // would overwrite the first.
                PROFILES.put("ghost_hockey_blade", p);
    }

    private static void p_ghost_hook() {
        WeaponAnimations.Profile p = new WeaponAnimations.Profile();
        p.grip = new float[]{0.0f,-0.02f,0.0f, 0,-20,0, 1.0f};
        p.run = new float[]{0.04f,-0.10f,0.06f, -18,0,-10};
        p.sneak = new float[]{-0.06f,0.04f,-0.06f, 10,-20,0};
        p.weight = 1.2f; p.tremor = 0f;
        p.draw = new WeaponAnimations.Move(new float[][]{
            {0,0,-0.45f,0.10f, 30,0,0, 0},
            {0.50f,0,0.06f,0, -10,0, 20,2},
            {0.75f,0,0.03f,0, 6,0,-10,1}, {1,0,0,0, 0,0,0, 4}}, 15,0.5f,7,0.9f,0.4f);
        // Here too the third argument repeats one keyframe time (0.42, 0.48, 0.5), so move the
        // argument with that key.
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
        p.sprint = new WeaponAnimations.Move(new float[][]{
            {0,0,0,0, 0,0,0,0},{0.20f,0.04f,0.06f,0.16f, 20,0,0,2},
            {0.42f,-0.10f,0.06f,-0.72f, -24,0,0,5},{0.56f,-0.10f,0.06f,-0.70f, -34,0,10,0},
            {0.76f,-0.04f,0.10f,-0.10f, 30,0,15,3},{1,0,0,0,0,0,0,4}}, 15,0.42f,2,0.75f,0.4f);
        p.plunge = new WeaponAnimations.Move(new float[][]{
            {0,0,0,0,0,0,0,0},{0.30f,0,0.42f,0.06f, 60,0,30,2},
            {0.55f,0,-0.10f,-0.38f, -82,10,0,3},{0.72f,0,-0.10f,-0.37f, -82,10,0,2},
            {1,0,0,0,0,0,0,4}}, 16,0.55f,3,0.7f,0.4f);
        p.mine = new WeaponAnimations.Move(new float[][]{
            {0f,0,0,0,0,0,0,0},{0.4f,0,0.08f,0.03f, 20,0,0,2},{0.7f,0,-0.04f,-0.15f, -30,0,0,3},
            {1f,0,0,0,0,0,0,2f}}, 7, 0.7f, 0, 1.0f, 0.4f);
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
        // With tpTwo false, the last three pose entries are NaN, as are columns five to seven of
        // every TMove row below. The two-handed blade fills all six with numbers. Keep these NaN
        // entries together with tpTwo false.
        p.tpIdle  = new float[]{-0.70f,-0.10f,0.10f, Float.NaN,Float.NaN,Float.NaN};
        p.tpRun   = new float[]{-0.50f,-0.10f,0.15f, Float.NaN,Float.NaN,Float.NaN};
        p.tpSneak = new float[]{-1.10f,-0.40f,0f,    Float.NaN,Float.NaN,Float.NaN};
        // As with the blade, each TMove's trailing number and key times follow the combo Move at
        // the same index (15, 16, 13), so edit both together.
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
        // -1 lies outside tpMoves, so it cannot name any of its moves.
        p.tpSprintMove = -1;
                PROFILES.put("ghost_hook", p);
    }
}
