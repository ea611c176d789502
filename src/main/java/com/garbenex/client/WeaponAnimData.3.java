package com.garbenex.client;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of weapon animation profiles.
 */
final class WeaponAnimData {

    /** all profiles, keyed by weapon id */
    static final Map<String, WeaponAnimations.Profile> PROFILES = new HashMap<>();

    // ============ GHOST CHAINSAW ===========================================

    private static void p_ghost_chainsaw() {
        WeaponAnimations.Profile p = new WeaponAnimations.Profile();
        // This array has seven values, while run and sneak have six.
        p.grip = new float[] { -0.12f, -0.05f, 0f, -70f, 10f, 15f, 0.85f };
        p.run = new float[] { 0f, 0.18f, 0.06f, 40f, 0f, 10f };
        p.sneak = new float[] { -0.04f, 0f, -0.04f, -6f, 0f, 6f };
        p.weight = 2.0f;        // heavy: slow, visible sway
        p.tremor = 0.005f;      // heavy idle rumble

        // Unlike the other moves, the first row is not all zero. The pose starts offset (-0.55,
        // -30) and ends on the zero row at 1.00.
        p.draw = new WeaponAnimations.Move(new float[][] {
                // start low, rip up to ready
                { 0.00f, 0, -0.55f, 0.10f, -30, 0, 0, 0 },
                { 0.55f, 0, 0.04f, 0.00f, 6, 0, 0, 2 },
                { 0.70f, 0, 0.06f, 0.00f, 10, 0, 0, 1 },
                { 1.00f, 0, 0, 0, 0, 0, 0, 4 },
        }, 20f, 0.5f, 5, 0.6f, 0.4f);

        // Each keyframe row holds eight values. The first is a time that rises from 0.00 to 1.00,
        // and every move here starts and ends on an all-zero row.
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
        // This gap between combo hits is given in the same kind of unit as each move's leading
        // argument, such as 20f.
        p.comboGap = 28f;

        p.sprint = new WeaponAnimations.Move(new float[][] {
                { 0.00f, 0, 0, 0, 0, 0, 0, 0 },
                { 0.30f, 0, 0.10f, 0.00f, 30, 0, 0, 2 },
                { 0.55f, 0, -0.06f, -0.30f, -30, 0, 0, 3 },
                { 0.70f, 0, -0.07f, -0.29f, -30, 0, 0, 2 },
                { 1.00f, 0, 0, 0, 0, 0, 0, 1 },
        }, 18f, 0.55f, 6, 0.6f, 0.5f);

        p.plunge = new WeaponAnimations.Move(new float[][] {
                { 0.00f, 0, 0, 0, 0, 0, 0, 0 },
                { 0.32f, 0, 0.36f, 0.06f, 60, 0, 0, 2 },
                { 0.60f, 0, -0.10f, -0.22f, -40, 0, 0, 3 },
                { 0.75f, 0, -0.11f, -0.21f, -40, 0, 0, 2 },
                { 1.00f, 0, 0, 0, 0, 0, 0, 1 },
        }, 20f, 0.6f, 6, 0.5f, 0.6f);

        // This move has only three rows and passes 0 as its fourth argument, as inspect does.
        p.mine = new WeaponAnimations.Move(new float[][] {
                { 0.00f, 0, 0, 0, 0, 0, 0, 0 },
                { 0.5f, 0, 0.00f, -0.10f, -10, 0, 0, 1 },
                { 1.00f, 0, 0, 0, 0, 0, 0, 1 },
        }, 8f, 0.5f, 0, 1f, 0.4f);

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

        // Because this is true, tpIdle, tpRun and tpSneak carry six real values, and every tpMoves
        // row fills all of its middle columns.
        p.tpTwo = true;
        p.tpIdle = new float[] { -0.75f, -0.3f, 0f, -0.95f, 0.6f, 0f };
        p.tpRun = new float[] { -2.7f, -0.3f, 0.1f, -2.6f, 0.5f, -0.1f };
        p.tpSneak = new float[] { -1.0f, -0.3f, 0f, -1.1f, 0.6f, 0f };
        // These are index-aligned with combo. Each row's time, its trailing integer and the TMove
        // length repeat those of combo at the same index. For example, 0.30/2 and 0.60/1 with 20f
        // match combo[0], so edit both arrays together.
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
        // This is -1 rather than an index into tpMoves, which has valid indices 0 to 2.
        p.tpSprintMove = -1;
        // A later put with the same key replaces this profile.
        PROFILES.put("ghost_chainsaw", p);
    }

