// Stand-in of the host's type net.minecraft.world.entity.Marker, written from the mod's own calls.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** An invisible point entity with no behaviour of its own. */
public class Marker extends Entity {
    public Marker(EntityType<?> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }
}
