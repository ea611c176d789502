// Stand-in of the host's type net.minecraft.client.gui.GuiGraphics, written from the mod's own calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;

/**
 * The GUI drawing surface. It draws nothing; every string drawn is recorded with its on-screen
 * position (after the pose transform) so the console can print it, and the filled areas are counted.
 */
public class GuiGraphics {
    /** One string drawn: its text, where it landed on screen and its ARGB color. */
    public record DrawnString(String text, int x, int y, int color) {
    }

    private final int width;
    private final int height;
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();
    private final List<DrawnString> strings = new ArrayList<>();
    private int filled;

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Host use: the strings drawn so far, in drawing order. */
    public List<DrawnString> strings() {
        return Collections.unmodifiableList(strings);
    }

    /** Host use: how many areas were filled so far (fill and fillGradient). */
    public int filled() {
        return filled;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public PoseStack pose() {
        return pose;
    }

    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
        filled++;
    }

    public void fillGradient(int x0, int y0, int x1, int y1, int colorTop, int colorBottom) {
        filled++;
    }

    public void enableScissor(int x0, int y0, int x1, int y1) {
    }

    public void disableScissor() {
    }

    public void renderItem(ItemStack stack, int x, int y) {
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                     int textureWidth, int textureHeight) {
    }

    public void renderItemDecorations(Font font, ItemStack stack, int x, int y, String countText) {
        if (countText != null && !stack.isEmpty()) record(countText, x + 17 - font.width(countText), y + 9, 0xFFFFFFFF);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        record(text, x, y, color);
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return drawString(font, Font.plain(text), x, y, color, shadow);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    private void record(String text, int x, int y, int color) {
        Vector3f at = pose.last().pose().transformPosition(new Vector3f(x, y, 0));
        strings.add(new DrawnString(text, Math.round(at.x), Math.round(at.y), color));
    }
}
