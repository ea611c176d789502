/*
 * Registers the appliance blocks, their block items, two snack items and four block entity types
 * through the shared deferred registers in ModRegistry, so each object is built by its supplier
 * only when its registry fires. Item and block entity suppliers call get() on the block holders,
 * so the blocks must be resolved before those suppliers run. Calling the empty init() initializes
 * the class, which runs every static register call. Only the TV, VCR, fridge and arcade get block
 * entity types here. fillTab and all() share one item list, so tab order follows that list.
 */
package com.garbenex;

import com.garbenex.block.appliance.ArcadeBlock;
import com.garbenex.block.appliance.ArcadeBlockEntity;
import com.garbenex.block.appliance.CashRegisterBlock;
import com.garbenex.block.appliance.FridgeBlock;
import com.garbenex.block.appliance.FridgeBlockEntity;
import com.garbenex.block.appliance.PopcornMachineBlock;
import com.garbenex.block.appliance.SodaMachineBlock;
import com.garbenex.block.appliance.TvBlock;
import com.garbenex.block.appliance.TvBlockEntity;
import com.garbenex.block.appliance.VcrBlock;
import com.garbenex.block.appliance.VcrBlockEntity;
import com.garbenex.item.SodaItem;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.DoubleHighBlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;

/**
 * Appliance blocks, their items and block entities, plus the snack items.
 */
public final class ModAppliances {

  /**
   * Builds a new property builder on each call, so chaining on one block never affects another:
   * hardness 1.5, metal sounds, no occlusion, and immovable by pistons. A caller's later
   * strength(2.0F) replaces the 1.5. Light is set per block: the TV reads its ON state (7 when on,
   * 0 when off), while the arcade, popcorn machine and soda machine emit a fixed 6, 8 and 9.
   */
  private static BlockBehaviour.Properties metal(MapColor c) {
    return BlockBehaviour.Properties.of()
      .mapColor(c).strength(1.5F).sound(SoundType.METAL).noOcclusion()
      // Immovable: pistons can't push them.
      .pushReaction(PushReaction.BLOCK);
  }

  // ---- blocks ----------------------------------------------------------------------------

  public static final DeferredBlock<TvBlock> TV = ModRegistry.BLOCKS.register("tv",
    () -> new TvBlock(metal(MapColor.COLOR_GRAY)
      .lightLevel(st -> st.getValue(TvBlock.ON) ? 7 : 0)));

  public static final DeferredBlock<VcrBlock> VCR = ModRegistry.BLOCKS.register("vcr",
    () -> new VcrBlock(metal(MapColor.COLOR_BLACK)));

  /**
   * Strength 2.0 here replaces the 1.5 from metal(), so the fridge is harder to break than the TV
   * or VCR.
   */
  public static final DeferredBlock<FridgeBlock> FRIDGE = ModRegistry.BLOCKS.register("fridge",
    () -> new FridgeBlock(metal(MapColor.SNOW).strength(2.0F)));

  /**
   * The arcade's light of 6 ignores block state, so it glows whether or not it is in use.
   */
  public static final DeferredBlock<ArcadeBlock> ARCADE = ModRegistry.BLOCKS.register("arcade",
    () -> new ArcadeBlock(metal(MapColor.COLOR_BLACK).strength(2.0F)
      .lightLevel(st -> 6)));

  public static final DeferredBlock<PopcornMachineBlock> POPCORN_MACHINE =
    ModRegistry.BLOCKS.register("popcorn_machine",
      () -> new PopcornMachineBlock(metal(MapColor.COLOR_RED).lightLevel(st -> 8)));

  public static final DeferredBlock<SodaMachineBlock> SODA_MACHINE =
    ModRegistry.BLOCKS.register("soda_machine",
      () -> new SodaMachineBlock(metal(MapColor.COLOR_RED).strength(2.0F).lightLevel(st -> 9)));

  public static final DeferredBlock<CashRegisterBlock> CASH_REGISTER =
    ModRegistry.BLOCKS.register("cash_register",
      () -> new CashRegisterBlock(metal(MapColor.COLOR_LIGHT_GRAY)));

  // ---- items -----------------------------------------------------------------------------

