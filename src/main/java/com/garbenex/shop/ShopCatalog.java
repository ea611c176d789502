/*
 * Keeps the process-wide shop catalog, a list of numbered stores with their goods, read from a
 * JSON file in the game's config directory, with code-defined built-in stores appended for any
 * number the file does not use. load() writes the default stores on first run, parses the file on
 * later runs, and falls back to the defaults when reading or parsing throws. Each path replaces
 * the list and its cached JSON together, so json() always renders what stores() returns. fromJson
 * cleans up store numbers, drops duplicates and unknown items, and clamps counts, prices and
 * skins; toJson writes the same fields back out, so the two round-trip.
 */
package com.garbenex.shop;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLPaths;

import org.slf4j.Logger;

/** Каталог магазинов: файл config/garbenex_shops.json плюс встроенные магазины. */
public final class ShopCatalog {

    private static final Logger LOG = LogUtils.getLogger();

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    /**
     * Resolved against the config directory in load(); the same name appears in status and log
     * messages.
     */
    public static final String FILE = "garbenex_shops.json";

    /** Магазин: номер для набора, название, иконка и товары. */
    public record Store(String number, String name, String iconItem, List<ShopEntry> entries) {}

    /**
     * Holds a usable catalog before load() has run: defaults plus built-ins. It must be declared
     * before serverJson, because static fields initialise in textual order and serverJson is
     * derived from it. The store-number constants further down are compile-time constants, so
     * builtins() can read them here.
     */
    private static List<Store> server = withBuiltins(defaults());
    /**
     * Cached rendering of server. Every assignment to server is followed by one to this field, so
     * the two never disagree.
     */
    private static String serverJson = toJson(server);

    /** Текущий каталог магазинов. */
    public static List<Store> stores() {
        // The list comes from List.copyOf in withBuiltins, so callers cannot change it. It
        // includes both the file's stores and the appended built-ins.
        return server;
    }

    /** Текущий каталог в виде JSON. */
    public static String json() {
        // Rebuilt only when load() replaces the catalog, so repeated calls cost nothing.
        return serverJson;
    }

    /**
     * Returns null when no store has the number; callers must handle that.
     */
    @Nullable
    public static Store byNumber(List<Store> list, String number) {
        // Linear scan with exact string equality, returning the first match. Pass the cleaned form
        // (digits, '*' and '#' only), because fromJson strips everything else. Within the catalog
        // each number is unique: fromJson skips duplicates and withBuiltins adds only absent
        // numbers.
        for (Store s : list) if (s.number().equals(number)) return s;
        return null;
    }

    // ---------- Файл ----------

    /** Создаёт файл при первом запуске и (пере)читает его. Возвращает строку статуса. */
    public static String load() {
        // The file always sits directly in the loader's config directory.
        Path path = FMLPaths.CONFIGDIR.get().resolve(FILE);
        try {
            // On first run, only the defaults (numbers 1–7) are written to the file. The built-ins
            // stay in code and are appended in memory, so they appear in the file only if someone
            // adds them there to override them.
            if (!Files.exists(path)) {
                Files.writeString(path, toJson(defaults()), StandardCharsets.UTF_8);
                server = withBuiltins(defaults());
                serverJson = toJson(server);
                return "created " + FILE;
            }
            // Items missing from the registry are dropped. Malformed JSON or a missing required
            // field throws, and the catch below handles it.
            List<Store> parsed = fromJson(Files.readString(path, StandardCharsets.UTF_8), true);
            // Turns a file in which no store survived into an error. Example: a file whose only
            // store lists just unknown items loads as the defaults plus built-ins, not as
            // built-ins alone.
            if (parsed.isEmpty()) throw new IllegalStateException("no valid stores");
            server = withBuiltins(parsed);
            serverJson = toJson(server);
            // The count covers only stores read from the file; built-ins appended by withBuiltins
            // are not counted.
            return "loaded " + parsed.size() + " stores";
        } catch (Exception e) {
            // Catches I/O, parse and missing-field failures alike. The file is left untouched, so
            // fixing it and calling load() again picks it up.
            LOG.error("[garbenex] Cannot read {}, using default shops: {}", FILE, e.toString());
            server = withBuiltins(defaults());
            serverJson = toJson(server);
            // The status carries the exception message, which can be null for some exceptions,
            // giving "error: null".
            return "error: " + e.getMessage();
        }
    }

