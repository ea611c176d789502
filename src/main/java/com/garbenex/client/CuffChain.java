package com.garbenex.client;

import com.garbenex.entity.GhostfaceEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Renders the handcuff chain(s). The chain is always drawn between the wrists. An additional
 * segment goes from the chain to the leash holder's hand when the entity is leashed.
 *
 * <p>The chain sags along {@code linear + sag·4·t(1−t)} and is built from short links made of
 * two crossed quads, so it reads as a sagging chain rather than a rope.
 */
public final class CuffChain {
    private static final ResourceLocation TEX =
            ResourceLocation.withDefaultNamespace("textures/block/chain.png");
    private static final float PIECE = 0.42f;
    private static final float WIDTH = 0.12f;

    public static void render(GhostfaceEntity e, float pt, PoseStack pose, MultiBufferSource buf) {
        Level level = e.level();
        // All chain points are relative to this interpolated origin, the same space as the pose
        // matrix; the origin is added back only to look up light.
        double ox = Mth.lerp(pt, e.xo, e.getX());
        double oy = Mth.lerp(pt, e.yo, e.getY());
        double oz = Mth.lerp(pt, e.zo, e.getZ());

        // Wrists behind the body: two points offset along the body's right axis.
        float yaw = Mth.lerp(pt, e.yBodyRotO, e.yBodyRot) * Mth.DEG_TO_RAD;
        // Horizontal facing from the interpolated body yaw; the wrists turn with the body, not the
        // head.
        Vec3 fwd = new Vec3(-Mth.sin(yaw), 0.0, Mth.cos(yaw));
        // Horizontal and perpendicular to fwd, so the wrists sit side by side.
        Vec3 right = new Vec3(-Mth.cos(yaw), 0.0, -Mth.sin(yaw));
        // Sneaking lowers the wrists.
        double wristY = e.isShiftKeyDown() ? 0.62 : 0.76;
        // 0.27 blocks behind the body centre at wrist height.
        Vec3 back = fwd.scale(-0.27).add(0.0, wristY, 0.0);
        Vec3 wr = back.add(right.scale(0.11));
        Vec3 wl = back.add(right.scale(-0.11));
        // 0.05 below the midpoint between the wrists.
        Vec3 mid = back.add(0.0, -0.05, 0.0); // where a leash attaches

        VertexConsumer vc = buf.getBuffer(RenderType.entityCutoutNoCull(TEX));
        Matrix4f mat = pose.last().pose();
        PoseStack.Pose last = pose.last();

        // The wrist chain spans 0.22 and gets a fixed small sag.
        chain(vc, mat, last, level, ox, oy, oz, wr, wl, 0.04);

        Entity holder = e.getLeashHolder();
        if (holder != null) {
            // Moved into the same entity-relative space as the wrists.
            Vec3 hand = holder.getRopeHoldPosition(pt).subtract(ox, oy, oz);
            double d = hand.distanceTo(mid);
            // Slack shrinks as the leash stretches. At d = 1 the sag is 0.56, clamped to 0.55; at
            // d = 3 it is 0.28; from about 4.7 on it stays at 0.04.
            double sag = Mth.clamp(0.7 - d * 0.14, 0.04, 0.55);
            chain(vc, mat, last, level, ox, oy, oz, mid, hand, sag);
        }
    }

    private static void chain(VertexConsumer vc, Matrix4f mat, PoseStack.Pose last, Level level,
                              double ox, double oy, double oz, Vec3 a, Vec3 b, double sag) {
        double len = a.distanceTo(b) + sag * 1.3; // approximate arc length of the sagging chain
        // Always at least one link. With n = 1 the only point is b, so the link is straight. For
        // the wrists, len = 0.272 gives one link.
        int n = Math.max(1, Mth.ceil(len / PIECE));
        Vec3 prev = a;
        for (int i = 1; i <= n; i++) {
            double t = (double) i / n;
            // Parabolic drop that is zero at both ends and equals sag at t = 0.5.
            Vec3 p = a.lerp(b, t).add(0.0, -sag * 4.0 * t * (1.0 - t), 0.0);
            // Light each segment at its own midpoint.
            Vec3 c = prev.add(p).scale(0.5);
            // Block and sky light are read at the same block containing the segment midpoint.
            int light = LightTexture.pack(
                    level.getBrightness(LightLayer.BLOCK, BlockPos.containing(c.x + ox, c.y + oy, c.z + oz)),
                    level.getBrightness(LightLayer.SKY, BlockPos.containing(c.x + ox, c.y + oy, c.z + oz)));
            // Odd and even links swap faces, so consecutive links alternate.
            piece(vc, mat, last, prev, p, light, (i & 1) == 0);
            prev = p;
        }
    }

    /**
     * One chain link: two crossed quads oriented along the segment; {@code flip} swaps which
     * quad gets which half of the texture, so consecutive links alternate.
     */
    private static void piece(VertexConsumer vc, Matrix4f mat, PoseStack.Pose last,
                              Vec3 a, Vec3 b, int light, boolean flip) {
        Vec3 d = b.subtract(a);
        // Skips links shorter than 0.001, which keeps a zero vector from being normalized.
        if (d.lengthSqr() < 1.0e-6) return;
        Vec3 dn = d.normalize();
        Vec3 p1 = dn.cross(new Vec3(0.0, 1.0, 0.0));
        // Crossing with up is near zero when the segment is almost vertical, so fall back to the x
        // axis.
        if (p1.lengthSqr() < 1.0e-4) p1 = new Vec3(1.0, 0.0, 0.0); // vertical segment
        p1 = p1.normalize().scale(WIDTH * 0.5);
        // Perpendicular to both dn and p1, so the two quads cross at right angles.
        Vec3 p2 = dn.cross(p1).normalize().scale(WIDTH * 0.5);

        // Shorter links use only part of the texture height instead of stretching it.
        float v0 = 0.0f;
        // A link 0.21 long maps v 0..0.5.
        float v1 = (float) Math.min(1.0, d.length() / PIECE);

        // Each quad takes its own u band: 0–0.1875 or 0.1875–0.375 of the texture width.
        quad(vc, mat, last, a, b, flip ? p2 : p1, 0.0f, 0.1875f, v0, v1, light);
        quad(vc, mat, last, a, b, flip ? p1 : p2, 0.1875f, 0.375f, v0, v1, light);
    }

    /** One face of a chain link, spanning the segment a→b and extending ±side around it. */
    private static void quad(VertexConsumer vc, Matrix4f mat, PoseStack.Pose last,
                             Vec3 a, Vec3 b, Vec3 side, float u0, float u1, float v0, float v1, int light) {
        // Face normal, perpendicular to both the segment and the side offset.
        Vec3 n = b.subtract(a).cross(side).normalize();
        // Vertices go around the quad. The no-cull render type shows both faces whatever the
        // winding.
        vert(vc, mat, last, a.subtract(side), u0, v0, light, n);
        vert(vc, mat, last, a.add(side), u1, v0, light, n);
        vert(vc, mat, last, b.add(side), u1, v1, light, n);
        vert(vc, mat, last, b.subtract(side), u0, v1, light, n);
    }

    private static void vert(VertexConsumer vc, Matrix4f mat, PoseStack.Pose last, Vec3 p,
                             float u, float v, int light, Vec3 n) {
        // Opaque white leaves the texture colours unchanged.
        vc.addVertex(mat, (float) p.x, (float) p.y, (float) p.z)
                .setColor(255, 255, 255, 255)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(last, (float) n.x, (float) n.y, (float) n.z);
    }

    private CuffChain() {
    }
}
