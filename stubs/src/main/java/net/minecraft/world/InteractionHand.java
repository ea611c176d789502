// Stand-in of the host's type net.minecraft.world.InteractionHand, written from the mod's own calls.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND;
}
