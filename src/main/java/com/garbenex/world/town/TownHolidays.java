package com.garbenex.world.town;

import com.garbenex.Christmas;
import com.garbenex.Halloween;
import com.garbenex.ModContent;
import com.garbenex.ModRegistry;
import com.garbenex.PlayerStore;
import com.garbenex.entity.GhostfaceEntity;
import com.garbenex.entity.ResidentEntity;
import com.garbenex.entity.TownGhosts;
import com.garbenex.investigation.Witnesses;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

/**
 * The two whole-town holiday nights, started on even days in the evening.
 * Halloween: the kids go from porch to porch, then three hunters walk in;
 * kill them all and everyone in town is rewarded. Christmas: residents
 * gather and sing at the tree and nearby players get a gift; later a
 * ghostface Santa comes hunting - kill it for a reward.
 */
public final class TownHolidays {
	private TownHolidays() {}

	/**
	 * Per-town state for one running night. people and hunters hold UUIDs, so an entity that is
	 * unloaded or gone is just skipped on lookup.
	 */
	private static final class Night {
		final boolean halloween;
		final List<UUID> people = new ArrayList<>();
		final List<UUID> hunters = new ArrayList<>();
		boolean huntStarted;
		int killed;
		long day; // the day the night started

		Night(boolean halloween) {
			this.halloween = halloween;
		}
	}

	/**
	 * Keyed by town center and held only in this static map. Only holidayDay goes through
	 * TownData.changed.
	 */
	private static final Map<BlockPos, Night> NIGHTS = new HashMap<>();

	/** Forgets the holiday nights of a stopped server. */
	public static void reset() { NIGHTS.clear(); }

	public static boolean active(TownData.Town t) {
		return NIGHTS.containsKey(t.center);
	}

	/** Start a themed night immediately (skips the date check).
	 * Returns false if one is already running here. */
	public static boolean forceStart(ServerLevel level, TownData.Town t, List<ServerPlayer> near, boolean halloween) {
		if (NIGHTS.containsKey(t.center)) return false;
		// Day number from the day time, e.g. 50000 / 24000 = 2.
		start(level, t, near, level.getDayTime() / 24000L, halloween);
		return true;
	}

	static void tick(ServerLevel level, TownData.Town t, List<ServerPlayer> near, long time, long day, boolean slow) {
		Night n = NIGHTS.get(t.center);
		if (n == null) {
			// start only on even days, in a short evening window, while
			// one of the holidays is active (halloween wins)
			boolean halloween = Halloween.active();
			boolean christmas = !halloween && Christmas.active();
			// The 400-tick window catches the first tick between 11500 and 11900. holidayDay stops
			// a second start on a day that already had a night, forced or not.
			if ((halloween || christmas) && day % 2 == 0
					&& t.holidayDay != day && time >= 11500 && time < 11900) {
				// never on a party day
				if (!TownParty.isPartyDay(t, day)) start(level, t, near, day, halloween);
			}
			return;
		}
		// Reaching 23000, or a time before 11000 on a later day, ends the night.
		if (time >= 23000 || (time < 11000 && day != n.day)) {
			end(level, t, n, near);
			return;
		}
		if (n.halloween) halloween(level, t, n, near, time, slow);
		else christmas(level, t, n, near, time, slow);
	}

	private static void start(ServerLevel level, TownData.Town t, List<ServerPlayer> near, long day, boolean halloween) {
		// Recorded before anything else so this day can't start again.
		t.holidayDay = day;
		TownData.changed(level);
		Night n = new Night(halloween);
		n.day = day;
		AABB box = new AABB(t.center).inflate(t.half, 40, t.half);
		for (ResidentEntity r : level.getEntitiesOfClass(ResidentEntity.class, box,
				// halloween takes the kids, christmas the grown-ups
				res -> res.isAlive() && !res.getTags().contains("gp_party") && halloween == res.isBaby())) {
			// At most 8 kids or 12 grown-ups. A night with nobody in it still runs.
			if (n.people.size() >= (halloween ? 8 : 12)) break;
			// The gp_event tag is taken off again when the hunt starts and in end().
			r.addTag("gp_event");
			n.people.add(r.getUUID());
		}
		NIGHTS.put(t.center, n);
		for (ServerPlayer p : near) {
			p.sendSystemMessage(Component.translatable(halloween
					? "garbenex.holiday.halloween.start" : "garbenex.holiday.xmas.start")
					.withStyle(halloween ? ChatFormatting.GOLD : ChatFormatting.AQUA));
		}
	}

