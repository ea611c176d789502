/*
 * Picks one ghost clue about the newest incident near a player, sends it and records it. tryHint
 * checks the config switch, a per-player day stamp in PlayerStore, the incident's age and whether
 * its culprit is still at large. It then rolls the configured lie chance: a true clue names the
 * culprit or clears a bystander, and a lie clears the culprit or frames a bystander picked by
 * frame. deliver sends a non-repeating line by SMS or chat with a whisper, then tryHint logs the
 * clue and whether it was true in the case file.
 */
package com.garbenex.investigation;

import com.garbenex.Config;
import com.garbenex.ModSounds;
import com.garbenex.PlayerStore;
import com.garbenex.entity.GhostfaceEntity;
import com.garbenex.mobile.MobileData;
import com.garbenex.world.town.TownData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.phys.AABB;

/**
 * Ghost clues about the nearest recent incident, at most one per day unless forced.
 *
 * The clue is usually about someone real. With configurable probability the ghost
 * lies: it clears the culprit, or frames an innocent villager instead. Every
 * clue is written into the case file along with whether it was true.
 */
public final class GhostHints {
    // Hint types; each one picks from the line pool hint.<type>
    public static final String GUILTY = "guilty";
    public static final String NIGHT = "night";
    public static final String HANDS = "hands";
    public static final String INNOCENT = "innocent";
    public static final String OUTSIDER = "outsider";

    /** Sends a clue; force skips the once-a-day and incident-age limits. @return whether a clue was sent. */
    public static boolean tryHint(ServerPlayer player, boolean force) {
        if (!Config.GHOST_HINTS.get()) return false;
        ServerLevel level = player.serverLevel();

        CompoundTag pd = PlayerStore.get(player);
        // A day is 24000 ticks, so a day time of 50000 gives day 2.
        long day = level.getDayTime() / 24000L;
        // The stamp holds day + 1, so a missing key (read as 0) never matches and never blocks the
        // first clue.
        if (!force && pd.getLong("gh_day") == day + 1) return false;

        Incidents store = Incidents.get(level);
        CompoundTag inc = store.latestNear(player.blockPosition(), 160);
        if (inc == null) return false;
        // 72000 ticks is three days; older incidents give no clue unless forced.
        if (!force && level.getGameTime() - inc.getLong("time") > 72_000L) return false;

        BlockPos site = Incidents.pos(inc);
        UUID killer = Incidents.culprit(inc);
        // An incident with no recorded culprit passes; a known culprit who is dead, revealed or
        // gone blocks the clue.
        if (killer != null && !culpritActive(level, killer, site)) return false;

        CompoundTag subj = inc.getCompound("culprit_ref");
        // When the incident stored no culprit reference, one is built from the loaded villager
        // instead.
        if (killer != null && subj.isEmpty() && level.getEntity(killer) instanceof Villager v) {
            subj = Fact.ref(VillagerMind.of(v));
        }

        List<Villager> bystanders = new ArrayList<>();
        // Bystanders are adults within 96 blocks of the site, excluding the culprit and anyone
        // tagged gp_secret.
        for (Villager v : Witnesses.adults(level, site, 96, null)) {
            if (!v.getUUID().equals(killer) && !v.getTags().contains("gp_secret")) bystanders.add(v);
        }

        var rand = level.random;
        boolean lying = rand.nextDouble() < Config.GHOST_LIE_CHANCE.get();
        String type;
        CompoundTag about;
        Villager aboutEntity = null;

        if (!lying) {
            if (killer == null) { type = OUTSIDER; about = new CompoundTag(); }
            else if (!bystanders.isEmpty() && rand.nextInt(4) == 0) {
                aboutEntity = bystanders.get(rand.nextInt(bystanders.size()));
                type = INNOCENT; about = Fact.ref(VillagerMind.of(aboutEntity));
            } else if (!subj.isEmpty()) {
                // While the culprit's blood timer runs, HANDS comes half the time and GUILTY and
                // NIGHT a quarter each; otherwise GUILTY and NIGHT are even.
                type = bloodyNow(level, killer) && rand.nextBoolean() ? HANDS
                     : rand.nextBoolean() ? GUILTY : NIGHT;
                about = subj;
                if (level.getEntity(killer) instanceof Villager k) aboutEntity = k;
            } else return false;
        } else {
            // Clearing the culprit needs a culprit reference; with no bystanders it is the only
            // lie possible, otherwise it happens 3 times in 10.
            boolean clearKiller = killer != null && !subj.isEmpty()
                && (bystanders.isEmpty() || rand.nextInt(10) < 3);
            if (clearKiller) {
                type = INNOCENT; about = subj;
                if (level.getEntity(killer) instanceof Villager k) aboutEntity = k;
            } else {
                // With no bystanders frame returns null, so that lie sends nothing.
                aboutEntity = frame(player, bystanders, Incidents.id(inc), rand);
                if (aboutEntity == null) return false;
                int pick = rand.nextInt(3);
                type = pick == 0 ? GUILTY : pick == 1 ? NIGHT : HANDS;
                about = Fact.ref(VillagerMind.of(aboutEntity));
            }
        }

        deliver(player, type, about);
        CaseFile.hint(player, type, about, !lying, Incidents.id(inc));
        // The day stamp is written only after a clue has gone out, so a failed attempt does not
        // use up the day.
        pd.putLong("gh_day", day + 1);
        if (aboutEntity != null) VillagerMind.of(aboutEntity).introduce();
        return true;
    }

