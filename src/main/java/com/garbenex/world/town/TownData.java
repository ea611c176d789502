/*
 * Keeps the world's towns and cinemas in one saved data object stored with the overworld, and
 * answers position queries about them. The static register methods fetch that object through get,
 * add or update an entry, and call setDirty so the storage writes it. The queries townAt, townNear
 * and cinemaAt return null for any level other than the overworld. Town and Cinema each convert to
 * a CompoundTag and back, and save and load wrap them in the "Towns" and "Cinemas" lists. Town
 * fields are public and mutable, so code that changes them directly must call changed for the
 * change to be saved.
 */
package com.garbenex.world.town;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Сохранённые данные мира о городах и кинотеатрах: где они стоят и в каком состоянии.
 */
public final class TownData extends SavedData {

    /**
     * Name under which the overworld's data storage keeps this object.
     */
    private static final String NAME = "garbenex_towns";

    public static final class Town {
        public final BlockPos center;
        public int season;
        /** ШКАЛА СТРАХА 0..100. */
        public int fear;
        /**
         * The day markers, survivorHunt and survivor all start at -1.
         */
        public long lastMorning = -1;
        public int nightMurders, nightSightings, nightHunterKills, nightFailedHunts;
        public int totalMurders;
        public long partyDay = -1, holidayDay = -1;
        public long stalkerDay = -1;
        public long detectiveDay = -1;
        public int survivor = -1;
        @Nullable
        public BlockPos survivorHome;
        public long survivorHunt = -1;
        /** Половина стороны города в блоках. */
        public int half = 63;
        /** Магазины: позиция прилавка → номер. */
        public final Map<BlockPos, String> shops = new LinkedHashMap<>();

        Town(BlockPos center, int season) { this.center = center; this.season = season; }

        public boolean contains(BlockPos p) {
            // A square of side 2 * half + 1 on X and Z (127 blocks for half 63), plus or minus 48
            // blocks in height.
            return Math.abs(p.getX() - center.getX()) <= half
                && Math.abs(p.getZ() - center.getZ()) <= half
                && Math.abs(p.getY() - center.getY()) <= 48;
        }

        public boolean big() { return half > 63; }

        /**
         * The result stays within 0 to 100: fear 90 plus 25 gives 100, and fear 10 minus 30 gives
         * 0. Assigning fear directly skips this clamp.
         */
        public void addFear(int n) { fear = Math.max(0, Math.min(100, fear + n)); }

        /** Уровень тревоги 0..3 по шкале страха. */
        public int alarm() { return fear >= 75 ? 3 : fear >= 50 ? 2 : fear >= 30 ? 1 : 0; }

        CompoundTag save() {
            CompoundTag t = new CompoundTag();
            t.putLong("C", center.asLong());
            t.putInt("S", season);
            t.putInt("Fear", fear);
            t.putLong("Morning", lastMorning);
            t.putInt("NM", nightMurders);
            t.putInt("NS", nightSightings);
            t.putInt("NK", nightHunterKills);
            t.putInt("NF", nightFailedHunts);
            t.putInt("TM", totalMurders);
            t.putLong("Party", partyDay);
            t.putLong("Holiday", holidayDay);
            t.putLong("Stalk", stalkerDay);
            t.putLong("Det", detectiveDay);
            t.putInt("Surv", survivor);
            // The home key is written only when a home is set, and load treats its absence as
            // null.
            if (survivorHome != null) t.putLong("SurvHome", survivorHome.asLong());
            t.putLong("SurvHunt", survivorHunt);
            t.putInt("Half", half);
            ListTag sh = new ListTag();
            // The LinkedHashMap keeps insertion order, so shops are saved and loaded back in the
            // order they were added.
            shops.forEach((pos, s) -> { CompoundTag e = new CompoundTag();
                e.putLong("P", pos.asLong()); e.putString("N", s); sh.add(e); });
            t.put("Shops", sh);
            return t;
        }

