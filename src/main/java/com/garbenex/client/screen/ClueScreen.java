/*
 * Shows a clue on a 300x210 paper panel in one of two modes. In bloody mode it shows a threat text
 * and a single close button. Otherwise it shows the riddle text for the riddle number with three
 * answer buttons, labelled by candidate variant, above preview figures of those variants. Choosing
 * an answer sends ClueAnswerPayload with the clue position and the button's index 0 to 2 to the
 * server, then closes the screen.
 */
package com.garbenex.client.screen;

import com.garbenex.ModRegistry;
import com.garbenex.entity.GhostfaceEntity;
import com.garbenex.net.ClueAnswerPayload;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Nyom-képernyő:
 *  - véres változatban egy fenyegető üzenet jelenik meg,
 *  - egyébként egy rejtvény, amelyre a 3 jelölt közül kell választani.
 */
public class ClueScreen extends Screen {
    private static final int W = 300, H = 210;
    private final BlockPos pos;
    private final boolean bloody;
    /**
     * Selects the translation key garbenex.clue.r<riddle>.
     */
    private final int riddle;
    /**
     * In riddle mode, indices 0 to 2 are read both here and in init.
     */
    private final int[] choices;
    /**
     * Preview entities that are only displayed. A null entry, from bloody mode, a missing level or
     * a failed create, is skipped in render.
     */
    private final GhostfaceEntity[] dolls = new GhostfaceEntity[3];
    private int left, top;

    public ClueScreen(BlockPos pos, boolean bloody, int riddle, int[] choices) {
        super(Component.translatable("garbenex.clue.title"));
        this.pos = pos; this.bloody = bloody; this.riddle = riddle; this.choices = choices;
        Minecraft mc = Minecraft.getInstance();
        if (!bloody && mc.level != null)
            for (int i = 0; i < 3; i++) {
                dolls[i] = ModRegistry.GHOSTFACE.get().create(mc.level);
                if (dolls[i] != null) dolls[i].setVariant(choices[i]);
            }
    }

    @Override
    protected void init() {
        // Recomputed on each init so the panel stays centred after a resize.
        left = (width - W) / 2; top = (height - H) / 2;
        if (bloody) {
            addRenderableWidget(Button.builder(Component.translatable("garbenex.clue.close"),
                    b -> onClose()).bounds(left + W / 2 - 40, top + H - 28, 80, 20).build());
        } else {
            for (int i = 0; i < 3; i++) {
                final int idx = i;
                // Buttons are 88 px wide on a 94 px stride from left+12. The third one ends at
                // 12+188+88 = 288, leaving a 12 px right margin.
                addRenderableWidget(Button.builder(Component.translatable("garbenex.variant." + choices[i]),
                        b -> {
                            // Sends the button's position among the choices, not the variant
                            // number.
                            PacketDistributor.sendToServer(new ClueAnswerPayload(pos, idx));
                            onClose();
                        }).bounds(left + 12 + i * 94, top + H - 28, 88, 20).build());
            }
        }
    }

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float pt) {
        g.fill(0, 0, width, height, 0xB0000000);
        // régi papír: kopott bézs
        g.fill(left - 2, top - 2, left + W + 2, top + H + 2, 0xFF8A7F68);
        g.fill(left, top, left + W, top + H, 0xFFE9E1CC);
        // Ruled lines run every 11 px from top+30 while below top+176, which gives 14 lines.
        for (int y = top + 30; y < top + H - 34; y += 11)
            g.fill(left + 10, y, left + W - 10, y + 1, 0x22000000);
        if (bloody) { // vérfoltok
            g.fill(left + W - 60, top + 10, left + W - 30, top + 40, 0xAA7A0A10);
            g.fill(left + W - 46, top + 40, left + W - 43, top + 90, 0xAA7A0A10);
            g.fill(left + 20, top + H - 60, left + 50, top + H - 45, 0xAA7A0A10);
        }
        // kis sötét jel a lap tetején, középen
        g.fill(left + W / 2 - 1, top + 6, left + W / 2 + 2, top + 16, 0xFF2A2420);
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        // super.render draws the background and the buttons first, so the text lands on top of
        // them.
        super.render(g, mx, my, pt);
        Component body = bloody
                ? Component.translatable("garbenex.clue.threat")
                : Component.translatable("garbenex.clue.r" + riddle);
        // Text wraps to 270 px with 11 px line spacing from top+22. Five lines fit before the
        // prompt at top+78.
        var lines = font.split(body, W - 30);
        int y = top + 22;
        for (var line : lines) {
            g.drawString(font, line, left + 15, y, bloody ? 0x7A0A10 : 0x2A2A2A, false);
            y += 11;
        }
        if (!bloody) {
            g.drawString(font, Component.translatable("garbenex.clue.who")
                    .withStyle(ChatFormatting.ITALIC), left + 15, top + 78, 0x5A5040, false);
            // a három jelölt figurája
            for (int i = 0; i < 3; i++) {
                if (dolls[i] == null) continue;
                int x0 = left + 12 + i * 94;
                // Each figure fills its button's 88 px column from top+90 down to top+178 at scale
                // 30 and turns toward the mouse.
                InventoryScreen.renderEntityInInventoryFollowsMouse(g, x0, top + 90,
                        x0 + 88, top + H - 32, 30, 0.0625f, mx, my, dolls[i]);
            }
        }
    }

    @Override public boolean isPauseScreen() { return false; }
}
