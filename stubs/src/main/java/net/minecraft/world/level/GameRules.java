// Stand-in of the host's type net.minecraft.world.level.GameRules, written from the mod's own calls.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

/** The game rules of a level: a value per rule key, the rule's default until set. */
public class GameRules {
    public static final Key<Boolean> RULE_MOBGRIEFING = new Key<>("mobGriefing", true);

    public static final class Key<T> {
        private final String id;
        private final T defaultValue;

        public Key(String id, T defaultValue) {
            this.id = id;
            this.defaultValue = defaultValue;
        }

        @Override public String toString() { return id; }
    }

    private final Map<Key<?>, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T get(Key<T> key) {
        return values.containsKey(key) ? (T) values.get(key) : key.defaultValue;
    }

    public <T> void set(Key<T> key, T value) {
        values.put(key, value);
    }

    public boolean getBoolean(Key<Boolean> key) {
        return get(key);
    }
}
