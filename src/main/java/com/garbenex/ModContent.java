/*
 * Declares the mod's blocks, items, block entity types and entity types as static
 * deferred-registration holders. Each holder comes from a register call on one of the ModRegistry
 * deferred registers, made while this class's static initializer runs. Calling init loads the
 * class, so it must run before those registers fire; the constructors inside the suppliers run
 * later, when each registry is built. Block items, block entity types and the spawn egg reach
 * their targets through these holders, either by calling get() inside a supplier or by passing the
 * holder itself. fillTab later resolves the item holders in a fixed order to fill a creative tab.
 */
package com.garbenex;

import com.garbenex.block.PayphoneBlock;
import com.garbenex.block.deco.CinemaProjectorBlock;
import com.garbenex.block.deco.ProjectorBlock;
import com.garbenex.block.deco.ProjectorBlockEntity;
import com.garbenex.block.deco.ScreamAwardBlock;
import com.garbenex.block.defense.BearTrapBlock;
import com.garbenex.block.defense.BellWireBlock;
import com.garbenex.block.defense.DoorAlarmBlock;
import com.garbenex.block.defense.DoorAlarmBlockEntity;
import com.garbenex.block.defense.MonitorBlock;
import com.garbenex.block.defense.SecurityCameraBlock;
import com.garbenex.block.defense.SecurityCameraBlockEntity;
import com.garbenex.block.story.ClueNoteBlock;
import com.garbenex.block.story.ClueNoteBlockEntity;
import com.garbenex.entity.GhostPupEntity;
import com.garbenex.entity.SeatEntity;
import com.garbenex.item.FlashlightItem;
import com.garbenex.item.GhostCellphoneItem;
import com.garbenex.item.ScriptItem;
import com.garbenex.item.TooltipItem;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;

/**
 * Central registry holder. {@link #init()} forces class-loading, which registers
 * every static field below.
 */
public final class ModContent {

