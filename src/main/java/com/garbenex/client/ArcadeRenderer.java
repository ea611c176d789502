/*
 * Draws the arcade cabinet's screen each frame from its block entity's state. A maze table and a
 * tour of its open cells are built once, when the class loads. In play mode, the ticks since
 * playStart set how far the mask has moved along the tour, which dots remain, where the three
 * ghosts trail and what score shows, all capped at the catch tick derived from the seed. Otherwise
 * an attract loop driven by game time walks the mask and two ghosts across a row of dots under the
 * title and record. Everything is drawn between ScreenDraw.begin and end, with the background
 * first and the CRT overlay last.
 */
package com.garbenex.client;

import com.garbenex.block.appliance.ApplianceBlock;
import com.garbenex.block.appliance.ArcadeBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.AABB;

/**
 * Arcade cabinet screen: an attract mode while idle, otherwise a mask eating a
 * dot lane while three robed ghosts chase it, replayed from the block entity's seed.
 */
public class ArcadeRenderer implements BlockEntityRenderer<ArcadeBlockEntity> {
    /**
     * These values set the screen's placement, handed to ScreenDraw.begin. HW and HH are the
     * screen's half width and half height, and all drawing below uses that space.
     */
    private static final float CX = 8f, CY = 6.25f, Z = 4.6f;
    private static final float HW = 0.3125f, HH = 0.296875f;

    /**
     * The maze is 13 columns by 11 rows, indexed WALL[x][y].
     */
    private static final int COLS = 13, ROWS = 11;
    // true = wall; the open cells form the dot lane.
    private static final boolean[][] WALL = new boolean[COLS][ROWS];
    static {
        // Each entry is {x0, y0, x1, y1}, an inclusive rectangle of wall cells. The nine
        // rectangles cover 26 cells and leave 117 open.
        int[][] blocks = {
                {2, 2, 4, 2}, {8, 2, 10, 2}, {2, 4, 2, 6}, {10, 4, 10, 6},
                {4, 4, 8, 4}, {6, 5, 6, 6}, {4, 8, 8, 8}, {2, 8, 2, 8}, {10, 8, 10, 8}
        };
        for (int[] b : blocks)
            for (int x = b[0]; x <= b[2]; x++)
                for (int y = b[1]; y <= b[3]; y++) WALL[x][y] = true;
    }
    /** Boustrophedon tour of the open cells — the dot lane the mask eats down. */
    private static final List<int[]> PATH = new ArrayList<>();
    static {
        // Even rows run left to right and odd rows right to left, skipping walls. Consecutive
        // entries can therefore be apart: in row 2, x=1 is followed by x=5, and the mask glides
        // straight between them.
        for (int y = 0; y < ROWS; y++)
            for (int i = 0; i < COLS; i++) {
                int x = y % 2 == 0 ? i : COLS - 1 - i;
                if (!WALL[x][y]) PATH.add(new int[]{x, y});
            }
    }

    private final Font font;

    public ArcadeRenderer(BlockEntityRendererProvider.Context ctx) {
        this.font = ctx.getFont();
    }

    /** Maze cell → screen coordinate of its center. */
    private static float cx(int x) { return -HW * 0.92f + (x + 0.5f) * HW * 1.84f / COLS; }
    /**
     * Rows step down from 0.72·HH, so the grid spans 0.72·HH to -0.88·HH. This leaves the band
     * near 0.95·HH for the score line. Columns span ±0.92·HW.
     */
    private static float cy(int y) { return HH * 0.72f - (y + 0.5f) * HH * 1.6f / ROWS; }

    @Override
    public void render(ArcadeBlockEntity be, float pt, PoseStack pose, MultiBufferSource buf,
                       int light, int overlay) {
        // Without a level there is no game time to animate by.
        if (be.getLevel() == null) return;
        final long now = be.getLevel().getGameTime();
        ScreenDraw.begin(pose, be.getBlockState().getValue(ApplianceBlock.FACING), CX, CY, Z, 1f);

        VertexConsumer vc = ScreenDraw.quads(buf);
        // The opaque background sits at depth 0. The maze, dots and sprites use small positive
        // offsets, from 0.001 to 0.006, so they draw on top of it.
        ScreenDraw.rect(vc, pose, -HW, -HH, HW, HH, 0f, 0xFF05050C);
        // Play mode receives ticks since playStart. Attract mode uses the raw game time, so its
        // loop keeps running between games.
        if (be.playing()) game(vc, pose, buf, be, now - be.playStart, pt);
        else attract(vc, pose, buf, be, now);

        // CRT overlay over both modes
        vc = ScreenDraw.quads(buf);
        ScreenDraw.crt(vc, pose, HW, HH, 0.02f, now);
        ScreenDraw.end(pose);
    }

    // ---------- maze ----------

