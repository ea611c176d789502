/*
 * Declares the mod's blocks, items, block entity types, entities, the bleeding effect and the
 * creative tab as deferred entries. Each entry is built by a supplier that runs only when the game
 * fills the matching registry. Static fields keep the returned holders, and other code reaches the
 * live objects through get() once registration has happened; calling get() before then fails. The
 * static block creates one delivery box block and one item for every box type and size, and a
 * single block entity type is then built over all of those blocks. register(IEventBus) initialises
 * the other content classes and then attaches every register here to the mod bus, and nothing
 * declared in this class exists in the game until that call.
 */
package com.garbenex;

import com.garbenex.block.DeliveryBoxBlock;
import com.garbenex.block.DeliveryBoxBlockEntity;
import com.garbenex.block.PhoneBlock;
import com.garbenex.block.PhoneBlockEntity;
import com.garbenex.effect.BleedingEffect;
import com.garbenex.entity.DeliveryDroneEntity;
import com.garbenex.entity.GhostfaceEntity;
import com.garbenex.entity.ThrownKnifeEntity;
import com.garbenex.item.DudePhoneItem;
import com.garbenex.item.GhostKnifeItem;
import com.garbenex.item.GhostMaskItem;
import com.garbenex.item.KnifeStats;
import com.garbenex.item.MaskType;
import com.garbenex.shop.BoxSize;
import com.garbenex.shop.BoxType;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Core registrations of the mod. */
public final class ModRegistry {

    /**
     * Every register uses the "garbenex" namespace. Nothing is added to the game until
     * register(IEventBus) hands these registers to the mod bus.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("garbenex");
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("garbenex");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "garbenex");
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "garbenex");
    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(Registries.MOB_EFFECT, "garbenex");
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "garbenex");

    // ---- blocks and items ----
    public static final DeferredBlock<PhoneBlock> PHONE = BLOCKS.register("phone",
            () -> new PhoneBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_BLACK)
                    .strength(0.8F)
                    .sound(SoundType.METAL)
                    .noOcclusion()));

    /**
     * Registers a plain BlockItem under the same "phone" path as the block, so the block and its
     * item share one id.
     */
    public static final DeferredItem<BlockItem> PHONE_ITEM =
            ITEMS.registerSimpleBlockItem("phone", PHONE);

    /** Shared by the phone and the payphone. */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PhoneBlockEntity>> PHONE_BE =
            BLOCK_ENTITIES.register("phone",
                    () -> BlockEntityType.Builder.of(PhoneBlockEntity::new,
                            PHONE.get(), ModContent.PAYPHONE.get()).build(null));

    /**
     * Plain item with default properties, registered by path only; the creative tab lists it right
     * after the phone.
     */
    public static final DeferredItem<Item> CIRCUIT_BOARD =
            ITEMS.registerSimpleItem("circuit_board");

    /** Delivery boxes, one for every type and size, keyed by "type_size". */
    public static final Map<String, DeferredBlock<DeliveryBoxBlock>> BOX_BLOCKS = new LinkedHashMap<>();
    /**
     * Uses the same keys as BOX_BLOCKS. Both maps are LinkedHashMaps, so iteration follows the
     * loop below, types outer and sizes inner. That order fixes where the boxes sit in the
     * creative tab and in the box block entity's list of valid blocks.
     */
    public static final Map<String, DeferredItem<BlockItem>> BOX_ITEMS = new LinkedHashMap<>();

    static {
        // Runs once at class initialisation. Static initialisers run top to bottom, so both maps
        // must stay declared above this block or it would find them null. BOX_BLOCK_ENTITY is
        // declared below and reads the filled BOX_BLOCKS.
        for (BoxType type : BoxType.values()) {
            for (BoxSize size : BoxSize.values()) {
                // The registry path and the map key differ. For a type id t and a size id s, the
                // block is registered as t_box_s but stored under t_s, and boxBlock rebuilds that
                // t_s key.
                String path = type.id + "_box_" + size.id;
                // type and size are fresh variables on each pass, so every supplier captures its
                // own pair. Cardboard boxes get a brown, scaffolding-sounding block of strength
                // 0.5, and every other type gets wood colour, wood sound and strength 1.2. Both
                // variants skip occlusion and can be ignited by lava.
                DeferredBlock<DeliveryBoxBlock> b = BLOCKS.register(path,
                        () -> new DeliveryBoxBlock(
                                type == BoxType.CARDBOARD
                                        ? BlockBehaviour.Properties.of()
                                        .mapColor(MapColor.COLOR_BROWN).strength(0.5F)
                                        .sound(SoundType.SCAFFOLDING).noOcclusion().ignitedByLava()
                                        : BlockBehaviour.Properties.of()
                                        .mapColor(MapColor.WOOD).strength(1.2F)
                                        .sound(SoundType.WOOD).noOcclusion().ignitedByLava(),
                                type, size));
                BOX_BLOCKS.put(type.id + "_" + size.id, b);
                // The item reuses the block's path, so each box block and its item share one id.
                BOX_ITEMS.put(type.id + "_" + size.id, ITEMS.registerSimpleBlockItem(path, b));
            }
        }
    }

