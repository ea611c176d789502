package com.garbenex.client.screen;

import com.garbenex.ModSounds;
import com.garbenex.calls.GhostDialog;
import com.garbenex.entity.GhostArchetype;
import com.garbenex.net.GhostOutcomePayload;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The full-screen ghost call: the current line types out next to a dark
 * figure, answers are buttons, and staying silent too long picks an answer
 * for you.
 */
public class GhostCallScreen extends Screen {
    /**
     * Panel size in pixels; the answer buttons, the timer bar and the line wrap width are all laid
     * out from these.
     */
    private static final int W = 310;
    private static final int H = 184;
    private static final int CHARS_PER_TICK_X2 = 3;

    private final Random rnd = new Random();
    private final String playerName;
    /** Friend names substituted into dialog lines; "..." when none. */
    private final String friends;
    private String lineKey;
    private List<GhostDialog.Answer> answers;
    private boolean trivia = false;
    /** null while talking; an outcome's end node after you commit. */
    private String endTarget = null;
    /** Whether this is the dude call (dialog 2). */
    private boolean dude = false;
    /** Rare caller, if this call drew one (picks the on-screen title). */
    @Nullable
    private String rare;
    /** Id of the character voicing this call, if any. */
    @Nullable
    private String character;
    private boolean sent = false;
    private int nodeTick = 0;   // ticks since the current line appeared
    private int answerTick = 0; // ticks the answers have been up
    private int totalTick = 0;
    /** Whether the answer buttons are currently shown. */
    private boolean buttonsShown = false;
    /** Short screen-shake after glitchy moments. */
    private int glitchTicks = 0;

    private int left;
    private int top;

    public GhostCallScreen(BlockPos pos, int dialog) { this(pos, dialog, ""); }
    public GhostCallScreen(BlockPos pos, int dialog, String friends) {
        super(Component.translatable("garbenex.dialog.title"));
        this.friends = (friends == null || friends.isEmpty()) ? "..." : friends;
        var mc = Minecraft.getInstance();
        this.playerName = mc.player != null ? mc.player.getGameProfile().getName() : "...";
        this.dude = dialog == 2;
        this.rare = GhostDialog.rareId(dialog);
        var ch = GhostDialog.character(dialog);
        this.character = ch != null ? ch.id : null;
        // Picks one of the dialog's opening variants at random. startVariants must be positive,
        // since Random.nextInt rejects a bound of zero or less.
        goTo(GhostDialog.startNode(dialog, rnd.nextInt(GhostDialog.startVariants(dialog))));
    }

    private void goTo(String node) {
        this.lineKey = voiced("garbenex.dialog." + node);
        this.answers = GhostDialog.NODES.get(node);
        this.trivia = false;
        // Any node whose name starts with "dude" plays the dude sound, at a pitch from 0.9 to 1.1.
        if (node.startsWith("dude")) {
            playUi(ModSounds.DUDE.get(), 0.9f + rnd.nextFloat() * 0.2f);
        }
    }

    /**
     * The character's voice: line keys get a per-character variant
     * ("garbenex.dialog.c.<id>.<rest>") when the locale has one, and fall
     * back to the generic line when it doesn't.
     */
    private String voiced(String key) {
        if (character != null && key.startsWith("garbenex.dialog.")) {
            String own = "garbenex.dialog.c." + character + "."
                    + key.substring("garbenex.dialog.".length());
            if (I18n.exists(own)) return own;
        }
        return key;
    }

    private void goToTrivia() {
        // Picks a question from 0 to 11, so the keys q0 to q11 and trivia(0..11) must all exist.
        int q = rnd.nextInt(12);
        this.lineKey = "garbenex.dialog.q" + q;
        List<GhostDialog.Answer> fresh = new ArrayList<>(GhostDialog.trivia(q));
        // Shuffles a copy, so the list returned by trivia keeps its order and the right answer's
        // button position changes from call to call.
        Collections.shuffle(fresh, rnd);
        this.answers = fresh;
        this.trivia = true;
    }

    private Component currentLine() {
        // Once an ending is committed, its line replaces the node line. Both get the player name
        // and the friends list as arguments.
        return Component.translatable(
                endTarget != null ? voiced(GhostDialog.endKey(endTarget)) : lineKey,
                playerName, friends);
    }

    private void choose(GhostDialog.Answer a) {
        // Old buttons are removed first, so a second click can't fire another answer. Resetting
        // nodeTick restarts the typewriter, and the 6 glitch ticks give a short shake.
        this.clearWidgets();
        this.buttonsShown = false;
        this.nodeTick = 0;
        this.answerTick = 0;
        this.glitchTicks = 6;
        // "#TRIVIA" is checked before isEnd, so it always jumps to a question and never ends the
        // call.
        if (a.target().equals("#TRIVIA")) {
            goToTrivia();
        } else if (a.isEnd()) {
            // From here on no buttons are shown and the silence timer stops.
            this.endTarget = a.target();
            if (endTarget.startsWith("#DUDE")) {
                playUi(ModSounds.DUDE.get(), endTarget.equals("#DUDE") ? 0.8f : 1.1f);
            } else {
                playUi(endTarget.equals("#WIN") || endTarget.equals("#HANGUP")
                        ? ModSounds.PHONE_HANGUP.get() : ModSounds.GHOST_BREATH.get(), 1.0f);
            }
        } else {
            goTo(a.target());
        }
    }

