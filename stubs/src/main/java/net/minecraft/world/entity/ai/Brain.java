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
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.schedule.Activity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A villager-like mob's memories and activities. Each tick it walks (through the mob's navigation)
 * to its WALK_TARGET, forgetting it on arrival; on its way a mob whose navigation opens doors opens
 * the doors that open by hand and shuts them again once past. It looks at its LOOK_TARGET, and panics
 * while it was lately hurt by someone.
 */
public class Brain<E extends LivingEntity> {
    private final Map<MemoryModuleType<?>, Object> memories = new HashMap<>();
    private final Set<Activity> activeActivities = new HashSet<>();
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
        Optional<WalkTarget> walk = getMemory(MemoryModuleType.WALK_TARGET);
        if (walk.isPresent()) {
            WalkTarget w = walk.get();
            Vec3 to = Vec3.atBottomCenterOf(w.getTarget().currentBlockPosition());
            if (mob.position().distanceTo(to) <= w.getCloseEnoughDist() + 0.5) {
                eraseMemory(MemoryModuleType.WALK_TARGET);
                mob.getNavigation().stop();
            } else if (mob.getNavigation().isDone()) {
                mob.getNavigation().moveTo(to.x, to.y, to.z, w.getSpeedModifier());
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
            Vec3 look = Vec3.directionFromRotation(0.0F, mob.getYRot());
            BlockPos ahead = BlockPos.containing(mob.getX() + look.x, mob.getY(), mob.getZ() + look.z);
            for (BlockPos p : new BlockPos[] { mob.blockPosition(), ahead }) {
                BlockState state = level.getBlockState(p);
                if (state.getBlock() instanceof DoorBlock door && door.type().canOpenByHand() && !door.isOpen(state)) {
                    door.setOpen(mob, level, state, p, true);
                    openedDoors.add(p.immutable());
                }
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