    // ---------- JSON ----------

    public static String toJson(List<Store> stores) {
        JsonObject root = new JsonObject();
        // fromJson reads only "stores", so this hint field is ignored on the way back in.
        root.addProperty("_comment", "number - номер для набора; name - ключ перевода или текст;"
                + " box: cardboard|wooden; size: small|medium|large (увеличится сам, если товар не влезет);"
                + " price - в изумрудах");
        JsonArray arr = new JsonArray();
        for (Store s : stores) {
            JsonObject o = new JsonObject();
            o.addProperty("number", s.number());
            o.addProperty("name", s.name());
            o.addProperty("icon", s.iconItem());
            JsonArray items = new JsonArray();
            for (ShopEntry e : s.entries()) {
                JsonObject i = new JsonObject();
                i.addProperty("item", e.itemId());
                i.addProperty("count", e.count());
                i.addProperty("price", e.price());
                // Writes the enum's id; parseType reads it back by prefix, so any id starting with
                // "wood" or "black" round-trips.
                i.addProperty("box", e.boxType().id);
                i.addProperty("size", e.boxSize().id);
                // A skin of 0 is omitted. fromJson treats a missing skin as 0, so the round trip
                // keeps the value while keeping plain entries short.
                if (e.skin() > 0) i.addProperty("skin", e.skin());
                items.add(i);
            }
            o.add("items", items);
            arr.add(o);
        }
        root.add("stores", arr);
        // Pretty-printed by GSON; the output is both the file content and the cached string.
        return GSON.toJson(root);
    }

    /** validateItems=true пропускает предметы, которых нет в реестре. */
    public static List<Store> fromJson(String json, boolean validateItems) {
        // Throws when the root is not a JSON object. This method catches nothing; any failure
        // propagates to the caller (load() turns it into the default fallback).
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        List<Store> result = new ArrayList<>();
        // Tracks cleaned numbers already taken, so the first store with a given number wins.
        Set<String> numbers = new HashSet<>();
        for (JsonElement el : root.getAsJsonArray("stores")) {
            JsonObject o = el.getAsJsonObject();
            // Keeps only digits, '*' and '#'. Example: " #12-a " becomes "#12", and a JSON number
            // 8 is read as "8". A number made only of other characters becomes empty.
            String number = o.get("number").getAsString().replaceAll("[^0-9*#]", "");
            // Set.add returns false for a number already seen. The check uses the cleaned form, so
            // "1" and " 1 " count as duplicates.
            if (number.isEmpty() || !numbers.add(number)) {
                LOG.warn("[garbenex] Skipping store with empty or duplicate number '{}'", number);
                continue;
            }
            List<ShopEntry> entries = new ArrayList<>();
            for (JsonElement ie : o.getAsJsonArray("items")) {
                JsonObject i = ie.getAsJsonObject();
                String item = i.get("item").getAsString();
                // Yields null for ids that are not valid resource locations, such as ones with
                // uppercase letters; those are skipped in either mode.
                ResourceLocation rl = ResourceLocation.tryParse(item);
                // With validateItems false, any syntactically valid id is kept even if no item is
                // registered under it.
                if (rl == null || (validateItems && !BuiltInRegistries.ITEM.containsKey(rl))) {
                    LOG.warn("[garbenex] Unknown item '{}' in store {}, skipped", item, number);
                    continue;
                }
                // count is clamped to 1..1728 (27 × 64), price to at least 0, and skin to 0..3.
                // Example: count 0 becomes 1, count 5000 becomes 1728, price -3 becomes 0, skin 7
                // becomes 3. count, price and item are required; box, size and skin fall back to
                // cardboard, small and 0.
                entries.add(new ShopEntry(item,
                        Math.max(1, Math.min(27 * 64, i.get("count").getAsInt())),
                        Math.max(0, i.get("price").getAsInt()),
                        parseType(i.has("box") ? i.get("box").getAsString() : "cardboard"),
                        parseSize(i.has("size") ? i.get("size").getAsString() : "small"),
                        i.has("skin") ? Math.max(0, Math.min(3, i.get("skin").getAsInt())) : 0));
            }
            // A store left with no valid items is dropped, but its number stays in the set, so a
            // later store with the same number is still skipped. Since the number is not in the
            // result, withBuiltins may then supply a built-in store for it.
            if (entries.isEmpty()) continue;
            // Without an explicit icon, the first surviving item serves as the icon. An explicit
            // icon is not checked against the registry.
            String icon = o.has("icon") ? o.get("icon").getAsString() : entries.get(0).itemId();
            // The name is required; a store without one throws and aborts the whole parse.
            result.add(new Store(number, o.get("name").getAsString(), icon, List.copyOf(entries)));
        }
        // Returns an unmodifiable list; stores already hold unmodifiable entry lists.
        return List.copyOf(result);
    }