    /**
     * Looks up the same t_s key the static block used. Every type and size pair was put in the
     * map, so the map lookup finds an entry, but the following get() only succeeds once the block
     * registry has been filled.
     */
    public static DeliveryBoxBlock boxBlock(BoxType type, BoxSize size) {
        return BOX_BLOCKS.get(type.id + "_" + size.id).get();
    }

    /** One block entity serves every box variant. */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DeliveryBoxBlockEntity>> BOX_BLOCK_ENTITY =
            BLOCK_ENTITIES.register("delivery_box",
                    () -> BlockEntityType.Builder.of(DeliveryBoxBlockEntity::new,
                            BOX_BLOCKS.values().stream().map(DeferredHolder::get)
                                    .toArray(Block[]::new)).build(null));

    // ---- effects ----
    public static final DeferredHolder<MobEffect, BleedingEffect> BLEEDING =
            EFFECTS.register("bleeding", BleedingEffect::new);

    // ---- items ----
    public static final DeferredItem<GhostKnifeItem> GHOST_KNIFE = ITEMS.register("ghost_knife",
            () -> new GhostKnifeItem(KnifeStats.CLASSIC, new Item.Properties().rarity(Rarity.UNCOMMON)));
    public static final DeferredItem<GhostKnifeItem> GHOST_CLEAVER = ITEMS.register("ghost_cleaver",
            () -> new GhostKnifeItem(KnifeStats.CLEAVER, new Item.Properties().rarity(Rarity.UNCOMMON)));
    public static final DeferredItem<GhostKnifeItem> GHOST_KARAMBIT = ITEMS.register("ghost_karambit",
            () -> new GhostKnifeItem(KnifeStats.KARAMBIT, new Item.Properties().rarity(Rarity.RARE)));
    public static final DeferredItem<GhostKnifeItem> GHOST_MACHETE = ITEMS.register("ghost_machete",
            () -> new GhostKnifeItem(KnifeStats.MACHETE, new Item.Properties().rarity(Rarity.UNCOMMON)));
    public static final DeferredItem<GhostKnifeItem> GHOST_SICKLE = ITEMS.register("ghost_sickle",
            () -> new GhostKnifeItem(KnifeStats.SICKLE, new Item.Properties().rarity(Rarity.UNCOMMON)));
    public static final DeferredItem<GhostKnifeItem> GHOST_RAZOR = ITEMS.register("ghost_razor",
            () -> new GhostKnifeItem(KnifeStats.RAZOR, new Item.Properties().rarity(Rarity.RARE)));
    public static final DeferredItem<GhostKnifeItem> GHOST_HATCHET = ITEMS.register("ghost_hatchet",
            () -> new GhostKnifeItem(KnifeStats.HATCHET, new Item.Properties().rarity(Rarity.UNCOMMON)));
    public static final DeferredItem<GhostKnifeItem> GHOST_BALISONG = ITEMS.register("ghost_balisong",
            () -> new GhostKnifeItem(KnifeStats.BALISONG, new Item.Properties().rarity(Rarity.RARE)));
    public static final DeferredItem<GhostKnifeItem> GHOST_HOOK = ITEMS.register("ghost_hook",
            () -> new GhostKnifeItem(KnifeStats.MEAT_HOOK, new Item.Properties().rarity(Rarity.UNCOMMON)));
    public static final DeferredItem<GhostKnifeItem> GHOST_KUKRI = ITEMS.register("ghost_kukri",
            () -> new GhostKnifeItem(KnifeStats.KUKRI, new Item.Properties().rarity(Rarity.RARE)));

