// Stand-in of the host's type net.minecraft.world.level.storage.DimensionDataStorage, written from the mod's own calls.
package net.minecraft.world.level.storage;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * A level's saved data by name. Data not yet made is read through the host's reader (the tag saved
 * under that name, or null) and otherwise made new; the host writes out what getAll() holds.
 */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final HolderLookup.Provider registries;
    private Function<String, CompoundTag> reader = name -> null;

    /** The registries are passed to the data's load (and the host's save). */
    public DimensionDataStorage(HolderLookup.Provider registries) {
        this.registries = registries;
    }

    /** Host: where saved tags are read from (the tag saved under a name, or null). */
    public void setReader(Function<String, CompoundTag> reader) {
        this.reader = reader;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        T data = get(factory, name);
        if (data == null) {
            data = factory.constructor().get();
            cache.put(name, data);
        }
        return data;
    }

    /** The data under the name, read from its saved tag if not loaded yet; null when there is none. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedData.Factory<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            CompoundTag tag = reader.apply(name);
            if (tag == null) return null;
            data = factory.deserializer().apply(tag, registries);
            cache.put(name, data);
        }
        return (T) data;
    }

    /** Host: every data loaded or made, by name (to save). */
    public Map<String, SavedData> getAll() {
        return Collections.unmodifiableMap(cache);
    }
}
