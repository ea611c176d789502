/*
 * Drives the shop end to end as the player Dev through console commands: ordering on a phone's
 * store screen, the drone that drops a box at 1 64 0, unpacking that box, per-item stack sizes,
 * the night-only store 13, a town clerk's counter and a campaign reward parcel. Each step goes
 * through run, whose returned text the asserts search. orderBread sets up the same bread order for
 * three tests, and the delivery tests then pass 300 ticks so the drone can arrive before the box
 * is inspected. clerk finds a shop clerk in the live level for the counter test.
 */
package com.garbenex;

import com.garbenex.entity.ResidentEntity;

import host.Console;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Shop and delivery. A phone stands at 2 64 0; drones drop beside it, at 1 64 0. */
class ShopJobsTest extends ConsoleTest {
    /**
     * The phone's block position in command form; the drop spot beside it is written out in the
     * asserts.
     */
    private static final String PHONE = "2 64 0";

    @Test
    void orderFromPhoneStore() {
        String out = orderBread();
        assertShows(out, "action bar: Ordered 8x ");
        // The 8 bread cost 2 of the 10 emeralds that orderBread hands out.
        assertShows(out, "inventory: -2 minecraft:emerald");
        // The drone entity already shows in the output of the ordering click, before any ticks
        // pass.
        assertShows(out, "garbenex:delivery_drone");
    }

    @Test
    void droneDelivery() {
        orderBread();
        assertShows(run("tick 300"), "action bar: Your delivery arrived at 1 64 0.");
        String box = run("block 1 64 0");
        assertShows(box, "garbenex:cardboard_box_small");
        // The box's contents as NBT: a single stack of 8 bread in slot 0.
        assertShows(box, "{\"id\":\"minecraft:bread\",\"count\":8,\"Slot\":0b}");
    }

    @Test
    void openUnpackBox() {
        orderBread();
        // Closing the screen, switching to hotbar slot 1 and sneaking set up the unpack gesture
        // used on the box.
        run("tick 300", "close", "slot 1", "sneak on");   // empty-handed
        String out = run("use 1 64 0");
        assertShows(out, "+8 minecraft:bread");
        assertShows(out, "minecraft:item");   // the wrapping paper
        // Unpacking removes the box block from the world.
        assertShows(run("block 1 64 0"), "minecraft:air");
    }

    @Test
    void vanillaGoodsShipByTheirStackSize() {
        // two cakes from store 1 (page 2, times two) pack one per slot, as cakes stack to one
        run("/setblock " + PHONE + " garbenex:phone", "/give Dev minecraft:emerald 20", "use " + PHONE,
                "click 1   Grocery", "tick 25", "click >", "click x1");
        // Item #17 on page 2 of store 1 is the cake, and this click orders two of them.
        assertShows(run("click #17"), "action bar: Ordered 2x block.minecraft.cake.");
        run("tick 300");
        // Two separate slots of one cake each, in slots 0 and 1, rather than one stack of 2.
        assertShows(run("block 1 64 0"), "{\"id\":\"minecraft:cake\",\"count\":1,\"Slot\":0b},"
                + "{\"id\":\"minecraft:cake\",\"count\":1,\"Slot\":1b}");
        // store 8 sells the iron door itself (page 3), not a barrier
        run("close", "use " + PHONE, "type 8", "click Call", "tick 25", "click >", "click >");
        assertShows(run("click #20"), "action bar: Ordered 2x block.minecraft.iron_door.");
    }

    @Test
    void killerPost() {
        // The mask goes on the head before store 13 is dialled.
        run("/setblock " + PHONE + " garbenex:phone", "/give Dev garbenex:ghost_mask", "equip head",
                "/give Dev minecraft:emerald 12", "use " + PHONE, "type 13", "click Call", "tick 25");
        // store 13 opens for a masked player; the ghost robe needs no rank
        String out = run("click #16");
        assertShows(out, "action bar: Order placed. Delivery at night.");
        assertShows(out, "inventory: -12 minecraft:emerald");
        assertFalse(run("tick 100").contains("delivery_drone"));   // not by day
        // 14000 is night, so 100 more ticks bring the drone and a chat note that names the player.
        String night = run("/time set 14000", "tick 100");
        assertShows(night, "Your order is here, Dev. Check the box.");
        assertShows(night, "garbenex:delivery_drone");
    }