  public static final DeferredItem<BlockItem> TV_ITEM =
    ModRegistry.ITEMS.registerSimpleBlockItem("tv", TV);
  /**
   * Single-block appliances use a plain block item. The three tall ones go through tall() instead.
   */
  public static final DeferredItem<BlockItem> VCR_ITEM =
    ModRegistry.ITEMS.registerSimpleBlockItem("vcr", VCR);
  /**
   * The fridge, arcade and soda machine use DoubleHighBlockItem, which only clears the block above;
   * TallApplianceBlock itself places the upper half (and removes both halves together), using the
   * double-block half property.
   */
  public static final DeferredItem<DoubleHighBlockItem> FRIDGE_ITEM =
    tall("fridge", FRIDGE);
  public static final DeferredItem<DoubleHighBlockItem> ARCADE_ITEM =
    tall("arcade", ARCADE);
  public static final DeferredItem<BlockItem> POPCORN_MACHINE_ITEM =
    ModRegistry.ITEMS.registerSimpleBlockItem("popcorn_machine", POPCORN_MACHINE);
  public static final DeferredItem<DoubleHighBlockItem> SODA_MACHINE_ITEM =
    tall("soda_machine", SODA_MACHINE);
  public static final DeferredItem<BlockItem> CASH_REGISTER_ITEM =
    ModRegistry.ITEMS.registerSimpleBlockItem("cash_register", CASH_REGISTER);

  /**
   * Popcorn gives 3 nutrition with a 0.3 saturation modifier and is eaten quickly. The soda below
   * stacks to 16, can be drunk at full hunger, and applies Speed at amplifier 0 for 20 * 20 = 400
   * ticks (20 seconds) with probability 1.0.
   */
  public static final DeferredItem<Item> POPCORN = ModRegistry.ITEMS.register("popcorn",
    () -> new Item(new Item.Properties()
      .food(new FoodProperties.Builder().nutrition(3).saturationModifier(0.3F).fast().build())));
  /** Drinkable any time; grants a short speed boost. */
  public static final DeferredItem<SodaItem> SODA = ModRegistry.ITEMS.register("soda",
    () -> new SodaItem(new Item.Properties().stacksTo(16)
      .food(new FoodProperties.Builder().nutrition(1).saturationModifier(0.1F).alwaysEdible()
        .effect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 20 * 20, 0), 1.0F).build())));

  /**
   * Accepts any Supplier so a DeferredBlock can be passed in. block.get() runs inside the item
   * supplier, so the block must already be registered when the item registry builds this item.
   */
  private static <B extends Block> DeferredItem<DoubleHighBlockItem> tall(String id, Supplier<B> block) {
    return ModRegistry.ITEMS.register(id, () -> new DoubleHighBlockItem(block.get(), new Item.Properties()));
  }

  /**
   * Builds a new immutable list on each call. The order here sets the creative tab order, and an
   * item left out of this list never reaches the tab.
   */
  public static List<DeferredItem<? extends Item>> all() {
    return List.of(TV_ITEM, VCR_ITEM, FRIDGE_ITEM, ARCADE_ITEM,
      POPCORN_MACHINE_ITEM, SODA_MACHINE_ITEM, CASH_REGISTER_ITEM, POPCORN, SODA);
  }

  // ---- block entities --------------------------------------------------------------------

  public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TvBlockEntity>> TV_BE =
    ModRegistry.BLOCK_ENTITIES.register("tv", () ->
      BlockEntityType.Builder.of(TvBlockEntity::new, TV.get()).build(null));

  /**
   * Each type is built with a single valid block, fetched with get() inside the supplier, so the
   * type attaches only where that block is placed. build(null) passes no data-fixer type.
   */
  public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<VcrBlockEntity>> VCR_BE =
    ModRegistry.BLOCK_ENTITIES.register("vcr", () ->
      BlockEntityType.Builder.of(VcrBlockEntity::new, VCR.get()).build(null));

  public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FridgeBlockEntity>> FRIDGE_BE =
    ModRegistry.BLOCK_ENTITIES.register("fridge", () ->
      BlockEntityType.Builder.of(FridgeBlockEntity::new, FRIDGE.get()).build(null));

  public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ArcadeBlockEntity>> ARCADE_BE =
    ModRegistry.BLOCK_ENTITIES.register("arcade", () ->
      BlockEntityType.Builder.of(ArcadeBlockEntity::new, ARCADE.get()).build(null));

  /**
   * The empty body is enough, because a static call forces class initialization and with it all
   * field registrations.
   */
  static void init() {}

  /** Adds every appliance item to the creative tab. */
  static void fillTab(CreativeModeTab.Output out) {
    // Calls get() on each holder, so this only works once item registration has finished.
    all().forEach(i -> out.accept(i.get()));
  }

  private ModAppliances() {}
}
