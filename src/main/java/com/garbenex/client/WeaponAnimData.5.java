package com.garbenex.client;

import com.garbenex.client.WeaponAnimations.Move;
import com.garbenex.client.WeaponAnimations.Profile;
import com.garbenex.client.WeaponAnimations.TMove;

import java.util.HashMap;
import java.util.Map;

/**
 * Hand-tuned animation profiles per weapon, keyed by weapon id.
 *
 * <p>Keyframe curves (see {@link WeaponAnimations.Move}) start at {@code t=0}
 * and end on a neutral keyframe at {@code t=1}.
 */
final class WeaponAnimData {

    static final Map<String, WeaponAnimations.Profile> PROFILES = new HashMap<>();

    private static void p_ghost_hacksaw() {
        Profile p = new Profile();
        // grip holds seven values while run and sneak hold six. Keep each array at its own length
        // when retuning.
        p.grip = new float[]{0f, -0.04f, 0f, -15f, -20f, 8f, 1f};
        p.run = new float[]{0.04f, -0.10f, 0.06f, -20f, 0f, -10f};
        p.sneak = new float[]{-0.06f, 0.04f, -0.06f, -6f, -20f, 6f};
        p.weight = 1.10f;
        p.tremor = 0f;
        // Each row is t followed by seven values, with t rising from 0 to 1. This draw is the only
        // hacksaw move whose first row is not all zeros, so it starts from an offset pose rather
        // than from rest.
        p.draw = new Move(new float[][]{
                {0.00f, 0.00f, -0.45f, 0.10f, 0f, 0f, -30f, 0f},
                {0.55f, 0.00f, 0.04f, 0f, -6f, 0f, 6f, 2f},
                {1.00f, 0f, 0f, 0f, 0f, 0f, 0f, 4f}
        }, 14f, 0.50f, 5, 0.8f, 0.40f);
        // Three steps, matched one-to-one by tpMoves below. Each TMove's second argument repeats
        // its Move's first (20, 14 and 13 here), so change both together. The first step's swing
        // rows at 0.12 to 0.72 are also the exact row times of the first TMove.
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
        // Rows 0.42 and 0.56 differ by at most 0.02 in every value, so the pose barely changes
        // between them. Plunge and most combo steps use the same near-duplicate pair. In most
        // moves the third argument equals one of their keyframe times, here 0.42.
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
        // Alternates every 0.25 between two poses, like the first combo step at half its rate.
        // Unlike most moves, the final row's last column is 1, not 4.
        p.mine = new Move(new float[][]{
                {0.00f, 0f, 0f, 0f, 0f, 0f, 0f, 0f},
                {0.25f, -0.02f, 0f, -0.18f, -30f, 0f, 10f, 1f},
                {0.50f, 0.02f, 0f, 0f, -30f, 0f, 10f, 1f},
                {0.75f, -0.02f, 0f, -0.18f, -30f, 0f, 10f, 1f},
                {1.00f, 0f, 0f, 0f, 0f, 0f, 0f, 1f}
        }, 10f, 0.25f, 0, 1.00f, 0.40f);
        // The second fidget repeats its 0.28 pose at 0.52, giving two identical flicks 0.24 apart.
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
        // Same keyframes as the hatchet's inspect, with only the first scalar differing (66
        // against 70). These are separate arrays, so edit both to keep them alike.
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
        p.tpIdle = new float[]{-0.5f, -0.15f, 0.05f, Float.NaN, Float.NaN, Float.NaN};
        p.tpRun = new float[]{-0.45f, -0.10f, 0.10f, Float.NaN, Float.NaN, Float.NaN};
        // Sneak moves further along the first axis (-1.00) than idle (-0.5) or run (-0.45).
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
        p.tpSprintMove = -1;
        // This id must match the key that lookups use. The map holds this Profile object itself,
        // not a copy.
        PROFILES.put("ghost_hacksaw", p);
    }

    private static void p_ghost_hatchet() {
        Profile p = new Profile();
        p.grip = new float[]{0f, -0.04f, 0.02f, 0f, -6f, 0f, 1f};
        p.run = new float[]{0.04f, -0.10f, 0.06f, -22f, 0f, -10f};
        p.sneak = new float[]{-0.06f, 0.02f, -0.04f, 8f, -16f, 0f};
        p.weight = 1.30f;
        p.tremor = 0f;
        // Unlike the hacksaw draw, this one starts with a 60-degree-sized value in the fourth
        // channel and has zero in the sixth.
        p.draw = new Move(new float[][]{
                {0.00f, 0.05f, -0.50f, 0.10f, 60f, 0f, 0f, 0f},
                {0.55f, 0f, 0.05f, 0f, -8f, 0f, 0f, 2f},
                {1.00f, 0f, 0f, 0f, 0f, 0f, 0f, 4f}
        }, 14f, 0.50f, 4, 0.90f, 0.40f);
        // The matching TMoves reuse these first arguments (16, 13, 11) and include the step times
        // 0.34/0.55/0.68, 0.26/0.50 and 0.25/0.45.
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
        p.sprint = new Move(new float[][]{
                {0.00f, 0f, 0f, 0f, 0f, 0f, 0f, 0f},
                {0.28f, 0f, 0.38f, 0.06f, 60f, 0f, 35f, 2f},
                {0.50f, 0f, -0.06f, -0.44f, -70f, 20f, 0f, 3f},
                {0.64f, 0f, -0.07f, -0.43f, -70f, 20f, 0f, 2f},
                {1.00f, 0f, 0f, 0f, 0f, 0f, 0f, 4f}
        }, 15f, 0.50f, 3, 0.75f, 0.40f);
        // Same timings as the hacksaw plunge, with a larger swing (70 and -88 against 55 and -78)
        // and a first scalar of 17 against 16.
        p.plunge = new Move(new float[][]{
                {0.00f, 0f, 0f, 0f, 0f, 0f, 0f, 0f},
                {0.30f, 0f, 0.44f, 0.06f, 70f, 0f, 30f, 2f},
                {0.55f, 0f, -0.12f, -0.38f, -88f, 10f, 0f, 3f},
                {0.72f, 0f, -0.13f, -0.37f, -88f, 10f, 0f, 2f},
                {1.00f, 0f, 0f, 0f, 0f, 0f, 0f, 4f}
        }, 17f, 0.55f, 3, 0.65f, 0.40f);
        // Four rows, so one fewer than the other strikes, with no held pose after the 0.70 impact
        // row.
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
        p.tpIdle = new float[]{-0.15f, -0.05f, 0.10f, Float.NaN, Float.NaN, Float.NaN};
        p.tpRun = new float[]{-0.45f, -0.10f, 0.10f, Float.NaN, Float.NaN, Float.NaN};
        // In third person the hatchet idles much closer in (-0.15) than the hacksaw (-0.5), while
        // the run values are identical.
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
        // Registered last, so if this id were also used above, this profile would replace that one
        // in the map.
        PROFILES.put("ghost_hatchet", p);
    }

}
