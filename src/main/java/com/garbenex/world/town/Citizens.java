/*
 * Decides where each town resident should go and what they talk about, based on their kind, the
 * time of day and the weekday. A resident's Type comes from special role flags, or else from
 * gender and outfit index. Each Type holds two timetables, parsed once when the enum is built,
 * that map a day slot to candidate spots. goal() turns type, slot, weekend flag and UUID-based
 * hashes into one spot, applies alarm and late-night overrides, then resolves it to a position
 * through TownLife and TownSpots. The chat and bark helpers build language pool keys from the same
 * type, and mayBark throttles barks per player through one shared static map.
 */
package com.garbenex.world.town;

import com.garbenex.entity.ResidentEntity;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

/**
 * What the residents do with their days. Real kinds of person, real
 * timetables: a student keeps school hours, a retiree spends the morning in
 * the park, the weekend empties the school and fills the cinema. Assigned
 * deterministically per resident.
 */
public final class Citizens {

    /**
     * Places a timetable can name. HOME resolves to the resident's own home in goal(); every other
     * value resolves to a list of positions around the town centre.
     */
    enum Spot { HOME, SCHOOL, FIELD, PARK, SQUARE, SHOPS, STATION, STREETS, PORCHES, CINEMA, EDGE, RUN }

    /** One kind of person in town. The chat / bark register keys hang off id. */
    public enum Type {
        /**
         * Each table string is a space-separated list of "slot:spot,spot" entries; the first
         * string is the weekday table and the second the weekend table. For example, STUDENT on a
         * weekday afternoon picks between SCHOOL and FIELD. A slot left out falls back to HOME in
         * spots().
         */
        STUDENT  ("student",  "dawn:HOME morning:SCHOOL afternoon:SCHOOL,FIELD evening:PARK,SQUARE,SHOPS night:HOME",
                "dawn:HOME morning:HOME,PARK afternoon:PARK,FIELD,SHOPS evening:SQUARE,CINEMA,PARK night:HOME"),
        TEEN     ("teen",     "dawn:HOME morning:SCHOOL,SQUARE afternoon:FIELD,SQUARE,SHOPS evening:CINEMA,PARK night:CINEMA,HOME",
                "dawn:HOME morning:HOME afternoon:PARK,SHOPS,STREETS evening:CINEMA,SQUARE night:CINEMA,HOME"),
        TEACHER  ("teacher",  "dawn:HOME morning:SCHOOL afternoon:SCHOOL evening:HOME,SHOPS night:HOME",
                "dawn:HOME morning:HOME afternoon:PARK,SHOPS evening:SQUARE night:HOME"),
        OFFICE   ("office",   "dawn:HOME morning:SQUARE afternoon:SQUARE,SHOPS evening:SHOPS,HOME night:HOME",
                "dawn:HOME morning:HOME afternoon:PARK,SHOPS evening:SQUARE,PARK night:HOME"),
        WORKER   ("worker",   "dawn:STREETS morning:STREETS,EDGE afternoon:STREETS,SQUARE evening:SHOPS,HOME night:HOME",
                "dawn:HOME morning:HOME afternoon:PARK,FIELD evening:SHOPS night:HOME"),
        MECHANIC ("mechanic", "dawn:HOME morning:EDGE,STREETS afternoon:EDGE evening:SHOPS night:HOME",
                "dawn:HOME morning:HOME afternoon:FIELD,PARK evening:SHOPS,SQUARE night:HOME"),
        MEDIC    ("medic",    "dawn:SHOPS morning:SHOPS afternoon:SHOPS,PORCHES evening:HOME night:HOME,SHOPS",
                "dawn:HOME morning:SHOPS afternoon:PARK,SHOPS evening:HOME night:HOME"),
        JOGGER   ("jogger",   "dawn:RUN morning:PARK,FIELD afternoon:SQUARE,SHOPS evening:RUN night:HOME",
                "dawn:RUN morning:RUN,FIELD afternoon:PARK evening:RUN,PARK night:HOME"),
        ARTIST   ("artist",   "dawn:HOME morning:HOME,PARK afternoon:PARK,SQUARE evening:SQUARE,PARK,CINEMA night:HOME",
                "dawn:HOME morning:PARK afternoon:PARK,SQUARE evening:SQUARE,CINEMA night:HOME"),
        RETIREE  ("retiree",  "dawn:PARK morning:PARK,SQUARE afternoon:PORCHES,SHOPS evening:HOME night:HOME",
                "dawn:PARK morning:SQUARE afternoon:PARK,PORCHES evening:HOME night:HOME"),
        COOK     ("cook",     "dawn:SHOPS morning:SHOPS afternoon:SHOPS evening:SHOPS night:HOME",
                "dawn:HOME morning:SHOPS afternoon:PARK,SHOPS evening:SHOPS night:HOME"),
        SOCIALITE("socialite","dawn:HOME morning:HOME afternoon:SHOPS,SQUARE evening:SQUARE,PARK night:HOME",
                "dawn:HOME morning:HOME afternoon:SHOPS,PARK evening:SQUARE,CINEMA night:HOME"),
        REPORTER ("reporter", "dawn:HOME morning:STATION afternoon:STATION,SQUARE,STREETS evening:STATION night:HOME",
                "dawn:HOME morning:STATION,SQUARE afternoon:STREETS,SQUARE evening:STATION night:HOME"),
        GOTH     ("goth",     "dawn:HOME morning:SCHOOL afternoon:PARK evening:CINEMA,PARK night:CINEMA",
                "dawn:HOME morning:HOME afternoon:PARK,STREETS evening:CINEMA night:CINEMA"),
        POSTMAN  ("postman",  "dawn:HOME morning:PORCHES afternoon:PORCHES,STATION evening:SHOPS,HOME night:HOME",
                "dawn:HOME morning:HOME afternoon:PARK,SQUARE evening:SHOPS night:HOME"),
        SHOPKEEPER("shopkeeper","dawn:SHOPS morning:SHOPS afternoon:SHOPS evening:SHOPS,HOME night:HOME",
                "dawn:HOME morning:SHOPS afternoon:SHOPS,PARK evening:HOME night:HOME"),
        PASTOR   ("pastor",   "dawn:SQUARE morning:SQUARE,PORCHES afternoon:PORCHES,PARK evening:SQUARE night:HOME",
                "dawn:SQUARE morning:SQUARE afternoon:SQUARE,PORCHES evening:PARK night:HOME"),
        OUTDOORS ("outdoors", "dawn:EDGE morning:EDGE,PARK afternoon:PARK evening:SHOPS night:HOME",
                "dawn:EDGE morning:EDGE afternoon:PARK,EDGE evening:SHOPS,SQUARE night:HOME"),
        CINEPHILE("cinephile","dawn:HOME morning:SHOPS afternoon:SQUARE,SHOPS evening:CINEMA night:CINEMA,HOME",
                "dawn:HOME morning:HOME afternoon:SHOPS,STATION evening:CINEMA night:CINEMA"),
        GARDENER ("gardener", "dawn:PARK morning:PARK,PORCHES afternoon:PARK,SQUARE evening:HOME night:HOME",
                "dawn:HOME morning:PARK afternoon:SQUARE,SHOPS evening:HOME night:HOME"),
        LIBRARIAN("librarian","dawn:HOME morning:SCHOOL afternoon:SCHOOL evening:PARK,HOME night:HOME",
                "dawn:HOME morning:HOME afternoon:PARK,SHOPS evening:SQUARE night:HOME"),
        HOMEMAKER("homemaker","dawn:HOME morning:SHOPS,HOME afternoon:PARK,SCHOOL evening:HOME night:HOME",
                "dawn:HOME morning:PARK,SHOPS afternoon:PARK,FIELD evening:SQUARE night:HOME"),
        DETECTIVE("detective","dawn:STATION morning:STATION,STREETS afternoon:SHOPS,SQUARE,STREETS evening:STREETS,SQUARE night:STATION",
                "dawn:STATION morning:SQUARE,SHOPS afternoon:STREETS,PARK evening:STREETS night:STATION"),
        SURVIVOR ("survivor", "dawn:HOME morning:HOME,SHOPS afternoon:HOME,PARK evening:HOME night:HOME",
                "dawn:HOME morning:SHOPS afternoon:HOME,PARK evening:HOME night:HOME"),
        /**
         * Every slot of these four kinds lists only HOME, so goal() always takes the home branch
         * for them.
         */
        SEER     ("seer",     "dawn:HOME morning:HOME afternoon:HOME evening:HOME night:HOME",
                "dawn:HOME morning:HOME afternoon:HOME evening:HOME night:HOME"),
        PENITENT ("penitent", "dawn:HOME morning:HOME afternoon:HOME evening:HOME night:HOME",
                "dawn:HOME morning:HOME afternoon:HOME evening:HOME night:HOME"),
        MASKHUNTER("maskhunter","dawn:HOME morning:HOME afternoon:HOME evening:HOME night:HOME",
                "dawn:HOME morning:HOME afternoon:HOME evening:HOME night:HOME"),
        TRUCKER  ("trucker",  "dawn:HOME morning:HOME afternoon:HOME evening:HOME night:HOME",
                "dawn:HOME morning:HOME afternoon:HOME evening:HOME night:HOME"),
        KID      ("kid",      "dawn:HOME morning:SCHOOL afternoon:SCHOOL,PARK evening:PARK night:HOME",
                "dawn:HOME morning:PARK afternoon:PARK,FIELD evening:PARK,SQUARE night:HOME");

