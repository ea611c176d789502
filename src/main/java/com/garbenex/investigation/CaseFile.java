package com.garbenex.investigation;

import com.garbenex.PlayerStore;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.player.Player;

/**
 * The player's case notes, persisted in their player data. A {@code inv_notes} list of typed entries; read
 * back as {@code CompoundTag}s ({@code k} kind, {@code t} type, {@code ab}/{@code c}/{@code sp}
 * entity refs).
 */
public final class CaseFile {
    private static final String KEY = "inv_notes";
    /**
     * Only the newest 80 notes survive; older ones are dropped from the front of the list in add.
     */
    private static final int KEEP = 80;

    /** Claim types. */
    public static final String HOME_ALONE = "home_alone";
    public static final String HOME_WITH = "home_with";
    public static final String OUT_WITH = "out_with";
    public static final String SAW_LEAVE = "saw_leave";
    public static final String HEARD_LEAVE = "heard_leave";
    public static final String SAW_RETURN = "saw_return";
    public static final String SAW_BLOOD = "saw_blood";
    public static final String CONFIRM_HOME = "confirm_home";
    public static final String WITH_CONFIRM = "with_confirm";
    public static final String WITH_DENY = "with_deny";
    public static final String SAW_GHOST = "saw_ghost";
    public static final String SAW_MURDER = "saw_murder";
    /** An excuse the speaker gave for the night of an incident. */
    public static final String EXCUSE = "excuse";
    /** A character let something useful slip. */
    public static final String SLIP = "slip";
    /** A character retracted an earlier claim. */
    public static final String RETRACT = "retract";
    /** An excuse given for blood that was seen. */
    public static final String BLOOD_EXCUSE = "blood_excuse";

    /**
     * A contradiction found in the kept notes.
     * {@code kind}: seen_out / blood / deny_with / liar; {@code other} is the
     * opposing note, or null.
     */
    public record Contra(String kind, int incident, @Nullable CompoundTag other) {
        public String id() {
            return kind + ":" + incident;
        }
    }

    public static List<CompoundTag> notes(Player p) {
        List<CompoundTag> out = new ArrayList<>();
        // 10 is the NBT compound tag type, so only compound entries are read back. The list is
        // rebuilt on every call, so callers that scan repeatedly should pass it in once.
        for (var t : PlayerStore.get(p).getList(KEY, 10)) out.add((CompoundTag) t);
        return out;
    }

    /** Append a note, skipping an identical one already recorded. Only the newest entries are kept. */
    private static void add(Player p, CompoundTag n) {
        CompoundTag root = PlayerStore.get(p);
        ListTag l = root.getList(KEY, 10);
        for (var t : l) {
            CompoundTag o = (CompoundTag) t;
            if (o.getString("k").equals(n.getString("k")) && o.getString("t").equals(n.getString("t"))
                    && o.getInt("inc") == n.getInt("inc") && same(o, n, "sp") && same(o, n, "ab")
                    && same(o, n, "c")) return;
        }
        // Appended at the end, so list order is recording order. claimOf and witnessFor rely on
        // this.
        l.add(n);
        while (l.size() > KEEP) l.remove(0);
        // Written back because getList hands out a new detached list when the key is absent, and
        // edits to it would otherwise be lost.
        root.put(KEY, l);
    }

    private static boolean same(CompoundTag a, CompoundTag b, String key) {
        UUID x = refId(a.getCompound(key)), y = refId(b.getCompound(key));
        // Two refs that both lack a uuid, or are both missing, count as the same.
        return x == null ? y == null : x.equals(y);
    }

    @Nullable
    public static UUID refId(CompoundTag ref) {
        // A missing ref reads as an empty compound, so it yields null here instead of throwing.
        return ref.hasUUID("u") ? ref.getUUID("u") : null;
    }

    /** Record a claim a character made; a lie is recorded as said and flagged. */
    public static void said(Player p, VillagerMind speaker, String claim, int incident,
                            @Nullable CompoundTag about, @Nullable CompoundTag with, boolean lie) {
        CompoundTag n = new CompoundTag();
        n.putString("k", "said");
        n.putString("t", claim);
        n.putInt("inc", incident);
        n.putLong("time", p.level().getGameTime());
        n.put("sp", Fact.ref(speaker));
        if (about != null) n.put("ab", about.copy());
        if (with != null) n.put("c", with.copy());
        if (lie) n.putBoolean("lie", true);
        add(p, n);
    }

    /** Record a hint. */
    public static void hint(Player p, String type, CompoundTag about, boolean truth, int incident) {
        CompoundTag n = new CompoundTag();
        n.putString("k", "hint");
        n.putString("t", type);
        n.putInt("inc", incident);
        n.putLong("time", p.level().getGameTime());
        n.put("ab", about.copy());
        n.putBoolean("truth", truth);
        add(p, n);
    }

    /**
     * A note with no subject ref never matches, since who is compared against null.
     */
    public static boolean about(CompoundTag n, UUID who) { return who.equals(refId(n.getCompound("ab"))); }

    public static boolean by(CompoundTag n, UUID who) { return who.equals(refId(n.getCompound("sp"))); }

    public static boolean isSaid(CompoundTag n, String claim) {
        return n.getString("k").equals("said") && n.getString("t").equals(claim);
    }

    /** The speaker's alibi claim for an incident (their newest home/out/excuse claim). */
    @Nullable
    public static CompoundTag claimOf(Player p, UUID speaker, int incident) {
        return claimOf(notes(p), speaker, incident);
    }

