/*
 * Holds one player's stalking campaign as plain mutable fields and converts it to and from an NBT
 * CompoundTag. save writes each field under a fixed key, and load builds a fresh instance and
 * reads the same keys back, so a new field needs a matching line in both. Nullable UUIDs are
 * written only when set and come back as null when their key is absent. The hunter and group lists
 * are stored as lists of UUID tags. copyHistory moves the cross-campaign counters and the killer
 * from an earlier campaign into a new one.
 */
package com.garbenex.campaign;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;

public class StalkCampaign {

    /**
     * Stage values held in stage, numbered from 1 and saved as a plain int under "Stage".
     */
    public static final int WATCHING = 1;
    public static final int PENDING = 2;
    public static final int HUNTING = 3;
    public static final int COOLDOWN = 4;
    public static final int FINALE = 5;

    /**
     * A new campaign starts in WATCHING; load replaces this with the saved value.
     */
    public int stage = WATCHING;

    public long watchEnd;
    public long nextEvent;
    public long nextCall;
    public long nextMischief;
    public long cooldownUntil;
    public long huntStarted;

    public boolean sawNight;
    public boolean twoHunters;
    public boolean fireDone;
    public boolean giftDone;

    public int signs;
    public int killed;
    public int sightings;

    public @Nullable UUID watcher;
    /**
     * Final and created empty, so load only appends to it and never replaces the list.
     */
    public final List<UUID> hunters = new ArrayList<>();

    public @Nullable UUID killer;
    public boolean killerUnmasked;

    /** The hunt this player joined, and the stage they were at before joining. */
    public @Nullable UUID joinedHunt;
    public int joinPrevStage;

    public final List<UUID> group = new ArrayList<>();
    public long nextGroupLine;

    public long nextPlay;
    public long nextPlayCall;
    public int playsDone;

    public int hintsGiven;
    public int threatsGiven;

    public boolean clueDone;
    public boolean clueSolved;

    // ---- repeat play ----

    public int huntsDone;
    /** Outcome of the last hunt, -1 if there was none. */
    public int lastOutcome = -1;
    public int totalKills;
    public int deaths;
    public int survivals;

    public int returnDialog;
    public boolean returnDone;
    public int returnTries;

    public boolean finaleDone;

    public long finaleStart;
    public long finaleCenter;
    public int finaleWave;
    public long nextFinaleCall;
    public @Nullable UUID finaleBoss;
    public @Nullable UUID doppel;
    /**
     * -1 is the default and is also what load restores when "NextVariant" is absent, the same way
     * lastOutcome is handled.
     */
    public int nextVariant = -1;

    /** Carries the history of a previous campaign over into this one. */
    public void copyHistory(@Nullable StalkCampaign prev) {
        // A null previous campaign leaves every field at its default.
        if (prev == null) {
            return;
        }
        // Only the repeat-play counters, finaleDone and the killer are copied. Stage, timers,
        // flags, lists and killerUnmasked keep their defaults, so the new campaign starts fresh
        // apart from this history.
        huntsDone = prev.huntsDone;
        lastOutcome = prev.lastOutcome;
        totalKills = prev.totalKills;
        deaths = prev.deaths;
        survivals = prev.survivals;
        finaleDone = prev.finaleDone;
        killer = prev.killer;
    }

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.putInt("Stage", stage);
        t.putLong("WatchEnd", watchEnd);
        t.putLong("NextEvent", nextEvent);
        t.putLong("NextCall", nextCall);
        t.putLong("NextMischief", nextMischief);
        t.putLong("CooldownUntil", cooldownUntil);
        t.putLong("HuntStarted", huntStarted);
        t.putBoolean("SawNight", sawNight);
        t.putBoolean("TwoHunters", twoHunters);
        t.putBoolean("FireDone", fireDone);
        t.putBoolean("GiftDone", giftDone);
        t.putInt("Signs", signs);
        t.putInt("Killed", killed);
        t.putInt("Sightings", sightings);
        t.putInt("HuntsDone", huntsDone);
        t.putInt("LastOutcome", lastOutcome);
        t.putInt("TotalKills", totalKills);
        t.putInt("Deaths", deaths);
        t.putInt("Survivals", survivals);
        t.putInt("ReturnDialog", returnDialog);
        t.putBoolean("ReturnDone", returnDone);
        t.putInt("ReturnTries", returnTries);
        t.putBoolean("FinaleDone", finaleDone);
        t.putLong("FinaleStart", finaleStart);
        t.putLong("FinaleCenter", finaleCenter);
        t.putInt("FinaleWave", finaleWave);
        t.putLong("NextFinaleCall", nextFinaleCall);
        // Written only when non-null, because putUUID cannot store null; load's hasUUID check then
        // turns a missing key back into null.
        if (finaleBoss != null) {
            t.putUUID("FinaleBoss", finaleBoss);
        }
        if (doppel != null) {
            t.putUUID("Doppel", doppel);
        }
        t.putInt("NextVariant", nextVariant);
        t.putBoolean("ClueDone", clueDone);
        t.putBoolean("ClueSolved", clueSolved);
        if (watcher != null) {
            t.putUUID("Watcher", watcher);
        }

