package com.garbenex.world.town;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/** The town grid: blocks of BLOCK width separated by streets of STREET
 * width on a 2*HALF canvas, with a 3x3 core and, for huge towns, a ring
 * of extra blocks around it. */
public final class TownLayout {
	private TownLayout() {}

	public static final int HALF = 63;
	public static final int HALF_BIG = 102;
	public static final int STREET = 9;
	public static final int BLOCK = 30;
	/**
	 * 39 blocks from the start of one block to the start of the next.
	 */
	public static final int STEP = BLOCK + STREET;

	/**
	 * Each entry is blockStart(j) - STREET for j = -1..4. These must stay in step with blockStart,
	 * e.g. blockStart(2) = 24 gives the street at 15.
	 */
	static final int[] STREETS = {-102, -63, -24, 15, 54, 93};

	/** Block j runs from blockStart(j) to +BLOCK. */
	static int blockStart(int j) {
		// Block 1 spans -15..14, so the 3x3 core is centered. Block 3 ends at 92, and the street
		// after it reaches HALF_BIG.
		return -54 + j * STEP;
	}

	/** Offset of this coordinate into the street it lies on, or -1 if
	 * it's not on a street (block interior). */
	static int streetOffset(int v) {
		for (int s : STREETS) {
			// For example, v = 20 lies on the street at 15 with offset 5, and v = 0 gives -1.
			if (v >= s && v < s + STREET) return v - s;
		}
		return -1;
	}

	public static List<TownPiece> pieces(BlockPos c, long seed, boolean forced, int season) {
		return pieces(c, seed, forced, season, false);
	}

	public static int half(boolean huge) { return huge ? HALF_BIG : HALF; }

	public static List<TownPiece> pieces(BlockPos c, long seed, boolean forced, int season, boolean huge) {
		List<TownPiece> out = new ArrayList<>();
		// Towns are rebuilt from a remembered seed, so the order of every draw from r and jr must
		// stay fixed. Reordering would change existing towns.
		RandomSource r = RandomSource.create(seed);
		int[] n = {0};
		int half = half(huge);
		// Piece k gets seed ^ (constant * k) with k starting at 1. n is an array only so the
		// lambda can bump it.
		Adder add = (kind, variant, tx, tz, rot, w, d, h) -> out.add(new TownPiece(kind, variant,
				c.offset(tx, 0, tz), rot, w, d, h, c, seed ^ (-7046029254386353131L * ++n[0]), forced, season, half));
		// the ground under the whole town
		add.add("ground", 0, -half, -half, Rotation.NONE, half * 2, half * 2, forced ? 26 : 12);
		// all houses come from one deck so the same shell never sits
		// back to back
		List<Integer> houses = houseDeck(r, huge ? 48 : 10);
		int[] hi = {0};
		// the core blocks
		add.add("school", 0, blockStart(0), blockStart(0), Rotation.CLOCKWISE_180, 30, 30, 15);
		add.add("field", 0, blockStart(1), blockStart(0), Rotation.CLOCKWISE_180, 30, 30, 10);
		// The named lot takes a random one of the block's four lots.
		houseBlock(add, blockStart(2), blockStart(0), houses, hi, "sidney", r.nextInt(4));
		houseBlock(add, blockStart(0), blockStart(1), houses, hi, "casey", r.nextInt(4));
		add.add("square", 0, blockStart(1), blockStart(1), Rotation.NONE, 30, 30, 13);
		add.add("video_ruin", 0, blockStart(2), blockStart(1), Rotation.NONE, 30, 30, 14);
		add.add("park", 0, blockStart(0), blockStart(2), Rotation.NONE, 30, 30, 10);
		int bx = blockStart(1), bz = blockStart(2);
		Rotation[] rots = {Rotation.NONE, Rotation.NONE, Rotation.CLOCKWISE_180, Rotation.CLOCKWISE_180};
		// Four 15x15 lots per 30-block. The back row (z + 15) is turned 180 degrees.
		int[][] off = {{0, 0}, {15, 0}, {0, 15}, {15, 15}};
		add.add("station", 0, bx, bz, Rotation.NONE, 15, 15, 16);
		// the station block's other three lots are shops
		int first = r.nextInt(3);
		for (int i = 1; i < 4; i++) {
			add.add("shop", 1 + (first + i) % 3, bx + off[i][0], bz + off[i][1], rots[i], 15, 15, 10);
		}
		add.add("stu", 0, blockStart(2), blockStart(2), Rotation.NONE, 30, 30, 18);
		if (huge) ring(add, r, houses, hi);
		return out;
	}

	/** House variants (layout * 16 + palette), rerolling a layout that
	 * would repeat the previous one. */
	private static List<Integer> houseDeck(RandomSource r, int count) {
		List<Integer> out = new ArrayList<>();
		int last = -1;
		for (int i = 0; i < count; i++) {
			int layout = r.nextInt(7);
			// A shift of 1..6 mod 7 can never land on the same layout again. This only rules out
			// repeats next to each other in the deck.
			if (layout == last) layout = (layout + 1 + r.nextInt(6)) % 7;
			last = layout;
			// For example, layout 3 with palette 2 gives 50.
			out.add(layout * 16 + r.nextInt(Houses.PALETTES));
		}
		return out;
	}

	/** Civic buildings that may take a whole ring block in huge towns. */
	static final String[] BIG_CIVIC = {"chapel", "motel", "gas", "court", "trailers"};

