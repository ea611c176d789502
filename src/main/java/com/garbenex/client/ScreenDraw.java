package com.garbenex.client;

import com.garbenex.block.appliance.ApplianceBlock;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;

/**
 * Shared screen-surface drawing: the pose setup and the small primitives the block screens are
 * painted from.
 */
final class ScreenDraw {

    static final int FULL_BRIGHT = 0xF000F0;

    private ScreenDraw() {}

    /** Pushes a pose placed on the screen face of a block facing {@code facing}, in 1/16 block units. */
    static void begin(PoseStack pose, Direction facing, float cx, float cy, float z, float dy) {
        pose.pushPose();
        pose.translate(0.5, 0, 0.5);
        pose.mulPose(Axis.YP.rotationDegrees(-ApplianceBlock.modelYRot(facing)));
        pose.translate(-0.5, dy, -0.5);
        pose.translate(cx / 16f, cy / 16f, z / 16f - 0.002f);
        pose.mulPose(Axis.YP.rotationDegrees(180f));
    }

    static void end(PoseStack pose) {
        pose.popPose();
    }

    /**
     * debugQuads takes vertices in groups of four with color and no texture, which is what rect,
     * gradient, circle and noise emit.
     */
    static VertexConsumer quads(MultiBufferSource buf) {
        return buf.getBuffer(RenderType.debugQuads());
    }

    /** Solid rect, argb in one int. */
    static void rect(VertexConsumer vc, PoseStack pose, float x0, float y0, float x1, float y1,
                     float z, int argb) {
        Matrix4f m = pose.last().pose();
        // Alpha is read with >>> so a high alpha stays positive. For example, 0x22000000 gives a =
        // 34.
        int a = argb >>> 24, r = argb >> 16 & 0xFF, g = argb >> 8 & 0xFF, b = argb & 0xFF;
        vc.addVertex(m, x0, y0, z).setColor(r, g, b, a);
        vc.addVertex(m, x1, y0, z).setColor(r, g, b, a);
        vc.addVertex(m, x1, y1, z).setColor(r, g, b, a);
        vc.addVertex(m, x0, y1, z).setColor(r, g, b, a);
    }

    /** Vertical gradient: the first color at y0, the second at y1. */
    static void gradient(VertexConsumer vc, PoseStack pose, float x0, float y0, float x1, float y1,
                         float z, int top, int bottom) {
        Matrix4f m = pose.last().pose();
        col(vc.addVertex(m, x0, y0, z), top);
        col(vc.addVertex(m, x1, y0, z), top);
        col(vc.addVertex(m, x1, y1, z), bottom);
        col(vc.addVertex(m, x0, y1, z), bottom);
    }

    private static void col(VertexConsumer v, int argb) {
        v.setColor(argb >> 16 & 0xFF, argb >> 8 & 0xFF, argb & 0xFF, argb >>> 24);
    }

    /** Filled circle as a fan of quads, each spanning two segments from the centre. */
    static void circle(VertexConsumer vc, PoseStack pose, float cx, float cy, float r, float z,
                       int argb) {
        Matrix4f m = pose.last().pose();
        int a = argb >>> 24, cr = argb >> 16 & 0xFF, g = argb >> 8 & 0xFF, b = argb & 0xFF;
        // Each quad goes centre, a0, a1, a2 and covers two segments, so 12 segments give 6 quads
        // of 60 degrees each.
        int seg = 12; // even, since each quad steps two segments at a time
        for (int i = 0; i < seg; i += 2) {
            double a0 = 2 * Math.PI * i / seg, a1 = 2 * Math.PI * (i + 1) / seg, a2 = 2 * Math.PI * (i + 2) / seg;
            vc.addVertex(m, cx, cy, z).setColor(cr, g, b, a);
            vc.addVertex(m, cx + (float) Math.cos(a0) * r, cy + (float) Math.sin(a0) * r, z).setColor(cr, g, b, a);
            vc.addVertex(m, cx + (float) Math.cos(a1) * r, cy + (float) Math.sin(a1) * r, z).setColor(cr, g, b, a);
            vc.addVertex(m, cx + (float) Math.cos(a2) * r, cy + (float) Math.sin(a2) * r, z).setColor(cr, g, b, a);
        }
    }