    /**
     * strength(2.0F) sets both the destroy time and the explosion resistance to 2.0. noOcclusion
     * keeps neighbouring faces rendered and lets light pass through the block.
     */
    public static final DeferredBlock<PayphoneBlock> PAYPHONE = ModRegistry.BLOCKS.register("payphone",
            () -> new PayphoneBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_BLUE)
                    .strength(2.0F)
                    .sound(SoundType.METAL)
                    .noOcclusion()));

    /**
     * Item form of the payphone, registered under the same name. It is given the holder rather
     * than the block, so the block does not have to exist yet when this line runs.
     */
    public static final DeferredItem<BlockItem> PAYPHONE_ITEM =
            ModRegistry.ITEMS.registerSimpleBlockItem("payphone", PAYPHONE);

    /**
     * Stacks to 16. The second constructor argument (2 here, 1 for the pup mask) goes straight to
     * TooltipItem, which decides what it means.
     */
    public static final DeferredItem<Item> CALLER_ID = ModRegistry.ITEMS.register("caller_id",
            () -> new TooltipItem(new Item.Properties().stacksTo(16), 2));

    /**
     * A single-stack item; rarity only changes the colour of the item name.
     */
    public static final DeferredItem<Item> GHOST_CELLPHONE = ModRegistry.ITEMS.register("ghost_cellphone",
            () -> new GhostCellphoneItem(new Item.Properties().stacksTo(1).rarity(Rarity.RARE)));

    // --- Defenses ---

    public static final DeferredBlock<BellWireBlock> BELL_WIRE = ModRegistry.BLOCKS.register("bell_wire",
            () -> new BellWireBlock(BlockBehaviour.Properties.of().mapColor(MapColor.WOOD)
                    .strength(0.3F).sound(SoundType.WOOD).noOcclusion().noCollission()));
    public static final DeferredItem<BlockItem> BELL_WIRE_ITEM =
            ModRegistry.ITEMS.registerSimpleBlockItem("bell_wire", BELL_WIRE);

    /**
     * noCollission lets entities move into the trap's space instead of standing on top of it. The
     * bell wire above and the clue note below are built the same way.
     */
    public static final DeferredBlock<BearTrapBlock> BEAR_TRAP = ModRegistry.BLOCKS.register("bear_trap",
            () -> new BearTrapBlock(BlockBehaviour.Properties.of().mapColor(MapColor.METAL)
                    .strength(1.5F).sound(SoundType.CHAIN).noOcclusion().noCollission()));
    public static final DeferredItem<BlockItem> BEAR_TRAP_ITEM =
            ModRegistry.ITEMS.registerSimpleBlockItem("bear_trap", BEAR_TRAP);

    /**
     * Light follows the LIT state property: 10 while lit, 0 otherwise. LIT must be part of
     * DoorAlarmBlock's state definition, because getValue throws for a property that the state
     * lacks.
     */
    public static final DeferredBlock<DoorAlarmBlock> DOOR_ALARM = ModRegistry.BLOCKS.register("door_alarm",
            () -> new DoorAlarmBlock(BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_LIGHT_GRAY)
                    .strength(1.0F).sound(SoundType.METAL).noOcclusion()
                    .lightLevel(st -> st.getValue(DoorAlarmBlock.LIT) ? 10 : 0)));
    public static final DeferredItem<BlockItem> DOOR_ALARM_ITEM =
            ModRegistry.ITEMS.registerSimpleBlockItem("door_alarm", DOOR_ALARM);

    public static final DeferredBlock<SecurityCameraBlock> SECURITY_CAMERA = ModRegistry.BLOCKS.register("security_camera",
            () -> new SecurityCameraBlock(BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_LIGHT_GRAY)
                    .strength(1.0F).sound(SoundType.METAL).noOcclusion()));
    public static final DeferredItem<BlockItem> SECURITY_CAMERA_ITEM =
            ModRegistry.ITEMS.registerSimpleBlockItem("security_camera", SECURITY_CAMERA);

    /**
     * Gives light level 5 at all times, whatever the block state.
     */
    public static final DeferredBlock<MonitorBlock> MONITOR = ModRegistry.BLOCKS.register("monitor",
            () -> new MonitorBlock(BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_GRAY)
                    .strength(1.0F).sound(SoundType.METAL).noOcclusion().lightLevel(st -> 5)));
    public static final DeferredItem<BlockItem> MONITOR_ITEM =
            ModRegistry.ITEMS.registerSimpleBlockItem("monitor", MONITOR);

    /**
     * Uses default properties, so it stacks to the usual 64.
     */
    public static final DeferredItem<FlashlightItem> FLASHLIGHT = ModRegistry.ITEMS.register("flashlight",
            () -> new FlashlightItem(new Item.Properties()));

    // --- Block entities ---

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DoorAlarmBlockEntity>> DOOR_ALARM_BE =
            ModRegistry.BLOCK_ENTITIES.register("door_alarm", () ->
                    BlockEntityType.Builder.of(DoorAlarmBlockEntity::new, DOOR_ALARM.get()).build(null));

    /**
     * The builder lists only the security camera block, so this block entity type is valid only
     * there. SECURITY_CAMERA.get() runs when the block entity registry is built, after blocks are
     * registered. build(null) supplies no data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SecurityCameraBlockEntity>> CAMERA_BE =
            ModRegistry.BLOCK_ENTITIES.register("security_camera", () ->
                    BlockEntityType.Builder.of(SecurityCameraBlockEntity::new, SECURITY_CAMERA.get()).build(null));

    // --- Entities ---

    public static final DeferredHolder<EntityType<?>, EntityType<com.garbenex.entity.boss.DirectorEntity>> DIRECTOR =
            ModRegistry.ENTITIES.register("director", () ->
                    EntityType.Builder.of(com.garbenex.entity.boss.DirectorEntity::new, MobCategory.MONSTER)
                            .sized(0.7F, 2.05F).clientTrackingRange(10).fireImmune().build("director"));

    /**
     * MISC keeps this entity out of natural mob spawning. Its hitbox is 0.9 blocks wide and 1.9
     * tall, and it is tracked for clients within 10 chunks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<com.garbenex.entity.boss.FilmCameraEntity>> FILM_CAMERA =
            ModRegistry.ENTITIES.register("film_camera", () ->
                    EntityType.Builder.of(com.garbenex.entity.boss.FilmCameraEntity::new, MobCategory.MISC)
                            .sized(0.9F, 1.9F).clientTrackingRange(10).build("film_camera"));

    /**
     * CREATURE puts it in the passive mob category, with a small 0.6 by 0.85 hitbox.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<GhostPupEntity>> GHOST_PUP =
            ModRegistry.ENTITIES.register("ghost_pup", () ->
                    EntityType.Builder.of(GhostPupEntity::new, MobCategory.CREATURE)
                            .sized(0.6F, 0.85F).clientTrackingRange(10).build("ghost_pup"));

    /** Tiny mount entity; cannot be summoned by command. */
    public static final DeferredHolder<EntityType<?>, EntityType<SeatEntity>> SEAT =
            ModRegistry.ENTITIES.register("seat", () ->
                    EntityType.Builder.of(SeatEntity::new, MobCategory.MISC)
                            .sized(0.1F, 0.1F).clientTrackingRange(6).noSummon().build("seat"));

    // --- Items ---

    public static final DeferredItem<com.garbenex.item.MegaphoneItem> MEGAPHONE = ModRegistry.ITEMS.register("megaphone",
            () -> new com.garbenex.item.MegaphoneItem(new Item.Properties().rarity(Rarity.EPIC)));

    public static final DeferredItem<com.garbenex.item.ClapperboardItem> CLAPPERBOARD = ModRegistry.ITEMS.register("clapperboard",
            () -> new com.garbenex.item.ClapperboardItem(new Item.Properties().rarity(Rarity.EPIC)));

    /**
     * Rare rarity with the default stack size.
     */
    public static final DeferredItem<ScriptItem> SCRIPT = ModRegistry.ITEMS.register("script",
            () -> new ScriptItem(new Item.Properties().rarity(Rarity.RARE)));

    public static final DeferredItem<Item> PUP_MASK = ModRegistry.ITEMS.register("pup_mask",
            () -> new TooltipItem(new Item.Properties().stacksTo(16), 1));

    /**
     * ignitedByLava lets nearby lava set the wooden chair on fire.
     */
    public static final DeferredBlock<com.garbenex.block.deco.DirectorChairBlock> DIRECTOR_CHAIR =
            ModRegistry.BLOCKS.register("director_chair", () -> new com.garbenex.block.deco.DirectorChairBlock(
                    BlockBehaviour.Properties.of().mapColor(MapColor.WOOD).strength(1.5F).sound(SoundType.WOOD).noOcclusion().ignitedByLava()));
    public static final DeferredItem<BlockItem> DIRECTOR_CHAIR_ITEM =
            ModRegistry.ITEMS.registerSimpleBlockItem("director_chair", DIRECTOR_CHAIR);

    /** Spawn egg for the Director. */
    public static final DeferredItem<DeferredSpawnEggItem> DIRECTOR_EGG =
            ModRegistry.ITEMS.register("director_spawn_egg", () -> new DeferredSpawnEggItem(
                    DIRECTOR, 0x111111, 0xC0202A, new Item.Properties()));

    // --- Doppelgänger + endgame award ---

    public static final DeferredHolder<EntityType<?>, EntityType<com.garbenex.entity.DoppelgangerEntity>> DOPPELGANGER =
            ModRegistry.ENTITIES.register("doppelganger", () ->
                    EntityType.Builder.of(com.garbenex.entity.DoppelgangerEntity::new, MobCategory.MONSTER)
                            .sized(0.6F, 1.8F).clientTrackingRange(10).build("doppelganger"));

    /**
     * instabreak breaks the note in one hit. With noCollission and noOcclusion it blocks neither
     * movement nor the rendering of neighbouring blocks.
     */
    public static final DeferredBlock<ClueNoteBlock> CLUE_NOTE =
            ModRegistry.BLOCKS.register("clue_note", () -> new ClueNoteBlock(
                    BlockBehaviour.Properties.of().mapColor(MapColor.WOOL).instabreak().sound(SoundType.WOOL).noOcclusion().noCollission()));

    /**
     * Valid only at the clue note block. The block is looked up inside the supplier, when block
     * entity types register.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ClueNoteBlockEntity>> CLUE_NOTE_BE =
            ModRegistry.BLOCK_ENTITIES.register("clue_note", () ->
                    BlockEntityType.Builder.of(ClueNoteBlockEntity::new, CLUE_NOTE.get()).build(null));

    /**
     * Gives a constant light level of 4.
     */
    public static final DeferredBlock<ScreamAwardBlock> SCREAM_AWARD =
            ModRegistry.BLOCKS.register("scream_award", () -> new ScreamAwardBlock(
                    BlockBehaviour.Properties.of().mapColor(MapColor.GOLD).strength(2.0F).sound(SoundType.METAL).noOcclusion().lightLevel(st -> 4)));
    /**
     * Built by hand instead of through registerSimpleBlockItem so the item can have epic rarity
     * and a stack size of 1. SCREAM_AWARD.get() is deferred inside the supplier, so the block is
     * resolved only when items register, which is after blocks.
     */
    public static final DeferredItem<BlockItem> SCREAM_AWARD_ITEM =
            ModRegistry.ITEMS.register("scream_award", () -> new BlockItem(SCREAM_AWARD.get(),
                    new Item.Properties().rarity(Rarity.EPIC).stacksTo(1)));

    public static final DeferredItem<com.garbenex.item.CandyItem> CANDY =
            ModRegistry.ITEMS.register("candy", () -> new com.garbenex.item.CandyItem(new Item.Properties()));

    /**
     * Stacks to 1.
     */
    public static final DeferredItem<com.garbenex.item.GuideBookItem> GUIDE_BOOK =
            ModRegistry.ITEMS.register("guide_book", () -> new com.garbenex.item.GuideBookItem(
                    new Item.Properties().stacksTo(1)));

    // --- Film projectors ---

    public static final DeferredBlock<ProjectorBlock> PROJECTOR =
            ModRegistry.BLOCKS.register("projector", () -> new ProjectorBlock(
                    BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_BLACK).strength(1.5F).sound(SoundType.METAL).noOcclusion().lightLevel(st -> 7)));
    public static final DeferredItem<BlockItem> PROJECTOR_ITEM =
            ModRegistry.ITEMS.registerSimpleBlockItem("projector", PROJECTOR);

    /**
     * Brighter than the plain projector (light level 10 against 7) and tougher (strength 2.0
     * against 1.5).
     */
    public static final DeferredBlock<CinemaProjectorBlock> CINEMA_PROJECTOR =
            ModRegistry.BLOCKS.register("cinema_projector", () -> new CinemaProjectorBlock(
                    BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_BLACK).strength(2.0F).sound(SoundType.METAL).noOcclusion().lightLevel(st -> 10)));
    /**
     * Built by hand like the award item to carry epic rarity, but it keeps the default stack size.
     */
    public static final DeferredItem<BlockItem> CINEMA_PROJECTOR_ITEM =
            ModRegistry.ITEMS.register("cinema_projector", () -> new BlockItem(CINEMA_PROJECTOR.get(),
                    new Item.Properties().rarity(Rarity.EPIC)));

    /**
     * One block entity type shared by both projector blocks: Builder.of lists both as valid, so a
     * ProjectorBlockEntity can sit at either one. Any new projector block must be added to this
     * list too.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ProjectorBlockEntity>> PROJECTOR_BE =
            ModRegistry.BLOCK_ENTITIES.register("projector", () ->
                    BlockEntityType.Builder.of(ProjectorBlockEntity::new, PROJECTOR.get(), CINEMA_PROJECTOR.get()).build(null));

    // --- Ghost masks ---

    public static final DeferredItem<com.garbenex.item.GhostMaskItem> BLANK_MASK = ModRegistry.ITEMS.register("blank_mask",
            () -> new com.garbenex.item.GhostMaskItem(com.garbenex.item.MaskType.BLANK, new Item.Properties().rarity(Rarity.EPIC).stacksTo(1)));
    /**
     * The masks share one class and differ only in the MaskType value they are given. Each is
     * single-stack and epic.
     */
    public static final DeferredItem<com.garbenex.item.GhostMaskItem> PLAGUE_MASK = ModRegistry.ITEMS.register("plague_mask",
            () -> new com.garbenex.item.GhostMaskItem(com.garbenex.item.MaskType.PLAGUE, new Item.Properties().rarity(Rarity.EPIC).stacksTo(1)));
    public static final DeferredItem<com.garbenex.item.GhostMaskItem> MIRROR_MASK = ModRegistry.ITEMS.register("mirror_mask",
            () -> new com.garbenex.item.GhostMaskItem(com.garbenex.item.MaskType.MIRROR, new Item.Properties().rarity(Rarity.EPIC).stacksTo(1)));

    /**
     * Rare rarity with the default stack size.
     */
    public static final DeferredItem<com.garbenex.item.VoiceChangerItem> VOICE_CHANGER = ModRegistry.ITEMS.register("voice_changer",
            () -> new com.garbenex.item.VoiceChangerItem(new Item.Properties().rarity(Rarity.RARE)));

    // --- Model-only items (not added to the creative tab) ---

    public static final DeferredItem<Item> FILM_CAMERA_MODEL = ModRegistry.ITEMS.registerSimpleItem("film_camera_model");
    /**
     * registerSimpleItem builds a bare Item with default properties under the given name.
     */
    public static final DeferredItem<Item> FILM_REEL_MODEL = ModRegistry.ITEMS.registerSimpleItem("film_reel_model");
    public static final DeferredItem<Item> FILM_LAMP_MODEL = ModRegistry.ITEMS.registerSimpleItem("film_lamp_model");

    /** Forces static-field class-loading. */
    static void init() {}

    /** Adds the mod's items and the spawn egg to the supplied creative tab output. */
    static void fillTab(CreativeModeTab.Output out) {
        // The order of these accept calls is the order the items appear in the tab. Each get()
        // needs its holder to be bound already, so this method may run only after registration has
        // finished.
        out.accept(PAYPHONE_ITEM.get());
        out.accept(CALLER_ID.get());
        out.accept(GHOST_CELLPHONE.get());
        out.accept(BELL_WIRE_ITEM.get());
        out.accept(BEAR_TRAP_ITEM.get());
        out.accept(DOOR_ALARM_ITEM.get());
        out.accept(SECURITY_CAMERA_ITEM.get());
        out.accept(MONITOR_ITEM.get());
        out.accept(FLASHLIGHT.get());
        out.accept(SCRIPT.get());
        out.accept(MEGAPHONE.get());
        out.accept(CLAPPERBOARD.get());
        out.accept(DIRECTOR_CHAIR_ITEM.get());
        out.accept(PUP_MASK.get());
        // The spawn egg is listed between the pup mask and the scream award.
        out.accept(DIRECTOR_EGG.get());
        out.accept(SCREAM_AWARD_ITEM.get());
        out.accept(CANDY.get());
        out.accept(GUIDE_BOOK.get());
        out.accept(PROJECTOR_ITEM.get());
        out.accept(CINEMA_PROJECTOR_ITEM.get());
        out.accept(VOICE_CHANGER.get());
        // The masks go in as blank, mirror, plague, which differs from their declaration order of
        // blank, plague, mirror.
        out.accept(BLANK_MASK.get());
        out.accept(MIRROR_MASK.get());
        out.accept(PLAGUE_MASK.get());
    }

    /**
     * The private constructor means the class is never instantiated; it only holds static fields
     * and static methods.
     */
    private ModContent() {}
}