        /**
         * Shared suffix of the lang key, the chat pool and the bark pool keys.
         */
        public final String id;
        /**
         * Keyed by slot index 0 to 4, in the order of SLOTS.
         */
        private final Map<Integer, Spot[]> weekday;
        private final Map<Integer, Spot[]> weekend;

        Type(String id, String weekday, String weekend) {
            this.id = id;
            this.weekday = parse(weekday);
            this.weekend = parse(weekend);
        }

        /**
         * A slot missing from the table yields a fresh one-element HOME array, so callers always
         * get a non-empty array and the modulo in goal() never divides by zero.
         */
        Spot[] spots(int slot, boolean holiday) {
            Spot[] s = (holiday ? weekend : weekday).get(slot);
            return s != null ? s : new Spot[]{Spot.HOME};
        }

        /** Lang key: garbenex.citizen.<id>. */
        public String key() { return "garbenex.citizen." + id; }
    }

    /**
     * Array order fixes the slot indices (dawn is 0, night is 4) that slot() returns; the names
     * also form the "town.chat.time." keys.
     */
    private static final String[] SLOTS = {"dawn", "morning", "afternoon", "evening", "night"};

    /** Parses "slot:spot,spot slot:spot" into slot index → spots. */
    private static Map<Integer, Spot[]> parse(String table) {
        // Splits on spaces, then on the colon, then on commas. For example,
        // "afternoon:SCHOOL,FIELD" becomes key 2 mapped to [SCHOOL, FIELD]. Spot.valueOf throws on
        // an unknown name, and because this runs inside the enum constructors, that failure
        // surfaces when the class is initialised.
        Map<Integer, Spot[]> m = new HashMap<>();
        for (String part : table.split(" ")) {
            String[] kv = part.split(":");
            int slot = Arrays.asList(SLOTS).indexOf(kv[0]);
            String[] names = kv[1].split(",");
            Spot[] spots = new Spot[names.length];
            for (int i = 0; i < names.length; i++) {
                spots[i] = Spot.valueOf(names[i]);
            }
            m.put(slot, spots);
        }
        return m;
    }

