package com.garbenex;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/** Thin helper for granting GarbeNex advancements by id, plus a persistent player counter. */
public final class ModAdvancements {

    public static void award(ServerPlayer player, String id) {
        AdvancementHolder holder = player.server.getAdvancements().get(GarbeNexMod.id(id));
        // An unknown id returns quietly.
        if (holder == null) return; // unknown advancement id - silently skip
        AdvancementProgress p = player.getAdvancements().getOrStartProgress(holder);
        // Already completed advancements return early without re-awarding.
        if (p.isDone()) return;
        // Grants every remaining criterion, so the advancement completes however many criteria it
        // defines.
        for (String crit : p.getRemainingCriteria()) player.getAdvancements().award(holder, crit);
    }

    /** Persistent per-player counter (survives death). Returns the new value. */
    public static int increment(Player player, String counter) {
        CompoundTag pd = player.getPersistentData();
        // getCompound returns a fresh empty tag when the key is missing. That is why both tags are
        // put back below; without that, the first increment would be lost.
        CompoundTag persisted = pd.getCompound(Player.PERSISTED_NBT_TAG);
        CompoundTag root = persisted.getCompound("garbenex");
        // A missing counter reads as 0, so the first call returns 1.
        int v = root.getInt(counter) + 1;
        root.putInt(counter, v);
        persisted.put("garbenex", root);
        pd.put(Player.PERSISTED_NBT_TAG, persisted);
        return v;
    }

    /** Award to every player within radius of the entity. */
    public static void awardNearby(Entity center, double radius, String id) {
        for (Player p : center.level().players()) {
            // Compares squared distances to avoid a square root. A player exactly at the radius is
            // excluded.
            if (p instanceof ServerPlayer sp && p.distanceToSqr(center) < radius * radius) award(sp, id);
        }
    }

    private ModAdvancements() {}
}
