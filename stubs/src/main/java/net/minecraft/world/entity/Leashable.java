// Stand-in of the host's type net.minecraft.world.entity.Leashable, written from the mod's own calls.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

/** Something that can be tied to a leash holder. */
public interface Leashable {
    /** Who holds the leash. */
    public static class LeashData {
        @Nullable
        public Entity leashHolder;

        public LeashData(@Nullable Entity leashHolder) {
            this.leashHolder = leashHolder;
        }
    }

    @Nullable
    LeashData getLeashData();

    void setLeashData(@Nullable LeashData data);

    void dropLeash(boolean broadcast, boolean dropItem);

    default boolean canBeLeashed() {
        return true;
    }

    default boolean isLeashed() {
        LeashData d = getLeashData();
        return d != null && d.leashHolder != null;
    }

    @Nullable
    default Entity getLeashHolder() {
        LeashData d = getLeashData();
        return d == null ? null : d.leashHolder;
    }

    default void setLeashedTo(Entity holder, boolean broadcast) {
        setLeashData(new LeashData(holder));
    }
}
