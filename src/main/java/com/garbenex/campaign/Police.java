package com.garbenex.campaign;

import com.garbenex.ModAdvancements;
import com.garbenex.ModExtras;
import com.garbenex.PlayerStore;
import com.garbenex.entity.DetectiveEntity;
import com.garbenex.entity.GhostMemory;
import com.garbenex.entity.GhostfaceEntity;
import com.garbenex.entity.PoliceCarEntity;
import com.garbenex.entity.PoliceOfficerEntity;
import com.garbenex.entity.Windbag;
import com.garbenex.investigation.VillagerMind;
import com.garbenex.investigation.Witnesses;
import com.garbenex.item.GhostMaskItem;
import com.garbenex.world.PoliceStation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Police calls: player and villager dispatches, car and on-foot arrivals, arrests and the
 * hand-off to custody.
 */
public final class Police {
	/** Emeralds taken from the caller at dispatch */
	public static final int PRICE = 100;
	private static final int OFFICERS = 3;
	/** Per-caller re-dial lockout: game time when the player may call again */
	private static final Map<UUID, Long> COOLDOWN = new HashMap<>();
	private record Dispatch(ResourceKey<Level> dim, BlockPos pos, long time) {}
	/** Recent dispatches; read via dispatchedNear */
	private static final List<Dispatch> DISPATCHES = new ArrayList<>();
	/**
	 * 4800 ticks, 4 minutes. It serves as both the per-caller lockout and the lifetime of a
	 * dispatch record.
	 */
	private static final int DISPATCH_MEMORY = 4800;
	/** Ticks after an arrival during which further calls nearby are refused */
	public static final int ARRIVAL_COOLDOWN = 4000;
	private static final int ARRIVAL_RADIUS = 256;
	/** Scheduled arrivals, so a second unit isn't sent to the same area */
	private record Arrival(ResourceKey<Level> dim, BlockPos pos, long arriveTime) {}
	/**
	 * Pruned only when arrivalWait runs.
	 */
	private static final List<Arrival> ARRIVALS = new ArrayList<>();

	/** Ticks until a unit can be sent near pos; 0 means now */
	public static long arrivalWait(ServerLevel level, BlockPos pos) {
		long now = level.getGameTime();
		// Drops arrivals whose cooldown has run out. Also drops entries more than three cooldowns
		// ahead; eta() never gives more than 240 ticks, so such an entry cannot come from a
		// current dispatch.
		ARRIVALS.removeIf(a -> now - a.arriveTime() > ARRIVAL_COOLDOWN || a.arriveTime() - now > ARRIVAL_COOLDOWN * 3L);
		long wait = 0;
		for (Arrival a : ARRIVALS) {
			if (a.dim() == level.dimension() && a.pos().distSqr(pos) < (double) ARRIVAL_RADIUS * ARRIVAL_RADIUS)
				wait = Math.max(wait, a.arriveTime() + ARRIVAL_COOLDOWN - now);
		}
		return wait;
	}

	static void noteArrival(ServerLevel level, BlockPos pos, int eta) {
		ARRIVALS.add(new Arrival(level.dimension(), pos.immutable(), level.getGameTime() + eta));
	}

	/** Numbers that reach the police */
	public static boolean isEmergency(String number) {
		return number.equals("01") || number.equals("02") || number.equals("112") || number.equals("911");
	}

	/** Dispatcher line to the player, with the police prefix */
	private static void dispatcher(ServerPlayer p, String key, Object... args) {
		p.sendSystemMessage(Component.translatable("garbenex.police.prefix").withStyle(ChatFormatting.BLUE)
			.append(Component.translatable(key, args).withStyle(ChatFormatting.AQUA)));
	}

	/** True when a contract is out on the player or an uncuffed, non-decoy Ghostface is within 64 blocks */
	public static boolean inDanger(ServerPlayer p) {
		if (KillerContracts.huntedBy(p) != null) return true;
		// The inflated box is a cube, so "within 64 blocks" is per axis. Decoy and already cuffed
		// Ghostfaces don't count as danger.
		return !p.serverLevel().getEntitiesOfClass(GhostfaceEntity.class, p.getBoundingBox().inflate(64),
			g -> !g.getTags().contains("decoy") && !g.isCuffed()).isEmpty();
	}