    private static BoxType parseType(String s) {
        // Lower-casing with Locale.ROOT keeps matching independent of the system locale.
        String l = s.toLowerCase(Locale.ROOT);
        // Matches by prefix: "Wooden" and "wood" give WOODEN, "black..." gives BLACK, and anything
        // else, including typos, gives CARDBOARD.
        return l.startsWith("wood") ? BoxType.WOODEN : l.startsWith("black") ? BoxType.BLACK : BoxType.CARDBOARD;
    }

    private static BoxSize parseSize(String s) {
        // Unlike box types, sizes must match exactly, ignoring case. Example: "med" is not
        // "medium" and falls to SMALL.
        return switch (s.toLowerCase(Locale.ROOT)) {
            case "large" -> BoxSize.LARGE;
            case "medium" -> BoxSize.MEDIUM;
            default -> BoxSize.SMALL;
        };
    }

    /** Встроенные магазины добавляются, если их номера нет в базовом списке. */
    private static List<Store> withBuiltins(List<Store> base) {
        // Stores from the base list come first, in their order; built-ins are appended after them,
        // in built-in order.
        List<Store> out = new ArrayList<>(base);
        // A base store with the same number wins. Example: a file defining "8" suppresses the
        // built-in defense store, while a file without "9" still gets the appliances store.
        for (Store b : builtins()) if (byNumber(out, b.number()) == null) out.add(b);
        // Unmodifiable, so stores() hands out a list callers cannot change.
        return List.copyOf(out);
    }

    private static ShopEntry garbenexEntry(String item, int count, int price,
                                             BoxType type, BoxSize size) {
        // Adds the mod's namespace; the five-argument ShopEntry constructor is used, so no skin is
        // passed here.
        return new ShopEntry("garbenex:" + item, count, price, type, size);
    }

    private static ShopEntry garbenexSkinEntry(String item, int price, int skin) {
        // Skin-variant entries always sell a single item in a small black box; the same item id
        // can appear several times with different skins, as ghost_knife does with skins 1 to 3.
        return new ShopEntry("garbenex:" + item, 1, price, BoxType.BLACK, BoxSize.SMALL, skin);
    }

    private static ShopEntry garbenexBlackEntry(String item, int count, int price) {
        // Like the skin helper but with a caller-chosen count and the five-argument constructor.
        return new ShopEntry("garbenex:" + item, count, price, BoxType.BLACK, BoxSize.SMALL);
    }

    /** 8 защита, 13 убийца, 9 бытовая, 10 мебель. В файле можно переопределить любой номер. */
    public static final String DEFENSE = "8";
    /**
     * These numbers are the keys withBuiltins checks against the base list.
     */
    public static final String KILLER = "13";
    public static final String APPLIANCES = "9";
    public static final String FURNITURE = "10";

