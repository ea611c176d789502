/*
 * Each frame, this renderer draws a slide show for a projector block entity. The current slide
 * comes from the level's game time minus the projector's startTime: the index moves on every SLIDE
 * ticks and wraps around the slide list. render handles the plain projector itself and sends
 * cinema projectors to renderCinema. The plain path draws a flat screen in front of the block. The
 * cinema path builds a beam and a screen at a configurable throw distance, then adds overlays.
 * Each slide string is a translation key followed by pipe-separated arguments. Both paths share
 * one actor per projector from actorFor, drive it from the same tick and index, and push all flat
 * geometry into the debug-quads buffer with colours unpacked from ARGB ints.
 */
package com.garbenex.client;

import com.garbenex.ModRegistry;
import com.garbenex.block.deco.CinemaProjectorBlock;
import com.garbenex.block.deco.ProjectorBlock;
import com.garbenex.block.deco.ProjectorBlockEntity;
import com.garbenex.entity.GhostfaceEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.phys.AABB;

import org.joml.Matrix4f;

/**
 * Renders the projector's slide show: a small floating screen with a bezel for
 * the plain projector, or a light beam and a large screen for the cinema
 * projector. Slides show a Ghostface actor rendered into the picture.
 */
public class ProjectorRenderer implements BlockEntityRenderer<ProjectorBlockEntity> {

    /**
     * Length of one slide in ticks. The slide index is (ticks / SLIDE) mod the slide count, and
     * the cinema phase is ticks mod SLIDE, from 0 to 99. For example, at 250 ticks with 2 slides,
     * idx = 2 % 2 = 0 and phase = 50.
     */
    private static final int SLIDE = 100;
    private final Font font;
    /**
     * Each projector this renderer draws has its own actor entity. It is created lazily, and its
     * variant, tick count and animation are set on each render call. An actor holds its level, and
     * so the projectors of that level: those of an old client level are dropped at the next new one.
     */
    private final Map<ProjectorBlockEntity, GhostfaceEntity> actors = new WeakHashMap<>();

    public ProjectorRenderer(BlockEntityRendererProvider.Context ctx) {
        this.font = ctx.getFont();
    }

    /** The projector's actor, created once a client level exists; null until then. */
    private GhostfaceEntity actorFor(ProjectorBlockEntity be, Minecraft mc) {
        GhostfaceEntity actor = actors.get(be);
        if (actor == null && mc.level != null) {
            // This pruning runs only on a cache miss. It drops every entry whose projector belongs
            // to a level other than the current client level before a new actor is added.
            actors.keySet().removeIf(other -> other.getLevel() != mc.level);
            // create may return null; then nothing is cached and the next render call tries again.
            actor = ModRegistry.GHOSTFACE.get().create(mc.level);
            if (actor != null) actors.put(be, actor);
        }
        return actor;
    }

    /**
     * Emits one axis-aligned rectangle at depth z, in the order (x0,y0), (x0,y1), (x1,y1),
     * (x1,y0). Alpha uses the unsigned shift, so 0xFF in the top byte gives 255 rather than a
     * negative value.
     */
    private static void quad(VertexConsumer vc, Matrix4f pose, float x0, float y0, float x1, float y1, float z, int argb) {
        int a = argb >>> 24, r = argb >> 16 & 255, g = argb >> 8 & 255, b = argb & 255;
        vc.addVertex(pose, x0, y0, z).setColor(r, g, b, a);
        vc.addVertex(pose, x0, y1, z).setColor(r, g, b, a);
        vc.addVertex(pose, x1, y1, z).setColor(r, g, b, a);
        vc.addVertex(pose, x1, y0, z).setColor(r, g, b, a);
    }

