/*
 * Plays the figurine and collection features the way a player would, with console commands, clicks
 * and placements, and then checks the chat, action bar, inventory and stored block data. The tests
 * cover the mystery box, dioramas formed by neighbouring figurines, custom figurine orders, the
 * season stand, mask racks, and the trophy board and stand. Placing a display uses a stone block
 * at z 5 as the wall and then uses the block one step north at z 4, which the display occupies.
 * Counters are read back through PlayerStore for Dev after each flow.
 */
package com.garbenex;

import com.garbenex.entity.GhostfaceEntity;
import com.garbenex.net.OrderPayload;
import com.garbenex.shop.ShopCatalog;
import com.garbenex.shop.ShopEntry;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Figurines and collections. */
class FigurineJobsTest extends ConsoleTest {

    @Test
    void mysteryBox() {
        // Two boxes go in, one is opened, and me prints the inventory with one box left in slot 0
        // and the figurine in slot 1.
        String out = run("/give Dev garbenex:figurine_box 2", "use", "me");
        // (?s) lets .* run across the newlines between printed lines; either unboxing message is
        // accepted.
        assertTrue(out.matches("(?s).*action bar: (You unboxed: |A secret figurine! ).*Figurine.*"), out);
        assertShows(out, "0: 1 garbenex:figurine_box, 1: 1 garbenex:figurine_");
    }

    @Test
    void placeFigurineDiorama() {
        String out = run("/give Dev garbenex:figurine_classic", "/give Dev garbenex:figurine_victim_scream",
                "slot garbenex:figurine_classic", "place 2 64 0", "slot garbenex:figurine_victim_scream", "place 3 64 0",
                "block 2 64 0");
        assertShows(out, "action bar: You built a diorama: The Scream");
        assertShows(out, "block entity FigurineBlockEntity {\"Figurine\":\"classic\"");
        // Dioramas are kept as a bit set, and The Scream must set bit 1 and nothing else.
        assertEquals(1 << 1, PlayerStore.get(console.player()).getInt("dioramas"));
    }

    @Test
    void customFigurine() {
        // The ghost mask is worn so that it counts as seen; the phone placed at 2 64 0 is where
        // the order is sent from.
        run("/give Dev garbenex:ghost_mask", "equip head", "/give Dev minecraft:emerald 20", "/give Dev garbenex:phone",
                "slot garbenex:phone", "place 2 64 0");
        List<ShopEntry> killerStore = ShopCatalog.byNumber(ShopCatalog.stores(), "13").entries();
        // Store 13's entries are looked up by position, so the payload carries the index of the
        // figurine order entry.
        int order = killerStore.indexOf(killerStore.stream()
                .filter(e -> e.itemId().equals("garbenex:figurine_order")).findFirst().orElseThrow());
        PacketDistributor.sendToServer(new OrderPayload(new BlockPos(2, 64, 0), "13", order, 1));
        // 1220 ticks wait for the workshop call, /ghostpickup answers it, Finish submits the
        // design and 700 more ticks let the drone deliver it.
        String out = run("me", "tick 1220", "/ghostpickup", "click Finish", "tick 700");
        assertShows(out, "chat: [Workshop] Order taken, Dev. We'll call you to design it.");
        // 20 emeralds minus the order's price leave 8, so the order costs 12.
        assertShows(out, "inventory: 0: 8 minecraft:emerald");
        assertShows(out, "chat: Your phone is ringing: the figurine workshop.");
        assertShows(out, "screen FigurineDesignerScreen");
        assertShows(out, "chat: [Workshop] Your figurine is on its way, Dev.");
        assertShows(out, "garbenex:delivery_drone");
        // The only order has been used up by the delivered design.
        assertEquals(0, PlayerStore.get(console.player()).getInt("fig_orders"));
    }

