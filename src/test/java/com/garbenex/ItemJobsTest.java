/*
 * Exercises each item through the console, asserting on printed events such as inventory changes,
 * action-bar text and use results, and on world state read back from the level. The items covered
 * are knives, the flashlight, robes, food, the megaphone, the script, the guide book, the pup
 * mask, tapes, tooltips and spawn eggs. Tooltips come from the tooltip helper, which calls the
 * item's appendHoverText with empty context and normal flags and turns each Component into its
 * string. Many uses need a slot command first so the right stack is in hand. Some outcomes also
 * depend on time of day, hunger level or blocks placed earlier in the test.
 */
package com.garbenex;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The items. */
class ItemJobsTest extends ConsoleTest {
    /** The item's tooltip as the host lists it (appendHoverText), one translated line each. */
    private static List<String> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        stack.getItem().appendHoverText(stack, Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        return lines.stream().map(Component::getString).toList();
    }

    @Test
    void ghostKnives() {
        run("/give Dev garbenex:ghost_knife", "/summon minecraft:villager ~ ~ ~2", "attack minecraft:villager");
        // from behind: 1 + 4 doubled by the classic knife's backstab 2, and a backstab always bleeds
        assertEquals(10.0F, villager().getHealth());
        // The backstab applies the mod's BLEEDING effect as well as the damage.
        assertTrue(villager().hasEffect(ModRegistry.BLEEDING));
        // Using, waiting 10 ticks and releasing throws the knife as an entity and removes it from
        // the inventory.
        String thrown = run("use", "tick 10", "release");
        assertShows(thrown, "garbenex:thrown_knife 'Thrown Knife'");
        assertShows(thrown, "inventory: -1 garbenex:ghost_knife");
        // Sneaking use with black dye in the offhand repaints the knife and consumes the dye.
        String painted = run("/give Dev garbenex:ghost_knife", "/give Dev minecraft:black_dye", "slot minecraft:black_dye",
                "equip offhand", "slot garbenex:ghost_knife", "sneak on", "use");
        assertShows(painted, "action bar: New paint: Obsidian");
        assertShows(painted, "inventory: -1 minecraft:black_dye");
    }

    @Test
    void flashlight() {
        // Standing at 0.5 64 0.5 and looking 30 degrees down, the beam lands at 0 64 3, where a
        // light block appears after 2 ticks.
        run("/give Dev garbenex:flashlight", "/tp Dev 0.5 64 0.5 0 30", "use", "tick 2");
        BlockPos lit = new BlockPos(0, 64, 3);
        assertTrue(console.level().getBlockState(lit).is(Blocks.LIGHT));
        run("tick 10");
        assertTrue(console.level().getBlockState(lit).is(Blocks.LIGHT), "the beam goes through its own light");
        run("logout");
        assertTrue(console.level().getBlockState(lit).isAir(), "logging out clears the light");
        run("tick 2");
        // Two ticks later the light is back at the same block, since the flashlight is still
        // switched on.
        assertTrue(console.level().getBlockState(lit).is(Blocks.LIGHT));
        run("dim the_nether", "dim overworld");
        assertTrue(console.level().getBlockState(lit).isAir(), "changing dimension clears the light");
        run("tick 2", "use");
        assertTrue(console.level().getBlockState(lit).isAir(), "switching off clears the light");
    }

    @Test
    void flashlightBatteryRunsOut() {
        // A full day of 24000 ticks drains the battery.
        String drained = run("/give Dev garbenex:flashlight", "use", "tick 24000");
        assertShows(drained, "action bar: The flashlight's battery is dead.");
        // Using it again while the battery is dead only repeats the message.
        String again = run("use", "tick 2");
        assertShows(again, "action bar: The flashlight's battery is dead.");
        ItemStack flashlight = console.player().getMainHandItem();
        assertEquals(flashlight.getMaxDamage() - 1, flashlight.getDamageValue(), "drained to the last point, not broken");
    }