    @Override
    public void render(ProjectorBlockEntity be, float pt, PoseStack ps, MultiBufferSource buf, int light, int overlay) {
        List<String> slides = be.slides();
        // Returning early on an empty list also keeps the modulo by slides.size() below from
        // dividing by zero.
        if (slides.isEmpty() || be.getLevel() == null) return;
        if (be.getBlockState().getBlock() instanceof CinemaProjectorBlock) {
            renderCinema(be, slides, pt, ps, buf);
            return;
        }
        Direction facing = be.getBlockState().getValue(ProjectorBlock.FACING);
        // gt is whole ticks and picks the slide; time adds the partial tick so the sine-driven
        // flicker moves smoothly between ticks.
        long gt = be.getLevel().getGameTime() - be.startTime;
        float time = gt + pt;
        int idx = (int) ((gt / SLIDE) % slides.size());

        ps.pushPose();
        ps.translate(0.5, 0.0, 0.5);
        // Rotating by the negative yaw of the facing makes local +z point the way the block faces.
        // For WEST (yaw 90), +z maps to -x.
        ps.mulPose(Axis.YP.rotationDegrees(-facing.toYRot()));
        ps.translate(0, 1.6, 3.5);
        ps.mulPose(Axis.YP.rotationDegrees(180f)); // face the player
        PoseStack.Pose pm = ps.last();
        VertexConsumer q = buf.getBuffer(RenderType.debugQuads());

        // bezel + flickering screen with tear lines and dust
        quad(q, pm.pose(), -1.6f, -1.1f, 1.6f, 1.1f, 0f, 0xFF101010);
        // Glow is 210, plus a sine wobble truncated to -12..12, plus (gt*7919) mod 18, which gives
        // 0..17 and changes every tick. At gt=1 that term is 7919 - 18*439 = 17.
        int glow = 210 + (int) (Math.sin(time * 0.9) * 12) + (int) ((gt * 7919L) % 18);
        int gl = Math.min(255, glow);
        // The blue channel is 12 below red and green, which gives the lit screen a slight warm
        // tint.
        quad(q, pm.pose(), -1.5f, -1.0f, 1.5f, 1.0f, 0.01f, 0xFF000000 | (gl << 16) | (gl << 8) | (gl - 12));
        // The first three of the 14 marks are full-height tear lines and the rest are small dust
        // squares. Their positions are hashed from gt/2, so they jump every two ticks. h%300 maps
        // x onto -1.5..1.49 and (h/7)%200 maps y onto -1.0..0.99, matching the inner screen.
        for (int s = 0; s < 14; s++) {
            long h = (gt / 2) * 131L + s * 977L;
            float sx = ((h % 300) / 100f) - 1.5f;
            float sy = (((h / 7) % 200) / 100f) - 1.0f;
            if (s < 3) {
                quad(q, pm.pose(), sx, -1.0f, sx + 0.006f, 1.0f, 0.015f, 0x66000000); // tear
            } else {
                quad(q, pm.pose(), sx, sy, sx + 0.02f, sy + 0.02f, 0.015f, 0x55000000); // dust
            }
        }

        String raw = slides.get(idx);
        // split takes a regex, so the pipe is escaped. For "k|x|y", parts[0] "k" becomes the
        // translation key and ["x","y"] become its arguments.
        String[] parts = raw.split("\\|");
        Object[] args = new Object[parts.length - 1];
        System.arraycopy(parts, 1, args, 0, args.length);
        Component line = Component.translatable(parts[0], args);
        ps.pushPose();
        // The text starts at the top-left of the inner screen, just in front of the screen (0.02)
        // and the marks (0.015).
        ps.translate(-1.4, 0.92, 0.02);
        float s = 0.012f;
        // Y is negated because font coordinates grow downward. At scale 0.012, the wrap width
        // 2.8/0.012 gives 233 font units, which is 2.8 blocks.
        ps.scale(s, -s, s);
        List<FormattedCharSequence> wrapped = font.split(line, (int) (2.8f / s));
        int y = 0;
        for (FormattedCharSequence fs : wrapped) {
            // 0xF000F0 is full-bright light, so the text does not darken with the block's own
            // light.
            font.drawInBatch(fs, 0, y, 0xFF141414, false, ps.last().pose(), buf, Font.DisplayMode.POLYGON_OFFSET, 0, 0xF000F0);
            y += 11;
        }
        ps.popPose();

        // the actor — an actual Ghostface, dancing in the beam
        Minecraft mc = Minecraft.getInstance();
        GhostfaceEntity actor = actorFor(be, mc);
        if (actor != null) {
            // The variant cycles through COMMON by slide index, so successive slides can show
            // different looks.
            actor.setVariant(GhostfaceEntity.COMMON[idx % GhostfaceEntity.COMMON.length]);
            // tickCount follows the projector clock, so the actor's animation time is tied to the
            // slide show.
            actor.tickCount = (int) gt;
            if (gt % SLIDE == 5) {
                // An animation id is picked by slide index: slide 8 gives 8 % 7 = 1, which plays
                // animation 4.
                int[] rot = {3, 4, 13, 7, 2, 5, 9};
                actor.playAnim(rot[idx % rot.length]);
            }
            ps.pushPose();
            // Places the actor at half scale in the lower part of the screen, slightly in front of
            // it.
            ps.translate(0.8, -0.95, 0.15);
            ps.scale(0.5f, 0.5f, 0.5f);
            EntityRenderDispatcher erd = mc.getEntityRenderDispatcher();
            // The shadow flag lives on the shared dispatcher, so it is switched back on right
            // after the draw to leave other entity rendering unchanged.
            erd.setRenderShadow(false);
            erd.render(actor, 0, 0, 0, 0f, pt, ps, buf, 0xF000F0);
            erd.setRenderShadow(true);
            ps.popPose();
        }
        ps.popPose();
    }

