package com.garbenex.client;

import java.util.HashMap;
import java.util.Map;

// =========================================================================
// PROFILOS — poses + animacoes via keyframes, registradas por id do item
// =========================================================================
final class WeaponAnimData {
    /**
     * Profiles keyed by item id. A put under an id that is already present replaces the stored
     * profile, so each id keeps only the last one registered.
     */
    static final Map<String, WeaponAnimations.Profile> PROFILES = new HashMap<>();

    // =====================================================================
    // GHOST CLEAVER
    // =====================================================================
    private static void p_ghost_cleaver() {
        // Every field is filled before the put at the end, so the map only ever receives a fully
        // built profile.
        WeaponAnimations.Profile p = new WeaponAnimations.Profile();
        // Grip has seven values, one more than run and sneak. The seventh is 1.0 here and 0.72 for
        // the executioner axe.
        p.grip = new float[]{0.00F, -0.03F, 0.02F, 0.0F, -8.0F, 4.0F, 1.0F};
        p.run = new float[]{0.04F, -0.10F, 0.06F, -20.0F, 0.0F, -10.0F};
        p.sneak = new float[]{-0.06F, 0.04F, -0.04F, 8.0F, -14.0F, 0.0F};
        p.weight = 1.4F;
        p.tremor = 0.0F;
        // Each keyframe row holds eight floats, and the first is a time from 0 to 1 that rises row
        // by row. Draw starts from a nonzero row and settles on the all-zero row at 1.0. The other
        // moves both start and end on all-zero rows.
        p.draw = new WeaponAnimations.Move(new float[][]{
            {0.0F, 0.05F, -0.50F, 0.15F, 50.0F, 0.0F, -20.0F, 0F},
            {0.60F, 0.00F, 0.04F, 0.00F, -8.0F, 0.0F, 4.0F, 2F},
            {1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 4F}
        }, 14.0F, 0.50F, 4, 0.80F, 0.40F);
        // Three combo moves here, matching the three entries in tpMoves below. In each attack move
        // the second constructor argument equals the time of the row where the swing peaks. For
        // example, it is 0.52 for the first hit, whose row at 0.52 goes to -62.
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
        p.plunge = new WeaponAnimations.Move(new float[][]{
            {0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0F},
            {0.30F, 0.0F, 0.40F, 0.05F, 60.0F, 0.0F, 30.0F, 2F},
            {0.40F, 0.0F, 0.42F, 0.06F, 62.0F, 0.0F, 30.0F, 1F},
            {0.55F, 0.0F, -0.10F, -0.36F, -80.0F, 10.0F, 0.0F, 3F},
            {0.72F, 0.0F, -0.11F, -0.35F, -80.0F, 10.0F, 0.0F, 2F},
            {1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 4F}
        }, 17.0F, 0.55F, 3, 0.60F, 0.40F);
        p.mine = new WeaponAnimations.Move(new float[][]{
            {0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0F},
            {0.4F, 0.0F, 0.10F, 0.04F, 25.0F, 0.0F, 0.0F, 2F},
            {0.7F, 0.0F, -0.04F, -0.18F, -40.0F, 0.0F, 0.0F, 3F},
            {1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 2F}
        }, 7.0F, 0.70F, 0, 1.0F, 0.40F);
        // The first fidget alternates between two nearly mirrored rows before it returns to zero:
        // 0.15, 0.40 and 0.66 on one side, 0.28 and 0.52 on the other.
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
        // Unlike the attacks, inspect's second argument of 0.50 falls between the rows at 0.42 and
        // 0.56 rather than on one of them.
        p.inspect = new WeaponAnimations.Move(new float[][]{
            {0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0F},
            {0.15F, -0.20F, 0.10F, 0.12F, 10.0F, -70.0F, 10.0F, 1F},
            {0.42F, -0.20F, 0.12F, 0.13F, 18.0F, -76.0F, 16.0F, 1F},
            {0.56F, -0.22F, 0.12F, 0.12F, -6.0F, 40.0F, -14.0F, 1F},
            {0.82F, -0.22F, 0.12F, 0.13F, -12.0F, 46.0F, -18.0F, 1F},
            {1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 4F}
        }, 70.0F, 0.50F, 0, 1.0F, 0.40F);
        // With tpTwo false, the last three values of tpIdle, tpRun and tpSneak are NaN, and so are
        // columns five to seven of every tpMoves row. The axe has tpTwo true and fills them all.
        p.tpTwo = false;
        // NaN: eixo sem ajuste
        p.tpIdle = new float[]{-0.30F, -0.10F, 0.10F, Float.NaN, Float.NaN, Float.NaN};
        p.tpRun = new float[]{-0.55F, -0.15F, 0.05F, Float.NaN, Float.NaN, Float.NaN};
        p.tpSneak = new float[]{-0.95F, -0.40F, 0.05F, Float.NaN, Float.NaN, Float.NaN};
        // Each TMove row holds nine floats. Rows start at the first listed time, not at 0, and
        // their times rise within a move but never reach 1.0. The third move here has two rows
        // where the others have three.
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
        // A value of -1 matches no index into tpMoves, which runs from 0 to 2 in both profiles.
        p.tpSprintMove = -1;
        PROFILES.put("ghost_cleaver", p);
    }

