package com.garbenex.client;

import java.util.HashMap;
import java.util.Map;

/**
 * Static table of weapon animation profiles, keyed by the name each builder passes to put. In
 * every Move here the rows hold 8 values, with time first rising from 0 to 1. Every TMove row
 * holds 9 values, also with time first.
 */
final class WeaponAnimData
{
  /**
   * A HashMap, so a second put under the same name replaces the earlier profile, and get on an
   * unregistered name returns null.
   */
  static final Map<String, WeaponAnimations.Profile> PROFILES = new HashMap<>();

  // ===================================================================
  // ghost_sickle
  // ===================================================================
  private static void p_ghost_sickle() {
    // The profile is filled completely before the single put at the end, so the map is never
    // handed a half-set profile by this method.
    WeaponAnimations.Profile p = new WeaponAnimations.Profile();
    // grip holds 7 values while run and sneak hold 6; the skate blade uses the same lengths.
    p.grip = new float[]{0.00f, -0.02f, 0.00f, 0.00f, -15f, 0f, 1.0f};
    p.run   = new float[]{0.04f, -0.10f, 0.06f, -18f, 0f, -10f};
    p.sneak = new float[]{-0.06f, 0.04f, -0.06f, 10f, -20f, 0f};

    p.weight = 1.0f; p.tremor = 0.00f;

    // 抽出
    p.draw = new WeaponAnimations.Move(new float[][]{
      {0.00f, 0.00f, -0.45f, 0.10f, 0f, 0f, 0f, 0},
      {0.50f, 0.00f,  0.05f, 0.00f, 0f, 360f, 0f, 2},
      {1.00f, 0.00f,  0.00f, 0.00f, 0f,   0f, 0f, 4},
    }, 14f, 0.5f, 5, 1.0f, 0.4f);

    // 连招 — 三段
    p.combo = new WeaponAnimations.Move[]{
      new WeaponAnimations.Move(new float[][]{
        {0.00f,  0.00f,  0.00f,  0.00f, 0f,   0f,  0f, 0},
        {0.25f,  0.04f, -0.16f, -0.05f, -40f, 0f, -10f, 2},
        {0.48f, -0.04f,  0.24f, -0.26f,  30f, 0f,  20f, 5},
        {0.62f, -0.04f,  0.20f, -0.04f,  50f, 0f,  22f, 1},
        {1.00f,  0.00f,  0.00f,  0.00f,   0f, 0f,   0f, 4},
      }, 13f, 0.48f, 2, 0.95f, 0.4f),
      new WeaponAnimations.Move(new float[][]{
        {0.00f,  0.00f,  0.00f,  0.00f,   0f,  0f,   0f, 0},
        {0.24f,  0.18f,  0.24f,  0.02f,   0f, 40f, -60f, 2},
        {0.48f, -0.24f,  0.16f, -0.22f,   0f,-40f,  70f, 5},
        {0.64f, -0.12f,  0.14f, -0.04f,  10f,-40f,  70f, 1},
        {1.00f,  0.00f,  0.00f,  0.00f,   0f, 0f,   0f, 4},
      }, 13f, 0.48f, 1, 1.05f, 0.4f),
      new WeaponAnimations.Move(new float[][]{
        {0.00f,  0.00f,  0.00f,  0.00f,   0f, 0f,   0f, 0},
        {0.30f,  0.00f,  0.32f,  0.04f,  40f, 0f,  30f, 2},
        {0.52f,  0.00f,  0.00f, -0.34f, -60f,15f,   0f, 3},
        {0.66f,  0.00f, -0.01f, -0.33f, -60f,15f,   0f, 2},
        {1.00f,  0.00f,  0.00f,  0.00f,   0f, 0f,   0f, 4},
      }, 14f, 0.52f, 3, 0.90f, 0.4f),
    };
    p.comboGap = 22f;

    // 疾奔
    p.sprint = new WeaponAnimations.Move(new float[][]{
      {0.00f,  0.00f,  0.00f,  0.00f,   0f, 0f,   0f, 0},
      {0.20f,  0.10f, -0.10f,  0.00f, -30f,20f, -20f, 2},
      {0.46f, -0.10f,  0.20f, -0.40f,  30f,-20f,  25f, 5},
      {0.62f, -0.10f,  0.18f, -0.20f,  40f,-20f,  25f, 1},
      {1.00f,  0.00f,  0.00f,  0.00f,   0f, 0f,   0f, 4},
    }, 13f, 0.46f, 2, 0.90f, 0.4f);

    // 下砸
    p.plunge = new WeaponAnimations.Move(new float[][]{
      {0.00f,  0.00f,  0.00f,  0.00f,   0f, 0f,   0f, 0},
      {0.30f,  0.00f,  0.40f,  0.06f,  55f, 0f,  30f, 2},
      {0.55f,  0.00f, -0.10f, -0.36f, -75f,10f,   0f, 3},
      {0.70f,  0.00f, -0.10f, -0.35f, -75f,10f,   0f, 2},
      {1.00f,  0.00f,  0.00f,  0.00f,   0f, 0f,   0f, 4},
    }, 15f, 0.55f, 3, 0.80f, 0.4f);

    // 挖掘
    p.mine = new WeaponAnimations.Move(new float[][]{
      {0.00f,  0.00f,  0.00f,  0.00f,  0f, 0f, 0f, 0},
      {0.40f,  0.00f,  0.08f,  0.02f, 20f, 0f, 0f, 2},
      {0.70f,  0.00f, -0.04f, -0.14f,-30f, 0f, 0f, 3},
      {1.00f,  0.00f,  0.00f,  0.00f,  0f, 0f, 0f, 2},
    }, 6f, 0.7f, 0, 1.0f, 0.4f);

    // 待机微动
    p.fidgets = new WeaponAnimations.Move[]{
      new WeaponAnimations.Move(new float[][]{
        {0.00f, 0.00f, 0.00f, 0.00f,  0f,  0f,  0f, 0},
        {0.15f,-0.04f, 0.08f, 0.00f,  0f,  0f,  0f, 1},
        {0.80f,-0.04f, 0.08f, 0.00f,  0f,720f,  0f, 1},
        {1.00f, 0.00f, 0.00f, 0.00f,  0f,720f,  0f, 4},
      }, 36f, 0.5f, 0, 1.0f, 0.4f),
      new WeaponAnimations.Move(new float[][]{
        {0.00f, 0.00f, 0.00f, 0.00f,  0f,  0f,  0f, 0},
        {0.20f,-0.18f, 0.14f, 0.10f,  0f,-60f, 20f, 1},
        {0.55f,-0.18f, 0.18f, 0.10f, 10f,-60f, 30f, 1},
        {0.70f,-0.18f, 0.18f, 0.10f, 10f,-60f, 30f, 1},
        {1.00f, 0.00f, 0.00f, 0.00f,  0f,  0f,  0f, 4},
      }, 50f, 0.5f, 0, 1.0f, 0.4f),
    };
    p.inspect = new WeaponAnimations.Move(new float[][]{
      {0.00f, 0.00f,  0.00f, 0.00f, 0f, 0f, 0f, 0},
      {0.15f,-0.20f,  0.12f, 0.12f,10f,-70f,10f, 1},
      {0.42f,-0.20f,  0.13f, 0.13f,18f,-76f,16f, 1},
      {0.56f,-0.22f,  0.13f, 0.12f,-6f, 40f,-14f,1},
      {0.82f,-0.22f,  0.13f, 0.13f,-12f,46f,-18f,1},
      {1.00f, 0.00f,  0.00f, 0.00f, 0f, 0f, 0f, 4},
    }, 70f, 0.5f, 0, 1.0f, 0.4f);

    // 第三人称
    p.tpTwo = false;
    // The last three slots are NaN here, not 0, while the skate blade's idle and run fill them
    // with numbers. NaN is unequal to everything, itself included, so any test on these slots has
    // to use Float.isNaN.
    p.tpIdle  = new float[]{-0.65f, -0.15f, 0.10f, Float.NaN, Float.NaN, Float.NaN};
    p.tpRun   = new float[]{-0.50f,  0.00f, 0.20f, Float.NaN, Float.NaN, Float.NaN};
    p.tpSneak = new float[]{-1.10f, -0.40f, 0.00f, Float.NaN, Float.NaN, Float.NaN};
    // There is one TMove per combo stage, in the same order as p.combo. Each last argument repeats
    // that stage's Move duration (13, 13, 14), and the row times repeat the combo keyframe times
    // (0.25, 0.48, 0.62). Retime both together.
    p.tpMoves = new WeaponAnimations.TMove[]{
      new WeaponAnimations.TMove(new float[][]{
        {0.25f, -0.10f, -0.20f,  0.10f, Float.NaN,Float.NaN,Float.NaN,-0.20f,2},
        {0.48f, -2.00f, -0.30f,  0.10f, Float.NaN,Float.NaN,Float.NaN, 0.20f,5},
        {0.62f, -1.20f, -0.50f,  0.10f, Float.NaN,Float.NaN,Float.NaN, 0.10f,1},
      }, 13f),
      new WeaponAnimations.TMove(new float[][]{
        {0.24f, -1.50f,  0.90f,  0.40f, Float.NaN,Float.NaN,Float.NaN, 0.40f,2},
        {0.48f, -1.40f, -1.00f, -0.20f, Float.NaN,Float.NaN,Float.NaN,-0.45f,5},
      }, 13f),
      new WeaponAnimations.TMove(new float[][]{
        {0.30f, -3.00f, -0.20f,  0.30f, Float.NaN,Float.NaN,Float.NaN, 0.20f,2},
        {0.52f, -0.60f,  0.00f,  0.00f, Float.NaN,Float.NaN,Float.NaN,-0.20f,3},
      }, 14f),
    };
    // -1 lies outside tpMoves, whose indexes start at 0; both profiles use it.
    p.tpSprintMove = -1;
    // Registered under the same text as the builder's name.
    PROFILES.put("ghost_sickle", p);
  }

