/*
 * Runs one town's detective on each tick. It cuts the living detectives among the given residents
 * down to one and spawns a replacement when none is left. It then picks a single action in
 * priority order: shoot a nearby ghost, examine a recent unexamined murder scene, or patrol.
 * Examination progress is a counter in the detective's persistent data, so it lasts across ticks
 * and is cleared whenever the detective does something else. Spawning is gated by the town's
 * detectiveDay, which summon resets to skip the two-day gap.
 */
package com.garbenex.world.town;

import com.garbenex.ModExtras;
import com.garbenex.ModTown;
import com.garbenex.entity.GhostfaceEntity;
import com.garbenex.entity.ResidentEntity;
import com.garbenex.investigation.Incidents;
import com.garbenex.investigation.VillagerMind;
import com.garbenex.investigation.Witnesses;
import com.garbenex.world.PoliceStation;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The town detective: one armed resident per town who shoots at nearby
 * ghosts, examines recent murder scenes and otherwise patrols like a citizen.
 */
public final class TownDetective {
    /**
     * Key for the number of ticks the detective has spent standing at the current murder scene.
     */
    private static final String EXAM = "gp_exam";
    private static final String EXAM_INC = "gp_exam_inc";

    /**
     * Keep the town to one detective, spawn one if missing, then confront a
     * ghost, examine a fresh murder scene, or patrol and greet players.
     */
    static void tick(ServerLevel level, TownData.Town t, List<ResidentEntity> residents, long time, long day) {
        // Only the first living detective in the residents list is kept; any others are discarded
        // on the same tick.
        List<ResidentEntity> dets = new ArrayList<>();
        for (ResidentEntity r : residents) if (r.isDetective() && r.isAlive()) dets.add(r);
        for (int i = 1; i < dets.size(); i++) dets.get(i).discard();
        // With none alive, spawn is attempted; it may refuse because of the cooldown or an
        // unloaded spot, and nothing else happens this tick.
        if (dets.isEmpty()) { spawn(level, t, day); return; }
        ResidentEntity d = dets.get(0);
        // Runs every tick, so a detective that lost its pistol is re-armed.
        equip(d);
        if (!d.isAlive() || d.isPassenger()) return;
        // Party or event tags hand the detective over to other logic, so it takes no action here.
        if (d.getTags().contains("gp_party") || d.getTags().contains("gp_event")) return;

        GhostfaceEntity ghost = nearestGhost(level, d);
        if (ghost != null) { confront(level, d, ghost); return; }

        // The search reaches 16 blocks past the town's half-size, so scenes just outside the edge
        // still count.
        CompoundTag inc = Incidents.get(level).latestNear(t.center, t.half + 16);
        // Only unexamined murders younger than 48000 game ticks qualify; a murder logged at 100000
        // stays eligible through 147999.
        if (inc != null && Incidents.murder(inc) && !inc.getBoolean("det_done")
                && (level.getGameTime() - inc.getLong("time")) < 48000L) {
            examine(level, t, d, inc);
            return;
        }
        // Resetting here makes a later scene start its count from zero.
        d.getPersistentData().remove(EXAM);

        patrol(level, t, d, time, day);

        // Only before time 13000 and on about one tick in five; Citizens.mayBark further limits
        // how often a given player is greeted.
        if (time < 13000L && level.random.nextInt(5) == 0) {
            ServerPlayer p = (ServerPlayer) level.getNearestPlayer(d, 5.0);
            if (p != null && !p.isSpectator() && d.hasLineOfSight(p) && Citizens.mayBark(p, level.getGameTime())) {
                d.getLookControl().setLookAt(p);
                Witnesses.bark(d, Citizens.barkPool(d));
            }
        }
    }

    //#region Arrival

    /**
     * Spawn a detective right away if the town has none, ignoring the
     * spawn cooldown. Returns false if one already exists.
     */
    static boolean summon(ServerLevel level, TownData.Town t) {
        // Searches a box reaching half + 8 blocks sideways and 40 blocks vertically from the
        // centre.
        List<ResidentEntity> rs = level.getEntitiesOfClass(ResidentEntity.class,
                new AABB(t.center).inflate(t.half + 8, 40, t.half + 8), ResidentEntity::isDetective);
        if (!rs.isEmpty()) return false;
        // A negative detectiveDay makes the gap check in spawn pass.
        t.detectiveDay = -1; // the cooldown doesn't apply to them
        spawn(level, t, level.getDayTime() / 24000L);
        return true;
    }

