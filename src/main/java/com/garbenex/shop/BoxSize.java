package com.garbenex.shop;

/**
 * Sizes are declared smallest first; forStacks relies on that order to return the first fit.
 */
public enum BoxSize {
    SMALL("small", 9, 1),
    MEDIUM("medium", 18, 2),
    LARGE("large", 27, 3);

    public final String id;
    public final int slots;
    public final int rows;

    BoxSize(String id, int slots, int rows) {
        this.id = id;
        this.slots = slots;
        this.rows = rows;
    }

    /** Smallest size, no smaller than {@code wanted}, that fits the requested stack count; LARGE otherwise. */
    public static BoxSize forStacks(int stacks, BoxSize wanted) {
        // Declaration order makes the first match the smallest fit, e.g. 10 stacks from SMALL
        // gives MEDIUM. Over 27 stacks still gives LARGE.
        for (BoxSize s : values()) {
            if (s.ordinal() >= wanted.ordinal() && s.slots >= stacks) return s;
        }
        return LARGE;
    }
}
