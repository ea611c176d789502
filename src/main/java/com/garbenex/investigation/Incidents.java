package com.garbenex.investigation;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Event memory: the most recent incidents (outings and murders) of a level, each
 * with an increasing id, time, position and optional culprit. Only the newest
 * KEEP entries are kept.
 */
public final class Incidents extends SavedData {
    public static final String OUTING = "outing";
    public static final String MURDER = "murder";

    private static final int KEEP = 48;

    private final List<CompoundTag> list = new ArrayList<>();
    /**
     * Ids start at 1, and a missing or zero Next on load also restarts at 1.
     */
    private int nextId = 1;

    public static Incidents get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(
            new SavedData.Factory<>(Incidents::new, Incidents::load, null), "garbenex_incidents");
    }

    private static Incidents load(CompoundTag tag, HolderLookup.Provider reg) {
        Incidents s = new Incidents();
        s.nextId = Math.max(1, tag.getInt("Next"));
        // Type 10 is the compound tag. Order is preserved, oldest first.
        for (Tag t : tag.getList("List", 10)) s.list.add((CompoundTag) t);
        return s;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider reg) {
        tag.putInt("Next", nextId);
        ListTag l = new ListTag();
        // The live incident tags are written as they are, so in-place edits need changed() to be
        // saved.
        l.addAll(list);
        tag.put("List", l);
        return tag;
    }

    public CompoundTag add(String type, long time, BlockPos pos, @Nullable UUID culprit) {
        CompoundTag t = new CompoundTag();
        // Ids keep increasing and are never reused, even after an entry is evicted.
        t.putInt("id", nextId++);
        t.putString("type", type);
        t.putLong("time", time);
        t.putLong("pos", pos.asLong());
        if (culprit != null) t.putUUID("culprit", culprit);
        list.add(t);
        while (list.size() > KEEP) list.remove(0);
        setDirty();
        return t;
    }

    /** The newest incident of this type nearby within the last 10000 ticks, or null. */
    @Nullable
    public CompoundTag sameNight(String type, BlockPos pos, long time, int radius) {
        // Scan newest first, so the first match is the most recent one.
        for (int i = list.size() - 1; i >= 0; i--) {
            CompoundTag t = list.get(i);
            if (!t.getString("type").equals(type)) continue;
            // The window is exclusive: an incident exactly 10000 ticks old does not count.
            if (time - t.getLong("time") >= 10000L) continue;
            // The square is taken in double, because radius * radius overflows int above 46340.
            if (BlockPos.of(t.getLong("pos")).distSqr(pos) < (double) radius * radius) return t;
        }
        return null;
    }

    /** The newest incident near here, for attaching clue hints to something concrete. */
    @Nullable
    public CompoundTag latestNear(BlockPos pos, int radius) {
        for (int i = list.size() - 1; i >= 0; i--) {
            CompoundTag t = list.get(i);
            if (BlockPos.of(t.getLong("pos")).distSqr(pos) < (double) radius * radius) return t;
        }
        return null;
    }

    @Nullable
    public CompoundTag byId(int id) {
        for (CompoundTag t : list) if (t.getInt("id") == id) return t;
        return null;
    }

    /** Marks the data dirty after an incident tag was changed in place. */
    public void changed() { setDirty(); }

    // --- typed access: the tag layout stays an implementation detail ---

    public static int id(CompoundTag inc) { return inc.getInt("id"); }
    public static BlockPos pos(CompoundTag inc) { return BlockPos.of(inc.getLong("pos")); }
    @Nullable public static UUID culprit(CompoundTag inc) {
        return inc.hasUUID("culprit") ? inc.getUUID("culprit") : null;
    }
    public static boolean murder(CompoundTag inc) { return MURDER.equals(inc.getString("type")); }
}