    private void finish() {
        // Runs from both tick and removed. Closing after the ending reaches removed again, and the
        // flag makes sure only one outcome packet is sent.
        if (!sent) {
            sent = true;
            // Closing before any ending was chosen reports outcome 1.
            int outcome = endTarget == null ? 1 : GhostDialog.outcome(endTarget);
            PacketDistributor.sendToServer(new GhostOutcomePayload(outcome));
        }
    }

    @Override
    protected void init() {
        left = (this.width - W) / 2;
        top = (this.height - H) / 2;
        // init also runs on resize. Dropping the buttons and clearing the flag lets the next tick
        // rebuild them at the new centre.
        this.clearWidgets();
        this.buttonsShown = false;
    }

    private void showButtons() {
        buttonsShown = true;
        // The flag is set even here, so tick does not keep calling this on the ending line.
        if (endTarget != null) return; // ending screen has no buttons
        int n = answers.size();
        int bx = left + 104, bw = W - 114;
        // Buttons stack upward from the bottom edge, 21 px apart and 19 px tall. With 3 answers,
        // baseY = top + 184 - 10 - 63 = top + 111.
        int baseY = top + H - 10 - n * 21;
        for (int i = 0; i < n; i++) {
            var ans = answers.get(i);
            this.addRenderableWidget(Button.builder(
                    Component.translatable(ans.labelKey(), playerName),
                    b -> choose(ans)).bounds(bx, baseY + i * 21, bw, 19).build());
        }
    }

    /** How many characters of the current line are "spoken", 1.5 per tick. */
    private int typedLength() {
        // At 1.5 characters per tick, after 10 ticks 15 characters are shown.
        return (nodeTick * CHARS_PER_TICK_X2) / 2;
    }

    /** Ticks the answers stay up before silence picks one. */
    private int timeLimit() {
        // At 20 ticks a second, trivia allows 12 s and a normal line 20 s.
        return trivia ? 240 : 400; // trivia is a quick panic
    }

    private void playUi(SoundEvent s, float pitch) {
        Minecraft.getInstance().getSoundManager()
                .play(SimpleSoundInstance.forUI(s, pitch, 0.8f));
    }

    @Override
    public void tick() {
        totalTick++;
        nodeTick++;
        if (glitchTicks > 0) glitchTicks--;
        if (totalTick == 1) playUi(ModSounds.CALL_STATIC.get(), 1.0f); // hold tone
        // The breath plays at ticks 60, 180, 300 and so on, and stops once an ending is chosen.
        if (totalTick % 120 == 60 && endTarget == null) {
            playUi(ModSounds.GHOST_BREATH.get(), 0.9f + rnd.nextFloat() * 0.15f);
        }
        // This is the length after the player and friend names are filled in, which is the same
        // string that render types out.
        int len = currentLine().getString().length();
        boolean typed = typedLength() >= len;
        if (typed && !buttonsShown && endTarget == null) showButtons();
        // Silence times you out and the line "picks" one for you.
        if (buttonsShown && endTarget == null) {
            answerTick++;
            if (answerTick > timeLimit()) {
                // The synthetic answer has an empty label and is only ever passed to choose.
                choose(new GhostDialog.Answer("", trivia ? "#WRONG" : "#SILENT"));
            }
        }
        // len * 2 / 3 is the number of ticks typing takes, so the ending stays up about 50 ticks
        // once fully typed. A 60-character line closes once nodeTick passes 90.
        if (endTarget != null && typed && nodeTick > len * 2 / 3 + 50) {
            finish();
            this.onClose();
        }
    }