    // =====================================================================
    // EXECUTIONER AXE
    // =====================================================================
    private static void p_ghost_executioner_axe() {
        WeaponAnimations.Profile p = new WeaponAnimations.Profile();
        p.grip = new float[]{-0.04F, -0.08F, 0.04F, 0.0F, 30.0F, 6.0F, 0.72F};
        p.run = new float[]{0.04F, -0.12F, 0.08F, -15.0F, 0.0F, -8.0F};
        p.sneak = new float[]{-0.04F, 0.02F, -0.04F, 6.0F, -10.0F, 0.0F};
        p.weight = 2.2F;
        p.tremor = 0.0F;
        // Unlike the cleaver's draw, this one has an extra row at 0.80. Its values (-0.03, 3.0,
        // -2.0) have the opposite sign of the 0.60 row and come just before the all-zero row.
        p.draw = new WeaponAnimations.Move(new float[][]{
            {0.0F, 0.10F, -0.60F, 0.15F, 30.0F, 0.0F, -20.0F, 0F},
            {0.60F, 0.00F, 0.04F, 0.00F, -6.0F, 0.0F, 4.0F, 2F},
            {0.80F, 0.00F, -0.03F, 0.00F, 3.0F, 0.0F, -2.0F, 1F},
            {1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 4F}
        }, 22.0F, 0.50F, 5, 0.60F, 0.40F);
        // Same layout as the cleaver combo. The second argument again matches the peak row time:
        // 0.62, 0.56 and 0.48.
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
        p.comboGap = 30F;
        p.sprint = new WeaponAnimations.Move(new float[][]{
            {0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0F},
            {0.32F, 0.0F, 0.42F, 0.04F, 45.0F, 20.0F, 35.0F, 1F},
            {0.55F, 0.0F, -0.10F, -0.46F, -74.0F, 15.0F, 0.0F, 3F},
            {0.70F, 0.0F, -0.11F, -0.45F, -74.0F, 15.0F, 0.0F, 2F},
            {1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1F}
        }, 22.0F, 0.55F, 3, 0.50F, 0.40F);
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
        // Unlike the cleaver's fidgets, these pass nonzero integer arguments (13 and 5). Their
        // last arguments are also below 0.40 (0.10 and 0.20).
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
        // tpTwo is true here, so all six values of each tp array are set and no NaN appears in
        // this profile.
        p.tpTwo = true;
        p.tpIdle = new float[]{-2.50F, -0.35F, -0.15F, -1.95F, 0.80F, 0.10F};
        p.tpRun = new float[]{-2.60F, -0.30F, -0.10F, -2.00F, 0.80F, 0.10F};
        p.tpSneak = new float[]{-1.30F, -0.50F, 0.00F, -1.20F, 0.70F, 0.00F};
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
}
