// Stand-in of the host's type net.minecraft.world.level.LevelAccessor, written from the mod's own calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.ticks.LevelTickAccess;

public interface LevelAccessor extends net.minecraft.world.level.LevelReader {
    /** Flags: 1 updates neighbours, 2 sends to clients, 16 skips neighbour shape updates. */
    boolean setBlock(BlockPos pos, BlockState state, int flags);

    boolean removeBlock(BlockPos pos, boolean isMoving);

    default boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        return destroyBlock(pos, dropBlock, null);
    }

    boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity breaker);

    boolean addFreshEntity(Entity entity);

    RandomSource getRandom();

    void scheduleTick(BlockPos pos, Block block, int delay);

    LevelTickAccess<Block> getBlockTicks();

    void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch);

    void addParticle(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed);

    MinecraftServer getServer();

    Difficulty getDifficulty();

    DifficultyInstance getCurrentDifficultyAt(BlockPos pos);

    /** The entities of the class whose boxes meet the given box and pass the filter. */
    <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter);

    default <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        // Passes a filter that lets every entity through, so spectator players are included,
        // unlike Minecraft, whose two-argument form leaves spectators out.
        return getEntitiesOfClass(type, box, e -> true);
    }

    List<? extends Player> players();

    /** The nearest player (no spectators; no creative players either when excludeCreative) within maxDistance (any distance when negative). */
    default Player getNearestPlayer(double x, double y, double z, double maxDistance, boolean excludeCreative) {
        Player best = null;
        double bestSqr = maxDistance < 0 ? Double.MAX_VALUE : maxDistance * maxDistance;
        for (Player p : new ArrayList<>(players())) {
            if (p.isSpectator() || excludeCreative && p.isCreative() || !p.isAlive()) continue;
            double d = p.distanceToSqr(x, y, z);
            if (d < bestSqr) {
                bestSqr = d;
                best = p;
            }
        }
        return best;
    }

    default Player getNearestPlayer(Entity entity, double maxDistance) {
        return getNearestPlayer(entity.getX(), entity.getY(), entity.getZ(), maxDistance, false);
    }

    default Player getPlayerByUUID(UUID id) {
        for (Player p : players()) if (p.getUUID().equals(id)) return p;
        return null;
    }
}
