/*
 * Covers the killer contract rules: one active contract at a time, reputation gating, a hunt
 * target that must be another online player not already hunted, pay for a finished scare contract,
 * failure on death and the hunt's timeout. The send helper stands in for the killer phone screen:
 * it sends a KillerActionPayload and returns the output of one tick. The active helper reads the
 * console player's current contract from KillerContracts. Hunt tests add players with join and
 * raise reputation with Reputation.add before accepting, since hunts are gated by rank.
 */
package com.garbenex;

import com.garbenex.campaign.KillerContracts;
import com.garbenex.campaign.KillerContracts.C;
import com.garbenex.campaign.Reputation;
import com.garbenex.net.KillerActionPayload;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

/** Killer contracts: one at a time, rank, the hunt's target, progress and reward, failure. */
class KillerContractRulesTest extends ConsoleTest {

    /** What the killer phone screen sends. */
    private String send(String action, String arg) {
        PacketDistributor.sendToServer(new KillerActionPayload(action, arg));
        return run("tick 1");
    }

    private C active() {
        return KillerContracts.active(console.player());
    }

    private ServerPlayer join(String name) {
        run("join " + name);
        return console.server().getPlayerList().getPlayerByName(name);
    }

    @Test
    void oneContractAtATime() {
        assertShows(send("accept", "scare"), "[Contract] Contract accepted: Scare villagers");
        // While a scare contract is active, accepting another one does nothing, and only
        // abandoning frees the slot.
        assertFalse(send("accept", "night").contains("Contract accepted"));
        assertEquals(C.SCARE, active());
        assertShows(send("abandon", ""), "[Contract] Contract abandoned.");
        assertShows(send("accept", "night"), "[Contract] Contract accepted: Prowl at night");
    }

    @Test
    void rankGatesContracts() {
        // Without any added reputation, the lights contract is refused.
        assertFalse(send("accept", "lights").contains("Contract accepted"));
        assertNull(active());
        Reputation.add(console.player(), 24);
        // 24 added points are still one short; one more unlocks it.
        send("accept", "lights");
        assertNull(active());
        Reputation.add(console.player(), 1);
        send("accept", "lights");
        assertEquals(C.LIGHTS, active());
    }

    @Test
    void huntNeedsAnotherFreeOnlineTarget() {
        Reputation.add(console.player(), 200);
        // A hunt with no name, with the player's own name or with an unknown name fails with the
        // same message.
        assertShows(send("accept", "friend"), "[Contract] There's no player to hunt right now.");
        assertShows(send("accept", "friend|Dev"), "[Contract] There's no player to hunt right now.");
        assertShows(send("accept", "friend|Nobody"), "[Contract] There's no player to hunt right now.");
        ServerPlayer carl = join("Carl");
        join("Bob");
        Reputation.add(carl, 200);
        // Carl accepts the hunt on Bob first, so Bob is taken for everyone else.
        KillerContracts.action(carl, "accept", "friend|Bob");
        assertShows(send("accept", "friend|Bob"), "[Contract] Bob is already being hunted.");
        assertNull(active());
    }

    @Test
    void scaresCompleteTheContractAndPay() {
        send("accept", "scare");
        // 6001 ticks pass, the mask goes on, the time is set to night, and then five villagers
        // appear around the player.
        run("tick 6001", "/give Dev garbenex:ghost_mask", "use", "/time set 18000");
        for (int i = 0; i < 5; i++) run("/summon minecraft:villager ~" + (i - 2) + " ~ ~3");
        String out = run("tick 20");
        assertShows(out, "[Contract] Contract done: Scare villagers. +8 reputation, 6 emeralds.");
        assertShows(out, "inventory: +6 minecraft:emerald");
        assertNull(active());
        // Reputation ends at 5 plus the contract's reward of 8.
        assertEquals(5 + 8, Reputation.points(console.player()));
        // Completion also increments the per-contract counter kc_done_scare.
        assertEquals(1, PlayerStore.get(console.player()).getInt("kc_done_scare"));
    }

    @Test
    void deathFailsOnlyTheHunt() {
        send("accept", "scare");
        run("/kill", "respawn");
        // Dying during a scare contract leaves it active.
        assertEquals(C.SCARE, active());
        send("abandon", "");
        join("Bob");
        Reputation.add(console.player(), 200);
        send("accept", "friend|Bob");
        String out = run("/kill");
        assertShows(out, "[Contract] You died. The contract failed.");
        // Dying during a hunt fails it and tells the target.
        assertShows(out, "to Bob, chat: The killer hunting you is down!");
        assertNull(active());
    }

    @Test
    void huntTimesOutAndPaysTheSurvivor() {
        join("Bob");
        Reputation.add(console.player(), 200);
        send("accept", "friend|Bob");
        // Waiting HUNT_TIME plus 20 ticks outlasts the hunt, and the target Bob ends with 15
        // emeralds.
        String out = run("tick " + (KillerContracts.HUNT_TIME + 20));
        assertShows(out, "[Contract] Time's up. Bob got away.");
        assertShows(out, "to Bob, chat: You survived the hunt!");
        assertEquals(15, console.server().getPlayerList().getPlayerByName("Bob").getInventory()
                .countItem(net.minecraft.world.item.Items.EMERALD));
    }
}