    @Test
    void collectionDisplays() {
        // The stand sits at 2 64 4 against the stone and gets all four season masks in turn; a
        // Ghostface summoned two blocks away is then given 40 ticks near the completed stand.
        String out = run("/tp Dev 2.5 64 2.5", "/setblock 2 64 5 minecraft:stone", "/give Dev garbenex:season_stand", "slot garbenex:season_stand",
                "use 2 64 5 north", "/give Dev garbenex:winter_mask", "/give Dev garbenex:summer_mask",
                "/give Dev garbenex:spring_mask", "/give Dev garbenex:halloween_mask",
                "slot garbenex:winter_mask", "use 2 64 4 north", "slot garbenex:summer_mask", "use 2 64 4 north",
                "slot garbenex:spring_mask", "use 2 64 4 north", "slot garbenex:halloween_mask", "use 2 64 4 north",
                "/summon garbenex:ghostface 4 64 4", "tick 40");
        assertShows(out, "action bar: Collection: 4 of 4");
        assertShows(out, "chat: All four seasons are on the stand!");
        assertShows(out, "+16 minecraft:emerald");
        assertShows(out, "effect on you: minecraft:luck");
        GhostfaceEntity g = console.level().getEntitiesOfClass(GhostfaceEntity.class, new AABB(new BlockPos(2, 64, 4)).inflate(16)).get(0);
        // The completed stand's effects reach a Ghostface standing next to it.
        assertTrue(g.hasEffect(MobEffects.WEAKNESS) && g.hasEffect(MobEffects.GLOWING));
        // an empty hand takes the last mask back; sneaking cycles the lamp
        String back = run("slot 8", "use 2 64 4 north", "sneak on", "use 2 64 4 north");
        assertShows(back, "_mask");
        assertShows(back, "action bar: Lamp on");
    }

    @Test
    void maskRack() {
        String[] masks = {"ghost", "bloody", "bone", "pumpkin", "glass", "dude", "blank", "mirror", "colossus",
                "windbag", "clock", "halloween", "winter", "spring", "summer", "plague"};
        StringBuilder out = new StringBuilder();
        run("/tp Dev 3.5 64 2.5");
        for (int i = 0; i < masks.length; i++) {
            // Four masks per rack: masks 0-3 hang at x 2, 4-7 at x 3 and so on up to x 5, and
            // every fourth mask first gets a new stone and rack.
            int x = 2 + i / 4;
            if (i % 4 == 0) run("/setblock " + x + " 64 5 minecraft:stone", "/give Dev garbenex:mask_rack",
                    "slot garbenex:mask_rack", "use " + x + " 64 5 north");
            out.append(run("/give Dev garbenex:" + masks[i] + "_mask", "slot garbenex:" + masks[i] + "_mask",
                    "use " + x + " 64 4 north"));
        }
        // The output of all sixteen placements is kept together; the count 15 of 16 shows up along
        // the way and the sixteenth completes the set and awards the golden mask.
        assertShows(out.toString(), "action bar: Masks shown: 15 of 16");
        assertShows(out.toString(), "chat: The mask rack is complete!");
        assertShows(out.toString(), "+1 garbenex:golden_mask");
    }

    @Test
    void trophyBoardStand() {
        String out = run("/give Dev garbenex:trophy_board", "slot garbenex:trophy_board", "place 2 64 0",
                "/give Dev garbenex:trophy_stand", "slot garbenex:trophy_stand", "place 3 64 0", "block 3 65 0",
                "/summon garbenex:ghostface 4 64 4");
        // Placing the stand at 3 64 0 also fills the block above it with its upper half.
        assertShows(out, "3 65 0: garbenex:trophy_stand[facing=north,half=upper]");
        GhostfaceEntity g = console.level().getEntitiesOfClass(GhostfaceEntity.class, new AABB(new BlockPos(4, 64, 4)).inflate(2)).get(0);
        // Damage far above the Ghostface's health, credited to Dev, kills it with one hit so that
        // the board records the kill.
        g.hurt(console.level().damageSources().playerAttack(console.player()), 10000f);
        // After 200 ticks the board names Dev as owner, and its stats array begins with 1.
        assertShows(run("tick 200", "block 2 64 0"), "\"OwnerName\":\"Dev\",\"Stats\":[I;1,");
        // the stand takes a mask, a robe (on its upper half) and a knife into slots 1, 0, 2; an empty hand takes the last back
        String shown = run("/give Dev garbenex:ghost_mask", "/give Dev garbenex:ghost_robe", "/give Dev garbenex:ghost_knife",
                "slot garbenex:ghost_mask", "use 3 64 0", "slot garbenex:ghost_robe", "use 3 65 0",
                "slot garbenex:ghost_knife", "use 3 64 0", "block 3 64 0");
        assertShows(shown, "[{\"id\":\"garbenex:ghost_robe\",\"count\":1,\"Slot\":0b},{\"id\":\"garbenex:ghost_mask\",\"count\":1,\"Slot\":1b},"
                + "{\"id\":\"garbenex:ghost_knife\",\"count\":1,\"Slot\":2b}]");
        // Slot 8 is the empty hand; the knife came last, so it is the one returned.
        assertShows(run("slot 8", "use 3 64 0"), "inventory: +1 garbenex:ghost_knife");
    }
}