    /**
     * Who the ghost throws suspicion on. A weighted pick favouring villagers who can be
     * confirmed for this incident, nervous or highly stressed ones, and anyone already
     * in the player's case notes.
     */
    @Nullable
    private static Villager frame(ServerPlayer player, List<Villager> bystanders, int incidentId, RandomSource rand) {
        // Each bystander weighs 1, plus 3 if confirmable for this incident, plus 1 if nervous or
        // highly stressed, plus 1 if any case note is about them. With weights 1 and 5, total is
        // 6; r = 0 picks the first, r = 1 to 5 the second.
        List<Villager> pick = new ArrayList<>();
        List<Integer> weight = new ArrayList<>();
        int total = 0;
        for (Villager v : bystanders) {
            VillagerMind m = VillagerMind.of(v);
            int w = 1;
            if (Interrogation.confirmable(v, incidentId)) w += 3;
            if (m.personality() == Personality.NERVOUS || m.state() == Stress.HIGH) w++;
            for (CompoundTag note : CaseFile.notes(player)) {
                if (CaseFile.about(note, v.getUUID())) { w++; break; }
            }
            pick.add(v); weight.add(w); total += w;
        }
        if (pick.isEmpty()) return null;
        int r = rand.nextInt(total);
        for (int i = 0; i < pick.size(); i++) {
            r -= weight.get(i);
            if (r < 0) return pick.get(i);
        }
        return pick.get(pick.size() - 1);
    }

    /** Is the culprit still at large: alive and secret, or an unrevealed villager ghost nearby? */
    static boolean culpritActive(ServerLevel level, UUID killer, BlockPos site) {
        // A loaded villager counts only while alive and still tagged gp_secret; otherwise
        // unrevealed villager ghosts within 160 blocks of the site are searched for the culprit's
        // UUID.
        Entity ent = level.getEntity(killer);
        if (ent instanceof Villager v) return v.isAlive() && v.getTags().contains("gp_secret");
        for (GhostfaceEntity g : level.getEntitiesOfClass(GhostfaceEntity.class,
                new AABB(site).inflate(160), g -> g.getTags().contains("villager_ghost"))) {
            CompoundTag vd = g.getPersistentData().getCompound("gp_villager");
            if (vd.hasUUID("UUID") && vd.getUUID("UUID").equals(killer)
                    && !g.getPersistentData().getBoolean("gp_revealed")) return true;
        }
        return false;
    }

    private static boolean bloodyNow(ServerLevel level, UUID killer) {
        // gp_bloody holds the game time at which the blood wears off.
        return level.getEntity(killer) instanceof Villager v
            && v.getPersistentData().getLong("gp_bloody") > level.getGameTime();
    }

    private static void deliver(ServerPlayer player, String type, CompoundTag about) {
        CompoundTag pd = PlayerStore.get(player);
        List<String> recent = new ArrayList<>();
        // Type 8 is the NBT string tag, so only string entries are read back.
        for (Tag t : pd.getList("gh_recent", 8)) recent.add(t.getAsString());

        String pool = "hint." + type;
        // Near a town the tw. variant of the pool is used, but only if it has lines.
        if (TownData.townNear(player.serverLevel(), player.blockPosition(), 160) != null
                && Lines.has("tw." + pool)) {
            pool = "tw." + pool;
        }
        // The pick avoids recently used keys; remember trims the list to Lines.MEMORY before it is
        // saved back.
        String key = Lines.pick(pool, player.getRandom()::nextInt, recent);
        Lines.remember(recent, key);
        ListTag out = new ListTag();
        for (String s : recent) out.add(StringTag.valueOf(s));
        pd.put("gh_recent", out);

        String nameKey = about.getString("k");
        // Players with a phone get an SMS naming "@" plus the key; others get a chat message.
        if (Config.SMS.get() && MobileData.hasPhone(player)) {
            MobileData.sms(player, "ghost", key,
                nameKey.isEmpty() ? player.getGameProfile().getName() : "@" + nameKey, null);
        } else {
            // An empty "k", as in an outsider clue, makes the player's own name the subject.
            Component who = nameKey.isEmpty() ? Component.literal(player.getGameProfile().getName())
                : Component.translatable("garbenex.inv.who",
                    Component.translatable(nameKey),
                    Component.translatable(about.contains("jk") ? about.getString("jk")
                        : VillagerMind.jobKey(about.getString("job"))));
            player.sendSystemMessage(Component.translatable("garbenex.chat.prefix")
                .withStyle(ChatFormatting.DARK_RED)
                .append(Component.translatable(key, who).withStyle(ChatFormatting.RED, ChatFormatting.ITALIC)));
        }
        player.playNotifySound(ModSounds.WHISPER.get(), SoundSource.HOSTILE, 0.6f, 0.9f);
    }

    private GhostHints() {}
}
