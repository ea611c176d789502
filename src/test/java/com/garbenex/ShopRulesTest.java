/*
 * Covers the shop catalogue parser, the reload of config/garbenex_shops.json, and the server's
 * checks on orders. Parser tests feed ShopCatalog.fromJson inline JSON and compare the stores and
 * entries that come back. Order tests skip the screen and send OrderPayload packets straight to
 * the server, so only the server side decides; each order helper returns that tick's output, the
 * player's state and the open screen joined on one line. index finds an item's slot in a live
 * store by id, and restart rewrites the common config and Dev's saved reputation before the server
 * starts again.
 */
package com.garbenex;

import com.garbenex.entity.ResidentEntity;
import com.garbenex.net.OrderPayload;
import com.garbenex.shop.BoxSize;
import com.garbenex.shop.BoxType;
import com.garbenex.shop.ShopCatalog;
import com.garbenex.shop.ShopEntry;


import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

/** Shop parsing (config/garbenex_shops.json) and the order handler's checks. A phone stands at 2 64 0. */
class ShopRulesTest extends ConsoleTest {
    /**
     * A BlockPos, since OrderPayload takes a position rather than a command string.
     */
    private static final BlockPos PHONE = new BlockPos(2, 64, 0);
    /**
     * Resolved against runDir whenever the tests write it.
     */
    private static final String SHOPS = "config/garbenex_shops.json";

    @Test
    void parserSanitisesNumbersAndSkipsBadStores() {
        List<ShopCatalog.Store> stores = ShopCatalog.fromJson("""
                {"stores": [
                  {"number": " 0-8 1", "name": "first", "items": [
                    {"item": "minecraft:bread", "count": 1, "price": 1},
                    {"item": "minecraft:no_such_item", "count": 1, "price": 1}]},
                  {"number": "081", "name": "duplicate", "items": [{"item": "minecraft:apple", "count": 1, "price": 1}]},
                  {"number": "--", "name": "no number", "items": [{"item": "minecraft:apple", "count": 1, "price": 1}]},
                  {"number": "9", "name": "unknown items only", "items": [{"item": "minecraft:nope", "count": 1, "price": 1}]},
                  {"number": "9", "name": "late duplicate", "items": [{"item": "minecraft:apple", "count": 1, "price": 1}]},
                  {"number": "*5#", "name": "last", "icon": "minecraft:stick", "items": [{"item": "minecraft:apple", "count": 1, "price": 1}]}
                ]}""", true);
        // Traced: " 0-8 1" becomes "081" with spaces and dashes dropped; the second "081" is a
        // duplicate; "--" leaves no number; the first "9" has only unknown items; the later "9" is
        // dropped as well, even though the first "9" was rejected; "*5#" keeps its star and hash.
        assertEquals(List.of("081", "*5#"), stores.stream().map(ShopCatalog.Store::number).toList());
        ShopCatalog.Store first = stores.get(0);
        assertEquals("first", first.name());
        // The unknown item is removed from "first", but the store stays because bread is still
        // left.
        assertEquals(List.of("minecraft:bread"), first.entries().stream().map(ShopEntry::itemId).toList());
        assertEquals("minecraft:bread", first.iconItem());   // no icon: the first item's
        assertEquals("minecraft:stick", stores.get(1).iconItem());
    }

    @Test
    void parserClampsCountPriceAndSkin() {
        List<ShopEntry> entries = ShopCatalog.fromJson("""
                {"stores": [{"number": "1", "name": "n", "items": [
                  {"item": "minecraft:bread", "count": 0, "price": -3, "skin": 9, "box": "Wooden", "size": "LARGE"},
                  {"item": "minecraft:bread", "count": 5000, "price": 0, "skin": -2, "box": "blackish", "size": "huge"},
                  {"item": "minecraft:bread", "count": 1728, "price": 7, "skin": 3}]}]}""", true).get(0).entries();
        // Count 0 rises to 1, price -3 rises to 0, skin 9 falls to 3, and the box name "Wooden"
        // matches WOODEN despite its capital letter.
        assertEquals(new ShopEntry("minecraft:bread", 1, 0, BoxType.WOODEN, BoxSize.LARGE, 3), entries.get(0));
        // Count 5000 falls to 1728, skin -2 rises to 0, "blackish" gives BLACK, and the unknown
        // size "huge" gives SMALL.
        assertEquals(new ShopEntry("minecraft:bread", 1728, 0, BoxType.BLACK, BoxSize.SMALL, 0), entries.get(1));
        // With no box or size given, the defaults are CARDBOARD and SMALL; a count of exactly 1728
        // is kept.
        assertEquals(new ShopEntry("minecraft:bread", 1728, 7, BoxType.CARDBOARD, BoxSize.SMALL, 3), entries.get(2));
    }

