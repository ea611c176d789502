package com.garbenex.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

// Weapon animation profiles, keyed by weapon name.
final class WeaponAnimData {

    /**
     * Filled once during class initialisation and keyed by weapon name. A lookup for a name with
     * no profile returns null, and a second put under the same key replaces the first.
     */
    static final Map<String, WeaponAnimations.Profile> PROFILES = new HashMap<>();

    // Register every weapon profile.
    static {
        // Each call builds one profile and stores it in PROFILES, so a profile can be looked up
        // only after this block has run.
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
        // Only ids 1 to 15 map to a sound. Zero, negative and larger ids give null, so callers
        // must check for null before playing anything. The .value() calls unwrap constants that
        // the library holds as registry holders rather than as plain sound events.
        return switch (id) {
            case 1 -> SoundEvents.PLAYER_ATTACK_SWEEP;
            case 2 -> SoundEvents.PLAYER_ATTACK_NODAMAGE;
            case 3 -> SoundEvents.PLAYER_ATTACK_STRONG;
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

    private static void p_ghost_balisong() {
        WeaponAnimations.Profile p = new WeaponAnimations.Profile();
        p.grip = new float[]{-0.02f, 0.02f, 0f, 0f, -10f, 6f, 1f};
        p.run = new float[]{0.04f, -0.06f, 0.05f, -12f, 0f, -8f};
        p.sneak = new float[]{-0.08f, 0.06f, -0.06f, 4f, -25f, 10f};
        p.weight = 0.7f;
        p.tremor = 0f;
        // Each keyframe row starts with its time, rising from 0.00 to 1.00. Angles are written
        // cumulatively (180, 360, 540, and so on) instead of wrapping back to 0. The last row ends
        // at -720 and 1080, which are exact multiples of 360, so the blade finishes at the same
        // orientation it started from.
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
        // Three combo moves. Their order lines up with the three tpMoves entries below, and each
        // pair shares the same first number (12, 10, 14), so a change to one side should be made
        // on the other as well. The first move ends at 360, a full turn that comes back to the
        // starting orientation.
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
        p.comboGap = 22f;
        p.sprint = new WeaponAnimations.Move(new float[][]{
                {0.00f, 0f, 0f, 0f, 0f, 0f, 0f, 0},
                {0.22f, 0.04f, 0.06f, 0.12f, 10f, 180f, 0f, 2},
                {0.45f, -0.14f, 0.02f, -0.66f, -20f, 354f, 0f, 5},
                {0.60f, -0.14f, 0.02f, -0.64f, -20f, 354f, 0f, 2},
                {1.00f, 0, 0, 0, 0f, 360f, 0f, 4},
        }, 12f, 0.45f, 2, 1.2f, 0.40f);
        // This weapon has no plunge move, so code that reads plunge has to handle null.
        p.plunge = null;
        p.mine = new WeaponAnimations.Move(new float[][]{
                {0.00f, 0f, 0f, 0f, 0f, 0f, 0f, 0},
                {0.40f, 0f, 0.05f, 0.02f, 15f, 0f, 0f, 2},
                {0.70f, 0f, -0.03f, -0.12f, -25f, 0f, 0f, 3},
                {1.00f, 0f, 0f, 0f, 0f, 0f, 0f, 2},
        }, 6f, 0.7f, 0, 1f, 0.4f);
        // Two fidgets. The first ends at 1080 and 360 and the second at -720 and 360, all whole
        // turns, so both hand back to the grip pose without a visible snap.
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
        // The inspect move ends at -720 and 720, two full turns on each axis, so it too returns to
        // the start orientation.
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
        p.tpTwo = false;
        // NaN fills the last three slots. Because NaN never compares equal to anything, including
        // itself, any check for these slots must use Float.isNaN rather than ==.
        p.tpIdle = new float[]{-1.0f, -0.35f, 0.05f, Float.NaN, Float.NaN, Float.NaN};
        p.tpRun = new float[]{-0.5f, -0.10f, 0.10f, Float.NaN, Float.NaN, Float.NaN};
        p.tpSneak = new float[]{-1.3f, -0.6f, 0f, Float.NaN, Float.NaN, Float.NaN};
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
        // -1 is not a valid index into tpMoves.
        p.tpSprintMove = -1;
        PROFILES.put("ghost_balisong", p);
    }

}