	private static void halloween(ServerLevel level, TownData.Town t, Night n, List<ServerPlayer> near, long time, boolean slow) {
		if (time < 16000) {
			if (slow) {
				List<BlockPos> porches = TownSpots.porches(t.center);
				// The target porch moves every 500 ticks. i * 3 spreads the kids over different
				// porches, e.g. time 12000 gives step 24, so kid 2 takes porch (24 + 6) mod size.
				// porches must not be empty, or floorMod throws.
				int step = (int) (time / 500);
				for (int i = 0; i < n.people.size(); i++) {
					// A missing or dead kid keeps its index, so the others' porch offsets don't
					// shift.
					if (!(level.getEntity(n.people.get(i)) instanceof ResidentEntity kid) || !kid.isAlive()) continue;
					BlockPos porch = porches.get(Math.floorMod(step + i * 3, porches.size()));
					// More than 2 blocks from the porch.
					if (porch.distSqr(kid.blockPosition()) > 4) {
						TownLife.walk(kid, porch, 0.6f);
					} else if (level.random.nextInt(4) == 0) {
						level.sendParticles(ParticleTypes.WITCH, kid.getX(), kid.getY() + 1.2,
								kid.getZ(), 4, 0.3, 0.3, 0.3, 0);
						// near a player a child calls out
						if (level.getNearestPlayer(kid, 10) != null)
							Witnesses.bark(kid, "bark.trick");
					}
				}
			}
			return;
		}
		// Runs once, on the first tick at or after 16000.
		if (!n.huntStarted) {
			n.huntStarted = true;
			// release the kids from the event
			for (UUID u : n.people) {
				if (level.getEntity(u) instanceof ResidentEntity kid) {
					kid.removeTag("gp_event");
					// Clears the last porch as a walk target so the kid stops heading there.
					kid.getBrain().eraseMemory(net.minecraft.world.entity.ai.memory.MemoryModuleType.WALK_TARGET);
				}
			}
			// three hunters walk in from three spots at once: two town
			// ghosts and one plain ghostface
			BlockPos[] spots = {TownSpots.park(t.center, 14, 0, 14),
					TownSpots.station(t.center, 7, 0, 1),
					TownSpots.square(t.center, 6, 0, 26)};
			// A non-negative entry goes to TownGhosts.spawn. -1 means a plain ghostface made here.
			int[] kinds = {64, 65, -1};
			for (int i = 0; i < 3; i++) {
				BlockPos at = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, spots[i]);
				GhostfaceEntity g;
				if (kinds[i] >= 0) {
					g = TownGhosts.spawn(level, at, kinds[i], "town_hunter");
				} else {
					g = ModRegistry.GHOSTFACE.get().create(level);
					if (g != null) {
						g.moveTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, 0f, 0f);
						g.finalizeSpawn(level, level.getCurrentDifficultyAt(at), MobSpawnType.EVENT, null);
						g.addTag("town_hunter");
						g.setPersistenceRequired();
						level.addFreshEntity(g);
					}
				}
				// A failed spawn is not listed, so hunters can hold fewer than three. The kill
				// count compares against the real size.
				if (g != null) {
					Halloween.dress(g, level.random);
					g.addTag("halloween_hunt");
					n.hunters.add(g.getUUID());
					// they walk in already after a grown-up resident
					List<ResidentEntity> prey = level.getEntitiesOfClass(ResidentEntity.class,
							g.getBoundingBox().inflate(48), r -> r.isAlive() && !r.isBaby());
					// Picks a random grown-up within 48 blocks. If there is none, the hunter has
					// no target.
					if (!prey.isEmpty()) g.setTarget(prey.get(level.random.nextInt(prey.size())));
				}
			}
			for (ServerPlayer p : near) {
				p.playNotifySound(SoundEvents.BELL_BLOCK, SoundSource.AMBIENT, 1f, 0.5f);
				p.sendSystemMessage(Component.translatable("garbenex.holiday.halloween.hunt", n.hunters.size())
						.withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD));
			}
		}
	}

	private static void christmas(ServerLevel level, TownData.Town t, Night n, List<ServerPlayer> near, long time, boolean slow) {
		BlockPos tree = TownSpots.tree(t.center);
		if (time < 16500) {
			// everyone gathers in a circle round the tree; a singer near
			// a player carols
			if (slow) {
				for (int i = 0; i < n.people.size(); i++) {
					if (!(level.getEntity(n.people.get(i)) instanceof ResidentEntity r) || !r.isAlive()) continue;
					// Singers sit evenly on a circle of radius 4. With 12 singers they are 30
					// degrees apart, and i = 3 lands at offset (0, 4).
					double angle = 2 * Math.PI * i / Math.max(1, n.people.size());
					BlockPos spot = tree.offset((int) Math.round(Math.cos(angle) * 4), 0,
							(int) Math.round(Math.sin(angle) * 4));
					// More than about 1.7 blocks from the spot.
					if (spot.distSqr(r.blockPosition()) > 3) {
						// look up at the tree, not the ground
						TownLife.walkAndLook(r, spot, tree.above(3), 0.5f);
					} else if (level.random.nextInt(8) == 0 && level.getNearestPlayer(r, 16) != null) {
						Witnesses.bark(r, "bark.carol");
					}
				}
			}
			// bells from the tree
			if (level.random.nextInt(4) == 0) {
				level.playSound(null, tree, SoundEvents.NOTE_BLOCK_BELL.value(),
						SoundSource.AMBIENT, 1.2f, 0.6f + level.random.nextInt(8) * 0.1f);
				level.sendParticles(ParticleTypes.NOTE, tree.getX() + 0.5, tree.getY() + 4,
						tree.getZ() + 0.5, 2, 2, 1, 2, 1);
			}
			// one gift per player near the tree, once per holiday night
			for (ServerPlayer p : near) {
				// Within 8 blocks of the tree center (8 squared is 64).
				if (p.distanceToSqr(tree.getCenter()) < 64
						&& PlayerStore.get(p).getLong("xmas_gift_day") != t.holidayDay + 1) {
					// Stored before the gift is handed out, and keyed on holidayDay + 1 (a missing
					// key reads 0, so day 0 gives too), so a later night's day gives again.
					PlayerStore.get(p).putLong("xmas_gift_day", t.holidayDay + 1);
					// 0 gives coal (1 in 10), 1 to 5 give candy (5 in 10), 6 to 9 give emeralds (4
					// in 10).
					int roll = level.random.nextInt(10);
					ItemStack gift = roll == 0 ? new ItemStack(Items.COAL, 3)
							: roll < 6 ? new ItemStack(ModContent.CANDY.get(), 4)
							: new ItemStack(Items.EMERALD, 4);
					if (!p.addItem(gift)) p.drop(gift, false);
					p.sendSystemMessage(Component.translatable(roll == 0
							? "garbenex.holiday.xmas.coal" : "garbenex.holiday.xmas.gift")
							.withStyle(ChatFormatting.AQUA));
				}
			}
			return;
		}
		if (!n.huntStarted) {
			// Set before the entity is created, so a failed create is not retried and that night
			// has no Santa.
			n.huntStarted = true;
			BlockPos at = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
					tree.offset(6, 0, -6));
			GhostfaceEntity g = ModRegistry.GHOSTFACE.get().create(level);
			if (g == null) return;
			g.moveTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, 0f, 0f);
			g.finalizeSpawn(level, level.getCurrentDifficultyAt(at), MobSpawnType.EVENT, null);
			g.becomeVariant(54);
			g.addTag("town_hunter");
			g.addTag("xmas_santa");
			g.setPersistenceRequired();
			level.addFreshEntity(g);
			n.hunters.add(g.getUUID());
			// Santa goes for the first living caroler
			for (UUID u : n.people) {
				if (level.getEntity(u) instanceof ResidentEntity r && r.isAlive()) {
					g.setTarget(r);
					break;
				}
			}
			for (UUID u : n.people) {
				if (level.getEntity(u) instanceof ResidentEntity r) {
					r.removeTag("gp_event");
					r.getBrain().eraseMemory(MemoryModuleType.WALK_TARGET);
				}
			}
			// a bell announces him
			level.playSound(null, at, SoundEvents.NOTE_BLOCK_BELL.value(),
					SoundSource.HOSTILE, 2f, 0.5f);
			for (ServerPlayer p : near)
				p.sendSystemMessage(Component.translatable("garbenex.holiday.xmas.santa")
						.withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD));
			return;
		}
	}

	private static void end(ServerLevel level, TownData.Town t, Night n, List<ServerPlayer> near) {
		// Hunters are left in the world. Only the event tag is cleared.
		NIGHTS.remove(t.center);
		for (UUID u : n.people) {
			if (level.getEntity(u) instanceof ResidentEntity r) r.removeTag("gp_event");
		}
	}

	/** A ghost near a town just fell. Santa drops a reward; on a halloween
	 * night, once all hunters are down, everyone in town is rewarded. */
	public static void onGhostKilled(GhostfaceEntity g, ServerPlayer killer) {
		ServerLevel level = killer.serverLevel();
		// Only a town within 95 blocks of the kill counts.
		TownData.Town t = TownData.townNear(level, g.blockPosition(), 95);
		if (t == null) return;
		Night n = NIGHTS.get(t.center);
		// Checked before the night lookup, so a Santa killed after the night has ended still pays
		// out.
		if (g.getTags().contains("xmas_santa")) {
			g.spawnAtLocation(new ItemStack(Items.EMERALD, 12));
			killer.sendSystemMessage(Component.translatable("garbenex.holiday.xmas.saved")
					.withStyle(ChatFormatting.GREEN));
			return;
		}
		if (n == null || !n.halloween || !n.hunters.contains(g.getUUID())) return;
		n.killed++;
		// Compares against the number of hunters that actually spawned.
		if (n.killed < n.hunters.size()) {
			killer.sendSystemMessage(Component.translatable("garbenex.holiday.halloween.left",
					n.hunters.size() - n.killed).withStyle(ChatFormatting.GOLD));
			return;
		}
		// every hunter down: reward everyone inside the town
		for (ServerPlayer p : level.players()) {
			if (t.contains(p.blockPosition())) {
				give(p, new ItemStack(ModContent.CANDY.get(), 6));
				give(p, new ItemStack(Items.EMERALD, 10));
				give(p, new ItemStack(ModRegistry.PUMPKIN_MASK.get()));
				p.sendSystemMessage(Component.translatable("garbenex.holiday.halloween.saved")
						.withStyle(ChatFormatting.GREEN));
			}
		}
		BlockPos c = g.blockPosition();
		level.sendParticles(ParticleTypes.FIREWORK, c.getX(), c.getY() + 6, c.getZ(), 60, 2, 1, 2, 0.15);
	}

	private static void give(ServerPlayer p, ItemStack s) {
		// Whatever doesn't fit in the inventory drops at the player's feet.
		if (!p.addItem(s)) p.drop(s, false);
	}
}
