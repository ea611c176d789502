package com.garbenex.investigation;

/**
 * What a villager is like. Shapes baseline mood, stress sensitivity, helpfulness, and
 * how much they say when you call them.
 */
public enum Personality {
    CALM("calm", 16f, 0.75f, 5, 0.85),
    NERVOUS("nervous", 30f, 1.35f, 0, 1.3),
    GRUMPY("grumpy", 24f, 1.0f, -10, 0.9),
    CHATTY("chatty", 20f, 0.95f, 15, 1.1),
    /**
     * Seeds map to constants by position, so reordering them changes the personality of every
     * seeded villager.
     */
    WARY("wary", 27f, 1.1f, -20, 1f);

    /** Suffix for line pools written specifically for this personality. */
    public final String tag;
    /** Resting stress point: where they settle when nothing is happening. */
    public final float baseline;
    /** Multiplier on stress gained: nervous folks spook faster. */
    public final float sensitivity;
    /** Trust added to the base rating before any events. */
    public final int trust;
    /** Multiplier on how much they say when called. */
    public final double callFactor;

    Personality(String tag, float baseline, float sensitivity, int trust, double callFactor) {
        this.tag = tag;
        this.baseline = baseline;
        this.sensitivity = sensitivity;
        this.trust = trust;
        this.callFactor = callFactor;
    }

    /** Maps any int seed onto a personality. */
    public static Personality of(int seed) {
        Personality[] all = values();
        // floorMod keeps negative seeds in range: -1 maps to index 4, WARY.
        return all[Math.floorMod(seed, all.length)];
    }
}
