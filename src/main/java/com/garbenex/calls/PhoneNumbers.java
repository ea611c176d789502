package com.garbenex.calls;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Each player has a number. It isn't registered anywhere — it is derived from their uuid.
 */
public final class PhoneNumbers {
    /** A four-digit number derived from this player's uuid. */
    public static String of(UUID id) {
        // "5" followed by three digits; different players may share a number
        return "5" + String.format("%03d", Math.floorMod(id.hashCode() * 31 + 7, 1000));
    }

    /** Find the online player a dialled number belongs to, or null. */
    @Nullable
    public static ServerPlayer find(MinecraftServer server, String number) {
        // Only "5" plus three digits can come from of(), so anything else cannot match.
        if (number.length() != 4 || number.charAt(0) != '5') return null;
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            // Numbers can collide. The first matching player in list order gets the call.
            if (of(p.getUUID()).equals(number)) return p;
        }
        return null;
    }

    private PhoneNumbers() {}
}