    @Test
    void townShopCounter() {
        // 2000 is daytime, so the counter is open for the first interaction.
        run("/time set 2000", "/garbenex town big");   // a big town has stores with clerks
        ResidentEntity clerk = clerk();
        // Locale.ROOT keeps a dot as the decimal separator, so the teleport command parses on any
        // default locale.
        run(String.format(Locale.ROOT, "/tp Dev %.1f %.1f %.1f", clerk.getX(), clerk.getY(), clerk.getZ()),
                "/give Dev minecraft:emerald 20");
        String served = run("interact " + clerk.getId());
        assertShows(served, "screen PhoneScreen");
        assertShows(served, "chat: <");   // the clerk greets by name
        String bought = run("click #1");
        assertShows(bought, "action bar: You bought ");
        // The first regex accepts a gain of any count of any item on an inventory line.
        assertTrue(bought.matches("(?s).*inventory: [^\\n]*\\+\\d+ .*"), bought);                     // handed over
        assertTrue(bought.matches("(?s).*inventory: [^\\n]*-\\d+ minecraft:emerald.*"), bought);   // paid
        // The drawer is looked up at the clerk's own shopCounter position.
        String c = clerk.shopCounter().getX() + " " + clerk.shopCounter().getY() + " " + clerk.shopCounter().getZ();
        assertShows(run("block " + c), "open=true");   // the drawer pops open
        run("close", "/time set 14000");
        // The same clerk refuses once the time is set to night.
        assertShows(run("interact " + clerk.getId()), "action bar: The shop is closed at night.");
    }

    @Test
    void campaignParcels() throws IOException {
        // The server is stopped so that a player file can be written before the restart, letting
        // Dev start invulnerable at 0.5 64 0.5 and live through the hunt.
        console.stop();
        Path player = runDir.resolve("playerdata/Dev.snbt");
        Files.createDirectories(player.getParent());
        Files.writeString(player, "{\"PosX\":0.5d,\"PosY\":64.0d,\"PosZ\":0.5d,\"Invulnerable\":1b}");
        console = Console.start(runDir);
        // surviving a hunt until dawn earns a reward parcel, flown to the phone
        run("/setblock " + PHONE + " garbenex:phone", "/time set 14000", "/garbenex campaign hunt", "tick 40",
                "/time set 1000", "tick 40");
        // The parcel takes the same route as bought goods and lands beside the phone.
        assertShows(run("tick 300"), "action bar: Your delivery arrived at 1 64 0.");
        String box = run("block 1 64 0");
        // A reward parcel comes in a wooden box, where the bread order in droneDelivery comes in a
        // cardboard one.
        assertShows(box, "garbenex:wooden_box_small");
        assertShows(box, "minecraft:golden_apple");
        assertShows(box, "minecraft:emerald");
    }

    /** Orders 8 bread (2 emeralds) from store 1 on the phone's screen. */
    private String orderBread() {
        // Places the phone, gives 10 emeralds, opens the phone, picks store 1 and lets 25 ticks
        // pass before any item is clicked.
        run("/setblock " + PHONE + " garbenex:phone", "/give Dev minecraft:emerald 10", "use " + PHONE,
                "click 1   Grocery", "tick 25");
        // Item #16 is the bread; the output of this click is what callers check.
        return run("click #16");
    }

    /** A town's shop clerk. */
    private ResidentEntity clerk() {
        // Searches a 400 by 200 by 400 box around the origin for residents that have a shop
        // counter and takes the first; get(0) throws if the town has none.
        return console.level().getEntitiesOfClass(ResidentEntity.class, new AABB(-200, 0, -200, 200, 200, 200),
                r -> r.shopCounter() != null).get(0);
    }
}
