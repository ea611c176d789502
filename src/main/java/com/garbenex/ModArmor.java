/*
 * Registers eleven armor materials in its own MATERIALS register and twenty-one robe and skirt
 * items in ModRegistry.ITEMS, then classifies items into integer kinds. Robes are chestplates and
 * skirts are leggings. Each skirt reuses the material of its matching robe, and the windbag
 * material has no skirt. robeKind and skirtKind compare an item by identity against the registered
 * items. skirtColor resolves an adaptive skirt against a robe's kind, and wearingRobe and
 * wearingSkirt apply those checks to an entity's chest and leg slots. register(bus) must attach
 * MATERIALS, because the item suppliers build their items from these material holders.
 */
package com.garbenex;

import java.util.EnumMap;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Robe and skirt armor: materials, items and kind lookups.
 */
public final class ModArmor {

  /**
   * The namespace is written out here instead of coming from GarbeNexMod. Entries only register
   * once register(bus) attaches this to an event bus.
   */
  public static final DeferredRegister<ArmorMaterial> MATERIALS =
    DeferredRegister.create(Registries.ARMOR_MATERIAL, "garbenex");

  /**
   * The ghost_robe material backs both GHOST_ROBE and ROBE_SKIRT.
   */
  public static final DeferredHolder<ArmorMaterial, ArmorMaterial> CLASSIC = robe("ghost_robe");
  public static final DeferredHolder<ArmorMaterial, ArmorMaterial> CRIMSON = robe("crimson_robe");
  public static final DeferredHolder<ArmorMaterial, ArmorMaterial> ASHEN = robe("ashen_robe");
  public static final DeferredHolder<ArmorMaterial, ArmorMaterial> WINDBAG = robe("windbag_robe");
  public static final DeferredHolder<ArmorMaterial, ArmorMaterial> MIDNIGHT = robe("midnight_robe");
  public static final DeferredHolder<ArmorMaterial, ArmorMaterial> BONE = robe("bone_robe");
  public static final DeferredHolder<ArmorMaterial, ArmorMaterial> VENOM = robe("venom_robe");
  public static final DeferredHolder<ArmorMaterial, ArmorMaterial> VIOLET = robe("violet_robe");
  public static final DeferredHolder<ArmorMaterial, ArmorMaterial> PUMPKIN = robe("pumpkin_robe");
  public static final DeferredHolder<ArmorMaterial, ArmorMaterial> GOLD = robe("gold_robe");
  public static final DeferredHolder<ArmorMaterial, ArmorMaterial> PLAGUE = robe("plague_robe");

  /**
   * Every material is identical except for its texture layer, which is keyed by the id through
   * GarbeNexMod.id. Defense is boots 1, leggings 2, chest 3, helmet 1 and body 3, so a robe plus a
   * skirt gives 3 + 2 = 5 armor points. Enchantability is 15, the equip sound is the leather one,
   * repairs use black wool, and toughness and knockback resistance are both 0.
   */
  private static DeferredHolder<ArmorMaterial, ArmorMaterial> robe(String id) {
    return MATERIALS.register(id, () -> new ArmorMaterial(
      Util.make(new EnumMap<>(ArmorItem.Type.class), m -> {
        m.put(ArmorItem.Type.BOOTS, 1);
        m.put(ArmorItem.Type.LEGGINGS, 2);
        m.put(ArmorItem.Type.CHESTPLATE, 3);
        m.put(ArmorItem.Type.HELMET, 1);
        m.put(ArmorItem.Type.BODY, 3);
      }),
      15, SoundEvents.ARMOR_EQUIP_LEATHER,
      () -> Ingredient.of(Items.BLACK_WOOL),
      List.of(new ArmorMaterial.Layer(GarbeNexMod.id(id))),
      0.0F, 0.0F));
  }

  /**
   * All items made here are rare. Durability is the slot's vanilla base times 12: a chestplate
   * gives 16 * 12 = 192 and leggings 15 * 12 = 180.
   */
  private static DeferredItem<ArmorItem> item(String name, Holder<ArmorMaterial> mat,
                                              ArmorItem.Type type) {
    return ModRegistry.ITEMS.register(name, () -> new ArmorItem(mat, type,
      new Item.Properties().rarity(Rarity.RARE)
        .durability(type.getDurability(12))));
  }

