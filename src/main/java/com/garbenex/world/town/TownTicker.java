package com.garbenex.world.town;

import com.garbenex.GarbeNexMod;
import com.garbenex.entity.GhostfaceEntity;
import com.garbenex.entity.ResidentEntity;
import com.garbenex.world.Wanderers;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.phys.AABB;

/**
 * The town's single heartbeat. Wanderers and the ruin cinema tick every server
 * tick, structure discovery runs every 10 s, and the per-town work runs only
 * for towns with a non-spectator player within 200 blocks whose area is
 * loaded: party and holiday checks every tick, the remaining engines every 5 s.
 */
public final class TownTicker {

    /** Discovery cadence: 10 s. */
    private static final int ACTIVE = 200;

    public static void tick(MinecraftServer server) {
        var overworld = server.overworld();

        // Each engine runs on its own: an exception in one must not stop the
        // others.
        safe("wanderers", () -> Wanderers.tick(server));

        safe("cinema", () -> RuinCinema.tick(server));           // ruin bosses, every tick

        // ACTIVE is in ticks, so at 20 ticks per second discovery runs every 200 ticks, which is
        // every 10 s.
        if (server.getTickCount() % ACTIVE == 0) {
            safe("discover", () -> discover(overworld));
        }

        TownData data = TownData.get(overworld);
        if (data.towns.isEmpty()) return;

        // This is true on one tick in 100, which is every 5 s. It gates the heavier engines below,
        // and the party and holiday engines also receive it.
        boolean slow = server.getTickCount() % 100 == 0;
        long daytime = overworld.getDayTime();
        // Time of day runs 0..23999 and day counts whole days. For example, a day time of 50,000
        // gives time 2,000 on day 2.
        long time = daytime % 24000L;
        long day = daytime / 24000L;

        for (TownData.Town t : data.towns) {
            // players near the town
            List<ServerPlayer> near = new ArrayList<>();
            for (var p : overworld.players()) {
                // This is a square window, not a circle, and height is ignored. Spectators never
                // count as near, so they alone never wake a town.
                if (!p.isSpectator() && Math.abs(p.getX() - t.center.getX()) < 200
                        && Math.abs(p.getZ() - t.center.getZ()) < 200) {
                    near.add(p);
                }
            }
            if (near.isEmpty()) continue;
            // A town with no one near, or with unloaded probes, is skipped for this tick,
            // including the per-tick engines.
            if (!areaLoaded(overworld, t)) continue;

            // event detection every tick, and only with a player around
            final List<ServerPlayer> nearP = near;
            safe("party", () -> TownParty.tick(overworld, t, nearP, time, day, slow));
            safe("holidays", () -> TownHolidays.tick(overworld, t, nearP, time, day, slow));

            if (!slow) continue;

            // Residents are gathered once per slow tick and shared by four engines. The box
            // reaches half + 8 blocks each way horizontally and 40 blocks up and down.
            List<ResidentEntity> residents = overworld.getEntitiesOfClass(ResidentEntity.class,
                    new AABB(t.center).inflate(t.half + 8, 40, t.half + 8));

            safe("news", () -> TownNews.tick(overworld, t, nearP, residents, time, day));
            safe("life", () -> TownLife.tick(overworld, t, residents, time, day));
            safe("detective", () -> TownDetective.tick(overworld, t, residents, time, day));
            safe("survivor", () -> TownSurvivor.tick(overworld, t, nearP, residents, time, day));
            safe("fear", () -> TownFear.tick(overworld, t, nearP, time));
            safe("witness", () -> TownWitness.tick(overworld, t, residents));
        }
    }