        /**
         * Keys checked with contains fall back to -1, null or 63 when missing. The others,
         * including Party and Holiday, read as 0, which CompoundTag returns for an absent key.
         */
        static Town load(CompoundTag t) {
            Town w = new Town(BlockPos.of(t.getLong("C")), t.getInt("S"));
            w.fear = t.getInt("Fear");
            w.lastMorning = t.getLong("Morning");
            w.nightMurders = t.getInt("NM");
            w.nightSightings = t.getInt("NS");
            w.nightHunterKills = t.getInt("NK");
            w.nightFailedHunts = t.getInt("NF");
            w.totalMurders = t.getInt("TM");
            w.partyDay = t.getLong("Party");
            w.holidayDay = t.getLong("Holiday");
            w.stalkerDay = t.contains("Stalk") ? t.getLong("Stalk") : -1;
            w.detectiveDay = t.contains("Det") ? t.getLong("Det") : -1;
            w.survivor = t.contains("Surv") ? t.getInt("Surv") : -1;
            w.survivorHome = t.contains("SurvHome") ? BlockPos.of(t.getLong("SurvHome")) : null;
            w.survivorHunt = t.contains("SurvHunt") ? t.getLong("SurvHunt") : -1;
            w.half = t.contains("Half") ? t.getInt("Half") : 63;
            // 10 is the compound tag type, so only compound entries are listed.
            for (Tag e : t.getList("Shops", 10)) {
                CompoundTag c = (CompoundTag) e;
                w.shops.put(BlockPos.of(c.getLong("P")), c.getString("N"));
            }
            return w;
        }
    }

    /** Кинотеатр: участок 30×30 от origin с поворотом rot. */
    public static final class Cinema {
        public final BlockPos origin;
        public final Rotation rot;
        /** Стоит ли кинотеатр в городе. */
        public final boolean inTown;
        public boolean opened;
        Cinema(BlockPos origin, Rotation rot, boolean inTown) {
            this.origin = origin; this.rot = rot; this.inTown = inTown;
        }
        /** Мировая позиция по локальным координатам участка. */
        public BlockPos at(int x, int y, int z) {
            // Converts local coordinates within the 30×30 rotated plot to a world position.
            return TownSpots.local(origin, rot, 30, 30, x, y, z);
        }
        public boolean contains(BlockPos p) {
            // Min and max are taken because rotation can reverse which corner has the smaller
            // coordinate. The height range is 8 below the origin to 12 above it.
            BlockPos a = at(0, 0, 0), b = at(29, 0, 29);
            return p.getX() >= Math.min(a.getX(), b.getX()) && p.getX() <= Math.max(a.getX(), b.getX())
                && p.getZ() >= Math.min(a.getZ(), b.getZ()) && p.getZ() <= Math.max(a.getZ(), b.getZ())
                && p.getY() >= origin.getY() - 8 && p.getY() <= origin.getY() + 12;
        }
        /** Внутри здания кинотеатра. */
        public boolean insideBuilding(BlockPos p) {
            // The building spans local x 1 to 28 and z 8 to 28, and 7 blocks above and below the
            // origin.
            BlockPos a = at(1, 0, 8), b = at(28, 0, 28);
            return p.getX() >= Math.min(a.getX(), b.getX()) && p.getX() <= Math.max(a.getX(), b.getX())
                && p.getZ() >= Math.min(a.getZ(), b.getZ()) && p.getZ() <= Math.max(a.getZ(), b.getZ())
                && p.getY() >= origin.getY() - 7 && p.getY() <= origin.getY() + 7;
        }
        CompoundTag save() {
            CompoundTag t = new CompoundTag();
            t.putLong("O", origin.asLong());
            t.putInt("R", rot.ordinal());
            t.putBoolean("Town", inTown);
            t.putBoolean("Open", opened);
            return t;
        }
        static Cinema load(CompoundTag t) {
            // floorMod keeps the stored ordinal a valid index into the four Rotation values, even
            // for out-of-range data.
            Cinema c = new Cinema(BlockPos.of(t.getLong("O")),
                Rotation.values()[Math.floorMod(t.getInt("R"), 4)],
                t.getBoolean("Town"));
            c.opened = t.getBoolean("Open");
            return c;
        }
    }
    public final List<Town> towns = new ArrayList<>();
    public final List<Cinema> cinemas = new ArrayList<>();

    public static TownData get(ServerLevel level) {
        // Данные одни на мир: хранятся в оверворлде независимо от измерения.
        ServerLevel ow = level.getServer().overworld();
        // Whatever level is passed, the lookup goes through the overworld, so every dimension
        // shares one instance. The first call creates an empty TownData; later calls load or
        // return the stored one.
        return ow.getDataStorage().computeIfAbsent(
            new SavedData.Factory<>(TownData::new, TownData::load, null), NAME);
    }

    static TownData load(CompoundTag tag, HolderLookup.Provider reg) {
        TownData d = new TownData();
        for (Tag t : tag.getList("Towns", 10)) d.towns.add(Town.load((CompoundTag) t));
        for (Tag t : tag.getList("Cinemas", 10)) d.cinemas.add(Cinema.load((CompoundTag) t));
        return d;
    }

