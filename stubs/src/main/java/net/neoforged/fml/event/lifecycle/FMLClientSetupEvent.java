// Stand-in of the host's type net.neoforged.fml.event.lifecycle.FMLClientSetupEvent, written from the mod's own calls.
package net.neoforged.fml.event.lifecycle;

public class FMLClientSetupEvent extends net.neoforged.bus.api.Event {
    public FMLClientSetupEvent() {
    }

    /** Setup already runs on the host's one thread, so the work runs at once. */
    public void enqueueWork(Runnable work) {
        work.run();
    }
}
