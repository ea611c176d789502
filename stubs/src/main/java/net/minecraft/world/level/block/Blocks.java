// Stand-in of the host's type net.minecraft.world.level.block.Blocks, written from the mod's own calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The vanilla blocks the mod uses, registered under "minecraft:" when this class loads. Each has the
 * block class whose state properties the mod reads or sets on it, a map colour and sound from the named
 * ones, its hardness, light, collision and flammability.
 */
public class Blocks {
    /**
     * Only the blocks declared in this class are registered, each under the minecraft namespace.
     * Minecraft's own Blocks registers every vanilla block, so in this stub an id that is not
     * listed here has no entry in the block registry.
     */
    public static final Block AIR = register("air", new Block(props().noCollission().replaceable().noLootTable()));
    public static final Block ALLIUM = register("allium", new Block(props().noCollission().instabreak()));
    /**
     * In this stub the amethyst cluster is a plain Block with no state properties. In Minecraft it
     * has facing and waterlogged properties and a shape that turns with its facing.
     */
    public static final Block AMETHYST_CLUSTER = register("amethyst_cluster", new Block(props().sound(SoundType.GLASS).strength(1.5F).noCollission().lightLevel(s -> 5)));
    /**
     * In this stub both anvils are plain Blocks with no state properties. Minecraft's anvils have
     * a horizontal facing property, and their shape depends on it.
     */
    public static final Block ANVIL = register("anvil", new Block(props().mapColor(MapColor.METAL).sound(SoundType.METAL).strength(5.0F, 1200.0F)));
    /**
     * In this stub both azaleas get only the upper leafy box as their shape. Minecraft's azalea
     * also has a narrow stem box under it.
     */
    public static final Block AZALEA = register("azalea", new Plain(props().instabreak().noOcclusion(), box(0, 8, 0, 16, 16, 16)));
    public static final Block AZALEA_LEAVES = register("azalea_leaves", new LeavesBlock(props().strength(0.2F).noOcclusion().ignitedByLava()));
    public static final Block AZURE_BLUET = register("azure_bluet", new Block(props().noCollission().instabreak()));
    /**
     * In this stub bamboo has no state properties and one fixed box. Minecraft's bamboo has age,
     * leaves and stage properties, and its shape depends on the leaves and a per-position offset.
     */
    public static final Block BAMBOO = register("bamboo", new Plain(props().strength(1.0F).noOcclusion().ignitedByLava(), box(6, 0, 6, 10, 16, 10)));
    public static final Block BARREL = register("barrel", new BarrelBlock(props().mapColor(MapColor.WOOD).sound(SoundType.WOOD).strength(2.5F).ignitedByLava()));
    public static final Block BEETROOTS = register("beetroots", new Beetroots(props().noCollission().instabreak()));
    public static final Block BELL = register("bell", new BellBlock(props().mapColor(MapColor.GOLD).sound(SoundType.METAL).strength(5.0F).noOcclusion()));
    public static final Block BIRCH_DOOR = register("birch_door", new DoorBlock(new BlockSetType("birch", true), props().mapColor(MapColor.SAND).sound(SoundType.WOOD).strength(3.0F).noOcclusion().ignitedByLava()));
    public static final Block BIRCH_FENCE = register("birch_fence", new FenceBlock(props().mapColor(MapColor.SAND).sound(SoundType.WOOD).strength(2.0F, 3.0F).ignitedByLava()));
    public static final Block BIRCH_LEAVES = register("birch_leaves", new LeavesBlock(props().strength(0.2F).noOcclusion().ignitedByLava()));
    public static final Block BIRCH_LOG = register("birch_log", new RotatedPillarBlock(props().mapColor(MapColor.SAND).sound(SoundType.WOOD).strength(2.0F).ignitedByLava()));
    public static final Block BIRCH_PLANKS = register("birch_planks", new Block(props().mapColor(MapColor.SAND).sound(SoundType.WOOD).strength(2.0F, 3.0F).ignitedByLava()));
    public static final Block BIRCH_SLAB = register("birch_slab", new SlabBlock(props().mapColor(MapColor.SAND).sound(SoundType.WOOD).strength(2.0F, 3.0F).ignitedByLava()));
    public static final Block BIRCH_STAIRS = register("birch_stairs", new StairBlock(props().mapColor(MapColor.SAND).sound(SoundType.WOOD).strength(2.0F, 3.0F).ignitedByLava()));
    public static final Block BIRCH_TRAPDOOR = register("birch_trapdoor", new TrapDoorBlock(props().mapColor(MapColor.SAND).sound(SoundType.WOOD).strength(3.0F).noOcclusion().ignitedByLava()));
    public static final Block BIRCH_WALL_SIGN = register("birch_wall_sign", new WallSignBlock(props().mapColor(MapColor.SAND).sound(SoundType.WOOD).strength(1.0F).noCollission().ignitedByLava()));
    public static final Block BLACKSTONE = register("blackstone", new Block(props().mapColor(MapColor.COLOR_BLACK).strength(1.5F, 6.0F)));
    public static final Block BLACKSTONE_STAIRS = register("blackstone_stairs", new StairBlock(props().mapColor(MapColor.COLOR_BLACK).strength(2.0F, 6.0F)));
    public static final Block BLACK_BANNER = register("black_banner", new BannerBlock(props().mapColor(MapColor.WOOD).sound(SoundType.WOOD).strength(1.0F).noCollission().ignitedByLava()));
    public static final Block BLACK_BED = register("black_bed", new BedBlock(props().mapColor(MapColor.COLOR_BLACK).sound(SoundType.WOOD).strength(0.2F).noOcclusion().ignitedByLava()));
    public static final Block BLACK_CARPET = register("black_carpet", new Plain(props().mapColor(MapColor.COLOR_BLACK).sound(SoundType.WOOL).strength(0.1F).ignitedByLava(), box(0, 0, 0, 16, 1, 16)));
    public static final Block BLACK_CONCRETE = register("black_concrete", new Block(props().mapColor(MapColor.COLOR_BLACK).strength(1.8F)));
    public static final Block BLACK_STAINED_GLASS = register("black_stained_glass", new Block(props().mapColor(MapColor.COLOR_BLACK).sound(SoundType.GLASS).strength(0.3F).noOcclusion()));
    public static final Block BLACK_TERRACOTTA = register("black_terracotta", new Block(props().mapColor(MapColor.TERRACOTTA_BLACK).strength(1.25F, 4.2F)));
    public static final Block BLACK_WALL_BANNER = register("black_wall_banner", new WallBannerBlock(props().mapColor(MapColor.WOOD).sound(SoundType.WOOD).strength(1.0F).noCollission().ignitedByLava()));
    public static final Block BLACK_WOOL = register("black_wool", new Block(props().mapColor(MapColor.COLOR_BLACK).sound(SoundType.WOOL).strength(0.8F).ignitedByLava()));
    public static final Block BLUE_BANNER = register("blue_banner", new BannerBlock(props().mapColor(MapColor.WOOD).sound(SoundType.WOOD).strength(1.0F).noCollission().ignitedByLava()));
    public static final Block BLUE_BED = register("blue_bed", new BedBlock(props().mapColor(MapColor.COLOR_BLUE).sound(SoundType.WOOD).strength(0.2F).noOcclusion().ignitedByLava()));
    public static final Block BLUE_CARPET = register("blue_carpet", new Plain(props().mapColor(MapColor.COLOR_BLUE).sound(SoundType.WOOL).strength(0.1F).ignitedByLava(), box(0, 0, 0, 16, 1, 16)));
    public static final Block BLUE_CONCRETE = register("blue_concrete", new Block(props().mapColor(MapColor.COLOR_BLUE).strength(1.8F)));
    public static final Block BLUE_ICE = register("blue_ice", new Block(props().mapColor(MapColor.COLOR_LIGHT_BLUE).sound(SoundType.GLASS).strength(2.8F)));
    public static final Block BLUE_STAINED_GLASS = register("blue_stained_glass", new Block(props().mapColor(MapColor.COLOR_BLUE).sound(SoundType.GLASS).strength(0.3F).noOcclusion()));
    public static final Block BLUE_STAINED_GLASS_PANE = register("blue_stained_glass_pane", new IronBarsBlock(props().mapColor(MapColor.COLOR_BLUE).sound(SoundType.GLASS).strength(0.3F).noOcclusion()));
    public static final Block BLUE_TERRACOTTA = register("blue_terracotta", new Block(props().mapColor(MapColor.COLOR_BLUE).strength(1.25F, 4.2F)));
    public static final Block BLUE_WALL_BANNER = register("blue_wall_banner", new WallBannerBlock(props().mapColor(MapColor.WOOD).sound(SoundType.WOOD).strength(1.0F).noCollission().ignitedByLava()));
    public static final Block BLUE_WOOL = register("blue_wool", new Block(props().mapColor(MapColor.COLOR_BLUE).sound(SoundType.WOOL).strength(0.8F).ignitedByLava()));
    public static final Block BONE_BLOCK = register("bone_block", new RotatedPillarBlock(props().mapColor(MapColor.SAND).strength(2.0F)));
    public static final Block BOOKSHELF = register("bookshelf", new Block(props().mapColor(MapColor.WOOD).sound(SoundType.WOOD).strength(1.5F).ignitedByLava()));
    /**
     * In this stub the brewing stand has only the central rod as its shape and no state
     * properties. Minecraft's brewing stand also has a base plate and three has-bottle properties.
     */
    public static final Block BREWING_STAND = register("brewing_stand", new Plain(props().mapColor(MapColor.METAL).strength(0.5F).noOcclusion().lightLevel(s -> 1), box(7, 0, 7, 9, 14, 9)));
    public static final Block BRICKS = register("bricks", new Block(props().mapColor(MapColor.COLOR_RED).strength(2.0F, 6.0F)));
    public static final Block BRICK_SLAB = register("brick_slab", new SlabBlock(props().mapColor(MapColor.COLOR_RED).strength(2.0F, 6.0F)));
    public static final Block BRICK_STAIRS = register("brick_stairs", new StairBlock(props().mapColor(MapColor.COLOR_RED).strength(2.0F, 6.0F)));
    public static final Block BROWN_BED = register("brown_bed", new BedBlock(props().mapColor(MapColor.COLOR_BROWN).sound(SoundType.WOOD).strength(0.2F).noOcclusion().ignitedByLava()));
    public static final Block BROWN_CARPET = register("brown_carpet", new Plain(props().mapColor(MapColor.COLOR_BROWN).sound(SoundType.WOOL).strength(0.1F).ignitedByLava(), box(0, 0, 0, 16, 1, 16)));
    public static final Block BROWN_MUSHROOM = register("brown_mushroom", new Block(props().noCollission().instabreak()));
    public static final Block BROWN_MUSHROOM_BLOCK = register("brown_mushroom_block", new Block(props().mapColor(MapColor.COLOR_BROWN).sound(SoundType.WOOD).strength(0.2F).ignitedByLava()));
    public static final Block BROWN_TERRACOTTA = register("brown_terracotta", new Block(props().mapColor(MapColor.COLOR_BROWN).strength(1.25F, 4.2F)));
    /**
     * In this stub the cake has no bites property and always has the shape of an uneaten cake. In
     * Minecraft the shape narrows as bites go from 0 to 6.
     */
    public static final Block CAKE = register("cake", new Plain(props().sound(SoundType.WOOL).strength(0.5F), box(1, 0, 1, 15, 8, 15)));
    public static final Block CALCITE = register("calcite", new Block(props().mapColor(MapColor.SNOW).strength(0.75F)));
    public static final Block CAMPFIRE = register("campfire", new CampfireBlock(props().mapColor(MapColor.WOOD).sound(SoundType.WOOD).strength(2.0F).noOcclusion().ignitedByLava().lightLevel(s -> s.getValue(BlockStateProperties.LIT) ? 15 : 0)));
    public static final Block CANDLE = register("candle", new CandleBlock(props().mapColor(MapColor.SAND).strength(0.1F).noOcclusion().lightLevel(s -> s.getValue(CandleBlock.LIT) ? 3 * s.getValue(CandleBlock.CANDLES) : 0)));
    public static final Block CARROTS = register("carrots", new CropBlock(props().noCollission().instabreak()));
    public static final Block CARTOGRAPHY_TABLE = register("cartography_table", new Block(props().mapColor(MapColor.WOOD).sound(SoundType.WOOD).strength(2.5F).ignitedByLava()));
    public static final Block CARVED_PUMPKIN = register("carved_pumpkin", new CarvedPumpkinBlock(props().mapColor(MapColor.COLOR_ORANGE).sound(SoundType.WOOD).strength(1.0F)));
    public static final Block CAULDRON = register("cauldron", new Block(props().mapColor(MapColor.STONE).sound(SoundType.METAL).strength(2.0F).noOcclusion()));
    public static final Block CHAIN = register("chain", new RotatedPillarBlock(props().mapColor(MapColor.METAL).sound(SoundType.CHAIN).strength(5.0F, 6.0F).noOcclusion()));
    /**
     * In this stub the cherry wood blocks use MapColor.WOOL. Minecraft's cherry wood blocks use
     * terracotta map colours.
     */
    public static final Block CHERRY_DOOR = register("cherry_door", new DoorBlock(new BlockSetType("cherry", true), props().mapColor(MapColor.WOOL).sound(SoundType.WOOD).strength(3.0F).noOcclusion().ignitedByLava()));
    public static final Block CHERRY_LEAVES = register("cherry_leaves", new LeavesBlock(props().strength(0.2F).noOcclusion().ignitedByLava()));
    public static final Block CHERRY_LOG = register("cherry_log", new RotatedPillarBlock(props().mapColor(MapColor.WOOL).sound(SoundType.WOOD).strength(2.0F).ignitedByLava()));
    public static final Block CHERRY_PLANKS = register("cherry_planks", new Block(props().mapColor(MapColor.WOOL).sound(SoundType.WOOD).strength(2.0F, 3.0F).ignitedByLava()));
    public static final Block CHERRY_SLAB = register("cherry_slab", new SlabBlock(props().mapColor(MapColor.WOOL).sound(SoundType.WOOD).strength(2.0F, 3.0F).ignitedByLava()));
    public static final Block CHERRY_STAIRS = register("cherry_stairs", new StairBlock(props().mapColor(MapColor.WOOL).sound(SoundType.WOOD).strength(2.0F, 3.0F).ignitedByLava()));
    public static final Block CHERRY_TRAPDOOR = register("cherry_trapdoor", new TrapDoorBlock(props().mapColor(MapColor.WOOL).sound(SoundType.WOOD).strength(3.0F).noOcclusion().ignitedByLava()));
    public static final Block CHEST = register("chest", new ChestBlock(props().mapColor(MapColor.WOOD).sound(SoundType.WOOD).strength(2.5F).ignitedByLava()));
    public static final Block CHIPPED_ANVIL = register("chipped_anvil", new Block(props().mapColor(MapColor.METAL).sound(SoundType.METAL).strength(5.0F, 1200.0F)));
    /**
     * In this stub the chiseled bookshelf has only the facing property. Minecraft's chiseled
     * bookshelf also has six booleans, one for each occupied slot.
     */
    public static final Block CHISELED_BOOKSHELF = register("chiseled_bookshelf", new Plain(props().mapColor(MapColor.WOOD).sound(SoundType.WOOD).strength(1.5F).ignitedByLava(), null, BlockStateProperties.HORIZONTAL_FACING));
    public static final Block CHISELED_POLISHED_BLACKSTONE = register("chiseled_polished_blackstone", new Block(props().mapColor(MapColor.COLOR_BLACK).strength(1.5F, 6.0F)));
    public static final Block CHISELED_STONE_BRICKS = register("chiseled_stone_bricks", new Block(props().mapColor(MapColor.STONE).strength(1.5F, 6.0F)));
    public static final Block CLAY = register("clay", new Block(props().mapColor(MapColor.COLOR_LIGHT_GRAY).strength(0.6F)));
    public static final Block COAL_BLOCK = register("coal_block", new Block(props().mapColor(MapColor.COLOR_BLACK).strength(5.0F, 6.0F)));
    public static final Block COARSE_DIRT = register("coarse_dirt", new Block(props().mapColor(MapColor.COLOR_BROWN).strength(0.5F)));
    public static final Block COBBLED_DEEPSLATE = register("cobbled_deepslate", new Block(props().mapColor(MapColor.COLOR_GRAY).strength(3.5F, 6.0F)));
    public static final Block COBBLED_DEEPSLATE_SLAB = register("cobbled_deepslate_slab", new SlabBlock(props().mapColor(MapColor.COLOR_GRAY).strength(2.0F, 6.0F)));
    public static final Block COBBLED_DEEPSLATE_STAIRS = register("cobbled_deepslate_stairs", new StairBlock(props().mapColor(MapColor.COLOR_GRAY).strength(2.0F, 6.0F)));
    public static final Block COBBLESTONE = register("cobblestone", new Block(props().mapColor(MapColor.STONE).strength(2.0F, 6.0F)));
    public static final Block COBBLESTONE_STAIRS = register("cobblestone_stairs", new StairBlock(props().mapColor(MapColor.STONE).strength(2.0F, 6.0F)));
    public static final Block COBBLESTONE_WALL = register("cobblestone_wall", new WallBlock(props().mapColor(MapColor.STONE).strength(2.0F, 6.0F)));
    public static final Block COBWEB = register("cobweb", new Block(props().mapColor(MapColor.WOOL).strength(4.0F).noCollission()));
    /**
     * In this stub the comparator is given no state properties. Minecraft's comparator has facing,
     * mode and powered properties.
     */
    public static final Block COMPARATOR = register("comparator", new Plain(props().sound(SoundType.WOOD).strength(0.0F), box(0, 0, 0, 16, 2, 16)));
    /**
     * In this stub the composter has no state properties. Minecraft's composter has a level
     * property from 0 to 8.
     */
    public static final Block COMPOSTER = register("composter", new Block(props().mapColor(MapColor.WOOD).sound(SoundType.WOOD).strength(0.6F).ignitedByLava()));
    public static final Block CORNFLOWER = register("cornflower", new Block(props().noCollission().instabreak()));
    public static final Block CRACKED_DEEPSLATE_BRICKS = register("cracked_deepslate_bricks", new Block(props().mapColor(MapColor.COLOR_GRAY).strength(3.5F, 6.0F)));
    public static final Block CRACKED_POLISHED_BLACKSTONE_BRICKS = register("cracked_polished_blackstone_bricks", new Block(props().mapColor(MapColor.COLOR_BLACK).strength(1.5F, 6.0F)));
    public static final Block CRACKED_STONE_BRICKS = register("cracked_stone_bricks", new Block(props().mapColor(MapColor.STONE).strength(1.5F, 6.0F)));
    public static final Block CRAFTING_TABLE = register("crafting_table", new Block(props().mapColor(MapColor.WOOD).sound(SoundType.WOOD).strength(2.5F).ignitedByLava()));
    public static final Block CREEPER_WALL_HEAD = register("creeper_wall_head", new WallSkullBlock(props().strength(1.0F)));
    public static final Block CRIMSON_PLANKS = register("crimson_planks", new Block(props().mapColor(MapColor.COLOR_RED).sound(SoundType.WOOD).strength(2.0F, 3.0F).ignitedByLava()));
    public static final Block CRIMSON_SLAB = register("crimson_slab", new SlabBlock(props().mapColor(MapColor.COLOR_RED).sound(SoundType.WOOD).strength(2.0F, 3.0F).ignitedByLava()));
    public static final Block CRIMSON_STAIRS = register("crimson_stairs", new StairBlock(props().mapColor(MapColor.COLOR_RED).sound(SoundType.WOOD).strength(2.0F, 3.0F).ignitedByLava()));
    public static final Block CRIMSON_WALL_SIGN = register("crimson_wall_sign", new WallSignBlock(props().mapColor(MapColor.COLOR_RED).sound(SoundType.WOOD).strength(1.0F).noCollission().ignitedByLava()));
    public static final Block CYAN_BED = register("cyan_bed", new BedBlock(props().mapColor(MapColor.COLOR_CYAN).sound(SoundType.WOOD).strength(0.2F).noOcclusion().ignitedByLava()));
    public static final Block CYAN_TERRACOTTA = register("cyan_terracotta", new Block(props().mapColor(MapColor.COLOR_CYAN).strength(1.25F, 4.2F)));
    public static final Block CYAN_WOOL = register("cyan_wool", new Block(props().mapColor(MapColor.COLOR_CYAN).sound(SoundType.WOOL).strength(0.8F).ignitedByLava()));
    public static final Block DANDELION = register("dandelion", new Block(props().noCollission().instabreak()));
    public static final Block DARK_OAK_DOOR = register("dark_oak_door", new DoorBlock(new BlockSetType("dark_oak", true), props().mapColor(MapColor.COLOR_BROWN).sound(SoundType.WOOD).strength(3.0F).noOcclusion().ignitedByLava()));
    public static final Block DARK_OAK_FENCE = register("dark_oak_fence", new FenceBlock(props().mapColor(MapColor.COLOR_BROWN).sound(SoundType.WOOD).strength(2.0F, 3.0F).ignitedByLava()));
    public static final Block DARK_OAK_LEAVES = register("dark_oak_leaves", new LeavesBlock(props().strength(0.2F).noOcclusion().ignitedByLava()));
    public static final Block DARK_OAK_LOG = register("dark_oak_log", new RotatedPillarBlock(props().mapColor(MapColor.COLOR_BROWN).sound(SoundType.WOOD).strength(2.0F).ignitedByLava()));
    public static final Block DARK_OAK_PLANKS = register("dark_oak_planks", new Block(props().mapColor(MapColor.COLOR_BROWN).sound(SoundType.WOOD).strength(2.0F, 3.0F).ignitedByLava()));
    /**
     * In this stub the wooden pressure plates have no state properties. Minecraft's wooden
     * pressure plates have a powered property.
     */
    public static final Block DARK_OAK_PRESSURE_PLATE = register("dark_oak_pressure_plate", new Block(props().mapColor(MapColor.COLOR_BROWN).sound(SoundType.WOOD).strength(0.5F).noCollission().ignitedByLava()));
    public static final Block DARK_OAK_SIGN = register("dark_oak_sign", new StandingSignBlock(props().mapColor(MapColor.COLOR_BROWN).sound(SoundType.WOOD).strength(1.0F).noCollission().ignitedByLava()));
    public static final Block DARK_OAK_SLAB = register("dark_oak_slab", new SlabBlock(props().mapColor(MapColor.COLOR_BROWN).sound(SoundType.WOOD).strength(2.0F, 3.0F).ignitedByLava()));
    public static final Block DARK_OAK_STAIRS = register("dark_oak_stairs", new StairBlock(props().mapColor(MapColor.COLOR_BROWN).sound(SoundType.WOOD).strength(2.0F, 3.0F).ignitedByLava()));
    public static final Block DARK_OAK_TRAPDOOR = register("dark_oak_trapdoor", new TrapDoorBlock(props().mapColor(MapColor.COLOR_BROWN).sound(SoundType.WOOD).strength(3.0F).noOcclusion().ignitedByLava()));
    public static final Block DARK_OAK_WALL_SIGN = register("dark_oak_wall_sign", new WallSignBlock(props().mapColor(MapColor.COLOR_BROWN).sound(SoundType.WOOD).strength(1.0F).noCollission().ignitedByLava()));
    public static final Block DARK_PRISMARINE = register("dark_prismarine", new Block(props().mapColor(MapColor.COLOR_CYAN).strength(1.5F, 6.0F)));
    public static final Block DARK_PRISMARINE_SLAB = register("dark_prismarine_slab", new SlabBlock(props().mapColor(MapColor.COLOR_CYAN).strength(2.0F, 6.0F)));
    public static final Block DARK_PRISMARINE_STAIRS = register("dark_prismarine_stairs", new StairBlock(props().mapColor(MapColor.COLOR_CYAN).strength(2.0F, 6.0F)));
    /**
     * In this stub the daylight detector has no state properties. Minecraft's daylight detector
     * has power and inverted properties.
     */
    public static final Block DAYLIGHT_DETECTOR = register("daylight_detector", new Plain(props().mapColor(MapColor.WOOD).sound(SoundType.WOOD).strength(0.2F).ignitedByLava(), box(0, 0, 0, 16, 6, 16)));
    public static final Block DEAD_BUSH = register("dead_bush", new Block(props().noCollission().instabreak().replaceable()));
    /**
     * In this stub the decorated pot has no state properties. Minecraft's decorated pot has at
     * least facing and waterlogged properties.
     */
    public static final Block DECORATED_POT = register("decorated_pot", new Plain(props().mapColor(MapColor.COLOR_BROWN).sound(SoundType.DECORATED_POT).strength(0.0F).noOcclusion(), box(1, 0, 1, 15, 16, 15)));
    public static final Block DEEPSLATE_BRICKS = register("deepslate_bricks", new Block(props().mapColor(MapColor.COLOR_GRAY).strength(3.5F, 6.0F)));
    public static final Block DEEPSLATE_BRICK_STAIRS = register("deepslate_brick_stairs", new StairBlock(props().mapColor(MapColor.COLOR_GRAY).strength(2.0F, 6.0F)));
    public static final Block DEEPSLATE_TILES = register("deepslate_tiles", new Block(props().mapColor(MapColor.COLOR_GRAY).strength(3.5F, 6.0F)));
    public static final Block DEEPSLATE_TILE_SLAB = register("deepslate_tile_slab", new SlabBlock(props().mapColor(MapColor.COLOR_GRAY).strength(2.0F, 6.0F)));
    public static final Block DEEPSLATE_TILE_STAIRS = register("deepslate_tile_stairs", new StairBlock(props().mapColor(MapColor.COLOR_GRAY).strength(2.0F, 6.0F)));
    public static final Block DIRT = register("dirt", new Block(props().mapColor(MapColor.COLOR_BROWN).strength(0.5F)));
    public static final Block DIRT_PATH = register("dirt_path", new Plain(props().mapColor(MapColor.COLOR_BROWN).strength(0.65F), box(0, 0, 0, 16, 15, 16)));
    public static final Block DISPENSER = register("dispenser", new DispenserBlock(props().mapColor(MapColor.STONE).strength(3.5F)));
    public static final Block DRIED_KELP_BLOCK = register("dried_kelp_block", new Block(props().mapColor(MapColor.COLOR_BLACK).strength(0.5F, 2.5F)));
    public static final Block DROPPER = register("dropper", new DispenserBlock(props().mapColor(MapColor.STONE).strength(3.5F)));
    public static final Block ENCHANTING_TABLE = register("enchanting_table", new Plain(props().mapColor(MapColor.COLOR_RED).strength(5.0F, 1200.0F).lightLevel(s -> 7), box(0, 0, 0, 16, 12, 16)));
    public static final Block END_ROD = register("end_rod", new EndRodBlock(props().sound(SoundType.WOOD).strength(0.0F).noOcclusion().lightLevel(s -> 14)));
    public static final Block FARMLAND = register("farmland", new FarmBlock(props().mapColor(MapColor.COLOR_BROWN).strength(0.6F)));
    public static final Block FERN = register("fern", new Block(props().noCollission().instabreak().replaceable()));
    /**
     * This stub registers a private BaseFireBlock subclass here that adds no state properties.
     * Minecraft registers FireBlock here, with an age property and a boolean for each side and the
     * top.
     */
    public static final Block FIRE = register("fire", new Fire(props().mapColor(MapColor.COLOR_RED).noCollission().instabreak().replaceable().noLootTable().lightLevel(s -> 15)));
    public static final Block FLETCHING_TABLE = register("fletching_table", new Block(props().mapColor(MapColor.WOOD).sound(SoundType.WOOD).strength(2.5F).ignitedByLava()));
    public static final Block FLOWERING_AZALEA = register("flowering_azalea", new Plain(props().instabreak().noOcclusion(), box(0, 8, 0, 16, 16, 16)));
    public static final Block FLOWERING_AZALEA_LEAVES = register("flowering_azalea_leaves", new LeavesBlock(props().strength(0.2F).noOcclusion().ignitedByLava()));
    public static final Block FLOWER_POT = register("flower_pot", new Plain(props().instabreak().noOcclusion(), box(5, 0, 5, 11, 6, 11)));
    /**
     * This stub registers a private subclass that adds nothing to AbstractFurnaceBlock. Minecraft
     * registers its FurnaceBlock class here.
     */
    public static final Block FURNACE = register("furnace", new Furnace(props().mapColor(MapColor.STONE).strength(3.5F).lightLevel(s -> s.getValue(BlockStateProperties.LIT) ? 13 : 0)));
    public static final Block GLASS = register("glass", new Block(props().mapColor(MapColor.NONE).sound(SoundType.GLASS).strength(0.3F).noOcclusion()));
    public static final Block GLASS_PANE = register("glass_pane", new IronBarsBlock(props().mapColor(MapColor.NONE).sound(SoundType.GLASS).strength(0.3F).noOcclusion()));
    public static final Block GLOWSTONE = register("glowstone", new Block(props().mapColor(MapColor.SAND).sound(SoundType.GLASS).strength(0.3F).lightLevel(s -> 15)));
    public static final Block GOLD_BLOCK = register("gold_block", new Block(props().mapColor(MapColor.GOLD).sound(SoundType.METAL).strength(3.0F, 6.0F)));
    /**
     * This stub registers grass_block as a SnowyDirtBlock with no map colour set. Minecraft uses
     * its GrassBlock class with the grass map colour.
     */
    public static final Block GRASS_BLOCK = register("grass_block", new SnowyDirtBlock(props().strength(0.6F)));
    public static final Block GRAVEL = register("gravel", new Block(props().mapColor(MapColor.STONE).sound(SoundType.SAND).strength(0.6F)));
    public static final Block GRAY_BED = register("gray_bed", new BedBlock(props().mapColor(MapColor.COLOR_GRAY).sound(SoundType.WOOD).strength(0.2F).noOcclusion().ignitedByLava()));
    public static final Block GRAY_CARPET = register("gray_carpet", new Plain(props().mapColor(MapColor.COLOR_GRAY).sound(SoundType.WOOL).strength(0.1F).ignitedByLava(), box(0, 0, 0, 16, 1, 16)));
    public static final Block GRAY_CONCRETE = register("gray_concrete", new Block(props().mapColor(MapColor.COLOR_GRAY).strength(1.8F)));
    public static final Block GRAY_TERRACOTTA = register("gray_terracotta", new Block(props().mapColor(MapColor.COLOR_GRAY).strength(1.25F, 4.2F)));
    public static final Block GRAY_WOOL = register("gray_wool", new Block(props().mapColor(MapColor.COLOR_GRAY).sound(SoundType.WOOL).strength(0.8F).ignitedByLava()));
    /**
     * In this stub the green, lime, magenta, pink and purple blocks and the moss blocks use
     * MapColor.WOOL. Minecraft gives these blocks their own colours: green, light green, magenta,
     * pink and purple.
     */
    public static final Block GREEN_BED = register("green_bed", new BedBlock(props().mapColor(MapColor.WOOL).sound(SoundType.WOOD).strength(0.2F).noOcclusion().ignitedByLava()));
    public static final Block GREEN_CARPET = register("green_carpet", new Plain(props().mapColor(MapColor.WOOL).sound(SoundType.WOOL).strength(0.1F).ignitedByLava(), box(0, 0, 0, 16, 1, 16)));
    public static final Block GREEN_CONCRETE = register("green_concrete", new Block(props().mapColor(MapColor.WOOL).strength(1.8F)));
    public static final Block GREEN_TERRACOTTA = register("green_terracotta", new Block(props().mapColor(MapColor.WOOL).strength(1.25F, 4.2F)));
    public static final Block GREEN_WOOL = register("green_wool", new Block(props().mapColor(MapColor.WOOL).sound(SoundType.WOOL).strength(0.8F).ignitedByLava()));
    /**
     * In this stub the grindstone has no state properties. Minecraft's grindstone has attach-face
     * and horizontal facing properties.
     */
    public static final Block GRINDSTONE = register("grindstone", new Block(props().mapColor(MapColor.METAL).sound(SoundType.STONE).strength(2.0F, 6.0F)));
    /**
     * In this stub hanging roots have no state properties. Minecraft's hanging roots have a
     * waterlogged property.
     */
    public static final Block HANGING_ROOTS = register("hanging_roots", new Block(props().noCollission().instabreak().replaceable()));
    public static final Block HAY_BLOCK = register("hay_block", new RotatedPillarBlock(props().mapColor(MapColor.GOLD).strength(0.5F)));
    /**
     * In this stub the heavy weighted pressure plate has no state properties. Minecraft's heavy
     * weighted pressure plate has a power property from 0 to 15.
     */
    public static final Block HEAVY_WEIGHTED_PRESSURE_PLATE = register("heavy_weighted_pressure_plate", new Block(props().mapColor(MapColor.GOLD).sound(SoundType.METAL).strength(0.5F).noCollission()));
    public static final Block HONEYCOMB_BLOCK = register("honeycomb_block", new Block(props().mapColor(MapColor.COLOR_ORANGE).strength(0.6F)));
    /**
     * In this stub the 15-high inset box is returned from getShape, so it is also the honey
     * block's outline shape. In Minecraft that box is only the collision shape, and the outline is
     * a full cube.
     */
    public static final Block HONEY_BLOCK = register("honey_block", new Plain(props().mapColor(MapColor.COLOR_ORANGE).sound(SoundType.HONEY_BLOCK).strength(0.0F).noOcclusion(), box(1, 0, 1, 15, 15, 15)));
    public static final Block HOPPER = register("hopper", new HopperBlock(props().mapColor(MapColor.STONE).sound(SoundType.METAL).strength(3.0F, 4.8F).noOcclusion()));
    public static final Block ICE = register("ice", new Block(props().mapColor(MapColor.COLOR_LIGHT_BLUE).sound(SoundType.GLASS).strength(0.5F).noOcclusion()));
    public static final Block IRON_BARS = register("iron_bars", new IronBarsBlock(props().mapColor(MapColor.METAL).sound(SoundType.METAL).strength(5.0F, 6.0F).noOcclusion()));
    public static final Block IRON_BLOCK = register("iron_block", new Block(props().mapColor(MapColor.METAL).sound(SoundType.METAL).strength(5.0F, 6.0F)));
    public static final Block IRON_DOOR = register("iron_door", new DoorBlock(new BlockSetType("iron", false), props().mapColor(MapColor.METAL).sound(SoundType.METAL).strength(5.0F).noOcclusion()));
    public static final Block IRON_TRAPDOOR = register("iron_trapdoor", new TrapDoorBlock(props().mapColor(MapColor.METAL).sound(SoundType.METAL).strength(5.0F).noOcclusion()));
    public static final Block JACK_O_LANTERN = register("jack_o_lantern", new CarvedPumpkinBlock(props().mapColor(MapColor.COLOR_ORANGE).sound(SoundType.WOOD).strength(1.0F).lightLevel(s -> 15)));
    /**
     * In this stub the jukebox has no state properties. Minecraft's jukebox has a has-record
     * property.
     */
    public static final Block JUKEBOX = register("jukebox", new Block(props().mapColor(MapColor.COLOR_BROWN).sound(SoundType.WOOD).strength(2.0F, 6.0F).ignitedByLava()));
    public static final Block LADDER = register("ladder", new LadderBlock(props().sound(SoundType.WOOD).strength(0.4F).noOcclusion()));
    public static final Block LANTERN = register("lantern", new LanternBlock(props().mapColor(MapColor.METAL).sound(SoundType.LANTERN).strength(3.5F).noOcclusion().lightLevel(s -> 15)));
    public static final Block LAPIS_BLOCK = register("lapis_block", new Block(props().mapColor(MapColor.COLOR_BLUE).strength(3.0F)));
    /**
     * In this stub lava and water are plain Blocks with no level property. Minecraft registers
     * them as liquid blocks with a level property from 0 to 15.
     */
    public static final Block LAVA = register("lava", new Block(props().mapColor(MapColor.COLOR_ORANGE).strength(100F).noCollission().replaceable().noLootTable().lightLevel(s -> 15)));
    public static final Block LAVA_CAULDRON = register("lava_cauldron", new Block(props().mapColor(MapColor.STONE).sound(SoundType.METAL).strength(2.0F).noOcclusion().lightLevel(s -> 15)));
    public static final Block LECTERN = register("lectern", new LecternBlock(props().mapColor(MapColor.WOOD).sound(SoundType.WOOD).strength(2.5F).ignitedByLava()));
    /**
     * In this stub levers and buttons have attach-face and facing properties but no powered
     * property, unlike Minecraft. With a null shape they also take the base class's shape, not
     * Minecraft's face-dependent ones.
     */
    public static final Block LEVER = register("lever", new Plain(props().sound(SoundType.STONE).strength(0.5F).noCollission(), null, BlockStateProperties.ATTACH_FACE, BlockStateProperties.HORIZONTAL_FACING));
    public static final Block LIGHT = register("light", new LightBlock(props().strength(-1.0F, 3600000.8F).noCollission().replaceable().noLootTable().lightLevel(s -> s.getValue(LightBlock.LEVEL))));
    public static final Block LIGHTNING_ROD = register("lightning_rod", new LightningRodBlock(props().mapColor(MapColor.COLOR_ORANGE).sound(SoundType.METAL).strength(3.0F, 6.0F).noOcclusion()));
    public static final Block LIGHT_BLUE_BED = register("light_blue_bed", new BedBlock(props().mapColor(MapColor.COLOR_LIGHT_BLUE).sound(SoundType.WOOD).strength(0.2F).noOcclusion().ignitedByLava()));
    public static final Block LIGHT_BLUE_CARPET = register("light_blue_carpet", new Plain(props().mapColor(MapColor.COLOR_LIGHT_BLUE).sound(SoundType.WOOL).strength(0.1F).ignitedByLava(), box(0, 0, 0, 16, 1, 16)));
    public static final Block LIGHT_BLUE_CONCRETE = register("light_blue_concrete", new Block(props().mapColor(MapColor.COLOR_LIGHT_BLUE).strength(1.8F)));
    public static final Block LIGHT_BLUE_STAINED_GLASS = register("light_blue_stained_glass", new Block(props().mapColor(MapColor.COLOR_LIGHT_BLUE).sound(SoundType.GLASS).strength(0.3F).noOcclusion()));
    public static final Block LIGHT_BLUE_TERRACOTTA = register("light_blue_terracotta", new Block(props().mapColor(MapColor.COLOR_LIGHT_BLUE).strength(1.25F, 4.2F)));
    public static final Block LIGHT_BLUE_WOOL = register("light_blue_wool", new Block(props().mapColor(MapColor.COLOR_LIGHT_BLUE).sound(SoundType.WOOL).strength(0.8F).ignitedByLava()));
    public static final Block LIGHT_GRAY_BED = register("light_gray_bed", new BedBlock(props().mapColor(MapColor.COLOR_LIGHT_GRAY).sound(SoundType.WOOD).strength(0.2F).noOcclusion().ignitedByLava()));
    public static final Block LIGHT_GRAY_CARPET = register("light_gray_carpet", new Plain(props().mapColor(MapColor.COLOR_LIGHT_GRAY).sound(SoundType.WOOL).strength(0.1F).ignitedByLava(), box(0, 0, 0, 16, 1, 16)));
    public static final Block LIGHT_GRAY_CONCRETE = register("light_gray_concrete", new Block(props().mapColor(MapColor.COLOR_LIGHT_GRAY).strength(1.8F)));
    public static final Block LIGHT_GRAY_TERRACOTTA = register("light_gray_terracotta", new Block(props().mapColor(MapColor.COLOR_LIGHT_GRAY).strength(1.25F, 4.2F)));
    public static final Block LIGHT_GRAY_WOOL = register("light_gray_wool", new Block(props().mapColor(MapColor.COLOR_LIGHT_GRAY).sound(SoundType.WOOL).strength(0.8F).ignitedByLava()));
    public static final Block LILY_OF_THE_VALLEY = register("lily_of_the_valley", new Block(props().noCollission().instabreak()));
    public static final Block LILY_PAD = register("lily_pad", new Plain(props().instabreak().noOcclusion(), box(1, 0, 1, 15, 1.5, 15)));
    public static final Block LIME_BED = register("lime_bed", new BedBlock(props().mapColor(MapColor.WOOL).sound(SoundType.WOOD).strength(0.2F).noOcclusion().ignitedByLava()));
    public static final Block LIME_CARPET = register("lime_carpet", new Plain(props().mapColor(MapColor.WOOL).sound(SoundType.WOOL).strength(0.1F).ignitedByLava(), box(0, 0, 0, 16, 1, 16)));
    public static final Block LIME_CONCRETE = register("lime_concrete", new Block(props().mapColor(MapColor.WOOL).strength(1.8F)));
    public static final Block LIME_STAINED_GLASS_PANE = register("lime_stained_glass_pane", new IronBarsBlock(props().mapColor(MapColor.WOOL).sound(SoundType.GLASS).strength(0.3F).noOcclusion()));
    public static final Block LIME_WALL_BANNER = register("lime_wall_banner", new WallBannerBlock(props().mapColor(MapColor.WOOD).sound(SoundType.WOOD).strength(1.0F).noCollission().ignitedByLava()));
    public static final Block LIME_WOOL = register("lime_wool", new Block(props().mapColor(MapColor.WOOL).sound(SoundType.WOOL).strength(0.8F).ignitedByLava()));
    /**
     * In this stub the loom has no state properties. Minecraft's loom has a horizontal facing
     * property.
     */
    public static final Block LOOM = register("loom", new Block(props().mapColor(MapColor.WOOD).sound(SoundType.WOOD).strength(2.5F).ignitedByLava()));
    public static final Block MAGENTA_BED = register("magenta_bed", new BedBlock(props().mapColor(MapColor.WOOL).sound(SoundType.WOOD).strength(0.2F).noOcclusion().ignitedByLava()));
    public static final Block MAGENTA_CARPET = register("magenta_carpet", new Plain(props().mapColor(MapColor.WOOL).sound(SoundType.WOOL).strength(0.1F).ignitedByLava(), box(0, 0, 0, 16, 1, 16)));
    public static final Block MAGENTA_TERRACOTTA = register("magenta_terracotta", new Block(props().mapColor(MapColor.WOOL).strength(1.25F, 4.2F)));
    public static final Block MAGENTA_WOOL = register("magenta_wool", new Block(props().mapColor(MapColor.WOOL).sound(SoundType.WOOL).strength(0.8F).ignitedByLava()));
    public static final Block MANGROVE_DOOR = register("mangrove_door", new DoorBlock(new BlockSetType("mangrove", true), props().mapColor(MapColor.COLOR_RED).sound(SoundType.WOOD).strength(3.0F).noOcclusion().ignitedByLava()));
    public static final Block MANGROVE_FENCE = register("mangrove_fence", new FenceBlock(props().mapColor(MapColor.COLOR_RED).sound(SoundType.WOOD).strength(2.0F, 3.0F).ignitedByLava()));
    public static final Block MANGROVE_PLANKS = register("mangrove_planks", new Block(props().mapColor(MapColor.COLOR_RED).sound(SoundType.WOOD).strength(2.0F, 3.0F).ignitedByLava()));
    public static final Block MANGROVE_TRAPDOOR = register("mangrove_trapdoor", new TrapDoorBlock(props().mapColor(MapColor.COLOR_RED).sound(SoundType.WOOD).strength(3.0F).noOcclusion().ignitedByLava()));
    public static final Block MELON = register("melon", new Block(props().sound(SoundType.WOOD).strength(1.0F)));
    public static final Block MOSSY_COBBLESTONE = register("mossy_cobblestone", new Block(props().mapColor(MapColor.STONE).strength(2.0F, 6.0F)));
    public static final Block MOSSY_COBBLESTONE_WALL = register("mossy_cobblestone_wall", new WallBlock(props().mapColor(MapColor.STONE).strength(2.0F, 6.0F)));
    public static final Block MOSSY_STONE_BRICKS = register("mossy_stone_bricks", new Block(props().mapColor(MapColor.STONE).strength(1.5F, 6.0F)));
    public static final Block MOSSY_STONE_BRICK_WALL = register("mossy_stone_brick_wall", new WallBlock(props().mapColor(MapColor.STONE).strength(2.0F, 6.0F)));
    public static final Block MOSS_BLOCK = register("moss_block", new Block(props().strength(0.1F)));
    public static final Block MOSS_CARPET = register("moss_carpet", new Plain(props().mapColor(MapColor.WOOL).sound(SoundType.WOOL).strength(0.1F).ignitedByLava(), box(0, 0, 0, 16, 1, 16)));
    /**
     * In this stub the 14-high box is mud's outline shape as well as its collision shape. In
     * Minecraft the lowered box is only for collision, and mud's outline is a full cube. The same
     * holds for soul sand.
     */
    public static final Block MUD = register("mud", new Plain(props().mapColor(MapColor.COLOR_GRAY).strength(0.5F), box(0, 0, 0, 16, 14, 16)));
    public static final Block MUDDY_MANGROVE_ROOTS = register("muddy_mangrove_roots", new RotatedPillarBlock(props().mapColor(MapColor.COLOR_BROWN).strength(0.7F)));
    public static final Block MUD_BRICKS = register("mud_bricks", new Block(props().mapColor(MapColor.COLOR_LIGHT_GRAY).strength(1.5F, 3.0F)));
    public static final Block MUD_BRICK_SLAB = register("mud_brick_slab", new SlabBlock(props().mapColor(MapColor.COLOR_LIGHT_GRAY).strength(2.0F, 6.0F)));
    public static final Block MUD_BRICK_STAIRS = register("mud_brick_stairs", new StairBlock(props().mapColor(MapColor.COLOR_LIGHT_GRAY).strength(2.0F, 6.0F)));
    public static final Block MYCELIUM = register("mycelium", new SnowyDirtBlock(props().mapColor(MapColor.COLOR_GRAY).strength(0.6F)));
    public static final Block NETHER_WART_BLOCK = register("nether_wart_block", new Block(props().mapColor(MapColor.COLOR_RED).strength(1.0F)));
    /**
     * In this stub the note block has no state properties. Minecraft's note block has instrument,
     * note and powered properties.
     */
    public static final Block NOTE_BLOCK = register("note_block", new Block(props().mapColor(MapColor.WOOD).sound(SoundType.WOOD).strength(0.8F).ignitedByLava()));
    public static final Block OAK_DOOR = register("oak_door", new DoorBlock(new BlockSetType("oak", true), props().mapColor(MapColor.WOOD).sound(SoundType.WOOD).strength(3.0F).noOcclusion().ignitedByLava()));
    public static final Block OAK_FENCE = register("oak_fence", new FenceBlock(props().mapColor(MapColor.WOOD).sound(SoundType.WOOD).strength(2.0F, 3.0F).ignitedByLava()));
    public static final Block OAK_LEAVES = register("oak_leaves", new LeavesBlock(props().strength(0.2F).noOcclusion().ignitedByLava()));
    public static final Block OAK_LOG = register("oak_log", new RotatedPillarBlock(props().mapColor(MapColor.WOOD).sound(SoundType.WOOD).strength(2.0F).ignitedByLava()));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(props().mapColor(MapColor.WOOD).sound(SoundType.WOOD).strength(2.0F, 3.0F).ignitedByLava()));
    public static final Block OAK_PRESSURE_PLATE = register("oak_pressure_plate", new Block(props().mapColor(MapColor.WOOD).sound(SoundType.WOOD).strength(0.5F).noCollission().ignitedByLava()));
    public static final Block OAK_SIGN = register("oak_sign", new StandingSignBlock(props().mapColor(MapColor.WOOD).sound(SoundType.WOOD).strength(1.0F).noCollission().ignitedByLava()));
    public static final Block OAK_SLAB = register("oak_slab", new SlabBlock(props().mapColor(MapColor.WOOD).sound(SoundType.WOOD).strength(2.0F, 3.0F).ignitedByLava()));
    public static final Block OAK_STAIRS = register("oak_stairs", new StairBlock(props().mapColor(MapColor.WOOD).sound(SoundType.WOOD).strength(2.0F, 3.0F).ignitedByLava()));
    public static final Block OAK_TRAPDOOR = register("oak_trapdoor", new TrapDoorBlock(props().mapColor(MapColor.WOOD).sound(SoundType.WOOD).strength(3.0F).noOcclusion().ignitedByLava()));
    public static final Block OAK_WALL_SIGN = register("oak_wall_sign", new WallSignBlock(props().mapColor(MapColor.WOOD).sound(SoundType.WOOD).strength(1.0F).noCollission().ignitedByLava()));
    public static final Block ORANGE_BED = register("orange_bed", new BedBlock(props().mapColor(MapColor.COLOR_ORANGE).sound(SoundType.WOOD).strength(0.2F).noOcclusion().ignitedByLava()));
    public static final Block ORANGE_CARPET = register("orange_carpet", new Plain(props().mapColor(MapColor.COLOR_ORANGE).sound(SoundType.WOOL).strength(0.1F).ignitedByLava(), box(0, 0, 0, 16, 1, 16)));
    public static final Block ORANGE_CONCRETE = register("orange_concrete", new Block(props().mapColor(MapColor.COLOR_ORANGE).strength(1.8F)));
    public static final Block ORANGE_TERRACOTTA = register("orange_terracotta", new Block(props().mapColor(MapColor.COLOR_ORANGE).strength(1.25F, 4.2F)));
    public static final Block ORANGE_TULIP = register("orange_tulip", new Block(props().noCollission().instabreak()));
    public static final Block ORANGE_WALL_BANNER = register("orange_wall_banner", new WallBannerBlock(props().mapColor(MapColor.WOOD).sound(SoundType.WOOD).strength(1.0F).noCollission().ignitedByLava()));
    public static final Block ORANGE_WOOL = register("orange_wool", new Block(props().mapColor(MapColor.COLOR_ORANGE).sound(SoundType.WOOL).strength(0.8F).ignitedByLava()));
    public static final Block OXEYE_DAISY = register("oxeye_daisy", new Block(props().noCollission().instabreak()));
    public static final Block PACKED_ICE = register("packed_ice", new Block(props().mapColor(MapColor.COLOR_LIGHT_BLUE).sound(SoundType.GLASS).strength(0.5F)));
    public static final Block PACKED_MUD = register("packed_mud", new Block(props().mapColor(MapColor.COLOR_BROWN).strength(1.0F, 3.0F)));
    public static final Block PIGLIN_WALL_HEAD = register("piglin_wall_head", new WallSkullBlock(props().strength(1.0F)));
    public static final Block PINK_BANNER = register("pink_banner", new BannerBlock(props().mapColor(MapColor.WOOD).sound(SoundType.WOOD).strength(1.0F).noCollission().ignitedByLava()));
    public static final Block PINK_BED = register("pink_bed", new BedBlock(props().mapColor(MapColor.WOOL).sound(SoundType.WOOD).strength(0.2F).noOcclusion().ignitedByLava()));
    public static final Block PINK_CARPET = register("pink_carpet", new Plain(props().mapColor(MapColor.WOOL).sound(SoundType.WOOL).strength(0.1F).ignitedByLava(), box(0, 0, 0, 16, 1, 16)));
    public static final Block PINK_PETALS = register("pink_petals", new Plain(props().noCollission().instabreak(), null, BlockStateProperties.HORIZONTAL_FACING, BlockStateProperties.FLOWER_AMOUNT));
    public static final Block PINK_TERRACOTTA = register("pink_terracotta", new Block(props().mapColor(MapColor.WOOL).strength(1.25F, 4.2F)));
    public static final Block PINK_TULIP = register("pink_tulip", new Block(props().noCollission().instabreak()));
    public static final Block PINK_WALL_BANNER = register("pink_wall_banner", new WallBannerBlock(props().mapColor(MapColor.WOOD).sound(SoundType.WOOD).strength(1.0F).noCollission().ignitedByLava()));
    public static final Block PLAYER_HEAD = register("player_head", new SkullBlock(props().strength(1.0F)));
    public static final Block PODZOL = register("podzol", new SnowyDirtBlock(props().mapColor(MapColor.COLOR_BROWN).strength(0.5F)));
    public static final Block POLISHED_ANDESITE = register("polished_andesite", new Block(props().mapColor(MapColor.STONE).strength(1.5F, 6.0F)));
    public static final Block POLISHED_ANDESITE_SLAB = register("polished_andesite_slab", new SlabBlock(props().mapColor(MapColor.STONE).strength(2.0F, 6.0F)));
    public static final Block POLISHED_BLACKSTONE = register("polished_blackstone", new Block(props().mapColor(MapColor.COLOR_BLACK).strength(2.0F, 6.0F)));
    public static final Block POLISHED_BLACKSTONE_BRICKS = register("polished_blackstone_bricks", new Block(props().mapColor(MapColor.COLOR_BLACK).strength(1.5F, 6.0F)));
    public static final Block POLISHED_BLACKSTONE_BRICK_SLAB = register("polished_blackstone_brick_slab", new SlabBlock(props().mapColor(MapColor.COLOR_BLACK).strength(2.0F, 6.0F)));
    public static final Block POLISHED_BLACKSTONE_BRICK_STAIRS = register("polished_blackstone_brick_stairs", new StairBlock(props().mapColor(MapColor.COLOR_BLACK).strength(2.0F, 6.0F)));
    public static final Block POLISHED_BLACKSTONE_BRICK_WALL = register("polished_blackstone_brick_wall", new WallBlock(props().mapColor(MapColor.COLOR_BLACK).strength(2.0F, 6.0F)));
    public static final Block POLISHED_BLACKSTONE_BUTTON = register("polished_blackstone_button", new Plain(props().sound(SoundType.STONE).strength(0.5F).noCollission(), null, BlockStateProperties.ATTACH_FACE, BlockStateProperties.HORIZONTAL_FACING));
    public static final Block POLISHED_BLACKSTONE_SLAB = register("polished_blackstone_slab", new SlabBlock(props().mapColor(MapColor.COLOR_BLACK).strength(2.0F, 6.0F)));
    public static final Block POLISHED_BLACKSTONE_STAIRS = register("polished_blackstone_stairs", new StairBlock(props().mapColor(MapColor.COLOR_BLACK).strength(2.0F, 6.0F)));
    public static final Block POLISHED_BLACKSTONE_WALL = register("polished_blackstone_wall", new WallBlock(props().mapColor(MapColor.COLOR_BLACK).strength(2.0F, 6.0F)));
    public static final Block POLISHED_DEEPSLATE = register("polished_deepslate", new Block(props().mapColor(MapColor.COLOR_GRAY).strength(3.5F, 6.0F)));
    public static final Block POLISHED_DEEPSLATE_SLAB = register("polished_deepslate_slab", new SlabBlock(props().mapColor(MapColor.COLOR_GRAY).strength(2.0F, 6.0F)));
    public static final Block POLISHED_DEEPSLATE_WALL = register("polished_deepslate_wall", new WallBlock(props().mapColor(MapColor.COLOR_GRAY).strength(2.0F, 6.0F)));
    public static final Block POPPY = register("poppy", new Block(props().noCollission().instabreak()));
    public static final Block POTATOES = register("potatoes", new CropBlock(props().noCollission().instabreak()));
    public static final Block POTTED_AZURE_BLUET = register("potted_azure_bluet", new Plain(props().instabreak().noOcclusion(), box(5, 0, 5, 11, 6, 11)));
    public static final Block POTTED_BAMBOO = register("potted_bamboo", new Plain(props().instabreak().noOcclusion(), box(5, 0, 5, 11, 6, 11)));
    public static final Block POTTED_BLUE_ORCHID = register("potted_blue_orchid", new Plain(props().instabreak().noOcclusion(), box(5, 0, 5, 11, 6, 11)));
    public static final Block POTTED_BROWN_MUSHROOM = register("potted_brown_mushroom", new Plain(props().instabreak().noOcclusion(), box(5, 0, 5, 11, 6, 11)));
    public static final Block POTTED_CACTUS = register("potted_cactus", new Plain(props().instabreak().noOcclusion(), box(5, 0, 5, 11, 6, 11)));
    public static final Block POTTED_CORNFLOWER = register("potted_cornflower", new Plain(props().instabreak().noOcclusion(), box(5, 0, 5, 11, 6, 11)));
    public static final Block POTTED_CRIMSON_FUNGUS = register("potted_crimson_fungus", new Plain(props().instabreak().noOcclusion(), box(5, 0, 5, 11, 6, 11)));
    public static final Block POTTED_DANDELION = register("potted_dandelion", new Plain(props().instabreak().noOcclusion(), box(5, 0, 5, 11, 6, 11)));
    public static final Block POTTED_DEAD_BUSH = register("potted_dead_bush", new Plain(props().instabreak().noOcclusion(), box(5, 0, 5, 11, 6, 11)));
    public static final Block POTTED_FERN = register("potted_fern", new Plain(props().instabreak().noOcclusion(), box(5, 0, 5, 11, 6, 11)));
    public static final Block POTTED_OAK_SAPLING = register("potted_oak_sapling", new Plain(props().instabreak().noOcclusion(), box(5, 0, 5, 11, 6, 11)));
    public static final Block POTTED_POPPY = register("potted_poppy", new Plain(props().instabreak().noOcclusion(), box(5, 0, 5, 11, 6, 11)));
    public static final Block POTTED_RED_MUSHROOM = register("potted_red_mushroom", new Plain(props().instabreak().noOcclusion(), box(5, 0, 5, 11, 6, 11)));
    public static final Block POTTED_RED_TULIP = register("potted_red_tulip", new Plain(props().instabreak().noOcclusion(), box(5, 0, 5, 11, 6, 11)));
    public static final Block POTTED_WITHER_ROSE = register("potted_wither_rose", new Plain(props().instabreak().noOcclusion(), box(5, 0, 5, 11, 6, 11)));
    public static final Block POWDER_SNOW = register("powder_snow", new Block(props().mapColor(MapColor.SNOW).strength(0.25F).noCollission()));
    public static final Block PRISMARINE_BRICKS = register("prismarine_bricks", new Block(props().mapColor(MapColor.COLOR_CYAN).strength(1.5F, 6.0F)));
    public static final Block PRISMARINE_BRICK_SLAB = register("prismarine_brick_slab", new SlabBlock(props().mapColor(MapColor.COLOR_CYAN).strength(2.0F, 6.0F)));
    public static final Block PRISMARINE_BRICK_STAIRS = register("prismarine_brick_stairs", new StairBlock(props().mapColor(MapColor.COLOR_CYAN).strength(2.0F, 6.0F)));
    public static final Block PUMPKIN = register("pumpkin", new Block(props().mapColor(MapColor.COLOR_ORANGE).sound(SoundType.WOOD).strength(1.0F)));
    public static final Block PURPLE_CARPET = register("purple_carpet", new Plain(props().mapColor(MapColor.WOOL).sound(SoundType.WOOL).strength(0.1F).ignitedByLava(), box(0, 0, 0, 16, 1, 16)));
    public static final Block PURPLE_STAINED_GLASS_PANE = register("purple_stained_glass_pane", new IronBarsBlock(props().mapColor(MapColor.WOOL).sound(SoundType.GLASS).strength(0.3F).noOcclusion()));
    public static final Block PURPLE_TERRACOTTA = register("purple_terracotta", new Block(props().mapColor(MapColor.WOOL).strength(1.25F, 4.2F)));
    public static final Block PURPLE_WALL_BANNER = register("purple_wall_banner", new WallBannerBlock(props().mapColor(MapColor.WOOD).sound(SoundType.WOOD).strength(1.0F).noCollission().ignitedByLava()));
    public static final Block PURPLE_WOOL = register("purple_wool", new Block(props().mapColor(MapColor.WOOL).sound(SoundType.WOOL).strength(0.8F).ignitedByLava()));
    public static final Block QUARTZ_BLOCK = register("quartz_block", new Block(props().mapColor(MapColor.SNOW).strength(0.8F)));
    public static final Block QUARTZ_BRICKS = register("quartz_bricks", new Block(props().mapColor(MapColor.SNOW).strength(0.8F)));
    public static final Block QUARTZ_PILLAR = register("quartz_pillar", new RotatedPillarBlock(props().mapColor(MapColor.SNOW).strength(0.8F)));
    public static final Block QUARTZ_STAIRS = register("quartz_stairs", new StairBlock(props().mapColor(MapColor.SNOW).strength(2.0F, 6.0F)));
    public static final Block REDSTONE_BLOCK = register("redstone_block", new Block(props().mapColor(MapColor.COLOR_RED).sound(SoundType.METAL).strength(5.0F, 6.0F)));
    public static final Block REDSTONE_LAMP = register("redstone_lamp", new RedstoneLampBlock(props().sound(SoundType.GLASS).strength(0.3F).lightLevel(s -> s.getValue(BlockStateProperties.LIT) ? 15 : 0)));
    public static final Block REDSTONE_TORCH = register("redstone_torch", new Plain(props().sound(SoundType.WOOD).strength(0.0F).noCollission().lightLevel(s -> s.getValue(BlockStateProperties.LIT) ? 7 : 0), null, BlockStateProperties.LIT));
    public static final Block REDSTONE_WALL_TORCH = register("redstone_wall_torch", new RedstoneWallTorchBlock(props().sound(SoundType.WOOD).strength(0.0F).noCollission().lightLevel(s -> s.getValue(BlockStateProperties.LIT) ? 7 : 0)));
    public static final Block RED_BANNER = register("red_banner", new BannerBlock(props().mapColor(MapColor.WOOD).sound(SoundType.WOOD).strength(1.0F).noCollission().ignitedByLava()));
    public static final Block RED_BED = register("red_bed", new BedBlock(props().mapColor(MapColor.COLOR_RED).sound(SoundType.WOOD).strength(0.2F).noOcclusion().ignitedByLava()));
    public static final Block RED_CANDLE = register("red_candle", new CandleBlock(props().mapColor(MapColor.COLOR_RED).strength(0.1F).noOcclusion().lightLevel(s -> s.getValue(CandleBlock.LIT) ? 3 * s.getValue(CandleBlock.CANDLES) : 0)));
    public static final Block RED_CARPET = register("red_carpet", new Plain(props().mapColor(MapColor.COLOR_RED).sound(SoundType.WOOL).strength(0.1F).ignitedByLava(), box(0, 0, 0, 16, 1, 16)));
    public static final Block RED_CONCRETE = register("red_concrete", new Block(props().mapColor(MapColor.COLOR_RED).strength(1.8F)));
    public static final Block RED_MUSHROOM = register("red_mushroom", new Block(props().noCollission().instabreak()));
    public static final Block RED_NETHER_BRICK_SLAB = register("red_nether_brick_slab", new SlabBlock(props().mapColor(MapColor.COLOR_RED).strength(2.0F, 6.0F)));
    public static final Block RED_NETHER_BRICK_WALL = register("red_nether_brick_wall", new WallBlock(props().mapColor(MapColor.COLOR_RED).strength(2.0F, 6.0F)));
    public static final Block RED_STAINED_GLASS = register("red_stained_glass", new Block(props().mapColor(MapColor.COLOR_RED).sound(SoundType.GLASS).strength(0.3F).noOcclusion()));
    public static final Block RED_STAINED_GLASS_PANE = register("red_stained_glass_pane", new IronBarsBlock(props().mapColor(MapColor.COLOR_RED).sound(SoundType.GLASS).strength(0.3F).noOcclusion()));
    public static final Block RED_TERRACOTTA = register("red_terracotta", new Block(props().mapColor(MapColor.COLOR_RED).strength(1.25F, 4.2F)));
    public static final Block RED_TULIP = register("red_tulip", new Block(props().noCollission().instabreak()));
    public static final Block RED_WALL_BANNER = register("red_wall_banner", new WallBannerBlock(props().mapColor(MapColor.WOOD).sound(SoundType.WOOD).strength(1.0F).noCollission().ignitedByLava()));
    public static final Block RED_WOOL = register("red_wool", new Block(props().mapColor(MapColor.COLOR_RED).sound(SoundType.WOOL).strength(0.8F).ignitedByLava()));
    public static final Block ROOTED_DIRT = register("rooted_dirt", new Block(props().mapColor(MapColor.COLOR_BROWN).strength(0.5F)));
    public static final Block SAND = register("sand", new Block(props().mapColor(MapColor.SAND).sound(SoundType.SAND).strength(0.5F)));
    /**
     * In this stub scaffolding has no state properties. Minecraft's scaffolding has distance,
     * bottom and waterlogged properties.
     */
    public static final Block SCAFFOLDING = register("scaffolding", new Block(props().mapColor(MapColor.SAND).sound(SoundType.SCAFFOLDING).strength(0.0F).noOcclusion()));
    public static final Block SEA_LANTERN = register("sea_lantern", new Block(props().mapColor(MapColor.SNOW).sound(SoundType.GLASS).strength(0.3F).lightLevel(s -> 15)));
    public static final Block SHORT_GRASS = register("short_grass", new Block(props().noCollission().instabreak().replaceable()));
    public static final Block SHROOMLIGHT = register("shroomlight", new Block(props().mapColor(MapColor.COLOR_RED).strength(1.0F).lightLevel(s -> 15)));
    public static final Block SKELETON_SKULL = register("skeleton_skull", new SkullBlock(props().strength(1.0F)));
    public static final Block SKELETON_WALL_SKULL = register("skeleton_wall_skull", new WallSkullBlock(props().strength(1.0F)));
    public static final Block SMITHING_TABLE = register("smithing_table", new Block(props().mapColor(MapColor.WOOD).sound(SoundType.WOOD).strength(2.5F).ignitedByLava()));
    public static final Block SMOKER = register("smoker", new SmokerBlock(props().mapColor(MapColor.STONE).strength(3.5F).lightLevel(s -> s.getValue(BlockStateProperties.LIT) ? 13 : 0)));
    public static final Block SMOOTH_QUARTZ = register("smooth_quartz", new Block(props().mapColor(MapColor.SNOW).strength(2.0F, 6.0F)));
    public static final Block SMOOTH_QUARTZ_SLAB = register("smooth_quartz_slab", new SlabBlock(props().mapColor(MapColor.SNOW).strength(2.0F, 6.0F)));
    public static final Block SMOOTH_QUARTZ_STAIRS = register("smooth_quartz_stairs", new StairBlock(props().mapColor(MapColor.SNOW).strength(2.0F, 6.0F)));
    public static final Block SMOOTH_SANDSTONE = register("smooth_sandstone", new Block(props().mapColor(MapColor.SAND).strength(2.0F, 6.0F)));
    public static final Block SMOOTH_STONE = register("smooth_stone", new Block(props().mapColor(MapColor.STONE).strength(2.0F, 6.0F)));
    public static final Block SMOOTH_STONE_SLAB = register("smooth_stone_slab", new SlabBlock(props().mapColor(MapColor.STONE).strength(2.0F, 6.0F)));
    public static final Block SNOW = register("snow", new SnowLayerBlock(props().mapColor(MapColor.SNOW).strength(0.1F).replaceable()));
    public static final Block SNOW_BLOCK = register("snow_block", new Block(props().mapColor(MapColor.SNOW).strength(0.2F)));
    public static final Block SOUL_CAMPFIRE = register("soul_campfire", new CampfireBlock(props().mapColor(MapColor.WOOD).sound(SoundType.WOOD).strength(2.0F).noOcclusion().ignitedByLava().lightLevel(s -> s.getValue(BlockStateProperties.LIT) ? 10 : 0)));
    public static final Block SOUL_LANTERN = register("soul_lantern", new LanternBlock(props().mapColor(MapColor.METAL).sound(SoundType.LANTERN).strength(3.5F).noOcclusion().lightLevel(s -> 10)));
    public static final Block SOUL_SAND = register("soul_sand", new Plain(props().mapColor(MapColor.COLOR_BROWN).sound(SoundType.SAND).strength(0.5F), box(0, 0, 0, 16, 14, 16)));
    public static final Block SOUL_SOIL = register("soul_soil", new Block(props().mapColor(MapColor.COLOR_BROWN).sound(SoundType.SAND).strength(0.5F)));
    public static final Block SOUL_TORCH = register("soul_torch", new Block(props().sound(SoundType.WOOD).strength(0.0F).noCollission().lightLevel(s -> 10)));
    public static final Block SOUL_WALL_TORCH = register("soul_wall_torch", new Plain(props().sound(SoundType.WOOD).strength(0.0F).noCollission().lightLevel(s -> 10), null, BlockStateProperties.HORIZONTAL_FACING));
    public static final Block SPORE_BLOSSOM = register("spore_blossom", new Block(props().noCollission().instabreak()));
    public static final Block SPRUCE_DOOR = register("spruce_door", new DoorBlock(new BlockSetType("spruce", true), props().mapColor(MapColor.COLOR_BROWN).sound(SoundType.WOOD).strength(3.0F).noOcclusion().ignitedByLava()));
    public static final Block SPRUCE_FENCE = register("spruce_fence", new FenceBlock(props().mapColor(MapColor.COLOR_BROWN).sound(SoundType.WOOD).strength(2.0F, 3.0F).ignitedByLava()));
    public static final Block SPRUCE_LEAVES = register("spruce_leaves", new LeavesBlock(props().strength(0.2F).noOcclusion().ignitedByLava()));
    public static final Block SPRUCE_LOG = register("spruce_log", new RotatedPillarBlock(props().mapColor(MapColor.COLOR_BROWN).sound(SoundType.WOOD).strength(2.0F).ignitedByLava()));
    public static final Block SPRUCE_PLANKS = register("spruce_planks", new Block(props().mapColor(MapColor.COLOR_BROWN).sound(SoundType.WOOD).strength(2.0F, 3.0F).ignitedByLava()));
    public static final Block SPRUCE_PRESSURE_PLATE = register("spruce_pressure_plate", new Block(props().mapColor(MapColor.COLOR_BROWN).sound(SoundType.WOOD).strength(0.5F).noCollission().ignitedByLava()));
    public static final Block SPRUCE_SIGN = register("spruce_sign", new StandingSignBlock(props().mapColor(MapColor.COLOR_BROWN).sound(SoundType.WOOD).strength(1.0F).noCollission().ignitedByLava()));
    public static final Block SPRUCE_SLAB = register("spruce_slab", new SlabBlock(props().mapColor(MapColor.COLOR_BROWN).sound(SoundType.WOOD).strength(2.0F, 3.0F).ignitedByLava()));
    public static final Block SPRUCE_STAIRS = register("spruce_stairs", new StairBlock(props().mapColor(MapColor.COLOR_BROWN).sound(SoundType.WOOD).strength(2.0F, 3.0F).ignitedByLava()));
    public static final Block SPRUCE_TRAPDOOR = register("spruce_trapdoor", new TrapDoorBlock(props().mapColor(MapColor.COLOR_BROWN).sound(SoundType.WOOD).strength(3.0F).noOcclusion().ignitedByLava()));
    public static final Block SPRUCE_WALL_SIGN = register("spruce_wall_sign", new WallSignBlock(props().mapColor(MapColor.COLOR_BROWN).sound(SoundType.WOOD).strength(1.0F).noCollission().ignitedByLava()));
    public static final Block STONE = register("stone", new Block(props().mapColor(MapColor.STONE).strength(1.5F, 6.0F)));
    /**
     * In this stub the stonecutter has no state properties. Minecraft's stonecutter has a
     * horizontal facing property.
     */
    public static final Block STONECUTTER = register("stonecutter", new Plain(props().mapColor(MapColor.STONE).strength(3.5F), box(0, 0, 0, 16, 9, 16)));
    public static final Block STONE_BRICKS = register("stone_bricks", new Block(props().mapColor(MapColor.STONE).strength(1.5F, 6.0F)));
    public static final Block STONE_BRICK_SLAB = register("stone_brick_slab", new SlabBlock(props().mapColor(MapColor.STONE).strength(2.0F, 6.0F)));
    public static final Block STONE_BRICK_STAIRS = register("stone_brick_stairs", new StairBlock(props().mapColor(MapColor.STONE).strength(2.0F, 6.0F)));
    public static final Block STONE_BRICK_WALL = register("stone_brick_wall", new WallBlock(props().mapColor(MapColor.STONE).strength(2.0F, 6.0F)));
    public static final Block STONE_BUTTON = register("stone_button", new Plain(props().sound(SoundType.STONE).strength(0.5F).noCollission(), null, BlockStateProperties.ATTACH_FACE, BlockStateProperties.HORIZONTAL_FACING));
    public static final Block STONE_STAIRS = register("stone_stairs", new StairBlock(props().mapColor(MapColor.STONE).strength(2.0F, 6.0F)));
    public static final Block STRIPPED_BIRCH_LOG = register("stripped_birch_log", new RotatedPillarBlock(props().mapColor(MapColor.SAND).sound(SoundType.WOOD).strength(2.0F).ignitedByLava()));
    public static final Block STRIPPED_BIRCH_WOOD = register("stripped_birch_wood", new RotatedPillarBlock(props().mapColor(MapColor.SAND).sound(SoundType.WOOD).strength(2.0F).ignitedByLava()));
    public static final Block STRIPPED_DARK_OAK_LOG = register("stripped_dark_oak_log", new RotatedPillarBlock(props().mapColor(MapColor.COLOR_BROWN).sound(SoundType.WOOD).strength(2.0F).ignitedByLava()));
    public static final Block STRIPPED_MANGROVE_LOG = register("stripped_mangrove_log", new RotatedPillarBlock(props().mapColor(MapColor.COLOR_RED).sound(SoundType.WOOD).strength(2.0F).ignitedByLava()));
    public static final Block STRIPPED_OAK_LOG = register("stripped_oak_log", new RotatedPillarBlock(props().mapColor(MapColor.WOOD).sound(SoundType.WOOD).strength(2.0F).ignitedByLava()));
    public static final Block STRIPPED_SPRUCE_LOG = register("stripped_spruce_log", new RotatedPillarBlock(props().mapColor(MapColor.COLOR_BROWN).sound(SoundType.WOOD).strength(2.0F).ignitedByLava()));
    /**
     * In this stub sugar cane and the sweet berry bush have no age property. In Minecraft sugar
     * cane ages from 0 to 15 and the sweet berry bush from 0 to 3.
     */
    public static final Block SUGAR_CANE = register("sugar_cane", new Block(props().noCollission().instabreak()));
    public static final Block SWEET_BERRY_BUSH = register("sweet_berry_bush", new Block(props().noCollission().instabreak()));
    public static final Block TALL_GRASS = register("tall_grass", new DoublePlantBlock(props().noCollission().instabreak().replaceable()));
    /**
     * In this stub the target has no state properties. Minecraft's target has a power property
     * from 0 to 15.
     */
    public static final Block TARGET = register("target", new Block(props().mapColor(MapColor.SNOW).strength(0.5F)));
    public static final Block TERRACOTTA = register("terracotta", new Block(props().mapColor(MapColor.COLOR_ORANGE).strength(1.25F, 4.2F)));
    public static final Block TINTED_GLASS = register("tinted_glass", new Block(props().mapColor(MapColor.NONE).sound(SoundType.GLASS).strength(0.3F).noOcclusion()));
    public static final Block TORCH = register("torch", new Block(props().sound(SoundType.WOOD).strength(0.0F).noCollission().lightLevel(s -> 14)));
    /**
     * In this stub the tripwire has no state properties. Minecraft's tripwire has powered,
     * attached and disarmed properties and a boolean for each of the four sides.
     */
    public static final Block TRIPWIRE = register("tripwire", new Block(props().strength(0.0F).noCollission()));
    public static final Block TRIPWIRE_HOOK = register("tripwire_hook", new TripWireHookBlock(props().sound(SoundType.WOOD).strength(0.0F).noCollission()));
    public static final Block VINE = register("vine", new VineBlock(props().strength(0.2F).noCollission().replaceable().ignitedByLava()));
    public static final Block WALL_TORCH = register("wall_torch", new Plain(props().sound(SoundType.WOOD).strength(0.0F).noCollission().lightLevel(s -> 14), null, BlockStateProperties.HORIZONTAL_FACING));
    public static final Block WARPED_TRAPDOOR = register("warped_trapdoor", new TrapDoorBlock(props().mapColor(MapColor.COLOR_CYAN).sound(SoundType.WOOD).strength(3.0F).noOcclusion().ignitedByLava()));
    public static final Block WATER = register("water", new Block(props().mapColor(MapColor.WATER).strength(100F).noCollission().replaceable().noLootTable()));
    public static final Block WATER_CAULDRON = register("water_cauldron", new LayeredCauldronBlock(props().mapColor(MapColor.STONE).sound(SoundType.METAL).strength(2.0F).noOcclusion()));
    public static final Block WHEAT = register("wheat", new CropBlock(props().noCollission().instabreak()));
    public static final Block WHITE_BANNER = register("white_banner", new BannerBlock(props().mapColor(MapColor.WOOD).sound(SoundType.WOOD).strength(1.0F).noCollission().ignitedByLava()));
    public static final Block WHITE_BED = register("white_bed", new BedBlock(props().mapColor(MapColor.SNOW).sound(SoundType.WOOD).strength(0.2F).noOcclusion().ignitedByLava()));
    public static final Block WHITE_CARPET = register("white_carpet", new Plain(props().mapColor(MapColor.SNOW).sound(SoundType.WOOL).strength(0.1F).ignitedByLava(), box(0, 0, 0, 16, 1, 16)));
    public static final Block WHITE_CONCRETE = register("white_concrete", new Block(props().mapColor(MapColor.SNOW).strength(1.8F)));
    public static final Block WHITE_STAINED_GLASS_PANE = register("white_stained_glass_pane", new IronBarsBlock(props().mapColor(MapColor.SNOW).sound(SoundType.GLASS).strength(0.3F).noOcclusion()));
    public static final Block WHITE_TERRACOTTA = register("white_terracotta", new Block(props().mapColor(MapColor.SNOW).strength(1.25F, 4.2F)));
    public static final Block WHITE_TULIP = register("white_tulip", new Block(props().noCollission().instabreak()));
    public static final Block WHITE_WALL_BANNER = register("white_wall_banner", new WallBannerBlock(props().mapColor(MapColor.WOOD).sound(SoundType.WOOD).strength(1.0F).noCollission().ignitedByLava()));
    public static final Block WHITE_WOOL = register("white_wool", new Block(props().mapColor(MapColor.SNOW).sound(SoundType.WOOL).strength(0.8F).ignitedByLava()));
    public static final Block WITHER_ROSE = register("wither_rose", new Block(props().noCollission().instabreak()));
    public static final Block WITHER_SKELETON_SKULL = register("wither_skeleton_skull", new SkullBlock(props().strength(1.0F)));
    public static final Block WITHER_SKELETON_WALL_SKULL = register("wither_skeleton_wall_skull", new WallSkullBlock(props().strength(1.0F)));
    public static final Block YELLOW_BANNER = register("yellow_banner", new BannerBlock(props().mapColor(MapColor.WOOD).sound(SoundType.WOOD).strength(1.0F).noCollission().ignitedByLava()));
    public static final Block YELLOW_BED = register("yellow_bed", new BedBlock(props().mapColor(MapColor.GOLD).sound(SoundType.WOOD).strength(0.2F).noOcclusion().ignitedByLava()));
    public static final Block YELLOW_CARPET = register("yellow_carpet", new Plain(props().mapColor(MapColor.GOLD).sound(SoundType.WOOL).strength(0.1F).ignitedByLava(), box(0, 0, 0, 16, 1, 16)));
    public static final Block YELLOW_CONCRETE = register("yellow_concrete", new Block(props().mapColor(MapColor.GOLD).strength(1.8F)));
    public static final Block YELLOW_STAINED_GLASS_PANE = register("yellow_stained_glass_pane", new IronBarsBlock(props().mapColor(MapColor.GOLD).sound(SoundType.GLASS).strength(0.3F).noOcclusion()));
    public static final Block YELLOW_TERRACOTTA = register("yellow_terracotta", new Block(props().mapColor(MapColor.GOLD).strength(1.25F, 4.2F)));
    public static final Block YELLOW_WALL_BANNER = register("yellow_wall_banner", new WallBannerBlock(props().mapColor(MapColor.WOOD).sound(SoundType.WOOD).strength(1.0F).noCollission().ignitedByLava()));
    public static final Block YELLOW_WOOL = register("yellow_wool", new Block(props().mapColor(MapColor.GOLD).sound(SoundType.WOOL).strength(0.8F).ignitedByLava()));
    public static final Block ZOMBIE_HEAD = register("zombie_head", new SkullBlock(props().strength(1.0F)));
    public static final Block ZOMBIE_WALL_HEAD = register("zombie_wall_head", new WallSkullBlock(props().strength(1.0F)));

    private static BlockBehaviour.Properties props() {
        return BlockBehaviour.Properties.of();
    }

    private static VoxelShape box(double x0, double y0, double z0, double x1, double y1, double z1) {
        return Block.box(x0, y0, z0, x1, y1, z1);
    }

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), block);
    }

    /** A vanilla block whose own class the mod never names: just its state properties and its shape. */
    private static final class Plain extends Block {
        private static Property<?>[] pending;
        private final VoxelShape shape;

        Plain(BlockBehaviour.Properties properties, VoxelShape shape, Property<?>... stateProperties) {
            super(stash(properties, stateProperties));
            this.shape = shape;
        }

        // createBlockStateDefinition runs inside Block's constructor, before this class's fields are set.
        private static BlockBehaviour.Properties stash(BlockBehaviour.Properties properties, Property<?>[] stateProperties) {
            pending = stateProperties;
            return properties;
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(pending);
        }

        @Override
        protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
            // With a null shape this falls back to the base class's shape. So levers, buttons,
            // torches and pink petals take whatever the stubbed base class returns, not their own
            // shapes in Minecraft.
            return shape != null ? shape : super.getShape(state, level, pos, context);
        }
    }

    private static final class Fire extends BaseFireBlock {
        Fire(BlockBehaviour.Properties properties) {
            super(properties);
        }
    }

    private static final class Furnace extends AbstractFurnaceBlock {
        Furnace(BlockBehaviour.Properties properties) {
            super(properties);
        }
    }

    /** Beetroots grow through four ages, not eight. */
    private static final class Beetroots extends CropBlock {
        Beetroots(BlockBehaviour.Properties properties) {
            super(properties);
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(BlockStateProperties.AGE_3);
        }

        @Override
        protected IntegerProperty getAgeProperty() {
            return BlockStateProperties.AGE_3;
        }

        @Override
        public int getMaxAge() {
            return 3;
        }
    }
}
