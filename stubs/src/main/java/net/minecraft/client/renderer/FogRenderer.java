// Stand-in of the host's type net.minecraft.client.renderer.FogRenderer, written from the mod's own calls.
package net.minecraft.client.renderer;

public class FogRenderer {
    public enum FogMode {
        FOG_SKY,
        FOG_TERRAIN;
    }
}
