// Stand-in of the host's type net.minecraft.world.phys.shapes.CollisionContext, written from the mod's own calls.
package net.minecraft.world.phys.shapes;

/** Who a shape is asked for (no one in particular here). */
public interface CollisionContext {
    static CollisionContext empty() {
        return new CollisionContext() {
        };
    }
}
