// Stand-in of the host's type net.minecraft.world.entity.ai.goal.GoalSelector, written from the mod's own calls.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Runs goals by priority (lower number first) and flags: each tick running goals that can't continue
 * stop, then idle goals that can be used start when their flags are free or held by an interruptable
 * goal of a later priority (which stops), then every running goal ticks.
 */
public class GoalSelector {
    private static final class Entry {
        final int priority;
        final Goal goal;
        boolean running;

        Entry(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }

    private final List<Entry> goals = new ArrayList<>();
    private final Map<Goal.Flag, Entry> lockedFlags = new EnumMap<>(Goal.Flag.class);

    public void addGoal(int priority, Goal goal) {
        int i = 0;
        while (i < goals.size() && goals.get(i).priority <= priority) i++;
        goals.add(i, new Entry(priority, goal));
    }

    public void tick() {
        for (Entry e : new ArrayList<>(goals))
            if (e.running && !e.goal.canContinueToUse()) stop(e);
        for (Entry e : new ArrayList<>(goals)) {
            if (e.running || !flagsAvailable(e) || !e.goal.canUse()) continue;
            for (Goal.Flag f : e.goal.getFlags()) {
                Entry holder = lockedFlags.get(f);
                if (holder != null && holder.running) stop(holder);
                lockedFlags.put(f, e);
            }
            e.running = true;
            e.goal.start();
        }
        for (Entry e : new ArrayList<>(goals))
            if (e.running) e.goal.tick();
    }

    private boolean flagsAvailable(Entry e) {
        for (Goal.Flag f : e.goal.getFlags()) {
            Entry holder = lockedFlags.get(f);
            if (holder != null && holder.running
                    && (holder.priority <= e.priority || !holder.goal.isInterruptable())) return false;
        }
        return true;
    }

    private void stop(Entry e) {
        e.running = false;
        e.goal.stop();
        lockedFlags.values().removeIf(holder -> holder == e);
    }
}
