/*
 * Checks the rules behind figurines and collections by calling the server code directly and then
 * reading chat, inventory and the stored player data. CustomFigurines.order and design are invoked
 * with a ServerPlayer while console ticks let the workshop's timed calls run; /ghostpickup answers
 * a pending call. Counters fig_orders, fig_paid and fig_calling in PlayerStore show how many
 * orders are left, how much is still paid in and whether a call is pending. Other tests read
 * display limits, the mask rack's hit-to-hook mapping and how FigurineSpec clamps and stores its
 * fields on an item stack.
 */
package com.garbenex;

import com.garbenex.block.deco.FigurineSpec;
import com.garbenex.block.deco.MaskRackBlock;
import com.garbenex.shop.CustomFigurines;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The rules under figurines and collections: the box, the designer's checks, displays, the rack, the stored spec. */
class FigurineRulesTest extends ConsoleTest {

    /** Every box gives one figurine, never the CUSTOM one, and the secret message goes with the SECRET figurine. */
    @Test
    void mysteryBoxNeverCustom() {
        StringBuilder out = new StringBuilder();
        // Each round gives one box, selects it and opens it, so 60 rounds must yield 60 figurines.
        for (int i = 0; i < 60; i++) out.append(run("/give Dev garbenex:figurine_box", "slot garbenex:figurine_box", "use"));
        int figurines = 0, secret = 0;
        for (ItemStack s : console.player().getInventory().items) {
            String id = BuiltInRegistries.ITEM.getKey(s.getItem()).toString();
            // Boxes also start with figurine_, so an unopened box left in the inventory would
            // count as a figurine and fails here first.
            assertFalse(id.equals("garbenex:figurine_custom") || id.equals("garbenex:figurine_box"), id);
            if (id.startsWith("garbenex:figurine_")) figurines += s.getCount();
            if (id.equals("garbenex:figurine_secret")) secret += s.getCount();
        }
        assertEquals(60, figurines);
        // A limit of -1 keeps trailing empty pieces, so the number of pieces minus one is the
        // count of secret messages; it must match the secret figurines held.
        assertEquals(secret, out.toString().split("A secret figurine!", -1).length - 1);
    }

    private static CompoundTag spec(int mask, String weapon, int base) {
        // Only the mask, weapon and base layers vary; every other field is zero or empty.
        return new FigurineSpec(0, mask, 0, weapon, 0, "", base).save();
    }

    /** A paid design needs a pending call, an order left, parts the player has seen, and the base paid (else stone). */
    @Test
    void designerChecks() {
        ServerPlayer p = console.player();
        // No order exists yet, so this design gets no workshop answer.
        CustomFigurines.design(p, spec(0, "", 0), true);
        assertFalse(run("tick").contains("[Workshop]"));
        // Three orders with 36 paid in: each order's share is 12.
        CustomFigurines.order(p, 3, 36);
        run("tick 1220", "/ghostpickup");
        CustomFigurines.design(p, spec(5, "", 0), true);
        String out = run("tick 1220", "/ghostpickup");
        // Both mask 5 and the cleaver are unseen, so both designs are turned down, and the order
        // is kept each time.
        CustomFigurines.design(p, spec(0, "garbenex:ghost_cleaver", 0), true);
        out += run("tick 1220", "/ghostpickup");
        // Two messages split the text into three pieces.
        assertEquals(3, out.split("We can only sculpt masks you've seen, Dev.", -1).length, out);
        assertEquals(3, PlayerStore.get(p).getInt("fig_orders"));
        CustomFigurines.design(p, spec(0, "", 3), true);
        // With no emeralds the gold base cannot be paid, so the figurine is made with base 0 and
        // delivered; the emeralds are given only after the reply.
        out = run("tick 1220", "block 0 64 0", "/give Dev minecraft:emerald 12", "/ghostpickup");
        assertShows(out, "Not enough emeralds for that base, Dev.");
        assertShows(out, "\"Base\":0}");
        assertEquals(2, PlayerStore.get(p).getInt("fig_orders"));
        // One order used up: 36 - 12 = 24 paid remains.
        assertEquals(24, PlayerStore.get(p).getInt("fig_paid"));
        CustomFigurines.design(p, spec(0, "", 3), true);
        // Now the 12 emeralds cover the gold base and are all taken.
        assertShows(run("tick"), "Gold base: 12 extra emeralds paid.");
        assertEquals(0, p.getInventory().countItem(net.minecraft.world.item.Items.EMERALD));
        // A call marked pending with no orders left still gets no answer.
        PlayerStore.get(p).putBoolean("fig_calling", true);
        PlayerStore.get(p).putInt("fig_orders", 0);
        CustomFigurines.design(p, spec(0, "", 0), true);
        assertFalse(run("tick").contains("[Workshop]"));
    }