    @Override
    public void removed() {
        // Escape or any other close still reports an outcome, which is 1 if no ending was reached.
        finish();
        super.removed();
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        float t = totalTick + partialTick;
        g.fill(0, 0, width, height, 0xD0000000);
        // Pulsing red frame glow.
        int pulse = (int) (28 + 18 * Mth.sin(t * 0.13f));
        g.fill(0, 0, width, 8, (pulse << 24) | 0x600000);
        g.fill(0, height - 8, width, height, (pulse << 24) | 0x600000);
        // The panel jumps sideways by -2 to +2 px each frame while glitchTicks lasts.
        int shake = glitchTicks > 0 ? rnd.nextInt(5) - 2 : 0; // short jolt
        int l = left + shake;
        // Device frame + CRT panel.
        g.fill(l - 3, top - 3, l + W + 3, top + H + 3, 0xFF2A0000);
        g.fill(l, top, l + W, top + H, 0xFF121212);
        // Dark-red header bar.
        g.fill(l, top, l + W, top + 22, 0xFF1E0505);
        g.fill(l, top + 22, l + W, top + 23, 0xFF5A0A0A);
        g.drawString(font, Component.translatable("garbenex.dialog.unknown"),
                l + 8, top + 4, 0xAA3030, false);
        // 1500 ticks shows as 01:15.
        int secs = totalTick / 20;
        String timer = String.format("%02d:%02d", secs / 60, secs % 60);
        g.drawString(font, timer, l + W - 8 - font.width(timer), top + 4, 0x777777, false);
        // Caller badge.
        g.drawString(font, Component.translatable(dude ? "garbenex.dialog.caller_dude"
                : rare != null ? "garbenex.dialog.caller_" + rare
                : character != null ? "garbenex.dialog.caller_c_" + character
                : "garbenex.dialog.caller"),
                l + 8, top + 13, 0x666666, false);
        // The thing on the left -- a dark figure.
        drawSilhouette(g, l + 12, top + 32, t);
        // Typewriter dialogue, capped at the typing speed.
        String shown = currentLine().getString();
        // typedLength keeps growing after the line is fully typed, so it is clamped to the string
        // length.
        int cut = Math.min(shown.length(), typedLength());
        List<FormattedCharSequence> lines =
                font.split(Component.literal(shown.substring(0, cut)), W - 118);
        int ty = top + 32;
        // Endings other than #WIN and #HANGUP are drawn red.
        int color = endTarget != null && !endTarget.equals("#WIN") && !endTarget.equals("#HANGUP")
                ? 0xFF4444 : 0xDDDDDD;
        for (FormattedCharSequence line : lines) {
            g.drawString(font, line, l + 104, ty, color, false);
            ty += 11;
        }
        // Time left to answer: a draining bar above the answers.
        if (buttonsShown && endTarget == null) {
            float frac = 1f - Math.min(1f, answerTick / (float) timeLimit());
            int bw = W - 114;
            int bx = l + 104;
            // Sits 7 px above the top answer row. This uses the same formula as baseY in
            // showButtons.
            int by = top + H - 10 - answers.size() * 21 - 7;
            g.fill(bx, by, bx + bw, by + 3, 0xFF2A2A2A);
            g.fill(bx, by, bx + (int) (bw * frac), by + 3,
                    trivia ? 0xFFCC2222 : 0xFF884444);
        }
        // Rare corruption flashes: tear lines and a pale whole-screen flash.
        if (glitchTicks > 0 || rnd.nextInt(90) == 0) {
            for (int i = 0; i < 4; i++) {
                int gy = top + rnd.nextInt(H);
                g.fill(l, gy, l + W, gy + 1, 0x30FFFFFF);
            }
        }
        // A pale flash covers the first 3 ticks of every 160.
        if (totalTick % 160 < 3) {
            g.fill(0, 0, width, height, 0x22FFFFFF);
        }
    }

    /** A crude dark figure that breathes, with a faint aura. */
    private void drawSilhouette(GuiGraphics g, int ox, int oy, float t) {
        int s = 3; // pixel scale
        // Dripping aura.
        for (int i = 4; i >= 1; i--) {
            int a = 10 + (int) (5 * Mth.sin(t * 0.1f));
            // The four layers overlap, so the aura darkens toward the figure.
            g.fill(ox - i * s, oy - i * 2, ox + 24 * s + i * s, oy + 44 * s, a << 24 | 0x500000);
        }
        // Slumped shoulders + head + arms (breathes with y offset).
        int dy = (int) (Mth.sin(t * 0.05f) * 1.5f);
        int c = 0xFF000000;
        // Each entry is {x0, y0, x1, y1} in 3 px cells. The figure spans 24 by 44 cells, or 72 by
        // 132 px.
        int[][] body = {
            {9, 0, 15, 1}, {8, 1, 16, 3}, {7, 3, 17, 12},   // head
            {6, 9, 18, 13}, {10, 12, 14, 14},                // jaw / neck
            {3, 14, 21, 18}, {4, 18, 20, 32}, {3, 32, 21, 38}, {2, 38, 22, 44}, // torso
            {0, 15, 3, 31}, {21, 15, 24, 31}, {21, 31, 23, 33} // arms
        };
        for (int[] p : body) {
            g.fill(ox + p[0] * s, oy + p[1] * s + dy, ox + p[2] * s, oy + p[3] * s + dy, c);
        }
        // A gray diagonal streak with a light tip at the arm's end.
        int hx = ox + 22 * s, hy = oy + 33 * s + dy;
        for (int i = 0; i < 9; i++) {
            g.fill(hx + i, hy + i * 2, hx + i + 2, hy + i * 2 + 2, 0xFF6A6E78);
        }
        g.fill(hx + 7, hy + 15, hx + 9, hy + 17, 0xFFB8BCC6);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running behind the call.
        return false;
    }
}
