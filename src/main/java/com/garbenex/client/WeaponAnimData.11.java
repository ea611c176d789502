package com.garbenex.client;

import com.garbenex.client.WeaponAnimations.Move;
import com.garbenex.client.WeaponAnimations.Profile;
import com.garbenex.client.WeaponAnimations.TMove;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of weapon animation profiles, with the setup methods that fill in the
 * ghost stiletto and ghost switchblade entries.
 */
final class WeaponAnimData {

    /**
     * The private constructor keeps this holder of static data from being instantiated.
     */
    private WeaponAnimData() { }

    /**
     * A plain HashMap has no locking, so filling it while another thread reads it is not covered.
     * Lookups by a key that was never put return null.
     */
    static final Map<String, Profile> PROFILES = new HashMap<String, Profile>();

    /**
     * Builds a fresh stiletto Profile and stores it under "ghost_stiletto". Running it again
     * replaces the earlier entry, because HashMap.put overwrites on a duplicate key.
     */
    private static void p_ghost_stiletto() {
        Profile p = new Profile();
        // grip carries seven values, one more than run and sneak.
        p.grip = new float[]{ -0.02f, 0.02f, 0.00f, -10f, -10f, 6f, 1.0f };
        p.run   = new float[]{  0.04f, -0.07f, 0.05f, -14f, 0f, -8f };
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
        Move stab2 = new Move(new float[][]{
            {0f, 0f,0f, 0f, 0f,0f,0f, 0},
            {.16f, -.06f,.04f,-.5f,-10f,-4f,0f, 5},
            {.32f, 0f,.02f,0f, 0f,0f,0f, 1},
            {.48f, -.06f,.06f,-.56f,-12f,-4f,0f, 5},
            {.60f, -.06f,.06f,-.55f,-12f,-4f,0f, 2},
            {1f, 0f,0f, 0f, 0f, 0f, 0f, 4}}, 12, 0.48f, 2, 1.45f, 0.4f);
        Move stab3 = new Move(new float[][]{
            {0f, 0f,0f, 0f, 0f,0f,0f, 0},
            {.22f, 0.02f,-.14f,.06f, 20f,0f,0f, 2},
            {.44f, -.06f,.08f,-.52f,-40f,-4f,0f, 5},
            {.56f, -.06f,.08f,-.51f,-40f,-4f,30f, 2},
            {1f, 0f,0f, 0f, 0f, 0f, 0f, 4}}, 11, 0.44f, 2, 1.2f, 0.4f);
        // tpMoves must stay in the same order as combo. Each TMove's count matches its Move's
        // first argument and its last key time matches the Move's second argument: stab1 gives 9
        // and .38, stab2 gives 12 and .48, stab3 gives 11 and .44.
        p.combo = new Move[]{ stab1, stab2, stab3 };
        p.comboGap = 16f;
        p.sprint = new Move(new float[][]{
            {0f, 0f,0f, 0f, 0f,0f,0f, 0},
            {.20f, .04f,.04f, .16f, 10f,0f,0f, 2},
            {.40f, -.12f,.04f,-.78f,-16f,-6f,0f, 5},
            {.56f, -.12f,.04f,-.76f,-16f,-6f,0f, 2},
            {1f, 0f,0f, 0f, 0f, 0f, 0f, 4},
        }, 11, 0.4f, 2, 1.2f, 0.4f);
        // The stiletto's plunge is null, so anything reading Profile.plunge gets no Move for this
        // weapon.
        p.plunge = null;
        p.mine = new Move(new float[][]{{0f,0f,0f,0f,0f,0f,0f, 0},{.4f,0f,.04f,.03f,10f,0f,0f, 2},
                                    {.7f,0f,0f,-.16f,-15f,0f,0f, 3},{1f,0f,0f,0f,0f,0f,0f, 2}}, 6, .7f, 0, 1.0f, 0.4f);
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
        // NaN never equals itself, even another NaN, so code that tests these three slots has to
        // use Float.isNaN rather than ==.
        p.tpIdle  = new float[]{-1.15f,-0.25f, 0f, Float.NaN,Float.NaN,Float.NaN};
        p.tpRun   = new float[]{-0.5f,-0.1f, 0.1f, Float.NaN,Float.NaN,Float.NaN};
        p.tpSneak = new float[]{-1.4f,-0.4f, 0f, Float.NaN,Float.NaN,Float.NaN};
        p.tpMoves = new TMove[]{
            new TMove(new float[][]{{.20f,-1.0f,-.1f,0f,Float.NaN,Float.NaN,Float.NaN, 0f, 2},{.38f,-1.62f,-.05f,0f,Float.NaN,Float.NaN,Float.NaN, -0.3f, 5}}, 9),
            new TMove(new float[][]{{.16f,-1.62f,-.05f,0f,Float.NaN,Float.NaN,Float.NaN, -0.25f, 5},{.32f,-1.1f,-.2f,0f,Float.NaN,Float.NaN,Float.NaN, 0f, 1},{.48f,-1.62f,-.05f,0f,Float.NaN,Float.NaN,Float.NaN, -0.3f, 5}}, 12),
            new TMove(new float[][]{{.22f,-0.6f,-.2f,0f,Float.NaN,Float.NaN,Float.NaN, 0f, 2},{.44f,-1.3f,-.1f,0f,Float.NaN,Float.NaN,Float.NaN, -0.3f, 5}}, 11),
        };
        // -1 is outside tpMoves' indices 0 to 2, so it can never select one of the three moves.
        p.tpSprintMove = -1;
        PROFILES.put("ghost_stiletto", p);
    }

