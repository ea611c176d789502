// Stand-in of the host's type net.minecraft.client.gui.Font, written from the mod's own calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;

/**
 * A plain monospaced font: every character is 6 pixels wide. Measures, cuts and word-wraps text;
 * drawing in the world records nothing.
 */
public class Font {
    /** Advance of one character, in GUI pixels. */
    static final int CHAR_WIDTH = 6;

    public int width(String text) {
        // Every code point counts as 6 pixels in this stub, unlike the game's font, which adds
        // each glyph's own advance, so narrow and wide characters measure the same here.
        return text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        return width(plain(text));
    }

    /** The characters of a sequence, without style. */
    static String plain(FormattedCharSequence text) {
        StringBuilder sb = new StringBuilder();
        text.accept((index, style, codePoint) -> {
            sb.appendCodePoint(codePoint);
            return true;
        });
        return sb.toString();
    }

    /** The longest start of the text that fits in maxWidth. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int fit = Math.max(0, maxWidth / CHAR_WIDTH);
        int cps = text.codePointCount(0, text.length());
        return cps <= fit ? text : text.substring(0, text.offsetByCodePoints(0, fit));
    }

    public Component substrByWidth(Component text, int maxWidth) {
        return Component.literal(plainSubstrByWidth(text.getString(), maxWidth));
    }

    /** Word-wraps the text to maxWidth; line breaks in the text start new lines. */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> out = new ArrayList<>();
        for (String line : wrap(text.getString(), maxWidth)) {
            // Each wrapped line gets Style.EMPTY here, so colors and formatting of the text are
            // dropped, unlike the game's font, which keeps each piece's style.
            out.add(FormattedCharSequence.forward(line, Style.EMPTY));
        }
        return out;
    }

    static List<String> wrap(String text, int maxWidth) {
        int fit = Math.max(1, maxWidth / CHAR_WIDTH);
        List<String> lines = new ArrayList<>();
        for (String para : text.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : para.split(" ", -1)) {
                int need = line.length() == 0 ? word.length() : line.length() + 1 + word.length();
                if (need > fit && line.length() > 0) {
                    lines.add(line.toString());
                    line.setLength(0);
                }
                if (line.length() > 0) line.append(' ');
                line.append(word);
                while (line.length() > fit) {
                    lines.add(line.substring(0, fit));
                    line.delete(0, fit);
                }
            }
            lines.add(line.toString());
        }
        return lines;
    }

    public int drawInBatch(String text, float x, float y, int color, boolean shadow, Matrix4f pose,
                           MultiBufferSource buffer, DisplayMode mode, int background, int packedLight) {
        // Nothing is drawn, and color, shadow, pose, buffer, mode, background and light are
        // ignored, whereas the game's font writes glyph quads into the buffer.
        return (int) x + width(text);
    }

    public int drawInBatch(Component text, float x, float y, int color, boolean shadow, Matrix4f pose,
                           MultiBufferSource buffer, DisplayMode mode, int background, int packedLight) {
        return (int) x + width(text);
    }

    public int drawInBatch(FormattedCharSequence text, float x, float y, int color, boolean shadow, Matrix4f pose,
                           MultiBufferSource buffer, DisplayMode mode, int background, int packedLight) {
        return (int) x + width(text);
    }

    public enum DisplayMode {
        NORMAL,
        POLYGON_OFFSET;
    }
}
