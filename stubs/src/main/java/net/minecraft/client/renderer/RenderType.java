// Stand-in of the host's type net.minecraft.client.renderer.RenderType, written from the mod's own calls.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

/** Names how geometry would be drawn: a kind plus its texture (null for untextured kinds). */
public class RenderType {
    private static final RenderType CUTOUT = new RenderType("cutout", null);
    private static final RenderType DEBUG_QUADS = new RenderType("debug_quads", null);

    private final String name;
    private final ResourceLocation texture;

    private RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    public static RenderType cutout() {
        return CUTOUT;
    }

    public static RenderType debugQuads() {
        return DEBUG_QUADS;
    }

    /**
     * Builds a new, unequal object per call even for one texture; the game caches these and
     * returns one instance per texture.
     */
    public static RenderType entityCutout(ResourceLocation texture) {
        return new RenderType("entity_cutout", texture);
    }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return new RenderType("entity_cutout_no_cull", texture);
    }

    public static RenderType entityTranslucent(ResourceLocation texture) {
        return new RenderType("entity_translucent", texture);
    }

    public static RenderType eyes(ResourceLocation texture) {
        return new RenderType("eyes", texture);
    }

    @Override
    public String toString() {
        return texture == null ? name : name + "[" + texture + "]";
    }
}
