// Stand-in of the host's type net.minecraft.server.level.ServerChunkCache, written from the mod's own calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import com.google.gson.JsonObject;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/**
 * The chunks of a server level: which are generated and which are loaded, and how a new one is
 * generated (the level keeps its blocks itself): the flat ground, then the data pack's structure sets by
 * their random spread, then the features its biome modifiers add, by their placement modifiers. A chunk
 * within view distance of a player is generated as it comes into view; one asked for by getChunk is
 * generated then. A chunk is loaded while a player of the level views it (within view distance), while
 * it is a spawn chunk of the overworld, or until the level's next tick after getChunk loaded it or a
 * player last viewed it: a chunk no player views any more is unloaded at the start of the level's next
 * tick, not the same instant.
 */
public class ServerChunkCache {
    /** How far (in chunks, each way) a player keeps chunks loaded and has them generated. */
    public static final int VIEW_DISTANCE = 10;
    /**
     * How far (in chunks, each way) the overworld's spawn chunks reach round the chunk of the world spawn
     * (0 64 0, where a new player stands): the spawnChunkRadius game rule's default.
     */
    public static final int SPAWN_CHUNK_RADIUS = 2;
    /** How far (in chunks) a structure's pieces may reach from the chunk it starts in. */
    private static final int STRUCTURE_REACH = 8;

    /** Host: one structure of a structure set, the biomes it generates in, and its weight in the set. */
    public record SetEntry(Structure structure, Predicate<Holder<Biome>> biomes, int weight) {
    }

    /**
     * Host: a structure set of the data pack, placed by random spread: the world is cut into regions of
     * spacing x spacing chunks, and each region starts the set's structure in one chunk, at least
     * separation chunks from the next region's; none starts within exclusionChunks of another set's.
     */
    public record StructureSet(ResourceLocation id, List<SetEntry> structures, int spacing, int separation, int salt,
                               ResourceLocation exclusionSet, int exclusionChunks) {
    }

    /** Host: a placed feature a biome modifier adds to its biomes: the feature, its configuration and its placement modifiers. */
    public record PlacedFeature(Feature<?> feature, Tag config, List<JsonObject> placement, Predicate<Holder<Biome>> biomes) {
    }

    /** Host: the data pack's structure sets and the biome modifiers' placed features, in their order (set by the loader). */
    public static final List<StructureSet> STRUCTURE_SETS = new ArrayList<>();
    public static final List<PlacedFeature> FEATURES = new ArrayList<>();

    private final ChunkGenerator generator;
    private final RandomState randomState;
    private final Set<Long> generated = new HashSet<>();
    private final Set<Long> held = new HashSet<>();
    /** The chunks the level's players stood in at its last tick: all within view distance stay loaded until the next. */
    private final Set<Long> viewedFrom = new HashSet<>();
    /** The chunks players have stood in, all around which is generated. */
    private final Set<Long> seenFrom = new HashSet<>();
    /** Each set's start in a chunk once worked out ("set x z"), the invalid start where none goes. */
    private final Map<String, StructureStart> starts = new HashMap<>();

    public ServerChunkCache(ChunkGenerator generator, RandomState randomState) {
        this.generator = generator;
        this.randomState = randomState;
    }

    public ChunkGenerator getGenerator() {
        return generator;
    }

    public RandomState randomState() {
        return randomState;
    }

    private static long key(int chunkX, int chunkZ) {
        return (long) chunkX << 32 | chunkZ & 0xFFFFFFFFL;
    }

    /** A seed for a random of the world, mixed from the numbers given. */
    private static long mix(long seed, long... parts) {
        long h = seed;
        for (long p : parts) {
            h = (h ^ p) * 0x9E3779B97F4A7C15L;
            h ^= h >>> 29;
        }
        return h;
    }