    /** Town engines work without any force loading. A handful of probes around
     *  the centre stand in for "loaded". */
    private static boolean areaLoaded(ServerLevel overworld, TownData.Town t) {
        // Probe distance is capped at 63 blocks. A larger town is only checked at its centre and
        // the four corners 63 blocks out on each axis.
        int r = Math.min(t.half, 63);
        BlockPos c = t.center;
        return overworld.isLoaded(c) && overworld.isLoaded(c.offset(r, 0, r))
                && overworld.isLoaded(c.offset(-r, 0, r))
                && overworld.isLoaded(c.offset(r, 0, -r))
                && overworld.isLoaded(c.offset(-r, 0, -r));
    }

    /**
     * Isolates one engine so that a bug in it does not break the others. A
     * failure is logged with the engine's name, at most once per minute per
     * engine.
     */
    private static final Map<String, Long> LAST_ERROR = new HashMap<>();

    static void safe(String what, Runnable r) {
        try {
            // Only RuntimeException is caught. An Error still propagates to the server tick.
            r.run();
        } catch (RuntimeException e) {
            // Throttling uses wall-clock time, not ticks.
            long now = System.currentTimeMillis();
            Long last = LAST_ERROR.get(what);
            // The first failure of an engine always logs. The key is only the engine name, so one
            // town's failure silences the same engine's log for every town for a minute.
            if (last == null || now - last > 60_000L) {   // at most one line per minute per engine
                LAST_ERROR.put(what, now);
                LogUtils.getLogger().error("[garbenex] town tick '{}' failed", what, e);
            }
        }
    }

    // ------------------------------------------------------------------ discovery

    /**
     * Discovery poll: when a player stands inside a town structure, its square
     * is registered as a town (noting whether it has a cinema ruin); inside a
     * video ruin, its forest piece is registered as a cinema.
     */
    private static void discover(ServerLevel overworld) {
        var reg = overworld.registryAccess().registryOrThrow(Registries.STRUCTURE);
        // get returns null for an unregistered id, so each structure is null-checked before use.
        Structure town = reg.get(GarbeNexMod.id("town"));
        Structure ruin = reg.get(GarbeNexMod.id("video_ruin"));

        for (ServerPlayer p : overworld.players()) {
            if (town != null) {
                var start = overworld.structureManager().getStructureWithPieceAt(p.blockPosition(), town);
                // An invalid start means the player is not inside any piece of that structure.
                if (start.isValid()) {
                    TownPiece square = null;
                    boolean cinema = false;
                    for (var piece : start.getPieces()) {
                        if (piece instanceof TownPiece tp) {
                            // If a town has several square pieces, the last one seen wins. Any
                            // video_ruin piece marks the town as having a cinema.
                            if (tp.kind.equals("square")) square = tp;
                            else if (tp.kind.equals("video_ruin")) cinema = true;
                        }
                    }
                    // Without this check, the same square would be registered again on every poll
                    // while a player stays in it.
                    if (square != null && !TownData.known(overworld, square.center)) {
                        TownData.registerTown(overworld, square.center, square.season, cinema, square.half);
                    }
                }
            }
            if (ruin != null) {
                var start = overworld.structureManager().getStructureWithPieceAt(p.blockPosition(), ruin);
                if (start.isValid()) {
                    for (var piece : start.getPieces()) {
                        if (piece instanceof TownPiece tp && tp.kind.equals("video_ruin_forest")) {
                            // This is called on every poll for each forest piece while a player
                            // stands in the ruin.
                            TownData.registerCinema(overworld, tp.origin, tp.rot, false);
                        }
                    }
                }
            }
        }
    }

    // ------------------------------------------------------------------ death feeds

    /** Routes a death to the town engines, isolated like the tick engines. */
    public static void onDeath(LivingEntity dead, DamageSource src) {
        safe("death", () -> death(dead, src));
    }

