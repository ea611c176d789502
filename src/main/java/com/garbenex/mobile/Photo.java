/*
 * Produces a low-resolution picture of the level as one packed map-colour byte per pixel, stored
 * row by row. take builds a camera basis from yaw and pitch and casts one ray per pixel. Each ray
 * compares the nearest block hit with every living entity gathered once up front, and the nearer
 * one decides the pixel. blockColor and entityColor choose a palette entry and a 0..3 brightness
 * step, which level turns into a palette brightness. toward and ofPlayerHouse only work out a yaw
 * and pitch aimed at a target's eyes and then call take.
 */
package com.garbenex.mobile;

import com.garbenex.entity.GhostfaceEntity;

import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

/**
 * Builds a 64×40 map-palette "photograph" by raycasting over the live level and
 * shading each hit block or entity through the palette's four brightness steps.
 * The flash lights surfaces within a dozen blocks, and sky pixels follow the
 * day/night cycle.
 */
public final class Photo {
    /** Canvas size in pixels. */
    public static final int W = 64;
    /**
     * Height in pixels; with W it sets the vertical field of view, so tanV = tanH × 40/64 = 0.625
     * × tanH, and every pixel array holds W*H = 2560 bytes.
     */
    public static final int H = 40;

    /** How far rays are cast; misses beyond this show sky. */
    private static final double RANGE = 64.0D;

    /**
     * pixels holds map-colour ids indexed py*W + x; ghostPixels counts the pixels whose nearest
     * hit was a Ghostface without the "decoy" tag, so it measures screen area rather than how many
     * killers are shown.
     */
    public record Shot(byte[] pixels, int ghostPixels) {}

    /** Shoot in a fixed direction. {@code flash} lights nearby surfaces. */
    public static Shot take(ServerLevel level, Vec3 eye, float yaw, float pitch,
                            double fovDegrees, @Nullable Entity exclude, boolean flash) {
        // Forward vector in Minecraft's yaw and pitch convention: yaw 0, pitch 0 gives (0,0,1),
        // yaw 90 gives (-1,0,0), and positive pitch tilts the ray down.
        float yr = yaw * Mth.DEG_TO_RAD, pr = pitch * Mth.DEG_TO_RAD;
        Vec3 f = new Vec3(-Mth.sin(yr) * Mth.cos(pr), -Mth.sin(pr), Mth.cos(yr) * Mth.cos(pr));
        // Right = forward × world up; looking along +Z this gives (-1,0,0).
        Vec3 r = f.cross(new Vec3(0, 1, 0));
        // Looking straight up or down, forward is parallel to world up and the cross product
        // collapses, so right is taken from yaw alone; yaw 0 again gives (-1,0,0).
        if (r.lengthSqr() < 1e-6) r = new Vec3(-Mth.cos(yr), 0, -Mth.sin(yr));
        r = r.normalize();
        Vec3 u = r.cross(f).normalize();

        // Tangent of half the horizontal field of view; 50 degrees gives tan 25° ≈ 0.466 and so
        // tanV ≈ 0.291.
        double tanH = Math.tan(Math.toRadians(fovDegrees) / 2.0D);
        double tanV = tanH * H / W;

        // Entities are collected once per shot rather than per ray, inside a cube reaching RANGE
        // from the eye in each axis; the excluded entity, dead entities and invisible ones are
        // left out.
        List<LivingEntity> ents = level.getEntitiesOfClass(LivingEntity.class,
                new AABB(eye, eye).inflate(RANGE),
                e -> e != exclude && e.isAlive() && !e.isInvisible());

        // The same sky-darkness test drives the sky colours and entity shading here and turns the
        // flash on in toward.
        boolean night = level.getSkyDarken() > 6;
        // Seeded from eye position and game time, so the star field repeats for the same spot and
        // tick.
        RandomSource rnd = RandomSource.create(
                Double.doubleToLongBits(eye.x * 31 + eye.z) ^ level.getGameTime());

        byte[] px = new byte[W * H];
        int ghost = 0;
        for (int py = 0; py < H; py++) {
            for (int px1 = 0; px1 < W; px1++) {
                // Pixel centres map to -1..1: column 0 gives -0.984 and column 63 gives 0.984; sy
                // is positive at the top row.
                double sx = ((px1 + 0.5) / W) * 2 - 1;
                double sy = 1 - ((py + 0.5) / H) * 2;
                Vec3 d = f.add(r.scale(sx * tanH)).add(u.scale(sy * tanV)).normalize();
                Vec3 far = eye.add(d.scale(RANGE));

                // VISUAL shapes with Fluid.ANY, so a water surface stops the ray instead of
                // showing the bed below.
                BlockHitResult hit = level.clip(new ClipContext(eye, far,
                        ClipContext.Block.VISUAL, ClipContext.Fluid.ANY, CollisionContext.empty()));
                // A miss counts as RANGE, so any entity box along the full ray can still win.
                double blockDist = hit.getType() == HitResult.Type.MISS
                        ? RANGE : hit.getLocation().distanceTo(eye);

                LivingEntity best = null;
                Vec3 bestAt = null;
                // An entity is drawn only when strictly nearer than the block; at equal distance
                // the block wins.
                double bestDist = blockDist;
                for (LivingEntity e : ents) {
                    Optional<Vec3> w = e.getBoundingBox().clip(eye, far);
                    if (w.isPresent()) {
                        double dd = w.get().distanceTo(eye);
                        if (dd < bestDist) {
                            best = e;
                            bestAt = w.get();
                            bestDist = dd;
                        }
                    }
                }

                byte c;
                if (best != null) {
                    c = entityColor(best, bestAt, bestDist, night, flash);
                    if (best instanceof GhostfaceEntity g && !g.getTags().contains("decoy")) {
                        ghost++;
                    }
                } else if (hit.getType() == HitResult.Type.MISS) {
                    if (night) {
                        // A few stars; mostly empty dark.
                        c = rnd.nextInt(90) == 0 ? MapColor.SNOW.getPackedId(MapColor.Brightness.NORMAL)
                                : MapColor.COLOR_BLUE.getPackedId(MapColor.Brightness.LOWEST);
                    } else {
                        // Day sky is picked by screen row, not ray angle: sy > 0.6 holds for rows
                        // 0..7, which get the darker NORMAL step while lower rows get HIGH.
                        c = sy > 0.6
                                ? MapColor.COLOR_LIGHT_BLUE.getPackedId(MapColor.Brightness.NORMAL)
                                : MapColor.COLOR_LIGHT_BLUE.getPackedId(MapColor.Brightness.HIGH);
                    }
                } else {
                    c = blockColor(level, hit, blockDist, flash);
                }
                px[py * W + px1] = c;
            }
        }
        return new Shot(px, ghost);
    }

