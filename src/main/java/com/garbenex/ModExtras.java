/*
 * Registers a batch of extra game content as the class initializes: sounds, blocks and their
 * items, block entity types, entity types with spawn eggs, and three world features. Almost every
 * entry goes into the shared deferred registers of ModSounds and ModRegistry, while the features
 * go into a register created here that register(bus) attaches to the event bus. Each entry is
 * built by a supplier, so the real object only exists once its register fires, and suppliers that
 * call get() on another holder need that holder's registry filled first. Static fields initialize
 * top to bottom, which matters where a map or block entity type reads one declared above it.
 * fillTab then hands the creative tab a fixed, hand-ordered subset of the items.
 */
package com.garbenex;

import com.garbenex.block.deco.BloodSplatterBlock;
import com.garbenex.block.deco.BurnerPhoneBlock;
import com.garbenex.block.deco.BurnerPhoneBlockEntity;
import com.garbenex.block.deco.CaseBoardBlock;
import com.garbenex.block.deco.CollectionDisplayBlock;
import com.garbenex.block.deco.CollectionDisplayBlockEntity;
import com.garbenex.block.deco.DisplayKind;
import com.garbenex.block.deco.Figurine;
import com.garbenex.block.deco.FigurineBlock;
import com.garbenex.block.deco.FigurineBlockEntity;
import com.garbenex.block.deco.MaskRackBlock;
import com.garbenex.block.deco.MaskRackBlockEntity;
import com.garbenex.block.deco.NightLightBlock;
import com.garbenex.block.deco.TrophyBoardBlock;
import com.garbenex.block.deco.TrophyBoardBlockEntity;
import com.garbenex.block.deco.TrophyStandBlock;
import com.garbenex.block.deco.TrophyStandBlockEntity;
import com.garbenex.block.deco.WardrobeBlock;
import com.garbenex.block.deco.WardrobeBlockEntity;
import com.garbenex.block.story.ChildDrawingBlock;
import com.garbenex.block.story.FootprintBlock;
import com.garbenex.entity.ConstructionTruckEntity;
import com.garbenex.entity.CrowEntity;
import com.garbenex.entity.DetectiveEntity;
import com.garbenex.entity.DuoEntity;
import com.garbenex.entity.JournalistEntity;
import com.garbenex.entity.PoliceCarEntity;
import com.garbenex.entity.PoliceOfficerEntity;
import com.garbenex.entity.PrisonerEntity;
import com.garbenex.entity.WorkerEntity;
import com.garbenex.entity.boss.ScreenwriterEntity;
import com.garbenex.item.FigurineBoxItem;
import com.garbenex.item.FigurineItem;
import com.garbenex.item.GhostMaskItem;
import com.garbenex.item.HandcuffsItem;
import com.garbenex.item.KillerPhoneItem;
import com.garbenex.item.MaskType;
import com.garbenex.item.NewspaperItem;
import com.garbenex.item.PoliceRadioItem;
import com.garbenex.item.TooltipBlockItem;
import com.garbenex.item.TooltipItem;
import com.garbenex.item.VideotapeItem;
import com.garbenex.item.WriterQuillItem;
import com.garbenex.item.killer.AdrenalineSyringeItem;
import com.garbenex.item.killer.BloodyNoteItem;
import com.garbenex.item.killer.FakeBloodItem;
import com.garbenex.item.killer.LockpickItem;
import com.garbenex.item.killer.SmokeBombItem;
import com.garbenex.item.killer.ThrowingKnifeItem;
import com.garbenex.mobile.MobilePhoneItem;
import com.garbenex.world.GhostLairFeature;
import com.garbenex.world.ManorFeature;
import com.garbenex.world.TrapHouseFeature;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.DoubleHighBlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Additional sounds, blocks, items, block entities, entities and features,
 * registered through the shared deferred registers of ModRegistry and ModSounds.
 */
public final class ModExtras {
    /**
     * Holder of static registrations only; no instance is ever created.
     */
    private ModExtras() {}

    /**
     * Each sound holder is added to ModSounds.SOUNDS while the class initializes, but the
     * SoundEvent itself is only built when that register fires, so the holder is unbound until
     * then.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> CROW_CAW = sound("crow_caw");
    public static final DeferredHolder<SoundEvent, SoundEvent> RUSTLE = sound("rustle");
    public static final DeferredHolder<SoundEvent, SoundEvent> CAMERA_SHUTTER = sound("camera_shutter");
    public static final DeferredHolder<SoundEvent, SoundEvent> SMS_PING = sound("sms_ping");
    public static final DeferredHolder<SoundEvent, SoundEvent> HEARTBEAT = sound("heartbeat");
    public static final DeferredHolder<SoundEvent, SoundEvent> POLICE_SIREN = sound("police_siren");
    public static final DeferredHolder<SoundEvent, SoundEvent> TASER = sound("taser");
    public static final DeferredHolder<SoundEvent, SoundEvent> POLICE_RADIO_CHATTER = sound("police_radio_chatter");
    /** The three tape sounds. */
    public static final List<DeferredHolder<SoundEvent, SoundEvent>> TAPES = List.of(
            sound("tape_1"), sound("tape_2"), sound("tape_3"));