  // ===================================================================
  // ghost_skate_blade
  // ===================================================================
  private static void p_ghost_skate_blade() {
    // The third combo stage drives its last rotation column to 400, one full turn plus 40, and
    // then holds 360 to the end. Since 360 matches 0 in facing, only the path between rows differs
    // from ending at 0.
    WeaponAnimations.Profile p = new WeaponAnimations.Profile();
    p.grip = new float[]{-0.02f, 0.00f, 0.00f, 0.00f, -20f, 10f, 1.0f};
    p.run   = new float[]{0.04f, -0.07f, 0.05f, -14f, 0f, -8f};
    p.sneak = new float[]{-0.06f, 0.04f, -0.06f, 4f, -22f, 8f};

    p.weight = 0.8f; p.tremor = 0.00f;

    // 抽出
    p.draw = new WeaponAnimations.Move(new float[][]{
      {0.00f, 0.00f, -0.40f, 0.05f, 0f, 0f, 0f, 0},
      {0.60f, 0.00f,  0.06f, 0.00f, 0f, 360f, 0f, 2},
      {1.00f, 0.00f,  0.00f, 0.00f, 0f, 0f, 0f, 4},
    }, 16f, 0.5f, 4, 1.5f, 0.4f);

    // 连招 — 三段
    p.combo = new WeaponAnimations.Move[]{
      new WeaponAnimations.Move(new float[][]{
        {0.00f,  0.00f,  0.00f,  0.00f,   0f,   0f,  0f, 0},
        {0.30f,  0.10f,  0.18f,  0.00f,   0f, 360f,-40f, 1},
        {0.52f, -0.22f,  0.12f, -0.22f, -10f, 330f, 60f, 5},
        {0.64f, -0.23f,  0.11f, -0.21f, -11f, 329f, 61f, 2},
        {1.00f,  0.00f,  0.00f,  0.00f,   0f, 360f,  0f, 4},
      }, 14f, 0.52f, 1, 1.30f, 0.4f),
      new WeaponAnimations.Move(new float[][]{
        {0.00f,  0.00f,  0.00f,  0.00f,  0f,   0f,   0f, 0},
        {0.26f,  0.06f, -0.14f,  0.06f,-40f,   0f, -10f, 2},
        {0.52f, -0.08f,  0.30f, -0.36f, 40f,   0f,  20f, 5},
        {0.66f, -0.08f,  0.31f, -0.35f, 41f,   0f,  20f, 2},
        {1.00f,  0.00f,  0.00f,  0.00f,  0f,   0f,   0f, 4},
      }, 14f, 0.52f, 2, 1.30f, 0.4f),
      new WeaponAnimations.Move(new float[][]{
        {0.00f,  0.00f,  0.00f,  0.00f,   0f,  0f,   0f, 0},
        {0.32f,  0.00f,  0.36f,  0.04f,  50f,  0f, 400f, 2},
        {0.54f,  0.00f,  0.00f, -0.36f, -62f, 18f, 360f, 3},
        {0.66f,  0.00f, -0.01f, -0.35f, -63f, 18f, 360f, 2},
        {1.00f,  0.00f,  0.00f,  0.00f,   0f,  0f, 360f, 4},
      }, 15f, 0.54f, 3, 1.10f, 0.4f),
    };
    p.comboGap = 22f;

    // 疾奔
    p.sprint = new WeaponAnimations.Move(new float[][]{
      {0.00f,  0.00f,  0.00f,  0.00f,   0f,   0f,  0f, 0},
      {0.24f,  0.12f,  0.18f,  0.04f,   0f, 180f,-40f, 1},
      {0.48f, -0.26f,  0.10f, -0.36f, -12f, 330f, 60f, 5},
      {0.62f, -0.27f,  0.09f, -0.35f, -12f, 329f, 61f, 2},
      {1.00f,  0.00f,  0.00f,  0.00f,   0f, 360f,  0f, 4},
    }, 14f, 0.48f, 1, 1.20f, 0.4f);

    // Set to null explicitly, so code reading plunge for this weapon gets no move and has to
    // handle that.
    p.plunge = null;  // 没有下砸

    // 挖掘
    p.mine = new WeaponAnimations.Move(new float[][]{
      {0.00f,  0.00f,  0.00f,  0.00f,  0f, 0f, 0f, 0},
      {0.40f,  0.00f,  0.06f,  0.02f, 15f, 0f, 0f, 2},
      {0.70f,  0.00f, -0.03f, -0.12f,-25f, 0f, 0f, 3},
      {1.00f,  0.00f,  0.00f,  0.00f,  0f, 0f, 0f, 2},
    }, 6f, 0.7f, 0, 1.0f, 0.4f);

    // 待机微动
    p.fidgets = new WeaponAnimations.Move[]{
      new WeaponAnimations.Move(new float[][]{
        {0.00f, 0.00f, 0.00f, 0.00f,  0f,  0f,  0f, 0},
        {0.15f, 0.04f, 0.12f, 0.00f,  0f, 30f,-40f, 1},
        {0.32f,-0.06f, 0.18f, 0.00f, 20f,-30f, 40f, 1},
        {0.50f, 0.04f, 0.12f, 0.00f,  0f, 30f,-40f, 1},
        {0.68f,-0.06f, 0.18f, 0.00f, 20f,-30f, 40f, 1},
        {1.00f, 0.00f, 0.00f, 0.00f,  0f,  0f,  0f, 4},
      }, 50f, 0.3f, 0, 1.0f, 0.4f),
      new WeaponAnimations.Move(new float[][]{
        {0.00f, 0.00f,  0.00f, 0.00f, 0f, 0f, 0f, 0},
        {0.20f,-0.26f,  0.14f, 0.06f, 5f,-80f,85f, 1},
        {0.50f,-0.06f,  0.16f, 0.02f, 8f,-82f,88f, 1},
        {0.62f,-0.08f,  0.16f, 0.03f, 8f,-82f,88f, 1},
        {1.00f, 0.00f,  0.00f, 0.00f, 0f, 0f, 0f, 4},
      }, 44f, 0.5f, 0, 1.0f, 0.4f),
    };

    p.inspect = new WeaponAnimations.Move(new float[][]{
      {0.00f, 0.00f,  0.00f, 0.00f, 0f, 0f, 0f, 0},
      {0.15f,-0.16f,  0.12f, 0.12f,10f,-70f,10f, 1},
      {0.42f,-0.16f,  0.13f, 0.13f,18f,-76f,16f, 1},
      {0.56f,-0.18f,  0.13f, 0.12f,-6f, 40f,-14f,1},
      {0.82f,-0.18f,  0.13f, 0.13f,-12f,46f,-18f,1},
      {1.00f, 0.00f,  0.00f, 0.00f, 0f, 0f, 0f, 4},
    }, 60f, 0.5f, 0, 1.0f, 0.4f);

    // 第三人称
    p.tpTwo = false;  // 单手
    // Idle and run give all six values, but sneak keeps NaN in its last three, like the sickle's
    // poses.
    p.tpIdle  = new float[]{-0.50f, -0.10f, 0.20f, -0.20f, 0.00f, -1.20f};
    p.tpRun   = new float[]{-0.40f,  0.00f, 0.30f, -0.30f, 0.00f, -0.90f};
    p.tpSneak = new float[]{-1.00f, -0.40f, 0.10f,  Float.NaN, Float.NaN, Float.NaN};
    // The skate blade's TMove rows mix numbered rotation slots with NaN ones, even inside one
    // stage. Each row's slots are set on their own.
    p.tpMoves = new WeaponAnimations.TMove[]{
      new WeaponAnimations.TMove(new float[][]{
        {0.30f, -1.30f,  0.80f,  1.00f, -0.30f, 0f, -1.40f, 0.60f,1},
        {0.52f, -1.40f, -1.00f, -0.20f, -0.30f, 0f, -1.00f,-0.70f,5},
      }, 14f),
      new WeaponAnimations.TMove(new float[][]{
        {0.26f, -0.10f, -0.20f,  0.20f, Float.NaN,Float.NaN,Float.NaN, 0.00f,2},
        {0.52f, -2.60f,  0.20f,  0.30f, -0.40f, 0f, -1.50f, 0.20f,5},
      }, 14f),
      new WeaponAnimations.TMove(new float[][]{
        {0.32f, -3.00f, -0.20f,  0.30f, Float.NaN,Float.NaN,Float.NaN, 0.25f,2},
        {0.54f, -0.60f,  0.00f,  0.00f, Float.NaN,Float.NaN,Float.NaN,-0.25f,3},
      }, 15f),
    };
    p.tpSprintMove = -1;
    // The same key must not be reused by another builder, or the later put silently replaces this
    // profile.
    PROFILES.put("ghost_skate_blade", p);
  }

}
