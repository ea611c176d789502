// Stand-in of the host's type net.minecraft.world.entity.ai.Brain, written from the mod's own calls.
package net.minecraft.world.entity.ai;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.behavior.PositionTracker;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.entity.schedule.Activity;
import net.minecraft.world.phys.Vec3;

/**
 * A villager-like mob's memories and activities. Each tick it walks (through the mob's navigation)
 * to its WALK_TARGET, forgetting it on arrival, looks at its LOOK_TARGET, and panics while it was
 * lately hurt by someone.
 */
public class Brain<E extends LivingEntity> {
    private final Map<MemoryModuleType<?>, Object> memories = new HashMap<>();
    private final Set<Activity> activeActivities = new HashSet<>();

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
        Optional<PositionTracker> look = getMemory(MemoryModuleType.LOOK_TARGET);
        look.ifPresent(t -> mob.getLookControl().setLookAt(t.currentPosition()));
    }
}
