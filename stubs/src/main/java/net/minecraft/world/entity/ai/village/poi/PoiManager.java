// Stand-in of the host's type net.minecraft.world.entity.ai.village.poi.PoiManager, written from the mod's own calls.
package net.minecraft.world.entity.ai.village.poi;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.tags.PoiTypeTags;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The points of interest of a level, kept up to date as blocks change (blockChanged). Who claims a
 * point (tickets) is not modelled, so every point is free.
 */
public class PoiManager {
    public enum Occupancy {
        ANY;
    }

    private final Map<Long, PoiRecord> records = new LinkedHashMap<>();

    /** Host: the block at pos became the given state. */
    public void blockChanged(BlockPos pos, BlockState state) {
        Optional<Holder<PoiType>> type = PoiTypes.forState(state);
        if (type.isPresent()) records.put(pos.asLong(), new PoiRecord(pos, type.get()));
        else records.remove(pos.asLong());
    }

    /** The points of a matching type within radius blocks of the centre. */
    public Stream<PoiRecord> getInRange(Predicate<Holder<PoiType>> typePredicate, BlockPos center, int radius,
                                        Occupancy occupancy) {
        List<PoiRecord> out = new ArrayList<>();
        double maxSqr = (double) radius * radius;
        for (PoiRecord r : records.values())
            if (r.getPos().distSqr(center) <= maxSqr && typePredicate.test(r.getPoiType())) out.add(r);
        return out.stream();
    }

    public Optional<BlockPos> findClosest(Predicate<Holder<PoiType>> typePredicate, BlockPos center, int radius,
                                          Occupancy occupancy) {
        return getInRange(typePredicate, center, radius, occupancy)
                .map(PoiRecord::getPos)
                .min(Comparator.comparingDouble(p -> p.distSqr(center)));
    }

    /** Whether a village point lies in the 16-block section of the position or one next to it. */
    public boolean isNearVillage(BlockPos pos) {
        for (PoiRecord r : records.values()) {
            BlockPos p = r.getPos();
            if (Math.abs((p.getX() >> 4) - (pos.getX() >> 4)) <= 1 && Math.abs((p.getY() >> 4) - (pos.getY() >> 4)) <= 1
                    && Math.abs((p.getZ() >> 4) - (pos.getZ() >> 4)) <= 1 && r.getPoiType().is(PoiTypeTags.VILLAGE)) return true;
        }
        return false;
    }
}