    @Test
    void robesSkirts() {
        // Using the robe equips it, and Bob is placed directly in front of the player for the
        // knife interaction.
        String robed = run("/give Dev garbenex:ghost_robe", "/give Dev garbenex:ghost_mask", "/give Dev garbenex:ghost_knife",
                "slot garbenex:ghost_robe", "use", "join Bob", "/tp Bob 0.5 64 1.5 0 0",
                "slot garbenex:ghost_knife", "sneak on", "interact Bob");
        assertTrue(console.player().getItemBySlot(EquipmentSlot.CHEST).is(ModArmor.GHOST_ROBE.get()));
        assertFalse(robed.contains("You are holding Bob"), "the robe alone is no full costume");
        // Adding the mask completes the costume, and the same sneaking knife interaction now holds
        // Bob.
        String costumed = run("slot garbenex:ghost_mask", "use", "slot garbenex:ghost_knife", "interact Bob");
        assertShows(costumed, "action bar: You are holding Bob.");
    }

    @Test
    void food() {
        assertShows(run("/give Dev garbenex:soda", "use", "finish"), "effect on you: minecraft:speed 1 (20 s)");
        assertShows(run("/give Dev garbenex:coffee", "slot garbenex:coffee", "use", "finish"),
                "effect on you: minecraft:haste 1 (30 s)");
        // popcorn is not always edible: refused on a full hunger bar, eaten once hunger wore it down, and it feeds
        assertShows(run("/give Dev garbenex:popcorn", "slot garbenex:popcorn", "use"), "main_hand item: FAIL");
        // Hunger at amplifier 255 for 2 seconds, plus 40 ticks, lowers the food level enough for
        // popcorn to be eaten.
        run("/effect give Dev minecraft:hunger 2 255", "tick 40");
        int hungry = console.player().getFoodData().getFoodLevel();
        String fed = run("use", "finish", "me");
        assertShows(fed, "inventory: -1 garbenex:popcorn");
        // Popcorn adds 3 food points, and the printed saturation is 1.8.
        assertShows(fed, "food: " + (hungry + 3) + ", saturation 1.8");
        // candy's effect is random: Bob, with none yet, eats it
        run("join Bob", "/give Bob garbenex:candy", "as Bob use", "as Bob finish");
        var bob = console.server().getPlayerList().getPlayerByName("Bob");
        assertTrue(bob.getMainHandItem().isEmpty());
        // Bob starts with no effects, so exactly one active effect after eating shows that the
        // candy applied one.
        assertEquals(1, bob.getActiveEffects().size());
    }

    @Test
    void megaphone() {
        String blast = run("/give Dev garbenex:megaphone", "/summon minecraft:villager ~ ~ ~3", "use");
        assertShows(blast, "main_hand item: CONSUME");
        // the sound both sides play is heard once, from the server
        assertEquals(1, blast.split("garbenex:megaphone_", -1).length - 1, blast);
        assertFalse(blast.contains("megaphone_cut x2") || blast.contains("megaphone_action x2"), blast);
        // The blast takes the villager from 20 to 18 health and confuses it.
        assertEquals(18.0F, villager().getHealth());
        assertTrue(villager().hasEffect(MobEffects.CONFUSION));
        // An immediate second use passes, and 200 ticks later the megaphone works again.
        assertShows(run("use"), "main_hand item: PASS");
        assertShows(run("tick 200", "use"), "main_hand item: CONSUME");
    }

    @Test
    void script() {
        // Read at midnight, the script spawns the director and a film camera and is consumed.
        String out = run("/give Dev garbenex:script", "/time set midnight", "use");
        assertShows(out, "garbenex:director 'The Director'");
        assertShows(out, "garbenex:film_camera 'Film Camera'");
        assertShows(out, "inventory: -1 garbenex:script");
    }

    @Test
    void scriptRefusedByDayOrWithDirectorNear() {
        assertShows(run("/give Dev garbenex:script", "/time set day", "use"), "action bar: The script can only be read at night.");
        // A director 90 blocks away still counts as on set, and the script is kept.
        String busy = run("/time set midnight", "/summon garbenex:director ~ ~ ~90", "use");
        assertShows(busy, "action bar: A director is already on set.");
        assertFalse(busy.contains("inventory: -1 garbenex:script"));
    }

