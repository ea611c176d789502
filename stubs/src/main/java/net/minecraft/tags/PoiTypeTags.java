// Stand-in of the host's type net.minecraft.tags.PoiTypeTags, written from the mod's own calls.
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.village.poi.PoiType;

/** The poi-type tag the mod names: VILLAGE holds the registered poi types other than the few non-village ones. */
public class PoiTypeTags {
    public static final TagKey<PoiType> VILLAGE = TagKey.withRule(Registries.POINT_OF_INTEREST_TYPE,
            ResourceLocation.withDefaultNamespace("village"),
            id -> !Set.of("nether_portal", "lodestone", "lightning_rod", "bee_nest", "beehive").contains(id.getPath()));
}
