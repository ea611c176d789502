// Stand-in of the host's type net.minecraft.server.level.ServerLevel, written from the mod's own calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.flat.FlatLevelSource;
import net.minecraft.world.level.storage.DimensionDataStorage;

/**
 * A level of the server: its saved data, points of interest, structures, terrain generator and chunks
 * (which are loaded: see ServerChunkCache); it ticks only the entities and block entities of loaded chunks.
 */
public class ServerLevel extends net.minecraft.world.level.Level implements net.minecraft.world.level.WorldGenLevel {
    private final MinecraftServer server;
    private final long seed;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage(registryAccess());
    private final PoiManager poiManager = new PoiManager();
    private final StructureManager structureManager = new StructureManager();
    private final ServerChunkCache chunkSource;
    /** host: each entity's tracking, the players within its tracking range that see it. */
    private final Map<Entity, Set<ServerPlayer>> seenBy = new LinkedHashMap<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed) {
        super(dimension, dimension == Level.NETHER ? DimensionType.NETHER : DimensionType.OVERWORLD, false);
        this.server = server;
        this.seed = seed;
        this.chunkSource = new ServerChunkCache(new FlatLevelSource(new BiomeSource(getBiome(new BlockPos(0, 0, 0)))),
                new RandomState(seed));
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    public long getSeed() {
        return seed;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public PoiManager getPoiManager() {
        return poiManager;
    }

    public StructureManager structureManager() {
        return structureManager;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    /** A chunk is loaded while a player views it, and as the chunk cache holds it (the spawn chunks, and until the next tick). */
    @Override
    public boolean hasChunk(int chunkX, int chunkZ) {
        return super.hasChunk(chunkX, chunkZ) || chunkSource.isHeld(this, chunkX, chunkZ);
    }

    /** Loads the chunk: generated if it wasn't yet, and held loaded until the next tick. */
    @Override
    public LevelChunk getChunk(int chunkX, int chunkZ) {
        chunkSource.load(this, chunkX, chunkZ);
        return super.getChunk(chunkX, chunkZ);
    }

    @Override
    protected void onBlockStateChange(BlockPos pos, BlockState oldState, BlockState newState) {
        poiManager.blockChanged(pos, newState);
    }

    /** Whether the position is in or next to a village (a village point of interest close by). */
    public boolean isVillage(BlockPos pos) {
        return poiManager.isNearVillage(pos);
    }

    public boolean isPositionEntityTicking(BlockPos pos) {
        return isLoaded(pos);
    }

    // ------------------------------------------------------------------ players and entities

    /** The server's players whose level is this one. */
    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) if (p.level() == this) out.add(p);
        return out;
    }

    @Override
    protected List<Entity> entitiesWithPlayers() {
        List<Entity> out = getAllEntities();
        out.addAll(players());
        return out;
    }

    /** Players are known by the server's player list (see players()), so the level doesn't keep them itself. */
    @Override
    public boolean addFreshEntity(Entity entity) {
        if (entity instanceof ServerPlayer) return !entity.isRemoved();
        return super.addFreshEntity(entity);
    }

    public List<ServerPlayer> getPlayers(Predicate<? super ServerPlayer> filter) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : players()) if (filter.test(p)) out.add(p);
        return out;
    }

    public Entity getEntity(UUID id) {
        Entity e = getEntityByUuid(id);
        if (e != null) return e;
        for (ServerPlayer p : players()) if (p.getUUID().equals(id)) return p;
        return null;
    }

    // ------------------------------------------------------------------ tracking

    /**
     * A player sees an entity while it stands within the entity type's tracking range
     * (clientTrackingRange chunks of 16 blocks, measured across the ground): startSeenByPlayer as it
     * comes within, stopSeenByPlayer as it leaves, leaves the level, or the entity goes.
     */
    private void updateTracking() {
        for (Map.Entry<Entity, Set<ServerPlayer>> e : seenBy.entrySet()) {
            if (!e.getKey().isRemoved() && e.getKey().level() == this) continue;
            for (ServerPlayer p : List.copyOf(e.getValue())) e.getKey().stopSeenByPlayer(p);
            e.getValue().clear();
        }
        seenBy.values().removeIf(Set::isEmpty);
        List<ServerPlayer> players = players();
        for (Entity entity : entitiesWithPlayers()) {
            if (entity.isRemoved()) continue;
            double range = entity.getType().clientTrackingRange() * 16.0;
            Set<ServerPlayer> seen = seenBy.computeIfAbsent(entity, k -> new LinkedHashSet<>());
            for (ServerPlayer p : players) {
                double dx = p.getX() - entity.getX();
                double dz = p.getZ() - entity.getZ();
                boolean within = p != entity && dx * dx + dz * dz <= range * range;
                if (within && seen.add(p)) entity.startSeenByPlayer(p);
                else if (!within && seen.remove(p)) entity.stopSeenByPlayer(p);
            }
            for (ServerPlayer p : List.copyOf(seen)) {
                if (!players.contains(p) && seen.remove(p)) entity.stopSeenByPlayer(p);
            }
        }
        seenBy.values().removeIf(Set::isEmpty);
    }

    /** host: a player leaving the server stops seeing every entity of the level. */
    public void stopTracking(ServerPlayer player) {
        for (Map.Entry<Entity, Set<ServerPlayer>> e : seenBy.entrySet()) {
            if (e.getValue().remove(player)) e.getKey().stopSeenByPlayer(player);
        }
    }

    // ------------------------------------------------------------------ effects shown to clients

    /** Particles are only drawn, and the stand-in draws nothing; returns how many players would see them. */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
                                                         double xDist, double yDist, double zDist, double speed) {
        return players().size();
    }

    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T particle, boolean longDistance,
                                                             double x, double y, double z, int count, double xDist,
                                                             double yDist, double zDist, double speed) {
        return player.level() == this;
    }

    /** The crack drawn on a block being broken is only drawn, and the stand-in draws nothing. */
    public void destroyBlockProgress(int breakerId, BlockPos pos, int progress) {
    }

    /** Host (the weather command): sets rain and thunder; their durations are not modelled. */
    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        setWeather(raining, thundering);
    }

    // ------------------------------------------------------------------ ticking

    /** When every player of the level has slept long enough, the night ends: morning, clear sky, all awake. */
    private void sleepThroughNight() {
        List<ServerPlayer> players = players();
        if (players.isEmpty()) return;
        for (ServerPlayer p : players) if (p.getSleepTimer() < 100) return;
        setDayTime(getDayTime() + 24000L - Math.floorMod(getDayTime(), 24000L));
        setWeather(false, false);
        for (ServerPlayer p : players) p.stopSleeping();
    }

    /**
     * One tick of the level: the chunks held until this tick are let go (those players now view are held
     * until the next) and those players now see are generated, time advances, due block ticks in loaded
     * chunks run, the tickers of the block entities in loaded chunks run, the night passes if every
     * player has slept long enough, and every entity in a loaded chunk other than the players (which the host ticks
     * itself) ticks, then the blocks inside the box of each entity in a loaded chunk (players' too) act
     * on it; removed entities are dropped, and the players within each entity's tracking range see it.
     */
    public void tick() {
        chunkSource.tick(this);
        advanceTime();
        for (Map.Entry<BlockPos, List<Block>> e : takeDueBlockTicks().entrySet()) {
            BlockState state = getBlockState(e.getKey());
            for (Block block : e.getValue()) if (state.is(block)) state.tick(this, e.getKey(), random);
        }
        for (BlockEntity be : getAllBlockEntities()) {
            if (!isLoaded(be.getBlockPos())) continue;
            BlockState state = getBlockState(be.getBlockPos());
            if (!(state.getBlock() instanceof EntityBlock entityBlock)) continue;
            @SuppressWarnings("unchecked")
            BlockEntityTicker<BlockEntity> ticker = (BlockEntityTicker<BlockEntity>) entityBlock.getTicker(this, state, be.getType());
            if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
        }
        sleepThroughNight();
        for (Entity e : getAllEntities()) if (!e.isRemoved() && isLoaded(e.blockPosition())) e.tick();
        for (Entity e : entitiesWithPlayers()) if (!e.isRemoved() && isLoaded(e.blockPosition())) checkInsideBlocks(e);
        dropRemovedEntities();
        updateTracking();
    }
}