	/** A player's police call. Returns true if a unit was dispatched; otherwise the reason has already been sent */
	public static boolean call(ServerPlayer p) {
		ServerLevel level = p.serverLevel();
		long now = level.getGameTime();
		// Radio chatter plays even if the call goes nowhere
		p.playNotifySound(ModExtras.POLICE_RADIO_CHATTER.get(), SoundSource.PLAYERS, 0.8F, 1.0F);
		long cd = COOLDOWN.getOrDefault(p.getUUID(), 0L);
		// call() stores now + DISPATCH_MEMORY, so an entry further ahead than that, or already
		// past, is stale and is cleared. Entries are only pruned when that same player calls
		// again.
		if (cd - now > DISPATCH_MEMORY || cd - now < 0) { COOLDOWN.remove(p.getUUID()); cd = 0; }
		if (cd > now) { dispatcher(p, "garbenex.police.busy"); return false; }
		// A cut line is a dead line
		if (KillerAbilities.linesCut(level, p.blockPosition())) {
			p.displayClientMessage(Component.translatable("garbenex.ka.lines_dead").withStyle(ChatFormatting.DARK_RED), true);
			return false;
		}
		// No danger, no dispatch
		if (!inDanger(p)) { dispatcher(p, "garbenex.police.no_reason"); return false; }
		// One unit doesn't cover two calls nearby. The second caller waits out the first
		long wait = arrivalWait(level, p.blockPosition());
		if (wait > 0) {
			dispatcher(p, "garbenex.police.all_busy", (wait + 19) / 20);
			return false;
		}
		// A limit of 0 only counts emeralds and removes none. The count includes the 2x2 crafting
		// grid.
		int have = p.getInventory().clearOrCountMatchingItems(s -> s.is(Items.EMERALD), 0, p.inventoryMenu.getCraftSlots());
		// Creative players skip both the price check and the payment.
		if (have < PRICE && !p.getAbilities().instabuild) {
			dispatcher(p, "garbenex.police.no_money", PRICE, have);
			return false;
		}
		if (!p.getAbilities().instabuild) {
			p.getInventory().clearOrCountMatchingItems(s -> s.is(Items.EMERALD), PRICE, p.inventoryMenu.getCraftSlots());
			p.containerMenu.broadcastChanges();
		}
		// The cooldown is set only here, after payment. Calls refused above leave no cooldown.
		COOLDOWN.put(p.getUUID(), now + DISPATCH_MEMORY);
		GhostMemory.note(p, GhostMemory.Trait.CALLER, 2);
		DISPATCHES.add(new Dispatch(level.dimension(), p.blockPosition(), now));
		dispatcher(p, "garbenex.police.dispatched", PRICE);
		int eta = eta(level, p.blockPosition());
		// The spoken ETA is the real delay plus 4 s, rounded down: 140 ticks is announced as 11 s,
		// 240 as 16 s.
		dispatcher(p, "garbenex.police.eta", (eta + 80) / 20);
		// Recorded before the arrival is scheduled, so a second caller within ARRIVAL_RADIUS is
		// told to wait from this moment.
		noteArrival(level, p.blockPosition(), eta);
		ModAdvancements.award(p, "police_call");
		// The lambda holds the player, so the unit goes to where the player is on arrival, not
		// where the call was made.
		CampaignManager.schedule(p.server, eta, () -> arrive(p));
		// The siren is heard shortly before they arrive
		CampaignManager.schedule(p.server, Math.max(20, eta - 100), () -> {
			if (!p.isRemoved()) p.playNotifySound(ModExtras.POLICE_SIREN.get(), SoundSource.NEUTRAL, 0.5F, 1.0F);
		});
		return true;
	}

	/** Arrival delay in ticks: shorter when a police station is within 192 blocks */
	static int eta(ServerLevel level, BlockPos pos) {
		return PoliceStation.nearest(level, pos, 192) != null ? 140 : 240;
	}