    /**
     * Host: whether the chunk is loaded other than by a player viewing it now: a spawn chunk of the
     * overworld, or held until the level's next tick (loaded by getChunk, or viewed by a player at the last tick).
     */
    public boolean isHeld(ServerLevel level, int chunkX, int chunkZ) {
        if (level.dimension() == Level.OVERWORLD && Math.abs(chunkX) <= SPAWN_CHUNK_RADIUS && Math.abs(chunkZ) <= SPAWN_CHUNK_RADIUS) return true;
        if (held.contains(key(chunkX, chunkZ))) return true;
        for (long from : viewedFrom) {
            if (inView((int) (from >> 32), (int) from, chunkX, chunkZ)) return true;
        }
        return false;
    }

    /** Host: whether a player standing in chunk fromX fromZ views chunk chunkX chunkZ (within view distance). */
    public static boolean inView(int fromX, int fromZ, int chunkX, int chunkZ) {
        return Math.abs(fromX - chunkX) <= VIEW_DISTANCE && Math.abs(fromZ - chunkZ) <= VIEW_DISTANCE;
    }

    /** Host: getChunk loads the chunk: it is generated if it wasn't, and held loaded until the next tick. */
    public void load(ServerLevel level, int chunkX, int chunkZ) {
        held.add(key(chunkX, chunkZ));
        generate(level, chunkX, chunkZ);
    }

    /**
     * Host, at the start of each tick of the level: the held chunks are let go, those the players now view
     * are held until the next tick, and every chunk a player now sees is generated.
     */
    public void tick(ServerLevel level) {
        held.clear();
        viewedFrom.clear();
        for (ServerPlayer p : level.players()) viewedFrom.add(key(p.getBlockX() >> 4, p.getBlockZ() >> 4));
        generateAround(level);
    }

    /** Host: generates the chunks within view distance of the level's players that aren't yet. */
    public void generateAround(ServerLevel level) {
        for (ServerPlayer p : level.players()) {
            int px = p.getBlockX() >> 4, pz = p.getBlockZ() >> 4;
            if (!seenFrom.add(key(px, pz))) continue;
            for (int x = px - VIEW_DISTANCE; x <= px + VIEW_DISTANCE; x++)
                for (int z = pz - VIEW_DISTANCE; z <= pz + VIEW_DISTANCE; z++) generate(level, x, z);
        }
    }

    /** Host: the generated chunks, as x and z packed in a long each (kept in the run folder across a stop). */
    public long[] generatedChunks() {
        return generated.stream().mapToLong(Long::longValue).sorted().toArray();
    }

    /** Host: chunks generated before a stop, so that they are not generated again. */
    public void markGenerated(long[] chunks) {
        for (long c : chunks) generated.add(c);
    }

    /** Generates the chunk unless it was: the structures that reach into it, then the features of its biome. */
    private void generate(ServerLevel level, int chunkX, int chunkZ) {
        if (!generated.add(key(chunkX, chunkZ))) return;
        // the other dimension's biomes (plains too in the stand-in) are none the data pack names: only its flat ground
        if (level.dimension() != Level.OVERWORLD) return;
        ChunkPos chunk = new ChunkPos(chunkX, chunkZ);
        BoundingBox box = new BoundingBox(chunk.getMinBlockX(), level.getMinBuildHeight(), chunk.getMinBlockZ(),
                chunk.getMaxBlockX(), level.getMaxBuildHeight() - 1, chunk.getMaxBlockZ());
        long seed = level.getSeed();
        for (StructureSet set : STRUCTURE_SETS) {
            for (ChunkPos at : candidates(seed, set, chunkX, chunkZ, STRUCTURE_REACH)) {
                StructureStart start = start(level, set, at);
                if (start.isValid()) {
                    start.placeInChunk(level, level.structureManager(), generator, RandomSource.create(mix(seed, chunkX, chunkZ)), box, chunk);
                }
            }
        }
        for (int i = 0; i < FEATURES.size(); i++) {
            PlacedFeature placed = FEATURES.get(i);
            RandomSource random = RandomSource.create(mix(seed, chunkX, chunkZ, i));
            for (BlockPos pos : place(level, placed, random, chunk)) placed.feature().place(placed.config(), level, generator, random, pos);
        }
    }

