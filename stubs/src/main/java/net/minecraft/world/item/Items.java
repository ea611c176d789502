// Stand-in of the host's type net.minecraft.world.item.Items, written from the mod's own calls.
package net.minecraft.world.item;

import java.util.EnumMap;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * The vanilla items the mod names, registered under "minecraft:" as plain entries. An item whose id is also a
 * registered block's id is that block's BlockItem. Foods share one plain FoodProperties; stack sizes are the game's,
 * durabilities the host's plain choice.
 */
public class Items {
    static {
        // block items need their blocks registered first
        try {
            Class.forName("net.minecraft.world.level.block.Blocks", true, Items.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Every food here shares 4 nutrition and 0.3 saturation, unlike the game, where each food has
     * its own values (bread gives 5, cooked beef 8).
     */
    private static final FoodProperties FOOD = new FoodProperties.Builder().nutrition(4).saturationModifier(0.3F).build();
    private static final FoodProperties ALWAYS_EDIBLE_FOOD = new FoodProperties.Builder().nutrition(4).saturationModifier(0.3F).alwaysEdible().build();
    private static Holder<ArmorMaterial> leather;

    public static final Item AIR = register("air", new Item.Properties());
    public static final Item APPLE = food("apple", false);
    public static final Item ARROW = register("arrow", new Item.Properties());
    public static final Item BAKED_POTATO = food("baked_potato", false);
    public static final Item BARRIER = register("barrier", new Item.Properties());
    public static final Item BEETROOT_SOUP = food("beetroot_soup", false, 1);
    public static final Item BLACK_CANDLE = register("black_candle", new Item.Properties());
    public static final Item BLACK_DYE = register("black_dye", new DyeItem(DyeColor.BLACK, new Item.Properties()));
    public static final Item BLACK_WOOL = register("black_wool", new Item.Properties());
    public static final Item BONE = register("bone", new Item.Properties());
    public static final Item BONE_MEAL = register("bone_meal", new Item.Properties());
    public static final Item BOOK = register("book", new Item.Properties());
    public static final Item BREAD = food("bread", false);
    public static final Item BRICKS = register("bricks", new Item.Properties());
    public static final Item BROWN_MUSHROOM = register("brown_mushroom", new Item.Properties());
    public static final Item BUCKET = register("bucket", new Item.Properties().stacksTo(16));
    public static final Item CAKE = register("cake", new Item.Properties().stacksTo(1));
    public static final Item CANDLE = register("candle", new Item.Properties());
    public static final Item CARROT = food("carrot", false);
    public static final Item CARVED_PUMPKIN = register("carved_pumpkin", new Item.Properties());
    public static final Item CHAIN = register("chain", new Item.Properties());
    public static final Item CHARCOAL = register("charcoal", new Item.Properties());
    public static final Item CLOCK = register("clock", new Item.Properties());
    public static final Item COAL = register("coal", new Item.Properties());
    public static final Item COMPASS = register("compass", new Item.Properties());
    public static final Item COOKED_BEEF = food("cooked_beef", false);
    public static final Item COOKED_CHICKEN = food("cooked_chicken", false);
    public static final Item COOKED_COD = food("cooked_cod", false);
    public static final Item COOKED_MUTTON = food("cooked_mutton", false);
    public static final Item COOKED_PORKCHOP = food("cooked_porkchop", false);
    public static final Item COOKED_SALMON = food("cooked_salmon", false);
    public static final Item COOKIE = food("cookie", false);
    public static final Item CREEPER_HEAD = register("creeper_head", new Item.Properties());
    public static final Item DIAMOND = register("diamond", new Item.Properties());
    public static final Item EMERALD = register("emerald", new Item.Properties());
    public static final Item ENCHANTED_GOLDEN_APPLE = food("enchanted_golden_apple", true);
    public static final Item ENDER_PEARL = register("ender_pearl", new Item.Properties().stacksTo(16));
    public static final Item EXPERIENCE_BOTTLE = register("experience_bottle", new Item.Properties());
    public static final Item FEATHER = register("feather", new Item.Properties());
    public static final Item FERMENTED_SPIDER_EYE = register("fermented_spider_eye", new Item.Properties());
    public static final Item FIREWORK_ROCKET = register("firework_rocket", new Item.Properties());
    public static final Item FIRE_CHARGE = register("fire_charge", new Item.Properties());
    public static final Item FLINT_AND_STEEL = register("flint_and_steel", new Item.Properties().durability(64));
    public static final Item GLASS_BOTTLE = register("glass_bottle", new Item.Properties());
    public static final Item GOLDEN_APPLE = food("golden_apple", true);
    public static final Item GOLD_INGOT = register("gold_ingot", new Item.Properties());
    public static final Item GOLD_NUGGET = register("gold_nugget", new Item.Properties());
    public static final Item HONEY_BOTTLE = food("honey_bottle", false, 16);
    /**
     * The iron axe here takes the stub's wood tier, so it has 60 uses and no damage bonus, unlike
     * the game's iron axe with the iron tier's 250 uses.
     */
    public static final Item IRON_AXE = register("iron_axe", new AxeItem(Tiers.WOOD, new Item.Properties()));
    public static final Item IRON_INGOT = register("iron_ingot", new Item.Properties());
    public static final Item IRON_NUGGET = register("iron_nugget", new Item.Properties());
    /**
     * The iron pickaxe and shovel are plain items with a durability here, not the game's digging
     * tools, so they carry no tier or mining speed.
     */
    public static final Item IRON_PICKAXE = register("iron_pickaxe", new Item.Properties().durability(250));
    public static final Item IRON_SHOVEL = register("iron_shovel", new Item.Properties().durability(250));
    public static final Item JACK_O_LANTERN = register("jack_o_lantern", new Item.Properties());
    public static final Item LEAD = register("lead", new Item.Properties());
    public static final Item LEATHER = register("leather", new Item.Properties());
    public static final Item LEATHER_CHESTPLATE = armor("leather_chestplate", ArmorItem.Type.CHESTPLATE);
    public static final Item LEATHER_HELMET = armor("leather_helmet", ArmorItem.Type.HELMET);
    public static final Item MAP = register("map", new Item.Properties());
    public static final Item MELON_SLICE = food("melon_slice", false);
    public static final Item MILK_BUCKET = register("milk_bucket", new Item.Properties().stacksTo(1));
    public static final Item MUSHROOM_STEW = food("mushroom_stew", false, 1);
    public static final Item MUSIC_DISC_11 = register("music_disc_11", new Item.Properties().stacksTo(1));
    public static final Item MUSIC_DISC_13 = register("music_disc_13", new Item.Properties().stacksTo(1));
    public static final Item NAME_TAG = register("name_tag", new Item.Properties());
    public static final Item NETHERITE_INGOT = register("netherite_ingot", new Item.Properties());
    public static final Item NETHERITE_SCRAP = register("netherite_scrap", new Item.Properties());
    public static final Item NOTE_BLOCK = register("note_block", new Item.Properties());
    public static final Item OAK_PLANKS = register("oak_planks", new Item.Properties());
    public static final Item PAINTING = register("painting", new Item.Properties());
    public static final Item PAPER = register("paper", new Item.Properties());
    public static final Item PIGLIN_HEAD = register("piglin_head", new Item.Properties());
    public static final Item PLAYER_HEAD = register("player_head", new Item.Properties());
    public static final Item POPPY = register("poppy", new Item.Properties());
    public static final Item POTION = register("potion", new Item.Properties().stacksTo(1));
    public static final Item PUMPKIN_PIE = food("pumpkin_pie", false);
    public static final Item RABBIT_STEW = food("rabbit_stew", false, 1);
    public static final Item RED_WOOL = register("red_wool", new Item.Properties());
    public static final Item ROTTEN_FLESH = food("rotten_flesh", false);
    public static final Item SADDLE = register("saddle", new Item.Properties().stacksTo(1));
    public static final Item SHEARS = register("shears", new Item.Properties().durability(238));
    public static final Item SKELETON_SKULL = register("skeleton_skull", new Item.Properties());
    public static final Item SPLASH_POTION = register("splash_potion", new Item.Properties().stacksTo(1));
    public static final Item SPYGLASS = register("spyglass", new Item.Properties().stacksTo(1));
    public static final Item STICK = register("stick", new Item.Properties());
    public static final Item STRING = register("string", new Item.Properties());
    public static final Item SUSPICIOUS_STEW = food("suspicious_stew", false, 1);
    public static final Item SWEET_BERRIES = food("sweet_berries", false);
    public static final Item TORCH = register("torch", new Item.Properties());
    public static final Item TOTEM_OF_UNDYING = register("totem_of_undying", new Item.Properties().stacksTo(1));
    public static final Item TRIPWIRE_HOOK = register("tripwire_hook", new Item.Properties());
    public static final Item VILLAGER_SPAWN_EGG = register("villager_spawn_egg", new Item.Properties());
    public static final Item WATER_BUCKET = register("water_bucket", new Item.Properties().stacksTo(1));
    public static final Item WHITE_DYE = register("white_dye", new DyeItem(DyeColor.WHITE, new Item.Properties()));
    public static final Item WITHER_SKELETON_SKULL = register("wither_skeleton_skull", new Item.Properties());
    public static final Item WRITABLE_BOOK = register("writable_book", new Item.Properties().stacksTo(1));
    public static final Item WRITTEN_BOOK = register("written_book", new Item.Properties().stacksTo(16));
    public static final Item ZOMBIE_HEAD = register("zombie_head", new Item.Properties());

    static {
        // the raw foods the stove and microwave cook (smelting makes cooked_<x> / baked_<x> from <x>)
        for (String raw : List.of("beef", "chicken", "cod", "mutton", "porkchop", "salmon", "potato")) food(raw, false);
        // the goods the shop catalog's default stores name by id only (ShopCatalog.defaults and builtins)
        food("golden_carrot", false);
        for (String good : List.of("blaze_rod", "brewing_stand", "cobblestone", "comparator", "daylight_detector",
                "enchanting_table", "glass", "hay_block", "hopper", "iron_bars", "iron_golem_spawn_egg", "lantern",
                "lapis_lazuli", "oak_sapling", "observer", "piston", "redstone", "redstone_lamp", "repeater",
                "stone_bricks", "wheat", "wheat_seeds", "white_concrete")) {
            register(good, new Item.Properties());
        }
        // These are plain items stacking to 1 with no durability, unlike the game, where the bow,
        // crossbow, fishing rod, iron armor, sword and shield all wear out.
        for (String single : List.of("bow", "crossbow", "fishing_rod", "iron_boots", "iron_chestplate", "iron_helmet",
                "iron_sword", "shield")) {
            register(single, new Item.Properties().stacksTo(1));
        }
        register("iron_door", new DoubleHighBlockItem(Blocks.IRON_DOOR, new Item.Properties()));
    }

    /**
     * An item is a BlockItem only when a block is registered under the same id, else a plain Item.
     * So an item the game pairs with a block of another id, such as redstone with redstone wire,
     * does not place that block here.
     */
    private static Item register(String name, Item.Properties properties) {
        Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.withDefaultNamespace(name));
        return register(name, block != null ? new BlockItem(block, properties) : new Item(properties));
    }

    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), item);
    }

    private static Item food(String name, boolean alwaysEdible) {
        return food(name, alwaysEdible, 64);
    }

    private static Item food(String name, boolean alwaysEdible, int stackSize) {
        return register(name, new Item.Properties().food(alwaysEdible ? ALWAYS_EDIBLE_FOOD : FOOD).stacksTo(stackSize));
    }

    private static Item armor(String name, ArmorItem.Type type) {
        if (leather == null) {
            EnumMap<ArmorItem.Type, Integer> defense = new EnumMap<>(ArmorItem.Type.class);
            // Each armor type gets defense 1 here, unlike the game's leather, where the chestplate
            // gives 3 and the leggings 2.
            for (ArmorItem.Type t : ArmorItem.Type.values()) defense.put(t, 1);
            ArmorMaterial m = new ArmorMaterial(defense, 15, SoundEvents.ARMOR_EQUIP_LEATHER, () -> Ingredient.of(Items.LEATHER),
                    List.of(new ArmorMaterial.Layer(ResourceLocation.withDefaultNamespace("leather"))), 0.0F, 0.0F);
            leather = Holder.direct(Registry.register(BuiltInRegistries.ARMOR_MATERIAL, ResourceLocation.withDefaultNamespace("leather"), m));
        }
        return register(name, new ArmorItem(leather, type, new Item.Properties().durability(type.getDurability(5))));
    }
}
