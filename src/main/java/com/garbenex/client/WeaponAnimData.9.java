package com.garbenex.client;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the per-weapon animation tables; each p_ method builds one Profile and registers it in
 * PROFILES under its weapon id.
 */
final class WeaponAnimData {

    // Animation profiles keyed by weapon id.
    static final Map<String, WeaponAnimations.Profile> PROFILES = new HashMap<>();

    /**
     * Every Move key row is eight floats, a time followed by seven values, and every TMove row is
     * nine; Move rows always run from time 0 to 1.0.
     */
    private static void p_ghost_plague_lancet() {
        WeaponAnimations.Profile p = new WeaponAnimations.Profile();
        // grip carries seven values, while run and sneak carry six.
        p.grip = new float[]{-0.2f, 0.3f, 0.0f, 30.0f, 0.0f, 40.0f, 1.0f};
        p.run = new float[]{0.02f, -0.1f, 0.04f, -20.0f, 0.0f, -10.0f};
        p.sneak = new float[]{-0.04f, -0.04f, -0.04f, 30.0f, 0.0f, -10.0f};
        p.weight = 1.1f;
        p.tremor = 0.0f;

        // Each key row starts with its time in the move (0..1), followed by the key's channel values.
        p.draw = new WeaponAnimations.Move(new float[][]{
            {0.0f,  0.0f, -0.50f, 0.10f,  0.0f,   0.0f, 0.0f,  0.0f},
            {0.60f, 0.0f,  0.04f, 0.0f,   0.0f, 360.0f, 0.0f,  2.0f},   // one full turn on the way up
            {1.0f,  0.0f,  0.0f,  0.0f,   0.0f,   0.0f, 0.0f,  4.0f},
        }, 16.0f, 0.5f, 8, 1.2f, 0.4f);

        // Each combo Move's second argument equals the time of one of its own keys (0.56, 0.42,
        // 0.52). tpMoves below keeps one entry per combo step, with the same first argument (15,
        // 11, 13), so the two arrays should change together.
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
        // sprint follows the shape of combo[1], with a deeper third value from the 0.42 key on
        // (-0.44 against -0.30).
        p.sprint = new WeaponAnimations.Move(new float[][]{
            {0.0f,  0.0f,  0.0f, 0.0f,  0.0f,   0.0f,  0.0f,  0.0f},
            {0.22f, 0.0f, 0.0f, 0.10f,  90.0f,   10.0f, -45.0f, 2.0f},
            {0.42f, 0.0f,-0.04f,-0.44f, 95.0f,  15.0f, -50.0f, 5.0f},
            {0.56f, 0.0f,-0.04f,-0.42f, 95.0f,  15.0f, -50.0f, 2.0f},
            {1.0f,  0.0f,  0.0f, 0.0f,  0.0f,    0.0f,  0.0f,  4.0f},
        }, 12.0f, 0.42f, 8, 1.0f, 0.4f);
        p.plunge = new WeaponAnimations.Move(new float[][]{
            {0.0f,  0.0f,  0.0f, 0.0f,   0.0f,   0.0f,  0.0f,  0.0f},
            {0.30f, 0.0f, 0.10f, 0.06f, 165.0f,   0.0f, -20.0f, 2.0f},
            {0.56f,  0.0f, -0.08f, -0.14f, 110.0f,  0.0f,-45.0f,  3.0f},
            {0.70f,  0.0f, -0.09f, -0.13f, 108.0f, 0.0f,-45.0f,  2.0f},
            {1.0f,  0.0f,  0.0f, 0.0f,   0.0f,   0.0f,  0.0f,  4.0f},
        }, 16.0f, 0.56f, 8, 0.7f, 0.6f);
        p.mine = new WeaponAnimations.Move(new float[][]{
            {0.0f,  0.0f,  0.0f, 0.0f,  0.0f, 0.0f, 0.0f,  0.0f},
            {0.40f, 0.0f, 0.04f, 0.03f, 30.0f,  0.0f, -10.0f, 2.0f},
            {0.70f, 0.0f, -0.02f, -0.08f, 55.0f,  0.0f, -20.0f, 3.0f},
            {1.0f,  0.0f,  0.0f, 0.0f,  0.0f,   0.0f, 0.0f,  2.0f},
        }, 7.0f, 0.70f, 0, 1.0f, 0.4f);
        // The first fidget ends on 720 rather than 0, because two whole turns leave the same
        // orientation as zero. The second fidget alternates its second value between 0 and -0.08
        // every 0.12, which gives three dips.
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
        p.inspect = new WeaponAnimations.Move(new float[][]{
            {0.0f,  0.0f,  0.0f, 0.0f,  0.0f,   0.0f,  0.0f,  0.0f},
            {0.20f, -0.06f, 0.06f, 0.08f, -10.0f, -40.0f, -20.0f, 1.0f},
            {0.50f, -0.06f, 0.07f, 0.09f, -14.0f, 60.0f, -24.0f, 1.0f},
            {0.70f, -0.06f, 0.07f, 0.09f, -14.0f, 60.0f, -24.0f, 1.0f},
            {1.0f,  0.0f,  0.0f, 0.0f,  0.0f,   0.0f,  0.0f,  4.0f},
        }, 60.0f, 0.50f, 0, 1.0f, 0.4f);
        // === Third-person poses ===
        p.tpTwo = false;
        // Third-person poses carry six values each, and all six are set for this weapon.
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
        // Map.put replaces any profile already stored under this id, so a repeated id keeps only
        // the last profile registered.
        PROFILES.put("ghost_plague_lancet", p);
    }

