/*
 * Keeps one dynamic GPU texture per string key and hands out a resource id that can be bound when
 * drawing. The private entry method reuses a cached texture, or releases it and creates a new one
 * when the requested size differs. photo turns a byte array of map colour ids into a darkened,
 * grainy image and skips the redraw and upload when the array's hash matches the last one drawn.
 * canvas hands back the raw image for callers who draw it themselves, and they must then call
 * upload. Every method shares one static map.
 */
package com.garbenex.client;

import com.garbenex.GarbeNexMod;
import com.mojang.blaze3d.platform.NativeImage;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.MapColor;

/**
 * Cached dynamic textures keyed by name. Photos are re-drawn and re-uploaded only when
 * their pixel data changes; the grain is seeded from the pixel hash so it stays stable.
 */
public final class PixelTex {

    /**
     * Cached texture with its registered id and the hash of the last pixel array photo drew into
     * it.
     */
    private static final class Entry {
        final ResourceLocation id;
        final DynamicTexture tex;
        int hash;
        Entry(ResourceLocation id, DynamicTexture tex) { this.id = id; this.tex = tex; }
    }

    /**
     * Static map from key to entry, with no locking, shared by every method here.
     */
    private static final Map<String, Entry> CACHE = new HashMap<>();

    /**
     * A texture is recreated when it is absent, has no pixel image, or has other dimensions, and
     * the old id is released first. Asking for 64x64 after 32x32 under one key gives a fresh
     * texture.
     */
    private static Entry entry(String key, int w, int h) {
        Entry e = CACHE.get(key);
        if (e == null || e.tex.getPixels() == null || e.tex.getPixels().getWidth() != w
                || e.tex.getPixels().getHeight() != h) {
            if (e != null) Minecraft.getInstance().getTextureManager().release(e.id);
            DynamicTexture tex = new DynamicTexture(w, h, true);
            ResourceLocation id = GarbeNexMod.id("dyn/" + key);
            Minecraft.getInstance().getTextureManager().register(id, tex);
            e = new Entry(id, tex);
            // Marks a fresh texture as not yet drawn by photo.
            e.hash = Integer.MIN_VALUE;
            CACHE.put(key, e);
        }
        return e;
    }

    /** Renders map-color ids as a photo with vignette and grain and returns its texture id. */
    public static ResourceLocation photo(String key, byte[] ids, int w, int h) {
        Entry e = entry(key, w, h);
        // The hash decides both whether to redraw and which grain seed to use.
        int hash = Arrays.hashCode(ids);
        if (e.hash == hash) return e.id;     // re-upload only when the pixels change
        e.hash = hash;
        NativeImage img = e.tex.getPixels();
        // Seeding with the hash makes the same pixels always get the same grain.
        Random dither = new Random(hash);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Pixels are read row-major, and positions beyond the array's end become opaque
                // black.
                int i = y * w + x;
                int c = i < ids.length ? MapColor.getColorFromPackedId(ids[i] & 0xFF)
                        : 0xFF000000;                    // NativeImage is ABGR
                // Black produced by id 0, or by running past the array, is lifted to dark grey
                // 0x101010.
                if ((c & 0xFFFFFF) == 0 && (ids.length <= i || ids[i] == 0)) c = 0xFF101010;
                // Vignette + grain
                double nx = (x - w / 2.0) / (w / 2.0), ny = (y - h / 2.0) / (h / 2.0);
                // The vignette is 1.0 at the centre, 0.65 at an edge midpoint and 0.3 at a corner,
                // where nx and ny are both ±1.
                double darken = 1.0 - 0.35 * (nx * nx + ny * ny);
                // Grain scales each pixel by a factor from 0.92 up to just under 1.04.
                double grain = 0.92 + dither.nextDouble() * 0.12;
                double f = darken * grain;
                // Red is the low byte because the colour is ABGR. Blue gets an extra 0.92 factor,
                // which warms the image.
                int r = (int) (((c) & 0xFF) * f);
                int gC = (int) (((c >> 8) & 0xFF) * f);
                int b = (int) (((c >> 16) & 0xFF) * f * 0.92);
                // Clamping is needed because grain can push a value above 255, for example 255 *
                // 1.04 = 265.
                img.setPixelRGBA(x, y, 0xFF000000 | (clamp(b) << 16) | (clamp(gC) << 8) | clamp(r));
            }
        }
        // This sends the new pixels to the GPU, and runs only when the hash changed.
        e.tex.upload();
        return e.id;
    }

    /** Raw canvas for programmatic UI screens. Caller draws, then calls {@link #upload}. */
    public static NativeImage canvas(String key, int w, int h) { return entry(key, w, h).tex.getPixels(); }

    /**
     * The key must already exist through photo or canvas, because CACHE.get returns null for an
     * unknown key.
     */
    public static ResourceLocation upload(String key) {
        Entry e = CACHE.get(key);
        e.tex.upload();
        return e.id;
    }

    /**
     * Gives the id of an existing key and has the same rule as upload.
     */
    public static ResourceLocation id(String key) { return CACHE.get(key).id; }

    /**
     * Keeps a channel value within 0..255.
     */
    private static int clamp(int v) { return Math.max(0, Math.min(255, v)); }

    /**
     * Releases every registered texture and empties the map, so the next request for a key
     * registers a new texture.
     */
    public static void clear() {
        for (Entry e : CACHE.values()) Minecraft.getInstance().getTextureManager().release(e.id);
        CACHE.clear();
    }

    /**
     * Holds only static members, so no instance is made.
     */
    private PixelTex() {}
}