    /**
     * Unlike quad, this takes arbitrary 3D corners and a colour per vertex, which lets the beam
     * and vignette fade from one edge to the other.
     */
    private static void quad4(VertexConsumer vc, Matrix4f m, float[] a, float[] b, float[] c, float[] d, int ca, int cb, int cc, int cd) {
        vert(vc, m, a, ca); vert(vc, m, b, cb); vert(vc, m, c, cc); vert(vc, m, d, cd);
    }

    private static void vert(VertexConsumer vc, Matrix4f m, float[] p, int argb) {
        vc.addVertex(m, p[0], p[1], p[2]).setColor((argb >> 16) & 255, (argb >> 8) & 255, argb & 255, argb >>> 24);
    }

    /**
     * Mixes two longs into a non-negative int. The same inputs always give the same value, so
     * noise keyed on a tick stays fixed for every frame of that tick. The 31-bit mask keeps any %
     * n result in 0..n-1.
     */
    private static int rnd(long a, long b) {
        long h = a * 0x9E3779B97F4A7C15L + b * 0xC2B2AE3D27D4EB4FL;
        h ^= h >>> 31;
        h *= 0xBF58476D1CE4E5B9L;
        h ^= h >>> 29;
        return (int) (h & 0x7fffffff);
    }

    /** Ring (outer radius rr, width thick in plane) for the leader-countdown circle. */
    private static void ring(VertexConsumer vc, Matrix4f m, float cx, float cy, float rr, float thick, float z, int argb, int seg) {
        // Each segment is a quad running from the outer radius rr in to rr - thick, between angles
        // a0 and a1.
        for (int i = 0; i < seg; i++) {
            double a0 = Math.PI * 2 * i / seg, a1 = Math.PI * 2 * (i + 1) / seg;
            float[] p0 = {cx + (float) Math.cos(a0) * rr, cy + (float) Math.sin(a0) * rr, z};
            float[] p1 = {cx + (float) Math.cos(a1) * rr, cy + (float) Math.sin(a1) * rr, z};
            float[] p2 = {cx + (float) Math.cos(a1) * (rr - thick), cy + (float) Math.sin(a1) * (rr - thick), z};
            float[] p3 = {cx + (float) Math.cos(a0) * (rr - thick), cy + (float) Math.sin(a0) * (rr - thick), z};
            quad4(vc, m, p0, p3, p2, p1, argb, argb, argb, argb);
        }
    }

    private static void disc(VertexConsumer vc, Matrix4f m, float cx, float cy, float rr, float z, int argb) {
        // The 12 angle steps are taken two at a time, giving 6 quads. Each quad is the centre plus
        // three rim points, so together they fill the disc.
        int seg = 12;
        float[] c = {cx, cy, z};
        for (int i = 0; i < seg; i += 2) {
            double a0 = Math.PI * 2 * i / seg, a1 = Math.PI * 2 * (i + 1) / seg, a2 = Math.PI * 2 * (i + 2) / seg;
            float[] p0 = {cx + (float) Math.cos(a0) * rr, cy + (float) Math.sin(a0) * rr, z};
            float[] p1 = {cx + (float) Math.cos(a1) * rr, cy + (float) Math.sin(a1) * rr, z};
            float[] p2 = {cx + (float) Math.cos(a2) * rr, cy + (float) Math.sin(a2) * rr, z};
            quad4(vc, m, c, p2, p1, p0, argb, argb, argb, argb);
        }
    }