  public static final DeferredItem<ArmorItem> GHOST_ROBE = item("ghost_robe", CLASSIC, ArmorItem.Type.CHESTPLATE);
  public static final DeferredItem<ArmorItem> CRIMSON_ROBE = item("crimson_robe", CRIMSON, ArmorItem.Type.CHESTPLATE);
  public static final DeferredItem<ArmorItem> ASHEN_ROBE = item("ashen_robe", ASHEN, ArmorItem.Type.CHESTPLATE);
  /**
   * This skirt uses the ghost_robe material but resolves to SKIRT_ADAPTIVE in skirtKind, so its
   * color follows the worn robe.
   */
  public static final DeferredItem<ArmorItem> ROBE_SKIRT = item("robe_skirt", CLASSIC, ArmorItem.Type.LEGGINGS);
  /** The only epic-rarity robe. */
  public static final DeferredItem<ArmorItem> WINDBAG_ROBE = ModRegistry.ITEMS.register("windbag_robe",
    () -> new ArmorItem(WINDBAG, ArmorItem.Type.CHESTPLATE,
      new Item.Properties().rarity(Rarity.EPIC)
        .durability(ArmorItem.Type.CHESTPLATE.getDurability(12))));
  /**
   * The remaining robes and skirts all go through item() with rare rarity. Windbag has a robe but
   * no skirt.
   */
  public static final DeferredItem<ArmorItem> MIDNIGHT_ROBE = item("midnight_robe", MIDNIGHT, ArmorItem.Type.CHESTPLATE);
  public static final DeferredItem<ArmorItem> BONE_ROBE = item("bone_robe", BONE, ArmorItem.Type.CHESTPLATE);
  public static final DeferredItem<ArmorItem> VENOM_ROBE = item("venom_robe", VENOM, ArmorItem.Type.CHESTPLATE);
  public static final DeferredItem<ArmorItem> VIOLET_ROBE = item("violet_robe", VIOLET, ArmorItem.Type.CHESTPLATE);
  public static final DeferredItem<ArmorItem> PUMPKIN_ROBE = item("pumpkin_robe", PUMPKIN, ArmorItem.Type.CHESTPLATE);
  public static final DeferredItem<ArmorItem> GOLD_ROBE = item("gold_robe", GOLD, ArmorItem.Type.CHESTPLATE);
  public static final DeferredItem<ArmorItem> CRIMSON_SKIRT = item("crimson_skirt", CRIMSON, ArmorItem.Type.LEGGINGS);
  public static final DeferredItem<ArmorItem> ASHEN_SKIRT = item("ashen_skirt", ASHEN, ArmorItem.Type.LEGGINGS);
  public static final DeferredItem<ArmorItem> MIDNIGHT_SKIRT = item("midnight_skirt", MIDNIGHT, ArmorItem.Type.LEGGINGS);
  public static final DeferredItem<ArmorItem> BONE_SKIRT = item("bone_skirt", BONE, ArmorItem.Type.LEGGINGS);
  public static final DeferredItem<ArmorItem> VENOM_SKIRT = item("venom_skirt", VENOM, ArmorItem.Type.LEGGINGS);
  public static final DeferredItem<ArmorItem> VIOLET_SKIRT = item("violet_skirt", VIOLET, ArmorItem.Type.LEGGINGS);
  public static final DeferredItem<ArmorItem> PUMPKIN_SKIRT = item("pumpkin_skirt", PUMPKIN, ArmorItem.Type.LEGGINGS);
  public static final DeferredItem<ArmorItem> GOLD_SKIRT = item("gold_skirt", GOLD, ArmorItem.Type.LEGGINGS);
  public static final DeferredItem<ArmorItem> PLAGUE_ROBE = item("plague_robe", PLAGUE, ArmorItem.Type.CHESTPLATE);
  public static final DeferredItem<ArmorItem> PLAGUE_SKIRT = item("plague_skirt", PLAGUE, ArmorItem.Type.LEGGINGS);

  // ---- kinds -----------------------------------------------------------------------------
  // Each robe and skirt maps to a kind number; 0 means neither. A skirt of kind -1 is
  // adaptive and takes the kind of the worn robe.
  public static final int K_CLASSIC = 1, K_CRIMSON = 2, K_ASHEN = 3, K_WINDBAG = 4,
    K_MIDNIGHT = 5, K_BONE = 6, K_VENOM = 7, K_VIOLET = 8, K_PUMPKIN = 9, K_GOLD = 10,
    K_PLAGUE = 11;
  /** Names indexed by kind. */
  public static final String[] KIND_IDS = {
    "", "classic", "crimson", "ashen", "windbag", "midnight",
    "bone", "venom", "violet", "pumpkin", "gold", "plague" };

  /**
   * Negative, so it differs from 0 (none) and from every positive kind. For that reason isSkirt
   * tests != 0 while isRobe tests > 0.
   */
  public static final int SKIRT_ADAPTIVE = -1;

