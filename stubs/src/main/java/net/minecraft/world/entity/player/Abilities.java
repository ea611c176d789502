// Stand-in of the host's type net.minecraft.world.entity.player.Abilities, written from the mod's own calls.
package net.minecraft.world.entity.player;

/** What a player may do: instabuild is creative mode's free building; invulnerable ignores damage. */
public class Abilities {
    public boolean instabuild;
    public boolean invulnerable;
}
