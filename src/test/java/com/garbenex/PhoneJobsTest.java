package com.garbenex;


import java.io.IOException;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

/** Phone and calls. A phone stands at 2 64 0, beside Dev. */
class PhoneJobsTest extends ConsoleTest {
    private static final String PHONE = "2 64 0";
    private static final String CONFIG = "config/garbenex-common.toml";
    /** No random rings on the test's phones. */
    private static final String QUIET = "[phone]\nringChanceClearWeather = 0.0\n";

    @Test
    void pickUpPhone() {
        run("/setblock " + PHONE + " garbenex:phone");
        String out = run("use " + PHONE);
        assertShows(out, "screen PhoneScreen \"Phone\"");
        assertShows(out, "Directory");
        // the phone now knows Dev (the ghost only rings private phones it knows)
        assertShows(run("block " + PHONE), "\"Users\":[[I;");
    }

    @Test
    void dial() throws IOException {
        restart(CONFIG, QUIET);
        run("/setblock " + PHONE + " garbenex:phone", "join Alex", "/tp Alex 30 64 0", "/setblock 32 64 0 garbenex:phone");
        assertShows(dial("5269"), "Ringing...");   // Alex's number
        String alexPhone = run("block 32 64 0");
        assertShows(alexPhone, "ringing=true");
        assertShows(alexPhone, "\"CallType\":3");
        assertShows(alexPhone, "\"CallerName\":\"Dev\"");
    }

    @Test
    void ghostCall() throws IOException {
        restart(CONFIG, "[ghostface]\ncooldownSeconds = 0\ndudeChance = 0.0\n");
        run("/setblock " + PHONE + " garbenex:phone", "/garbenex ring ghost");
        assertShows(run("use " + PHONE), "screen GhostCallScreen");
        // hanging up without an answer is outcome 1: the scare
        String out = run("close");
        assertShows(out, "effect on you: minecraft:darkness");
        assertShows(out, "minecraft:lightning_bolt");
    }

    @Test
    void incomingRings() throws IOException {
        restart(CONFIG, "[ghostface]\nnpcCallChance = 1.0\n[phone]\nringChanceClearWeather = 0.0\n");
        run("/setblock " + PHONE + " garbenex:payphone");
        // the neighbours may call once 4800 ticks have passed; a payphone shows the caller
        assertShows(run("tick 5000"), "action bar: Caller ID:");
        assertShows(run("block " + PHONE), "ringing=true");
        assertShows(run("tick 420"), "action bar: You have a new message on the answering machine.");
        String phone = run("block " + PHONE);
        assertShows(phone, "ringing=false");
        assertShows(phone, "\"Messages\":[\"npc|");
    }

    @Test
    void answeringMachine() {
        run("/setblock " + PHONE + " garbenex:phone", "/garbenex ring promo");
        assertShows(run("tick 420"), "chat: Missed call from the courier service.");
        restart();   // the phone and its messages are kept with the world
        assertShows(run("use " + PHONE), "button \"Messages (1)\"");
        assertShows(run("click Messages (1)", "screen"), "Courier Service");
        run("click Clear messages");
        assertShows(run("block " + PHONE), "\"Messages\":[]");
    }

    @Test
    void courierPromo() {
        run("/setblock " + PHONE + " garbenex:phone", "/garbenex ring promo", "/give Dev minecraft:emerald 10");
        assertShows(run("use " + PHONE), "screen CourierCallScreen");
        run("close", "use " + PHONE, "click 1   Grocery", "tick 25");
        // golden carrots cost 5; the 25% promo makes it 4 and is spent
        assertShows(run("click #19"), "inventory: -4 minecraft:emerald");
        run("tick 10");
        assertShows(run("click #19"), "inventory: -5 minecraft:emerald");
    }

    @Test
    void playerToPlayerCall() throws IOException {
        restart(CONFIG, QUIET);
        run("/setblock " + PHONE + " garbenex:phone", "join Alex", "/tp Alex 30 64 0", "/setblock 32 64 0 garbenex:phone");
        dial("5269");
        assertShows(run("as Alex use 32 64 0"), "screen PlayerCallScreen \"Call with Alex\"");
        run("type hello there", "key enter");
        assertShows(run("screen"), "Dev: hello there");
        assertShows(run("click ✆"), "screen closed");
        // the line is free again: a new call rings instead of "busy"
        assertShows(dial("5269"), "Ringing...");
    }

    @Test
    void npcInformants() {
        run("/setblock " + PHONE + " garbenex:phone", "/garbenex ring npc");
        String out = run("use " + PHONE) + run("tick 120");
        // greeting, the tip or gossip, goodbye
        assertEquals(3, out.split("chat: ☎ ", -1).length - 1, out);
    }

    @Test
    void easterEggsSecretNumbers() {
        run("/setblock " + PHONE + " garbenex:phone");
        String egg = dial("*#06#");
        assertShows(egg, "Beep boop.");
        assertShows(egg, "Your phone number: 5155");
        assertShows(egg, "Dev has made the advancement [Secret Number]");
        restart();   // the advancement is kept with the player: not announced again
        egg = dial("*#06#");
        assertShows(egg, "Your phone number: 5155");
        assertFalse(egg.contains("advancement"), egg);
        dial("237");
        String lines = run("tick 60");   // the secret number's lines come a beat later
        assertShows(lines, "chat: ☎ Room 237 is booked for you, Dev.");
        assertShows(lines, "chat: ☎ Don't open that door, Dev.");
    }

    @Test
    void hangUpVillagersCall() throws IOException {
        restart(CONFIG, "[investigation]\nvillagerCallChance = 1.0\n",
                "playerdata/Dev.snbt", "{\"PosX\":0.5d,\"PosY\":64.0d,\"PosZ\":0.5d,\"Invulnerable\":1b}");
        run("/setblock 3 64 0 garbenex:phone", "/summon minecraft:villager 3 64 1",
                "/garbenex investigate stress 100", "/summon garbenex:ghostface 10 64 1");
        assertShows(run("tick 40"), "is dialing the police...");
        String out = run("use 3 64 0");
        assertShows(out, "action bar: You hang up the villager's call.");
        assertShows(out, "'s call to the police was cut off.");
    }

    @Test
    void callerIdInstall() {
        run("/setblock " + PHONE + " garbenex:phone", "/give Dev garbenex:caller_id");
        assertShows(run("use " + PHONE), "inventory: -1 garbenex:caller_id");
        assertShows(run("block " + PHONE), "\"CallerId\":1b");
        run("/garbenex ring promo");
        assertShows(run("tick 1"), "action bar: Caller ID: Courier Service");
    }

    /** Picks up the phone afresh, dials the number and waits out the ring; returns what came back and the screen, on one line. */
    private String dial(String number) {
        return run("close", "use " + PHONE, "type " + number, "click Call", "tick 25", "screen").replaceAll("\\s*\\n\\s*", " ");
    }

}
