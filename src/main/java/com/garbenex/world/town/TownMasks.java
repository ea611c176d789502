package com.garbenex.world.town;

import com.garbenex.Config;
import com.garbenex.campaign.CampaignManager;
import com.garbenex.campaign.Disguise;
import com.garbenex.entity.GhostfaceEntity;
import com.garbenex.entity.ResidentEntity;
import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.AABB;

/**
 * Lets a ghost that joins the overworld near a town disguise itself as a random resident of that town,
 * tagging it with town_mask.
 */
public final class TownMasks {

    /** Ghosts carrying any of these tags are never masked. */
    private static final Set<String> SKIP = Set.of("decoy", "video_ruin", "writer_cast", "director_actor",
            "cuffed", "custody", "gp_arrested", "trap_house", "xmas_santa");

    private static final int MARGIN = 48;

    public static void onJoin(ServerLevel level, GhostfaceEntity g) {
        // Only ghosts joining the overworld are considered, and only while the config option is
        // on.
        if (level != level.getServer().overworld() || !Config.GHOST_FROM_VILLAGERS.get()) return;
        // Mask up one tick later.
        CampaignManager.schedule(level.getServer(), 1, () -> {
            // A failure is logged and swallowed so it cannot escape the scheduled task.
            try {
                maskUp(level, g);
            } catch (RuntimeException ex) {
                LogUtils.getLogger().warn("[garbenex] TownMasks: {}", ex.toString());
            }
        });
    }

    private static void maskUp(ServerLevel level, GhostfaceEntity g) {
        if (!g.isAlive() || g.level() != level || Disguise.disguised(g) || g.isNoAi() || g.isInvulnerable()
                || g.isDude() || g.getTags().stream().anyMatch(SKIP::contains))
            return;

        // Only ghosts that start near a town.
        TownData.Town t = TownData.townNear(level, g.blockPosition(), 111);
        if (t == null) return;
        int r = t.half;
        // The search box covers the town's half-size horizontally and 48 blocks up and down from
        // the center.
        AABB box = new AABB(t.center).inflate(r, MARGIN, r);
        List<ResidentEntity> list = level.getEntitiesOfClass(ResidentEntity.class, box,
                v -> v.isAlive() && !v.isBaby()
                        && !v.isSpecial()
                        && !v.getTags().contains("gp_secret_out"));
        if (list.isEmpty()) return;

        // Never empty here because of the check above.
        ResidentEntity pick = list.get(level.random.nextInt(list.size()));
        Disguise.take(g, pick);
        // Tagged only after the disguise has been taken.
        g.addTag("town_mask");
    }

    private TownMasks() {}
}