    private static byte blockColor(ServerLevel level, BlockHitResult hit, double dist, boolean flash) {
        BlockPos pos = hit.getBlockPos();
        BlockState state = level.getBlockState(pos);
        MapColor mc = state.getMapColor(level, pos);
        if (mc == MapColor.NONE) {
            // Blocks without a map color fall back to stone, or water for fluids.
            mc = state.getFluidState().isEmpty() ? MapColor.STONE : MapColor.WATER;
        }
        Direction face = hit.getDirection();
        // Light is read from the cell in front of the hit face, because the hit block itself is
        // solid and usually reads as dark.
        int light = level.getMaxLocalRawBrightness(pos.relative(face));
        if (state.getLightEmission(level, pos) > 0) light = 15;
        // Flash fades one level per block: at 5 blocks it gives 10, and from 12 blocks on it adds
        // nothing.
        if (flash && dist < 12) light = Math.max(light, (int) (15 - dist));
        // Light 10 maps to step 2; an upward face then makes it 3, while an east or west face
        // makes it 1.
        int lvl = light >= 12 ? 3 : light >= 8 ? 2 : light >= 4 ? 1 : 0;
        // Fake directional shading.
        if (face == Direction.UP) lvl++;
        else if (face == Direction.EAST || face == Direction.WEST) lvl--;
        // Far blocks drop one step; level clamps the result, so -1 still yields LOWEST and 4
        // yields HIGH.
        if (dist > 40) lvl--;
        return mc.getPackedId(level(lvl));
    }