    /**
     * The name is used twice, as the registry name in ModSounds.SOUNDS and as the sound event id
     * through GarbeNexMod.id. A variable-range event has no fixed hearing distance; a volume
     * above 1 widens how far the sound carries.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> sound(String name) {
        // The lambda captures name, so each call yields its own supplier that builds a distinct
        // event when the sound registry is filled.
        return ModSounds.SOUNDS.register(name,
                () -> SoundEvent.createVariableRangeEvent(GarbeNexMod.id(name)));
    }

    // ======================= FOOTPRINT =====================================

    public static final DeferredBlock<FootprintBlock> FOOTPRINT =
            ModRegistry.BLOCKS.register("footprint", () -> new FootprintBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.NONE)
                            .instabreak().noCollission().noOcclusion()
                            .sound(SoundType.SAND)
                            .pushReaction(PushReaction.DESTROY)
                            .noLootTable().replaceable()));

    // ======================= DETECTIVE + CROWS =============================
    public static final DeferredHolder<EntityType<?>, EntityType<DetectiveEntity>> DETECTIVE =
            ModRegistry.ENTITIES.register("detective", () -> EntityType.Builder
                    .of(DetectiveEntity::new, MobCategory.MISC)
                    .sized(0.6f, 1.95f).clientTrackingRange(10).build("detective"));
    /**
     * The crow gets a much smaller hitbox than the human-sized entities (0.4 by 0.45 against 0.6
     * by 1.95) and a tracking range of 8 chunks rather than 10, so clients stop receiving its
     * updates sooner.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<CrowEntity>> CROW =
            ModRegistry.ENTITIES.register("crow", () -> EntityType.Builder
                    .of(CrowEntity::new, MobCategory.MISC)
                    .sized(0.4f, 0.45f).clientTrackingRange(8).build("crow"));
    /**
     * DeferredSpawnEggItem takes the entity holder rather than the resolved type, which lets the
     * egg be declared before the entity registry has fired; the two ints are the egg's base and
     * spot colours.
     */
    public static final DeferredItem<DeferredSpawnEggItem> DETECTIVE_EGG =
            ModRegistry.ITEMS.register("detective_spawn_egg",
                    () -> new DeferredSpawnEggItem(DETECTIVE, 0xB28E5E, 0x3E2C20, new Item.Properties()));
    public static final DeferredItem<DeferredSpawnEggItem> CROW_EGG =
            ModRegistry.ITEMS.register("crow_spawn_egg",
                    () -> new DeferredSpawnEggItem(CROW, 0x18181E, 0xB01E1E, new Item.Properties()));

    // ======================= THE PHONE AS HELD ITEM ========================

    public static final DeferredItem<MobilePhoneItem> MOBILE_PHONE =
            ModRegistry.ITEMS.register("mobile_phone",
                    () -> new MobilePhoneItem(new Item.Properties().stacksTo(1)));

    // ======================= CASSETTES + COLLECTION DISPLAY CASES ==========

    public static final List<DeferredItem<Item>> CASSETTES = List.of(
            cassetteItem(1), cassetteItem(2), cassetteItem(3));

