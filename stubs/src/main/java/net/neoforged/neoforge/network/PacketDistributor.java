// Stand-in of the host's type net.neoforged.neoforge.network.PacketDistributor, written from the mod's own calls.
package net.neoforged.neoforge.network;

import java.util.function.Supplier;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Sends payloads between the server and the one client in this process, without a network: each
 * payload goes through its codec and then to the other side's handler, at once.
 */
public class PacketDistributor {
    /** Host link: the client side's player (null while no client is open). */
    public static Supplier<Player> clientPlayer = () -> null;
    /** Host link: the server-side player the client plays (null while no client is open). */
    public static Supplier<ServerPlayer> serverPlayer = () -> null;

    /** To the client of {@code player}; dropped when that player has no client in this process. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Player receiver = clientPlayer.get();
        if (receiver == null || player != serverPlayer.get()) return;
        PayloadRegistrar.deliver(false, payload, context(receiver));
    }

    /** From the client to the server, handled as sent by the client's server-side player. */
    public static void sendToServer(CustomPacketPayload payload) {
        ServerPlayer sender = serverPlayer.get();
        if (sender == null) throw new IllegalStateException("No client is connected to send " + payload.type());
        PayloadRegistrar.deliver(true, payload, context(sender));
    }

    private static IPayloadContext context(Player player) {
        return new IPayloadContext() {
            @Override
            public Player player() {
                return player;
            }

            @Override
            public void enqueueWork(Runnable work) {
                work.run();
            }
        };
    }
}