        // Each UUID is stored as an int-array tag from NbtUtils.createUUID, which is the element
        // type load asks for.
        ListTag list = new ListTag();
        for (UUID id : hunters) {
            list.add(NbtUtils.createUUID(id));
        }
        t.put("Hunters", list);

        if (killer != null) {
            t.putUUID("Killer", killer);
        }
        t.putBoolean("KillerUnmasked", killerUnmasked);
        if (joinedHunt != null) {
            t.putUUID("JoinedHunt", joinedHunt);
        }
        // The key "JoinPrev" differs from the field name; load must use the same key.
        t.putInt("JoinPrev", joinPrevStage);
        ListTag gl = new ListTag();
        for (UUID id : group) {
            gl.add(NbtUtils.createUUID(id));
        }
        t.put("Group", gl);
        t.putLong("NextGroupLine", nextGroupLine);
        t.putLong("NextPlay", nextPlay);
        t.putLong("NextPlayCall", nextPlayCall);
        t.putInt("PlaysDone", playsDone);
        t.putInt("HintsGiven", hintsGiven);
        t.putInt("ThreatsGiven", threatsGiven);
        return t;
    }

    public static StalkCampaign load(CompoundTag t) {
        StalkCampaign c = new StalkCampaign();
        c.stage = t.getInt("Stage");
        c.watchEnd = t.getLong("WatchEnd");
        c.nextEvent = t.getLong("NextEvent");
        c.nextCall = t.getLong("NextCall");
        c.nextMischief = t.getLong("NextMischief");
        c.cooldownUntil = t.getLong("CooldownUntil");
        c.huntStarted = t.getLong("HuntStarted");
        c.sawNight = t.getBoolean("SawNight");
        c.twoHunters = t.getBoolean("TwoHunters");
        c.fireDone = t.getBoolean("FireDone");
        c.giftDone = t.getBoolean("GiftDone");
        c.signs = t.getInt("Signs");
        c.killed = t.getInt("Killed");
        c.sightings = t.getInt("Sightings");
        c.huntsDone = t.getInt("HuntsDone");
        // The contains check is needed because getInt returns 0 for a missing key, and here a
        // missing key must mean -1, the value for no previous hunt.
        c.lastOutcome = t.contains("LastOutcome") ? t.getInt("LastOutcome") : -1;
        c.totalKills = t.getInt("TotalKills");
        c.deaths = t.getInt("Deaths");
        c.survivals = t.getInt("Survivals");
        c.returnDialog = t.getInt("ReturnDialog");
        c.returnDone = t.getBoolean("ReturnDone");
        c.returnTries = t.getInt("ReturnTries");
        c.finaleDone = t.getBoolean("FinaleDone");
        c.finaleStart = t.getLong("FinaleStart");
        c.finaleCenter = t.getLong("FinaleCenter");
        c.finaleWave = t.getInt("FinaleWave");
        c.nextFinaleCall = t.getLong("NextFinaleCall");
        c.finaleBoss = t.hasUUID("FinaleBoss") ? t.getUUID("FinaleBoss") : null;
        c.doppel = t.hasUUID("Doppel") ? t.getUUID("Doppel") : null;
        c.nextVariant = t.contains("NextVariant") ? t.getInt("NextVariant") : -1;
        c.clueDone = t.getBoolean("ClueDone");
        c.clueSolved = t.getBoolean("ClueSolved");
        if (t.hasUUID("Watcher")) {
            c.watcher = t.getUUID("Watcher");
        }
        // 11 is the NBT type id for int arrays, the type createUUID produces. getList returns an
        // empty list when the key is missing or its elements have another type, so an older save
        // without hunters loads with none.
        for (Tag tag : t.getList("Hunters", 11)) {
            c.hunters.add(NbtUtils.loadUUID(tag));
        }

        // Unlike watcher, killer is always assigned, but on a fresh instance both give the same
        // result: null when the key is absent.
        c.killer = t.hasUUID("Killer") ? t.getUUID("Killer") : null;
        c.killerUnmasked = t.getBoolean("KillerUnmasked");
        c.joinedHunt = t.hasUUID("JoinedHunt") ? t.getUUID("JoinedHunt") : null;
        c.joinPrevStage = t.getInt("JoinPrev");
        // Group members are read back in the order save wrote them, so list order survives a save
        // and load.
        for (Tag tag : t.getList("Group", 11)) {
            c.group.add(NbtUtils.loadUUID(tag));
        }
        c.nextGroupLine = t.getLong("NextGroupLine");
        c.nextPlay = t.getLong("NextPlay");
        c.nextPlayCall = t.getLong("NextPlayCall");
        c.playsDone = t.getInt("PlaysDone");
        c.hintsGiven = t.getInt("HintsGiven");
        c.threatsGiven = t.getInt("ThreatsGiven");
        return c;
    }
}
