// Stand-in of the host's type net.neoforged.neoforge.client.event.RegisterGuiLayersEvent, written from the mod's own calls.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/**
 * Collects the HUD layers in drawing order. The vanilla layers are present (with no drawing of
 * their own) so mods can place theirs above or below them.
 */
public class RegisterGuiLayersEvent extends net.neoforged.bus.api.Event {
    /** One layer: its id and what it draws (null for the vanilla layers). */
    public record Entry(ResourceLocation id, LayeredDraw.Layer layer) {
    }

    private final List<Entry> layers = new ArrayList<>();

    public RegisterGuiLayersEvent() {
        layers.add(new Entry(VanillaGuiLayers.CAMERA_OVERLAYS, null));
        layers.add(new Entry(VanillaGuiLayers.HOTBAR, null));
    }

    /** Host use: the layers bottom to top. */
    public List<Entry> getLayers() {
        return Collections.unmodifiableList(layers);
    }

    public void registerAbove(ResourceLocation other, ResourceLocation id, LayeredDraw.Layer layer) {
        layers.add(indexOf(other) + 1, new Entry(id, layer));
    }

    public void registerBelow(ResourceLocation other, ResourceLocation id, LayeredDraw.Layer layer) {
        layers.add(indexOf(other), new Entry(id, layer));
    }

    public void registerAboveAll(ResourceLocation id, LayeredDraw.Layer layer) {
        layers.add(new Entry(id, layer));
    }

    private int indexOf(ResourceLocation id) {
        for (int i = 0; i < layers.size(); i++) if (layers.get(i).id().equals(id)) return i;
        throw new IllegalArgumentException("Unknown GUI layer " + id);
    }
}
