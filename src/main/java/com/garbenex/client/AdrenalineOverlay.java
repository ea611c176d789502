/*
 * Paints a red heartbeat vignette on the client screen for a set time. trigger stores a wall-clock
 * start and end in shared static fields. On each render, those two fields give how far the effect
 * has faded, the current heart rate and the pulse, which then drive nested red bands drawn inward
 * from the screen edges.
 */
package com.garbenex.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;

/**
 * Pulsing red vignette, like a heartbeat, shown for a given number of ticks.
 */
public final class AdrenalineOverlay {
    /**
     * Both fields are zero until trigger is called, so render draws nothing before the first call.
     * Each new trigger restarts the effect.
     */
    private static long until;
    private static long start;

    public static void trigger(int ticks) {
        long now = System.currentTimeMillis();
        start = now;
        // Ticks become milliseconds at 50 ms each, so trigger(100) lasts 5 seconds of real time.
        until = now + ticks * 50L;
    }

    public static void render(GuiGraphics g) {
        long now = System.currentTimeMillis();
        if (now >= until || Minecraft.getInstance().player == null) return;
        float total = until - start;
        float left = (until - now) / total;        // 1 → 0 over the sequence
        float t = (now - start) / 1000f;
        // heartbeat: two pulses per beat, slows down as it fades
        float bpm = Mth.lerp(left, 70f, 140f);
        float phase = t * bpm / 60f % 1f;
        float beat = Math.max(pulse(phase, 0f), pulse(phase, 0.18f) * 0.7f);
        // Intensity is full until left drops below 0.625 and then fades linearly. Between beats it
        // stays at 35% of that.
        float strength = Math.min(1f, left * 1.6f) * (0.35f + 0.65f * beat);

        int w = g.guiWidth(), h = g.guiHeight();
        int steps = 18;
        int depth = Math.max(24, Math.min(w, h) / 4);
        for (int i = 0; i < steps; i++) {
            float k = 1f - (float) i / steps;
            // Alpha is 190 × strength × k², so the outermost of the 18 bands is the most opaque.
            int alpha = (int) (190 * strength * k * k);
            if (alpha <= 0) continue;
            int col = alpha << 24 | 0x8A0008;
            int d0 = depth * i / steps, d1 = depth * (i + 1) / steps;
            g.fill(0, d0, w, d1, col);
            g.fill(0, h - d1, w, h - d0, col);
            g.fill(d0, d1, d1, h - d1, col);
            g.fill(w - d1, d1, w - d0, h - d1, col);
        }
    }

    /** Heart thump shape: sharp rise, quick fall. */
    private static float pulse(float phase, float at) {
        // d is how far phase lies past at, wrapped around 1. The shape is 1 at d = 0 and falls to
        // 0 at d = 0.12, so phase 0.06 with at 0 gives 0.5.
        float d = phase - at;
        if (d < 0) d += 1f;
        return d < 0.12f ? 1f - d / 0.12f : 0f;
    }

    private AdrenalineOverlay() {}
}