    public static List<Store> builtins() {
        // Built in a new list on each call. These entries bypass fromJson, so no registry check or
        // clamping applies to them.
        return List.of(
                new Store(DEFENSE, "garbenex.store.defense", "garbenex:security_camera", List.of(
                        garbenexEntry("flashlight", 1, 6, BoxType.CARDBOARD, BoxSize.SMALL),
                        garbenexEntry("bell_wire", 4, 6, BoxType.CARDBOARD, BoxSize.SMALL),
                        garbenexEntry("bear_trap", 2, 8, BoxType.WOODEN, BoxSize.MEDIUM),
                        garbenexEntry("door_alarm", 1, 10, BoxType.CARDBOARD, BoxSize.SMALL),
                        garbenexEntry("security_camera", 2, 10, BoxType.CARDBOARD, BoxSize.MEDIUM),
                        garbenexEntry("monitor", 1, 10, BoxType.WOODEN, BoxSize.MEDIUM),
                        garbenexEntry("caller_id", 1, 6, BoxType.CARDBOARD, BoxSize.SMALL),
                        garbenexEntry("guide_book", 1, 2, BoxType.CARDBOARD, BoxSize.SMALL),
                        garbenexEntry("mobile_phone", 1, 12, BoxType.CARDBOARD, BoxSize.SMALL),
                        garbenexEntry("wardrobe", 1, 8, BoxType.WOODEN, BoxSize.LARGE),
                        garbenexEntry("police_radio", 1, 10, BoxType.CARDBOARD, BoxSize.SMALL),
                        garbenexEntry("night_light", 2, 4, BoxType.CARDBOARD, BoxSize.SMALL),
                        garbenexEntry("handcuffs", 1, 10, BoxType.CARDBOARD, BoxSize.SMALL),
                        garbenexEntry("police_baton", 1, 8, BoxType.CARDBOARD, BoxSize.SMALL),
                        vanillaEntry("iron_door", 2, 5, BoxType.WOODEN, BoxSize.MEDIUM),
                        vanillaEntry("iron_bars", 16, 4, BoxType.WOODEN, BoxSize.MEDIUM),
                        vanillaEntry("lantern", 8, 3, BoxType.CARDBOARD, BoxSize.SMALL),
                        vanillaEntry("iron_golem_spawn_egg", 1, 40, BoxType.WOODEN, BoxSize.LARGE))),
                new Store(KILLER, "garbenex.store.killer", "garbenex:ghost_robe", List.of(
                        garbenexSkinEntry("ghost_robe", 12, 0),
                        garbenexSkinEntry("crimson_robe", 16, 0),
                        garbenexSkinEntry("ashen_robe", 16, 0),
                        garbenexSkinEntry("robe_skirt", 10, 0),
                        garbenexSkinEntry("midnight_robe", 16, 0),
                        garbenexSkinEntry("bone_robe", 18, 0),
                        garbenexSkinEntry("venom_robe", 18, 0),
                        garbenexSkinEntry("violet_robe", 18, 0),
                        garbenexSkinEntry("pumpkin_robe", 18, 0),
                        garbenexSkinEntry("gold_robe", 28, 0),
                        garbenexSkinEntry("crimson_skirt", 12, 0),
                        garbenexSkinEntry("ashen_skirt", 12, 0),
                        garbenexSkinEntry("midnight_skirt", 12, 0),
                        garbenexSkinEntry("bone_skirt", 12, 0),
                        garbenexSkinEntry("venom_skirt", 12, 0),
                        garbenexSkinEntry("violet_skirt", 12, 0),
                        garbenexSkinEntry("pumpkin_skirt", 12, 0),
                        garbenexSkinEntry("gold_skirt", 18, 0),
                        garbenexSkinEntry("bloody_mask", 14, 0),
                        garbenexSkinEntry("bone_mask", 14, 0),
                        garbenexSkinEntry("pumpkin_mask", 12, 0),
                        garbenexSkinEntry("glass_mask", 20, 0),
                        garbenexSkinEntry("ghost_knife", 10, 1),
                        garbenexSkinEntry("ghost_knife", 10, 2),
                        garbenexSkinEntry("ghost_knife", 12, 3),
                        garbenexSkinEntry("ghost_karambit", 12, 1),
                        garbenexSkinEntry("ghost_machete", 12, 2),
                        garbenexSkinEntry("ghost_balisong", 14, 3),
                        garbenexSkinEntry("ghost_kukri", 14, 1),
                        garbenexSkinEntry("ghost_razor", 12, 2),
                        garbenexSkinEntry("ghost_cleaver", 14, 3),
                        garbenexSkinEntry("ghost_hook", 14, 1),
                        garbenexSkinEntry("ghost_sickle", 12, 2),
                        garbenexSkinEntry("ghost_hatchet", 12, 3),
                        garbenexSkinEntry("ghost_switchblade", 18, 0),
                        garbenexSkinEntry("ghost_switchblade", 20, 1),
                        garbenexSkinEntry("ghost_switchblade", 22, 2),
                        garbenexSkinEntry("ghost_switchblade", 22, 3),
                        garbenexSkinEntry("ghost_cellphone", 8, 0),
                        garbenexSkinEntry("voice_changer", 10, 0),
                        garbenexSkinEntry("killer_phone", 10, 0),
                        garbenexSkinEntry("mask_rack", 6, 0),
                        garbenexSkinEntry("cassette_1", 6, 0),
                        garbenexSkinEntry("cassette_2", 8, 0),
                        garbenexSkinEntry("cassette_3", 10, 0),
                        garbenexBlackEntry("throwing_knife", 4, 10),
                        garbenexBlackEntry("smoke_bomb", 2, 12),
                        garbenexBlackEntry("bloody_note", 4, 4),
                        garbenexBlackEntry("burner_phone", 1, 8),
                        garbenexSkinEntry("fake_blood", 6, 0),
                        garbenexSkinEntry("lockpick", 14, 0),
                        garbenexBlackEntry("adrenaline_syringe", 2, 18),
                        garbenexSkinEntry("trophy_stand", 16, 0),
                        garbenexSkinEntry("trophy_board", 8, 0),
                        garbenexSkinEntry("knife_case", 14, 0),
                        garbenexSkinEntry("axe_rack", 10, 0),
                        garbenexSkinEntry("blade_rack", 10, 0),
                        garbenexSkinEntry("figurine_shelf", 8, 0),
                        garbenexSkinEntry("cassette_shelf", 8, 0),
                        garbenexSkinEntry("season_stand", 12, 0),
                        garbenexSkinEntry("evidence_case", 12, 0),
                        garbenexSkinEntry("halloween_mask", 14, 0),
                        garbenexSkinEntry("winter_mask", 14, 0),
                        garbenexSkinEntry("spring_mask", 14, 0),
                        garbenexSkinEntry("summer_mask", 14, 0),
                        garbenexSkinEntry("figurine_classic", 6, 0),
                        garbenexSkinEntry("figurine_bloody", 6, 0),
                        garbenexSkinEntry("figurine_pumpkin", 6, 0),
                        garbenexSkinEntry("figurine_golden", 8, 0),
                        garbenexSkinEntry("figurine_neon", 8, 0),
                        garbenexSkinEntry("figurine_frost", 8, 0),
                        garbenexSkinEntry("figurine_windbag", 12, 0),
                        garbenexSkinEntry("figurine_clockmaker", 12, 0),
                        garbenexBlackEntry("figurine_box", 1, 5),
                        garbenexSkinEntry("figurine_victim_phone", 6, 0),
                        garbenexSkinEntry("figurine_victim_scream", 6, 0),
                        garbenexSkinEntry("figurine_victim_run", 6, 0),
                        garbenexSkinEntry("figurine_victim_fall", 6, 0),
                        garbenexSkinEntry("figurine_victim_hide", 6, 0),
                        garbenexSkinEntry("figurine_order", 12, 0),
                        garbenexSkinEntry("plague_mask", 22, 0),
                        garbenexSkinEntry("plague_robe", 18, 0),
                        garbenexSkinEntry("plague_skirt", 12, 0))),
                new Store(APPLIANCES, "garbenex.store.appliances", "garbenex:tv", List.of(
                        garbenexEntry("tv", 1, 8, BoxType.WOODEN, BoxSize.MEDIUM),
                        garbenexEntry("vcr", 1, 6, BoxType.CARDBOARD, BoxSize.SMALL),
                        garbenexEntry("fridge", 1, 12, BoxType.WOODEN, BoxSize.LARGE),
                        garbenexEntry("arcade", 1, 16, BoxType.WOODEN, BoxSize.LARGE),
                        garbenexEntry("popcorn_machine", 1, 10, BoxType.WOODEN, BoxSize.MEDIUM),
                        garbenexEntry("soda_machine", 1, 14, BoxType.WOODEN, BoxSize.LARGE),
                        garbenexEntry("cash_register", 1, 6, BoxType.CARDBOARD, BoxSize.MEDIUM),
                        garbenexEntry("cassette_1", 1, 6, BoxType.CARDBOARD, BoxSize.SMALL),
                        garbenexEntry("popcorn", 8, 3, BoxType.CARDBOARD, BoxSize.SMALL),
                        garbenexEntry("soda", 4, 3, BoxType.CARDBOARD, BoxSize.SMALL))),
                        new Store(FURNITURE, "garbenex.store.furniture", "garbenex:sofa", List.of(
                        garbenexEntry("kitchen_cabinet", 1, 6, BoxType.WOODEN, BoxSize.LARGE),
                        garbenexEntry("kitchen_sink", 1, 8, BoxType.WOODEN, BoxSize.LARGE),
                        garbenexEntry("stove", 1, 10, BoxType.WOODEN, BoxSize.LARGE),
                        garbenexEntry("wall_cabinet", 1, 5, BoxType.WOODEN, BoxSize.MEDIUM),
                        garbenexEntry("microwave", 1, 8, BoxType.CARDBOARD, BoxSize.MEDIUM),
                        garbenexEntry("dining_table", 1, 6, BoxType.WOODEN, BoxSize.LARGE),
                        garbenexEntry("chair", 2, 5, BoxType.WOODEN, BoxSize.MEDIUM),
                        garbenexEntry("bar_stool", 2, 5, BoxType.CARDBOARD, BoxSize.MEDIUM),
                        garbenexEntry("sofa", 1, 8, BoxType.WOODEN, BoxSize.LARGE),
                        garbenexEntry("armchair", 1, 7, BoxType.WOODEN, BoxSize.LARGE),
                        garbenexEntry("coffee_table", 1, 4, BoxType.WOODEN, BoxSize.MEDIUM),
                        garbenexEntry("tv_stand", 1, 6, BoxType.WOODEN, BoxSize.LARGE),
                        garbenexEntry("floor_lamp", 1, 5, BoxType.CARDBOARD, BoxSize.MEDIUM),
                        garbenexEntry("table_lamp", 1, 3, BoxType.CARDBOARD, BoxSize.SMALL),
                        garbenexEntry("nightstand", 1, 4, BoxType.WOODEN, BoxSize.MEDIUM),
                        garbenexEntry("desk", 1, 7, BoxType.WOODEN, BoxSize.LARGE),
                        garbenexEntry("toilet", 1, 8, BoxType.WOODEN, BoxSize.LARGE),
                        garbenexEntry("bathtub", 1, 14, BoxType.WOODEN, BoxSize.LARGE),
                        garbenexEntry("bathroom_sink", 1, 7, BoxType.WOODEN, BoxSize.MEDIUM),
                        garbenexEntry("mirror", 1, 4, BoxType.CARDBOARD, BoxSize.SMALL),
                        garbenexEntry("washing_machine", 1, 12, BoxType.WOODEN, BoxSize.LARGE),
                        garbenexEntry("trash_can", 1, 3, BoxType.CARDBOARD, BoxSize.MEDIUM),
                        garbenexEntry("coffee", 4, 3, BoxType.CARDBOARD, BoxSize.SMALL))));
    }

