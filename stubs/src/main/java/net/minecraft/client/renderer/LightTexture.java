// Stand-in of the host's type net.minecraft.client.renderer.LightTexture, written from the mod's own calls.
package net.minecraft.client.renderer;

/** Packed light: block light in bits 4..7, sky light in bits 20..23 (0xF000F0 is full bright). */
public class LightTexture {
    public static final int FULL_BRIGHT = 0xF000F0;

    public static int pack(int block, int sky) {
        return (block & 0xF) << 4 | (sky & 0xF) << 20;
    }

    public static int block(int packed) {
        return packed >> 4 & 0xF;
    }

    public static int sky(int packed) {
        return packed >> 20 & 0xF;
    }
}
