package com.garbenex.investigation;

import com.garbenex.entity.ResidentEntity;
import com.garbenex.world.town.Citizens;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.Villager;

/**
 * A villager's inner life. Every villager gets a mind the first time a
 * system here touches them (lazily, so no one needs seeding): stable
 * personality, stable name, and a stress value that drifts toward the
 * personality baseline between reads.
 *
 * Also home to their memory: per-player recent topics, a fact list for
 * testimony, and a trust ledger. Everything is plain NBT under one compound
 * key in the villager's persistent data.
 */
public final class VillagerMind {

    /**
     * All mind data sits under this one compound in the villager's persistent data.
     */
    public static final String ROOT = "gp_inv";
    /** Size of the name pool in {@code garbenex.inv.name.*}. */
    public static final int NAMES = 32;
    /** Facts kept beyond which the oldest are forgotten. */
    private static final int MAX_FACTS = 32;

    private final Villager v;
    private final CompoundTag t;

    private VillagerMind(Villager v, CompoundTag t) {
        this.v = v;
        this.t = t;
    }

    /**
     * Load the mind, seeding it the first time. Seeding avoids names already
     * used by nearby villagers with a mind.
     */
    public static VillagerMind of(Villager v) {
        // Nothing is cached. Each call wraps the same stored compound, so writes through t land in
        // persistent data directly.
        CompoundTag root = v.getPersistentData();
        if (!root.contains(ROOT, Tag.TAG_COMPOUND)) {
            root.put(ROOT, new CompoundTag());
        }
        VillagerMind m = new VillagerMind(v, root.getCompound(ROOT));
        // init() sets the flag itself, so seeding happens once per villager.
        if (!m.t.getBoolean("init")) m.init();
        return m;
    }

    /** True if this villager already has a mind. */
    public static boolean known(Villager v) {
        // Only reads, and never creates the compound: a villager with no mind reads as false.
        return v.getPersistentData().getCompound(ROOT).getBoolean("init");
    }

    private void init() {
        UUID id = v.getUUID();
        // Mix both halves of the UUID into a stable seed.
        long h = id.getMostSignificantBits() * 31L + id.getLeastSignificantBits();
        h ^= (h >>> 29);
        // floorMod keeps the index non-negative when h is negative.
        t.putInt("pers", Math.floorMod(h, Personality.values().length));
        boolean fem = ((h >>> 9) & 1) == 1;
        t.putBoolean("fem", fem);

        // Dodge names already taken by neighbours that have a mind.
        Set<String> used = new HashSet<>();
        // Filtering on known() keeps of() from seeding the neighbours as a side effect of seeding
        // this villager.
        for (Villager o : v.level().getEntitiesOfClass(Villager.class,
                v.getBoundingBox().inflate(96), other -> other != v && known(other))) {
            used.add(of(o).nameKey());
        }
        // For example, start 5 tries 5, 12, 19, 26, then 1 (33 mod 32) and so on.
        int start = Math.floorMod(h >>> 17, NAMES);
        int idx = start;
        // If all 32 names of this gender are taken nearby, idx stays at start and a duplicate name
        // is given.
        for (int i = 0; i < NAMES; i++) {
            int cand = (start + i * 7) % NAMES; // 7 is coprime to 32: stepping visits every name
            if (!used.contains(nameKey(fem, cand))) {
                idx = cand;
                break;
            }
        }
        t.putInt("name", idx);

        Personality p = personality();
        // Stress starts at the baseline. st_t is set to now, so the first settle recovers nothing.
        t.putFloat("stress", p.baseline);
        t.putInt("state", Stress.stateOf(p.baseline));
        t.putLong("st_t", v.level().getGameTime());
        // Set last, after every field has been seeded.
        t.putBoolean("init", true);
    }

    // --- Identity --------------------------------------------------------

    public Villager villager() {
        return v;
    }

    public UUID uuid() {
        return v.getUUID();
    }

    public Personality personality() {
        return Personality.of(t.getInt("pers"));
    }

    public boolean female() {
        return t.getBoolean("fem");
    }

