package com.garbenex.calls;

import com.garbenex.Config;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Promotional calls: grants a player a one-use discount, with a cooldown before the next offer.
 */
public final class PromoCalls {

    private static final Map<UUID, Integer> DISCOUNT = new HashMap<>();
    private static final Map<UUID, Long> COOLDOWN = new HashMap<>();

    /** Forgets the promos and cooldowns of a stopped server. */
    public static void reset() { DISCOUNT.clear(); COOLDOWN.clear(); }

    private static final long COOLDOWN_TICKS = 24000; // one day

    public static boolean canCall(ServerPlayer player, ServerLevel level) {
        // A ring chance of zero or less turns promos off entirely.
        if (Config.PHONE_RING_CHANCE_CLEAR.get() <= 0) return false;
        // A granted but unused discount blocks new offers, even after the cooldown has passed.
        if (DISCOUNT.containsKey(player.getUUID())) return false; // one offer at a time
        Long cd = COOLDOWN.get(player.getUUID());
        // The stored value is the tick the cooldown ends. A player never granted can be called at
        // once.
        return cd == null || level.getGameTime() >= cd;
    }

    public static void grant(ServerPlayer player, ServerLevel level) {
        // Overwrites any earlier discount. The cooldown restarts from now either way.
        DISCOUNT.put(player.getUUID(), Config.PROMO_DISCOUNT.get());
        COOLDOWN.put(player.getUUID(), level.getGameTime() + COOLDOWN_TICKS);
    }

    public static int discount(ServerPlayer player) {
        return DISCOUNT.getOrDefault(player.getUUID(), 0);
    }

    public static void consume(ServerPlayer player) {
        DISCOUNT.remove(player.getUUID());
    }

    /** Final price: the discount applies once to the whole order. At least 1. */
    public static int finalPrice(int basePrice, int amount, int discountPercent) {
        int full = basePrice * amount;
        // The discount is applied to the total and rounded up. For example, base 7, amount 3, 15%
        // gives 21 × 0.85 = 17.85, so 18. max(1, …) keeps even a 100% discount from making an
        // order free.
        int discounted = (int) Math.ceil(full * (100 - discountPercent) / 100.0);
        return Math.max(1, discounted);
    }

    private PromoCalls() {}
}