	private static void ring(Adder add, RandomSource r, List<Integer> houses, int[] hi) {
		// ring blocks: a few are civic buildings, the rest are split into
		// lots for stores, yards and houses
		List<int[]> cells = new ArrayList<>();
		// The 5x5 grid minus the 3x3 core leaves 16 ring cells.
		for (int j = -1; j <= 3; j++)
			for (int k = -1; k <= 3; k++)
				if (j == -1 || j == 3 || k == -1 || k == 3) cells.add(new int[]{j, k});
		Random jr = new Random(r.nextLong());
		Collections.shuffle(cells, jr);
		List<String> civic = new ArrayList<>(List.of(BIG_CIVIC));
		Collections.shuffle(civic, jr);
		// 3 or 4 civic blocks, always within the 5 names.
		int nCivic = 3 + r.nextInt(2);
		int ci = 0;
		// a few stores out in the ring
		List<String> stores = new ArrayList<>(Shops.pickStores(r, 3 + r.nextInt(2)));
		List<int[]> lots = new ArrayList<>();
		for (int[] cell : cells) {
			int bx = blockStart(cell[0]), bz = blockStart(cell[1]);
			if (ci < nCivic) {
				add.add(civic.get(ci++), r.nextInt(4), bx, bz,
						facingCenter(cell[0], cell[1]), 30, 30, 18);
				continue;
			}
			// The 12 or 13 cells left are split into four lots each.
			for (int i = 0; i < 4; i++) lots.add(new int[]{bx, bz, i});
		}
		Collections.shuffle(lots, jr);
		Rotation[] rots = {Rotation.NONE, Rotation.NONE, Rotation.CLOCKWISE_180, Rotation.CLOCKWISE_180};
		int[][] off = {{0, 0}, {15, 0}, {0, 15}, {15, 15}};
		for (int i = 0; i < lots.size(); i++) {
			int[] lot = lots.get(i);
			int x = lot[0] + off[lot[2]][0], z = lot[1] + off[lot[2]][1];
			if (i < stores.size()) {
				// Store ids must be numeric strings.
				add.add("store", Integer.parseInt(stores.get(i)), x, z, rots[lot[2]], 15, 15, 12);
			} else if (jr.nextInt(14) == 0) {
				add.add("yard", jr.nextInt(4), x, z, rots[lot[2]], 15, 15, 10);
			} else {
				add.add("house", houses.get(hi[0]++ % houses.size()), x, z, rots[lot[2]], 15, 15, 16);
			}
		}
	}

	/** Each ring side's civic block faces the town center. */
	private static Rotation facingCenter(int j, int k) {
		// Corners match k first, so they take the north or south rotation.
		if (k == -1) return Rotation.CLOCKWISE_180;
		if (k == 3) return Rotation.NONE;
		return j == -1 ? Rotation.CLOCKWISE_90
				: Rotation.COUNTERCLOCKWISE_90;
	}

	private static void houseBlock(Adder add, int bx, int bz, List<Integer> houses, int[] hi,
								   String special, int specialAt) {
		Rotation[] rots = {Rotation.NONE, Rotation.NONE, Rotation.CLOCKWISE_180, Rotation.CLOCKWISE_180};
		int[][] off = {{0, 0}, {15, 0}, {0, 15}, {15, 15}};
		for (int i = 0; i < 4; i++) {
			if (special != null && i == specialAt) {
				add.add(special, 0, bx + off[i][0], bz + off[i][1], rots[i], 15, 15, 16);
			} else {
				add.add("house", houses.get(hi[0]++ % houses.size()), bx + off[i][0], bz + off[i][1],
						rots[i], 15, 15, 16);
			}
		}
	}

	@FunctionalInterface
	private interface Adder {
		void add(String kind, int variant, int tx, int tz, Rotation rot, int w, int d, int h);
	}

	/** Lays the whole town down right away, centered on the surface
	 * above the given position. */
	public static BlockPos placeNow(ServerLevel level, BlockPos at) {
		return placeNow(level, at, false);
	}

	public static BlockPos placeNow(ServerLevel level, BlockPos at, boolean huge) {
		// the surface, ignoring leaves
		int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				at.getX(), at.getZ());
		BlockPos c = new BlockPos(at.getX(), y, at.getZ());
		int season = TownSeason.of(level.getBiome(c));
		long seed = level.random.nextLong();
		List<TownPiece> ps = pieces(c, seed, true, season, huge);
		// remember the layout
		TownRepair.rememberLayout(level, c, seed, season, huge);
		// post-process every chunk the town covers
		int half = half(huge);
		// >> 4 floors toward negative infinity, so x = -1 falls in chunk -1.
		int cx0 = (c.getX() - half) >> 4, cx1 = (c.getX() + half) >> 4;
		int cz0 = (c.getZ() - half) >> 4, cz1 = (c.getZ() + half) >> 4;
		for (int cx = cx0; cx <= cx1; cx++) {
			for (int cz = cz0; cz <= cz1; cz++) {
				ChunkPos cp = new ChunkPos(cx, cz);
				level.getChunk(cx, cz); // make sure the chunk is loaded
				BoundingBox cb = new BoundingBox(cp.getMinBlockX(), level.getMinBuildHeight(), cp.getMinBlockZ(),
						cp.getMaxBlockX(), level.getMaxBuildHeight() - 1, cp.getMaxBlockZ());
				for (TownPiece p : ps) {
					// Each piece is post-processed once per chunk it touches, clipped to that
					// chunk's full height.
					if (p.getBoundingBox().intersects(cb))
						p.postProcess(level, level.structureManager(),
								level.getChunkSource().getGenerator(), level.random, cb, cp, c);
				}
			}
		}
		return c;
	}
}