    /** Outfit index → type. Gender comes from the UUID, type from the outfit. */
    private static final Type[] MEN = {
            Type.TEEN, Type.WORKER, Type.OFFICE, Type.TEEN, Type.STUDENT, Type.TEACHER,
            Type.MECHANIC, Type.MEDIC, Type.JOGGER, Type.ARTIST, Type.RETIREE, Type.COOK,
            Type.POSTMAN, Type.WORKER, Type.SHOPKEEPER, Type.TEEN, Type.PASTOR, Type.OUTDOORS,
            Type.CINEPHILE, Type.GARDENER };
    /**
     * Both arrays hold 20 entries, and repeats weight the draw: MEN lists TEEN three times and
     * WORKER twice, while WOMEN lists STUDENT three times and JOGGER twice.
     */
    private static final Type[] WOMEN = {
            Type.STUDENT, Type.STUDENT, Type.SOCIALITE, Type.TEACHER, Type.JOGGER,
            Type.RETIREE, Type.REPORTER, Type.MEDIC, Type.GOTH, Type.STUDENT,
            Type.COOK, Type.OFFICE, Type.POSTMAN, Type.LIBRARIAN, Type.SHOPKEEPER,
            Type.TEEN, Type.JOGGER, Type.HOMEMAKER, Type.ARTIST, Type.GARDENER };

