/*
 * Shows a phone-styled messages app that switches between a list of threads and one thread's chat
 * view, using the thread index as its mode. Picking a thread stores its index, resets the scroll
 * and rebuilds the widgets by calling init again, and the back button returns to the list the same
 * way. Each thread's sender pattern sets both how many message keys are drawn and which side each
 * bubble sits on. The scroll value counts bubbles to skip and is shared by the arrow buttons, the
 * mouse wheel and the renderer.
 */
package com.garbenex.client.screen;

import com.garbenex.ModSounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * The phone's messages app: a list of five conversation threads, each
 * shown as scrollable chat bubbles.
 */
public class GhostTextsScreen extends Screen {
    private static final int W = 176;
    private static final int H = 232;

    // { thread key, sender pattern: i = contact, o = you }
    private static final String[][] THREADS = {
        {"victim", "oooioo"},
        {"partner", "oioiioio"},
        {"mom", "iioiio"},
        {"copycat", "iiioiii"},
        {"courier", "ioio"},
    };

    /**
     * Either -1 or a valid index into THREADS; init and render both branch on it, so it must stay
     * in range.
     */
    private int thread = -1; // -1 = the thread list
    private int scroll = 0;  // bubbles skipped from the top

    private int left;
    private int top;
    private int ticks;
    private final String name;

    public GhostTextsScreen() {
        super(Component.translatable("garbenex.texts.title"));
        var mc = Minecraft.getInstance();
        this.name = mc.player != null ? mc.player.getGameProfile().getName() : "?";
    }

    @Override
    protected void init() {
        left = (this.width - W) / 2;
        top = (this.height - H) / 2;
        // Button callbacks call init again to switch modes, so clearing first keeps the old mode's
        // buttons from staying on screen.
        this.clearWidgets();

        if (thread < 0) {
            for (int i = 0; i < THREADS.length; i++) {
                // The lambda needs an effectively final copy of the loop index to remember which
                // thread it opens.
                int t = i;
                this.addRenderableWidget(Button.builder(
                        Component.translatable("garbenex.texts." + THREADS[i][0] + ".name"),
                        b -> {
                            thread = t;
                            scroll = 0;
                            click();
                            init();
                        }).bounds(left + 16, top + 50 + i * 24, W - 32, 20).build());
            }
        } else {
            this.addRenderableWidget(Button.builder(Component.literal("<"), b -> {
                thread = -1;
                click();
                init();
            }).bounds(left + 16, top + H - 44, 30, 18).build());
            this.addRenderableWidget(Button.builder(Component.literal("▲"), b -> {
                scroll = Math.max(0, scroll - 3);
            }).bounds(left + W - 76, top + H - 44, 28, 18).build());
            this.addRenderableWidget(Button.builder(Component.literal("▼"), b -> {
                // Clamped to the last message index, so for "ioio" (four messages) presses go 0,
                // 3, 3, always leaving at least one bubble to draw.
                scroll = Math.min(scroll + 3, THREADS[thread][1].length() - 1);
            }).bounds(left + W - 46, top + H - 44, 28, 18).build());
        }
    }

    private void click() {
        Minecraft.getInstance().getSoundManager()
                .play(SimpleSoundInstance.forUI(ModSounds.PHONE_KEY.get(), 1.4f, 0.6f));
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double dx, double dy) {
        // In the list view the limit is 0, so the wheel cannot move scroll away from 0 there.
        int last = thread < 0 ? 0 : THREADS[thread][1].length() - 1;
        // Each wheel step moves two bubbles: positive dy (scrolling up) subtracts 2, and the
        // result is held between 0 and the last message index.
        scroll = Math.max(0, Math.min(last, scroll - (int) Math.signum(dy) * 2));
        return true;
    }

    @Override
    public void tick() {
        ticks++;
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(0, 0, width, height, 0xB0000000);
        // Phone shell: layered insets.
        g.fill(left - 6, top - 10, left + W + 6, top + H + 6, 0xFF0E0E12);
        g.fill(left - 4, top - 8, left + W + 4, top + H + 4, 0xFF2A2A32);
        g.fill(left + W / 2 - 14, top - 6, left + W / 2 + 14, top - 3, 0xFF555560);
        // Screen.
        g.fill(left + 8, top + 8, left + W - 8, top + H - 52, 0xFF0B1A2A);
        // Status bar (signal / clock / battery).
        g.fill(left + 8, top + 8, left + W - 8, top + 22, 0xFF1C3E66);
        // Button strip.
        g.fill(left + 8, top + H - 48, left + W - 8, top + H - 6, 0xFF1A1A20);
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        super.render(g, mx, my, pt);
        g.drawString(font, "▂▄▆", left + 12, top + 11, 0xFFFFFF, false);
        // The hour is fixed at 3; the minutes field counts seconds since the screen opened,
        // wrapping every 60 seconds (1200 ticks).
        String clock = String.format("%02d:%02d", 3, (ticks / 20) % 60);
        g.drawString(font, clock, left + W / 2 - font.width(clock) / 2, top + 11,
                0xFFFFFF, false);
        g.drawString(font, "▮▯", left + W - 26, top + 11, 0xFF5555, false);
        if (thread < 0) {
            g.drawCenteredString(font, Component.translatable("garbenex.texts.title"),
                    left + W / 2, top + 30, 0xAACCFF);
            return;
        }
        String id = THREADS[thread][0];
        String who = THREADS[thread][1];
        g.drawCenteredString(font,
                Component.translatable("garbenex.texts." + id + ".name"),
                left + W / 2, top + 26, 0xAACCFF);

        // Messages, oldest at top.
        int x0 = left + 12;
        int maxW = W - 54;
        int y = top + 40;
        int bottom = top + H - 56;
        // Wrap every message first, then draw from the scroll offset.
        List<Object[]> rendered = new ArrayList<>();
        // Each pattern character is one message key, "garbenex.texts.<id>.<n>". "oooioo" means
        // messages 0 to 5.
        for (int n = 0; n < who.length(); n++) {
            boolean out = who.charAt(n) == 'o';
            var lines = font.split(Component.translatable(
                    "garbenex.texts." + id + "." + n, name), maxW);
            rendered.add(new Object[] { out, lines });
        }
        // Counts down so that the first scroll bubbles are passed over and the next one is drawn
        // at the top.
        int skip = scroll;
        for (Object[] m : rendered) {
            if (skip-- > 0) continue;
            boolean out = (boolean) m[0];
            var lines = (List<FormattedCharSequence>) m[1];
            // Each wrapped line takes 9 pixels plus 4 of padding; the loop stops at the first
            // bubble that would cross bottom, so later bubbles are not drawn even if they would
            // fit.
            int h = lines.size() * 9 + 4;
            if (y + h > bottom) break;
            int w = 0;
            for (var l : lines) w = Math.max(w, font.width(l));
            // Outgoing bubbles end 12 pixels from the right edge: with W 176 and w 60 the bubble
            // spans left+98 to left+164, while incoming ones start at x0.
            int bx = out ? left + W - 12 - w - 6 : x0;
            g.fill(bx, y, bx + w + 6, y + h, out ? 0xFF6A0F14 : 0xFF2C3A4E);
            int ly = y + 2;
            for (var l : lines) {
                g.drawString(font, l, bx + 3, ly, 0xFFFFFF, false);
                ly += 9;
            }
            y += h + 4;
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
