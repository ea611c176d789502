package com.garbenex.block.deco;

import javax.annotation.Nullable;

/**
 * The figurine catalogue: each entry has an id, pose, held prop and colour.
 */
public enum Figurine {
    // id, variant, pose, prop in hand, colour
    CLASSIC("classic", 0, Pose.STAB, Hand.KNIFE, 0x8A8A8A),
    /**
     * Variant numbers are not contiguous or ordered, so never derive them from ordinal().
     */
    BLOODY("bloody", 1, Pose.PHONE, Hand.NONE, 0x8E1A1A),
    PUMPKIN("pumpkin", 6, Pose.WAVE, Hand.CLEAVER, 0xD9771C),
    GOLDEN("golden", 8, Pose.BOW, Hand.RAZOR, 0xE0B83A),
    NEON("neon", 9, Pose.DANCE, Hand.BALISONG, 0x3AE0D6),
    FROST("frost", 11, Pose.TILT, Hand.KUKRI, 0x9AD4F0),

    WINDBAG("windbag", 37, Pose.BECKON, Hand.STILETTO, 0xB06CD6),
    CLOCKMAKER("clockmaker", 43, Pose.POINT, Hand.BALISONG, 0xC8963C),
    SECRET("secret", 21, Pose.WATCH, Hand.NONE, 0xF0F0F0),

    /** the designer figurine — its look lives in a BE + {@link FigurineSpec}, not the id. */
    CUSTOM("custom", 0, Pose.STAB, Hand.KNIFE, 0xD02030),

    /** victim figurines, one per {@link Victim}. */
    VICTIM_PHONE("victim_phone", Victim.PHONE, 0xE8C070),
    /**
     * The victim constructor fixes variant 0, pose WATCH and hand NONE. The scene's ghost pose is
     * kept in Victim.ghostPose.
     */
    VICTIM_SCREAM("victim_scream", Victim.SCREAM, 0xE07090),
    VICTIM_RUN("victim_run", Victim.RUN, 0x70A0E0),
    VICTIM_FALL("victim_fall", Victim.FALL, 0xB0B0B0),
    VICTIM_HIDE("victim_hide", Victim.HIDE, 0x80C080);

    /** the scene a victim belongs to, its skin, and the ghost's pose in it. */
    public enum Victim {
        PHONE("call", "alex", true, Pose.PHONE),
        SCREAM("scream", "noor", true, Pose.STAB),
        RUN("chase", "kai", false, Pose.POINT),
        FALL("final_cut", "steve", false, Pose.THROAT),
        HIDE("hide_seek", "sunny", false, Pose.LOOK);

        public final String scene, skin;
        public final boolean slim;
        public final Pose ghostPose;

        Victim(String scene, String skin, boolean slim, Pose ghostPose) {
            this.scene = scene;
            this.skin = skin;
            this.slim = slim;
            this.ghostPose = ghostPose;
        }

        /** the chase and hide victims face away. */
        public boolean facesAway() {
            // Only RUN and HIDE face away. PHONE, SCREAM and FALL face forward.
            return this == RUN || this == HIDE;
        }
    }

    /** the base material + its price. */
    public enum Base {
        /**
         * FigurineSpec stores the base as an ordinal index, so only append new entries to keep
         * saved designs.
         */
        STONE("stone", 0), PLASTER("plaster", 3), WOOD("wood", 4), GOLD("gold", 12);

        public final String id;
        public final int price;

        Base(String id, int price) {
            this.id = id;
            this.price = price;
        }

        public static Base byIndex(int i) {
            Base[] v = values();
            // Any int wraps into range. With four entries, 5 gives PLASTER and -1 gives GOLD.
            return v[Math.floorMod(i, v.length)];
        }
    }

    /**
     * FigurineSpec stores poses by ordinal. Appending keeps saved designs, but inserting or
     * reordering changes them.
     */
    public enum Pose {
        STAB, PHONE, WAVE, BOW, DANCE, TILT, BECKON, POINT, WATCH,
        THROAT, CLAP, SHRUG, SHAKE, CROUCH, TWIRL, SIT, GIGGLE, ROAR, STEEPLE, THINK, TAP, TWITCH,
        LOOK, WIPE, HIGHFIVE, SHOUT
    }

    public enum Hand {NONE, KNIFE, CLEAVER, RAZOR, BALISONG, KUKRI, STILETTO}

    public final String id;
    public final int variant;
    public final Pose pose;
    public final Hand hand;
    public final int color;
    /** non-null for the victim figurines. */
    @Nullable
    public final Victim victim;

    Figurine(String id, int variant, Pose pose, Hand hand, int color) {
        this.id = id;
        this.variant = variant;
        this.pose = pose;
        this.hand = hand;
        this.color = color;
        this.victim = null;
    }

    Figurine(String id, Victim victim, int color) {
        this.id = id;
        this.variant = 0;
        this.pose = Pose.WATCH;
        this.hand = Hand.NONE;
        this.color = color;
        this.victim = victim;
    }

    public boolean isVictim() {
        return victim != null;
    }

    public static Figurine byId(String id) {
        // An unknown or empty id falls back to CLASSIC, so a stale save never gives null.
        for (Figurine f : values()) if (f.id.equals(id)) return f;
        return CLASSIC;
    }

    public String itemId() {
        // For example, CLASSIC gives "figurine_classic".
        return "figurine_" + id;
    }

}
