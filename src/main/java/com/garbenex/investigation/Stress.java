package com.garbenex.investigation;

/**
 * Pure maths for the stress system, with no Minecraft types at all.
 */
public final class Stress {
    public static final int LOW = 0;
    public static final int NEUTRAL = 1;
    public static final int HIGH = 2;

    public static final float MIN = 0f;
    public static final float MAX = 100f;

    // Hysteresis: the gap between the two thresholds of a pair is what stops a
    // value sitting right on the line from flickering between states every conversation.
    public static final float LOW_ENTER = 25f;
    public static final float LOW_EXIT = 33f;
    public static final float HIGH_ENTER = 70f;
    public static final float HIGH_EXIT = 60f;

    /** Stress level counted as a breakdown. */
    public static final float BREAKDOWN = 92f;

    /** Cap on any single event's effect, after personality scaling. */
    public static final float MAX_STEP = 22f;

    /** Ticks per point of drift back toward baseline. */
    public static final int RECOVERY_TICKS = 200;

    /** State the value should be in, given where it is now. Hysteresis applied. */
    public static int nextState(int current, float v) {
        return switch (current) {
            // From LOW, leaving needs more than 33. From HIGH, leaving needs less than 60. For
            // example, 65 stays HIGH after being high, but stays NEUTRAL when rising from neutral.
            case LOW -> v >= HIGH_ENTER ? HIGH : (v > LOW_EXIT ? NEUTRAL : LOW);
            case HIGH -> v < LOW_ENTER ? LOW : (v < HIGH_EXIT ? NEUTRAL : HIGH);
            default -> v >= HIGH_ENTER ? HIGH : (v < LOW_ENTER ? LOW : NEUTRAL);
        };
    }

    /** Bare thresholds, no hysteresis. */
    public static int stateOf(float v) {
        return v >= HIGH_ENTER ? HIGH : (v < LOW_ENTER ? LOW : NEUTRAL);
    }

    /**
     * Apply an event. Increases are multiplied by the sensitivity, decreases divided
     * by it (at least 0.5), and the step is capped at MAX_STEP either way.
     */
    public static float apply(float current, float delta, float sensitivity) {
        // Example: +10 for NERVOUS gives +13.5, and -10 gives about -7.4. For CALM, -10 becomes
        // about -13.3. The 0.5 floor caps that division at doubling.
        float scaled = delta > 0 ? delta * sensitivity : delta / Math.max(0.5f, sensitivity);
        float step = Math.max(-MAX_STEP, Math.min(MAX_STEP, scaled));
        return clamp(current + step);
    }

    /**
     * Natural drift toward baseline: one point per RECOVERY_TICKS elapsed, never
     * overshooting the baseline.
     */
    public static float recover(float v, float baseline, long elapsedTicks) {
        // Zero or negative elapsed time leaves the value unchanged.
        if (elapsedTicks <= 0) return v;
        // This is the total drift, not a per-tick rate: 1000 ticks moves the value 5 points.
        float perTick = elapsedTicks / (float) RECOVERY_TICKS;
        if (v > baseline) return Math.max(baseline, v - perTick);
        return Math.min(baseline, v + perTick);
    }

    public static float clamp(float v) { return Math.max(MIN, Math.min(MAX, v)); }

    public static String name(int state) {
        return switch (state) {
            case LOW -> "low";
            case HIGH -> "high";
            default -> "neutral";
        };
    }

    private Stress() {}
}