    /** A ring left unanswered loses one order and refunds 70% of its share. */
    @Test
    void missedWorkshopCall() {
        // Two orders for 20: each share is 10, and 70% of it is 7.
        CustomFigurines.order(console.player(), 2, 20);
        // 1220 ticks bring the ring and 520 more let it go unanswered.
        String out = run("tick 1220", "tick 520");
        assertShows(out, "chat: Your mobile is ringing: the figurine workshop.");
        assertShows(out, "You missed our calls. 7 emeralds refunded (70%).");
        assertShows(out, "+7 minecraft:emerald");
        assertEquals(1, PlayerStore.get(console.player()).getInt("fig_orders"));
        assertEquals(10, PlayerStore.get(console.player()).getInt("fig_paid"));
    }

    @Test
    void collectionDisplayAcceptDuplicateFull() {
        run("/tp Dev 2.5 64 2.5", "/setblock 2 64 5 minecraft:stone", "/setblock 3 64 5 minecraft:stone", "/give Dev garbenex:figurine_shelf",
                "slot garbenex:figurine_shelf", "use 2 64 5 north", "/give Dev garbenex:season_stand",
                "slot garbenex:season_stand", "use 3 64 5 north");
        // A shelf accepts only figurines, so a mask is refused with a message.
        assertShows(run("/give Dev garbenex:ghost_mask", "slot garbenex:ghost_mask", "use 2 64 4 north"),
                "action bar: This shelf holds figurines.");
        // Four uses of the same figurine reach the shelf's limit, and the refused use reports FAIL
        // for the main hand.
        String out = run("/give Dev garbenex:figurine_neon 4", "slot garbenex:figurine_neon", "use 2 64 4 north",
                "use 2 64 4 north", "use 2 64 4 north", "use 2 64 4 north");
        assertShows(out, "action bar: The display is full.");
        assertShows(out, "main_hand on block: FAIL");
        out = run("/give Dev garbenex:winter_mask 2", "slot garbenex:winter_mask", "use 3 64 4 north",
                "slot garbenex:winter_mask", "use 3 64 4 north");
        // A season stand takes each mask once; a second winter mask is refused.
        assertShows(out, "action bar: That's already on the stand.");
    }

    /** The golden mask never counts toward the rack; hooks follow the hit position, mirrored by facing. */
    @Test
    void maskRackGoldenMask() {
        String out = run("/tp Dev 2.5 64 2.5", "/setblock 2 64 5 minecraft:stone", "/give Dev garbenex:mask_rack", "slot garbenex:mask_rack",
                "use 2 64 5 north", "/give Dev garbenex:golden_mask", "slot garbenex:golden_mask", "use 2 64 4 north");
        assertShows(out, "action bar: Masks shown: 0 of 16");
        BlockPos pos = new BlockPos(2, 64, 4);
        // The rack placed north of the stone faces north; the south state is the same block turned
        // around without placing another.
        var north = console.level().getBlockState(pos);
        var south = north.setValue(MaskRackBlock.FACING, Direction.SOUTH);
        // Hooks split the face into quadrants: x 2.2 is the left column and 2.8 the right, y 64.8
        // the top row and 64.2 the bottom, giving 0, 1, 2, 3.
        assertEquals(0, MaskRackBlock.slotAt(north, pos, new Vec3(2.2, 64.8, 4.9)));
        assertEquals(1, MaskRackBlock.slotAt(north, pos, new Vec3(2.8, 64.8, 4.9)));
        assertEquals(2, MaskRackBlock.slotAt(north, pos, new Vec3(2.2, 64.2, 4.9)));
        assertEquals(3, MaskRackBlock.slotAt(north, pos, new Vec3(2.8, 64.2, 4.9)));
        // Facing south mirrors the columns, so the left-side hit x 2.2 lands on hook 1.
        assertEquals(1, MaskRackBlock.slotAt(south, pos, new Vec3(2.2, 64.8, 4.1)));
    }

    /** The spec read from a stack: DEFAULT when absent, every layer clamped, other custom data kept. */
    @Test
    void figurineSpecFromStack() {
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(GarbeNexMod.id("figurine_custom")));
        // A stack with no stored spec reads back as DEFAULT.
        assertEquals(FigurineSpec.DEFAULT, FigurineSpec.of(stack));
        CompoundTag other = new CompoundTag();
        other.putInt("Other", 7);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(other));
        new FigurineSpec(30, 70, -1, "minecraft:stick", 9, "\u00a7cA very long plaque text here!", 5).writeTo(stack);
        // Expected values: 30 becomes 4, 70 becomes 7, -1 becomes 62, the stick is dropped as a
        // weapon, 9 becomes 1, the section sign is removed and the text ends at 24 characters, and
        // base 5 becomes 1.
        assertEquals(new FigurineSpec(4, 7, 62, "", 1, "cA very long plaque text", 1), FigurineSpec.of(stack));
        // Writing the spec must leave the unrelated Other key in the custom data in place.
        assertEquals(7, stack.get(DataComponents.CUSTOM_DATA).copyTag().getInt("Other"));
    }
}
