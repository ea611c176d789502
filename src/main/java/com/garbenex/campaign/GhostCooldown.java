package com.garbenex.campaign;

import com.garbenex.Config;
import com.garbenex.PlayerStore;
import com.garbenex.entity.GhostfaceEntity;

import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

/** Between ghosts: a per-player cooldown before the next one may come. */
public final class GhostCooldown {

    private static final String KEY = "ghost_cd";
    private static final double RADIUS = 96;

    public static boolean ready(Player p) {
        // A null player always counts as ready.
        return p == null || p.level().getGameTime() >= PlayerStore.get(p).getLong(KEY);
    }

    /** seconds until the next ghost may come */
    public static int left(Player p) {
        long d = PlayerStore.get(p).getLong(KEY) - p.level().getGameTime();
        // Rounds up to whole seconds: 21 ticks left gives (21 + 19) / 20 = 2.
        return d <= 0 ? 0 : (int) ((d + 19) / 20);
    }

    public static void start(Player p) {
        int sec = Config.GHOST_RESPAWN_COOLDOWN.get();
        // A zero or negative setting turns the cooldown off and leaves any running one as it is.
        if (sec <= 0) return;
        long until = p.level().getGameTime() + sec * 20L;
        // never let a shorter cooldown overwrite a longer one already running
        if (PlayerStore.get(p).getLong(KEY) < until) PlayerStore.get(p).putLong(KEY, until);
    }

    public static void clear(Player p) { PlayerStore.get(p).remove(KEY); }

    /** a ghost left -> every non-spectator near it starts the cooldown */
    public static void onGhostGone(GhostfaceEntity g) {
        if (!(g.level() instanceof ServerLevel sl)) return;
        // 100 ticks is five seconds.
        if (g.tickCount < 100) return; // too short-lived to count
        Set<String> tags = g.getTags();
        // stage fixtures that were never hunting anyone
        if (tags.contains("decoy") || tags.contains("video_ruin") || tags.contains("writer_cast") || tags.contains("director_actor")) return;
        for (var p : sl.players()) {
            // Only players in the ghost's own level within 96 blocks (compared as squares) get the
            // cooldown.
            if (!p.isSpectator() && p.distanceToSqr(g) < RADIUS * RADIUS) start(p);
        }
    }

    private GhostCooldown() {}
}