  /** The kind of a worn robe item (0 = not a robe). */
  public static int robeKind(Item item) {
    // A chain of identity checks against registered items, valid only after item registration. The
    // order doesn't matter because each holder is a distinct item.
    if (item == GHOST_ROBE.get()) return K_CLASSIC;
    if (item == CRIMSON_ROBE.get()) return K_CRIMSON;
    if (item == ASHEN_ROBE.get()) return K_ASHEN;
    if (item == WINDBAG_ROBE.get()) return K_WINDBAG;
    if (item == MIDNIGHT_ROBE.get()) return K_MIDNIGHT;
    if (item == BONE_ROBE.get()) return K_BONE;
    if (item == VENOM_ROBE.get()) return K_VENOM;
    if (item == VIOLET_ROBE.get()) return K_VIOLET;
    if (item == PUMPKIN_ROBE.get()) return K_PUMPKIN;
    if (item == GOLD_ROBE.get()) return K_GOLD;
    if (item == PLAGUE_ROBE.get()) return K_PLAGUE;
    return 0;
  }

  /** The kind of a skirt item (0 = not a skirt; SKIRT_ADAPTIVE for the adaptive one). */
  public static int skirtKind(Item item) {
    // There is no windbag skirt, so this never returns K_WINDBAG.
    if (item == ROBE_SKIRT.get()) return SKIRT_ADAPTIVE;
    if (item == CRIMSON_SKIRT.get()) return K_CRIMSON;
    if (item == ASHEN_SKIRT.get()) return K_ASHEN;
    if (item == MIDNIGHT_SKIRT.get()) return K_MIDNIGHT;
    if (item == BONE_SKIRT.get()) return K_BONE;
    if (item == VENOM_SKIRT.get()) return K_VENOM;
    if (item == VIOLET_SKIRT.get()) return K_VIOLET;
    if (item == PUMPKIN_SKIRT.get()) return K_PUMPKIN;
    if (item == GOLD_SKIRT.get()) return K_GOLD;
    if (item == PLAGUE_SKIRT.get()) return K_PLAGUE;
    return 0;
  }

  /**
   * Any positive kind counts. Because of the > 0 test, SKIRT_ADAPTIVE can never make an item count
   * as a robe.
   */
  public static boolean isRobe(Item item) { return robeKind(item) > 0; }
  public static boolean isSkirt(Item item) { return skirtKind(item) != 0; }

  /** A skirt's resolved kind given the worn robe: adaptive copies it, fixed kinds hold. */
  public static int skirtColor(int skirtKind, int robeKind) {
    // Examples: an adaptive skirt over a midnight robe gives 5, and an adaptive skirt with no robe
    // (kind 0) falls back to K_CLASSIC, 1. A fixed crimson skirt keeps 2 whatever the robe, and a
    // kind of 0 passes through unchanged.
    return skirtKind == SKIRT_ADAPTIVE ? (robeKind > 0 ? robeKind : K_CLASSIC) : skirtKind;
  }

  /** Whether an entity is currently wearing a robe on its chest. */
  public static boolean wearingRobe(LivingEntity e) {
    // An empty chest slot holds an empty stack whose item is air, which robeKind maps to 0, so the
    // result is false.
    return isRobe(e.getItemBySlot(EquipmentSlot.CHEST).getItem());
  }

  /** Whether an entity's legs hold a skirt (of any color). */
  public static boolean wearingSkirt(LivingEntity e) {
    return isSkirt(e.getItemBySlot(EquipmentSlot.LEGS).getItem());
  }

  /**
   * Must receive the mod event bus, or the material holders used by every armor item never
   * resolve.
   */
  static void register(IEventBus bus) {
    MATERIALS.register(bus);
  }

  static void fillTab(CreativeModeTab.Output out) {
    // Covers all 11 robes and 10 skirts. The first five go in one by one and the rest follow in
    // list order, which sets their order in the tab. A new robe or skirt must be added here by
    // hand to appear in the tab.
    out.accept(GHOST_ROBE.get()); out.accept(CRIMSON_ROBE.get());
    out.accept(ASHEN_ROBE.get());
    out.accept(ROBE_SKIRT.get());
    out.accept(WINDBAG_ROBE.get());
    for (DeferredItem<ArmorItem> i : List.of(MIDNIGHT_ROBE, BONE_ROBE, VENOM_ROBE,
      VIOLET_ROBE, PUMPKIN_ROBE, GOLD_ROBE, CRIMSON_SKIRT, ASHEN_SKIRT, MIDNIGHT_SKIRT,
      BONE_SKIRT, VENOM_SKIRT, VIOLET_SKIRT, PUMPKIN_SKIRT, GOLD_SKIRT, PLAGUE_ROBE, PLAGUE_SKIRT)) {
      out.accept(i.get());
    }
  }

  private ModArmor() {}
}
