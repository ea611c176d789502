// Stand-in of the host's type net.minecraft.world.InteractionResult, written from the mod's own calls.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    CONSUME,
    PASS,
    FAIL;

    public static InteractionResult sidedSuccess(boolean clientSide) {
        return clientSide ? SUCCESS : CONSUME;
    }

    /** Host: whether the interaction was handled (the host stops looking further). */
    public boolean consumesAction() {
        return this == SUCCESS || this == CONSUME;
    }
}
