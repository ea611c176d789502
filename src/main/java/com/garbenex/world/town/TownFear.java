package com.garbenex.world.town;

import com.garbenex.ModExtras;
import com.garbenex.campaign.GhostCooldown;
import com.garbenex.campaign.Police;
import com.garbenex.entity.GhostfaceEntity;
import com.garbenex.entity.PoliceCarEntity;
import com.garbenex.entity.PoliceOfficerEntity;
import com.garbenex.entity.ResidentEntity;
import com.garbenex.entity.TownGhosts;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

/**
 * Town fear: murders and sightings raise it, hunter kills lower it. At
 * higher alarm levels a curfew is announced, officers patrol at night and
 * checkpoint cars are placed at the entrances.
 */
public final class TownFear {
    /** A murder raises fear, counts toward the tallies and triggers the news. */
    public static void onMurder(ServerLevel level, TownData.Town t, Villager victim) {
        // One murder adds 15 fear and counts toward both the night tally and the total tally.
        t.addFear(15);
        t.nightMurders++;
        t.totalMurders++;
        TownData.changed(level);
        TownNews.breaking(level, t, victim);
        TownSurvivor.onMurder(level, t);
    }

    /** A sighting inside a town. Only the first five a night raise fear. */
    public static void onSighting(ServerLevel level, BlockPos at) {
        TownData.Town t = TownData.townAt(level, at);
        if (t == null) return;
        t.nightSightings++;
        // Every sighting is counted, but only the first five add fear, so sightings add at most 10
        // fear.
        if (t.nightSightings <= 5) t.addFear(2);
        TownData.changed(level);
    }

    /** Relief: somebody took one off the board. Night tallies feed the morning brief. */
    public static void onHunterKilled(ServerLevel level, BlockPos at, int relief) {
        // Kills up to 95 blocks away still credit the nearest town.
        TownData.Town t = TownData.townNear(level, at, 95);
        if (t == null) return;
        t.addFear(-relief);
        t.nightHunterKills++;
        TownData.changed(level);
    }

    /** Per-town tick: night stalker roll, curfew notice, patrols and checkpoints. */
    static void tick(ServerLevel level, TownData.Town t, List<ServerPlayer> near, long time) {
        int alarm = t.alarm();
        boolean night = time >= 12500 && time < 23000;
        long day = level.getDayTime() / 24000L;

        // once a night, a chance that grows with fear: a hunter spawns at a crossing
        if (time >= 14000 && time < 14300 && t.stalkerDay != day) {
            t.stalkerDay = day; // one roll per night, whether or not it lands
            TownData.changed(level);
            // Fear 50 gives 0.3 + 0.2 = 0.5. From fear 175 the roll always succeeds. allMatch is
            // true on an empty list, so with no players near, only the roll decides.
            if (level.random.nextFloat() < 0.3f + t.fear / 250f
                    && near.stream().allMatch(GhostCooldown::ready)) {
                List<BlockPos> cross = TownSpots.crossings(t.center);
                BlockPos at = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                        cross.get(level.random.nextInt(cross.size())));
                GhostfaceEntity g = TownGhosts.spawn(level, at,
                        TownGhosts.roll(level.random), "town_hunter");
                // the hunter targets a random awake adult resident nearby
                if (g != null) {
                    List<ResidentEntity> prey = level.getEntitiesOfClass(ResidentEntity.class,
                            g.getBoundingBox().inflate(40), r -> r.isAlive() && !r.isBaby() && !r.isSleeping());
                    if (!prey.isEmpty()) g.setTarget(prey.get(level.random.nextInt(prey.size())));
                }
            }
        }

        // curfew or checkpoint notice at dusk
        if (time >= 12000 && time < 12100 && alarm >= 2) {
            for (ServerPlayer p : near) p.sendSystemMessage(Component.translatable(
                    alarm >= 3 ? "garbenex.fear.checkpoints" : "garbenex.fear.curfew")
                    .withStyle(ChatFormatting.BLUE));
        }

        // Patrols and checkpoints only run at night (12500 to 22999) and at alarm 2 or more.
        if (!night || alarm < 2) return;
        AABB box = new AABB(t.center).inflate(t.half + 8, 40, t.half + 8);

        // keep up to two patrol officers in town at night
        List<PoliceOfficerEntity> patrol = level.getEntitiesOfClass(PoliceOfficerEntity.class, box,
                o -> o.getTags().contains("town_patrol"));
        // At most one officer is added per call, and none if the spot collides. Patrol strength
        // climbs toward two over several calls.
        if (patrol.size() < 2) {
            BlockPos at = TownSpots.square(t.center, 10, 0, 22);
            at = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, at);
            PoliceOfficerEntity cop = ModExtras.POLICE_OFFICER.get().create(level);
            if (cop != null) {
                cop.moveTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, level.random.nextFloat() * 360f, 0);
                if (level.noCollision(cop)) {
                    cop.finalizeSpawn(level, level.getCurrentDifficultyAt(at), MobSpawnType.EVENT, null);
                    cop.setSquad(UUID.randomUUID(), null);
                    cop.extendShift(11000);
                    cop.addTag("town_patrol");
                    level.addFreshEntity(cop);
                }
            }
        }

        // idle officers walk to crossings, offset from each other
        List<BlockPos> cross = TownSpots.crossings(t.center);
        int step = (int) (time / 600L);
        for (int i = 0; i < patrol.size(); i++) {
            PoliceOfficerEntity cop = patrol.get(i);
            // Officers with a target or an escort keep that task.
            if (cop.getTarget() != null || cop.isEscorting()) continue;
            // Each officer sits two crossings ahead of the previous one. All of them advance one
            // crossing every 600 ticks.
            BlockPos to = cross.get(Math.floorMod(step + i * 2, cross.size()));
            cop.getNavigation().moveTo(to.getX() + 0.5, to.getY(), to.getZ() + 0.5, 0.7);
        }

        // checkpoints: a police car at each of the first two entrances, if loaded
        if (alarm >= 3) {
            List<BlockPos> ent = TownSpots.entrances(t.center);
            // Expects entrances() to return at least two entries.
            for (int i = 0; i < 2; i++) {
                BlockPos e = ent.get(i);
                if (!level.isLoaded(e)) continue;
                boolean has = !level.getEntitiesOfClass(PoliceCarEntity.class,
                        new AABB(e).inflate(16, 8, 16), c -> c.getTags().contains("town_checkpoint")).isEmpty();
                // A missing checkpoint car appears on a 1-in-4 roll per call, not at once.
                if (has || level.random.nextInt(4) != 0) continue;
                BlockPos at = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, e);
                PoliceCarEntity car = Police.dispatchCar(level, at, 2, null, null, false, false);
                if (car != null) car.addTag("town_checkpoint");
            }
        }
    }

    private TownFear() { }
}
