// Stand-in of the host's type net.minecraft.client.renderer.texture.TextureAtlas, written from the mod's own calls.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlas extends net.minecraft.client.renderer.texture.AbstractTexture {
    public static final ResourceLocation LOCATION_BLOCKS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");
}
