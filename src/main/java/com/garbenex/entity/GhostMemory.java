package com.garbenex.entity;

import com.garbenex.Config;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Per-player record of how they have dealt with the ghost. Each {@link Trait} keeps a score that
 * fades a little every time something new is noted, plus the last escape and the last wardrobe.
 */
public final class GhostMemory {
    private GhostMemory() {}

    public enum Trait {
        FLASHLIGHT,
        FIGHTER,
        RANGED,
        RUNNER,
        HIDER,
        CALLER,
        CROWD,
        TOWER,
        TRAPPER,
        WARDROBE,
        ROOFTOP;

        public String id() { return name().toLowerCase(Locale.ROOT); }
    }

    /** Below this a trait does not count towards {@link #top}. */
    public static final float THRESHOLD = 3.0F;
    /** Every stored score is scaled by this each time a trait is noted, so old habits fade. */
    private static final float DECAY = 0.995F;

    private static final String KEY = "ghost_memory";

    private static CompoundTag mem(Player p) {
        var t = com.garbenex.PlayerStore.get(p);
        if (!t.contains(KEY)) t.put(KEY, new CompoundTag());
        // Callers write into this compound, which lives inside the tag PlayerStore.get returns.
        return t.getCompound(KEY);
    }

    /** One thing a player did. Older scores decay first, and each score is capped at 40. */
    public static void note(@Nullable Player p, Trait trait, float amount) {
        // Only server players are tracked, and nothing is noted while GHOST_LEARNS is off. A null
        // player fails the instanceof test.
        if (!(p instanceof ServerPlayer) || !Config.GHOST_LEARNS.get()) return;
        CompoundTag m = mem(p);
        for (Trait t : Trait.values()) {
            // Every stored trait decays, including the one about to be raised, before the new
            // amount is added.
            if (m.contains(t.id())) m.putFloat(t.id(), m.getFloat(t.id()) * DECAY);
        }
        // E.g. 10 stored, noting 5 gives 10 * 0.995 + 5 = 14.95. No amount of noting takes a score
        // past 40.
        m.putFloat(trait.id(), Math.min(40F, m.getFloat(trait.id()) + amount));
    }

    public static float weight(Player p, Trait t) { return mem(p).getFloat(t.id()); }

    /** The two strongest traits at or above {@link #THRESHOLD}. */
    public static List<Trait> top(Player p) {
        List<Trait> all = new ArrayList<>(List.of(Trait.values()));
        // Traits never noted read as 0 and drop out here.
        all.removeIf(t -> weight(p, t) < THRESHOLD);
        all.sort(Comparator.comparingDouble((Trait t) -> -weight(p, t)));
        return all.size() > 2 ? all.subList(0, 2) : all;
    }

    public static int mask(List<Trait> traits) {
        int m = 0;
        // One bit per ordinal. Trait has 11 values, well inside an int.
        for (Trait t : traits) m |= 1 << t.ordinal();
        return m;
    }

    public static boolean has(int mask, Trait t) { return (mask & (1 << t.ordinal())) != 0; }

    /**
     * Clears all three keys this class reads, so traits, last escape and last wardrobe reset
     * together.
     */
    public static void forget(Player p) { com.garbenex.PlayerStore.get(p).remove(KEY); com.garbenex.PlayerStore.get(p).remove("last_escape"); com.garbenex.PlayerStore.get(p).remove("last_wardrobe"); }

    // =========================================================================================

    /** How the player last escaped. Empty if nothing has been recorded. */
    public static String lastEscape(Player p) { return com.garbenex.PlayerStore.get(p).getString("last_escape"); }

    public static void escaped(Player p, String key) {
        if (p instanceof ServerPlayer && Config.GHOST_LEARNS.get())
            com.garbenex.PlayerStore.get(p).putString("last_escape", key);
    }

    /** The last wardrobe position stored for the player, or {@code null}. */
    @Nullable public static BlockPos lastWardrobe(Player p) {
        var t = com.garbenex.PlayerStore.get(p);
        // Stored as a long packed by BlockPos.asLong.
        return t.contains("last_wardrobe") ? BlockPos.of(t.getLong("last_wardrobe")) : null;
    }

    /**
     * The whole profile, strongest first, leaving out traits that weigh less than 1.
     */
    public static List<Trait> known(Player p) {
        List<Trait> all = new ArrayList<>(List.of(Trait.values()));
        all.removeIf(t -> weight(p, t) < 1.0F);
        all.sort(Comparator.comparingDouble((Trait t) -> -weight(p, t)));
        return all;
    }

    /**
     * The player nearest the given point within {@code r}, or {@code null}.
     */
    @Nullable
    public static Player nearest(ServerLevel level, double x, double y, double z, double r) {
        return level.getNearestPlayer(x, y, z, r, false);
    }
}
