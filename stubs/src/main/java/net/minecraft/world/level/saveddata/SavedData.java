// Stand-in of the host's type net.minecraft.world.level.saveddata.SavedData, written from the mod's own calls.
package net.minecraft.world.level.saveddata;

import java.util.function.BiFunction;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

/** Data kept with a level under a name (DimensionDataStorage); written out when dirty. */
public abstract class SavedData {
    /**
     * How to make the data: new, or from a saved tag. The third part (the data-fixer type) is only
     * passed through; the stand-in upgrades no saves.
     */
    public record Factory<T extends net.minecraft.world.level.saveddata.SavedData>(
            Supplier<T> constructor, BiFunction<CompoundTag, HolderLookup.Provider, T> deserializer, Object type) {
    }

    private boolean dirty;

    public abstract CompoundTag save(CompoundTag tag, HolderLookup.Provider registries);

    public void setDirty() {
        setDirty(true);
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }
}