    /**
     * Builds the registry name from n, giving cassette_1, cassette_2 and cassette_3 for the three
     * calls above; every cassette shares identical properties (single stack, UNCOMMON) and differs
     * only by name.
     */
    private static DeferredItem<Item> cassetteItem(int n) {
        return ModRegistry.ITEMS.register("cassette_" + n,
                () -> new TooltipItem(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON), 1));
    }

    /** Any index is wrapped into the cassette list. */
    public static Item cassette(int i) {
        // floorMod keeps the index in range for negative and oversized values alike: with three
        // cassettes, cassette(4) gives index 1 (cassette_2) and cassette(-1) gives index 2
        // (cassette_3). It calls get(), so it only works after the item registry has fired.
        return CASSETTES.get(Math.floorMod(i, CASSETTES.size())).get();
    }

    /**
     * DISPLAYS must stay declared above DISPLAY_ITEMS: displayItems() reads DISPLAYS while the
     * class initializes, and if the order were swapped it would find the field still null and fail
     * with a NullPointerException.
     */
    public static final Map<DisplayKind, DeferredBlock<CollectionDisplayBlock>> DISPLAYS = displays();
    /**
     * One plain block item per display kind, keyed by the same DisplayKind as the block it places.
     */
    public static final Map<DisplayKind, DeferredItem<BlockItem>> DISPLAY_ITEMS = displayItems();
    /**
     * A single block entity type serves every display block; the supplier turns all values of
     * DISPLAYS into a Block array, so a kind added to DisplayKind is covered automatically. The
     * get() calls inside rely on blocks being registered before block entity types.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CollectionDisplayBlockEntity>> DISPLAY_BE =
            ModRegistry.BLOCK_ENTITIES.register("collection_display",
                    () -> BlockEntityType.Builder.of(CollectionDisplayBlockEntity::new,
                            DISPLAYS.values().stream().map(DeferredHolder::get).toArray(Block[]::new)).build(null));

    /**
     * Registers one block per DisplayKind, named by the kind's id. The EnumMap iterates in enum
     * declaration order, which fixes the order later seen by DISPLAY_BE and the creative tab.
     */
    private static Map<DisplayKind, DeferredBlock<CollectionDisplayBlock>> displays() {
        // EnumMap keeps keys in DisplayKind declaration order no matter when they are inserted.
        EnumMap<DisplayKind, DeferredBlock<CollectionDisplayBlock>> m = new EnumMap<>(DisplayKind.class);
        // The loop variable is effectively final per pass, so each supplier captures its own kind
        // rather than the last one.
        for (DisplayKind k : DisplayKind.values()) {
            // Only KNIFE_CASE and EVIDENCE_CASE sound like glass; every other kind sounds like
            // wood. The light level is 11 when the block state's LAMP value is 1 and 0 for any
            // other value.
            m.put(k, ModRegistry.BLOCKS.register(k.id, () -> new CollectionDisplayBlock(k,
                    BlockBehaviour.Properties.of().mapColor(MapColor.WOOD).strength(1.5f)
                            .sound(k == DisplayKind.KNIFE_CASE || k == DisplayKind.EVIDENCE_CASE
                                    ? SoundType.GLASS : SoundType.WOOD)
                            // LAMP toggle glows.
                            .lightLevel(st -> st.getValue(CollectionDisplayBlock.LAMP) == 1 ? 11 : 0)
                            .noOcclusion().ignitedByLava())));
        }
        // The map is returned as an EnumMap behind the Map type, still keyed in enum order.
        return m;
    }

    /**
     * Pairs each DisplayKind with an item named after the same id as its block, so block and item
     * share a registry name.
     */
    private static Map<DisplayKind, DeferredItem<BlockItem>> displayItems() {
        EnumMap<DisplayKind, DeferredItem<BlockItem>> m = new EnumMap<>(DisplayKind.class);
        for (DisplayKind k : DisplayKind.values()) {
            // registerSimpleBlockItem takes the block holder itself, so the block does not have to
            // be resolved yet when this runs.
            m.put(k, ModRegistry.ITEMS.registerSimpleBlockItem(k.id, DISPLAYS.get(k)));
        }
        // Keys line up one to one with DISPLAYS because both loops walk DisplayKind.values().
        return m;
    }

    // ======================= MASK RACK + MASKS =============================

    public static final DeferredBlock<MaskRackBlock> MASK_RACK =
            ModRegistry.BLOCKS.register("mask_rack", () -> new MaskRackBlock(
                    BlockBehaviour.Properties.of().mapColor(MapColor.WOOD).strength(1.5f)
                            .sound(SoundType.WOOD).noOcclusion().ignitedByLava()));
    /**
     * Plain block item that places the mask rack; it shares the name mask_rack with the block.
     */
    public static final DeferredItem<BlockItem> MASK_RACK_ITEM =
            ModRegistry.ITEMS.registerSimpleBlockItem("mask_rack", MASK_RACK);
    /**
     * MASK_RACK.get() is called inside the supplier, not while the class initializes, because the
     * block holder is only bound once the block registry has been filled.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MaskRackBlockEntity>> MASK_RACK_BE =
            ModRegistry.BLOCK_ENTITIES.register("mask_rack",
                    () -> BlockEntityType.Builder.of(MaskRackBlockEntity::new, MASK_RACK.get()).build(null));

    /**
     * Of the four EPIC masks, only the golden one is fire resistant, so only its dropped item
     * survives fire and lava; all four are single-stack.
     */
    public static final DeferredItem<GhostMaskItem> GOLDEN_MASK = ModRegistry.ITEMS.register("golden_mask",
            () -> new GhostMaskItem(MaskType.GOLDEN,
                    new Item.Properties().rarity(Rarity.EPIC).stacksTo(1).fireResistant()));
    /**
     * Same properties as the golden mask apart from fire resistance.
     */
    public static final DeferredItem<GhostMaskItem> COLOSSUS_MASK = ModRegistry.ITEMS.register("colossus_mask",
            () -> new GhostMaskItem(MaskType.COLOSSUS,
                    new Item.Properties().rarity(Rarity.EPIC).stacksTo(1)));
    /**
     * Same properties as the colossus mask; only the MaskType differs.
     */
    public static final DeferredItem<GhostMaskItem> WINDBAG_MASK = ModRegistry.ITEMS.register("windbag_mask",
            () -> new GhostMaskItem(MaskType.WINDBAG,
                    new Item.Properties().rarity(Rarity.EPIC).stacksTo(1)));
    /**
     * Same properties as the colossus mask; only the MaskType differs.
     */
    public static final DeferredItem<GhostMaskItem> CLOCK_MASK = ModRegistry.ITEMS.register("clock_mask",
            () -> new GhostMaskItem(MaskType.CLOCK,
                    new Item.Properties().rarity(Rarity.EPIC).stacksTo(1)));

    // ======================= SEASON MASKS ==================================
    /** One mask per season (RARE). */
    public static final java.util.Map<Seasons.Season, DeferredItem<GhostMaskItem>> SEASON_MASKS =
            seasonMasks();

    /**
     * Registers one mask per Season, named by the id of the season's own mask type, and marks them
     * RARE rather than the EPIC given to the four fixed masks above.
     */
    private static java.util.Map<Seasons.Season, DeferredItem<GhostMaskItem>> seasonMasks() {
        // EnumMap keeps the masks in Season declaration order, which is the order fillTab adds
        // them in.
        java.util.EnumMap<Seasons.Season, DeferredItem<GhostMaskItem>> m =
                new java.util.EnumMap<>(Seasons.Season.class);
        // Two seasons sharing one mask type would register the same name twice.
        for (Seasons.Season s : Seasons.Season.values()) {
            // The supplier captures s, so each item is built with that season's mask type when the
            // item register fires.
            m.put(s, ModRegistry.ITEMS.register(s.mask.id,
                    () -> new GhostMaskItem(s.mask,
                            new Item.Properties().rarity(Rarity.RARE).stacksTo(1))));
        }
        // One entry per season, keyed by the season itself.
        return m;
    }

    // ======================= EVIDENCE + FIGURINES ==========================

    public static final List<String> EVIDENCE_IDS =
            List.of("robe_scrap", "torn_glove", "voice_chip", "mask_shard", "bandage", "battery");
    /**
     * Registry names are prefixed, so robe_scrap becomes evidence_robe_scrap. The resulting list
     * follows EVIDENCE_IDS order, so index i in EVIDENCE is the item for EVIDENCE_IDS.get(i);
     * toList() returns a list that cannot be modified.
     */
    public static final List<DeferredItem<Item>> EVIDENCE = EVIDENCE_IDS.stream()
            .map(id -> ModRegistry.ITEMS.register("evidence_" + id,
                    () -> new TooltipItem(new Item.Properties().stacksTo(1)
                            .rarity(Rarity.UNCOMMON), 2)))
            .toList();

    /**
     * One block serves every figurine variant; each FigurineItem below places this same block, and
     * the variant is carried elsewhere.
     */
    public static final DeferredBlock<FigurineBlock> FIGURINE = ModRegistry.BLOCKS.register("figurine",
            () -> new FigurineBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.TERRACOTTA_BLACK).instabreak()
                    .sound(SoundType.DECORATED_POT).noOcclusion()));

    /**
     * Filled by the static block right below, which runs after FIGURINE has been assigned because
     * static initializers run in source order.
     */
    public static final Map<Figurine, DeferredItem<FigurineItem>> FIGURINES = new EnumMap<>(Figurine.class);
    static {
        // Rarity is picked in order: SECRET is EPIC whatever its variant; otherwise variant 30 or
        // above is RARE and anything lower is UNCOMMON, so variant 29 gives UNCOMMON and 30 gives
        // RARE.
        for (Figurine f : Figurine.values()) {
            // Each item is named by f.itemId(), and its supplier calls FIGURINE.get() only when
            // items register, after blocks.
            FIGURINES.put(f, ModRegistry.ITEMS.register(f.itemId(),
                    () -> new FigurineItem(FIGURINE.get(), f, new Item.Properties()
                            .stacksTo(16).rarity(f == Figurine.SECRET ? Rarity.EPIC
                                    : f.variant >= 30 ? Rarity.RARE : Rarity.UNCOMMON))));
        }
    }

    /**
     * Block entity type bound only to the shared figurine block.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FigurineBlockEntity>> FIGURINE_BE =
            ModRegistry.BLOCK_ENTITIES.register("figurine",
                    () -> BlockEntityType.Builder.of(FigurineBlockEntity::new, FIGURINE.get()).build(null));

    /**
     * A bare Item with no behaviour of its own, single-stack and RARE.
     */
    public static final DeferredItem<Item> FIGURINE_ORDER = ModRegistry.ITEMS.register("figurine_order",
            () -> new Item(new Item.Properties().stacksTo(1).rarity(Rarity.RARE)));
    /**
     * Stacks to 16, unlike the single figurine order.
     */
    public static final DeferredItem<FigurineBoxItem> FIGURINE_BOX = ModRegistry.ITEMS.register("figurine_box",
            () -> new FigurineBoxItem(new Item.Properties().stacksTo(16).rarity(Rarity.UNCOMMON)));

    // ======================= WARDROBE ======================================
    public static final DeferredBlock<WardrobeBlock> WARDROBE =
            ModRegistry.BLOCKS.register("wardrobe", () -> new WardrobeBlock(
                    BlockBehaviour.Properties.of().mapColor(MapColor.WOOD).strength(2f)
                            .sound(SoundType.WOOD).noOcclusion().ignitedByLava()
                            .pushReaction(PushReaction.BLOCK)));
    /**
     * DoubleHighBlockItem is the vanilla item type for two-block-tall blocks, so placing it takes
     * up the space above as well.
     */
    public static final DeferredItem<DoubleHighBlockItem> WARDROBE_ITEM =
            ModRegistry.ITEMS.register("wardrobe", () -> new DoubleHighBlockItem(WARDROBE.get(), new Item.Properties()));
    /**
     * Resolves WARDROBE inside the supplier for the same reason as the other block entity types:
     * the block holder must already be bound.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<WardrobeBlockEntity>> WARDROBE_BE =
            ModRegistry.BLOCK_ENTITIES.register("wardrobe",
                    () -> BlockEntityType.Builder.of(WardrobeBlockEntity::new, WARDROBE.get()).build(null));

    // ======================= KILLER TOOLS ==================================
    public static final DeferredItem<Item> THROWING_KNIFE = ModRegistry.ITEMS.register("throwing_knife",
            () -> new ThrowingKnifeItem(new Item.Properties().stacksTo(16)));
    /**
     * Stacks to 8, half the throwing knife's 16.
     */
    public static final DeferredItem<Item> SMOKE_BOMB = ModRegistry.ITEMS.register("smoke_bomb",
            () -> new SmokeBombItem(new Item.Properties().stacksTo(8)));
    /**
     * Giving an item durability also limits it to a stack of one, so each lockpick is tracked
     * alone and lasts 24 uses of damage.
     */
    public static final DeferredItem<Item> LOCKPICK = ModRegistry.ITEMS.register("lockpick",
            () -> new LockpickItem(new Item.Properties().durability(24)));

    /**
     * Stacks to 16 with no rarity set.
     */
    public static final DeferredItem<Item> BLOODY_NOTE = ModRegistry.ITEMS.register("bloody_note",
            () -> new BloodyNoteItem(new Item.Properties().stacksTo(16)));
    /**
     * Damageable like the lockpick, so it too is single-stack, with 32 points of durability.
     */
    public static final DeferredItem<Item> FAKE_BLOOD = ModRegistry.ITEMS.register("fake_blood",
            () -> new FakeBloodItem(new Item.Properties().durability(32)));
    /**
     * Stacks to 4 and is the only killer tool here marked UNCOMMON.
     */
    public static final DeferredItem<Item> ADRENALINE_SYRINGE = ModRegistry.ITEMS.register("adrenaline_syringe",
            () -> new AdrenalineSyringeItem(new Item.Properties().stacksTo(4).rarity(Rarity.UNCOMMON)));

    /**
     * Breaks instantly, has no collision, drops nothing, is destroyed by pistons, and is
     * replaceable, so placing another block in its space overwrites it.
     */
    public static final DeferredBlock<BloodSplatterBlock> BLOOD_SPLATTER =
            ModRegistry.BLOCKS.register("blood_splatter", () -> new BloodSplatterBlock(
                    BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_RED).instabreak()
                            .noCollission().noOcclusion().sound(SoundType.HONEY_BLOCK)
                            .pushReaction(PushReaction.DESTROY)
                            .noLootTable().replaceable()));

    // ======================= BURNER PHONE ==================================
    public static final DeferredBlock<BurnerPhoneBlock> BURNER_PHONE =
            ModRegistry.BLOCKS.register("burner_phone", () -> new BurnerPhoneBlock(
                    BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_BLACK).strength(0.3f)
                            .sound(SoundType.METAL).noOcclusion()
                            .pushReaction(PushReaction.DESTROY)));
    /**
     * Uses TooltipBlockItem rather than a simple block item, so it is registered by hand with a
     * stack limit of 8.
     */
    public static final DeferredItem<BlockItem> BURNER_PHONE_ITEM =
            ModRegistry.ITEMS.register("burner_phone", () -> new TooltipBlockItem(
                    BURNER_PHONE.get(), new Item.Properties().stacksTo(8), 2));
    /**
     * Block entity type bound only to the burner phone block.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BurnerPhoneBlockEntity>> BURNER_PHONE_BE =
            ModRegistry.BLOCK_ENTITIES.register("burner_phone",
                    () -> BlockEntityType.Builder.of(BurnerPhoneBlockEntity::new, BURNER_PHONE.get()).build(null));

    // ======================= PLACEABLE TROPHIES ============================
    // The stand is two blocks tall; only its lower half gives off light.
    public static final DeferredBlock<TrophyStandBlock> TROPHY_STAND =
            ModRegistry.BLOCKS.register("trophy_stand", () -> new TrophyStandBlock(
                    BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_BLACK).strength(2f)
                            .sound(SoundType.STONE).noOcclusion()
                            .lightLevel(st -> st.getValue(TrophyStandBlock.HALF)
                                    == DoubleBlockHalf.LOWER ? 7 : 0)
                            .pushReaction(PushReaction.BLOCK)));
    /**
     * Two tall like the wardrobe's item, but RARE.
     */
    public static final DeferredItem<DoubleHighBlockItem> TROPHY_STAND_ITEM =
            ModRegistry.ITEMS.register("trophy_stand", () -> new DoubleHighBlockItem(
                    TROPHY_STAND.get(), new Item.Properties().rarity(Rarity.RARE)));
    /**
     * Built on TROPHY_STAND.get(), so a single block entity type covers both halves of the stand.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TrophyStandBlockEntity>> TROPHY_STAND_BE =
            ModRegistry.BLOCK_ENTITIES.register("trophy_stand",
                    () -> BlockEntityType.Builder.of(TrophyStandBlockEntity::new, TROPHY_STAND.get()).build(null));

    /**
     * Wooden, flammable and without occlusion, like the mask rack.
     */
    public static final DeferredBlock<TrophyBoardBlock> TROPHY_BOARD =
            ModRegistry.BLOCKS.register("trophy_board", () -> new TrophyBoardBlock(
                    BlockBehaviour.Properties.of().mapColor(MapColor.WOOD).strength(1.5f)
                            .sound(SoundType.WOOD).noOcclusion().ignitedByLava()));
    /**
     * Plain block item sharing the name trophy_board.
     */
    public static final DeferredItem<BlockItem> TROPHY_BOARD_ITEM =
            ModRegistry.ITEMS.registerSimpleBlockItem("trophy_board", TROPHY_BOARD);
    /**
     * Block entity type bound only to the trophy board block.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TrophyBoardBlockEntity>> TROPHY_BOARD_BE =
            ModRegistry.BLOCK_ENTITIES.register("trophy_board",
                    () -> BlockEntityType.Builder.of(TrophyBoardBlockEntity::new, TROPHY_BOARD.get()).build(null));

    // ======================= POLICE RADIO ==================================
    public static final DeferredItem<Item> POLICE_RADIO = ModRegistry.ITEMS.register("police_radio",
            () -> new PoliceRadioItem(new Item.Properties().stacksTo(1)));

    // ======================= HIDDEN STRUCTURES =============================
    public static final DeferredRegister<Feature<?>> FEATURES =
            DeferredRegister.create(Registries.FEATURE, "garbenex");
    /**
     * FEATURES is this class's own register, with its namespace written out as a literal. The
     * three features register as garbenex:ghost_lair, garbenex:manor and
     * garbenex:trap_house, and all take NoneFeatureConfiguration.
     */
    public static final DeferredHolder<Feature<?>, GhostLairFeature>
            GHOST_LAIR = FEATURES.register("ghost_lair",
            () -> new GhostLairFeature(NoneFeatureConfiguration.CODEC));
    /**
     * Like the other two features, MANOR has no settings and is parsed with the codec of an empty
     * configuration.
     */
    public static final DeferredHolder<Feature<?>, ManorFeature>
            MANOR = FEATURES.register("manor",
            () -> new ManorFeature(NoneFeatureConfiguration.CODEC));
    /**
     * The third and last entry in FEATURES.
     */
    public static final DeferredHolder<Feature<?>, TrapHouseFeature>
            TRAP_HOUSE = FEATURES.register("trap_house",
            () -> new TrapHouseFeature(NoneFeatureConfiguration.CODEC));

    /**
     * Attaches only FEATURES to the given bus; the shared registers of ModRegistry and ModSounds
     * are not attached here. Calling this static method also initializes the class, queuing every
     * registration above before the bus is handed over.
     */
    static void register(IEventBus bus) {
        FEATURES.register(bus);
    }

    // ======================= EVIDENCE BAG, TAPE, BOARD, LIGHT ==============

    public static final DeferredItem<Item> EVIDENCE_BAG = ModRegistry.ITEMS.register("evidence_bag",
            () -> new TooltipItem(new Item.Properties().stacksTo(16), 2));
    /**
     * Single-stack and UNCOMMON, the same properties as a cassette.
     */
    public static final DeferredItem<Item> VIDEOTAPE = ModRegistry.ITEMS.register("videotape",
            () -> new VideotapeItem(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)));

    /**
     * Wood-sounding and flammable, with strength 1, lower than the 1.5 of the other wooden deco
     * blocks.
     */
    public static final DeferredBlock<CaseBoardBlock> CASE_BOARD = ModRegistry.BLOCKS.register("case_board",
            () -> new CaseBoardBlock(BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_BROWN)
                    .strength(1f).sound(SoundType.WOOD).noOcclusion().ignitedByLava()));
    /**
     * Plain block item sharing the name case_board.
     */
    public static final DeferredItem<BlockItem> CASE_BOARD_ITEM =
            ModRegistry.ITEMS.registerSimpleBlockItem("case_board", CASE_BOARD);

    /**
     * Light comes only from the LIT state: 13 when true, 0 when false, so switching LIT turns the
     * light on and off.
     */
    public static final DeferredBlock<NightLightBlock> NIGHT_LIGHT = ModRegistry.BLOCKS.register("night_light",
            () -> new NightLightBlock(BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_ORANGE)
                    .strength(0.5f).sound(SoundType.LANTERN).noOcclusion()
                    .lightLevel(st -> st.getValue(NightLightBlock.LIT) ? 13 : 0)));
    /**
     * Plain block item sharing the name night_light.
     */
    public static final DeferredItem<BlockItem> NIGHT_LIGHT_ITEM =
            ModRegistry.ITEMS.registerSimpleBlockItem("night_light", NIGHT_LIGHT);

    // ======================= HANDCUFFS =====================================
    public static final DeferredItem<HandcuffsItem> HANDCUFFS = ModRegistry.ITEMS.register("handcuffs",
            () -> new HandcuffsItem(new Item.Properties().stacksTo(4)));

    // ======================= POLICE BATON ==================================

    public static final DeferredItem<Item> POLICE_BATON = ModRegistry.ITEMS.register("police_baton",
            () -> new TooltipItem(new Item.Properties().stacksTo(1).durability(180)
                    .attributes(SwordItem.createAttributes(Tiers.WOOD, 1, -2f)), 3));

    // ======================= CHILD DRAWING + NEWSPAPER =====================

    public static final DeferredBlock<ChildDrawingBlock> CHILD_DRAWING =
            ModRegistry.BLOCKS.register("child_drawing", () -> new ChildDrawingBlock(
                    BlockBehaviour.Properties.of().mapColor(MapColor.SNOW).instabreak()
                            .noCollission().noOcclusion().sound(SoundType.WOOL)
                            .pushReaction(PushReaction.DESTROY)
                            .noLootTable()));
    /**
     * Single-stack newspaper item.
     */
    public static final DeferredItem<NewspaperItem> NEWSPAPER =
            ModRegistry.ITEMS.register("newspaper", () -> new NewspaperItem(new Item.Properties().stacksTo(1)));

    // ======================= THE WRITER + QUILL ============================

    public static final DeferredItem<WriterQuillItem> WRITER_QUILL = ModRegistry.ITEMS.register("writer_quill",
            () -> new WriterQuillItem(new Item.Properties().durability(900).rarity(Rarity.EPIC)));

    // ======================= JOURNALIST + SCREENWRITER =====================

    public static final DeferredHolder<EntityType<?>, EntityType<JournalistEntity>> JOURNALIST =
            ModRegistry.ENTITIES.register("journalist", () -> EntityType.Builder
                    .of(JournalistEntity::new, MobCategory.MISC)
                    .sized(0.6f, 1.95f).clientTrackingRange(10).build("journalist"));
    /**
     * The only entity type here in MONSTER rather than MISC; it is immune to fire, has the largest
     * humanoid hitbox (0.7 by 2.1) and a tracking range of 12 chunks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ScreenwriterEntity>> SCREENWRITER =
            ModRegistry.ENTITIES.register("screenwriter", () -> EntityType.Builder
                    .of(ScreenwriterEntity::new, MobCategory.MONSTER)
                    .sized(0.7f, 2.1f).clientTrackingRange(12).fireImmune().build("screenwriter"));
    /**
     * Egg for the journalist type, built from the holder like the other eggs.
     */
    public static final DeferredItem<DeferredSpawnEggItem> JOURNALIST_EGG =
            ModRegistry.ITEMS.register("journalist_spawn_egg", () -> new DeferredSpawnEggItem(
                    JOURNALIST, 0xC23B4E, 0x2B2B33, new Item.Properties()));
    /**
     * Egg for the screenwriter type.
     */
    public static final DeferredItem<DeferredSpawnEggItem> SCREENWRITER_EGG =
            ModRegistry.ITEMS.register("screenwriter_spawn_egg", () -> new DeferredSpawnEggItem(
                    SCREENWRITER, 0x12141F, 0xE8E4D6, new Item.Properties()));

    // ======================= VOINKS + IMMPOLY ==============================
    // Both share the DuoEntity class.
    public static final DeferredHolder<EntityType<?>, EntityType<DuoEntity>> VOINKS =
            ModRegistry.ENTITIES.register("voinks", () -> EntityType.Builder
                    .of(DuoEntity::new, MobCategory.MISC)
                    .sized(0.6f, 1.95f).clientTrackingRange(10).build("voinks"));
    /**
     * Same factory, size and range as VOINKS; the two types differ only by registry name, and each
     * passes its own EntityType to the DuoEntity constructor through the factory.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<DuoEntity>> IMMPOLY =
            ModRegistry.ENTITIES.register("immpoly", () -> EntityType.Builder
                    .of(DuoEntity::new, MobCategory.MISC)
                    .sized(0.6f, 1.95f).clientTrackingRange(10).build("immpoly"));
    /**
     * Egg for the VOINKS type.
     */
    public static final DeferredItem<DeferredSpawnEggItem> VOINKS_EGG =
            ModRegistry.ITEMS.register("voinks_spawn_egg", () -> new DeferredSpawnEggItem(
                    VOINKS, 0x1E1E22, 0x5A2A58, new Item.Properties()));
    /**
     * Egg for the IMMPOLY type.
     */
    public static final DeferredItem<DeferredSpawnEggItem> IMMPOLY_EGG =
            ModRegistry.ITEMS.register("immpoly_spawn_egg", () -> new DeferredSpawnEggItem(
                    IMMPOLY, 0xFFD000, 0x7A10B0, new Item.Properties()));

    // ======================= WORKER ========================================
    public static final DeferredHolder<EntityType<?>, EntityType<WorkerEntity>> WORKER =
            ModRegistry.ENTITIES.register("worker", () -> EntityType.Builder
                    .of(WorkerEntity::new, MobCategory.MISC)
                    .sized(0.6f, 1.95f).clientTrackingRange(10).build("worker"));

    // ======================= CONSTRUCTION TRUCK ============================
    public static final DeferredHolder<EntityType<?>, EntityType<ConstructionTruckEntity>> CONSTRUCTION_TRUCK =
            ModRegistry.ENTITIES.register("construction_truck", () -> EntityType.Builder
                    .of(ConstructionTruckEntity::new, MobCategory.MISC)
                    .sized(2.2f, 3.2f).clientTrackingRange(12).build("construction_truck"));

    // ======================= KILLER PHONE ITEM =============================
    public static final DeferredItem<KillerPhoneItem> KILLER_PHONE = ModRegistry.ITEMS.register("killer_phone",
            () -> new KillerPhoneItem(new Item.Properties().stacksTo(1).rarity(Rarity.RARE)));

    // ======================= POLICE OFFICER ================================
    public static final DeferredHolder<EntityType<?>, EntityType<PoliceOfficerEntity>> POLICE_OFFICER =
            ModRegistry.ENTITIES.register("police_officer", () -> EntityType.Builder
                    .of(PoliceOfficerEntity::new, MobCategory.MISC)
                    .sized(0.6f, 1.95f).clientTrackingRange(10).build("police_officer"));
    /**
     * Egg for the police officer type, registered under the longer name police_officer_spawn_egg.
     */
    public static final DeferredItem<DeferredSpawnEggItem> POLICE_EGG =
            ModRegistry.ITEMS.register("police_officer_spawn_egg", () -> new DeferredSpawnEggItem(
                    POLICE_OFFICER, 0x1E2642, 0xD6AC40, new Item.Properties()));
    /**
     * A bare single-stack Item with no behaviour of its own.
     */
    public static final DeferredItem<Item> DETECTIVE_PISTOL =
            ModRegistry.ITEMS.register("detective_pistol", () -> new Item(new Item.Properties().stacksTo(1)));

    // ======================= POLICE CAR ====================================
    public static final DeferredHolder<EntityType<?>, EntityType<PoliceCarEntity>> POLICE_CAR =
            ModRegistry.ENTITIES.register("police_car", () -> EntityType.Builder
                    .of(PoliceCarEntity::new, MobCategory.MISC)
                    .sized(2.0f, 1.7f).clientTrackingRange(10).updateInterval(1)
                    .fireImmune().build("police_car"));

    // ======================= PRISONER ======================================
    public static final DeferredHolder<EntityType<?>, EntityType<PrisonerEntity>> PRISONER =
            ModRegistry.ENTITIES.register("prisoner", () -> EntityType.Builder
                    .of(PrisonerEntity::new, MobCategory.MISC)
                    .sized(0.6f, 1.8f).clientTrackingRange(10).build("prisoner"));

    /**
     * Empty on purpose: calling it makes the JVM initialize the class, which runs every static
     * initializer above in order and adds all entries to the shared registers. It has to be called
     * before those registers fire.
     */
    static void init() {}

    /**
     * The tab shows items in the order they are passed here. Only what is passed appears, so items
     * such as FIGURINE_ORDER, NEWSPAPER and DETECTIVE_PISTOL, and blocks without items such as the
     * footprint, are left out of this tab.
     */
    static void fillTab(CreativeModeTab.Output out) {
        // DeferredItem is an ItemLike, so the holder can be passed directly without calling get().
        out.accept(MOBILE_PHONE);
        // Cassettes are added in list order, cassette_1 to cassette_3.
        CASSETTES.forEach(c -> out.accept(c.get()));
        out.accept(MASK_RACK_ITEM);
        // EnumMap values come in DisplayKind declaration order.
        DISPLAY_ITEMS.values().forEach(i -> out.accept(i.get()));
        out.accept(WARDROBE_ITEM);
        out.accept(GOLDEN_MASK);
        out.accept(COLOSSUS_MASK);
        out.accept(WINDBAG_MASK);
        out.accept(CLOCK_MASK);
        // Season masks follow Season declaration order because SEASON_MASKS is an EnumMap.
        SEASON_MASKS.values().forEach(m -> out.accept(m.get()));
        // Evidence follows the EVIDENCE_IDS order.
        EVIDENCE.forEach(e -> out.accept(e.get()));
        // Figurines follow Figurine declaration order, since FIGURINES is an EnumMap.
        FIGURINES.values().forEach(f -> out.accept(f.get()));
        out.accept(FIGURINE_BOX);
        out.accept(EVIDENCE_BAG);
        out.accept(VIDEOTAPE);
        out.accept(CASE_BOARD_ITEM);
        out.accept(NIGHT_LIGHT_ITEM);
        out.accept(TROPHY_STAND_ITEM);
        out.accept(TROPHY_BOARD_ITEM);
        out.accept(POLICE_RADIO);
        out.accept(THROWING_KNIFE);
        out.accept(SMOKE_BOMB);
        out.accept(LOCKPICK);
        out.accept(BURNER_PHONE_ITEM);
        out.accept(BLOODY_NOTE);
        out.accept(FAKE_BLOOD);
        out.accept(ADRENALINE_SYRINGE);
        out.accept(HANDCUFFS);
        out.accept(POLICE_BATON);
        out.accept(WRITER_QUILL);
        // The spawn eggs are grouped here, except the screenwriter egg, which comes last after the
        // killer phone.
        out.accept(DETECTIVE_EGG);
        out.accept(CROW_EGG);
        out.accept(JOURNALIST_EGG);
        out.accept(VOINKS_EGG);
        out.accept(IMMPOLY_EGG);
        out.accept(POLICE_EGG);
        out.accept(KILLER_PHONE);
        out.accept(SCREENWRITER_EGG);
    }
}