    // ---------- Ванильные предметы ----------

    private static ShopEntry vanillaEntry(String item, int count, int price,
                                          BoxType type, BoxSize size) {
        // Prefixes the vanilla namespace, so defaults name items by their bare path.
        return new ShopEntry("minecraft:" + item, count, price, type, size);
    }

    /** Магазины по умолчанию (номера 1–7). Всё — ваниль. */
    public static List<Store> defaults() {
        // Serves as the initial catalog, as the content of a newly created file, and as the
        // fallback after a failed load. The built-ins are appended in every case except when
        // writing the file.
        return List.of(
                new Store("1", "garbenex.store.grocery", "minecraft:bread", List.of(
                        vanillaEntry("bread", 8, 2, BoxType.CARDBOARD, BoxSize.SMALL),
                        vanillaEntry("cooked_beef", 8, 3, BoxType.CARDBOARD, BoxSize.SMALL),
                        vanillaEntry("baked_potato", 16, 2, BoxType.CARDBOARD, BoxSize.SMALL),
                        vanillaEntry("golden_carrot", 8, 5, BoxType.CARDBOARD, BoxSize.SMALL),
                        vanillaEntry("apple", 12, 2, BoxType.CARDBOARD, BoxSize.SMALL),
                        vanillaEntry("pumpkin_pie", 4, 3, BoxType.CARDBOARD, BoxSize.MEDIUM),
                        vanillaEntry("cake", 1, 3, BoxType.CARDBOARD, BoxSize.MEDIUM),
                        vanillaEntry("honey_bottle", 4, 3, BoxType.CARDBOARD, BoxSize.SMALL))),
                new Store("2", "garbenex.store.building", "minecraft:bricks", List.of(
                        vanillaEntry("oak_planks", 64, 3, BoxType.WOODEN, BoxSize.MEDIUM),
                        vanillaEntry("cobblestone", 64, 2, BoxType.WOODEN, BoxSize.MEDIUM),
                        vanillaEntry("glass", 32, 4, BoxType.WOODEN, BoxSize.MEDIUM),
                        vanillaEntry("bricks", 64, 8, BoxType.WOODEN, BoxSize.LARGE),
                        vanillaEntry("stone_bricks", 64, 5, BoxType.WOODEN, BoxSize.LARGE),
                        vanillaEntry("white_concrete", 64, 6, BoxType.WOODEN, BoxSize.LARGE),
                        vanillaEntry("lantern", 8, 4, BoxType.CARDBOARD, BoxSize.SMALL),
                        vanillaEntry("torch", 32, 2, BoxType.CARDBOARD, BoxSize.SMALL))),
                new Store("3", "garbenex.store.tools", "minecraft:iron_pickaxe", List.of(
                        vanillaEntry("iron_pickaxe", 1, 6, BoxType.WOODEN, BoxSize.SMALL),
                        vanillaEntry("iron_axe", 1, 5, BoxType.WOODEN, BoxSize.SMALL),
                        vanillaEntry("iron_shovel", 1, 3, BoxType.WOODEN, BoxSize.SMALL),
                        vanillaEntry("shears", 1, 3, BoxType.WOODEN, BoxSize.SMALL),
                        vanillaEntry("fishing_rod", 1, 3, BoxType.WOODEN, BoxSize.SMALL),
                        vanillaEntry("bucket", 1, 4, BoxType.WOODEN, BoxSize.SMALL),
                        vanillaEntry("compass", 1, 4, BoxType.CARDBOARD, BoxSize.SMALL),
                        vanillaEntry("spyglass", 1, 5, BoxType.CARDBOARD, BoxSize.SMALL))),
                new Store("4", "garbenex.store.electronics", "minecraft:redstone", List.of(
                        vanillaEntry("redstone", 32, 4, BoxType.CARDBOARD, BoxSize.MEDIUM),
                        vanillaEntry("repeater", 8, 3, BoxType.CARDBOARD, BoxSize.MEDIUM),
                        vanillaEntry("comparator", 4, 4, BoxType.CARDBOARD, BoxSize.MEDIUM),
                        vanillaEntry("observer", 4, 3, BoxType.CARDBOARD, BoxSize.MEDIUM),
                        vanillaEntry("piston", 4, 5, BoxType.CARDBOARD, BoxSize.MEDIUM),
                        vanillaEntry("hopper", 2, 4, BoxType.CARDBOARD, BoxSize.MEDIUM),
                        vanillaEntry("redstone_lamp", 4, 4, BoxType.CARDBOARD, BoxSize.MEDIUM),
                        vanillaEntry("daylight_detector", 2, 3, BoxType.CARDBOARD, BoxSize.SMALL))),
                new Store("5", "garbenex.store.weapons", "minecraft:iron_sword", List.of(
                        vanillaEntry("iron_sword", 1, 6, BoxType.WOODEN, BoxSize.SMALL),
                        vanillaEntry("bow", 1, 4, BoxType.WOODEN, BoxSize.SMALL),
                        vanillaEntry("arrow", 32, 3, BoxType.CARDBOARD, BoxSize.SMALL),
                        vanillaEntry("crossbow", 1, 6, BoxType.WOODEN, BoxSize.MEDIUM),
                        vanillaEntry("shield", 1, 5, BoxType.WOODEN, BoxSize.MEDIUM),
                        vanillaEntry("iron_helmet", 1, 5, BoxType.WOODEN, BoxSize.MEDIUM),
                        vanillaEntry("iron_chestplate", 1, 8, BoxType.WOODEN, BoxSize.LARGE),
                        vanillaEntry("iron_boots", 1, 4, BoxType.WOODEN, BoxSize.MEDIUM))),
                new Store("6", "garbenex.store.magic", "minecraft:ender_pearl", List.of(
                        vanillaEntry("experience_bottle", 8, 8, BoxType.CARDBOARD, BoxSize.SMALL),
                        vanillaEntry("ender_pearl", 4, 6, BoxType.CARDBOARD, BoxSize.SMALL),
                        vanillaEntry("blaze_rod", 4, 5, BoxType.CARDBOARD, BoxSize.SMALL),
                        vanillaEntry("golden_apple", 1, 8, BoxType.CARDBOARD, BoxSize.SMALL),
                        vanillaEntry("lapis_lazuli", 32, 5, BoxType.CARDBOARD, BoxSize.MEDIUM),
                        vanillaEntry("book", 8, 3, BoxType.CARDBOARD, BoxSize.SMALL),
                        vanillaEntry("brewing_stand", 1, 6, BoxType.WOODEN, BoxSize.MEDIUM),
                        vanillaEntry("enchanting_table", 1, 12, BoxType.WOODEN, BoxSize.LARGE))),
                new Store("7", "garbenex.store.farm", "minecraft:wheat", List.of(
                        vanillaEntry("wheat_seeds", 32, 1, BoxType.CARDBOARD, BoxSize.SMALL),
                        vanillaEntry("carrot", 16, 2, BoxType.CARDBOARD, BoxSize.SMALL),
                        vanillaEntry("potato", 16, 2, BoxType.CARDBOARD, BoxSize.SMALL),
                        vanillaEntry("bone_meal", 32, 3, BoxType.CARDBOARD, BoxSize.SMALL),
                        vanillaEntry("oak_sapling", 8, 2, BoxType.CARDBOARD, BoxSize.SMALL),
                        vanillaEntry("lead", 2, 2, BoxType.CARDBOARD, BoxSize.SMALL),
                        vanillaEntry("saddle", 1, 6, BoxType.WOODEN, BoxSize.MEDIUM),
                        vanillaEntry("hay_block", 16, 4, BoxType.WOODEN, BoxSize.LARGE)))
        );
    }

    /**
     * Private constructor: the class holds only static state and methods and is never
     * instantiated.
     */
    private ShopCatalog() {}
}