    @Test
    void reloadKeepsFileStoresAddsBuiltinsOrFallsBackToDefaults() throws IOException {
        Files.writeString(runDir.resolve(SHOPS), """
                {"stores": [
                  {"number": "8", "name": "mine", "items": [{"item": "minecraft:apple", "count": 1, "price": 1}]},
                  {"number": "1", "name": "food", "items": [{"item": "minecraft:bread", "count": 1, "price": 1}]}]}""");
        // The message counts only the stores read from the file.
        assertShows(run("/garbenex reload"), "[Ghost Phone] loaded 2 stores");
        // The file's stores come first in file order, and stores 13, 9 and 10 are added after
        // them.
        assertEquals(List.of("8", "1", "13", "9", "10"), numbers());
        // The file's store 8 replaces the built-in store 8 whole, so it has only the one apple
        // entry.
        assertEquals(1, ShopCatalog.byNumber(ShopCatalog.stores(), "8").entries().size());   // replaced whole
        Files.writeString(runDir.resolve(SHOPS), """
                {"stores": [{"number": "1", "name": "n", "items": [{"item": "minecraft:nope", "count": 1, "price": 1}]}]}""");
        // A file with no valid store is rejected, and the catalogue falls back to the default list
        // checked on the next line.
        assertShows(run("/garbenex reload"), "[Ghost Phone] error: no valid stores");
        assertEquals(List.of("1", "2", "3", "4", "5", "6", "7", "8", "13", "9", "10"), numbers());
    }

    @Test
    void orderNeedsAnItemOfAKnownStore() {
        run("/setblock 2 64 0 garbenex:phone", "/give Dev minecraft:emerald 10");
        // Index 8 is one past store 1's last item (0 to 7), -1 is negative, and store 99 does not
        // exist.
        String refused = order("1", 8, 1) + order("1", -1, 1) + order("99", 0, 1);   // store 1 has 8 items
        assertFalse(refused.contains("Ordered"), refused);
        // None of the three refusals took an emerald.
        assertShows(run("me"), "inventory: 0: 10 minecraft:emerald");
        // 10 minus 3 leaves 7.
        assertShows(order("1", 7, 1), "inventory: 0: 7 minecraft:emerald");   // the last item: 4 honey bottles for 3
    }

    @Test
    void killerStoreNeedsMaskRankAndSeason() throws IOException {
        // seasonMode 2 pins winter, and a saved reputation of 25 gives rank 1.
        restart("[ghostface]\nseasonMode = 2\n", 25);   // winter; reputation rank 1
        run("/setblock 2 64 0 garbenex:phone", "/give Dev minecraft:emerald 40", "use 2 64 0");
        // Without a mask, store 13 refuses even an item that needs no rank.
        assertShows(order("13", index("13", "ghost_robe"), 1), "This line is not for you.");
        run("/give Dev garbenex:ghost_mask", "slot garbenex:ghost_mask", "equip head");
        assertShows(order("13", index("13", "gold_robe"), 1), "Your reputation is");   // 28: rank 3
        assertShows(order("13", index("13", "halloween_mask"), 1), "Out of season.");
        // The winter mask is in season under seasonMode 2, so it goes through and is delivered at
        // night.
        assertShows(order("13", index("13", "winter_mask"), 1), "It will arrive tonight.");
    }

    @Test
    void amountIsClampedAndMustFitOneBox() throws IOException {
        run("/setblock 2 64 0 garbenex:phone", "/give Dev minecraft:emerald 40", "use 2 64 0");
        // From 40 emeralds, 16 items at 2 each take 32, leaving 8.
        assertShows(order("1", 0, 40), "inventory: 0: 8 minecraft:emerald");   // 40 → 16 x 2
        // One item at 2 takes 8 down to 6.
        assertShows(order("1", 0, -5), "inventory: 0: 6 minecraft:emerald");   // -5 → 1
        Files.writeString(runDir.resolve(SHOPS), """
                {"stores": [{"number": "1", "name": "n", "items": [{"item": "minecraft:bread", "count": 1728, "price": 0}]}]}""");
        run("/garbenex reload");
        // 1728 bread is 27 stacks of 64, so one unit fills a 27-slot box exactly and two units
        // cannot fit.
        assertShows(order("1", 0, 2), "Too much for one box.");   // 54 stacks, 27 slots
        assertShows(order("1", 0, 1), "Ordered! A drone is on");   // 27 stacks, free
    }

