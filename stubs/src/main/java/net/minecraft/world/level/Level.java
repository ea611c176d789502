// Stand-in of the host's type net.minecraft.world.level.Level, written from the mod's own calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.ticks.LevelTickAccess;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;

/**
 * A world: blocks in a map keyed by BlockPos.asLong() over a flat ground (stone below y=63, grass at
 * y=63, air above; only what was set is kept), block entities, entities by id and UUID, game and day
 * time, weather, difficulty, game rules and scheduled block ticks. A client level views the storage of
 * the server level it shows.
 */
public abstract class Level implements net.minecraft.world.level.LevelAccessor {
    public enum ExplosionInteraction {
        MOB;

        /** Whether a blast of this kind breaks blocks in the level: a mob's only with mobGriefing on. */
        public boolean breaksBlocks(Level level) {
            return level.getGameRules().getBoolean(GameRules.RULE_MOBGRIEFING);
        }
    }

    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    /** host: a second dimension to travel to (the mod names only the overworld). */
    public static final ResourceKey<Level> NETHER =
            ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));

    /** The top of the flat ground: grass at this height, stone below. */
    public static final int GROUND_Y = 63;

    /** What a level holds; shared by a client level with the server level it views. */
    private static final class Storage {
        final Map<Long, BlockState> blocks = new HashMap<>();
        final Map<Long, BlockEntity> blockEntities = new LinkedHashMap<>();
        final Set<Long> lightSources = new HashSet<>();
        final Map<Integer, Entity> entitiesById = new LinkedHashMap<>();
        final Map<UUID, Entity> entitiesByUuid = new HashMap<>();
        /** Scheduled block ticks: position -> block -> game time due. */
        final Map<Long, Map<Block, Long>> scheduledTicks = new HashMap<>();
        final List<String> sounds = new ArrayList<>();
        final GameRules gameRules = new GameRules();
        final DamageSources damageSources = new DamageSources();
        final RecipeManager recipeManager = new RecipeManager();
        final HolderLookup.Provider registries = new HolderLookup.Provider() {
        };
        final DimensionType dimensionType;
        final Holder<Biome> biome = Biomes.holder(Biomes.PLAINS);
        int topY = GROUND_Y;
        long gameTime;
        long dayTime;
        boolean raining;
        boolean thundering;
        Difficulty difficulty = Difficulty.NORMAL;

        Storage(DimensionType dimensionType) {
            this.dimensionType = dimensionType;
        }
    }

    private static final int MAX_SOUNDS = 100;

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final Storage storage;
    /** The level this one views (null for a level of its own); its players are this level's players too. */
    private final Level viewed;
    private int updateDepth;

    protected Level(ResourceKey<Level> dimension, DimensionType dimensionType, boolean isClientSide) {
        this.dimension = dimension;
        this.storage = new Storage(dimensionType);
        this.viewed = null;
        this.isClientSide = isClientSide;
    }

    /** A level viewing (sharing everything of) another level, e.g. the client's view of the server's. */
    protected Level(Level viewed, boolean isClientSide) {
        this.dimension = viewed.dimension;
        this.storage = viewed.storage;
        this.viewed = viewed.viewed != null ? viewed.viewed : viewed;
        this.isClientSide = isClientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    @Override
    public DimensionType dimensionType() {
        return storage.dimensionType;
    }

    @Override
    public HolderLookup.Provider registryAccess() {
        return storage.registries;
    }

    public RecipeManager getRecipeManager() {
        return storage.recipeManager;
    }

    @Override
    public boolean isClientSide() {
        return isClientSide;
    }

    @Override
    public RandomSource getRandom() {
        return random;
    }

    @Override
    public MinecraftServer getServer() {
        return null;
    }

    @Override
    public int getMinBuildHeight() {
        return storage.dimensionType.minY();
    }

    @Override
    public int getMaxBuildHeight() {
        return storage.dimensionType.minY() + storage.dimensionType.height();
    }

    // ------------------------------------------------------------------ blocks

    /** The block of the untouched flat ground at a height. */
    private BlockState groundState(int y) {
        if (y < getMinBuildHeight() || y > GROUND_Y) return Blocks.AIR.defaultBlockState();
        return y == GROUND_Y ? Blocks.GRASS_BLOCK.defaultBlockState() : Blocks.STONE.defaultBlockState();
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = storage.blocks.get(pos.asLong());
        return state != null ? state : groundState(pos.getY());
    }

    /** Host use (saving the world): each block kept in the level that differs from the flat ground, by position. */
    public Map<BlockPos, BlockState> getChangedBlocks() {
        Map<BlockPos, BlockState> out = new LinkedHashMap<>();
        storage.blocks.forEach((key, state) -> {
            BlockPos pos = BlockPos.of(key);
            if (state != groundState(pos.getY())) out.put(pos, state);
        });
        return out;
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return storage.blockEntities.get(pos.asLong());
    }

    /**
     * Sets the block and keeps its block entity: the old block's onRemove runs and its block entity
     * goes when the block changes; an EntityBlock gets a new block entity. Unless flags hold 16,
     * the six neighbours update their shape against the new block; one that turns to air breaks, and
     * drops unless flags hold 32.
     */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos.getY())) return false;
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        BlockPos at = pos.immutable();
        long key = at.asLong();
        storage.blocks.put(key, state);
        if (state.getLightEmission() > 0) storage.lightSources.add(key);
        else storage.lightSources.remove(key);
        if (!state.isAir() && at.getY() > storage.topY) storage.topY = at.getY();
        onBlockStateChange(at, old, state);
        if (old.getBlock() != state.getBlock()) {
            old.onRemove(this, at, state, false);
            BlockEntity gone = storage.blockEntities.remove(key);
            if (gone != null) gone.setRemoved();
        }
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity be = storage.blockEntities.get(key);
            if (be == null) {
                be = entityBlock.newBlockEntity(at, state);
                if (be != null) {
                    be.setLevel(this);
                    storage.blockEntities.put(key, be);
                }
            } else {
                be.setBlockState(state);
            }
        }
        if ((flags & 16) == 0 && updateDepth < 512) {
            updateDepth++;
            try {
                for (Direction d : Direction.values()) {
                    BlockPos np = at.relative(d);
                    BlockState neighbour = getBlockState(np);
                    BlockState updated = neighbour.updateShape(d.getOpposite(), state, this, np, at);
                    if (updated == neighbour) continue;
                    if (!updated.isAir()) setBlock(np, updated, flags & ~33);
                    else if (!isClientSide) destroyBlock(np, (flags & 32) == 0, null);
                }
            } finally {
                updateDepth--;
            }
        }
        return true;
    }

    /** Called after a block changed; a server level keeps its points of interest up to date here. */
    protected void onBlockStateChange(BlockPos pos, BlockState oldState, BlockState newState) {
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    @Override
    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    /** Breaks the block; with dropBlock, what the block's loot table gives falls first. */
    @Override
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (dropBlock) Block.dropResources(state, this, pos);
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    /** Block changes reach clients by the shared storage, so there is nothing to send. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /** Comparators are not modelled, so no neighbour reads an output signal. */
    public void updateNeighbourForOutputSignal(BlockPos pos, Block block) {
    }

    /** Block entities of a chunk column, by position (for LevelChunk). */
    public Map<BlockPos, BlockEntity> getBlockEntitiesInChunk(int chunkX, int chunkZ) {
        Map<BlockPos, BlockEntity> out = new LinkedHashMap<>();
        for (BlockEntity be : storage.blockEntities.values()) {
            BlockPos p = be.getBlockPos();
            if (p.getX() >> 4 == chunkX && p.getZ() >> 4 == chunkZ) out.put(p, be);
        }
        return out;
    }

    /** All block entities of the level (the host ticks them). */
    public List<BlockEntity> getAllBlockEntities() {
        return new ArrayList<>(storage.blockEntities.values());
    }

    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        storage.scheduledTicks.computeIfAbsent(pos.asLong(), k -> new LinkedHashMap<>())
                .putIfAbsent(block, storage.gameTime + delay);
    }

    @Override
    public LevelTickAccess<Block> getBlockTicks() {
        return (pos, block) -> {
            Map<Block, Long> at = storage.scheduledTicks.get(pos.asLong());
            return at != null && at.containsKey(block);
        };
    }

    /** Takes out the scheduled block ticks due by now in loaded chunks, in position order of scheduling; the others wait. */
    protected Map<BlockPos, List<Block>> takeDueBlockTicks() {
        Map<BlockPos, List<Block>> due = new LinkedHashMap<>();
        var it = storage.scheduledTicks.entrySet().iterator();
        while (it.hasNext()) {
            var e = it.next();
            if (!isLoaded(BlockPos.of(e.getKey()))) continue;
            var blocks = e.getValue().entrySet().iterator();
            while (blocks.hasNext()) {
                var b = blocks.next();
                if (b.getValue() <= storage.gameTime) {
                    due.computeIfAbsent(BlockPos.of(e.getKey()), k -> new ArrayList<>()).add(b.getKey());
                    blocks.remove();
                }
            }
            if (e.getValue().isEmpty()) it.remove();
        }
        return due;
    }

    // ------------------------------------------------------------------ columns, sky and light

    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        Predicate<BlockState> counts = type.isOpaque();
        for (int y = Math.min(storage.topY, getMaxBuildHeight() - 1); y >= getMinBuildHeight(); y--) {
            if (counts.test(getBlockState(new BlockPos(x, y, z)))) return y + 1;
        }
        return getMinBuildHeight();
    }

    /** True when no light-blocking block stands above the position. */
    @Override
    public boolean canSeeSky(BlockPos pos) {
        for (int y = Math.min(storage.topY, getMaxBuildHeight() - 1); y > pos.getY(); y--) {
            if (getBlockState(new BlockPos(pos.getX(), y, pos.getZ())).canOcclude()) return false;
        }
        return true;
    }

    /**
     * Sky light is 15 under open sky and 0 elsewhere (no spreading); block light is the strongest
     * light source's emission less its distance in blocks (taxicab).
     */
    @Override
    public int getBrightness(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.SKY) return storage.dimensionType.hasSkyLight() && canSeeSky(pos) ? 15 : 0;
        int best = 0;
        for (long key : storage.lightSources) {
            BlockPos src = BlockPos.of(key);
            int light = getBlockState(src).getLightEmission() - src.distManhattan(pos);
            if (light > best) best = light;
        }
        return best;
    }

    /** 0 by day (day time 0..12000 of each 24000), 11 at night, ramping at dusk and dawn; rain dims to 3, thunder to 5. */
    @Override
    public int getSkyDarken() {
        long t = Math.floorMod(storage.dayTime, 24000L);
        int dark;
        if (t < 12000) dark = 0;
        else if (t < 13500) dark = (int) ((t - 12000) * 11 / 1500);
        else if (t < 22500) dark = 11;
        else dark = (int) ((24000 - t) * 11 / 1500);
        if (storage.thundering) dark = Math.max(dark, 5);
        else if (storage.raining) dark = Math.max(dark, 3);
        return dark;
    }

    public boolean isDay() {
        return storage.dimensionType.hasSkyLight() && getSkyDarken() < 4;
    }

    public boolean isNight() {
        return storage.dimensionType.hasSkyLight() && !isDay();
    }

    @Override
    public Holder<Biome> getBiome(BlockPos pos) {
        return storage.biome;
    }

    /**
     * A chunk is loaded within view distance of a player of the level (a server level also holds its spawn
     * chunks, and the ones getChunk loaded or a player viewed until its next tick).
     */
    @Override
    public boolean hasChunk(int chunkX, int chunkZ) {
        if (viewed != null) return viewed.hasChunk(chunkX, chunkZ);
        for (Player p : players()) {
            if (ServerChunkCache.inView(p.getBlockX() >> 4, p.getBlockZ() >> 4, chunkX, chunkZ)) return true;
        }
        return false;
    }

    public boolean isLoaded(BlockPos pos) {
        return hasChunkAt(pos);
    }

    @Override
    public LevelChunk getChunk(int chunkX, int chunkZ) {
        return new LevelChunk(this, new ChunkPos(chunkX, chunkZ));
    }

    @Override
    public boolean noCollision(Entity entity, AABB box) {
        int x0 = Mth.floor(box.minX), x1 = Mth.floor(box.maxX - 1.0E-7);
        int y0 = Mth.floor(box.minY), y1 = Mth.floor(box.maxY - 1.0E-7);
        int z0 = Mth.floor(box.minZ), z1 = Mth.floor(box.maxZ - 1.0E-7);
        for (int x = x0; x <= x1; x++)
            for (int y = y0; y <= y1; y++)
                for (int z = z0; z <= z1; z++)
                    if (getBlockState(new BlockPos(x, y, z)).isSolid()) return false;
        return true;
    }

    // ------------------------------------------------------------------ entities

    /** Adds the entity unless one with its UUID is there or, on a server, EntityJoinLevelEvent is cancelled. */
    @Override
    public boolean addFreshEntity(Entity entity) {
        return addEntity(entity, false);
    }

    /** Adds the entity as addFreshEntity does; host use with loadedFromDisk true for an entity read back from the run folder. */
    public boolean addEntity(Entity entity, boolean loadedFromDisk) {
        if (entity == null || entity.isRemoved()) return false;
        Entity same = storage.entitiesByUuid.get(entity.getUUID());
        if (same != null && same != entity && !same.isRemoved()) return false;
        if (!isClientSide && NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, loadedFromDisk)).isCanceled()) return false;
        storage.entitiesById.put(entity.getId(), entity);
        storage.entitiesByUuid.put(entity.getUUID(), entity);
        return true;
    }

    public Entity getEntity(int id) {
        Entity e = storage.entitiesById.get(id);
        if (e != null && !e.isRemoved()) return e;
        for (Entity other : entitiesWithPlayers()) if (other.getId() == id) return other;
        return null;
    }

    protected Entity getEntityByUuid(UUID id) {
        Entity e = storage.entitiesByUuid.get(id);
        return e != null && !e.isRemoved() ? e : null;
    }

    /** The level's entities that are not removed, in the order they came (the host ticks them). */
    public List<Entity> getAllEntities() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : storage.entitiesById.values()) if (!e.isRemoved()) out.add(e);
        return out;
    }

    /** Every entity of the level to look through, players included (a server level knows its players by its player list). */
    protected List<Entity> entitiesWithPlayers() {
        return viewed != null ? viewed.entitiesWithPlayers() : getAllEntities();
    }

    /** Lets each block inside the entity's box act on it (a trap closing, a tripwire pulled). */
    public void checkInsideBlocks(Entity entity) {
        AABB box = entity.getBoundingBox();
        int x0 = Mth.floor(box.minX + 1.0E-7), x1 = Mth.floor(box.maxX - 1.0E-7);
        int y0 = Mth.floor(box.minY + 1.0E-7), y1 = Mth.floor(box.maxY - 1.0E-7);
        int z0 = Mth.floor(box.minZ + 1.0E-7), z1 = Mth.floor(box.maxZ - 1.0E-7);
        for (int x = x0; x <= x1; x++)
            for (int y = y0; y <= y1; y++)
                for (int z = z0; z <= z1; z++) {
                    BlockPos p = new BlockPos(x, y, z);
                    BlockState state = getBlockState(p);
                    if (!state.isAir()) state.entityInside(this, p, entity);
                }
    }

    /** Forgets the removed entities. */
    protected void dropRemovedEntities() {
        storage.entitiesById.values().removeIf(Entity::isRemoved);
        storage.entitiesByUuid.values().removeIf(Entity::isRemoved);
    }

    @Override
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entitiesWithPlayers()) {
            if (e.isRemoved() || !type.isInstance(e) || !box.intersects(e.getBoundingBox())) continue;
            T t = type.cast(e);
            if (filter.test(t)) out.add(t);
        }
        return out;
    }

    @Override
    public List<? extends Player> players() {
        if (viewed != null) return viewed.players();
        List<Player> out = new ArrayList<>();
        for (Entity e : getAllEntities()) if (e instanceof Player p) out.add(p);
        return out;
    }

    public DamageSources damageSources() {
        return storage.damageSources;
    }

    public Explosion explode(Entity source, double x, double y, double z, float radius, boolean fire,
                             ExplosionInteraction interaction) {
        Explosion explosion = new Explosion(this, source, x, y, z, radius, fire, interaction);
        explosion.explode();
        // the blocks about to go may be changed by the listeners
        if (!isClientSide) NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(this, explosion, explosion.getToBlow()));
        explosion.finalizeExplosion();
        return explosion;
    }

    // ------------------------------------------------------------------ time, weather, rules

    public long getGameTime() {
        return storage.gameTime;
    }

    public long getDayTime() {
        return storage.dayTime;
    }

    public void setDayTime(long time) {
        storage.dayTime = time;
    }

    /** Host use: restores the game time a stop saved. */
    public void setGameTime(long time) {
        storage.gameTime = time;
    }

    /** One tick of time: game time and day time advance. */
    protected void advanceTime() {
        storage.gameTime++;
        storage.dayTime++;
    }

    public boolean isRaining() {
        return storage.raining;
    }

    public boolean isThundering() {
        return storage.raining && storage.thundering;
    }

    public void setWeather(boolean raining, boolean thundering) {
        storage.raining = raining;
        storage.thundering = thundering;
    }

    public GameRules getGameRules() {
        return storage.gameRules;
    }

    @Override
    public Difficulty getDifficulty() {
        return storage.difficulty;
    }

    public void setDifficulty(Difficulty difficulty) {
        storage.difficulty = difficulty;
    }

    @Override
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        return new DifficultyInstance(storage.difficulty);
    }

    // ------------------------------------------------------------------ sounds and particles

    /** Sounds are kept (the last 100, as "id x y z") for the host to report. */
    @Override
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
        storage.sounds.add(sound.getLocation() + " " + Math.round(x) + " " + Math.round(y) + " " + Math.round(z));
        if (storage.sounds.size() > MAX_SOUNDS) storage.sounds.remove(0);
    }

    public void playSound(Player except, Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, entity.getX(), entity.getY(), entity.getZ(), sound, source, volume, pitch);
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume,
                               float pitch, boolean distanceDelay) {
        playSound(null, x, y, z, sound, source, volume, pitch);
    }

    /** The sounds played since the last call, oldest first. */
    public List<String> takeSounds() {
        List<String> out = new ArrayList<>(storage.sounds);
        storage.sounds.clear();
        return out;
    }

    /** Particles are only drawn, and the stand-in draws nothing. */
    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed,
                            double zSpeed) {
    }
}
