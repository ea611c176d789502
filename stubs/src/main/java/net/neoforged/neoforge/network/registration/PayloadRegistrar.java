// Stand-in of the host's type net.neoforged.neoforge.network.registration.PayloadRegistrar, written from the mod's own calls.
package net.neoforged.neoforge.network.registration;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * Registers payload types with their codec and handler, per direction; the tables are global so
 * PacketDistributor can deliver: each payload is encoded into a fresh buffer, decoded back, and the
 * copy handed to the receiving side's handler.
 */
public class PayloadRegistrar {
    private static final Map<CustomPacketPayload.Type<?>, Registration<?>> TO_CLIENT = new LinkedHashMap<>();
    private static final Map<CustomPacketPayload.Type<?>, Registration<?>> TO_SERVER = new LinkedHashMap<>();

    /** {@code version}: the protocol version; both sides are this process, so it always matches. */
    public PayloadRegistrar(String version) {
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        register(TO_CLIENT, type, codec, handler);
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        register(TO_SERVER, type, codec, handler);
        return this;
    }

    private static <T extends CustomPacketPayload> void register(Map<CustomPacketPayload.Type<?>, Registration<?>> table,
            CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        if (table.containsKey(type)) throw new IllegalStateException("Payload " + type + " is already registered");
        table.put(type, new Registration<>(codec, handler));
    }

    /** The payload types registered for one direction, in registration order. */
    public static Set<CustomPacketPayload.Type<?>> registered(boolean toServer) {
        return Collections.unmodifiableSet((toServer ? TO_SERVER : TO_CLIENT).keySet());
    }

    /**
     * Passes {@code payload} through its codec and calls the handler registered for that direction
     * with the decoded copy; a payload type not registered for the direction is an error.
     */
    public static void deliver(boolean toServer, CustomPacketPayload payload, IPayloadContext context) {
        Registration<?> registration = (toServer ? TO_SERVER : TO_CLIENT).get(payload.type());
        if (registration == null) {
            throw new IllegalStateException("Payload " + payload.type() + " is not registered to go to the "
                    + (toServer ? "server" : "client"));
        }
        registration.deliver(payload, context);
    }

    private record Registration<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler) {
        @SuppressWarnings("unchecked")
        void deliver(CustomPacketPayload payload, IPayloadContext context) {
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
            codec.encode(buf, (T) payload);
            handler.handle(codec.decode(buf), context);
        }
    }
}
