// Stand-in of the host's type net.minecraft.world.level.biome.Biomes, written from the mod's own calls.
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** The biomes the mod names, plus plains (the stand-in's levels are plains throughout), registered under "minecraft:". */
public class Biomes {
    public static final ResourceKey<Biome> PLAINS = register("plains", 0.8F);
    public static final ResourceKey<Biome> SWAMP = register("swamp", 0.8F);
    public static final ResourceKey<Biome> MANGROVE_SWAMP = register("mangrove_swamp", 0.8F);
    public static final ResourceKey<Biome> DARK_FOREST = register("dark_forest", 0.7F);

    private static ResourceKey<Biome> register(String name, float temperature) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        Registry.register(BuiltInRegistries.registry(Registries.BIOME), id, new Biome(temperature));
        return ResourceKey.create(Registries.BIOME, id);
    }

    /** Host: the registered biome of a key, as a holder. */
    public static Holder<Biome> holder(ResourceKey<Biome> key) {
        return Holder.direct(BuiltInRegistries.registry(Registries.BIOME).get(key.location()));
    }
}