    private void maze(VertexConsumer vc, PoseStack pose) {
        // The frame is a strip 0.18 of a cell wide just outside the grid on all four sides. Wall
        // cells are drawn at 84% of a cell, so gaps show between them.
        float cw = HW * 1.84f / COLS, ch = HH * 1.6f / ROWS;
        float l = cx(0) - cw / 2, r = cx(COLS - 1) + cw / 2;
        float top = cy(0) + ch / 2, bot = cy(ROWS - 1) - ch / 2;
        float w = cw * 0.18f;
        ScreenDraw.rect(vc, pose, l - w, top, r + w, top + w, 0.001f, 0xFF2A4AFF);
        ScreenDraw.rect(vc, pose, l - w, bot - w, r + w, bot, 0.001f, 0xFF2A4AFF);
        ScreenDraw.rect(vc, pose, l - w, bot, l, top, 0.001f, 0xFF2A4AFF);
        ScreenDraw.rect(vc, pose, r, bot, r + w, top, 0.001f, 0xFF2A4AFF);
        for (int x = 0; x < COLS; x++)
            for (int y = 0; y < ROWS; y++)
                if (WALL[x][y])
                    ScreenDraw.rect(vc, pose, cx(x) - cw * 0.42f, cy(y) - ch * 0.42f,
                            cx(x) + cw * 0.42f, cy(y) + ch * 0.42f, 0.001f, 0xFF1A2E9A);
    }

    /** The mask: a pale disc with two eyes and a mouth. */
    private void mask(VertexConsumer vc, PoseStack pose, float x, float y, float r, float z) {
        ScreenDraw.circle(vc, pose, x, y, r, z, 0xFFF4F4F4);
        ScreenDraw.rect(vc, pose, x - r * 0.5f, y + r * 0.05f, x - r * 0.15f, y + r * 0.55f,
                z + 0.0005f, 0xFF101010);
        ScreenDraw.rect(vc, pose, x + r * 0.15f, y + r * 0.05f, x + r * 0.5f, y + r * 0.55f,
                z + 0.0005f, 0xFF101010);
        ScreenDraw.rect(vc, pose, x - r * 0.18f, y - r * 0.7f, x + r * 0.18f, y - r * 0.15f,
                z + 0.0005f, 0xFF101010);
    }

    /** A ghost body: dome, skirt, two eyes. */
    private void robe(VertexConsumer vc, PoseStack pose, float x, float y, float r, float z, int color) {
        ScreenDraw.circle(vc, pose, x, y + r * 0.2f, r * 0.8f, z, color);
        ScreenDraw.rect(vc, pose, x - r * 0.8f, y - r * 0.8f, x + r * 0.8f, y + r * 0.2f, z, color);
        ScreenDraw.rect(vc, pose, x - r * 0.4f, y + r * 0.05f, x - r * 0.1f, y + r * 0.4f,
                z + 0.0005f, 0xFFFFFFFF);
        ScreenDraw.rect(vc, pose, x + r * 0.1f, y + r * 0.05f, x + r * 0.4f, y + r * 0.4f,
                z + 0.0005f, 0xFFFFFFFF);
    }

    // ---------- play ----------

    private void game(VertexConsumer vc, PoseStack pose, MultiBufferSource buf,
                      ArcadeBlockEntity be, long t, float pt) {
        maze(vc, pose);
        // caughtAt gives the tick at which this seed's run ends. tt freezes there, so the mask,
        // dots and score stop moving once that tick is reached.
        int caught = ArcadeBlockEntity.caughtAt(be.seed);
        float tt = Math.min(t + pt, caught);
        float mdx = 0.42f;
        // the mask eats along the open-cell tour; dots go dark behind it
        float pos = tt * mdx;
        int at = Math.min(PATH.size() - 1, (int) pos);
        float cw = HW * 1.84f / COLS;
        for (int i = at + 1; i < PATH.size(); i++) {
            int[] c = PATH.get(i);
            // power pellets at the corners, dots everywhere else
            boolean big = (c[0] == 0 || c[0] == COLS - 1) && (c[1] == 0 || c[1] == ROWS - 1);
            float d = cw * (big ? 0.18f : 0.07f);
            ScreenDraw.rect(vc, pose, cx(c[0]) - d, cy(c[1]) - d, cx(c[0]) + d, cy(c[1]) + d,
                    0.002f, 0xFFFFD8A0);
        }
        // frac slides the mask from this entry toward the next. On the last entry, next equals p
        // and the mask stays put.
        int[] p = PATH.get(at), next = PATH.get(Math.min(PATH.size() - 1, at + 1));
        float frac = pos - (int) pos;
        mask(vc, pose, cx(p[0]) + (cx(next[0]) - cx(p[0])) * frac,
                cy(p[1]) + (cy(next[1]) - cy(p[1])) * frac, cw * 0.4f, 0.003f);

        // three ghosts trail the mask; once it is caught they close in on it
        int[] colors = {0xFF181818, 0xFF8E1A1A, 0xFF3A2A6A};
        for (int g = 0; g < 3; g++) {
            // Before the catch, the ghosts sit 5, 11 and 17 entries behind the mask, waiting on
            // entry 0 until it gets that far. From the catch tick, the added term cancels the gap,
            // so all three land on the mask's cell, each at a slightly different depth.
            int gi = Math.max(0, at - 5 - g * 6 + (t >= caught ? 5 + g * 6 : 0));
            int[] c = PATH.get(Math.min(PATH.size() - 1, gi));
            robe(vc, pose, cx(c[0]), cy(c[1]), cw * 0.42f, 0.003f + g * 0.0005f, colors[g]);
        }

        // The score scales with progress toward the catch and is rounded down to tens. A seed
        // score of 1234 halfway through shows 610.
        int score = (int) (ArcadeBlockEntity.scoreOf(be.seed)
                * Math.min(1f, tt / caught)) / 10 * 10;
        ScreenDraw.text(font, pose, buf, String.format("%05d", score),
                -HW * 0.90f, HH * 0.95f, 0.004f, 0.0032f, 0xFFFFFFFF, false);
        // The record line shows the live score when it beats the stored record. It is
        // right-aligned by subtracting the text's scaled width.
        String hi = "HI " + Math.max(be.record, score);
        ScreenDraw.text(font, pose, buf, hi, HW * 0.90f - font.width(hi) * 0.0032f,
                HH * 0.95f, 0.004f, 0.0032f, 0xFFFF5050, false);
        // Once the mask is caught, the caught text blinks on and off in 5-tick steps.
        if (t >= caught && (t / 5) % 2 == 0)
            ScreenDraw.text(font, pose, buf, Component.translatable("garbenex.arcade.caught").getString(),
                    0f, HH * 0.10f, 0.006f, 0.0055f, 0xFFFF3030, true);
    }