    /**
     * The first matching role flag wins, and the baby check comes before all others, so a baby
     * with a role flag is still a KID.
     */
    public static Type type(ResidentEntity r) {
        // Special souls first — their roles are theirs no matter the day.
        if (r.isBaby()) return Type.KID;
        if (r.isReporter()) return Type.REPORTER;
        if (r.isDetective()) return Type.DETECTIVE;
        if (r.isSurvivor()) return Type.SURVIVOR;
        if (r.isSeer()) return Type.SEER;
        if (r.isPenitent()) return Type.PENITENT;
        if (r.isMaskHunter()) return Type.MASKHUNTER;
        if (r.isTrucker()) return Type.TRUCKER;
        Type[] t = ResidentEntity.female(r.getUUID()) ? WOMEN : MEN;
        // floorMod keeps any outfit index in range, negatives included. For example, index -1 on
        // the MEN table gives floorMod(-1, 20) = 19, which is GARDENER.
        return t[Math.floorMod(r.outfitIndex(), t.length)];
    }

    /** Day-time → slot index. Night runs from 12000 until 23000. */
    static int slot(long time) {
        // Expects a time within one 24000-tick day. Dawn wraps midnight (23000 to 999), hence the
        // OR. Morning runs 1000 to 5999, afternoon 6000 to 8999, evening 9000 to 11999, and night
        // 12000 to 22999. For example, 23500 gives 0.
        if (time >= 23000 || time < 1000) return 0;
        if (time < 6000) return 1;
        if (time < 9000) return 2;
        if (time < 12000) return 3;
        return 4;
    }

    /** Weekends are days 5 and 6 of the week. */
    public static boolean weekend(long day) {
        // floorMod keeps negative days in 0 to 6: day 12 gives 5 and day -2 also gives 5, so both
        // are weekends.
        return Math.floorMod(day, 7) >= 5;
    }

    /** Deterministic per (resident, stamp, salt). */
    private static int hash(UUID id, long stamp, long salt) {
        // Since + binds tighter than ^, the stamp and salt terms are added to the scaled low half
        // before it is XORed with the high half; the shifts and multiply that follow spread the
        // bits.
        long h = id.getMostSignificantBits() ^ (id.getLeastSignificantBits() * 31L)
                + stamp * 0x9E3779B97F4A7C15L + salt * 1000003L;
        h ^= h >>> 29;
        h *= 0xBF58476D1CE4E5B9L;
        h ^= h >>> 32;
        // Masking off the sign bit keeps the result in 0 to 2^31-1, so callers' "% n" is never
        // negative.
        return (int) (h & 0x7FFFFFFFL);
    }