    // ---- signature blades ----
    public static final DeferredItem<GhostKnifeItem> GHOST_STILETTO = ITEMS.register("ghost_stiletto",
            () -> new GhostKnifeItem(KnifeStats.STILETTO, new Item.Properties().rarity(Rarity.EPIC)));
    public static final DeferredItem<GhostKnifeItem> GHOST_EXECUTIONER_AXE = ITEMS.register("ghost_executioner_axe",
            () -> new GhostKnifeItem(KnifeStats.EXECUTIONER_AXE, new Item.Properties().rarity(Rarity.EPIC)));
    public static final DeferredItem<GhostKnifeItem> GHOST_CIRCUS_DAGGER = ITEMS.register("ghost_circus_dagger",
            () -> new GhostKnifeItem(KnifeStats.CIRCUS_DAGGER, new Item.Properties().rarity(Rarity.EPIC)));
    public static final DeferredItem<GhostKnifeItem> GHOST_PLAGUE_LANCET = ITEMS.register("ghost_plague_lancet",
            () -> new GhostKnifeItem(KnifeStats.PLAGUE_LANCET, new Item.Properties().rarity(Rarity.EPIC)));
    public static final DeferredItem<GhostKnifeItem> GHOST_BOX_CUTTER = ITEMS.register("ghost_box_cutter",
            () -> new GhostKnifeItem(KnifeStats.BOX_CUTTER, new Item.Properties().rarity(Rarity.RARE)));
    public static final DeferredItem<GhostKnifeItem> GHOST_HOCKEY_BLADE = ITEMS.register("ghost_hockey_blade",
            () -> new GhostKnifeItem(KnifeStats.HOCKEY_BLADE, new Item.Properties().rarity(Rarity.RARE)));
    public static final DeferredItem<GhostKnifeItem> GHOST_HACKSAW = ITEMS.register("ghost_hacksaw",
            () -> new GhostKnifeItem(KnifeStats.HACKSAW, new Item.Properties().rarity(Rarity.RARE)));
    public static final DeferredItem<GhostKnifeItem> GHOST_LETTER_OPENER = ITEMS.register("ghost_letter_opener",
            () -> new GhostKnifeItem(KnifeStats.LETTER_OPENER, new Item.Properties().rarity(Rarity.RARE)));
    public static final DeferredItem<GhostKnifeItem> GHOST_CEREMONIAL_SCISSORS = ITEMS.register("ghost_ceremonial_scissors",
            () -> new GhostKnifeItem(KnifeStats.CEREMONIAL_SCISSORS, new Item.Properties().rarity(Rarity.EPIC)));
    public static final DeferredItem<GhostKnifeItem> GHOST_SKATE_BLADE = ITEMS.register("ghost_skate_blade",
            () -> new GhostKnifeItem(KnifeStats.SKATE_BLADE, new Item.Properties().rarity(Rarity.EPIC)));
    public static final DeferredItem<GhostKnifeItem> GHOST_CHAINSAW = ITEMS.register("ghost_chainsaw",
            () -> new GhostKnifeItem(KnifeStats.CHAINSAW, new Item.Properties().rarity(Rarity.EPIC)));

    /**
     * The switchblade is listed in weapons(), so it gets painted editions in the tab, but
     * isSignatureWeapon returns false for it.
     */
    public static final DeferredItem<GhostKnifeItem> GHOST_SWITCHBLADE = ITEMS.register("ghost_switchblade",
            () -> new GhostKnifeItem(KnifeStats.SWITCHBLADE, new Item.Properties().rarity(Rarity.EPIC)));

