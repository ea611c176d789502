/*
 * Runs a town's news cycle from the per-tick call: inside the dawn window it builds a once-a-day
 * morning bulletin from the town's night counters, and during the day it steers reporter residents
 * to a post or to a recent murder scene. The town's lastMorning field gates the bulletin, and a
 * negative value marks a town whose first morning has not run yet. The bulletin also clears
 * hunters lingering at dawn, adjusts fear, zeroes the night counters and marks town data changed.
 * Breaking-news lines share one static game-time guard across all towns.
 */
package com.garbenex.world.town;

import com.garbenex.Christmas;
import com.garbenex.Halloween;
import com.garbenex.entity.GhostfaceEntity;
import com.garbenex.entity.ResidentEntity;
import com.garbenex.investigation.Incidents;
import com.garbenex.investigation.VillagerMind;
import com.garbenex.investigation.Witnesses;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.phys.AABB;

/**
 * Town news: reporters walking to their posts or to a fresh murder scene during the day, a morning
 * bulletin summing up the night, and breaking-news lines about victims.
 */
public final class TownNews {

    /** Flood guard for breaking-news lines. */
    private static long lastBreaking = -10000;

    /** Forgets the flood guard of a stopped server, whose world's clock no longer applies. */
    public static void reset() { lastBreaking = -10000; }

    static void tick(ServerLevel level, TownData.Town t, List<ServerPlayer> near,
                     List<ResidentEntity> residents, long time, long day) {
        // The day check limits the bulletin to once per day anywhere in the 600–3000 window, e.g.
        // time 2000 on day 5 with lastMorning 4 runs it and sets lastMorning to 5.
        if (time >= 600 && time < 3000 && t.lastMorning != day) morning(level, t, near, residents, day);
        if (time >= 1000 && time < 11000) reporters(level, t, residents);
    }

    /** Runs the morning bulletin right away. */
    public static void forceMorning(ServerLevel level, TownData.Town t, List<ServerPlayer> near) {
        List<ResidentEntity> residents = level.getEntitiesOfClass(ResidentEntity.class,
                new AABB(t.center).inflate(t.half + 8, 40, t.half + 8));
        // Makes sure the bulletin is shown even if no morning has run yet.
        if (t.lastMorning < 0) t.lastMorning = 0;
        // Because morning stores this day in lastMorning, the regular tick will not show a second
        // bulletin later in the same dawn window.
        morning(level, t, near, residents, level.getDayTime() / 24000L);
    }

    // ---- Morning bulletin ---------------------------------------------------------------------