    /**
     * Same layout as the lancet profile, with lighter weight and different key tables.
     */
    private static void p_ghost_razor() {
        WeaponAnimations.Profile p = new WeaponAnimations.Profile();
        p.grip = new float[]{-0.03f, 0.04f, -0.02f, 0.0f, -20.0f, 10.0f, 1.0f};
        p.run = new float[]{0.04f, -0.06f, 0.05f, -10.0f, 0.0f, -8.0f};
        p.sneak = new float[]{-0.08f, 0.06f, -0.06f, 0.0f, -25.0f, 10.0f};
        p.weight = 0.6f;
        p.tremor = 0.0f;

        // At the 0.40 key the sixth value swings to 120, and the 0.6 key brings it back to 0 well
        // before the end.
        p.draw = new WeaponAnimations.Move(new float[][]{
            {0.0f,  0.0f, -0.4f, 0.08f,  0.0f, 0.0f,   0.0f, 0.0f},
            {0.40f, 0.0f, 0.04f, 0.0f,   0.0f, 0.0f, 120.0f, 2.0f},
            {0.6f,  0.0f, 0.05f,  0.0f,  0.0f, 0.0f,   0.0f, 5.0f},
            {1.0f,  0.0f, 0.0f,  0.0f,   0.0f, 0.0f,   0.0f, 4.0f},
        }, 12.0f, 0.50f, 10, 1.6f, 0.4f);
        // Each combo Move's second argument again equals one of its key times (0.42, 0.45, 0.52),
        // and the first arguments 8, 9 and 11 match tpMoves below.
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
        p.comboGap = 14.0f;
        // sprint follows the shape of combo[1], with a deeper third value (-0.34 against -0.18).
        p.sprint = new WeaponAnimations.Move(new float[][]{
            {0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f},
            {0.2f, 0.1f, 0.12f, 0.0f, 0.0f, 50.0f, -40.0f, 2.0f},
            {0.45f, -0.24f, 0.08f, -0.34f, 0.0f, -60.0f, 60.0f, 5.0f},
            {0.6f, -0.25f, 0.07f, -0.33f, 0.0f, -62.0f, 61.0f, 2.0f},
            {1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 4.0f},
        }, 10.0f, 0.45f, 2, 1.4f, 0.4f);
        // This profile has no plunge, so anything reading plunge must allow null.
        p.plunge = null;
        p.mine = new WeaponAnimations.Move(new float[][]{
            {0.0f,  0.0f,  0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f},
            {0.4f, 0.0f, 0.05f, 0.02f, 10.0f, 0.0f, 0.0f, 2.0f},
            {0.7f,  0.0f,  -0.03f,-0.12f, -20.0f, 0.0f, 0.0f, 3.0f},
            {1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 2.0f},
        }, 6.0f, 0.7f, 0, 1.0f, 0.4f);
        // The first fidget swings its fifth value between -60 and 120 twice. The second fidget
        // spins its sixth value to -720, two whole turns backwards, and holds it at the closing
        // key.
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
        // Unlike the lancet, these poses leave their last three entries as NaN.
        p.tpIdle  = new float[]{-1.2f, -0.50f, 0.10f, Float.NaN, Float.NaN, Float.NaN};
        p.tpRun   = new float[]{-0.50f, -0.10f, 0.10f, Float.NaN, Float.NaN, Float.NaN};
        p.tpSneak = new float[]{-1.40f, -0.70f, 0.0f, Float.NaN, Float.NaN, Float.NaN};
        // The third TMove has three keys where the others have two, and its first argument of 11
        // matches combo[2].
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

}
