// Stand-in of the host's type net.neoforged.neoforge.common.NeoForge, written from the mod's own calls.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public class NeoForge {
    /** The game bus: gameplay events (ticks, damage, interactions, server lifecycle, commands). */
    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();
}
