// Stand-in of the host's type net.neoforged.neoforge.network.handling.IPayloadHandler, written from the mod's own calls.
package net.neoforged.neoforge.network.handling;

@FunctionalInterface
public interface IPayloadHandler<T> {
    void handle(T payload, IPayloadContext context);
}