    // ============ GHOST CIRCUS DAGGER ======================================

    private static void p_ghost_circus_dagger() {
        WeaponAnimations.Profile p = new WeaponAnimations.Profile();
        p.grip = new float[] { -0.02f, 0.02f, 0f, 0f, -10f, 6f, 1.0f };
        p.run = new float[] { 0.04f, -0.07f, 0.05f, -14f, 0f, -8f };
        p.sneak = new float[] { -0.08f, 0.06f, -0.06f, 4f, -22f, 8f };
        p.weight = 0.8f;
        p.tremor = 0f;

        p.draw = new WeaponAnimations.Move(new float[][] {
                { 0.00f, 0, -0.40f, 0.05f, 0, 0, 0, 0 },
                { 0.40f, 0, 0.36f, -0.04f, -270, 0, 0, 2 },
                { 0.70f, 0, -0.04f, 0.00f, -360, 0, 0, 3 },
                { 1.00f, 0, 0, 0, 0, 0, 0, 4 },
        }, 18f, 0.5f, 4, 1.4f, 0.4f);

        // The first move holds 360 in the seventh column from 0.35 through the final row, so it
        // ends on one whole turn instead of 0. Changing that end value to 0 would unwind the turn.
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
        p.comboGap = 22f;

        // Like combo[0], this ends at 360 in the seventh column, a whole turn, rather than
        // returning to 0.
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

        // The toss steps the fifth column by -180 per row down to -1080, three whole turns. The
        // row at 0.88 already reaches -1080, so the last stretch only settles position.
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

        p.inspect = new WeaponAnimations.Move(new float[][] { // dagger flourish
                { 0.00f, 0, 0, 0, 0, 0, 0, 0 },
                { 0.15f, -0.16f, 0.12f, 0.12f, 10, -70, 10, 1 },
                { 0.42f, -0.16f, 0.13f, 0.13f, 18, -76, 16, 1 },
                { 0.56f, -0.18f, 0.13f, 0.12f, -6, 40, -14, 1 },
                { 0.82f, -0.18f, 0.13f, 0.13f, -12, 46, -18, 1 },
                { 1.00f, 0, 0, 0, 0, 0, 0, 4 },
        }, 60f, 0.5f, 0, 1f, 0.4f);

        // Because this is false, tpRun, tpSneak and every tpMoves row put NaN in the second
        // triple, while tpIdle keeps all six values. Keep new rows in the same shape.
        p.tpTwo = false;
        p.tpIdle = new float[] { -0.85f, -0.1f, 0.08f, -0.45f, 0f, -0.9f };
        p.tpRun = new float[] { -0.5f, -0.1f, 0.1f, Float.NaN, Float.NaN, Float.NaN };
        p.tpSneak = new float[] { -1.2f, -0.5f, 0f, Float.NaN, Float.NaN, Float.NaN };
        // These stay index-aligned with combo. The 13f, 11f and 14f lengths match, but the third
        // entry's 0.30 row has no matching combo time.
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
        // This is -1 rather than an index into tpMoves.
        p.tpSprintMove = -1;
        // This key must differ from every other profile's key, or put overwrites the earlier
        // entry.
        PROFILES.put("ghost_circus_dagger", p);
    }

}
