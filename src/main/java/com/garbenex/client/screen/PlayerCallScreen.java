/*
 * Client screen for a call between players: a message log, a text box and Send and hang-up
 * buttons. Typed text goes to the server as a CallChatPayload, and the server's CallLinePayloads
 * come back through onLine, which adds them to the log according to their kind. A kind 3 line
 * marks the call as ended, after which sending stops. A kind 2 line starts a 20-tick glitch
 * countdown that tick() lowers and both render methods read to shake the frame, tint the header
 * red and draw noise lines.
 */
package com.garbenex.client.screen;

import com.garbenex.ModSounds;
import com.garbenex.net.CallChatPayload;
import com.garbenex.net.CallLinePayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Pantalla de llamada entre jugadores: log de mensajes con el más nuevo
 * abajo. Las líneas anómalas salen firmadas como "???" en rojo, con glitch
 * y un soplo de estática.
 */
public class PlayerCallScreen extends Screen {
    private static final int W = 300, H = 200;
    private final String other;
    private final List<Component> log = new ArrayList<>();
    private EditBox input;
    /**
     * Set only by a kind 3 line; after that send() drops all input and onClose() sends no empty
     * payload.
     */
    private boolean ended;
    /**
     * Ticks of glitch effect left; a kind 2 line resets it to 20, about one second at 20 ticks per
     * second.
     */
    private int glitch;
    /**
     * Ticks since the screen opened; it drives the call timer and the shake and noise patterns.
     */
    private int ticks;
    private int left;
    private int top;

    public PlayerCallScreen(String other) {
        super(Component.translatable("garbenex.pcall.title", other));
        this.other = other;
        log.add(Component.translatable("garbenex.pcall.connected", other)
                .withStyle(net.minecraft.ChatFormatting.GREEN));
    }

    @Override
    protected void init() {
        left = (this.width - W) / 2;
        top = (this.height - H) / 2;
        // init() runs again on every resize and recreates the box, so the half-typed text is
        // copied from the old box into the new one.
        String keep = input != null ? input.getValue() : "";
        input = new EditBox(font, left + 8, top + H - 28, 200, 18, Component.empty());
        input.setMaxLength(200);
        input.setValue(keep);
        addRenderableWidget(input);
        setInitialFocus(input);
        addRenderableWidget(Button.builder(Component.translatable("garbenex.pcall.send"),
                b -> send()).bounds(left + W - 88, top + H - 29, 38, 20).build());
        addRenderableWidget(Button.builder(Component.literal("\u2706").withStyle(net.minecraft.ChatFormatting.RED),
                b -> onClose()).bounds(left + W - 46, top + H - 29, 38, 20).build());
    }

    private void send() {
        String text = input.getValue().trim();
        // Input that is only spaces trims to empty and is not sent.
        if (text.isEmpty() || ended) return;
        PacketDistributor.sendToServer(new CallChatPayload(text));
        input.setValue("");
    }

    public void onLine(CallLinePayload p) {
        switch (p.kind()) {
            case 1 -> log.add(Component.literal(p.speaker() + ": ")
                    .withStyle(net.minecraft.ChatFormatting.YELLOW)
                    .append(Component.literal(p.text()).withStyle(net.minecraft.ChatFormatting.WHITE)));
            case 2 -> {
                MutableComponent line = Component.literal("??? : ")
                        .withStyle(net.minecraft.ChatFormatting.DARK_RED)
                        .append(Component.translatable(p.text(), other)
                                .withStyle(net.minecraft.ChatFormatting.RED, net.minecraft.ChatFormatting.ITALIC));
                log.add(line);
                glitch = 20;
                Minecraft.getInstance().getSoundManager().play(
                        SimpleSoundInstance.forUI(ModSounds.CALL_STATIC.get(), 1f, 0.8f));
            }
            case 3 -> { // la llamada terminó
                ended = true;
                log.add(Component.translatable(p.text()).withStyle(net.minecraft.ChatFormatting.GRAY));
            }
            default -> { }
        }
        while (log.size() > 40) log.remove(0);
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        // Key codes 257 and 335 are Enter and keypad Enter; both send, and returning true stops
        // the default handling.
        if (key == 257 || key == 335) {
            send();
            return true;
        }
        return super.keyPressed(key, scan, mods);
    }

    @Override
    public void tick() {
        ticks++;
        if (glitch > 0) glitch--;
    }

    @Override
    public void onClose() {
        if (!ended) PacketDistributor.sendToServer(new CallChatPayload("")); // colgar
        Minecraft.getInstance().getSoundManager().play(
                SimpleSoundInstance.forUI(ModSounds.PHONE_HANGUP.get(), 1f, 0.8f));
        super.onClose();
    }

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float pt) {
        g.fill(0, 0, this.width, this.height, 0xA0000000);
        // (ticks % 3) - 1 cycles through -1, 0 and 1, so the frame jitters one pixel sideways only
        // while glitch is above zero.
        int shake = glitch > 0 ? (ticks % 3) - 1 : 0;
        int l = left + shake;
        g.fill(l - 3, top - 3, l + W + 3, top + H + 3, 0xFF0C0C10); // marco
        g.fill(l, top, l + W, top + H, 0xFF12161E); // pantalla
        // cabecera
        g.fill(l, top, l + W, top + 22, glitch > 0 ? 0xFF3A0808 : 0xFF16324A);
        g.fill(l, top + 22, l + W, top + 23, 0xFF2E6A9A);
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        super.render(g, mx, my, pt);
        // Twenty ticks make a second; for example 1530 ticks give 76 seconds, shown as "01:16".
        int secs = ticks / 20;
        g.drawString(font, Component.literal("\u260e ").append(Component.translatable("garbenex.pcall.title", other)),
                left + 8, top + 7, 0xFFFFFF, false);
        String timer = String.format("%02d:%02d", secs / 60, secs % 60);
        g.drawString(font, timer, left + W - 8 - font.width(timer), top + 7, 0x88AACC, false);
        // Log con auto-scroll a lo último (wrap, se recortan arriba si no cabe)
        List<FormattedCharSequence> lines = new ArrayList<>();
        // Entries are wrapped every frame to W - 16 = 284 px, which leaves an 8 px margin on each
        // side.
        for (Component c : log) lines.addAll(font.split(c, W - 16));
        int maxLines = 14;
        // Only the last 14 wrapped lines are drawn; at 10 px each they fill top+28 to top+168,
        // just above the input box at top+172.
        int start = Math.max(0, lines.size() - maxLines);
        int y = top + 28;
        for (int i = start; i < lines.size(); i++) {
            g.drawString(font, lines.get(i), left + 8, y, 0xFFFFFF, false);
            y += 10;
        }
        if (glitch > 0 && ticks % 2 == 0) { // ruido
            for (int k = 0; k < 6; k++) {
                // Each line's offset is taken modulo H - 30 = 170, so it stays inside the panel;
                // for example ticks 4 and k 1 give (148 + 53) % 170 = 31, so the line sits at
                // top+55. Drawing only on even ticks makes it flicker.
                int gy = top + 24 + (ticks * 37 + k * 53) % (H - 30);
                g.fill(left, gy, left + W, gy + 1, 0x66FF2020);
            }
        }
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the call is open.
        return false;
    }
}
