package com.garbenex.campaign;

import com.garbenex.Config;
import com.garbenex.entity.GhostfaceEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Listening. Ghostface hears players: walking, running, doors, breaking blocks, attacking,
 * eating, the phone. A crouched player is quieter; a running one is loud. A noise is a position
 * and a loudness, passed to every Ghostface within range.
 */
public final class Noise {

    // ── loudness (blocks of hearing) ───────────────────────────────────────────────────────
    public static final float SPRINT = 12f, WALK = 5f, DOOR = 10f, BREAK = 8f, ATTACK = 10f, EAT = 6f,
            PHONE = 16f;

    /** A point source reaching {@code radius} through the walls — spherical, ears aren't eyes. */
    public static void make(ServerPlayer p, Vec3 at, float radius) {
        // Silent for a non-positive radius, spectators, creative players, or when ghost search is
        // off.
        if (radius <= 0 || p.isSpectator() || p.isCreative() || !Config.GHOST_SEARCH.get()) return;
        // Crouching scales WALK 5 to 2 blocks and SPRINT 12 to 4.8. The phone is never muffled.
        if (p.isCrouching() && radius != PHONE) radius *= 0.4f; // being quiet is a real option
        ServerLevel level = p.serverLevel();
        // The box is around the player, 1.5× radius each way, then an exact sphere test from at. A
        // source over half a radius from the player can miss ghosts.
        for (GhostfaceEntity g : level.getEntitiesOfClass(GhostfaceEntity.class,
                p.getBoundingBox().inflate(radius * 1.5)))
            if (g.distanceToSqr(at) <= radius * radius) g.hearNoise(p, at, radius);
    }

    /** Footsteps — tracks movement since the last call and makes walking or sprinting noise. */
    public static void tick(ServerPlayer p) {
        // Position is stored on every call, so movement counts only since the previous call, never
        // accumulated.
        Vec3 now = p.position(), was = LAST.put(p.getUUID(), now);
        // The first call only records. Movement off the ground makes no noise.
        if (was == null || !p.onGround()) return;
        double moved = Math.hypot(now.x - was.x, now.z - was.z);
        if (moved < 1.0 || moved > 30.0) return; // more than 30 blocks is a teleport, not a footstep
        make(p, p.position(), p.isSprinting() ? SPRINT : WALK);
    }

    /**
     * Entries stay until forget is called for that player.
     */
    private static final Map<UUID, Vec3> LAST = new HashMap<>();

    public static void forget(UUID id) { LAST.remove(id); }

    private Noise() {}
}
