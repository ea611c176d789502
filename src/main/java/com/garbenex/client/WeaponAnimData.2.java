package com.garbenex.client;

import static java.lang.Float.NaN;

import com.garbenex.client.WeaponAnimations.Move;
import com.garbenex.client.WeaponAnimations.Profile;
import com.garbenex.client.WeaponAnimations.TMove;

import java.util.HashMap;
import java.util.Map;

// Static table of weapon animation profiles, keyed by weapon id.
final class WeaponAnimData {
    /**
     * Filled by the p_ methods. A HashMap is not synchronized, and a put on an existing id
     * replaces the earlier profile, so each id should be registered only once.
     */
    static final Map<String, Profile> PROFILES = new HashMap<>();

    /**
     * Builds the box cutter profile and registers it under "ghost_box_cutter". Lookups must use
     * that exact string, case included.
     */
    private static void p_ghost_box_cutter() {
        // BOX CUTTER — a scrapper's utility blade. Held low and
        // close, blade forward. Quick, scratchy, dirty.
        Profile p = new Profile();
        // cant = {-0.03, 0.05, -0.02, -10, -20, 10, scale 1.05}
        p.grip  = new float[]{-0.03f, 0.05f, -0.02f, -10, -20, 10, 1.05f};
        // run and sneak hold six values, while grip carries a seventh, the scale noted above it.
        p.run   = new float[]{0.04f, -0.06f, 0.05f, -10, 0, -8};
        p.sneak = new float[]{-0.08f, 0.06f, -0.06f, 0, -25, 10};
        p.weight = 0.6f;
        p.tremor = 0f;
        // DRAW: start below view, swing up and settle level in front.
        p.draw = new Move(new float[][]{
                {0.00f, 0.0f, -0.35f,  0.05f,   0,  0, 0, 0},
                {0.50f, 0.0f,  0.00f,  0.00f,  20,  0, 0, 2},
                {0.62f, 0.0f,  0.03f, -0.02f,  -6,  0, 0, 5},
                {1.00f, 0.0f,  0.00f,  0.00f,   0,  0, 0, 4}
        }, 12f, 0.5f, 10, 1.7f, 0.4f);
        // Every Move table here starts at time 0.00 and ends at 1.00 on the all-zero pose, with
        // times rising row by row. New moves should keep that shape.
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
        p.comboGap = 14f;
        // Same row shape as the RIP table, with a deeper thrust: -0.66 against -0.50 in the fourth
        // column.
        p.sprint = new Move(new float[][]{
                {0.00f, 0.0f, 0.00f,  0.00f,  0,   0, 0, 0},
                {0.20f, 0.04f, 0.04f, 0.12f,  10,  0, 0, 2},
                {0.40f, -0.12f, 0.04f, -0.66f, -16, -6, 0, 5},
                {0.56f, -0.12f, 0.04f, -0.64f, -16, -6, 0, 2},
                {1.00f,  0.0f,  0.0f,  0.0f,   0,  0, 0, 4}
        }, 10f, 0.4f, 2, 1.4f, 0.4f);
        // This profile has no plunge, so anything that reads plunge must handle null.
        p.plunge = null;
        p.mine = new Move(new float[][]{
                {0.00f, 0.0f, 0.00f, 0.00f,  0,   0, 0, 0},
                {0.40f, 0.0f, 0.04f, 0.02f,  10,  0, 0, 2},
                {0.70f, 0.0f, -0.02f, -0.12f, -20, 0, 0, 3},
                {1.00f, 0.0f, 0.0f, 0.0f, 0, 0, 0, 2}
        }, 6f, 0.7f, 0, 1f, 0.4f);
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
        p.inspect = new Move(new float[][]{
                {0.00f, 0.0f, 0.00f,  0.00f,  0,   0,   0, 0},
                {0.15f, -0.14f, 0.12f, 0.12f, 10,  -70, 10, 1},
                {0.42f, -0.14f, 0.13f, 0.13f, 18,  -76, 16, 1},
                {0.56f, -0.16f, 0.13f, 0.12f, -6,   40, -14, 1},
                {0.82f, -0.16f, 0.13f, 0.13f, -12,  46, -18, 1},
                {1.00f, 0.0f, 0.0f, 0.0f, 0, 0, 0, 4}
        }, 56f, 0.5f, 0, 1f, 0.4f);
        p.tpTwo = false;
        // NaN compares unequal to everything, itself included, so these slots can only be detected
        // with Float.isNaN, and any arithmetic on them yields NaN.
        p.tpIdle = new float[]{-0.95f, -0.35f, 0.05f, NaN, NaN, NaN};
        p.tpRun = new float[]{-0.5f, -0.1f, 0.1f, NaN, NaN, NaN};
        p.tpSneak = new float[]{-1.3f, -0.6f, 0.0f, NaN, NaN, NaN};
        // Three entries, the same count as combo. TMove rows have nine columns against Move's
        // eight, and their times rise but stay strictly inside 0 and 1.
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
        // -1 lies outside the index range of tpMoves, so it cannot be used as an index into that
        // array as it stands.
        p.tpSprintMove = -1;
        PROFILES.put("ghost_box_cutter", p);
    }

    /**
     * Builds the ceremonial scissors profile and registers it under "ghost_ceremonial_scissors".
     * Lookups must use that exact string, case included.
     */
    private static void p_ghost_ceremonial_scissors() {
        // CEREMONIAL SCISSORS — ornate, asymmetric, point-first.
        // Reads as a one-handed blade held like it means business.
        Profile p = new Profile();
        // cant = {-0.02, -0.02, 0.00, -10, -15, 8, scale 0.95}
        p.grip  = new float[]{-0.02f, -0.02f, 0.00f, -10, -15, 8, 0.95f};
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
        p.comboGap = 22f;
        // Row values match the box cutter sprint apart from the second keyframe time, 0.42 against
        // 0.40.
        p.sprint = new Move(new float[][]{
                {0.00f, 0.0f, 0.00f, 0.00f, 0,   0, 0, 0},
                {0.20f, 0.04f, 0.04f, 0.12f, 10,  0, 0, 2},
                {0.42f, -0.12f, 0.04f, -0.66f, -16, -6, 0, 5},
                {0.56f, -0.12f, 0.04f, -0.64f, -16, -6, 0, 2},
                {1.00f, 0.0f, 0.0f, 0.0f, 0, 0, 0, 4}
        }, 12f, 0.42f, 14, 1.0f, 0.4f);
        // Unlike the box cutter, this profile sets plunge. Its rows follow the STAB table with
        // larger values, for example 0.42 against 0.36 in the third column of the second row.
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
        // Unlike the box cutter, the last three idle slots hold numbers instead of NaN.
        p.tpIdle = new float[]{-0.75f, -0.25f, 0.05f, -0.3f, 0.1f, -0.1f};
        p.tpRun = new float[]{-0.5f, -0.1f, 0.1f, NaN, NaN, NaN};
        p.tpSneak = new float[]{-1.1f, -0.4f, 0.0f, NaN, NaN, NaN};
        // The second entry fills columns five to seven with numbers, where every other row in both
        // profiles leaves NaN.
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
        PROFILES.put("ghost_ceremonial_scissors", p);
    }

}
