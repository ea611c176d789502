/*
 * Keeps a two-way table of open calls between online players and sends each call event to both
 * ends as a CallLinePayload. connect fills both directions of the table, chat forwards text and
 * sometimes adds interference, and hangup or logout clears both directions and tells each party
 * still online. The table is static state keyed by player UUID, so reset must run when the server
 * stops to drop lines from the previous session.
 */
package com.garbenex.calls;

import com.garbenex.ModAdvancements;
import com.garbenex.ModSounds;
import com.garbenex.net.CallLinePayload;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Player-to-player calls. While a line is open, chat is forwarded to the other party, and ghostly
 * interference breaks into the line now and then.
 */
public final class PlayerCalls {

    /**
     * Maps each party's UUID to the other's; an open call has both entries, so either side can
     * look it up or end it.
     */
    private static final Map<UUID, UUID> LINKS = new HashMap<>();

    /** Forgets the lines of a stopped server. */
    public static void reset() { LINKS.clear(); }
    /**
     * Count of ghost line keys; interference picks garbenex.pcall.ghost0 through
     * garbenex.pcall.ghost9.
     */
    private static final int GHOST_LINES = 10;

    public static boolean inCall(ServerPlayer player) {
        return LINKS.containsKey(player.getUUID());
    }

    /**
     * Returns false without linking when the caller is offline, calls themselves, or either side
     * already has a line; otherwise both get a kind 0 line naming the other party and the
     * party_line advancement.
     */
    public static boolean connect(MinecraftServer server, UUID callerId, ServerPlayer target) {
        ServerPlayer caller = server.getPlayerList().getPlayer(callerId);
        if (caller == null || caller == target
                || inCall(caller) || inCall(target)) {
            return false;
        }
        LINKS.put(caller.getUUID(), target.getUUID());
        LINKS.put(target.getUUID(), caller.getUUID());
        send(caller, 0, target.getGameProfile().getName(), "");
        send(target, 0, caller.getGameProfile().getName(), "");
        ModAdvancements.award(caller, "party_line");
        ModAdvancements.award(target, "party_line");
        return true;
    }

    /** Forwarded chat. Also where ghostly interference occasionally cuts in. */
    public static void chat(ServerPlayer from, String text) {
        UUID otherId = LINKS.get(from.getUUID());
        if (otherId == null) return; // not in a call
        ServerPlayer other = from.server.getPlayerList().getPlayer(otherId);
        // A vanished partner or blank text ends the call for both sides instead of forwarding
        // anything.
        if (other == null || text.isBlank()) {
            hangup(from);
            return;
        }
        // Text is cut to 200 characters, and the sender also gets the kind 1 line so both sides
        // see the same text.
        if (text.length() > 200) text = text.substring(0, 200);
        String name = from.getGameProfile().getName();
        send(from, 1, name, text);
        send(other, 1, name, text);

        // Interference: more likely in a storm.
        double chance = from.serverLevel().isThundering() ? 0.30 : 0.08;
        // With a clear sky the roll succeeds 8 times in 100, in a thunderstorm 30 in 100; the same
        // ghost key reaches both parties.
        if (from.getRandom().nextDouble() < chance) {
            String line = "garbenex.pcall.ghost" + from.getRandom().nextInt(GHOST_LINES);
            send(from, 2, "???", line);
            send(other, 2, "???", line);
            from.playNotifySound(ModSounds.GHOST_BREATH.get(), SoundSource.HOSTILE, 0.7F, 0.8F);
            other.playNotifySound(ModSounds.GHOST_BREATH.get(), SoundSource.HOSTILE, 0.7F, 0.8F);
            ModAdvancements.award(from, "crossed_lines");
            ModAdvancements.award(other, "crossed_lines");
        }
    }

    public static void hangup(ServerPlayer player) {
        // Removing this player's entry first means a second hangup, or a logout after one, returns
        // here without sending messages.
        UUID otherId = LINKS.remove(player.getUUID());
        if (otherId == null) return;
        LINKS.remove(otherId);
        send(player, 3, "", "garbenex.pcall.ended");
        ServerPlayer other = player.server.getPlayerList().getPlayer(otherId);
        if (other != null) {
            send(other, 3, "", "garbenex.pcall.ended");
            other.playNotifySound(ModSounds.PHONE_HANGUP.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
        }
    }

    public static void logout(ServerPlayer player) {
        hangup(player);
    }

    private static void send(@Nullable ServerPlayer player, int kind, String speaker, String text) {
        if (player != null) PacketDistributor.sendToPlayer(player, new CallLinePayload(kind, speaker, text));
    }

    private PlayerCalls() {}
}
