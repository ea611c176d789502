// Stand-in of the host's type net.minecraft.server.PlayerAdvancements, written from the mod's own calls.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** One player's progress on each advancement. */
public class PlayerAdvancements {
    private final ServerPlayer player;
    private final Map<AdvancementHolder, AdvancementProgress> progress = new LinkedHashMap<>();

    public PlayerAdvancements(ServerPlayer player) {
        this.player = player;
    }

    public AdvancementProgress getOrStartProgress(AdvancementHolder advancement) {
        return progress.computeIfAbsent(advancement, AdvancementProgress::new);
    }

    /** Grants a criterion; true if it was newly granted. A completed advancement with a title is announced to the players. */
    public boolean award(AdvancementHolder advancement, String criterion) {
        AdvancementProgress progress = getOrStartProgress(advancement);
        boolean wasDone = progress.isDone();
        boolean granted = progress.grantProgress(criterion);
        if (granted && !wasDone && progress.isDone() && advancement.title() != null) {
            Component line = Component.literal(player.getGameProfile().getName() + " has made the advancement ["
                    + advancement.title().getString() + "]");
            for (ServerPlayer p : player.server.getPlayerList().getPlayers()) p.sendSystemMessage(line);
        }
        return granted;
    }
}
