// Stand-in of the host's type net.minecraft.world.entity.ai.Brain, written from the mod's own calls.
package net.minecraft.world.entity.ai;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.behavior.PositionTracker;
import net.minecraft.world.entity.ai.goal.OpenDoorGoal;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.schedule.Activity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A villager-like mob's memories and activities. Each tick it walks (through the mob's navigation)
 * to its WALK_TARGET, forgetting it on arrival, or once it has walked the whole path the search found
 * without getting there: a target the search couldn't reach is dropped, and the next search waits
 * SEARCH_COOLDOWN ticks. On its way a mob whose navigation opens doors opens the doors that open by
 * hand and shuts them again once past. It looks at its LOOK_TARGET, and panics while it was lately
 * hurt by someone.
 */
public class Brain<E extends LivingEntity> {
    /** Ticks after dropping a walk target it couldn't reach before the next search. */
    private static final int SEARCH_COOLDOWN = 40;

    private final Map<MemoryModuleType<?>, Object> memories = new HashMap<>();
    private final Set<Activity> activeActivities = new HashSet<>();
    /** The path last searched for a walk target (to the block it was then at), and that target. */
    private Path walking;
    private WalkTarget walkingFor;
    private int searchCooldown;
    /** Doors the mob opened on its way, shut again once it is past them. */
    private final Set<BlockPos> openedDoors = new HashSet<>();

    public <U> void setMemory(MemoryModuleType<U> type, U value) {
        if (value == null) memories.remove(type);
        else memories.put(type, value);
    }

    public <U> void eraseMemory(MemoryModuleType<U> type) {
        memories.remove(type);
    }

    @SuppressWarnings("unchecked")
    public <U> Optional<U> getMemory(MemoryModuleType<U> type) {
        return Optional.ofNullable((U) memories.get(type));
    }

    public boolean isActive(Activity activity) {
        return activeActivities.contains(activity);
    }

    public void setActiveActivity(Activity activity, boolean active) {
        if (active) activeActivities.add(activity);
        else activeActivities.remove(activity);
    }

    public void tick(ServerLevel level, E entity) {
        setActiveActivity(Activity.PANIC, entity.getLastHurtByMob() != null);
        if (!(entity instanceof Mob mob)) return;
        if (searchCooldown > 0) searchCooldown--;
        Optional<WalkTarget> walk = getMemory(MemoryModuleType.WALK_TARGET);
        if (walk.isPresent()) {
            WalkTarget w = walk.get();
            BlockPos target = w.getTarget().currentBlockPosition();
            PathNavigation nav = mob.getNavigation();
            if (mob.position().distanceTo(Vec3.atBottomCenterOf(target)) <= w.getCloseEnoughDist() + 0.5) {
                eraseMemory(MemoryModuleType.WALK_TARGET);
                nav.stop();
            } else if (nav.isDone() && walking != null && walking.isDone()
                    && (target.equals(walking.getTarget()) || w == walkingFor && !walking.canReach())) {
                // the whole path walked and not there: as near as the search gets to this block, or
                // a target (one that moved since) the search couldn't reach
                eraseMemory(MemoryModuleType.WALK_TARGET);
                if (!walking.canReach()) searchCooldown = SEARCH_COOLDOWN;
                walking = null;
            } else if (nav.isDone() && searchCooldown == 0) {
                walking = nav.createPath(target, 0);
                walkingFor = w;
                nav.moveTo(walking, w.getSpeedModifier());
            }
        }
        useDoors(mob);
        Optional<PositionTracker> look = getMemory(MemoryModuleType.LOOK_TARGET);
        look.ifPresent(t -> mob.getLookControl().setLookAt(t.currentPosition()));
    }

    /**
     * While it walks, a mob whose navigation opens doors opens the closed doors that open by hand at its
     * feet and one block ahead; each one it opened is shut once the mob is more than a block and a half
     * from it and nobody stands in it.
     */
    private void useDoors(Mob mob) {
        Level level = mob.level();
        if (!mob.getNavigation().isDone() && mob.getNavigation() instanceof GroundPathNavigation nav && nav.canOpenDoors()) {
            for (BlockPos p : OpenDoorGoal.closedDoorsAt(mob)) {
                BlockState state = level.getBlockState(p);
                ((DoorBlock) state.getBlock()).setOpen(mob, level, state, p, true);
                openedDoors.add(p);
            }
        }
        openedDoors.removeIf(p -> {
            if (mob.position().distanceTo(Vec3.atBottomCenterOf(p)) <= 1.5
                    || !level.getEntitiesOfClass(LivingEntity.class, new AABB(p)).isEmpty()) return false;
            BlockState state = level.getBlockState(p);
            if (state.getBlock() instanceof DoorBlock door) door.setOpen(mob, level, state, p, false);
            return true;
        });
    }
}
