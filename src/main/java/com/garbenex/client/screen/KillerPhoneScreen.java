/*
 * Shows a phone-shaped screen with one of three views, chosen from the killer data tag held on the
 * client: the active contract with an abandon button, a player picker for the friend contract, or
 * the full contract list with rank-based locking. init builds only the buttons for the current
 * view, and render draws the matching text, rank bar and progress on every frame from the same
 * tag. Button presses send an action and argument payload to the server. The picking flag is local
 * state shared by init and render, and refresh rebuilds the widgets from whatever data is current.
 */
package com.garbenex.client.screen;

import com.garbenex.campaign.KillerContracts;
import com.garbenex.campaign.Reputation;
import com.garbenex.client.ClientHooks;
import com.garbenex.net.KillerActionPayload;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Killer phone: the contract list, the player picker for the friend contract,
 * or the active contract with its progress or target timer.
 */
public class KillerPhoneScreen extends Screen {

    /**
     * Panel size in pixels; every position is an offset from left and top, and 115 is used as the
     * horizontal centre because it is W / 2.
     */
    private static final int W = 230, H = 270;
    /**
     * Set in init and read by render and renderBackground, so drawing depends on init having run
     * first.
     */
    private int left, top;
    /** True while a player is being chosen for the friend contract. */
    private boolean picking;

    public KillerPhoneScreen() {
        super(Component.translatable("item.garbenex.killer_phone"));
    }

    /**
     * Reads ClientHooks.killer on every call, so each rebuild and frame uses whatever tag is
     * stored there at that moment.
     */
    private static CompoundTag killerData() { return ClientHooks.killer; }

    /**
     * The argument can carry extra data, for example "friend|" plus the chosen player's name for
     * the friend contract.
     */
    private static void send(String action, String arg) {
        PacketDistributor.sendToServer(new KillerActionPayload(action, arg));
    }

    /** Rebuilds the widgets from the current killer data. */
    public void refresh() { rebuildWidgets(); }

    @Override
    protected void init() {
        // Centres the panel; for a 480-wide screen left is (480 - 230) / 2 = 125.
        left = (this.width - W) / 2;
        top = (this.height - H) / 2;
        // Inner column inset 14 px on each side, giving sw = 202.
        int sx = left + 14, sw = W - 28;
        String active = killerData().getString("active");
        int level = killerData().getInt("level");

        // The active check comes before picking, so an active contract shows the abandon view even
        // if picking is still true.
        if (!active.isEmpty()) {
            // A contract is active — only the way out of it is offered.
            addRenderableWidget(Button.builder(
                    Component.translatable("garbenex.kc.ui.abandon").withStyle(ChatFormatting.GRAY),
                    b -> send("abandon", "")
            ).bounds(sx + sw / 2 - 50, top + H - 54, 100, 16).build());
            return;
        }

        // picking is set by the friend row and cleared by Back or by choosing a player.
        if (picking) {
            // Pick the target player — a button per listed player, at most eight.
            ListTag players = killerData().getList("players", Tag.TAG_STRING);
            // The cap keeps rows on the screen: the eighth row starts at top + 200 and ends at top
            // + 216, where the Back button begins.
            for (int i = 0; i < Math.min(8, players.size()); i++) {
                // Copied into a final local so the lambda can capture it.
                final String name = players.getString(i);
                addRenderableWidget(Button.builder(
                        Component.literal(name).withStyle(ChatFormatting.RED),
                        b -> { send("accept", "friend|" + name); picking = false; }
                ).bounds(sx + 10, top + 74 + i * 18, sw - 20, 16).build());
            }
            addRenderableWidget(Button.builder(Component.translatable("garbenex.phone.back"),
                    b -> { picking = false; rebuildWidgets(); }
            ).bounds(sx + sw / 2 - 30, top + H - 54, 60, 16).build());
            return;
        }

        // Open-world list, one row per contract. Locked = grey.
        KillerContracts.C[] all = KillerContracts.C.values();
        // Rows follow enum declaration order, 19 px apart starting at top + 72.
        for (int i = 0; i < all.length; i++) {
            KillerContracts.C c = all[i];
            // A contract unlocks once the player's level reaches its required level; a locked row
            // names the rank title for that level instead.
            boolean open = level >= c.level;
            Component label = open
                    ? Component.translatable("garbenex.kc.c." + c.id)
                    : Component.translatable("garbenex.kc.ui.locked",
                            Component.translatable("garbenex.rep.title" + c.level));
            Button b = Button.builder(label, btn -> {
                        // The friend row sends nothing; it only switches to the picker view, and
                        // the server request is sent once a player is chosen.
                        if (c == KillerContracts.C.FRIEND) { picking = true; rebuildWidgets(); }
                        else send("accept", c.id);
                    })
                    .bounds(sx + 2, top + 72 + i * 19, sw - 4, 17)
                    .tooltip(Tooltip.create(open
                            ? Component.translatable("garbenex.kc.d." + c.id, c.goal)
                                    .append("\n").append(Component.translatable("garbenex.kc.ui.reward", c.rep, c.emeralds)
                                            .withStyle(ChatFormatting.GOLD))
                            : Component.translatable("garbenex.kc.ui.locked_tip")))
                    .build();
            // friend contract needs at least one listed player — grey when there is none
            b.active = open && (c != KillerContracts.C.FRIEND
                    || !killerData().getList("players", Tag.TAG_STRING).isEmpty());
            addRenderableWidget(b);
        }
    }

