// Stand-in of the host's type net.minecraft.network.syncher.SynchedEntityData, written from the mod's own calls.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import net.minecraft.world.entity.Entity;

/** An entity's synched values, indexed by accessor id; a change notifies the entity. */
public class SynchedEntityData {
    // next free id per entity class; a class starts after its superclass's ids
    private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();

    private final Entity entity;
    private final Object[] values;
    private final EntityDataAccessor<?>[] accessors;

    private SynchedEntityData(Entity entity, Object[] values, EntityDataAccessor<?>[] accessors) {
        this.entity = entity;
        this.values = values;
        this.accessors = accessors;
    }

    /**
     * No upper bound is checked on the id given out here, unlike Minecraft, which throws once an
     * id passes 254.
     */
    public static synchronized <T> EntityDataAccessor<T> defineId(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        int id;
        if (NEXT_ID.containsKey(owner)) {
            id = NEXT_ID.get(owner);
        } else {
            id = 0;
            for (Class<?> c = owner.getSuperclass(); c != null; c = c.getSuperclass()) {
                if (NEXT_ID.containsKey(c)) {
                    id = NEXT_ID.get(c);
                    break;
                }
            }
        }
        NEXT_ID.put(owner, id + 1);
        return new EntityDataAccessor<>(id, serializer);
    }

    private void check(EntityDataAccessor<?> key) {
        if (key.id() >= values.length || accessors[key.id()] == null) {
            throw new IllegalArgumentException("Synched data " + key.id() + " not defined for " + entity.getClass().getName());
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> key) {
        check(key);
        return (T) values[key.id()];
    }

    public <T> void set(EntityDataAccessor<T> key, T value) {
        check(key);
        // Nothing is marked dirty for sending to clients here, unlike Minecraft; only the entity
        // is notified.
        if (!Objects.equals(values[key.id()], value)) {
            values[key.id()] = key.serializer().copy(value);
            entity.onSyncedDataUpdated(key);
        }
    }

    public static class Builder {
        private final Entity entity;
        private final Map<Integer, Object> values = new HashMap<>();
        private final Map<Integer, EntityDataAccessor<?>> accessors = new HashMap<>();

        public Builder(Entity entity) {
            this.entity = entity;
        }

        public <T> Builder define(EntityDataAccessor<T> key, T value) {
            if (accessors.containsKey(key.id())) {
                throw new IllegalArgumentException("Duplicate synched data id " + key.id());
            }
            accessors.put(key.id(), key);
            values.put(key.id(), value);
            return this;
        }

        public SynchedEntityData build() {
            // Gaps below the highest id stay empty slots here, which check later rejects;
            // Minecraft's build throws for any undefined id of the class chain.
            int size = accessors.keySet().stream().mapToInt(i -> i + 1).max().orElse(0);
            Object[] v = new Object[size];
            EntityDataAccessor<?>[] a = new EntityDataAccessor<?>[size];
            for (Map.Entry<Integer, EntityDataAccessor<?>> e : accessors.entrySet()) {
                a[e.getKey()] = e.getValue();
                v[e.getKey()] = values.get(e.getKey());
            }
            return new SynchedEntityData(entity, v, a);
        }
    }
}
