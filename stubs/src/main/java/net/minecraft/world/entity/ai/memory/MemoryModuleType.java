// Stand-in of the host's type net.minecraft.world.entity.ai.memory.MemoryModuleType, written from the mod's own calls.
package net.minecraft.world.entity.ai.memory;

import net.minecraft.core.GlobalPos;
import net.minecraft.world.entity.ai.behavior.PositionTracker;

/** The kind of a value a brain remembers; U is the value's type. */
public class MemoryModuleType<U> {
    public static final MemoryModuleType<GlobalPos> HOME = new MemoryModuleType<>("home");
    public static final MemoryModuleType<WalkTarget> WALK_TARGET = new MemoryModuleType<>("walk_target");
    public static final MemoryModuleType<PositionTracker> LOOK_TARGET = new MemoryModuleType<>("look_target");

    private final String name;

    private MemoryModuleType(String name) {
        this.name = name;
    }

    @Override public String toString() { return "minecraft:" + name; }
}
