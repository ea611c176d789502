/*
 * Shows a centered 260 by 120 promo dialog whose translated message, naming the local player and
 * the discount, is typed out two characters per screen tick. The constructor captures the block
 * position, the discount and the player name once. init places two buttons against the centered
 * panel: one opens PhoneScreen with the same position and discount and an empty list, and the
 * other closes the dialog with a hang-up sound. The game keeps running while the dialog is open.
 */
package com.garbenex.client.screen;

import com.garbenex.ModRegistry;
import com.garbenex.ModSounds;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/** The courier's promo call, offering a discount at the phone shop. */
public class CourierCallScreen extends Screen {

    private static final int W = 260;
    private static final int H = 120;

    private final BlockPos pos;
    private final int discount;
    private final String playerName;
    /**
     * Counts screen ticks since the dialog opened; render reads it to decide how much of the
     * message is visible.
     */
    private int ticks;
    private int left;
    private int top;

    public CourierCallScreen(BlockPos pos, int discount) {
        super(Component.translatable("garbenex.promo.title"));
        this.pos = pos;
        this.discount = discount;
        var mc = Minecraft.getInstance();
        // With no player present the name falls back to an empty string, so the message still
        // formats.
        this.playerName = mc.player != null ? mc.player.getGameProfile().getName() : "";
    }

    @Override
    protected void init() {
        // Recomputed on every init, including after a window resize, so the panel and both buttons
        // stay centered; a width of 480 gives left = (480 - 260) / 2 = 110.
        left = (width - W) / 2;
        top = (height - H) / 2;
        addRenderableWidget(Button.builder(Component.translatable("garbenex.promo.shop"),
                        b -> Minecraft.getInstance().setScreen(new PhoneScreen(pos, discount, List.of())))
                .bounds(left + 10, top + H - 28, 116, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("garbenex.promo.later"),
                        b -> onClose())
                .bounds(left + W - 126, top + H - 28, 116, 20).build());
    }

    @Override
    public void tick() {
        ticks++;
    }

    @Override
    public void onClose() {
        // Plays on the Later button and on Escape, which both go through onClose; moving to
        // PhoneScreen with setScreen skips onClose, so no hang-up sound plays there.
        Minecraft.getInstance().getSoundManager()
                .play(SimpleSoundInstance.forUI(ModSounds.PHONE_HANGUP.get(), 1.2F, 0.8F));
        super.onClose();
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(0, 0, width, height, 0x90000000);
        g.fill(left - 3, top - 3, left + W + 3, top + H + 3, 0xFF0C2A18);
        g.fill(left, top, left + W, top + H, 0xFF102016);
        g.fill(left, top, left + W, top + 22, 0xFF1C5A34);
        g.drawString(font, Component.translatable("garbenex.promo.title"), left + 8, top + 7, 0xFFFFFF, false);

        // Small cardboard box icon, drawn at double size.
        g.pose().pushPose();
        g.pose().translate(left + 12, top + 32, 0);
        // Translating before scaling puts the 16 px item at left + 12, top + 32 and draws it 32 px
        // wide.
        g.pose().scale(2, 2, 1);
        g.renderItem(new ItemStack((ItemLike)
                ModRegistry.BOX_ITEMS.get("cardboard_small").get()), 0, 0);
        g.pose().popPose();
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);

        // Typewriter reveal, two characters per tick.
        Component full = Component.translatable("garbenex.promo.text", playerName, discount);
        String s = full.getString();
        // After 5 ticks the first 10 characters show; Math.min keeps the end index in range once
        // the whole message is out.
        String shown = s.substring(0, Math.min(s.length(), ticks * 2));
        List<FormattedCharSequence> lines = font.split(Component.literal(shown), W - 60);
        int y = top + 30;
        for (FormattedCharSequence line : lines) {
            g.drawString(font, line, left + 50, y, 0xD8F0DE, false);
            y += 10;
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
