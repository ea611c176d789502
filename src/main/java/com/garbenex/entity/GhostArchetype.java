package com.garbenex.entity;

import net.minecraft.util.RandomSource;

/**
 * The personality a ghost rolls: a weighted choice that shifts its speed and damage and sets how
 * many lines belong to it. Archetypes from {@link #FIRST_VOICED} on are voiced.
 */
public enum GhostArchetype {
    //                             weight  speed  dmg  lines
    CLASSIC     ("classic",       28,   0.00,   0, 4),
    IMPULSIVE   ("impulsive",     15,   0.12, 1.5, 8),
    CAUTIOUS    ("cautious",      15,   0.05,   0, 8),
    TORMENTOR   ("tormentor",     15,   0.00,   0,12),
    SHOWMAN     ("showman",       14,   0.00, 0.5, 8),
    STALKER     ("stalker",      13,  -0.03, 1.0, 8),
    CALM        ("calm",       11,  -0.04, 1.0, 10),
    NERVOUS     ("nervous",    11,   0.08,-1.0, 10),
    AGGRESSIVE  ("aggressive", 11,  0.06, 2.0, 10),
    PLAYFUL     ("playful",    11,  0.04,-0.5, 10),
    CINEPHILE   ("cinephile",  11,  0.00, 0.5, 10),
    METHODICAL  ("methodical", 11, -0.02, 1.0, 10),
    MELANCHOLIC ("melancholic", 10,-0.06, 0.5, 10);

    /** Every archetype from here on is voiced. */
    public static final GhostArchetype FIRST_VOICED = CALM;
    /**
     * Depends on declaration order: every constant from CALM down is voiced, so a new unvoiced
     * archetype must go above CALM.
     */
    public boolean voiced() { return ordinal() >= FIRST_VOICED.ordinal(); }

    public final String id;
    /**
     * Weights need not sum to 100, because roll() draws against their total.
     */
    final int weight;
    /** Speed modifier. */
    public final double speed;
    /** Damage modifier. */
    public final double damage;
    /** How many lines belong to this archetype. */
    public final int lines;

    GhostArchetype(String id, int weight, double speed, double damage, int lines) {
        this.id = id;
        this.weight = weight;
        this.speed = speed;
        this.damage = damage;
        this.lines = lines;
    }

    public static GhostArchetype byId(int i) {
        GhostArchetype[] v = values();
        // Out-of-range ordinals fall back to CLASSIC.
        return i >= 0 && i < v.length ? v[i] : CLASSIC;
    }

    public static GhostArchetype byName(String id) {
        for (GhostArchetype a : values()) if (a.id.equals(id)) return a;
        return CLASSIC;
    }

    /**
     * Roll one, weighted. When the config turns archetypes off, everything is {@link #CLASSIC}.
     */
    public static GhostArchetype roll(RandomSource r) {
        if (!com.garbenex.Config.ARCHETYPES.get()) return CLASSIC;
        int total = 0;
        for (GhostArchetype a : values()) total += a.weight;
        // The weights total 176, so x is in [0, 176). E.g. x = 30 passes CLASSIC (28) with 2 left
        // and lands on IMPULSIVE.
        int x = r.nextInt(total);
        for (GhostArchetype a : values()) {
            x -= a.weight;
            if (x < 0) return a;
        }
        // Unreachable while every weight is positive.
        return CLASSIC;
    }
}
