/*
 * Registers town content through NeoForge deferred registers: a resident entity and its spawn egg,
 * five tape items, an unbreakable safe with its item and block entity, two structure types and one
 * structure piece type. The static initializers queue every entry once the class initializes,
 * which init() triggers. register(bus) attaches only this class's two structure registers; the
 * other entries go into ModRegistry's registers. fillTab then lists the items in a creative tab.
 */
package com.garbenex;

import com.garbenex.block.town.SafeBlock;
import com.garbenex.block.town.SafeBlockEntity;
import com.garbenex.entity.ResidentEntity;
import com.garbenex.item.TooltipItem;
import com.garbenex.world.town.RuinStructure;
import com.garbenex.world.town.TownPiece;
import com.garbenex.world.town.TownStructure;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Town content: residents, the Killer's videotapes ×5, the safe, and the town / ruin structures. */
public final class ModTown {

    /**
     * Nothing queued on these two registers reaches the game until register(bus) hands them to the
     * mod event bus.
     */
    public static final DeferredRegister<StructureType<?>>      STRUCTURE_TYPES  = DeferredRegister.create(Registries.STRUCTURE_TYPE, "garbenex");
    public static final DeferredRegister<StructurePieceType>   STRUCTURE_PIECES = DeferredRegister.create(Registries.STRUCTURE_PIECE, "garbenex");

    public static final DeferredHolder<EntityType<?>, EntityType<ResidentEntity>> RESIDENT = ModRegistry.ENTITIES.register("resident",
            () -> EntityType.Builder.of(ResidentEntity::new, MobCategory.MISC)
                    .sized(0.6f, 1.8f).eyeHeight(1.62f).clientTrackingRange(10).build("resident"));
    /**
     * Passes the RESIDENT holder rather than the built type, so the egg can be constructed before
     * the entity type itself exists.
     */
    public static final DeferredItem<DeferredSpawnEggItem> RESIDENT_EGG = ModRegistry.ITEMS.register("resident_spawn_egg",
            () -> new DeferredSpawnEggItem(RESIDENT, 0x3B5A8C, 0xE0B48A, new Item.Properties()));

    /** The Killer's videotapes, numbered 1–5; the fifth is epic. */
    public static final List<DeferredItem<Item>> KILLER_TAPES = List.of(tape(1), tape(2), tape(3), tape(4), tape(5));
    /**
     * Registers killer_tape_<n> as a single-stack TooltipItem; it is called once per number while
     * KILLER_TAPES is built, so list index i holds tape i+1.
     */
    private static DeferredItem<Item> tape(int n) {
        return ModRegistry.ITEMS.register("killer_tape_" + n, () -> new TooltipItem(
                new Item.Properties().stacksTo(1).rarity(n == 5 ? Rarity.EPIC : Rarity.RARE), 2));
    }
    /** The tape for a number, clamped to 1–5. */
    public static Item killerTape(int n) { return KILLER_TAPES.get(Math.max(0, Math.min(4, n - 1))).get(); }
    /** The tape number (1–5) for a Stack, or 0 if it isn't one. */
    public static int tapeNumber(ItemStack s) {
        // Linear scan over the five holders: a stack of tape 3 matches at i = 2 and returns 3,
        // while any other item, including an empty stack, falls through to 0.
        for (int i = 0; i < KILLER_TAPES.size(); i++) if (s.is(KILLER_TAPES.get(i).get())) return i + 1;
        return 0;
    }

    /**
     * A destroy time of -1 makes the block unmineable, the huge explosion resistance keeps blasts
     * from removing it, and noLootTable means it drops nothing.
     */
    public static final DeferredBlock<SafeBlock>      SAFE      = ModRegistry.BLOCKS.register("safe",
            () -> new SafeBlock(BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(-1.0f, 3_600_000.0f)
                    .noLootTable().sound(SoundType.NETHERITE_BLOCK)));
    public static final DeferredItem<BlockItem> SAFE_ITEM = ModRegistry.ITEMS.registerSimpleBlockItem("safe", SAFE);
    /**
     * The supplier calls SAFE.get(), which works because NeoForge fills the block registry before
     * the block entity type registry.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SafeBlockEntity>> SAFE_BE =
            ModRegistry.BLOCK_ENTITIES.register("safe", () -> BlockEntityType.Builder.of(SafeBlockEntity::new, SAFE.get()).build(null));

    /** The town structure. */
    public static final DeferredHolder<StructureType<?>, StructureType<TownStructure>> TOWN =
            STRUCTURE_TYPES.register("town", ModTown::townType);
    private static StructureType<TownStructure> townType() { return () -> TownStructure.CODEC; }

    /** The video ruin structure. */
    public static final DeferredHolder<StructureType<?>, StructureType<RuinStructure>> VIDEO_RUIN =
            STRUCTURE_TYPES.register("video_ruin", ModTown::ruinType);
    private static StructureType<RuinStructure> ruinType() { return () -> RuinStructure.CODEC; }

    /**
     * StructurePieceType is a functional interface, so TownPiece::new serves as the loader that
     * rebuilds saved pieces from their NBT.
     */
    public static final DeferredHolder<StructurePieceType, StructurePieceType> TOWN_PIECE =
            STRUCTURE_PIECES.register("town", () -> TownPiece::new);

    static void init() { }
    static void register(IEventBus bus) {
        STRUCTURE_TYPES.register(bus);
        STRUCTURE_PIECES.register(bus);
    }

    /**
     * Adds seven entries in tab order: the spawn egg, tapes 1 to 5, then the safe item; every
     * holder must already be registered when this runs.
     */
    static void fillTab(CreativeModeTab.Output out) {
        out.accept(RESIDENT_EGG.get());
        KILLER_TAPES.forEach(t -> out.accept(t.get()));
        out.accept(SAFE_ITEM.get());
    }

    private ModTown() {}
}