    private static void death(LivingEntity dead, DamageSource src) {
        // Deaths on the client side are ignored.
        if (!(dead.level() instanceof ServerLevel level)) return;
        Wanderers.onDeath(level, dead, src);
        if (dead instanceof ResidentEntity r && r.isSurvivor()) TownSurvivor.onDeath(level, r);
        if (dead instanceof GhostfaceEntity g && g.getTags().contains("survivor_hunter")) {
            // The killer is null when the hunter did not die to a player.
            TownSurvivor.onHunterKilled(level, g, src.getEntity() instanceof ServerPlayer killer ? killer : null);
        }
        // Only murders by a real ghost count; decoys don't.
        if (dead instanceof Villager v && src.getEntity() instanceof GhostfaceEntity g
                && !g.getTags().contains("decoy")) {
            TownData.Town t = TownData.townAt(level, v.blockPosition());
            if (t != null) TownFear.onMurder(level, t, v);
            // A murder outside any town is dropped. Either way, handling for a murdered villager
            // ends here.
            return;
        }
        // ghosts killed by a player
        if (dead instanceof GhostfaceEntity g && src.getEntity() instanceof ServerPlayer p) {
            // A ghost carrying several tags notifies every matching engine.
            if (g.getTags().contains("ruin_boss")) RuinCinema.onBossKilled(g, p);
            if (g.getTags().contains("party_ghost")) TownParty.onGhostKilled(g, p);
            if (g.getTags().contains("halloween_hunt")
                    || g.getTags().contains("xmas_santa")) {
                TownHolidays.onGhostKilled(g, p);
            }
            if (g.getTags().contains("town_hunter")) {
                TownFear.onHunterKilled(level, g.blockPosition(), 10);
            }
        }
    }

    /** Debug and showcase hook: forces a town event for the town the player stands in. */
    public static int event(ServerPlayer p, String kind, int value) {
        ServerLevel level = p.serverLevel();
        TownData.Town t = TownData.townAt(level, p.blockPosition());
        if (t == null) {
            p.sendSystemMessage(Component.translatable("garbenex.townevent.no_town")
                    .withStyle(ChatFormatting.RED));
            return 0;
        }
        List<ServerPlayer> near = new ArrayList<>();
        // Unlike tick, spectators count here and the area is not checked for being loaded.
        for (var o : level.players()) {
            if (Math.abs(o.getX() - t.center.getX()) < 200
                    && Math.abs(o.getZ() - t.center.getZ()) < 200) near.add(o);
        }
        boolean ok = switch (kind) {
            case "party" -> TownParty.forceStart(level, t, near);
            case "halloween" -> TownHolidays.forceStart(level, t, near, true);
            case "xmas" -> TownHolidays.forceStart(level, t, near, false);
            case "news" -> {
                TownNews.forceMorning(level, t, near);
                yield true;
            }
            case "census" -> {
                List<ResidentEntity> found = level.getEntitiesOfClass(ResidentEntity.class,
                        new AABB(t.center).inflate(t.half + 8, 40, t.half + 8));
                var list = Component.empty();
                boolean first = true;
                for (Map.Entry<Citizens.Type, Integer> e : Citizens.census(found).entrySet()) {
                    if (!first) list.append(", ");
                    first = false;
                    list.append(Component.translatable(e.getKey().key())).append(": " + e.getValue());
                }
                p.sendSystemMessage(Component.translatable("garbenex.townevent.census", list)
                        .withStyle(ChatFormatting.AQUA));
                yield true;
            }
            case "detective" -> TownDetective.summon(level, t);
            case "survivor" -> TownSurvivor.summon(level, t);
            case "fear" -> {
                // Fear is clamped to 0..100. For example, 150 becomes 100 and -5 becomes 0.
                t.fear = Math.max(0, Math.min(100, value));
                TownData.changed(level);
                yield true;
            }
            default -> false;
        };
        p.sendSystemMessage(Component.translatable(
                ok ? "garbenex.townevent.ok" : "garbenex.townevent.busy",
                kind, t.fear, t.alarm()).withStyle(ok ? ChatFormatting.GREEN : ChatFormatting.GRAY));
        // A return of 1 means the event started; 0 means no town, an unknown kind, or a refused
        // start.
        return ok ? 1 : 0;
    }

    private TownTicker() {}
}
