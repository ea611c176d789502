// Stand-in of the host's type net.minecraft.server.level.ServerBossEvent, written from the mod's own calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.chat.Component;

/** A boss bar shown to the players added to it (each player keeps the bars it is shown, for the console to print). */
public class ServerBossEvent extends net.minecraft.world.BossEvent {
    private final List<ServerPlayer> players = new ArrayList<>();

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(name, color, overlay);
    }

    public void addPlayer(ServerPlayer player) {
        if (!players.contains(player)) {
            players.add(player);
            player.bossEvents.add(this);
        }
    }

    public void removePlayer(ServerPlayer player) {
        if (players.remove(player)) player.bossEvents.remove(this);
    }

    public void removeAllPlayers() {
        for (ServerPlayer p : players) p.bossEvents.remove(this);
        players.clear();
    }

    public Collection<ServerPlayer> getPlayers() { return Collections.unmodifiableList(players); }
}