    private static byte entityColor(LivingEntity e, Vec3 at, double dist, boolean night, boolean flash) {
        // Fraction of the entity's height where the ray hit; the 0.1 floor keeps a zero-height box
        // from dividing by zero.
        double rel = (at.y - e.getY()) / Math.max(0.1, e.getBbHeight()); // 0 = feet … 1 = head
        // At night entities are drawn at the darkest step unless the flash lights them within 12
        // blocks.
        int lvl = (night && !(flash && dist < 12)) ? 0 : 2;
        // Ghostface colours ignore lvl: the mask above 78% of the height is only toned down from
        // HIGH to NORMAL at night.
        if (e instanceof GhostfaceEntity) {
            // Pale mask on a black robe.
            return rel > 0.78 ? MapColor.SNOW.getPackedId(night ? MapColor.Brightness.NORMAL : MapColor.Brightness.HIGH)
                    : MapColor.COLOR_BLACK.getPackedId(MapColor.Brightness.LOW);
        }
        if (e instanceof Player) {
            // Players are split into three bands: above 0.78, 0.40 to 0.78, and below 0.40.
            return rel > 0.78 ? MapColor.RAW_IRON.getPackedId(level(lvl))
                    : rel > 0.40 ? MapColor.COLOR_CYAN.getPackedId(level(lvl))
                    : MapColor.COLOR_BLUE.getPackedId(level(lvl));
        }
        return MapColor.COLOR_GRAY.getPackedId(level(lvl));
    }

    private static MapColor.Brightness level(int lvl) {
        // Clamping lets callers add or subtract shading steps without range checks.
        return switch (Mth.clamp(lvl, 0, 3)) {
            case 0 -> MapColor.Brightness.LOWEST;
            case 1 -> MapColor.Brightness.LOW;
            case 2 -> MapColor.Brightness.NORMAL;
            default -> MapColor.Brightness.HIGH;
        };
    }

    /** Point the camera from {@code eye} at an entity's head. */
    public static Shot toward(ServerLevel level, Vec3 eye, Entity target, @Nullable Entity exclude) {
        Vec3 d = target.getEyePosition().subtract(eye);
        // Subtracting 90 degrees converts atan2 into Minecraft yaw: a target straight along +Z
        // gives atan2(1,0) = 90, hence yaw 0, matching the forward vector in take.
        float yaw = (float) (Mth.atan2(d.z, d.x) * Mth.RAD_TO_DEG) - 90;
        // Pitch is negated so that a target above the eye gives negative pitch, which take treats
        // as looking up.
        float pitch = (float) -(Mth.atan2(d.y, d.horizontalDistance()) * Mth.RAD_TO_DEG);
        // Fixed 50-degree view, with the flash on only under the same night test take uses.
        return take(level, eye, yaw, pitch, 50, exclude, level.getSkyDarken() > 6);
    }

    /**
     * A shot from a random ground spot 10 to 16 blocks from {@code target}, aimed at
     * their eyes. Null when no spot within 8 blocks of their height is found in 16 tries.
     */
    @Nullable
    public static Shot ofPlayerHouse(ServerLevel level, Player target) {
        RandomSource r = level.random;
        Vec3 at = target.getEyePosition();
        for (int tries = 0; tries < 16; tries++) {
            double a = r.nextDouble() * Math.PI * 2;
            // Distance is 10 to 16 blocks inclusive, since nextInt(7) returns 0..6.
            double dist = 10 + r.nextInt(7);
            int x = Mth.floor(target.getX() + Math.cos(a) * dist);
            int z = Mth.floor(target.getZ() + Math.sin(a) * dist);
            // Only x and z matter here; the heightmap supplies the first free block above terrain,
            // with leaves ignored.
            BlockPos g = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    new BlockPos(x, 0, z));
            // Spots more than 8 blocks above or below the target's feet are rejected and another
            // try is made.
            if (Math.abs(g.getY() - target.getY()) > 8) continue;
            Vec3 eye = new Vec3(x + 0.5, g.getY() + 1.62, z + 0.5);
            Vec3 d = at.subtract(eye);
            float yaw = (float) (Mth.atan2(d.z, d.x) * Mth.RAD_TO_DEG) - 90;
            float pitch = (float) -(Mth.atan2(d.y, d.horizontalDistance()) * Mth.RAD_TO_DEG);
            // The first accepted spot is used at once: a 62-degree view, nothing excluded (so the
            // target can appear), and no flash.
            return take(level, eye, yaw, pitch, 62, null, false);
        }
        return null;
    }

    /**
     * Static helpers only; no instances.
     */
    private Photo() {}
}
