// Stand-in of the host's type net.minecraft.commands.arguments.EntityAnchorArgument, written from the mod's own calls.
package net.minecraft.commands.arguments;

public class EntityAnchorArgument {
    public enum Anchor {
        EYES;
    }
}
