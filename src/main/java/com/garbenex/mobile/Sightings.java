package com.garbenex.mobile;

import com.garbenex.PlayerStore;
import com.garbenex.entity.GhostfaceEntity;
import com.garbenex.shop.CustomFigurines;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Remembers, per player, where they last saw a Ghostface. Decoys and invisible
 * killers are never recorded.
 */
public final class Sightings {
    /** A stored contact: where, when, and which skin. */
    public record Sighting(BlockPos pos, long time, int variant) {}

    /** Records a sighting, once a second, for every player who can see {@code g}. */
    public static void seen(GhostfaceEntity g) {
        // tickCount % 20 limits this to once a second at 20 ticks per second; decoys and invisible
        // killers return before any player is checked.
        if (g.tickCount % 20 != 0 || g.isInvisible() || g.getTags().contains("decoy")) return;
        if (!(g.level() instanceof ServerLevel level)) return;
        for (Player p : level.players()) {
            if (!(p instanceof ServerPlayer sp) || sp.isSpectator()) continue;
            // Within 56 blocks and in sight.
            if (sp.distanceToSqr(g) >= 56 * 56) continue;
            if (!sp.hasLineOfSight(g)) continue;
            // Each player has a single slot: a newer sighting overwrites the old, and with several
            // visible killers the last one looped wins.
            CompoundTag t = PlayerStore.get(sp);
            t.putLong("seen_pos", g.blockPosition().asLong());
            t.putLong("seen_time", level.getGameTime());
            t.putInt("seen_var", g.getVariant());
            CustomFigurines.seen(sp, g);
        }
    }

    /** The player's last recorded sighting, or null if there is none. */
    @Nullable
    public static Sighting last(ServerPlayer p) {
        CompoundTag t = PlayerStore.get(p);
        // seen_time's presence marks that a sighting was stored; the other keys are assumed
        // written with it.
        if (!t.contains("seen_time")) return null;
        return new Sighting(BlockPos.of(t.getLong("seen_pos")), t.getLong("seen_time"),
                t.getInt("seen_var"));
    }

    private Sightings() {}
}