    /** Where this resident should be heading, or null = forget it. */
    @Nullable
    static Goal goal(ResidentEntity r, TownData.Town t, long time, long day, int alarm) {
        // The steps run in order: pick a spot from the timetable, let alarms and the late hour
        // override it, resolve HOME or stop, then pick a position within the chosen place.
        Type type = type(r);
        int slot = slot(time);
        boolean holiday = weekend(day);
        Spot[] options = type.spots(slot, holiday);
        UUID id = r.getUUID();
        // Hashing on (day, slot) fixes the choice for the whole slot of that day. For example,
        // with options [SCHOOL, FIELD] and a hash of 7, 7 % 2 = 1 selects FIELD.
        Spot spot = options[hash(id, day, slot) % options.length];

        // Alarm level 1: no cinemas, no evening outings.
        if (alarm >= 1 && (spot == Spot.CINEMA || slot == 3)) spot = Spot.HOME;
        // Alarm level 2: kids, students, teens and goths skip school and field.
        if (alarm >= 2 && (spot == Spot.SCHOOL || spot == Spot.FIELD)
                && (type == Type.KID || type == Type.STUDENT || type == Type.TEEN || type == Type.GOTH)) {
            // Alarm level 2 also implies level 1, so at level 2 cinemas and evening outings are
            // already cancelled for everyone.
            spot = Spot.HOME;
        }

        // Late night sends everyone home, except a medic on the night shift
        // while no alarm is up.
        if (slot == 4 && spot != Spot.HOME) {
            // Salt 99 lies outside the slot salts 0 to 4, so the roughly one-in-three medics on
            // shift on a given day are drawn independently of their spot pick.
            boolean shift = type == Type.MEDIC && hash(id, day, 99) % 3 == 0;
            // Parsed as alarm >= 1 || (!shift && time > 14500). Between 12000 and 14500 anyone may
            // still be out; after that only a medic on shift stays out; any alarm sends everyone
            // home.
            if (alarm >= 1 || !shift && time > 14500) spot = Spot.HOME;
        }

        // Baby 0.6, retiree 0.42, everyone else 0.5; a RUN goal and a level-2 alarm heading home
        // replace this later.
        float speed = r.isBaby() ? 0.6F : type == Type.RETIREE ? 0.42F : 0.5F;
        if (spot == Spot.HOME) {
            // With no known home there is nothing to walk to, so the resident gets no goal.
            BlockPos home = TownLife.home(r);
            if (home == null) return null;
            // Already close enough to home? At night (before the reveal)
            // anywhere within 24 blocks counts.
            boolean night = slot == 4 || slot == 0;
            // Compared against a squared distance: 24 * 24 = 576 means within 24 blocks, and 100
            // means within 10 blocks.
            int far = night && alarm < 2 ? 24 * 24 : 100;
            if (home.distSqr(r.blockPosition()) <= far) return null;
            // After the reveal they hurry home.
            return new Goal(home, alarm >= 2 ? 0.7F : speed, 2);
        }

        // Which of the place's spots: one per person, settled for a stretch.
        long step = time / 1200L;
        // The stamp day * 7 + slot is distinct for each (day, slot) because slots stay below 7.
        // The salt step changes every 1200 ticks, so a resident moves to another position in the
        // same place as time passes; for example, time 7300 gives step 6.
        int h = hash(id, day * 7 + slot, step);
        BlockPos c = t.center;
        Goal goal = switch (spot) {
            case SCHOOL -> new Goal(TownLife.pick(TownSpots.schoolSpots(c), h), speed, 2);
            case FIELD -> new Goal(TownLife.pick(TownSpots.fieldSpots(c), h), speed, 2);
            case PARK -> new Goal(TownLife.pick(TownSpots.parkSpots(c), h), speed, 2);
            case SQUARE -> new Goal(TownLife.pick(TownSpots.squareSpots(c), h), speed, 2);
            // Shops and edge entrances reuse hash(id, day, slot), so their position stays fixed
            // for the whole slot instead of shifting each 1200-tick step.
            case SHOPS -> new Goal(TownLife.pick(TownSpots.shopSpots(c), hash(id, day, slot)), speed, 2);
            case STATION -> new Goal(TownLife.pick(TownSpots.stationSpots(c), h), speed, 2);
            // Crossings and entrances get range 3, porches 1, and every other place 2.
            case STREETS -> new Goal(TownLife.pick(TownSpots.crossings(c), h), speed, 3);
            case PORCHES -> {
                List<BlockPos> porches = TownSpots.porches(c);
                // The postman works: he cycles the street, porch by porch,
                // in a slow rhythm.
                int i = type == Type.POSTMAN ? (int) (time / 400L) + hash(id, 0, 0) : h;
                // For a postman the index advances by one every 400 ticks, plus a fixed
                // per-resident offset so postmen do not start in step; everyone else uses h.
                yield new Goal(TownLife.pick(porches, i), speed, 1);
            }
            case CINEMA -> new Goal(TownLife.pick(TownSpots.cinemaLot(c), h), speed, 2);
            case EDGE -> new Goal(TownLife.pick(TownSpots.entrances(c), hash(id, day, slot)), speed, 3);
            case RUN -> {
                List<BlockPos> cross = TownSpots.crossings(c);
                // A run advances to the next crossing index every 200 ticks, at the fixed speed
                // 0.8.
                yield new Goal(TownLife.pick(cross, (int) (time / 200L) + hash(id, 1, 1)), 0.8F, 2);
            }
            // Never reached, because HOME returned earlier; the case keeps the enum switch
            // exhaustive.
            case HOME -> null; // handled above
        };
        return goal;
    }