    /**
     * Builds a fresh switchblade Profile and stores it under "ghost_switchblade". Every rotation
     * total returns to a whole number of turns: the draw and the first fidget end at -720 (two
     * turns), the inspect at -360 and the spinning chop at 360.
     */
    private static void p_ghost_switchblade() {
        Profile p = new Profile();
        p.grip = new float[]{ -0.02f, 0.02f, 0.00f, -8f, -12f, 6f, 1.0f };
        // run is identical to the stiletto's run, while sneak differs only in its fourth value (-4
        // here, -6 there).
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
        // The same pairing with tpMoves holds here: 10 and .38, 10 and .46, 14 and .55. Reordering
        // or retiming a combo move means changing its TMove as well.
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

        // This sprint matches the stiletto's except for reach: -.80 and -.78 here against -.78 and
        // -.76 there.
        p.sprint = new Move(new float[][]{
            {0f, 0f,0f, 0f, 0f,0f,0f, 0},
            {.20f, .04f,.04f, .16f, 10f,0f,0f, 2},
            {.40f, -.12f,.04f,-.80f,-16f,-6f,0f, 5},
            {.56f, -.12f,.04f,-.78f,-16f,-6f,0f, 2},
            {1f, 0f,0f, 0f, 0f,0f,0f, 4}}, 11, .4f, 2, 1.2f, 0.4f);
        p.plunge = new Move(new float[][]{
            {0f, 0f,0f, 0f, 0f,0f,0f, 0}, {.30f, 0f,.36f, .10f, 30f,0f,0f, 2},
            {.55f, 0f,-.12f,-.30f,-60f,0f,0f, 3}, {.70f, 0f,-.13f,-.29f,-60f,0f,0f, 2},
            {1f, 0f,0f, 0f, 0f,0f,0f, 4}}, 13, .55f, 3, 1.1f, 0.4f);
        // This mine Move is the same data as the stiletto's mine. Edit both if the two weapons
        // should keep matching.
        p.mine = new Move(new float[][]{{0f,0f,0f,0f,0f,0f,0f, 0},{.4f,0f,.04f,.03f,10f,0f,0f, 2},
                                    {.7f,0f,0f,-.16f,-15f,0f,0f, 3},{1f,0f,0f,0f,0f,0f,0f, 2}}, 6, .7f, 0, 1.0f, 0.4f);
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
        // The key must match the name used to look the profile up. Putting the same name again
        // replaces this entry.
        PROFILES.put("ghost_switchblade", p);
    }

}
