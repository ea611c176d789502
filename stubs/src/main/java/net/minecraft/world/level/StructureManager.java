// Stand-in of the host's type net.minecraft.world.level.StructureManager, written from the mod's own calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/** The structures generated in a level (the host adds each start it places). */
public class StructureManager {
    private final List<StructureStart> starts = new ArrayList<>();

    public void addStart(StructureStart start) {
        if (start.isValid()) starts.add(start);
    }

    /** Host: the start of the structure begun in the chunk, or null when none was added there. */
    public StructureStart getStart(Structure structure, ChunkPos chunk) {
        for (StructureStart start : starts) if (start.getStructure() == structure && start.getChunkPos().equals(chunk)) return start;
        return null;
    }

    /** Host use (saving the world): the starts added, in order. */
    public List<StructureStart> getStarts() {
        return List.copyOf(starts);
    }

    /** The start of the given structure with a piece whose box holds the position, else the invalid start. */
    public StructureStart getStructureWithPieceAt(BlockPos pos, Structure structure) {
        for (StructureStart start : starts) {
            if (start.getStructure() != structure) continue;
            for (StructurePiece piece : start.getPieces())
                if (piece.getBoundingBox().isInside(pos)) return start;
        }
        return StructureStart.INVALID_START;
    }
}
