// Stand-in of the host's type net.minecraft.world.level.material.FluidState, written from the mod's own calls.
package net.minecraft.world.level.material;

/** The fluid in a block: none, or a full (source) block of water or lava. */
public final class FluidState {
    public static final FluidState EMPTY = new FluidState("empty", false);

    private final String fluid;
    private final boolean source;

    public FluidState(String fluid, boolean source) {
        this.fluid = fluid;
        this.source = source;
    }

    public boolean isEmpty() {
        return this == EMPTY;
    }

    public boolean isSource() {
        return source;
    }

    @Override
    public String toString() {
        return fluid + (source ? "[source]" : "");
    }
}
