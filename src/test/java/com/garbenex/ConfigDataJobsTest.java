/*
 * Checks the mod's files and stored data. The tests cover the written common config and its effect
 * after a restart, the shop catalogue file and how it cleans bad entries, the freeze dump written
 * when the server stalls, and saved world data and player data across restarts and death. They
 * also pin the number of registered payloads, entities, blocks and items. Most tests change files
 * under `runDir` or call `restartWith` and then check command output or values read back from the
 * game.
 */
package com.garbenex;

import com.garbenex.shop.ShopCatalog;


import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Config and data. */
class ConfigDataJobsTest extends ConsoleTest {
    @Test
    void commonConfig() throws IOException {
        String written = Files.readString(runDir.resolve("config/garbenex-common.toml"));
        // The first run writes a default config with a `[phone]` section and a ring time of 20
        // seconds, with its range of 5 to 120 in a comment.
        assertTrue(written.startsWith("# Voinks и Immpoly") && written.contains("\n[phone]\n") && written.contains("# Range: 5 ~ 120\nringDurationSeconds = 20\n"), written);
        restartWith("[phone]\nringDurationSeconds = 7\n[world]\ncrows = false\n");
        run("/setblock 2 64 0 garbenex:phone", "/garbenex ring promo");
        // A 7 second ring becomes 7 × 20 = 140 ticks on the phone.
        assertShows(run("block 2 64 0"), "\"RingTicks\":140");
        assertShows(run("/garbenex crows"), "[Ghost Phone] crows: 0");
    }

    @Test
    void shopFile() throws IOException {
        Path file = runDir.resolve("config/" + ShopCatalog.FILE);
        assertTrue(Files.readString(file).contains("\"garbenex.store.grocery\""));
        // The test file holds one store with a dashed number, an oversized count, a negative price
        // and an item from a namespace that is not loaded.
        Files.writeString(file, "{\"stores\":[{\"number\":\"4-2\",\"name\":\"Test\",\"items\":["
                + "{\"item\":\"minecraft:bread\",\"count\":5000,\"price\":-3},{\"item\":\"nomod:thing\",\"count\":1,\"price\":1}]}]}");
        assertShows(run("/garbenex reload"), "[Ghost Phone] loaded 1 stores");
        List<ShopCatalog.Store> stores = ShopCatalog.stores();
        // The file's store comes first with its dash removed, "4-2" becoming "42", followed by
        // four more store numbers.
        assertEquals(List.of("42", "8", "13", "9", "10"), stores.stream().map(ShopCatalog.Store::number).toList());
        // The item from the unloaded namespace is dropped, so only the bread entry is left.
        assertEquals(1, stores.get(0).entries().size());
        // A count of 5000 is lowered to 1728, and the price of -3 is raised to 0.
        assertEquals(1728, stores.get(0).entries().get(0).count());
        assertEquals(0, stores.get(0).entries().get(0).price());
    }

    @Test
    void freezeWatchdog() throws InterruptedException, IOException {
        run("tick 1");
        // The 13 second sleep stalls the server thread long enough for the watchdog to write its
        // dump.
        Thread.sleep(13_000);
        Path dump = runDir.resolve("garbenex-freeze.txt");
        assertTrue(Files.exists(dump), "no freeze dump after a 13 s stall");
        String text = Files.readString(dump);
        // Splitting with -1 counts the "freeze: server" headers exactly; the test expects one dump
        // for one stall.
        assertEquals(1, text.split("freeze: server", -1).length - 1, "one dump per stall");
        // The failure message shows at most the first 400 characters, and `Math.min` keeps short
        // text from overrunning.
        assertTrue(text.contains("--- main ("), text.substring(0, Math.min(400, text.length())));
    }

    @Test
    void savedData() throws IOException {
        run("/garbenex town", "/garbenex campaign start");
        restartWith(null);
        assertShows(run("/garbenex campaign status"), "[Ghost Phone] WATCHING, hunt in ");
        assertShows(run("/garbenex townevent fear 40"), "Town event fear started. Fear 40");
        assertTrue(Files.exists(runDir.resolve("data/overworld/garbenex_towns.snbt")));
    }

    @Test
    void playerData() throws IOException {
        // The evidence is added before the player dies and respawns, so the check below shows it
        // survives death.
        run("/garbenex investigate evidence", "/kill Dev", "respawn");
        run("/summon garbenex:resident 3.5 64 0.5");
        assertShows(run("/garbenex investigate status"), " evidence=1");
        restartWith(null);
        run("/summon garbenex:resident 3.5 64 0.5");
        assertShows(run("/garbenex investigate status"), " evidence=1");
    }

    @Test
    void cleanup() throws IOException {
        String[] callPolice = {"/garbenex summon", "use", "click Police", "click Call the police", "close"};
        // Four stacks give 256 emeralds, enough to pay for the 100-emerald police call once in
        // each run.
        run("/give Dev garbenex:mobile_phone", "/give Dev minecraft:emerald 64", "/give Dev minecraft:emerald 64",
                "/give Dev minecraft:emerald 64", "/give Dev minecraft:emerald 64");
        assertShows(run(callPolice), "A patrol is on its way. 100 emeralds charged.");
        restartWith(null);
        String out = run(callPolice);
        assertShows(out, "A patrol is on its way. 100 emeralds charged.");
        // After the restart the second call still takes exactly 100 emeralds, with no charge
        // carried over from before.
        assertShows(out, "inventory: -100 minecraft:emerald");
    }

    @Test
    void registration() {
        // These exact counts fix the number of payloads, entity types, entities with attributes,
        // blocks and items; adding or removing a registration changes them.
        assertEquals(12, PayloadRegistrar.registered(false).size());
        assertEquals(10, PayloadRegistrar.registered(true).size());
        List<ResourceLocation> types = BuiltInRegistries.ENTITY_TYPE.keySet().stream()
                .filter(id -> id.getNamespace().equals(GarbeNexMod.MODID)).toList();
        assertEquals(20, types.size());
        assertEquals(15, types.stream().filter(id -> BuiltInRegistries.ENTITY_TYPE.get(id).getDefaultAttributes() != null).count());
        assertEquals(69, BuiltInRegistries.BLOCK.keySet().stream().filter(id -> id.getNamespace().equals(GarbeNexMod.MODID)).count());
        assertEquals(200, BuiltInRegistries.ITEM.keySet().stream().filter(id -> id.getNamespace().equals(GarbeNexMod.MODID)).count());
        assertShows(run("/summon garbenex:crow ~ ~ ~3"), "health 4.0/4.0");
        assertFalse(run("/give Dev garbenex:safe").contains("error"));
    }
}
