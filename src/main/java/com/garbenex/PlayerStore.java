/*
 * Reads and updates a per-player compound nested at persistent data, then PERSISTED_NBT_TAG, then
 * garbenex. get creates each missing level (10 is the compound tag type), and getInt and add both
 * go through it.
 */
package com.garbenex;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

/** Persistent per-player mod data, backed by the player's *persisted* data (copied across respawn). */
public final class PlayerStore {

    public static CompoundTag get(Player player) {
        CompoundTag root = player.getPersistentData();
        if (!root.contains(Player.PERSISTED_NBT_TAG, 10)) root.put(Player.PERSISTED_NBT_TAG, new CompoundTag());
        CompoundTag persisted = root.getCompound(Player.PERSISTED_NBT_TAG);
        if (!persisted.contains("garbenex", 10)) persisted.put("garbenex", new CompoundTag());
        return persisted.getCompound("garbenex");
    }

    public static int getInt(Player player, String key) { return get(player).getInt(key); }

    public static int add(Player player, String key, int delta) {
        CompoundTag t = get(player);
        // A missing key reads as 0, so the first add(p, "k", 3) stores and returns 3; sums past
        // Integer.MAX_VALUE wrap around.
        int v = t.getInt(key) + delta;
        t.putInt(key, v);
        return v;
    }

    private PlayerStore() {}
}
