// Stand-in of the host's type net.minecraft.world.entity.monster.Enemy, written from the mod's own calls.
package net.minecraft.world.entity.monster;

/** Marks the hostile kinds of entity. */
public interface Enemy {
}