    @Override public CompoundTag save(CompoundTag tag, HolderLookup.Provider reg) {
        ListTag a = new ListTag(); towns.forEach(t -> a.add(t.save())); tag.put("Towns", a);
        ListTag b = new ListTag(); cinemas.forEach(c -> b.add(c.save())); tag.put("Cinemas", b);
        return tag;
    }

    public static void registerTown(ServerLevel level, BlockPos center, int season) {
        // These defaults add a cinema and use half 63.
        registerTown(level, center, season, true);
    }

    public static void registerTown(ServerLevel level, BlockPos center, int season, boolean cinema) {
        registerTown(level, center, season, cinema, 63);
    }

    /** Регистрирует город; уже известный город лишь обновляет размер и сезон. */
    public static void registerTown(ServerLevel level, BlockPos center, int season, boolean cinema, int half) {
        TownData d = get(level);
        for (Town t : d.towns) if (t.center.equals(center)) {
            // && binds tighter than ||. An update happens when half changed and is positive, or
            // when the season changed; in the second case half is assigned whatever was passed.
            if (t.half != half && half > 0 || t.season != season) {
                t.half = half; t.season = season;
                d.setDirty();
            }
            return;
        }
        // An immutable copy is stored, so a mutable position passed in cannot move the town later.
        Town town = new Town(center.immutable(), season);
        town.half = half;
        d.towns.add(town);
        // Only a newly added town gets a cinema, placed at TownSpots.cinemaOrigin without
        // rotation.
        if (cinema) registerCinema(level, TownSpots.cinemaOrigin(center), Rotation.NONE, true);
        d.setDirty();
    }

    /** Запоминает номер магазина у прилавка; неизвестный город регистрируется большим. */
    public static void registerShop(ServerLevel level, BlockPos center, BlockPos counter, String number) {
        TownData d = get(level);
        Town best = null;
        // Without a break, the last town with this centre wins.
        for (Town t : d.towns) if (t.center.equals(center)) best = t;
        if (best == null) {
            registerTown(level, center, 0, true, 102);
            // A new centre always makes registerTown append, so the new town is the last element
            // of the same list.
            best = d.towns.get(d.towns.size() - 1);
        }
        // The data is marked dirty only when the number at this counter actually changes.
        if (!number.equals(best.shops.get(counter))) {
            best.shops.put(counter.immutable(), number);
            d.setDirty();
        }
    }

    @Nullable public static String shopAt(ServerLevel level, BlockPos counter) {
        // Towns are checked in list order, and the first one that knows this counter gives the
        // answer.
        for (Town t : get(level).towns) {
            String n = t.shops.get(counter);
            if (n != null) return n;
        }
        return null;
    }

    public static boolean known(ServerLevel level, BlockPos center) {
        for (Town t : get(level).towns) if (t.center.equals(center)) return true;
        return false;
    }

    public static void registerCinema(ServerLevel level, BlockPos origin, Rotation rot, boolean inTown) {
        TownData d = get(level);
        for (Cinema c : d.cinemas) if (c.origin.equals(origin)) return;
        d.cinemas.add(new Cinema(origin.immutable(), rot, inTown));
        d.setDirty();
    }

    @Nullable public static Town townAt(ServerLevel level, BlockPos pos) {
        // Reference comparison: only the server's overworld instance passes.
        if (level != level.getServer().overworld()) return null;
        for (Town t : get(level).towns) if (t.contains(pos)) return t;
        return null;
    }

    /** Ближайший город в радиусе, расширенном на размер большого города. */
    @Nullable public static Town townNear(ServerLevel level, BlockPos pos, int radius) {
        if (level != level.getServer().overworld()) return null;
        Town best = null;
        double bd = Double.MAX_VALUE;
        for (Town t : get(level).towns) {
            double d = t.center.distSqr(pos);
            // Larger towns widen the radius by half - 63. Example: radius 100 and half 102 give r
            // = 139. The squared distance is measured in three dimensions, and the closest town
            // inside the radius is returned.
            double r = radius + (t.half - 63);
            if (d < r * r && d < bd) { bd = d; best = t; }
        }
        return best;
    }

    /** Кинотеатр, в границах которого лежит pos. */
    @Nullable public static Cinema cinemaAt(ServerLevel level, BlockPos pos) {
        if (level != level.getServer().overworld()) return null;
        for (Cinema c : get(level).cinemas) if (c.contains(pos)) return c;
        return null;
    }

    public static boolean inTown(ServerLevel level, BlockPos pos) {
        return townAt(level, pos) != null;
    }

    /**
     * Call after changing a Town or Cinema field directly, so the change is written on the next
     * save.
     */
    public static void changed(ServerLevel level) { get(level).setDirty(); }
}