    /** Draws the phone body instead of the default background. */
    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float pt) {
        g.fill(0, 0, width, height, 0xA0000000);               // dim rest of the world
        g.fill(left - 3, top - 3, left + W + 3, top + H + 3, 0xFF3A0A0E); // dark red trim
        g.fill(left, top, left + W, top + H, 0xFF101012);      // dark body
        g.fill(left + 4, top + 4, left + W - 4, top + 8, 0xFF1E1E22);     // bezel
        g.fill(left + 115 - 16, top + 10, left + 115 + 16, top + 13, 0xFF2A2A2E); // speaker slit
        g.fill(left + 10, top + 20, left + W - 10, top + H - 34, 0xFF1A0306);     // screen
        g.fill(left + 11, top + 21, left + W - 11, top + H - 35, 0xFF240508);     // screen glass
        // One-pixel lines every 3 px with low alpha, drawn only inside the glass area.
        for (int y = top + 22; y < top + H - 36; y += 3)
            g.fill(left + 11, y, left + W - 11, y + 1, 0x14FF2020); // scanlines
        // cx is the panel centre (left + W / 2), and the button sits below the screen, which ends
        // at top + H - 34.
        int cx = left + 115, by = top + H - 26;                // home button
        g.fill(cx - 9, by, cx + 9, by + 20, 0xFF2A2A2E);
        g.fill(cx - 6, by + 3, cx + 6, by + 17, 0xFFE8E4DC);
        g.fill(cx - 4, by + 6, cx - 1, by + 10, 0xFF000000);
        g.fill(cx + 1, by + 6, cx + 4, by + 10, 0xFF000000);
        g.fill(cx - 1, by + 12, cx + 1, by + 16, 0xFF000000);
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        // Draws the background and widgets first, so the text drawn below appears on top of them.
        super.render(g, mx, my, pt);                           // body + buttons
        int sx = left + 16, sw = W - 32;
        int level = killerData().getInt("level"), rep = killerData().getInt("rep");

        g.drawCenteredString(font,
                Component.translatable("garbenex.kc.ui.title").withStyle(ChatFormatting.BOLD), left + 115, top + 25, 0xFF3030);

        // rank + progress bar to the next tier
        Component rank = Component.translatable("garbenex.rep.title" + level);
        g.drawString(font, Component.translatable("garbenex.kc.ui.rank", rank, rep), sx, top + 38, 0xFFB0B0, false);
        // lo is the reputation threshold of the current level and hi that of the next level. At
        // the top level hi equals lo, so k becomes 1 and the bar is full.
        int lo = Reputation.LEVELS[level];
        int hi = level + 1 < Reputation.LEVELS.length ? Reputation.LEVELS[level + 1] : lo;
        // Example: lo 100, hi 300 and rep 200 give k = 0.5, which fills 99 of the 198 px bar;
        // Math.min stops rep above hi from overflowing the bar.
        float k = hi > lo ? (float) (rep - lo) / (hi - lo) : 1f;
        g.fill(sx, top + 49, sx + sw, top + 53, 0xFF3A0A0E);
        g.fill(sx, top + 49, sx + (int) (sw * Math.min(1f, k)), top + 53, 0xFFD02020);

        // mask hint
        if (!killerData().getBoolean("mask"))
            g.drawCenteredString(font, Component.translatable("garbenex.kc.ui.mask"), left + 115, top + 58, 0xFFAA00);
        else
            g.drawCenteredString(font, Component.translatable("garbenex.kc.ui.done", killerData().getInt("total")),
                    left + 115, top + 58, 0x996060);

        String active = killerData().getString("active");
        // y runs down the screen, growing after each drawn line.
        if (!active.isEmpty()) {
            int y = top + 76;
            g.drawString(font, Component.translatable("garbenex.kc.ui.active").withStyle(ChatFormatting.UNDERLINE), sx, y, 0xFF5050, false);
            y += 14;
            g.drawString(font, Component.translatable("garbenex.kc.c." + active).withStyle(ChatFormatting.BOLD), sx, y, 0xFFFFFF, false);
            y += 13;
            int goal = killerData().getInt("goal");
            // Wraps the description to the column width; each wrapped line then advances y by 10.
            List<FormattedCharSequence> lines = font.split(
                    Component.translatable("garbenex.kc.d." + active, goal), sw);
            for (FormattedCharSequence l : lines) {
                g.drawString(font, l, sx, y, 0xD8C8C8, false);
                y += 10;
            }
            y += 6;
            if (active.equals("friend")) {
                // This local shadows the left field, so within this branch left is the remaining
                // time. 125 is shown as 2 and "05".
                long left = killerData().getLong("left");
                g.drawString(font, Component.translatable("garbenex.kc.ui.target", killerData().getString("target")),
                        sx, y, 0xFF4040, false);
                y += 12;
                g.drawString(font, Component.translatable("garbenex.kc.ui.time", left / 60, String.format("%02d", left % 60)),
                        sx, y, 0xFFAAAA, false);
                y += 12;
                g.drawString(font, Component.translatable("garbenex.kc.ui.tracker"), sx, y, 0x996060, false);
            } else {
                int prog = killerData().getInt("prog");
                g.drawString(font, Component.translatable("garbenex.kc.ui.progress", prog, goal),
                        sx, y, 0xFFAAAA, false);
                y += 11;
                g.fill(sx, y, sx + sw, y + 6, 0xFF3A0A0E);
                // Math.max(1, goal) avoids division by zero when goal is 0; prog 3 with goal 4
                // fills 0.75 × 198 = 148 px.
                g.fill(sx, y, sx + (int) (sw * Math.min(1f, (float) prog / Math.max(1, goal))), y + 6, 0xFFD02020);
            }
        } else if (picking) {
            // The heading sits at top + 62, just above the first player button at top + 74.
            g.drawCenteredString(font, Component.translatable("garbenex.kc.ui.pick"), left + 115, top + 62, 0xFF6060);
        } else {
            g.drawString(font, Component.translatable("garbenex.kc.ui.list").withStyle(ChatFormatting.UNDERLINE),
                    sx, top + 62, 0xFF5050, false);
        }
    }

    /**
     * Returning false keeps the game from pausing while the phone is open.
     */
    @Override
    public boolean isPauseScreen() { return false; }
}
