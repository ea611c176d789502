// Stand-in of the host's type net.minecraft.server.network.ServerGamePacketListenerImpl, written from the mod's own calls.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ServerChatEvent;

/** A player's connection, without a network: packets sent are kept for the host, teleports move the player. */
public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    private final List<Packet<?>> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void send(Packet<?> packet) {
        sent.add(packet);
    }

    /** Host: the packets sent since the last call, oldest first. */
    public List<Packet<?>> takeSent() {
        List<Packet<?>> out = new ArrayList<>(sent);
        sent.clear();
        return out;
    }

    /** Host: a chat line the player typed: ServerChatEvent, then "&lt;name&gt; message" to every player unless it was cancelled. */
    public void handleChat(String text) {
        ServerChatEvent event = NeoForge.EVENT_BUS.post(new ServerChatEvent(player, text, Component.literal(text)));
        if (event.isCanceled()) return;
        Component line = Component.literal("<" + player.getGameProfile().getName() + "> ").append(event.getMessage());
        for (ServerPlayer p : player.server.getPlayerList().getPlayers()) p.sendSystemMessage(line);
    }

    public void teleport(double x, double y, double z, float yRot, float xRot) {
        player.moveTo(x, y, z, yRot, xRot);
    }
}
