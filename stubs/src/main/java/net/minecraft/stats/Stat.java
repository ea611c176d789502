// Stand-in of the host's type net.minecraft.stats.Stat (what StatType.get returns; not named by the mod).
package net.minecraft.stats;

/** One statistic: a stat type and its value (e.g. "used" of an item); players count them. */
public class Stat<T> {
    private final StatType<T> type;
    private final T value;

    Stat(StatType<T> type, T value) {
        this.type = type;
        this.value = value;
    }

    public StatType<T> getType() {
        return type;
    }

    public T getValue() {
        return value;
    }

    @Override
    public String toString() {
        return type.getName() + ":" + value;
    }
}
