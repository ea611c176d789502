// Stand-in of the host's type net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent, written from the mod's own calls.
package net.neoforged.neoforge.network.event;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class RegisterPayloadHandlersEvent extends net.neoforged.bus.api.Event {
    private final List<String> versions = new ArrayList<>();

    public RegisterPayloadHandlersEvent() {
    }

    public PayloadRegistrar registrar(String version) {
        versions.add(version);
        return new PayloadRegistrar(version);
    }

    /** Host: the protocol versions the listeners registered under, in order. */
    public List<String> versions() {
        return List.copyOf(versions);
    }
}