    /**
     * Cinema mode: a cone of light from the projector's lens to the screen
     * (corner→corner quads = a truncated pyramid), dust motes in the beam, and
     * a screen showing a countdown leader, then Ghostface with the slide's
     * caption, topped with film grain, scratches and a vignette. Slides with a
     * broken key show block noise and a rolling bar instead.
     */
    private void renderCinema(ProjectorBlockEntity be, List<String> slides, float pt, PoseStack ps, MultiBufferSource buf) {
        Direction f = be.getBlockState().getValue(ProjectorBlock.FACING);
        long gt = be.getLevel().getGameTime() - be.startTime;
        float time = gt + pt;
        int idx = (int) ((gt / SLIDE) % slides.size());
        int phase = (int) (gt % SLIDE);
        String raw = slides.get(idx);
        String key = raw.split("\\|")[0];
        // Whether a slide shows noise depends only on its key, the part before the first pipe,
        // containing ".broken.".
        boolean broken = key.contains(".broken.");

        // throw distance, screen size and offset; unset = the classic centered throw
        float D = be.throwDist > 0 ? be.throwDist : 6.0f;
        // A zero or negative value falls back to a 6-block throw and a 5 by 2.8 screen.
        float SW = be.screenW > 0 ? be.screenW : 5.0f, SH = be.screenH > 0 ? be.screenH : 2.8f;
        // offY is used only when throwDist is set; otherwise the screen centre sits at height 0.5.
        // offX always applies, so throwDist 0 with offX 1 centres the screen at (1, 0.5, 6).
        float cx = be.offX, cy = be.throwDist > 0 ? be.offY : 0.5f;
        float hw = SW / 2f, hh = SH / 2f;
        // flick ranges from about 0.82 to 0.999: 0.86 plus or minus 0.04, plus rnd%100/1000. So g
        // runs from about 190 to 231.
        float flick = 0.86f + (float) Math.sin(time * 1.3) * 0.04f + (rnd(gt / 2, 7) % 100) / 1000f;
        int g = (int) (232f * flick); // warm bulb flicker
        // occasional frame jitter: the picture jumps up a little
        float jit = rnd(gt, 3) % 23 == 0 ? SH * 0.012f : 0f;

        ps.pushPose();
        ps.translate(0.5, 0, 0.5);
        ps.mulPose(Axis.YP.rotationDegrees(-f.toYRot()));

        PoseStack.Pose pm = ps.last();
        VertexConsumer q = buf.getBuffer(RenderType.debugQuads());

        // cone: lens corners → wall corners at D blocks out (centered offset)
        float by = 0.34f, bz = 0.5f, nr = 0.05f;
        float[] n0 = {-nr, by - nr, bz}, n1 = {nr, by - nr, bz}, n2 = {nr, by + nr, bz}, n3 = {-nr, by + nr, bz};
        float[] c0 = {cx - hw, cy - hh, D}, c1 = {cx + hw, cy - hh, D}, c2 = {cx + hw, cy + hh, D}, c3 = {cx - hw, cy + hh, D};
        int beamA = broken ? 10 : (int) (22f * flick);
        // Near vertices get three times the far alpha, capped at 255. For beamA 20, the lens end
        // has alpha 60 and the wall end 20, so the cone fades toward the screen.
        int bNear = (Math.min(255, beamA * 3) << 24) | 0xFFF0C8, bFar = (beamA << 24) | 0xFFF4D8;
        quad4(q, pm.pose(), n0, n1, c1, c0, bNear, bNear, bFar, bFar);
        quad4(q, pm.pose(), n1, n2, c2, c1, bNear, bNear, bFar, bFar);
        quad4(q, pm.pose(), n2, n3, c3, c2, bNear, bNear, bFar, bFar);
        quad4(q, pm.pose(), n3, n0, c0, c3, bNear, bNear, bFar, bFar);

        // dust motes drifting the length of the beam
        for (int mi = 0; mi < 18; mi++) {
            // along is a 0..1 position down the beam: a hashed start plus drift at one, two or
            // three times the base speed, by mi%3, wrapping with %1.
            float along = ((rnd(mi, 11) % 1000) / 1000f + time * 0.0007f * (1 + mi % 3)) % 1f;
            float mx = (rnd(mi, 12) % 1000) / 500f - 1f;
            float my = (rnd(mi, 13) % 1000) / 500f - 1f;
            // Lateral offsets scale with along, so motes spread as the cone widens. The 0.9 keeps
            // them inside its walls, while y and z run from the lens to the screen centre.
            float sx = mx * hw * along * 0.9f + cx * along;
            float sy = by + (cy - by) * along + my * hh * along * 0.9f + (float) Math.sin(time * 0.05 + mi) * 0.05f;
            float sz = bz + (D - bz) * along;
            float s = 0.012f + 0.010f * along;
            // Alpha is 90*sin(pi*along): 0 at the lens and the wall, 90 halfway, so motes fade in
            // and out instead of popping.
            int mA = (int) (90 * Math.sin(along * Math.PI));
            int mcol = (mA << 24) | 0xFFF8E0;
            quad4(q, pm.pose(), new float[]{sx - s, sy - s, sz}, new float[]{sx + s, sy - s, sz},
                new float[]{sx + s, sy + s, sz}, new float[]{sx - s, sy + s, sz}, mcol, mcol, mcol, mcol);
        }

        // ---- the screen itself ----
        ps.translate(cx, cy + jit, D - 0.02f);
        ps.mulPose(Axis.YP.rotationDegrees(180f));
        pm = ps.last();
        q = buf.getBuffer(RenderType.debugQuads());
        // The base screen takes the bulb level g, with green 6 and blue 22 lower, each clamped to
        // 0..255.
        quad(q, pm.pose(), -hw, -hh, hw, hh, 0f, (0xFF << 24) | (Math.min(255, g) << 16) | (Math.min(255, g - 6) << 8) | Math.max(0, g - 22));

        if (broken) {
            // horizontal-hold fail: shimmering block noise + a rolling tear bar
            int cols = 36, rows = 20;
            // 36 by 20 cells, each a grey from 0 to 219 at alpha 200. The grey is hashed from
            // gt/2, column and row, so the noise changes every two ticks.
            float bw = SW / cols, bh = SH / rows;
            for (int bx = 0; bx < cols; bx++) for (int by2 = 0; by2 < rows; by2++) {
                long nh = (gt / 2) * 977L + bx;
                int v = rnd(nh, by2) % 220;
                quad(q, pm.pose(), -hw + bx * bw, -hh + by2 * bh, -hw + (bx + 1) * bw, -hh + (by2 + 1) * bh, 0.004f, (200 << 24) | (v << 16) | (v << 8) | v);
            }
            // The bar rolls upward over the full screen height once every 25 ticks (0.04 per tick)
            // and is 7% of the height tall.
            float bar = ((time * 0.04f) % 1f) * SH - hh;
            quad(q, pm.pose(), -hw, bar, hw, bar + SH * 0.07f, 0.006f, 0x88FFFFFF);

        } else if (phase < 30) {
            // --- countdown / leader, like every cinema leader ---
            quad(q, pm.pose(), -hw, -hh, hw, hh, 0.003f, 0xFF9A968E); // warm paper
            float rr = (hh * 0.8f);
            ring(q, pm.pose(), 0, 0, rr, SH * 0.02f, 0.006f, 0xFF2A2826, 32);
            ring(q, pm.pose(), 0, 0, rr * 0.82f, SH * 0.012f, 0.006f, 0xFF2A2826, 32);
            quad(q, pm.pose(), -hw, -SH * 0.006f, hw, SH * 0.006f, 0.006f, 0xFF2A2826);
            quad(q, pm.pose(), -SH * 0.006f, -hh, SH * 0.006f, hh, 0.006f, 0xFF2A2826);
            // the 3-2-1 wipe sweep (alpha around the face)
            float uu = ((phase % 10) + pt) / 10f;
            int segs = (int) (uu * 24);
            for (int i = 0; i < segs; i++) {
                double a0 = Math.PI / 2 - Math.PI * 2 * i / 24, a1 = Math.PI / 2 - Math.PI * 2 * (i + 1) / 24;
                float[] pa = {0, 0, 0.005f}, pb = {(float) Math.cos(a0) * rr, (float) Math.sin(a0) * rr, 0.005f}, pc = {(float) Math.cos(a1) * rr, (float) Math.sin(a1) * rr, 0.005f};
                // Repeating the centre vertex makes each quad a triangle wedge.
                quad4(q, pm.pose(), pa, pc, pb, pa, 0x55000000, 0x55000000, 0x55000000, 0x55000000);
            }
            // Phases 0-9 show 3, 10-19 show 2 and 20-29 show 1.
            String num = String.valueOf(3 - phase / 10);
            ps.pushPose();
            float st = SH / 14f;
            ps.translate(0, 0, 0.012f);
            ps.scale(st, -st, st);
            // The number is centred by half its width and shifted up 4 units, about half a line.
            font.drawInBatch(num, -font.width(num) / 2f, -4, 0xFF141414, false, ps.last().pose(), buf, Font.DisplayMode.POLYGON_OFFSET, 0, 0xF000F0);
            ps.popPose();
        } else {
            // --- the content phase: Ghostface ACTS, or the line lands ---
            // spawn lazily once a client level exists
            Minecraft mc2 = Minecraft.getInstance();
            GhostfaceEntity actor = actorFor(be, mc2);
            if (actor != null) {
                actor.setVariant(GhostfaceEntity.COMMON[idx % GhostfaceEntity.COMMON.length]);
                actor.tickCount = (int) gt;
                // Phase 31 is just after the leader ends, so each slide's animation starts when
                // the content appears.
                if (phase == 31) { // rotate actions so a full movie flexes every move
                    int[] rot = {3, 4, 13, 7, 2, 5, 9};
                    actor.playAnim(rot[idx % rot.length]);
                }
                boolean approach = (idx % 3) == 2; // every 3rd shot: he glides at you
                // On approach shots, appT ramps from 0 to 1 over 70 ticks from phase 30, and the
                // size grows from 0.24 to 0.44 of SH. At phase 65, appT is 0.5 and s = 0.34*SH.
                float appT = approach ? Math.min(1f, (phase - 30 + pt) / 70f) : 0;
                float s = SH * (approach ? 0.24f + appT * 0.20f : 0.26f);
                // Other shots stand the actor at the centre of the left or right half, by slide
                // parity, with the feet 3% above the bottom edge.
                float ax = approach ? 0 : (idx % 2 == 0 ? hw * 0.5f : -hw * 0.5f);
                ps.pushPose();
                ps.translate(ax, -hh + SH * 0.03f, 0.03f);
                // Depth is scaled to 12% so the model stays flat against the screen.
                ps.scale(s, s, s * 0.12f);
                EntityRenderDispatcher erd = mc2.getEntityRenderDispatcher();
                erd.setRenderShadow(false);
                erd.render(actor, 0, 0, 0, 0f, pt, ps, buf, 0xF000F0);
                erd.setRenderShadow(true);
                ps.popPose();
            }
            // the caption, centered near the bottom with a drop shadow
            String[] parts = raw.split("\\|");
            Object[] args = new Object[parts.length - 1];
            System.arraycopy(parts, 1, args, 0, args.length);
            Component line = Component.translatable(parts[0], args);
            // With the default 5 by 2.8 screen, st is about 0.0233 and the wrap width is
            // 5*0.86/st, about 184 font units.
            float st = SH / 120f;
            List<FormattedCharSequence> lines = font.split(line, (int) (SW * 0.86f / st));
            ps.pushPose();
            // Raising the origin by lines*10*st, with y flipped, makes the wrapped block end about
            // 8% above the bottom edge however many lines it has.
            ps.translate(0, -hh + SH * 0.08f + lines.size() * 10 * st, 0.05f);
            ps.scale(st, -st, st);
            int y = 0;
            for (FormattedCharSequence fs : lines) {
                float xo = -font.width(fs) / 2f;
                // The black copy is drawn 1 unit down-right first and the light text over it,
                // which forms the shadow.
                font.drawInBatch(fs, xo + 1, y + 1, 0xFF000000, false, ps.last().pose(), buf, Font.DisplayMode.POLYGON_OFFSET, 0, 0xF000F0);
                font.drawInBatch(fs, xo, y, 0xFFF4F0E0, false, ps.last().pose(), buf, Font.DisplayMode.POLYGON_OFFSET, 0, 0xF000F0);
                y += 10;
            }
            ps.popPose();
            // cue mark shortly before each cut (none before the last slide)
            if (phase >= SLIDE - 14 && phase < SLIDE - 8 && idx < slides.size() - 1) {
                pm = ps.last();
                q = buf.getBuffer(RenderType.debugQuads());
                disc(q, pm.pose(), hw * 0.82f, hh * 0.78f, SH * 0.035f, 0.04f, 0xDD1A1410);
            }
        }

        // ---- film grain + jitter bars (every entry) ----
        pm = ps.last();
        q = buf.getBuffer(RenderType.debugQuads());
        // fr = gt/2, so the grain redraws every two ticks.
        long fr = gt / 2;
        for (int gi = 0; gi < 26; gi++) {
            float gx = (rnd(fr, gi) % 1000) / 1000f * SW - hw;
            float gy = (rnd(fr, gi + 100) % 1000) / 1000f * SH - hh;
            // Speck size runs from 0.4% to 1.4% of SH. Every fourth speck is light, and the rest
            // are dark.
            float gs = SH * (0.004f + (rnd(fr, gi + 200) % 6) * 0.002f);
            quad(q, pm.pose(), gx, gy, gx + gs, gy + gs, 0.06f, gi % 4 == 0 ? 0x88FFFFFF : 0x77000000);
        }
        for (int sc = 0; sc < 3; sc++) { // a projector scratch line that jumps around
            // Scratch positions hash from gt/7, so they jump every seven ticks.
            float sx = (rnd(gt / 7, sc + 300) % 1000) / 1000f * SW - hw;
            quad(q, pm.pose(), sx, -hh, sx + SW * 0.0015f, hh, 0.061f, 0x55000000);
        }
        // Each 30-tick window gets a hair when its hash is 0 mod 4, roughly one window in four,
        // placed within the middle 80% by 60% of the screen.
        if (rnd(gt / 30, 400) % 4 == 0) { // reel hair
            float rx = (rnd(gt / 30, 401) % 1000) / 1000f * SW * 0.8f - hw * 0.8f;
            float ry = (rnd(gt / 30, 402) % 1000) / 1000f * SH * 0.6f - hh * 0.6f;
            for (int hs = 0; hs < 6; hs++) {
                // Six short strokes stacked upward, offset by a sine, make the hair wiggle.
                float xo = (float) Math.sin(hs * 0.5f) * SH * 0.04f;
                quad(q, pm.pose(), rx + xo, ry + hs * SH * 0.012f, rx + xo + SH * 0.004f, ry + (hs + 1) * SH * 0.012f, 0.062f, 0x99000000);
            }
        }
        // vignette: darkened edges fading towards the middle of the screen
        int reg = 0xAA000000, z2 = 0x00000000;
        float vg = SW * 0.14f, vgh = SH * 0.2f, vz = 0.065f;
        quad4(q, pm.pose(), new float[]{-hw, -hh, vz}, new float[]{-hw + vg, -hh, vz}, new float[]{-hw + vg, hh, vz}, new float[]{-hw, hh, vz}, reg, z2, z2, reg);
        quad4(q, pm.pose(), new float[]{hw - vg, -hh, vz}, new float[]{hw, -hh, vz}, new float[]{hw, hh, vz}, new float[]{hw - vg, hh, vz}, z2, reg, reg, z2);
        quad4(q, pm.pose(), new float[]{-hw, -hh, vz}, new float[]{hw, -hh, vz}, new float[]{hw, -hh + vgh, vz}, new float[]{-hw, -hh + vgh, vz}, reg, reg, z2, z2);
        quad4(q, pm.pose(), new float[]{-hw, hh - vgh, vz}, new float[]{hw, hh - vgh, vz}, new float[]{hw, hh, vz}, new float[]{-hw, hh, vz}, z2, z2, reg, reg);

        // A single pop undoes the push at the start of renderCinema, including the screen
        // translation and turn that were applied inside it.
        ps.popPose();
    }

    /**
     * The beam and screen extend far past the block, so the renderer asks to be drawn even when
     * the block itself is off screen.
     */
    @Override
    public boolean shouldRenderOffScreen(ProjectorBlockEntity be) {
        // the screen and beam reach far outside the block
        return true;
    }

    @Override
    public int getViewDistance() {
        // the beam + screen stay visible from far away
        return 96;
    }

    @Override
    public AABB getRenderBoundingBox(ProjectorBlockEntity be) {
        // Reach is at least 5. Otherwise it is the throw distance, default 6, plus the screen
        // width with a floor of 5: 11 by default, or 18 for a 10-block throw with an 8-wide
        // screen. inflate grows the block's box by this much on every side.
        float reach = Math.max(5f, (be.throwDist > 0 ? be.throwDist : 6.0f) + Math.max(be.screenW, 5f));
        return new AABB(be.getBlockPos()).inflate(reach);
    }
}
