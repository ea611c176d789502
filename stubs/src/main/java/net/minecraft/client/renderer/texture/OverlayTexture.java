// Stand-in of the host's type net.minecraft.client.renderer.texture.OverlayTexture, written from the mod's own calls.
package net.minecraft.client.renderer.texture;

/** Packed overlay coordinates: whiteness in the low 16 bits, hurt-red flag in the high 16 bits. */
public class OverlayTexture {
    public static final int NO_OVERLAY = 0;
}
