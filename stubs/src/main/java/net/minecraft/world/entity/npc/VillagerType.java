// Stand-in of the host's type net.minecraft.world.entity.npc.VillagerType, written from the mod's own calls.
package net.minecraft.world.entity.npc;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;

/** The biome look of a villager. */
public class VillagerType {
    public static final VillagerType PLAINS = new VillagerType("plains");
    public static final VillagerType SWAMP = new VillagerType("swamp");

    private final String name;

    private VillagerType(String name) {
        this.name = name;
    }

    public static VillagerType byBiome(Holder<Biome> biome) {
        return biome.is(Biomes.SWAMP) || biome.is(Biomes.MANGROVE_SWAMP) ? SWAMP : PLAINS;
    }

    /** host: the type saved under this name (plains when unknown). */
    public static VillagerType byName(String name) {
        return SWAMP.name.equals(name) ? SWAMP : PLAINS;
    }

    @Override
    public String toString() {
        return name;
    }
}
