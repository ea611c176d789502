// Stand-in of the host's type net.minecraft.client.resources.PlayerSkin, written from the mod's own calls.
package net.minecraft.client.resources;

import net.minecraft.resources.ResourceLocation;

public record PlayerSkin(ResourceLocation texture, Model model) {
    public enum Model {
        SLIM,
        WIDE;
    }
}
