// Stand-in of the host's type net.minecraft.tags.BlockTags, written from the mod's own calls.
package net.minecraft.tags;

import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/** The block tags the mod names, under "minecraft:"; a block is in a tag when its id fits the tag's plain name rule. */
public class BlockTags {
    private static final Predicate<String> LOGS_RULE = p -> p.endsWith("_log") || p.endsWith("_wood") || p.endsWith("_stem") || p.endsWith("_hyphae");

    public static final TagKey<Block> LOGS = tag("logs", LOGS_RULE);
    public static final TagKey<Block> LEAVES = tag("leaves", p -> p.endsWith("_leaves"));
    public static final TagKey<Block> WOOL = tag("wool", p -> p.endsWith("_wool"));
    public static final TagKey<Block> DOORS = tag("doors", p -> p.endsWith("_door"));
    public static final TagKey<Block> WOODEN_DOORS = tag("wooden_doors", p -> p.endsWith("_door") && !p.contains("iron") && !p.contains("copper"));
    public static final TagKey<Block> TRAPDOORS = tag("trapdoors", p -> p.endsWith("_trapdoor"));
    public static final TagKey<Block> FENCES = tag("fences", p -> p.endsWith("_fence"));
    public static final TagKey<Block> FENCE_GATES = tag("fence_gates", p -> p.endsWith("_fence_gate"));
    public static final TagKey<Block> WALLS = tag("walls", p -> p.endsWith("_wall"));
    public static final TagKey<Block> STAIRS = tag("stairs", p -> p.endsWith("_stairs"));
    public static final TagKey<Block> SLABS = tag("slabs", p -> p.endsWith("_slab"));
    public static final TagKey<Block> CANDLES = tag("candles", p -> p.equals("candle") || p.endsWith("_candle"));
    public static final TagKey<Block> TERRACOTTA = tag("terracotta", p -> (p.equals("terracotta") || p.endsWith("_terracotta")) && !p.contains("glazed"));
    public static final TagKey<Block> SAND = tag("sand", in("sand", "red_sand", "suspicious_sand"));
    public static final TagKey<Block> DIRT = tag("dirt", in("dirt", "grass_block", "coarse_dirt", "podzol", "rooted_dirt", "mycelium", "mud", "moss_block"));
    public static final TagKey<Block> BASE_STONE_OVERWORLD = tag("base_stone_overworld", in("stone", "granite", "diorite", "andesite", "tuff", "deepslate"));
    public static final TagKey<Block> FIRE = tag("fire", in("fire", "soul_fire"));
    public static final TagKey<Block> WITHER_IMMUNE = tag("wither_immune", in("bedrock", "barrier", "end_portal", "end_portal_frame", "end_gateway", "command_block", "structure_block", "jigsaw", "moving_piston", "light"));
    public static final TagKey<Block> DRAGON_IMMUNE = tag("dragon_immune", in("bedrock", "barrier", "end_portal", "end_portal_frame", "end_gateway", "command_block", "structure_block", "jigsaw", "moving_piston", "light", "obsidian", "crying_obsidian", "end_stone", "iron_bars"));
    public static final TagKey<Block> REPLACEABLE_BY_TREES = tag("replaceable_by_trees", p -> p.endsWith("_leaves") || Set.of("short_grass", "tall_grass", "fern", "large_fern", "dead_bush", "vine", "glow_lichen").contains(p));
    public static final TagKey<Block> MINEABLE_WITH_AXE = tag("mineable/axe", p -> LOGS_RULE.test(p) || p.endsWith("_planks") || p.contains("oak") || p.contains("spruce") || p.contains("birch") || p.contains("jungle") || p.contains("acacia") || p.contains("mangrove") || p.contains("cherry") || p.contains("bamboo") || Set.of("chest", "trapped_chest", "barrel", "crafting_table", "bookshelf", "ladder", "note_block", "lectern", "composter").contains(p));
    public static final TagKey<Block> INCORRECT_FOR_IRON_TOOL = tag("incorrect_for_iron_tool", in("obsidian", "crying_obsidian", "netherite_block", "respawn_anchor", "ancient_debris"));

    /**
     * Only the path of the block's id is tested, so a block of any namespace whose path fits (a
     * mod's "x_log", say) is in the tag in this stub, unlike Minecraft, where a tag's members are
     * listed in the tag files of the loaded data packs and not found by a rule on the id.
     */
    private static TagKey<Block> tag(String name, Predicate<String> pathRule) {
        return TagKey.withRule(Registries.BLOCK, ResourceLocation.withDefaultNamespace(name), id -> pathRule.test(id.getPath()));
    }

    private static Predicate<String> in(String... paths) {
        Set<String> set = Set.of(paths);
        return set::contains;
    }
}
