// Stand-in of the host's type net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent, written from the mod's own calls.
package net.neoforged.neoforge.client.extensions.common;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.item.Item;

/** Collects the client extensions per item. */
public class RegisterClientExtensionsEvent extends net.neoforged.bus.api.Event {
    private final Map<Item, IClientItemExtensions> items = new LinkedHashMap<>();

    public void registerItem(IClientItemExtensions extensions, Item... forItems) {
        for (Item item : forItems) items.put(item, extensions);
    }

    /** Host use: the extensions by item. */
    public Map<Item, IClientItemExtensions> getItems() {
        return Collections.unmodifiableMap(items);
    }
}
