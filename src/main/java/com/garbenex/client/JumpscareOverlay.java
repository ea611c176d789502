/*
 * Plays a short full-screen scare. trigger records a start time and duration and plays a UI
 * scream. render, called each frame with the GUI graphics, draws a fading backdrop, a blocky face
 * built from the character mask and random scanlines until the duration has passed. The two static
 * fields are the only shared state, and a new trigger restarts the animation from the beginning.
 */
package com.garbenex.client;

import com.garbenex.ModSounds;

import java.util.Random;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;

/**
 * Jumpscare overlay: a blocky procedural face flashes on screen for under
 * 1.2 seconds while a scream plays. No texture assets; the face is drawn from
 * the character mask below.
 */
public final class JumpscareOverlay {

    // 18x23 face: h = hood, o = eye holes / mouth, # = skin.
    private static final String[] MASK = {
            "hhhhhhhhhhhhhhhhhh",
            "hhhhhh######hhhhhh",
            "hhhh##########hhhh",
            "hhh############hhh",
            "hh##############hh",
            "hh##############hh",
            "hh###oo####oo###hh",
            "hh##oooo##oooo##hh",
            "hh##oooo##oooo##hh",
            "hh##oooo##oooo##hh",
            "hh###ooo##ooo###hh",
            "hh####oo##oo####hh",
            "hhh######o#####hhh",
            "hhh######o#####hhh",
            "hhh#####ooo####hhh",
            "hhhh###ooooo##hhhh",
            "hhhh###ooooo##hhhh",
            "hhhh###ooooo##hhhh",
            "hhhhh###ooo##hhhhh",
            "hhhhh###ooo##hhhhh",
            "hhhhhh######hhhhhh",
            "hhhhhhh####hhhhhhh",
            "hhhhhhhh##hhhhhhhh"};

    /**
     * A value of -1 means no scare is active, and render returns at once; render sets it back to
     * -1 when the duration runs out.
     */
    private static long startMs = -1;
    private static long durationMs = 0;

    public static void trigger(int severity) {
        startMs = Util.getMillis();
        // Severity 2 or higher gives 1100 ms and a scream at volume 1.0. Lower severity gives 750
        // ms at volume 0.6.
        durationMs = severity >= 2 ? 1100 : 750;
        Minecraft.getInstance().getSoundManager().play(
                SimpleSoundInstance.forUI(ModSounds.GHOST_SCREAM.get(), 1.0f, severity >= 2 ? 1.0f : 0.6f));
    }

    public static void render(GuiGraphics g) {
        if (startMs < 0) return;
        long t = Util.getMillis() - startMs;
        // Clearing startMs ends the scare, so every following frame returns at the first check.
        if (t > durationMs) { startMs = -1; return; }
        float p = (float) t / durationMs; // 0..1
        int w = g.guiWidth(), h = g.guiHeight();

        // Dark backdrop, red-tinted for the first moments, fading out.
        int bgAlpha = (int) (230 * (1f - p * p));
        // The red tint only shows during the first 15% of the duration, for example the first 165
        // ms of a 1100 ms scare.
        int red = p < 0.15f ? 0x6A0000 : 0;
        g.fill(0, 0, w, h, (bgAlpha << 24) | red);

        // Face: 80% to 130% of screen height, jittering, fading out.
        float scale = 0.8f + 0.5f * Math.min(1f, p * 3f); // punches in
        int rows = MASK.length, cols = MASK[0].length();
        // Cell size comes from screen height. With h=240 and the full scale of 1.3, 240*1.3/23
        // gives 13 px. The floor of 2 keeps the face drawable on very small screens.
        int cell = Math.max(2, (int) (h * scale / rows));
        int mw = cols * cell, mh = rows * cell;
        // Seeding with t/40 keeps the jitter and scanline positions the same for 40 ms at a time
        // instead of changing every frame.
        Random rnd = new Random(t / 40);
        // Shake shrinks linearly to zero. The shake>0 guards are needed because nextInt requires a
        // positive bound.
        int shake = (int) (cell * 0.6f * (1f - p));
        int x0 = (w - mw) / 2 + (shake > 0 ? rnd.nextInt(shake * 2 + 1) - shake : 0);
        int y0 = (h - mh) / 2 + (shake > 0 ? rnd.nextInt(shake * 2 + 1) - shake : 0);
        // Face alpha stays at 255 until p is about 0.545, then drops linearly to 0 at p=1.
        int alpha = (int) (255 * Math.min(1f, (1f - p) * 2.2f));

        for (int r = 0; r < rows; r++) {
            String row = MASK[r];
            for (int c = 0; c < cols; c++) {
                char ch = row.charAt(c);
                int color = switch (ch) {
                    case 'h' -> 0x0B0B0D;               // hood
                    case 'o' -> 0x050505;               // holes — near black
                    // Skin cells where r+c is a multiple of 3 are darkened slightly to give grain.
                    case '#' -> 0xE8E6E0 - ((r + c) % 3 == 0 ? 0x0A0A0A : 0); // grain
                    // Any other character maps to -1, which the color check below skips.
                    default -> -1;
                };
                if (color >= 0) {
                    g.fill(x0 + c * cell, y0 + r * cell, x0 + (c + 1) * cell, y0 + (r + 1) * cell,
                            (alpha << 24) | color);
                }
            }
        }

        // Random white scanlines.
        for (int i = 0; i < 6; i++) {
            // Scanlines draw from the same seeded generator, so they hold still for the same 40 ms
            // windows as the shake.
            int y = rnd.nextInt(h);
            g.fill(0, y, w, y + 1 + rnd.nextInt(3), ((int) (90 * (1f - p)) << 24) | 0xFFFFFF);
        }
    }

    private JumpscareOverlay() {}
}
