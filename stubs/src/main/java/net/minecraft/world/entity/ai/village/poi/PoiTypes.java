// Stand-in of the host's type net.minecraft.world.entity.ai.village.poi.PoiTypes, written from the mod's own calls.
package net.minecraft.world.entity.ai.village.poi;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;

/** The village points of interest, registered under "minecraft:": a bell is the meeting point, a bed's head a home, job blocks work sites. */
public class PoiTypes {
    private static final Map<ResourceKey<PoiType>, Holder<PoiType>> BY_KEY = new LinkedHashMap<>();

    public static final ResourceKey<PoiType> MEETING = register("meeting", Blocks.BELL);
    static {
        register("home", state -> state.getBlock() instanceof BedBlock && state.getValue(BedBlock.PART) == BedPart.HEAD);
        register("butcher", Blocks.SMOKER);
        register("cartographer", Blocks.CARTOGRAPHY_TABLE);
        register("cleric", Blocks.BREWING_STAND);
        register("farmer", Blocks.COMPOSTER);
        register("fisherman", Blocks.BARREL);
        register("fletcher", Blocks.FLETCHING_TABLE);
        register("leatherworker", Blocks.CAULDRON, Blocks.WATER_CAULDRON);
        register("librarian", Blocks.LECTERN);
        register("mason", Blocks.STONECUTTER);
        register("shepherd", Blocks.LOOM);
        register("toolsmith", Blocks.SMITHING_TABLE);
        // No armorer type for the blast furnace is registered here, nor types for bee nests,
        // beehives, nether portals, lodestones or lightning rods. For those blocks forState gives
        // empty, unlike Minecraft, where each makes a point of interest.
        register("weaponsmith", Blocks.GRINDSTONE);
    }

    private static ResourceKey<PoiType> register(String name, Block... blocks) {
        return register(name, state -> {
            for (Block b : blocks) if (state.is(b)) return true;
            return false;
        });
    }

    private static ResourceKey<PoiType> register(String name, java.util.function.Predicate<BlockState> matches) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        PoiType type = Registry.register(BuiltInRegistries.registry(Registries.POINT_OF_INTEREST_TYPE), id, new PoiType(matches));
        ResourceKey<PoiType> key = ResourceKey.create(Registries.POINT_OF_INTEREST_TYPE, id);
        BY_KEY.put(key, Holder.direct(type));
        return key;
    }

    /** The point-of-interest type a block state makes, if any. */
    public static Optional<Holder<PoiType>> forState(BlockState state) {
        for (Holder<PoiType> h : BY_KEY.values()) if (h.value().is(state)) return Optional.of(h);
        return Optional.empty();
    }
}
