package com.garbenex.investigation;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.IntUnaryOperator;

/**
 * Phrase picker. Every investigation line is one translation key of the form
 * garbenex.inv.<pool>.<n>.
 */
public final class Lines {
    public static final String PREFIX = "garbenex.inv.";

    /** Keep this many recent picks remembered, so lines do not repeat back to back. */
    public static final int MEMORY = 8;

    /** Whether a pool has any lines in this build. */
    public static boolean has(String pool) {
        return LinePools.COUNTS.getOrDefault(pool, 0) > 0;
    }

    public static int count(String pool) {
        return LinePools.COUNTS.getOrDefault(pool, 0);
    }

    /** A personality-flavoured variant when the pool has one, else the plain pool. */
    public static String personal(String pool, Personality p) {
        String fit = pool + "." + p.tag;
        return has(fit) ? fit : pool;
    }

    /**
     * Pick a line that has not been said in a while. Falls through three tiers
     * so a scarce pool never throws.
     */
    public static String pick(String pool, IntUnaryOperator rnd, Collection<String> recent) {
        int n = count(pool);
        if (n <= 0) {
            LogUtils.getLogger().warn("[garbenex] unknown line pool: {}", pool);
            // An unknown pool is logged and returns the bare pool key rather than throwing.
            return PREFIX + pool;
        }
        List<String> fresh = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            String key = PREFIX + pool + "." + i;
            if (!recent.contains(key)) fresh.add(key);
        }
        if (!fresh.isEmpty()) return fresh.get(rnd.applyAsInt(fresh.size()));

        // Everything has been said lately. Repeat the oldest recent line from this pool.
        for (String old : recent) {
            // recent is oldest first, so the first match is the oldest. The digits check skips
            // personality variants such as pool.calm.2.
            if (old.startsWith(PREFIX + pool + ".") && old.substring((PREFIX + pool + ".").length()).matches("\\d+")) {
                return old;
            }
        }
        return PREFIX + pool + "." + rnd.applyAsInt(n);
    }

    /** Remember a key as recently spoken. */
    public static void remember(List<String> recent, String key) {
        // Remove, then add, moves a repeat to the newest end without duplicating it.
        recent.remove(key);
        recent.add(key);
        while (recent.size() > MEMORY) recent.remove(0);
    }

    private Lines() {}
}