    /**
     * Spawn the detective at the police station. A two-day gap is kept
     * between spawns.
     */
    private static void spawn(ServerLevel level, TownData.Town t, long day) {
        // With detectiveDay 5, day 6 returns (6 - 5 < 2) and day 7 spawns; a negative value always
        // allows a spawn.
        if (t.detectiveDay >= 0 && day - t.detectiveDay < 2) return;
        // At the nearest police station if there is one, otherwise at the town's station spot
        BlockPos corner = PoliceStation.nearest(level, t.center, t.half + 24);
        BlockPos at = corner != null ? PoliceStation.center(corner) : TownSpots.station(t.center, 7, 0, 1);
        // An unloaded or non-ticking spot aborts the spawn without touching detectiveDay, so a
        // later tick retries.
        if (!level.isLoaded(at) || !level.isPositionEntityTicking(at)) return;
        ResidentEntity d = ModTown.RESIDENT.get().create(level);
        if (d == null) return;
        d.moveTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, level.random.nextFloat() * 360f, 0);
        d.finalizeSpawn(level, level.getCurrentDifficultyAt(at), MobSpawnType.EVENT, null);
        d.setSeason(t.season);
        d.setRole(2);
        d.setPersistenceRequired();
        AttributeInstance hp = d.getAttribute(Attributes.MAX_HEALTH);
        // Base max health becomes 40, and current health is set to match so the detective starts
        // full.
        if (hp != null) { hp.setBaseValue(40); d.setHealth(40); }
        d.setCustomName(VillagerMind.of(d).name());
        d.setCustomNameVisible(false);
        equip(d);
        level.addFreshEntityWithPassengers(d);
        // Stores the spawn day and marks the town data dirty, so the cooldown persists.
        t.detectiveDay = day;
        TownData.get(level).setDirty();
        // The arrival notice is skipped on day 0 and goes only to players standing inside the
        // town.
        if (day > 0) {
            Component msg = Component.translatable("garbenex.town.det.arrive")
                    .withStyle(ChatFormatting.DARK_AQUA, ChatFormatting.ITALIC);
            for (ServerPlayer p : level.players()) if (t.contains(p.blockPosition())) p.sendSystemMessage(msg);
        }
    }

    /**
     * Fills only an empty main hand; a drop chance of 0 keeps the pistol from dropping on death.
     */
    private static void equip(ResidentEntity d) {
        if (d.getItemBySlot(EquipmentSlot.MAINHAND).isEmpty()) {
            d.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ModExtras.DETECTIVE_PISTOL.get()));
            d.setDropChance(EquipmentSlot.MAINHAND, 0f);
        }
    }
    //#endregion

    //#region Evidence

    /** Closest living, non-decoy, uncuffed ghost within 20 blocks. */
    @Nullable
    private static GhostfaceEntity nearestGhost(ServerLevel level, ResidentEntity d) {
        GhostfaceEntity best = null;
        // 400 is 20 squared, matching the squared distances; ghosts in the box's corners beyond 20
        // blocks are never chosen.
        double bd = 400;
        for (GhostfaceEntity g : level.getEntitiesOfClass(GhostfaceEntity.class, d.getBoundingBox().inflate(20, 8, 20))) {
            if (!g.isAlive() || g.getTags().contains("decoy") || g.isCuffed()) continue;
            double dist = g.distanceToSqr(d);
            if (dist < bd) { bd = dist; best = g; }
        }
        return best;
    }

    /**
     * Looks at the ghost and barks every tick; beyond 16 blocks (256 squared) or out of sight it
     * walks toward the ghost, otherwise it fires.
     */
    private static void confront(ServerLevel level, ResidentEntity d, GhostfaceEntity g) {
        d.getLookControl().setLookAt(g);
        Witnesses.bark(d, "bark.detective.ghost");
        if (d.distanceToSqr(g) > 256.0 || !d.hasLineOfSight(g)) {
            TownLife.walk(d, g.blockPosition(), 0.7f);
            return;
        }
        Vec3 eye = d.getEyePosition();
        Vec3 to = g.getEyePosition();
        // Unit direction, so each particle below sits one block further along the line of fire.
        Vec3 dir = to.subtract(eye).normalize();
        level.sendParticles(ParticleTypes.FLASH, eye.x + dir.x, eye.y - 0.2 + dir.y, eye.z + dir.z, 1, 0, 0, 0, 0);
        // At 7.8 blocks, steps becomes 7 and crit particles appear at 1 through 6 blocks; the
        // trail never passes 11 blocks.
        int steps = (int) Math.min(12, eye.distanceTo(to));
        for (int i = 1; i < steps; i++) {
            level.sendParticles(ParticleTypes.CRIT, eye.x + dir.x * i, eye.y - 0.2 + dir.y * i, eye.z + dir.z * i, 1, 0, 0, 0, 0);
        }
        level.playSound(null, d.blockPosition(), SoundEvents.FIREWORK_ROCKET_BLAST, SoundSource.NEUTRAL, 1.2f, 0.6f);
        // 6 damage is dealt on each tick the ghost stays in range and in sight, credited to the
        // detective as a mob attack.
        g.hurt(level.damageSources().mobAttack(d), 6f);
    }

    /**
     * Walk to the scene and examine it for three ticks; then mark the
     * incident done, lower the town's fear and tell nearby players the clue.
     */
    private static void examine(ServerLevel level, TownData.Town t, ResidentEntity d, CompoundTag inc) {
        BlockPos scene = Incidents.pos(inc);
        // Farther than 3 blocks (squared distance over 9): the counter restarts at 0 and the
        // detective walks to the scene.
        if (scene.distSqr(d.blockPosition()) > 9) {
            d.getPersistentData().putInt(EXAM, 0);
            TownLife.walk(d, scene, 0.6f);
            return;
        }
        d.getLookControl().setLookAt(scene.getX() + 0.5, scene.getY() + 0.3, scene.getZ() + 0.5);
        // One more examined tick; the third consecutive tick at the scene finishes the
        // examination.
        int n = d.getPersistentData().getInt(EXAM) + 1;
        d.getPersistentData().putInt(EXAM, n);
        level.sendParticles(ParticleTypes.END_ROD, scene.getX() + 0.5, scene.getY() + 0.6, scene.getZ() + 0.5, 4, 0.5, 0.2, 0.5, 0.01);
        level.playSound(null, d.blockPosition(), SoundEvents.UI_CARTOGRAPHY_TABLE_TAKE_RESULT, SoundSource.NEUTRAL, 0.6f, 1.2f);
        // Always speaks on the first tick, then on about one tick in three.
        if (n == 1 || level.random.nextInt(3) == 0) Witnesses.bark(d, "bark.detective.scene");
        if (n < 3) return;
        // Setting det_done keeps tick from selecting this incident again, and changed() persists
        // the flag.
        d.getPersistentData().remove(EXAM);
        inc.putBoolean("det_done", true);
        Incidents.get(level).changed();
        t.addFear(-4);
        TownData.get(level).setDirty();
        // The clue text is one of six keys, clue.0 through clue.5, picked at random.
        Component clue = Component.translatable("garbenex.town.det.found",
                VillagerMind.of(d).name(),
                Component.translatable("garbenex.town.det.clue." + level.random.nextInt(6)))
                .withStyle(ChatFormatting.AQUA);
        // Only players within 48 blocks of the detective hear the clue.
        for (ServerPlayer p : level.players()) if (p.distanceToSqr(d) < 48 * 48) p.sendSystemMessage(clue);
    }
    //#endregion

    //#region Streets

    /** At alarm 2+ in the night slot, walk the crossings; otherwise follow the citizen schedule. */
    private static void patrol(ServerLevel level, TownData.Town t, ResidentEntity d, long time, long day) {
        int alarm = t.alarm();
        BlockPos goal;
        float speed = 0.5f;
        // Night crossings are used only in schedule slot 4 with alarm at 2 or above.
        if (Citizens.slot(time) == 4 && alarm >= 2) {
            // Walking the grid, a new crossing every 600 ticks
            goal = TownLife.pick(TownSpots.crossings(t.center),
                    (int) (time / 600L) + Math.floorMod(d.getUUID().hashCode(), 7));
            speed = 0.55f;
            if (level.random.nextInt(6) == 0 && level.getNearestPlayer(d, 10) != null) {
                Witnesses.bark(d, "bark.detective.night");
            }
        } else {
            Citizens.Goal g = Citizens.goal(d, t, time, day, alarm);
            // Without a schedule goal the detective stays where it is.
            if (g == null) return;
            goal = g.pos();
            speed = g.speed();
        }
        // Walks only when more than 4 blocks (16 squared) from the goal, so it does not keep
        // re-pathing once it has arrived.
        if (goal.distSqr(d.blockPosition()) > 16) TownLife.walk(d, goal, speed);
    }

    private TownDetective() { }
    //#endregion
}