    /** The chunks the set's random spread starts its structure in, within reach chunks of the chunk. */
    private static List<ChunkPos> candidates(long seed, StructureSet set, int chunkX, int chunkZ, int reach) {
        List<ChunkPos> out = new ArrayList<>();
        for (int rx = Math.floorDiv(chunkX - reach, set.spacing()); rx <= Math.floorDiv(chunkX + reach, set.spacing()); rx++) {
            for (int rz = Math.floorDiv(chunkZ - reach, set.spacing()); rz <= Math.floorDiv(chunkZ + reach, set.spacing()); rz++) {
                RandomSource random = RandomSource.create(mix(seed, set.salt(), rx, rz));
                int spread = set.spacing() - set.separation();
                ChunkPos at = new ChunkPos(rx * set.spacing() + random.nextInt(spread), rz * set.spacing() + random.nextInt(spread));
                if (Math.abs(at.x - chunkX) <= reach && Math.abs(at.z - chunkZ) <= reach) out.add(at);
            }
        }
        return out;
    }

    /**
     * The set's start in the chunk, worked out once: the invalid start when another set excludes it, else
     * one of the set's structures (by weight) generated there as the structure itself decides, in its biomes.
     */
    private StructureStart start(ServerLevel level, StructureSet set, ChunkPos at) {
        String name = set.id() + " " + at.x + " " + at.z;
        StructureStart known = starts.get(name);
        if (known != null) return known;
        StructureStart start = StructureStart.INVALID_START;
        for (SetEntry entry : set.structures()) {
            StructureStart kept = level.structureManager().getStart(entry.structure(), at);
            if (kept != null) start = kept;
        }
        if (!start.isValid() && !excluded(level.getSeed(), set, at)) {
            RandomSource random = RandomSource.create(mix(level.getSeed(), at.x, at.z));
            int total = 0;
            for (SetEntry entry : set.structures()) total += entry.weight();
            int pick = total > 0 ? random.nextInt(total) : 0;
            for (SetEntry entry : set.structures()) {
                pick -= entry.weight();
                if (pick >= 0) continue;
                start = entry.structure().generate(new Structure.GenerationContext(generator, generator.getBiomeSource(), randomState,
                        random, at, level, entry.biomes()));
                level.structureManager().addStart(start);
                break;
            }
        }
        starts.put(name, start);
        return start;
    }

    /** Whether the set's exclusion zone holds a start chunk of the other set it names. */
    private static boolean excluded(long seed, StructureSet set, ChunkPos at) {
        if (set.exclusionSet() == null) return false;
        for (StructureSet other : STRUCTURE_SETS) {
            if (other.id().equals(set.exclusionSet()) && !candidates(seed, other, at.x, at.z, set.exclusionChunks()).isEmpty()) return true;
        }
        return false;
    }

    /** The positions the placed feature's modifiers give in the chunk, starting from its lowest corner. */
    private static List<BlockPos> place(ServerLevel level, PlacedFeature placed, RandomSource random, ChunkPos chunk) {
        List<BlockPos> positions = List.of(new BlockPos(chunk.getMinBlockX(), level.getMinBuildHeight(), chunk.getMinBlockZ()));
        for (JsonObject modifier : placed.placement()) {
            List<BlockPos> next = new ArrayList<>();
            String type = modifier.get("type").getAsString();
            for (BlockPos p : positions) {
                switch (type) {
                    case "minecraft:rarity_filter" -> {
                        if (random.nextFloat() < 1.0F / modifier.get("chance").getAsInt()) next.add(p);
                    }
                    case "minecraft:in_square" -> next.add(p.offset(random.nextInt(16), 0, random.nextInt(16)));
                    case "minecraft:heightmap" -> next.add(new BlockPos(p.getX(),
                            level.getHeight(Heightmap.Types.valueOf(modifier.get("heightmap").getAsString()), p.getX(), p.getZ()), p.getZ()));
                    case "minecraft:biome" -> {
                        if (placed.biomes().test(level.getBiome(p))) next.add(p);
                    }
                    default -> throw new IllegalStateException("placement modifier " + type + " is not known");
                }
            }
            positions = next;
        }
        return positions;
    }
}