    public static String nameKey(boolean female, int idx) {
        return "garbenex.inv.name." + (female ? "f" : "m") + idx;
    }

    public String nameKey() {
        return nameKey(female(), t.getInt("name"));
    }

    public MutableComponent name() {
        // Roles are tested in this order; a resident with several roles takes the first match.
        // These names ignore the seeded name index.
        if (v instanceof ResidentEntity r && r.isDetective()) {
            return Component.translatable("garbenex.citizen.detective.name_" + (female() ? "f" : "m"));
        }
        if (v instanceof ResidentEntity r && r.isSurvivor()) {
            return Component.translatable("garbenex.citizen.survivor.name_" + (female() ? "f" : "m"));
        }
        if (v instanceof ResidentEntity r && r.isSeer()) {
            return Component.translatable("garbenex.wander.seer.name");
        }
        if (v instanceof ResidentEntity r && r.isPenitent()) {
            return Component.translatable("garbenex.wander.pen.name");
        }
        if (v instanceof ResidentEntity r && r.isMaskHunter()) {
            return Component.translatable("garbenex.wander.mh.name");
        }
        if (v instanceof ResidentEntity r && r.isTrucker()) {
            return Component.translatable("garbenex.wander.tr.name");
        }
        return Component.translatable(nameKey());
    }

    /** The vanilla profession path ("armorer", "farmer", "none"…). */
    public String job() {
        return BuiltInRegistries.VILLAGER_PROFESSION.getKey(v.getVillagerData().getProfession()).getPath();
    }

    /** Translation key for this villager's job; residents use their citizen type. */
    public String jobKeyOf() {
        if (v instanceof ResidentEntity r) return Citizens.type(r).key();
        return jobKey(job());
    }

    /** Nitwits and jobless read as bare villagers. */
    public static String jobKey(String job) {
        // A profession that is empty, "none" or "nitwit" falls back to the generic villager key.
        return job.isEmpty() || job.equals("none") || job.equals("nitwit")
                ? "entity.minecraft.villager" : "entity.minecraft.villager." + job;
    }

    /** True for villagers tagged {@code gp_secret} or {@code gp_campaign_killer}. */
    public boolean secret() {
        return v.getTags().contains("gp_secret") || v.getTags().contains("gp_campaign_killer");
    }

    /** Give them their name in the world, unless they already have a custom one. */
    public void introduce() {
        if (!v.hasCustomName()) v.setCustomName(name());
    }

    @Nullable
    public BlockPos home() {
        return v.getBrain().getMemory(MemoryModuleType.HOME).map(GlobalPos::pos).orElse(null);
    }

    /** Asleep, or within eight blocks of home. */
    public boolean atHome() {
        if (v.isSleeping()) return true;
        BlockPos h = home();
        // 64.0 is the square of 8 blocks, and the comparison is strict.
        return h != null && h.distSqr(v.blockPosition()) < 64.0;
    }

    // --- Stress ----------------------------------------------------------

    /** Apply recovery since last touched. Recovery is computed lazily from timestamps. */
    private void settle(long now) {
        // Writing st_t back to now keeps elapsed time from being recovered twice. Every read of
        // stress or state therefore writes to the tag.
        long last = t.getLong("st_t");
        float s = Stress.recover(t.getFloat("stress"), personality().baseline, now - last);
        t.putFloat("stress", s);
        // nextState steps from the previous state, unlike stateOf in init and setStress.
        t.putInt("state", Stress.nextState(t.getInt("state"), s));
        t.putLong("st_t", now);
    }

    public float stress() {
        settle(v.level().getGameTime());
        return t.getFloat("stress");
    }

    public int state() {
        settle(v.level().getGameTime());
        return t.getInt("state");
    }

    /** Add shock (weighted by nerve) after recovering to now. Returns the new state. */
    public int addStress(float delta) {
        // Settling first applies the shock to the recovered value, not a stale one.
        settle(v.level().getGameTime());
        float s = Stress.apply(t.getFloat("stress"), delta, personality().sensitivity);
        t.putFloat("stress", s);
        int st = Stress.nextState(t.getInt("state"), s);
        t.putInt("state", st);
        return st;
    }

