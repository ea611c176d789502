package com.garbenex;

import com.garbenex.calls.GhostCalls;
import com.garbenex.net.CallChatPayload;
import com.garbenex.net.GhostOutcomePayload;
import com.garbenex.net.OrderPayload;


import java.io.IOException;

import net.minecraft.core.BlockPos;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

/** Phone numbers and calls: the dial handler's checks and order, player calls, ghost call outcomes, promos. */
class PhoneRulesTest extends ConsoleTest {
    private static final String PHONE = "2 64 0";
    private static final String CONFIG = "config/garbenex-common.toml";
    /** No random rings on the test's phones. */
    private static final String QUIET = "[phone]\nringChance = 0.0\nringChanceClearWeather = 0.0\n";

    @Test
    void dialNeedsAPhoneWithinEightBlocks() {
        run("/setblock " + PHONE + " garbenex:phone", "use " + PHONE, "type *#06#");
        run("/tp Dev 10.6 64 0.5");   // 8.1 blocks from the phone's centre
        assertFalse(call().contains("Your phone number"));
        run("/tp Dev 10.4 64 0.5");   // 7.9 blocks
        assertShows(call(), "Your phone number: 5155");
        run("/setblock " + PHONE + " minecraft:stone");
        assertFalse(call().contains("Your phone number"));
    }

    @Test
    void ownNumberIsBusyAndPlayerNumbersWinOverFixedOnes() throws IOException {
        restart(CONFIG, QUIET);
        run("/setblock " + PHONE + " garbenex:phone", "join Cat30", "/tp Cat30 30 64 0", "/setblock 32 64 0 garbenex:phone");
        assertShows(dial("5155"), "You're already on a call.");
        // Cat30's number is 5555, also an easter egg: the player is rung
        String out = dial("5555");
        assertShows(out, "Ringing...");
        assertFalse(out.contains("Beep boop."));
        assertShows(run("block 32 64 0"), "\"CallType\":3");
    }

    @Test
    void calleeOutOfReachOrBusy() throws IOException {
        restart(CONFIG, QUIET);
        run("/setblock " + PHONE + " garbenex:phone", "join Alex", "/tp Alex 100 64 0");
        String far = dial("5269");
        assertShows(far, "That player's phone is out");
        assertShows(far, "to Alex, chat: Dev tried to call you, but your phone is too far away.");
        run("/setblock 102 64 0 garbenex:phone");
        assertShows(dial("5269"), "Ringing...");
        String busy = dial("5269");
        assertShows(busy, "The line is busy.");
        assertFalse(busy.contains("too far away"));
    }

    @Test
    void fixedNumbersInTheirOrder() {
        run("/setblock " + PHONE + " garbenex:phone");
        assertShows(dial("666"), "...heavy breathing...");   // clear weather: the ghost only breathes
        assertShows(dial("0451"), "Beep boop.");
        assertShows(dial("451"), "The number you");           // easter eggs match exactly
        assertShows(dial("7337"), "Repair dispatch.");
        assertShows(dial("112"), "Emergency line.");
    }

    @Test
    void number666CallsInThunderUnlessTurnedOff() throws IOException {
        restart(CONFIG, QUIET + "[ghostface]\ncooldownSeconds = 0\ncallChance = 0.0\n");
        run("/setblock " + PHONE + " garbenex:phone", "/weather thunder");
        assertShows(dial("666"), "screen GhostCallScreen");
        run("close");
        restart(CONFIG, QUIET + "[ghostface]\nsecretNumber666 = false\n");
        run("/setblock " + PHONE + " garbenex:phone");
        assertShows(dial("666"), "The number you");
    }

    @Test
    void playerCallCapsChatAndBlankLineHangsUp() throws IOException {
        connectWithAlex();
        PacketDistributor.sendToServer(new CallChatPayload("~".repeat(250)));
        String screen = run("screen");
        assertEquals(200, screen.chars().filter(c -> c == '~').count(), screen);
        PacketDistributor.sendToServer(new CallChatPayload("   "));
        assertShows(run("screen"), "The call has ended.");
        run("close");
        assertShows(dial("5269"), "Ringing...");   // Alex's line is free again
    }

    @Test
    void logoutHangsUp() throws IOException {
        connectWithAlex();
        run("as Alex logout");
        assertShows(run("screen"), "The call has ended.");
    }

    @Test
    void ghostOutcomeNeedsAPendingCallInTime() throws IOException {
        restart(CONFIG, "[ghostface]\ncooldownSeconds = 0\n");
        GhostCalls.forceStart(console.player());
        PacketDistributor.sendToServer(new GhostOutcomePayload(1));
        assertShows(run("me"), "darkness");
        run("tick 200");   // the darkness wears off; nothing is pending now
        PacketDistributor.sendToServer(new GhostOutcomePayload(1));
        assertFalse(run("me").contains("darkness"));
        GhostCalls.forceStart(console.player());
        run("tick 6001");  // an answer after 6000 ticks comes too late
        PacketDistributor.sendToServer(new GhostOutcomePayload(1));
        assertFalse(run("me").contains("darkness"));
    }

    @Test
    void promoDiscountsTheWholeOrderAndIsSpentOnlyOnPayment() {
        run("/setblock " + PHONE + " garbenex:phone", "/garbenex ring promo", "use " + PHONE, "close",
                "/give Dev minecraft:emerald 14");
        // 4 golden carrots: 4 x 5 = 20, 25% off the whole order = 15 (not 4 x 4 = 16)
        String refused = order("1", 3, 4);
        assertShows(refused, "action bar: You need 15 emeralds.");
        assertShows(refused, "inventory: 0: 14 minecraft:emerald");
        run("/give Dev minecraft:emerald 1");
        assertShows(order("1", 3, 4), "inventory: empty");
        run("/give Dev minecraft:emerald 19");   // spent: the next order pays the full 20
        assertShows(order("1", 3, 4), "action bar: You need 20 emeralds.");
    }

    /** Sends an order from the phone as its screen does; returns what came back and the player. */
    private String order(String store, int item, int amount) {
        PacketDistributor.sendToServer(new OrderPayload(new BlockPos(2, 64, 0), store, item, amount));
        return run("tick 1", "me");
    }

    /** Dev calls Alex (30 blocks away), who answers at his phone. */
    private void connectWithAlex() throws IOException {
        restart(CONFIG, QUIET);
        run("/setblock " + PHONE + " garbenex:phone", "join Alex", "/tp Alex 30 64 0", "/setblock 32 64 0 garbenex:phone");
        dial("5269");
        assertShows(run("as Alex use 32 64 0"), "screen PlayerCallScreen");
    }

    /** Calls the number typed in the open phone screen; returns what came back and the screen, on one line. */
    private String call() {
        return run("click Call", "tick 25", "screen").replaceAll("\\s*\\n\\s*", " ");
    }

    /** Picks up the phone afresh and dials the number. */
    private String dial(String number) {
        run("close", "use " + PHONE, "type " + number);
        return call();
    }

}
