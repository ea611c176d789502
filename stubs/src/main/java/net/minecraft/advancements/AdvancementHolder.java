// Stand-in of the host's type net.minecraft.advancements.AdvancementHolder, written from the mod's own calls.
package net.minecraft.advancements;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** An advancement by id: its criteria names (in order) and its display title (null when it has none). */
public class AdvancementHolder {
    private final ResourceLocation id;
    private final List<String> criteria;
    private final Component title;

    public AdvancementHolder(ResourceLocation id, List<String> criteria, Component title) {
        this.id = id;
        this.criteria = List.copyOf(criteria);
        this.title = title;
    }

    public ResourceLocation id() {
        return id;
    }

    public List<String> criteria() {
        return criteria;
    }

    public Component title() {
        return title;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AdvancementHolder h && h.id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
