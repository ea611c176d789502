// Stand-in of the host's type net.minecraft.advancements.AdvancementProgress, written from the mod's own calls.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Which criteria of one advancement a player has; done when all are granted. */
public class AdvancementProgress {
    private final List<String> criteria;
    private final Set<String> granted = new LinkedHashSet<>();

    public AdvancementProgress(AdvancementHolder advancement) {
        this.criteria = advancement.criteria();
    }

    public boolean isDone() {
        return !criteria.isEmpty() && granted.containsAll(criteria);
    }

    /** A snapshot, so granting while iterating is safe. */
    public Iterable<String> getRemainingCriteria() {
        List<String> out = new ArrayList<>();
        for (String c : criteria) if (!granted.contains(c)) out.add(c);
        return out;
    }

    public Iterable<String> getCompletedCriteria() {
        return new ArrayList<>(granted);
    }

    /** Host: grants a criterion; true if it was newly granted. */
    public boolean grantProgress(String criterion) {
        return criteria.contains(criterion) && granted.add(criterion);
    }
}