	private static void arrive(ServerPlayer p) {
		// A caller who logged out or died by arrival gets no unit.
		if (p.isRemoved() || !p.isAlive()) return;
		ServerLevel level = p.serverLevel();
		// Car first; it unloads the officers itself
		PoliceCarEntity car = dispatchCar(level, p.blockPosition(), OFFICERS, p.getUUID(), null, true, false);
		if (car != null) return;
		// On-foot fallback when no parking spot was found
		level.playSound(null, p.blockPosition(), ModExtras.POLICE_SIREN.get(), SoundSource.NEUTRAL, 3.0F, 1.0F);
		UUID squad = UUID.randomUUID();
		int spawned = 0;
		// At most 30 attempts, so fewer than OFFICERS may appear. The arrival line below is sent
		// even when none spawned.
		for (int tries = 0; tries < 30 && spawned < OFFICERS; tries++) {
			double a = level.random.nextDouble() * Math.PI * 2, d = 8 + level.random.nextInt(7);
			BlockPos at = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				BlockPos.containing(p.getX() + Math.cos(a) * d, p.getY(), p.getZ() + Math.sin(a) * d));
			// Ground too far up or down falls back to a spot 3 blocks out at the player's own
			// height. If that spot collides, the attempt yields no officer.
			if (Math.abs(at.getY() - p.getY()) > 6) at = BlockPos.containing(p.getX() + Math.cos(a) * 3, p.getY(), p.getZ() + Math.sin(a) * 3);
			if (spawnOfficer(level, Vec3.atBottomCenterOf(at), p.getUUID(), null, squad, null) != null) spawned++;
		}
		dispatcher(p, "garbenex.police.arrived");
	}

	/** True if a dispatch near pos is still fresh or officers are already within 64 blocks */
	public static boolean dispatchedNear(ServerLevel level, BlockPos pos) {
		long now = level.getGameTime();
		// Drops dispatches older than DISPATCH_MEMORY and any stamped in the future.
		DISPATCHES.removeIf(d -> now - d.time() > DISPATCH_MEMORY || now < d.time());
		for (Dispatch d : DISPATCHES) if (d.dim() == level.dimension() && d.pos().distSqr(pos) < 96.0 * 96.0) return true;
		// Officers present for any reason count as a unit nearby, even without a dispatch.
		return !level.getEntitiesOfClass(PoliceOfficerEntity.class, new AABB(pos).inflate(64)).isEmpty();
	}

	/**
     * A frightened villager calls the police. No cost and no cooldown; suspect, if given, is passed
     * to the officers as wanted. Skipped when a unit is already near, the lines are cut or another
     * arrival is pending nearby.
     */
    public static boolean villagerCall(ServerLevel level, Villager caller, @Nullable UUID suspect) {
        // DISPATCHES holds player calls as well, so a villager will not call within 96 blocks of a
        // player call for DISPATCH_MEMORY ticks. A player call checks only arrivalWait and its own
        // cooldown.
        if (dispatchedNear(level, caller.blockPosition()) || KillerAbilities.linesCut(level, caller.blockPosition())
            || arrivalWait(level, caller.blockPosition()) > 0) return false;
        long now = level.getGameTime();
        BlockPos where = caller.blockPosition();
        DISPATCHES.add(new Dispatch(level.dimension(), where, now));
        Component name = VillagerMind.of(caller).name();
        for (ServerPlayer pl : level.players()) if (pl.distanceToSqr(caller) < 96.0 * 96.0) {
            pl.sendSystemMessage(Component.translatable("garbenex.police.prefix").withStyle(ChatFormatting.BLUE)
                .append(Component.translatable(suspect != null ? "garbenex.police.villager_call_mask" : "garbenex.police.villager_call",
                    name).withStyle(ChatFormatting.AQUA)));
            pl.displayClientMessage(Component.translatable("garbenex.police.villager_call_bar", name).withStyle(ChatFormatting.AQUA), true);
        }
        // Only the UUID is kept so the villager is looked up again on arrival. If it is gone or
        // dead, the call position is used.
        UUID callerId = caller.getUUID();
        int eta = eta(level, where);
        noteArrival(level, where, eta);
        CampaignManager.schedule(level.getServer(), Math.max(20, eta - 100),
            () -> level.playSound(null, where, ModExtras.POLICE_SIREN.get(), SoundSource.NEUTRAL, 2.0F, 1.0F));
        CampaignManager.schedule(level.getServer(), eta,
            () -> arriveForVillager(level, callerId, where, suspect));
        return true;
    }

    private static void arriveForVillager(ServerLevel level, UUID callerId, BlockPos fallback, @Nullable UUID suspect) {
        Entity ce = level.getEntity(callerId);
        BlockPos center = ce != null && ce.isAlive() ? ce.blockPosition() : fallback;
        // An unloaded area gets no unit, but the arrival recorded in ARRIVALS still blocks calls
        // there.
        if (!level.isLoaded(center)) return;
        // Car first, on foot if no parking spot was found
        if (dispatchCar(level, center, OFFICERS, callerId, suspect, false, false) != null) return;
        level.playSound(null, center, ModExtras.POLICE_SIREN.get(), SoundSource.NEUTRAL, 3.0F, 1.0F);
        UUID squad = UUID.randomUUID();
        int spawned = 0;
        for (int tries = 0; tries < 30 && spawned < OFFICERS; tries++) {
            double a = level.random.nextDouble() * Math.PI * 2, d = 6 + level.random.nextInt(7);
            BlockPos at = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                BlockPos.containing(center.getX() + Math.cos(a) * d, center.getY(), center.getZ() + Math.sin(a) * d));
            // Unlike the player path, a spot too far up or down is skipped rather than moved
            // closer.
            if (Math.abs(at.getY() - center.getY()) > 6) continue;
            if (spawnOfficer(level, Vec3.atBottomCenterOf(at), callerId, suspect, squad, null) != null) spawned++;
        }
        // The arrival is announced only if at least one officer spawned.
        if (spawned > 0) arrivedForVillager(level, center, ce);
    }

    private static void arrivedForVillager(ServerLevel level, BlockPos center, @Nullable Entity ce) {
        for (Villager v : level.getEntitiesOfClass(Villager.class, new AABB(center).inflate(32))) VillagerMind.of(v).addStress(-20);
        if (ce instanceof Villager v && v.isAlive()) Witnesses.bark(v, "bark.police");
        for (ServerPlayer pl : level.players()) if (pl.distanceToSqr(center.getX(), center.getY(), center.getZ()) < 96.0 * 96.0)
            pl.sendSystemMessage(Component.translatable("garbenex.police.prefix").withStyle(ChatFormatting.BLUE)
                .append(Component.translatable("garbenex.police.arrived_villager").withStyle(ChatFormatting.AQUA)));
    }

	/** One officer at the given spot, or null if it doesn't fit there */
    @Nullable static PoliceOfficerEntity spawnOfficer(ServerLevel level, Vec3 at, @Nullable UUID caller, @Nullable UUID wanted, UUID squad, @Nullable UUID car) {
        PoliceOfficerEntity cop = ModExtras.POLICE_OFFICER.get().create(level);
        if (cop == null) return null;
        cop.moveTo(at.x, at.y, at.z, level.random.nextFloat() * 360, 0);
        // The blocked officer is never added to the level, so a failed spot leaves nothing behind.
        if (!level.noCollision(cop)) return null;
        cop.finalizeSpawn(level, level.getCurrentDifficultyAt(BlockPos.containing(at)), MobSpawnType.EVENT, null);
        if (caller != null) cop.setCallerEntity(caller, wanted);
        cop.setSquad(squad, car);
        level.addFreshEntity(cop);
        return cop;
    }

	/** A police car driving in from an approach point to a parking spot near center. Null when no parking spot is found */
	@Nullable public static PoliceCarEntity dispatchCar(ServerLevel level, BlockPos center, int officers, @Nullable UUID caller, @Nullable UUID wanted, boolean forPlayer, boolean backup) {
		Vec3 park = findPark(level, center);
		if (park == null) return null;
		Vec3 from = findApproach(level, park, center);
		var ent = ModExtras.POLICE_CAR.get().create(level);
		if (ent == null) return null;
		ent.setup(UUID.randomUUID(), from, park, officers, caller, wanted, forPlayer, backup);
		level.addFreshEntity(ent);
		return ent;
	}

	/** A loaded, flat, dry spot 6 to 11 blocks from center, within 4 blocks of its height */
	@Nullable private static Vec3 findPark(ServerLevel level, BlockPos center) {
		RandomSource r = level.random;
		for (int tries = 0; tries < 40; tries++) {
			// Distance 6 to 11 blocks. The 0.5 offset measures from the middle of the center
			// block.
			double a = r.nextDouble() * Math.PI * 2, d = 6 + r.nextInt(6);
			BlockPos col = BlockPos.containing(center.getX() + 0.5 + Math.cos(a) * d, center.getY(),
				center.getZ() + 0.5 + Math.sin(a) * d);
			if (!level.isLoaded(col)) continue;
			BlockPos at = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, col);
			if (Math.abs(at.getY() - center.getY()) <= 4 && flatDry(level, at)) return Vec3.atBottomCenterOf(at);
		}
		return null;
	}

	/**
     * A 3x5 footprint within one block of height, no fluid below or at the surface,
     * and air above it.
     */
    private static boolean flatDry(ServerLevel level, BlockPos at) {
        // The footprint runs 3 blocks along X and 5 along Z, whatever way the car will face.
        for (int dx = -1; dx <= 1; dx++) for (int dz = -2; dz <= 2; dz++) {
            BlockPos c = at.offset(dx, 0, dz);
            int h = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, c.getX(), c.getZ());
            if (Math.abs(h - at.getY()) > 1) return false;
            BlockPos top = new BlockPos(c.getX(), h, c.getZ());
            // top is the first open block above the surface column. The ground below it and top
            // itself must hold no fluid, and the block above top must be air.
            if (!level.getFluidState(top.below()).isEmpty() || !level.getFluidState(top).isEmpty()
                || !level.getBlockState(top.above()).isAir()) return false;
        }
        return true;
    }

	/**
	 * The car's starting point. Candidate bearings from park (toward the nearest station first,
	 * then twelve evenly spaced ones) are walked in 2-block steps; a climb over 2 blocks or water
	 * ends the line. The line with the least total climbing wins.
	 * Falls back to a point 3 blocks from park.
	 */
    private static Vec3 findApproach(ServerLevel level, Vec3 park, BlockPos center) {
        List<Double> angles = new ArrayList<>();
        BlockPos station = PoliceStation.nearest(level, center, 256);
        // atan2(dz, dx) pairs with the cos-for-X, sin-for-Z stepping below, so this bearing points
        // from park toward the station.
        if (station != null) angles.add(Math.atan2(station.getZ() - park.z, station.getX() - park.x));
        double base = level.random.nextDouble() * Math.PI * 2;
        // Twelve bearings 30 degrees apart, starting at a random angle.
        for (int i = 0; i < 12; i++) angles.add(base + i * Math.PI / 6);
        Vec3 best = null;
        int bestCost = Integer.MAX_VALUE;
        for (int i = 0; i < angles.size(); i++) {
            double a = angles.get(i);
            int cost = 0, prev = (int) park.y;
            boolean ok = true;
            Vec3 end = park;
            for (int step = 2; step <= 28; step += 2) {
                BlockPos col = BlockPos.containing(park.x + Math.cos(a) * step, park.y, park.z + Math.sin(a) * step);
                // Unloaded ground ends the line but keeps the distance walked so far.
                if (!level.isLoaded(col)) break;
                int h = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, col.getX(), col.getZ());
                if (Math.abs(h - prev) > 2 || !level.getFluidState(new BlockPos(col.getX(), h - 1, col.getZ())).isEmpty()) {
                    // A blocked line is kept only if the block came at step 12 or later, so its
                    // end lies at least 10 blocks out. Blocked at step 6 rejects the bearing;
                    // blocked at step 12 keeps the point from step 10.
                    ok = step > 10;
                    break;
                }
                cost += Math.abs(h - prev);
                prev = h;
                end = new Vec3(col.getX() + 0.5, h, col.getZ() + 0.5);
            }
            // A line ending less than 8 blocks from park is discarded, e.g. one cut off by
            // unloaded ground at the first step.
            if (!ok || end.distanceToSqr(park) < 8.0 * 8) continue;
            if (station != null && i == 0) cost -= 6; // the station's direction wins close calls
            // A strict comparison lets the earlier bearing win ties, so the station bearing is
            // preferred on equal cost.
            if (cost < bestCost) { bestCost = cost; best = end; }
        }
        if (best == null) {
            double a = level.random.nextDouble() * Math.PI * 2;
            // Placed at park height without any ground check.
            best = park.add(Math.cos(a) * 3, 0, Math.sin(a) * 3);
        }
        return best;
    }

	/** Spawns officer number idx beside the car; the first one out announces the arrival */
    public static void unload(PoliceCarEntity car, int idx, @Nullable UUID caller, @Nullable UUID wanted, boolean forPlayer) {
		ServerLevel level = (ServerLevel) car.level();
		// Alternate sides of the car; officers from index 2 on step out further back
		float yaw = car.getYRot() + (idx % 2 == 0 ? 90F : -90F);
		Vec3 side = Vec3.directionFromRotation(0, yaw).scale(1.7);
		Vec3 along = Vec3.directionFromRotation(0, car.getYRot()).scale(idx >= 2 ? -0.9 : 0.6);
		Vec3 at = car.position().add(side).add(along);
		int h = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (int) Math.floor(at.x), (int) Math.floor(at.z));
		// Snaps to the surface only within 2 blocks; otherwise the car's height is kept.
		at = new Vec3(at.x, Math.abs(h - at.y) <= 2 ? h : at.y, at.z);
		PoliceOfficerEntity cop = spawnOfficer(level, at, caller, wanted, car.squad(), car.getUUID());
		// If the car's own position also collides, no officer appears for this index, but the door
		// sound and, for index 0, the announcement still happen.
		if (cop == null) cop = spawnOfficer(level, car.position().add(0, 0, 0), caller, wanted, car.squad(), car.getUUID());
		level.playSound(null, at.x, at.y, at.z, SoundEvents.IRON_DOOR_CLOSE, SoundSource.NEUTRAL, 0.7F, 1.2F);
		if (idx > 0) return; // only the first officer out announces
		if (car.isBackup()) {
			for (ServerPlayer p : level.players()) if (p.distanceToSqr(car) < 64.0 * 64)
				p.sendSystemMessage(Component.translatable("garbenex.police.prefix").withStyle(ChatFormatting.BLUE)
					.append(Component.translatable("garbenex.police.backup_arrived").withStyle(ChatFormatting.AQUA)));
		} else if (forPlayer && caller != null && level.getPlayerByUUID(caller) instanceof ServerPlayer p) {
			dispatcher(p, "garbenex.police.arrived");
		} else if (!forPlayer && caller != null) {
			arrivedForVillager(level, car.blockPosition(), level.getEntity(caller));
		} else {
			for (ServerPlayer p : level.players()) if (p.distanceToSqr(car) < 64.0 * 64)
				p.sendSystemMessage(Component.translatable("garbenex.police.prefix").withStyle(ChatFormatting.BLUE)
					.append(Component.translatable("garbenex.police.backup_arrived").withStyle(ChatFormatting.AQUA)));
		}
	}

	/** Cuffs the Ghostface; the officer escorts it and nearby officers drop it as a target */
	public static void subdue(PoliceOfficerEntity cop, GhostfaceEntity g) {
		ServerLevel level = (ServerLevel) cop.level();
		g.policeCuff(cop);
		cop.escort(g);
		cop.swing(InteractionHand.MAIN_HAND);
		level.sendParticles(ParticleTypes.CRIT, g.getX(), g.getY(0.6), g.getZ(), 12, 0.3, 0.4, 0.3, 0.1);
		for (PoliceOfficerEntity o : level.getEntitiesOfClass(PoliceOfficerEntity.class, g.getBoundingBox().inflate(32)))
			if (o.getTarget() == g) o.setTarget(null);
		for (Player pl : level.players()) if (pl.distanceToSqr(g) < 48 * 48)
			pl.sendSystemMessage(Component.translatable("garbenex.police.prefix").withStyle(ChatFormatting.BLUE)
				.append(Component.translatable("garbenex.police.subdued").withStyle(ChatFormatting.AQUA)));
		// The Windbag variant comments on being cuffed
		if (g.getVariant() == 37)
			for (Player pl : level.players()) if (pl instanceof ServerPlayer sp && pl.distanceToSqr(g) < 32.0 * 32)
				Windbag.say(sp, "garbenex.chat.windbag_cuffed" + level.random.nextInt(3));
	}

	/** Puts the cuffed Ghostface into the car as a custody record; the officer boards too */
	public static void loadIntoCar(PoliceOfficerEntity cop, GhostfaceEntity g, PoliceCarEntity car) {
		ServerLevel level = (ServerLevel) cop.level();
		// The custody record is made before the Ghostface is discarded.
		var record = Custody.record(g, cop.caller());
		car.loadPrisoner(record);
		level.playSound(null, car.blockPosition(), SoundEvents.IRON_DOOR_CLOSE, SoundSource.NEUTRAL, 1.2F, 0.8F);
		level.sendParticles(ParticleTypes.POOF, g.getX(), g.getY() + 1, g.getZ(), 10, 0.3, 0.5, 0.3, 0.01);
		g.dropLeash(true, false);
		g.discard();
		rewardArrest(level, cop, g.position());
		for (Player pl : level.players()) if (pl.distanceToSqr(car) < 64.0 * 64)
			pl.sendSystemMessage(Component.translatable("garbenex.police.prefix").withStyle(ChatFormatting.BLUE)
				.append(Component.translatable("garbenex.police.loaded").withStyle(ChatFormatting.AQUA)));
		car.boarded();
		cop.discard();
	}

	/**
     * No car: the Ghostface is scheduled into custody directly and the officer leaves.
     */
    public static void transportWithoutCar(PoliceOfficerEntity cop, GhostfaceEntity g) {
        ServerLevel level = (ServerLevel) cop.level();
        var record = Custody.record(g, cop.caller());
        Custody.schedule(level, record, g.blockPosition(), 600);
        level.sendParticles(ParticleTypes.CLOUD, g.getX(), g.getY() + 1, g.getZ(), 20, 0.4, 0.7, 0.4, 0.02);
        g.dropLeash(true, false);
        g.discard();
        rewardArrest(level, cop, g.position());
        for (Player pl : level.players()) if (pl.distanceToSqr(cop) < 64.0 * 64)
            pl.sendSystemMessage(Component.translatable("garbenex.police.prefix").withStyle(ChatFormatting.BLUE)
                .append(Component.translatable("garbenex.police.ghost_arrested").withStyle(ChatFormatting.AQUA)));
        leave(cop);
    }

	/** An empty transport car for a lone officer. Null if no parking spot was found */
	@Nullable public static PoliceCarEntity sendTransport(ServerLevel level, PoliceOfficerEntity cop) {
		// No officers ride in this car. The lone officer joins its squad so the car is tied to it.
		PoliceCarEntity car = dispatchCar(level, cop.blockPosition(), 0, cop.caller(), null, false, true);
		if (car != null) cop.setSquad(car.squad(), car.getUUID());
		return car;
	}

	/** Schedules custody for every prisoner still in a departing car */
	public static void carGone(PoliceCarEntity car, List<CompoundTag> prisoners) {
		ServerLevel level = (ServerLevel) car.level();
		// Prisoners still aboard reach custody after 400 ticks. transportWithoutCar uses 600.
		for (var r : prisoners) Custody.schedule(level, r, car.blockPosition(), Custody.TRAVEL);
	}

	/**
     * An officer was killed. Nearby players are told, the squad's shift is extended and, if a
     * Ghostface killed an officer from a car, one backup car is sent.
     */
    public static void officerDown(PoliceOfficerEntity cop, DamageSource source) {
        ServerLevel level = (ServerLevel) cop.level();
        for (Player pl : level.players()) if (pl.distanceToSqr(cop) < 64.0 * 64)
            pl.sendSystemMessage(Component.translatable("garbenex.police.prefix").withStyle(ChatFormatting.BLUE)
                .append(Component.translatable("garbenex.police.officer_down").withStyle(ChatFormatting.RED)));
        for (PoliceOfficerEntity o : level.getEntitiesOfClass(PoliceOfficerEntity.class, cop.getBoundingBox().inflate(48),
            o -> o != cop && o.squad() != null && o.squad().equals(cop.squad()))) o.extendShift(2400);
        PoliceCarEntity car = cop.car();
        // At most one backup per car. Officers without a car, or killed by anything but a
        // Ghostface, bring no backup.
        if (car == null || car.backupSent() || !(source.getEntity() instanceof GhostfaceEntity)) return;
        car.markBackupSent();
        BlockPos where = cop.blockPosition();
        UUID caller = cop.caller(), wanted = cop.wanted();
        // Siren after 5 s, then a two-officer car after 10 s at the spot where the officer fell.
        CampaignManager.schedule(level.getServer(), 100,
            () -> level.playSound(null, where, ModExtras.POLICE_SIREN.get(), SoundSource.NEUTRAL, 2.5F, 1.1F));
        CampaignManager.schedule(level.getServer(), 200, () -> {
            if (level.isLoaded(where)) dispatchCar(level, where, 2, caller, wanted, false, true);
        });
    }

	/** Rewards the caller, or else the nearest player within 32 blocks, with evidence */
	private static void rewardArrest(ServerLevel level, PoliceOfficerEntity cop, Vec3 at) {
		// A villager's UUID finds no player here, so a villager call rewards the nearest player
		// instead.
		if (cop.caller() != null && level.getPlayerByUUID(cop.caller()) instanceof ServerPlayer caller) {
			ModAdvancements.award(caller, "police_arrest");
			DetectiveEntity.evidence(caller, 2);
		} else {
			Player near = level.getNearestPlayer(at.x, at.y, at.z, 32, false);
			if (near instanceof ServerPlayer sp) {
				DetectiveEntity.evidence(sp, 1);
				sp.sendSystemMessage(Component.translatable("garbenex.police.report_evidence").withStyle(ChatFormatting.AQUA));
			}
		}
	}

	/** Clears all dispatch, cooldown and arrival state */
	public static void reset() { DISPATCHES.clear(); COOLDOWN.clear(); ARRIVALS.clear(); }

	/** Arresting a Ghostface starts with subduing it */
	public static void arrestGhost(PoliceOfficerEntity cop, GhostfaceEntity g) { subdue(cop, g); }

	/** Arrests a player: mask taken off, debuffs, a cell at a nearby station and a reputation loss */
	public static void arrestPlayer(PoliceOfficerEntity cop, ServerPlayer p) {
		ServerLevel level = p.serverLevel();
		PlayerStore.get(p).putLong("arrested_until", level.getGameTime() + 1800); // 90 s
		level.playSound(null, p.blockPosition(), SoundEvents.CHAIN_PLACE, SoundSource.NEUTRAL, 1.4F, 0.8F);
		for (Player pl : level.players()) if (pl.distanceToSqr(p) < 64.0 * 64)
			pl.sendSystemMessage(Component.translatable("garbenex.police.player_arrested", p.getGameProfile().getName())
				.withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD));
		// A worn Ghost mask comes off and goes back to the inventory
		ItemStack head = p.getItemBySlot(EquipmentSlot.HEAD);
		if (head.getItem() instanceof GhostMaskItem) {
			p.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
			// The mask is dropped at the player's feet when the inventory is full.
			if (!p.getInventory().add(head)) p.drop(head, false);
		}
		// All three debuffs last 1200 ticks, matching the delay before the cell door opens.
		p.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 1200, 4));
		p.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 1200, 2));
		p.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, 1200, 2));
		p.removeEffect(MobEffects.MOVEMENT_SPEED);
		// With no station within 256 blocks the player is not jailed; the debuffs and penalties
		// still apply.
		BlockPos station = PoliceStation.near(level, p.blockPosition(), 256);
		if (station != null) {
			BlockPos cell = PoliceStation.cell(station);
			p.teleportTo(cell.getX() + 0.5, cell.getY(), cell.getZ() + 0.5);
			p.sendSystemMessage(Component.translatable("garbenex.police.cell").withStyle(ChatFormatting.GRAY));
			// The cell door opens after a minute and closes again 15 s later
			BlockPos door = station.offset(6, 0, 4);
			// The door opens and closes even if the player has left; only the message depends on
			// the player.
			CampaignManager.schedule(p.server, 1200, () -> {
				BlockState st = level.getBlockState(door);
				if (st.getBlock() instanceof DoorBlock d) {
					d.setOpen(null, level, st, door, true);
					if (!p.isRemoved())
						p.sendSystemMessage(Component.translatable("garbenex.police.released").withStyle(ChatFormatting.GRAY));
					CampaignManager.schedule(p.server, 300, () -> {
						BlockState s2 = level.getBlockState(door);
						if (s2.getBlock() instanceof DoorBlock d2) d2.setOpen(null, level, s2, door, false);
					});
				}
			});
		}
		// The loss is capped at 15 and at the player's current points, so 9 points drop to 0.
		Reputation.add(p, -Math.min(15, Reputation.points(p)));
		KillerContracts.onArrested(p);
		ModAdvancements.award(p, "busted");
		if (cop.caller() != null && level.getPlayerByUUID(cop.caller()) instanceof ServerPlayer caller)
			ModAdvancements.award(caller, "police_arrest");
		for (PoliceOfficerEntity o : level.getEntitiesOfClass(PoliceOfficerEntity.class, p.getBoundingBox().inflate(48)))
			if (o.getTarget() == p) o.setTarget(null);
	}

	/** True while the player's arrest timer runs */
	public static boolean recentlyArrested(Player p) {
		// A player never arrested has no stored value, which reads as 0 and so as false.
		return PlayerStore.get(p).getLong("arrested_until") > p.level().getGameTime();
	}

	/** The officer vanishes in a puff of smoke */
	public static void leave(PoliceOfficerEntity cop) {
		if (cop.level() instanceof ServerLevel sl)
			sl.sendParticles(ParticleTypes.CLOUD, cop.getX(), cop.getY() + 0.5, cop.getZ(), 12, 0.4, 0.4, 0.4, 0.02);
		cop.discard();
	}

	/**
	 * Officers within 96 blocks that answered this player's call.
	 */
	public static List<PoliceOfficerEntity> squad(ServerPlayer p) {
		return p.serverLevel().getEntitiesOfClass(PoliceOfficerEntity.class,
			p.getBoundingBox().inflate(96), o -> p.getUUID().equals(o.caller()));
	}

	private Police() {}
}