    /**
     * A plain Item limited to stacks of one rather than a GhostKnifeItem, so it is not part of
     * weapons() and gets no painted editions from the tab loop.
     */
    public static final DeferredItem<Item> GHOST_SHOTGUN = ITEMS.register("ghost_shotgun",
            () -> new Item(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC)));

    // ---- masks ----
    public static final DeferredItem<GhostMaskItem> GHOST_MASK = ITEMS.register("ghost_mask",
            () -> new GhostMaskItem(MaskType.CLASSIC,
                    new Item.Properties().rarity(Rarity.RARE).stacksTo(1)));
    public static final DeferredItem<GhostMaskItem> BLOODY_MASK = ITEMS.register("bloody_mask",
            () -> new GhostMaskItem(MaskType.BLOODY,
                    new Item.Properties().rarity(Rarity.RARE).stacksTo(1)));
    public static final DeferredItem<GhostMaskItem> BONE_MASK = ITEMS.register("bone_mask",
            () -> new GhostMaskItem(MaskType.BONE,
                    new Item.Properties().rarity(Rarity.RARE).stacksTo(1)));
    public static final DeferredItem<GhostMaskItem> PUMPKIN_MASK = ITEMS.register("pumpkin_mask",
            () -> new GhostMaskItem(MaskType.PUMPKIN,
                    new Item.Properties().rarity(Rarity.RARE).stacksTo(1)));
    public static final DeferredItem<GhostMaskItem> GLASS_MASK = ITEMS.register("glass_mask",
            () -> new GhostMaskItem(MaskType.GLASS,
                    new Item.Properties().rarity(Rarity.EPIC).stacksTo(1)));
    public static final DeferredItem<GhostMaskItem> DUDE_MASK = ITEMS.register("dude_mask",
            () -> new GhostMaskItem(MaskType.DUDE,
                    new Item.Properties().rarity(Rarity.EPIC).stacksTo(1)));

    public static final DeferredItem<DudePhoneItem> DUDE_PHONE = ITEMS.register("dude_phone",
            () -> new DudePhoneItem(new Item.Properties().rarity(Rarity.EPIC)));
    /**
     * Returns the six masks in the order the creative tab adds them. Every mask is limited to
     * stacks of one; the glass and dude masks are EPIC and the other four are RARE.
     */
    public static List<DeferredItem<GhostMaskItem>> masks() {
        return List.of(GHOST_MASK, BLOODY_MASK, BONE_MASK, PUMPKIN_MASK, GLASS_MASK, DUDE_MASK);
    }

    /**
     * Returns the 22 blade holders in tab order: ten standard blades, the eleven signature blades,
     * then the switchblade. The tab gives each entry four stacks, so adding a blade here also adds
     * its three painted editions.
     */
    public static List<DeferredItem<GhostKnifeItem>> weapons() {
        return List.of(GHOST_KNIFE, GHOST_CLEAVER, GHOST_KARAMBIT, GHOST_MACHETE, GHOST_SICKLE, GHOST_RAZOR,
                GHOST_HATCHET, GHOST_BALISONG, GHOST_HOOK, GHOST_KUKRI, GHOST_STILETTO,
                GHOST_EXECUTIONER_AXE, GHOST_CIRCUS_DAGGER, GHOST_PLAGUE_LANCET, GHOST_BOX_CUTTER,
                GHOST_HOCKEY_BLADE, GHOST_HACKSAW, GHOST_LETTER_OPENER, GHOST_CEREMONIAL_SCISSORS,
                GHOST_SKATE_BLADE, GHOST_CHAINSAW, GHOST_SWITCHBLADE);
    }

    /**
     * Compares by identity against the eleven signature blades, from the stiletto through the
     * chainsaw; any other item, including the switchblade, returns false. Every get() here needs a
     * bound holder, so this only works after item registration.
     */
    public static boolean isSignatureWeapon(Item item) {
        return item == GHOST_STILETTO.get() || item == GHOST_EXECUTIONER_AXE.get()
                || item == GHOST_CIRCUS_DAGGER.get() || item == GHOST_PLAGUE_LANCET.get()
                || item == GHOST_BOX_CUTTER.get() || item == GHOST_HOCKEY_BLADE.get()
                || item == GHOST_HACKSAW.get() || item == GHOST_LETTER_OPENER.get()
                || item == GHOST_CEREMONIAL_SCISSORS.get() || item == GHOST_SKATE_BLADE.get()
                || item == GHOST_CHAINSAW.get();
    }

    // ---- entities ----
    public static final DeferredHolder<EntityType<?>, EntityType<GhostfaceEntity>> GHOSTFACE =
            ENTITIES.register("ghostface",
                    () -> EntityType.Builder.of(GhostfaceEntity::new, MobCategory.MONSTER)
                            .sized(0.6F, 1.95F)
                            .clientTrackingRange(8)
                            .build("ghostface"));

    /**
     * A fire-immune miscellaneous entity 1.0 wide and 0.5 tall. Clients track it within 10 chunks
     * and its position is synced every tick (updateInterval 1), whereas the thrown knife is synced
     * every 20 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<DeliveryDroneEntity>> DRONE =
            ENTITIES.register("delivery_drone",
                    () -> EntityType.Builder.of(DeliveryDroneEntity::new, MobCategory.MISC)
                            .sized(1.0F, 0.5F)
                            .clientTrackingRange(10)
                            .updateInterval(1)
                            .fireImmune()
                            .build("delivery_drone"));

    /**
     * A 0.5 by 0.5 entity with a client tracking range of 4 chunks; position updates are sent
     * every 20 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ThrownKnifeEntity>> THROWN_KNIFE =
            ENTITIES.register("thrown_knife",
                    () -> EntityType.Builder.of(ThrownKnifeEntity::new, MobCategory.MISC)
                            .sized(0.5F, 0.5F)
                            .clientTrackingRange(4)
                            .updateInterval(20)
                            .build("thrown_knife"));

    /**
     * DeferredSpawnEggItem receives the GHOSTFACE holder rather than the resolved type, so the egg
     * can be built before the entity type is bound. The two ints are the egg's base and spot
     * colours.
     */
    public static final DeferredItem<DeferredSpawnEggItem> GHOSTFACE_EGG = ITEMS.register(
            "ghostface_spawn_egg",
            () -> new DeferredSpawnEggItem(
                    GHOSTFACE,
                    0x0A0A0A,
                    0xE8E8E8,
                    new Item.Properties()));

    // ---- creative tab ----
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB =
            TABS.register("main", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.garbenex"))
                    .icon(() -> new ItemStack(PHONE_ITEM.get()))
                    .displayItems((params, out) -> {
                        // The tab lists entries in the order accept is called, so this sequence is
                        // the tab layout.
                        out.accept(PHONE_ITEM.get());
                        out.accept(CIRCUIT_BOARD.get());
                        // For each weapon, the plain stack comes first, followed by three painted
                        // stacks for skins 1, 2 and 3. That is four entries per weapon, so the 22
                        // weapons yield 88 entries.
                        weapons().forEach(w -> {
                            out.accept(w.get());
                            // painted editions, next to the plain one
                            for (int skin = 1; skin <= 3; skin++) {
                                // A new ItemStack is made for each skin, so setting SKIN never
                                // changes a stack that was already handed to the output.
                                ItemStack painted = new ItemStack(w.get());
                                painted.set(ModComponents.SKIN.get(), skin);
                                out.accept(painted);
                            }
                        });
                        out.accept(DUDE_PHONE.get());
                        // The other content classes add their own entries between the dude phone
                        // and the masks, and the order of these calls sets their order in the tab.
                        ModContent.fillTab(out);
                        ModExtras.fillTab(out);
                        ModArmor.fillTab(out);
                        masks().forEach(m -> out.accept(m.get()));
                        out.accept(GHOSTFACE_EGG.get());
                        ModTown.fillTab(out);
                        ModAppliances.fillTab(out);
                        ModFurniture.fillTab(out);
                        // Box items come last, in LinkedHashMap order: every size of the first box
                        // type, then every size of the next type.
                        BOX_ITEMS.values().forEach(i -> out.accept(i.get()));
                    }).build());

    /** Initialises the other content classes and registers every deferred register on the given bus. */
    public static void register(IEventBus bus) {
        // The phone block entity type lists ModContent.PAYPHONE as a valid block, so the init
        // calls come before any register here is attached to the bus.
        ModContent.init();
        ModExtras.init();
        ModExtras.register(bus);
        ModTown.init();
        ModAppliances.init();
        ModFurniture.init();
        ModTown.register(bus);
        ModArmor.register(bus);
        // These six registers are attached after the other classes' calls. Attaching must happen
        // during mod construction, before the bus fires the registry events; an entry whose
        // register is never attached never exists.
        BLOCKS.register(bus);
        ITEMS.register(bus);
        BLOCK_ENTITIES.register(bus);
        ENTITIES.register(bus);
        EFFECTS.register(bus);
        TABS.register(bus);
    }

    /**
     * The private constructor prevents instances, since the class only holds static registrations.
     */
    private ModRegistry() {}
}