    private static void morning(ServerLevel level, TownData.Town t, List<ServerPlayer> near,
                                List<ResidentEntity> residents, long day) {
        // Read before lastMorning is overwritten on the next line, otherwise first would never be
        // true.
        boolean first = t.lastMorning < 0;
        t.lastMorning = day;

        // Hunters still around the town at dawn vanish and count as failed hunts.
        AABB box = new AABB(t.center).inflate(t.half + 16, 48, t.half + 16);
        for (GhostfaceEntity g : level.getEntitiesOfClass(GhostfaceEntity.class, box,
                hunter -> hunter.getTags().contains("town_hunter"))) {
            g.vanish();
            // Adds to whatever failed hunts the night already tallied, so the bulletin and the
            // fear check below include these vanished hunters.
            t.nightFailedHunts++;
        }
        // Applied even on the first morning, when no bulletin is shown.
        if (t.nightFailedHunts > 0) t.addFear(10);

        if (!first) { // no bulletin on the very first morning
            List<Component> lines = new ArrayList<>();
            String anchor = anchorName(residents);
            lines.add(Component.translatable("garbenex.news.header", anchor, day)
                    .withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD));
            if (t.nightMurders > 0) {
                lines.add(Component.translatable("garbenex.news.murders", t.nightMurders).withStyle(ChatFormatting.RED));
            } else if (t.nightSightings > 0) {
                lines.add(Component.translatable("garbenex.news.sightings", t.nightSightings).withStyle(ChatFormatting.GOLD));
            } else {
                // The random index picks one of the four quiet keys, suffixes 0 to 3.
                lines.add(Component.translatable("garbenex.news.quiet." + level.random.nextInt(4)).withStyle(ChatFormatting.GRAY));
            }
            if (t.nightHunterKills > 0)
                lines.add(Component.translatable("garbenex.news.hero").withStyle(ChatFormatting.GREEN));
            if (t.nightFailedHunts > 0)
                lines.add(Component.translatable("garbenex.news.escaped").withStyle(ChatFormatting.RED));
            // Alarm line; a night without murders or failed hunts lowers fear.
            int alarm = Math.max(0, t.alarm());
            // The colour uses the alarm read before this drop, while the line key and the party
            // check below read t.alarm() after it.
            if (t.nightMurders == 0 && t.nightFailedHunts == 0) t.addFear(-8);
            lines.add(Component.translatable("garbenex.news.alarm." + t.alarm())
                    .withStyle(alarm >= 2 ? ChatFormatting.RED : ChatFormatting.GRAY));
            // At alarm 2 or more the party line becomes a cancellation; TownParty.tick also
            // refuses to start a party at that alarm.
            if (TownParty.isPartyDay(t, day))
                lines.add(Component.translatable(t.alarm() >= 2 ? "garbenex.news.party_cancelled" : "garbenex.news.party_today")
                        .withStyle(ChatFormatting.LIGHT_PURPLE));
            else if (TownParty.isPartyDay(t, day + 1))
                lines.add(Component.translatable("garbenex.news.party_tomorrow").withStyle(ChatFormatting.LIGHT_PURPLE));
            if (Halloween.active())
                lines.add(Component.translatable("garbenex.news.halloween").withStyle(ChatFormatting.GOLD));
            else if (Christmas.active())
                lines.add(Component.translatable("garbenex.news.xmas").withStyle(ChatFormatting.WHITE));
            // An occasional cinema line.
            if (level.random.nextInt(3) == 0)
                lines.add(Component.translatable("garbenex.news.cinema." + level.random.nextInt(4)).withStyle(ChatFormatting.DARK_PURPLE));
            // Reuses the anchor name from the header so the bulletin opens and closes with the
            // same name.
            lines.add(Component.translatable("garbenex.news.signoff." + level.random.nextInt(3), anchor)
                    .withStyle(ChatFormatting.AQUA));

            for (ServerPlayer p : near) {
                // The cast makes the multiplication run in double; only players within t.half + 48
                // blocks of the center hear the chime and get the lines.
                if (t.center.distSqr(p.blockPosition()) < (double) (t.half + 48) * (t.half + 48)) {
                    p.playNotifySound(SoundEvents.NOTE_BLOCK_CHIME.value(), SoundSource.PLAYERS, 0.8f, 1.2f);
                    lines.forEach(p::sendSystemMessage);
                }
            }
        }
        // Counters are cleared even on the first morning, so anything tallied before it is dropped
        // without a bulletin.
        t.nightMurders = 0;
        t.nightSightings = 0;
        t.nightHunterKills = 0;
        t.nightFailedHunts = 0;
        TownData.changed(level);
    }

    /** Name of the first living reporter, or the default anchor name. */
    private static String anchorName(List<ResidentEntity> residents) {
        // Takes the first living reporter in list order, so the anchor depends on the order of the
        // residents list.
        for (ResidentEntity r : residents)
            if (r.isReporter() && r.isAlive()) return VillagerMind.of(r).name().getString();
        return Component.translatable("garbenex.news.gale").getString();
    }

    /** A breaking-news line about a victim, sent to players in or near the town. */
    static void breaking(ServerLevel level, TownData.Town t, Villager victim) {
        long now = level.getGameTime();
        // 600 ticks is 30 seconds; e.g. a line at tick 5000 blocks one at 5400 and allows one at
        // 5600, in any town. The -10000 start lets the first line through.
        if (now - lastBreaking < 600) return;
        lastBreaking = now;
        MutableComponent line = Component.translatable("garbenex.news.breaking", VillagerMind.of(victim).name())
                .withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD);
        // Players inside the town or within 120 blocks of its center get the line.
        for (ServerPlayer p : level.players())
            if (t.contains(p.blockPosition()) || t.center.distSqr(p.blockPosition()) < 120 * 120)
                p.sendSystemMessage(line);
    }

    // ---- Reporters ---------------------------------------------------------------------

    private static void reporters(ServerLevel level, TownData.Town t, List<ResidentEntity> residents) {
        // A murder near this town within the last two days becomes the scene to cover.
        CompoundTag inc = Incidents.get(level).latestNear(t.center, t.half + 16);
        // Only the single latest incident near the town is checked; 20 * 2400 is 48000 ticks, two
        // in-game days of 24000.
        BlockPos scene = (inc != null && Incidents.murder(inc)
                && level.getGameTime() - inc.getLong("time") < 20 * 2400)
                ? Incidents.pos(inc) : null;

        // Counts only reporters that pass the filters below, so skipped ones do not shift the
        // others' spots.
        int i = 0;
        for (ResidentEntity r : residents) {
            if (!r.isReporter() || !r.isAlive()) continue;
            if (r.isSleeping() || r.getTags().contains("gp_party") || r.getTags().contains("gp_event")) continue;

            // At a scene reporter i stands at x offset 2i - 1 (i = 0 → -1, 1 → +1, 2 → +3) and z
            // +2; without a scene every reporter after the first shares the same square spot.
            BlockPos spot = scene != null ? scene.offset(i * 2 - 1, 0, 2)                 // at the scene
                    : (i == 0 ? TownSpots.station(t.center, 7, 0, 1)                      // first reporter at the station
                              : TownSpots.square(t.center, 14, 0, 26));
            // Incremented before the distance check so each reporter keeps its slot whether it has
            // arrived or not.
            i++;
            // distSqr above 9 means more than 3 blocks away; reporters still walking skip the
            // flash and the bark.
            if (spot.distSqr(r.blockPosition()) > 9) { TownLife.walk(r, spot, 0.55f); continue; }

            if (level.random.nextInt(4) == 0) { // camera flash
                level.sendParticles(ParticleTypes.FLASH, r.getX(), r.getEyeY(), r.getZ(), 1, 0, 0, 0, 0);
                level.playSound(null, r.blockPosition(), SoundEvents.UI_CARTOGRAPHY_TABLE_TAKE_RESULT,
                        net.minecraft.sounds.SoundSource.NEUTRAL, 0.6f, 1.6f);
            }
            // A one-in-three chance, and only with a player within 12 blocks to hear it.
            if (level.random.nextInt(3) == 0 && level.getNearestPlayer(r, 12) != null)
                Witnesses.bark(r, scene != null ? "bark.reporter_scene" : "bark.reporter");
        }
    }

    private TownNews() {}
}