    public void setStress(float value) {
        settle(v.level().getGameTime());
        t.putFloat("stress", Stress.clamp(value));
        // The state is reset straight from the value, ignoring the previous state.
        t.putInt("state", Stress.stateOf(Stress.clamp(value)));
    }

    // --- Per-player memory -----------------------------------------------

    /** The sub-compound for one player, created with an opinion on first touch. */
    public CompoundTag with(UUID player) {
        // The compound is attached only when absent, so writes to a new player's entry persist.
        CompoundTag pl = t.getCompound("pl");
        if (!t.contains("pl")) t.put("pl", pl);
        String k = player.toString();
        if (!pl.contains(k, Tag.TAG_COMPOUND)) {
            CompoundTag n = new CompoundTag();
            // Starts at the personality's default trust.
            n.putInt("trust", personality().trust);
            pl.put(k, n);
        }
        return pl.getCompound(k);
    }

    public int trust(UUID player) {
        return with(player).getInt("trust");
    }

    /** Shift opinion, clamped to -100..100. */
    public void addTrust(UUID player, int d) {
        CompoundTag w = with(player);
        // For example, 90 + 25 gives 100, and -90 - 25 gives -100.
        w.putInt("trust", Math.max(-100, Math.min(100, w.getInt("trust") + d)));
    }

    public List<String> recent(UUID player) {
        List<String> out = new ArrayList<>();
        for (Tag s : with(player).getList("recent", Tag.TAG_STRING)) {
            out.add(s.getAsString());
        }
        return out;
    }

    public void setRecent(UUID player, List<String> recent) {
        ListTag l = new ListTag();
        recent.forEach(s -> l.add(StringTag.valueOf(s)));
        with(player).put("recent", l);
    }

    // --- Facts -----------------------------------------------------------

    public List<CompoundTag> facts() {
        List<CompoundTag> out = new ArrayList<>();
        for (Tag f : t.getList("facts", Tag.TAG_COMPOUND)) {
            // Asking for TAG_COMPOUND means the list holds only compounds, or is empty.
            out.add((CompoundTag) f);
        }
        return out;
    }

    /** Remember something; assigns a stable id. Oldest are forgotten past the cap. */
    public void addFact(CompoundTag f) {
        // A missing list comes back empty and unattached, which is why the put at the end is
        // needed.
        ListTag l = t.getList("facts", Tag.TAG_COMPOUND);
        // The counter never goes back, so ids stay unique per villager even after old facts are
        // dropped.
        int id = t.getInt("fid") + 1;
        t.putInt("fid", id);
        f.putInt("id", id);
        l.add(f);
        while (l.size() > MAX_FACTS) l.remove(0);
        t.put("facts", l);
    }

    /**
     * Have they already got a record like this one?
     *
     * @param subject the player the record is about, or null to match any
     */
    public boolean hasFact(String type, int incident, @Nullable UUID subject) {
        for (CompoundTag f : facts()) {
            if (Fact.type(f).equals(type) && Fact.incident(f) == incident
                    && (subject == null || subject.equals(Fact.subject(f)))) {
                return true;
            }
        }
        return false;
    }

    /** The alibi fact for an incident, if any. */
    @Nullable
    public CompoundTag alibi(int incident) {
        for (CompoundTag f : facts()) {
            if (Fact.type(f).equals("alibi") && Fact.incident(f) == incident) return f;
        }
        return null;
    }

    /** Latest fact of a type, or null. */
    @Nullable
    public CompoundTag latest(String type) {
        CompoundTag best = null;
        for (CompoundTag f : facts()) {
            // Strictly greater, so on equal times the earliest fact in the list wins.
            if (Fact.type(f).equals(type) && (best == null || f.getLong("time") > best.getLong("time"))) {
                best = f;
            }
        }
        return best;
    }

    /** Direct access to the underlying tag. */
    public CompoundTag raw() {
        // Other code writes here directly, such as the call cooldown "call_cd".
        return t;
    }
}