    // ---------- attract ----------

    private void attract(VertexConsumer vc, PoseStack pose, MultiBufferSource buf,
                         ArcadeBlockEntity be, long now) {
        // mask walks across, ghosts chase, title over the top
        float phase = (now % 120) / 120f;
        // One 120-tick cycle walks the mask from -0.8·HW to 0.8·HW, with the two ghosts following
        // 0.25·HW and 0.42·HW behind.
        float x = -HW * 0.8f + phase * HW * 1.6f;
        maskDots(vc, pose, now);
        mask(vc, pose, x, -HH * 0.45f, HW * 0.07f, 0.003f);
        robe(vc, pose, x - HW * 0.25f, -HH * 0.45f, HW * 0.07f, 0.003f, 0xFF8E1A1A);
        robe(vc, pose, x - HW * 0.42f, -HH * 0.45f, HW * 0.07f, 0.003f, 0xFF3A2A6A);

        ScreenDraw.text(font, pose, buf, Component.translatable("garbenex.arcade.title").getString(),
                0f, HH * 0.85f, 0.004f, 0.0056f, 0xFFFFE030, true);
        ScreenDraw.text(font, pose, buf, Component.translatable("garbenex.arcade.hiscore").getString(),
                0f, HH * 0.42f, 0.004f, 0.0033f, 0xFFFF6060, true);
        ScreenDraw.text(font, pose, buf, be.record + "  " + be.recordName,
                0f, HH * 0.24f, 0.004f, 0.0036f, 0xFFFFFFFF, true);
        // The last-score line appears only after a run scored above zero.
        if (be.lastScore > 0)
            ScreenDraw.text(font, pose, buf,
                    Component.translatable("garbenex.arcade.last", be.lastScore).getString(),
                    0f, HH * 0.02f, 0.004f, 0.0029f, 0xFF80D0FF, true);
        // The press prompt blinks in 12-tick steps.
        if ((now / 12) % 2 == 0)
            ScreenDraw.text(font, pose, buf, Component.translatable("garbenex.arcade.press").getString(),
                    0f, -HH * 0.68f, 0.004f, 0.0032f, 0xFFFFFFFF, true);
    }

    /** Pellet lane for the attract walk-across. */
    private void maskDots(VertexConsumer vc, PoseStack pose, long now) {
        for (int i = 0; i < 12; i++) {
            // Twelve dots are evenly spaced from -0.85·HW to 0.85·HW on the walkers' row, and they
            // are never eaten.
            float x = -HW * 0.85f + i * HW * 1.7f / 11;
            float d = HW * 0.015f;
            ScreenDraw.rect(vc, pose, x - d, -HH * 0.45f - d, x + d, -HH * 0.45f + d, 0.002f, 0xFFFFD8A0);
        }
    }

    @Override public AABB getRenderBoundingBox(ArcadeBlockEntity be) {
        // The culling box covers the block and the one above it, widened by half a block on every
        // side.
        return new AABB(be.getBlockPos()).expandTowards(0, 1, 0).inflate(0.5);
    }
    /**
     * The screen is not rendered beyond 48 blocks.
     */
    @Override public int getViewDistance() { return 48; }
}
