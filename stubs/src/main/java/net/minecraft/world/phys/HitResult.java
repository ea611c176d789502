// Stand-in of the host's type net.minecraft.world.phys.HitResult, written from the mod's own calls.
package net.minecraft.world.phys;

/** What a ray hit: nothing, a block or an entity, and where. */
public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    public Vec3 getLocation() {
        return location;
    }

    public abstract Type getType();

    public enum Type {
        MISS,
        BLOCK,
        ENTITY;
    }
}
