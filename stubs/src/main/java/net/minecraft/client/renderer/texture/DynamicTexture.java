// Stand-in of the host's type net.minecraft.client.renderer.texture.DynamicTexture, written from the mod's own calls.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

/** A texture over an image the mod paints; upload only counts (there is no GPU). */
public class DynamicTexture extends net.minecraft.client.renderer.texture.AbstractTexture {
    private final NativeImage pixels;

    public DynamicTexture(int width, int height, boolean clear) {
        this.pixels = new NativeImage(width, height, clear);
    }

    public NativeImage getPixels() {
        return pixels;
    }

    public void upload() {
        // Nothing to send anywhere: the pixels stay in the image.
    }
}