    @Test
    void guideBook() {
        assertShows(run("/give Dev garbenex:guide_book", "use"), "screen GuideScreen \"Ghostface Guide\"");
    }

    @Test
    void pupMask() {
        String wild = run("/give Dev garbenex:pup_mask", "/summon minecraft:wolf ~ ~ ~2", "interact minecraft:wolf");
        // A wolf that has not been given the bone does not turn into a ghost pup.
        assertFalse(wild.contains("garbenex:ghost_pup"), "an untamed wolf stays a wolf");
        String pup = run("/give Dev minecraft:bone", "slot minecraft:bone", "interact minecraft:wolf",
                "slot garbenex:pup_mask", "interact minecraft:wolf");
        // The entity added with "+ #", then the ghost pup, then the entity removed with "- #" show
        // the tamed wolf being replaced.
        assertShows(pup, "+ #");
        assertShows(pup, "garbenex:ghost_pup 'Ghost Pup'");
        assertShows(pup, "- #");
        assertShows(pup, "inventory: -1 garbenex:pup_mask");
    }

    @Test
    void tapes() {
        run("/setblock 2 64 2 garbenex:tv", "/setblock 3 64 2 garbenex:vcr");
        // Inserting killer tape 2 into the VCR makes the adjacent TV show that tape's key.
        assertShows(run("/give Dev garbenex:killer_tape_2", "use 3 64 2", "block 2 64 2"), "garbenex.tv.tape.killer.2");
        run("use 3 64 2", "/give Dev garbenex:cassette_1", "slot garbenex:cassette_1");
        assertShows(run("use 3 64 2", "block 2 64 2"), "garbenex.tv.tape.movie.0");
        run("use 3 64 2", "/give Dev garbenex:videotape", "slot garbenex:videotape");
        // A blank videotape in the VCR prints where a figure was seen, instead of setting a TV
        // key.
        assertShows(run("use 3 64 2"), "chat: The tape shows a figure at");
        run("slot 8", "use 3 64 2");
        ItemStack tape = console.player().getInventory().items.stream()
                .filter(s -> s.is(ModExtras.VIDEOTAPE.get())).findFirst().orElseThrow();
        // After an empty-hand VCR use the videotape is back in the inventory, and its tooltip
        // reads "Watched."
        assertTrue(tooltip(tape).contains("Watched."));
    }

    @Test
    void tooltipOnly() {
        assertEquals(List.of("Shows who is calling when a phone rings.", "Keep it near your phone."),
                tooltip(new ItemStack(ModContent.CALLER_ID.get())));
        assertEquals("Collected evidence.", tooltip(new ItemStack(ModExtras.EVIDENCE_BAG.get())).get(0));
        // The baton's tooltip has exactly three lines.
        assertEquals(3, tooltip(new ItemStack(ModExtras.POLICE_BATON.get())).size());
        assertEquals("A cheap throwaway phone to leave on a counter or table.", tooltip(new ItemStack(ModExtras.BURNER_PHONE_ITEM.get())).get(0));
        assertEquals("? Survives Masked Killer!", tooltip(new ItemStack(ModExtras.NEWSPAPER.get())).get(0));
        // These items are only checked as givable, each adding one to the inventory.
        for (String plain : List.of("circuit_board", "film_camera_model", "ghost_shotgun", "detective_pistol")) {
            assertShows(run("/give Dev garbenex:" + plain), "inventory: +1 garbenex:" + plain);
        }
    }

    @Test
    void spawnEggs() {
        for (String mob : List.of("detective", "crow", "director", "ghostface", "journalist", "screenwriter",
                "voinks", "immpoly", "resident", "police_officer")) {
            // Each spawn egg used on the block at 3 63 3 must print its mob's id followed by a
            // quoted name.
            String out = run("/give Dev garbenex:" + mob + "_spawn_egg", "slot garbenex:" + mob + "_spawn_egg", "use 3 63 3");
            assertShows(out, " garbenex:" + mob + " '");
        }
    }
}