    /** Chat pool for a resident near a player, or null for silence.
     *  Wanderers always talk about their own kind. */
    @Nullable
    public static String chatPool(ResidentEntity r, ServerLevel level) {
        // Wanderers skip the town lookup, so they talk even outside any town.
        if (r.isWanderer()) return "town.chat." + type(r).id;
        TownData.Town t = TownData.townAt(level, r.blockPosition());
        if (t == null) return null;
        // For a roll of 0 to 99: 0 to 44 is own-kind chat (45%), 45 to 61 time of day (17%), 62 to
        // 73 weekend or season (12%), 74 to 83 misc (10%), and 84 to 99 silence (16%).
        int roll = r.getRandom().nextInt(100);
        // Splits the world clock with the same 24000-tick day that slot() and weekend() expect.
        long time = level.getDayTime() % 24000L;
        long day = level.getDayTime() / 24000L;
        if (roll < 45) return "town.chat." + type(r).id;
        if (roll < 62) return "town.chat.time." + SLOTS[slot(time)];
        if (roll < 74) {
            if (weekend(day)) return "town.chat.weekend";
            // Season 1 is winter, 2 spring and 3 autumn; any other value counts as summer.
            return "town.chat.season." + switch (t.season) {
                case 1 -> "winter";
                case 2 -> "spring";
                case 3 -> "autumn";
                default -> "summer";
            };
        }
        if (roll < 84) return "town.chat.misc";
        return null; // they have their head down and pass by
    }

    /** Bark pool for a resident's kind. */
    public static String barkPool(ResidentEntity r) {
        // Unlike chatPool, this always returns a key and never null.
        return "bark.town." + type(r).id;
    }

    /** Last bark time per player, in game time. */
    private static final Map<UUID, Long> LAST_BARK = new HashMap<>();

    /** May this player hear a bark now? Records the attempt if so. */
    static boolean mayBark(Player p, long now) {
        // Allows at most one bark per player every 500 ticks, keyed by player UUID and shared
        // across all residents.
        Long last = LAST_BARK.get(p.getUUID());
        if (last != null && now - last < 500) return false;
        LAST_BARK.put(p.getUUID(), now);
        // Clearing the whole map once it passes 256 entries bounds its size, but it also forgets
        // every cooldown, so any player may hear a bark immediately afterwards.
        if (LAST_BARK.size() > 256) LAST_BARK.clear();
        return true;
    }

    /** How many of each kind of person these residents are. */
    static Map<Type, Integer> census(List<ResidentEntity> residents) {
        // EnumMap iterates in Type declaration order, and a kind with no residents is absent
        // rather than mapped to 0.
        Map<Type, Integer> m = new EnumMap<>(Type.class);
        for (ResidentEntity r : residents) m.merge(type(r), 1, Integer::sum);
        return m;
    }

    /** Where to and how hurried. */
    record Goal(BlockPos pos, float speed, int range) {}

    /**
     * Holds only static members and is never instantiated.
     */
    private Citizens() {}
}
