package com.garbenex.client;

import java.util.HashMap;
import java.util.Map;

/**
 * Static animation tables, one Profile per weapon id. Each p_ method builds a fresh Profile and
 * puts it into the shared HashMap, so putting a second profile under the same id replaces the
 * first.
 */
final class WeaponAnimData {

    // Animation profiles keyed by weapon id.
    static final Map<String, WeaponAnimations.Profile> PROFILES = new HashMap<>();

    /**
     * Every Move table here follows the same layout: each row starts with a time from 0.00 to 1.00
     * followed by seven values. The times rise down the table, and the last row sits at 1.00.
     */
    private static void p_ghost_letter_opener() {
        WeaponAnimations.Profile p = new WeaponAnimations.Profile();
        // First person.
        p.grip = new float[]{-0.04f, 0.04f, -0.02f, -15f, -20f, 12f, 1f};
        p.run = new float[]{0.04f, -0.07f, 0.05f, -12f, 0f, -8f};
        p.sneak = new float[]{-0.08f, 0.06f, -0.06f, -4f, -22f, 8f};
        p.weight = 0.7f; p.tremor = 0f;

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
        // For combo, sprint, plunge and mine, the second Move argument equals the time of the row
        // with the largest last column. For example, here it is 0.4 for the 0.40 row, whose last
        // column is 5. Retiming that row means changing this argument with it.
        p.sprint = new WeaponAnimations.Move(new float[][]{
            {0.00f, 0f, 0f, 0f, 0f, 0f, 0f, 0f},
            {0.20f, 0.04f, 0.04f, 0.12f, 10f, 0f, 0f, 2f},
            {0.40f, -0.12f, 0.04f, -0.72f, -16f, -6f, 0f, 5f},
            {0.56f, -0.12f, 0.04f, -0.70f, -16f, -6f, 0f, 2f},
            {1.00f, 0f, 0f, 0f, 0f, 0f, 0f, 4f}}, 11f, 0.4f, 2, 1.3f, 0.4f);
        // This weapon has no plunge move, so anything that reads plunge from a Profile must allow
        // null.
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
        p.inspect = new WeaponAnimations.Move(new float[][]{
            {0.00f, 0f, 0f, 0f, 0f, 0f, 0f, 0f},
            {0.15f, -0.16f, 0.12f, 0.12f, 10f, -70f, 10f, 1f},
            {0.42f, -0.16f, 0.13f, 0.13f, 18f, -76f, 16f, 1f},
            {0.56f, -0.18f, 0.13f, 0.12f, -6f, 40f, -14f, 1f},
            {0.82f, -0.18f, 0.13f, 0.13f, -12f, 46f, -18f, 1f},
            {1.00f, 0f, 0f, 0f, 0f, 0f, 0f, 4f}}, 60f, 0.5f, 0, 1f, 0.4f);

        // Third person: one-handed.
        p.tpTwo = false;
        // The last three slots are NaN in every third-person vector and TMove row here. NaN never
        // compares equal to anything, itself included, so any test on these slots must use
        // Float.isNaN.
        p.tpIdle = new float[]{-1.35f, -0.45f, 0.12f, Float.NaN, Float.NaN, Float.NaN};
        p.tpRun = new float[]{-0.5f, -0.10f, 0.10f, Float.NaN, Float.NaN, Float.NaN};
        p.tpSneak = new float[]{-1.4f, -0.60f, 0.0f, Float.NaN, Float.NaN, Float.NaN};
        // There is one TMove for each combo hit, in the same order. Each row time matches a row
        // time in the matching combo Move: 0.20/0.40, 0.22/0.46 and 0.30/0.55. The TMove argument
        // also equals the first Move argument: 10, 11 and 14. Change the two together so the
        // third-person swing stays in step with the first-person one.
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

        // The key is the weapon id, and it matches the method name after the p_ prefix.
        PROFILES.put("ghost_letter_opener", p);
    }

    /**
     * This profile keeps the same layout rules as the letter opener. It has three combo Moves with
     * three matching TMoves, and here plunge is set rather than null.
     */
    private static void p_ghost_machete() {
        WeaponAnimations.Profile p = new WeaponAnimations.Profile();
        // First person.
        p.grip = new float[]{0.02f, -0.04f, 0.02f, -5f, -10f, -6f, 1f};
        p.run = new float[]{0.06f, -0.12f, 0.08f, -25f, 0f, -12f};
        p.sneak = new float[]{-0.04f, 0.02f, -0.04f, 6f, -18f, 6f};
        p.weight = 1.2f; p.tremor = 0f;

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
        p.comboGap = 22f;
        p.sprint = new WeaponAnimations.Move(new float[][]{
            {0.00f, 0f, 0f, 0f, 0f, 0f, 0f, 0f},
            {0.22f, 0.20f, 0.24f, 0.05f, 10f, 20f, -70f, 2f},
            {0.46f, -0.30f, 0.10f, -0.32f, -15f, -40f, 85f, 5f},
            {0.60f, -0.32f, 0.08f, -0.30f, -16f, -42f, 86f, 2f},
            {1.00f, 0f, 0f, 0f, 0f, 0f, 0f, 4f}}, 13f, 0.46f, 1, 0.85f, 0.4f);
        // The second argument, 0.55, is the time of the row whose last column is 3, the largest in
        // this table.
        p.plunge = new WeaponAnimations.Move(new float[][]{
            {0.00f, 0f, 0f, 0f, 0f, 0f, 0f, 0f},
            {0.30f, 0f, 0.42f, 0.06f, 60f, 0f, 30f, 2f},
            {0.55f, 0f, -0.08f, -0.40f, -80f, 10f, 0f, 3f},
            {0.70f, 0f, -0.09f, -0.39f, -80f, 10f, 0f, 2f},
            {1.00f, 0f, 0f, 0f, 0f, 0f, 0f, 4f}}, 16f, 0.55f, 3, 0.7f, 0.4f);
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
        p.inspect = new WeaponAnimations.Move(new float[][]{
            {0.00f, 0f, 0f, 0f, 0f, 0f, 0f, 0f},
            {0.15f, -0.18f, 0.12f, 0.10f, 10f, -70f, 30f, 1f},
            {0.42f, -0.18f, 0.13f, 0.11f, 18f, -76f, 36f, 1f},
            {0.56f, -0.20f, 0.13f, 0.10f, -6f, 40f, -10f, 1f},
            {0.82f, -0.20f, 0.13f, 0.11f, -12f, 46f, -14f, 1f},
            {1.00f, 0f, 0f, 0f, 0f, 0f, 0f, 4f}}, 70f, 0.5f, 0, 1f, 0.4f);

        // Third person: one-handed.
        p.tpTwo = false;
        p.tpIdle = new float[]{-0.25f, -0.05f, 0.15f, Float.NaN, Float.NaN, Float.NaN};
        p.tpRun = new float[]{-0.5f, 0.10f, 0.25f, Float.NaN, Float.NaN, Float.NaN};
        p.tpSneak = new float[]{-0.9f, -0.5f, 0.10f, Float.NaN, Float.NaN, Float.NaN};
        // The row times again follow the combo Moves, at 0.26/0.50/0.62, 0.24/0.50/0.62 and
        // 0.30/0.52. The final arguments, 13, 13 and 15, match the first arguments of those Moves.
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

        // If this id already has a profile in the map, this put replaces it.
        PROFILES.put("ghost_machete", p);
    }
}