    @Test
    void payphoneFeeComesAfterPromoAndReputationDiscount() throws IOException {
        // Empty config, and a reputation of 500 for the top rank.
        restart("", 500);   // top rank: 20% off in store 13
        // The phone is opened and closed once after the promo ring, then exactly 5 emeralds are
        // given, so the price must come to 5.
        run("/setblock 2 64 0 garbenex:payphone", "/give Dev garbenex:ghost_mask", "equip head",
                "/garbenex ring promo", "use 2 64 0", "close", "/give Dev minecraft:emerald 5", "use 2 64 0");
        // mask rack 6: promo 25% → 5 (rounded up), rank 20% → 4 (rounded down), street fee +1 → 5
        String out = order("13", index("13", "mask_rack"), 1);
        assertShows(out, "It will arrive tonight.");
        // An empty inventory shows all 5 emeralds were taken, which matches the fee being added
        // last.
        assertShows(out, "inventory: empty");
    }

    @Test
    void counterSellsNoFigurineOrders() throws IOException {
        run("/time set 2000", "/garbenex town big");
        ResidentEntity clerk = console.level().getEntitiesOfClass(ResidentEntity.class,
                new AABB(-200, 0, -200, 200, 200, 200), r -> r.shopCounter() != null).get(0);
        // The clerk's store number is used so that the rewritten file replaces that very store.
        String n = clerk.shopNumber();
        Files.writeString(runDir.resolve(SHOPS), "{\"stores\": [{\"number\": \"" + n + "\", \"name\": \"n\", \"items\": ["
                + "{\"item\": \"garbenex:figurine_order\", \"count\": 1, \"price\": 1},"
                + "{\"item\": \"minecraft:bread\", \"count\": 1, \"price\": 1}]}]}");
        run("/garbenex reload", String.format(Locale.ROOT, "/tp Dev %.1f %.1f %.1f", clerk.getX(), clerk.getY(), clerk.getZ()),
                "/give Dev minecraft:emerald 5");
        // Index 0 is the figurine order; it is refused at the counter, the refusal does not
        // mention a workshop, and all 5 emeralds stay.
        String refused = order(clerk.shopCounter(), n, 0, 1);
        assertFalse(refused.contains("workshop"), refused);
        assertShows(refused, "inventory: 0: 5 minecraft:emerald");
        // Index 1, the bread, sells over the same counter.
        assertShows(order(clerk.shopCounter(), n, 1, 1), "action bar: You bought 1x ");
    }

    /** Sends an order as the phone's screen does; returns what came back, the player and the open screen, on one line. */
    private String order(BlockPos pos, String store, int item, int amount) {
        // The payload goes straight to the server, so only its own checks on store, index and
        // amount decide the result.
        PacketDistributor.sendToServer(new OrderPayload(pos, store, item, amount));
        // One tick lets the server handle the packet; each newline with the whitespace around it
        // becomes one space so a single substring can cover several lines.
        return run("tick 1", "me", "screen").replaceAll("\\s*\\n\\s*", " ");
    }

    private String order(String store, int item, int amount) {
        // Orders through the phone at 2 64 0.
        return order(PHONE, store, item, amount);
    }

    private static int index(String store, String item) {
        List<ShopEntry> entries = ShopCatalog.byNumber(ShopCatalog.stores(), store).entries();
        // Compares against "garbenex:" plus the name and returns the first match; an absent item
        // throws, naming it.
        for (int i = 0; i < entries.size(); i++) if (entries.get(i).itemId().equals("garbenex:" + item)) return i;
        throw new IllegalArgumentException(item);
    }

    private static List<String> numbers() {
        // Store numbers in the catalogue's current order.
        return ShopCatalog.stores().stream().map(ShopCatalog.Store::number).toList();
    }

    /** Restarts the server with this config and Dev's reputation (saved player data). */
    private void restart(String config, int reputation) {
        // Dev's player file places him at 0.5 64 0.5 and stores the reputation under NeoForgeData,
        // PlayerPersisted, garbenex, rep.
        restart("config/garbenex-common.toml", config, "playerdata/Dev.snbt", "{\"PosX\":0.5d,\"PosY\":64.0d,\"PosZ\":0.5d,"
                + "\"NeoForgeData\":{\"PlayerPersisted\":{\"garbenex\":{\"rep\":" + reputation + "}}}}");
    }
}