    static void text(Font font, PoseStack pose, MultiBufferSource buf, String s, float x, float y,
                     float z, float scale, int argb, boolean center) {
        pose.pushPose();
        pose.translate(x, y, z);
        // Font y grows downward, so y is scaled by -scale to keep text upright.
        pose.scale(scale, -scale, scale);
        float lx = center ? -font.width(s) / 2f : 0;
        // POLYGON_OFFSET keeps the glyphs in front of the surface, and FULL_BRIGHT (0xF000F0)
        // makes text ignore world light.
        font.drawInBatch(s, lx, 0, argb, false, pose.last().pose(), buf,
                Font.DisplayMode.POLYGON_OFFSET, 0, FULL_BRIGHT);
        pose.popPose();
    }

    /** Wrapped, centred paragraph at {@code scale} with an optional shadow; returns the height it laid out. */
    static float paragraph(Font font, PoseStack pose, MultiBufferSource buf, Component c, float y,
                           float w, float z, float scale, int argb, int shadow) {
        // The wrap width is in font units before scaling. For example, w 40 at scale 0.5 wraps at
        // 80.
        List<FormattedCharSequence> lines = font.split(c, (int) (w / scale));
        pose.pushPose();
        pose.translate(0, y, z);
        pose.scale(scale, -scale, scale);
        int ly = 0;
        for (FormattedCharSequence l : lines) {
            float lx = -font.width(l) / 2f;
            // A shadow of 0 means no shadow. Otherwise it is drawn one font unit down and to the
            // right, behind the line.
            if (shadow != 0) {
                font.drawInBatch(l, lx + 1, ly + 1, shadow, false, pose.last().pose(), buf,
                        Font.DisplayMode.POLYGON_OFFSET, 0, FULL_BRIGHT);
            }
            font.drawInBatch(l, lx, ly, argb, false, pose.last().pose(), buf,
                    Font.DisplayMode.POLYGON_OFFSET, 0, FULL_BRIGHT);
            // Lines are 10 font units apart, so 3 lines at scale 0.5 return a height of 15.
            ly += 10;
        }
        pose.popPose();
        return lines.size() * 10 * scale;
    }

    /** "lang.key|arg1|arg2" -> a translatable component with the given args. */
    static Component slide(String s) {
        // Input with no "|" gives no args. String.split drops trailing empty args.
        String[] parts = s.split("\\|");
        Object[] args = new Object[parts.length - 1];
        System.arraycopy(parts, 1, args, 0, args.length);
        return Component.translatable(parts[0], args);
    }

    /** Cheap stable hash for per-frame static: same frame + cell -> same grey, always. */
    static int rnd(long a, long b) {
        // The mask clears the sign bit, so the result is never negative and % 230 in noise stays
        // within 0..229.
        long h = a * 0x9E3779B97F4A7C15L + b * 0xC2B2AE3D27D4EB4FL;
        h ^= h >>> 31;
        h *= 0xBF58476D1CE4E5B9L;
        h ^= h >>> 29;
        return (int) (h & 0x7FFFFFFF);
    }

    /** Static noise: a grid of random grey cells over the screen area. */
    static void noise(VertexConsumer vc, PoseStack pose, float hw, float hh, float z, long frame,
                      int cols, int rows, int alpha) {
        float cw = hw * 2 / cols, ch = hh * 2 / rows;
        for (int i = 0; i < cols; i++) {
            for (int j = 0; j < rows; j++) {
                // Multiplying the frame by 131 before adding the column changes every cell from
                // one frame to the next.
                int g = rnd(frame * 131 + i, j) % 230;
                // alpha goes into the top byte, so it must be within 0..255.
                rect(vc, pose, -hw + i * cw, -hh + j * ch, -hw + (i + 1) * cw, -hh + (j + 1) * ch,
                        z, alpha << 24 | g << 16 | g << 8 | g);
            }
        }
    }

    /** The CRT look - scan lines, a slow bright roll, corner glare. */
    static void crt(VertexConsumer vc, PoseStack pose, float hw, float hh, float z, long t) {
        int lines = 24;
        // The 24 bands are dark on every even one, each half a band tall, which gives 12 scan
        // lines.
        for (int i = 0; i < lines; i += 2) { // dark scan line across every other band
            float y = -hh + hh * 2 * i / lines;
            rect(vc, pose, -hw, y, hw, y + hh * 2 / lines * 0.5f, z, 0x22000000);
        }
        // The band moves from -hh to hh once every 80 steps of t.
        float roll = (t % 80) / 80f * hh * 2 - hh; // bright band rolling across
        // The small z steps (0.0005 and 0.001) put the roll and the glare above the scan lines.
        rect(vc, pose, -hw, roll, hw, roll + hh * 0.08f, z + 0.5f / 1000, 0x14FFFFFF);
        rect(vc, pose, -hw, hh * 0.45f, -hw * 0.20f, hh * 0.95f, z + 1f / 1000, 0x10FFFFFF); // glare
    }
}
