// Stand-in of the host's type net.minecraft.client.renderer.texture.AbstractTexture, written from the mod's own calls.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture {
}