    @Nullable
    public static CompoundTag claimOf(List<CompoundTag> notes, UUID speaker, int incident) {
        CompoundTag best = null;
        for (CompoundTag n : notes) {
            // Later matches overwrite earlier ones, so the newest alibi in recording order wins.
            if (!n.getString("k").equals("said") || !by(n, speaker) || n.getInt("inc") != incident) continue;
            String t = n.getString("t");
            if (t.equals(HOME_ALONE) || t.equals(HOME_WITH) || t.equals(OUT_WITH) || t.equals(EXCUSE)) best = n;
        }
        return best;
    }

    /** The hints naming a character. */
    public static List<CompoundTag> hintsAbout(Player p, UUID who) {
        List<CompoundTag> out = new ArrayList<>();
        for (CompoundTag n : notes(p))
            if (n.getString("k").equals("hint") && about(n, who)) out.add(n);
        return out;
    }

    // ---- contradictions ----

    public static List<Contra> against(Player p, UUID who) { return against(notes(p), who); }

    /**
     * Every contradiction involving a character.
     */
    public static List<Contra> against(List<CompoundTag> all, UUID who) {
        List<Contra> out = new ArrayList<>();
        for (CompoundTag n : all) {
            if (!n.getString("k").equals("said")) continue;
            String t = n.getString("t");
            int inc = n.getInt("inc");
            // seen_out: someone else saw or heard who leave, or saw them return
            if (about(n, who) && !by(n, who)
                    && (t.equals(SAW_LEAVE) || t.equals(HEARD_LEAVE) || t.equals(SAW_RETURN))) {
                addOnce(out, new Contra("seen_out", inc, n));
            }
            // blood: who was seen with blood on them
            else if (about(n, who) && t.equals(SAW_BLOOD)) {
                addOnce(out, new Contra("blood", inc, n));
            }
            // deny_with: who claims home-with someone, and that someone denies it
            else if (about(n, who) && t.equals(WITH_DENY)) {
                // deny_with needs who's newest alibi for that incident to be home-with, naming the
                // denier as the companion in "c". A denial with no such claim is ignored.
                CompoundTag claim = claimOf(all, who, inc);
                if (claim != null && claim.getString("t").equals(HOME_WITH)
                        && refId(claim.getCompound("c")) != null
                        && refId(claim.getCompound("c")).equals(refId(n.getCompound("sp")))) {
                    addOnce(out, new Contra("deny_with", inc, n));
                }
            }
            // liar: who says they saw or heard x leave, yet x was confirmed home that incident
            else if (by(n, who) && (t.equals(SAW_LEAVE) || t.equals(HEARD_LEAVE))) {
                // The contradiction carries the confirming note, not the accusing one. Only the
                // first confirmation found is used.
                UUID x = refId(n.getCompound("ab"));
                for (CompoundTag m : all) {
                    if (x != null && about(m, x) && m.getInt("inc") == inc
                            && (isSaid(m, CONFIRM_HOME) || isSaid(m, WITH_CONFIRM))) {
                        addOnce(out, new Contra("liar", inc, m));
                        break;
                    }
                }
            }
        }
        return out;
    }

    private static void addOnce(List<Contra> list, Contra c) {
        // At most one contradiction per kind and incident is kept, namely the first one found.
        for (Contra o : list) if (o.id().equals(c.id())) return;
        list.add(c);
    }

    /**
     * Does a recorded hint point the right way? +1 if it matches the truth recorded in the case,
     * -1 if it points the wrong way, 0 if there is no proof either way.
     */
    public static int verdict(Player p, CompoundTag hint) { return verdict(notes(p), hint); }

    public static int verdict(List<CompoundTag> notes, CompoundTag hint) {
        UUID x = refId(hint.getCompound("ab"));
        // A hint with no subject can never be proven.
        if (x == null) return 0;
        boolean blames = !hint.getString("t").equals("innocent"); // anything but innocent blames
        boolean seenOut = false, seenHome = false;
        for (CompoundTag n : notes) {
            if (!n.getString("k").equals("said") || !about(n, x)) continue;
            String t = n.getString("t");
            // Evidence from every incident counts here; the hint's own incident is not checked.
            if (t.equals(SAW_LEAVE) || t.equals(HEARD_LEAVE) || t.equals(SAW_RETURN) || t.equals(SAW_BLOOD)) seenOut = true;
            else if (t.equals(CONFIRM_HOME) || t.equals(WITH_CONFIRM)) seenHome = true;
        }
        // slip: the target letting something out proves they were out, like being seen.
        for (CompoundTag n : notes) {
            if (n.getString("k").equals("said") && by(n, x) && n.getString("t").equals(SLIP)) seenOut = true;
        }
        // Example: a blaming hint with a sighting and no home confirmation gives 1. An innocent
        // hint in that case gives -1. Both kinds of proof together give 0.
        if (seenOut == seenHome) return 0; // conflicting proof, or none: not yet provable
        return blames == seenOut ? 1 : -1;
    }

    /**
     * The first note about a character that confirms them home ({@code home} true) or saw them
     * out ({@code home} false).
     */
    @Nullable
    public static CompoundTag witnessFor(Player p, UUID x, boolean home) {
        // Returns the oldest kept matching note.
        for (CompoundTag n : notes(p)) {
            if (!n.getString("k").equals("said") || !about(n, x)) continue;
            String t = n.getString("t");
            boolean isHome = t.equals(CONFIRM_HOME) || t.equals(WITH_CONFIRM);
            boolean isOut = t.equals(SAW_LEAVE) || t.equals(HEARD_LEAVE) || t.equals(SAW_RETURN) || t.equals(SAW_BLOOD);
            if ((home && isHome) || (!home && isOut)) return n;
        }
        return null;
    }

    public static int size(Player p) { return PlayerStore.get(p).getList(KEY, 10).size(); }

    private CaseFile() {}
}
