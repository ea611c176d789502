// Stand-in of the host's type net.minecraft.client.player.Input, written from the mod's own calls.
package net.minecraft.client.player;

/** The local player's movement keys this tick. */
public class Input {
    public float leftImpulse;
    public float forwardImpulse;
    public boolean up;
    public boolean down;
    public boolean left;
    public boolean right;
    public boolean jumping;
    public boolean shiftKeyDown;
}
