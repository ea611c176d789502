package com.garbenex;

import com.garbenex.block.furniture.BathtubBlock;
import com.garbenex.block.furniture.FurnitureBlock;
import com.garbenex.block.furniture.FurnitureStorageBlockEntity;
import com.garbenex.block.furniture.SofaBlock;
import com.garbenex.item.CoffeeItem;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;

/**
 * Furniture line. One {@link FurnitureBlock} per {@link FurnitureBlock.Kind},
 * registered in a single loop, plus a shared {@link FurnitureStorageBlockEntity}
 * for the kinds that have storage slots, and the coffee item. Everything goes
 * through {@link ModRegistry}. {@link #props} picks a map color, sound and
 * strength per kind; the lamps, stove and microwave only give light while on
 * (see {@link FurnitureBlock#ON}).
 */
public final class ModFurniture {

    /** Kind → registered block. */
    private static final Map<FurnitureBlock.Kind, DeferredBlock<? extends FurnitureBlock>> BLOCKS =
            new EnumMap<>(FurnitureBlock.Kind.class);

    /**
     * Filled in Kind declaration order during class init, and all() and the tab keep that order.
     */
    private static final List<DeferredItem<BlockItem>> ITEMS = new ArrayList<>();

    /**
     * Blank final, assigned once in the static block below after every kind's block is registered.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FurnitureStorageBlockEntity>> STORAGE_BE;

    static {
        // Each Kind gets a block and an item under k.id, so ids must be unique across kinds and
        // within the mod, or registration fails on a duplicate name.
        for (FurnitureBlock.Kind k : FurnitureBlock.Kind.values()) {
            // Bathtub and sofa have their own block classes; every other kind is a plain FurnitureBlock.
            DeferredBlock<? extends FurnitureBlock> b = switch (k) {
                // props(k) runs inside the supplier, so each block gets its own properties when
                // the registry fires.
                case BATHTUB -> ModRegistry.BLOCKS.register(k.id, () -> new BathtubBlock(props(k)));
                case SOFA -> ModRegistry.BLOCKS.register(k.id, () -> new SofaBlock(props(k)));
                default -> ModRegistry.BLOCKS.register(k.id, () -> new FurnitureBlock(props(k), k));
            };
            // The map must hold every kind before the storage supplier below runs, or BLOCKS.get
            // would return null there.
            BLOCKS.put(k, b);
            ITEMS.add(ModRegistry.ITEMS.registerSimpleBlockItem(k.id, b));
        }

        // One storage BE covering exactly the storage-kind furniture blocks.
        STORAGE_BE = ModRegistry.BLOCK_ENTITIES.register("furniture_storage", () -> {
            List<Block> valid = new ArrayList<>();
            for (FurnitureBlock.Kind kind : FurnitureBlock.Kind.values()) {
                // Only kinds with slots > 0 get the storage block entity. Raising a kind's slots
                // from 0 adds it here with no other change. If no kind had slots, the type would
                // be valid for no block.
                if (kind.slots > 0) valid.add(BLOCKS.get(kind).get());
            }
            return BlockEntityType.Builder.of(FurnitureStorageBlockEntity::new, valid.toArray(new Block[0])).build(null);
        });
    }

    // --- Coffee ---

    /** Always edible; grants 30 seconds of Haste. */
    public static final DeferredItem<Item> COFFEE = ModRegistry.ITEMS.register("coffee",
            () -> new CoffeeItem(new Item.Properties().stacksTo(16)
                    .food(new FoodProperties.Builder()
                            .nutrition(1).saturationModifier(0.2F).alwaysEdible()
                            .effect(new MobEffectInstance(MobEffects.DIG_SPEED, 600, 0), 1.0F)
                            .build())));

    /** The registered block for a kind. */
    public static FurnitureBlock block(FurnitureBlock.Kind k) { return BLOCKS.get(k).get(); }

    /** The default block state for a kind. */
    public static BlockState state(FurnitureBlock.Kind k) { return BLOCKS.get(k).get().defaultBlockState(); }

    /** All furniture items plus the coffee, for the creative tab. */
    public static List<DeferredItem<? extends Item>> all() {
        // A copy, so callers cannot change ITEMS. Coffee always comes last.
        List<DeferredItem<? extends Item>> out = new ArrayList<>(ITEMS);
        out.add(COFFEE);
        return out;
    }

    /** Per-kind properties: map color, sound, strength and light level. */
    private static BlockBehaviour.Properties props(FurnitureBlock.Kind k) {
        // This base applies to every kind. Strength 1.2 survives only in the default branch:
        // wooden kinds keep 1.2, while sinks get 1.5.
        BlockBehaviour.Properties p = BlockBehaviour.Properties.of().noOcclusion().strength(1.2F);
        p = switch (k) {
            case KITCHEN_SINK, BATHROOM_SINK, TOILET, BATHTUB ->
                    p.mapColor(MapColor.SNOW).sound(SoundType.STONE).strength(1.5F);
            case STOVE, MICROWAVE, WASHING_MACHINE, TRASH_CAN ->
                    p.mapColor(MapColor.METAL).sound(SoundType.METAL).strength(1.5F);
            case SOFA, ARMCHAIR -> p.mapColor(MapColor.COLOR_RED).sound(SoundType.WOOL).strength(0.8F);
            case MIRROR -> p.mapColor(MapColor.GOLD).sound(SoundType.GLASS).strength(0.6F);
            // Lamps only glow while on; the floor lamp is brighter.
            case FLOOR_LAMP, TABLE_LAMP -> p.mapColor(MapColor.SAND).sound(SoundType.LANTERN).strength(0.6F)
                    .lightLevel(st -> st.getValue(FurnitureBlock.ON) ? (k == FurnitureBlock.Kind.FLOOR_LAMP ? 15 : 12) : 0);
            // Any kind not named above is wooden with the base strength 1.2.
            default -> p.mapColor(MapColor.WOOD).sound(SoundType.WOOD);
        };
        // The stove and microwave give a little light while on.
        if (k == FurnitureBlock.Kind.STOVE) {
            // Set after the switch because only the lamps get a light level there. These functions
            // read ON, so stove and microwave states must carry that property. When on, the stove
            // gives 6 and the microwave 5; when off, both give 0.
            p = p.lightLevel(st -> st.getValue(FurnitureBlock.ON) ? 6 : 0);
        } else if (k == FurnitureBlock.Kind.MICROWAVE) {
            p = p.lightLevel(st -> st.getValue(FurnitureBlock.ON) ? 5 : 0);
        }
        return p;
    }

    /** Forces static-field class-loading. */
    static void init() {}

    /** Adds every furniture item + the coffee to the supplied creative tab output. */
    static void fillTab(CreativeModeTab.Output out) {
        // Furniture in Kind order, then the coffee.
        all().forEach(i -> out.accept(i.get()));
    }

    private ModFurniture() {}
}
