package com.garbenex.calls;

import com.garbenex.ModSounds;
import com.garbenex.campaign.CampaignManager;

import java.util.Map;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/**
 * Easter-egg numbers: dialling one plays a sound and sends a line or two of flavour text.
 */
public final class SecretNumbers {

    // number -> number of flavour lines (each spoken after a short pause)
    private static final Map<String, Integer> LINES = Map.ofEntries(
            Map.entry("237", 2),
            Map.entry("1428", 2),
            Map.entry("1978", 2),
            Map.entry("1980", 2),
            Map.entry("1979", 2),
            Map.entry("1960", 2),
            Map.entry("1973", 1),
            Map.entry("27", 2),
            Map.entry("1998", 2),
            Map.entry("2001", 1),
            Map.entry("1138", 1),
            Map.entry("8675309", 1),
            Map.entry("24601", 1),
            Map.entry("101", 1),
            Map.entry("2600", 1),
            Map.entry("1985", 1),
            Map.entry("1999", 2),
            Map.entry("7822", 2),
            Map.entry("966372676", 2),
            Map.entry("1997", 1),
            Map.entry("2000", 1),
            Map.entry("2011", 1)
    );

    /**
     * Unknown numbers return false with no sound. The match is on the exact string, so leading
     * zeros or spaces miss.
     */
    public static boolean dial(ServerPlayer player, String number) {
        Integer count = LINES.get(number);
        if (count == null) return false;

        // Pick the answering sound by number; the phone pickup for the rest.
        SoundEvent sound;
        // Numbers in LINES without a case here get the phone pickup sound.
        switch (number) {
            case "2600" -> sound = SoundEvents.NOTE_BLOCK_FLUTE.value();
            case "1978", "1979", "1960" -> sound = ModSounds.GHOST_BREATH.get();
            case "1980" -> sound = ModSounds.WHISPER.get();
            case "1998", "27" -> sound = ModSounds.CALL_STATIC.get();
            case "1138", "2001" -> sound = SoundEvents.BEACON_AMBIENT;
            default -> sound = ModSounds.PHONE_PICKUP.get();
        }
        // Only 2600 plays at pitch 2.0.
        player.playNotifySound(sound, SoundSource.PLAYERS, 0.8F,
                number.equals("2600") ? 2.0F : 1.0F);

        // The flavour lines arrive one by one in chat.
        for (int i = 0; i < count; i++) {
            // The lambda needs an effectively final copy of i.
            int k = i;
            // Line k arrives 10 + 50·k ticks after dialling, so 10 and 60 for two lines. Keys run
            // garbenex.secret.<number>.0 up to count - 1, so a count in LINES needs that many
            // translations. The player's name is passed as argument %1$s.
            CampaignManager.schedule(player.server, 10 + i * 50, () ->
                    player.sendSystemMessage(Component.literal("☎ ")
                            .withStyle(ChatFormatting.GRAY)
                            .append(Component.translatable("garbenex.secret." + number + "." + k,
                                            player.getGameProfile().getName())
                                    .withStyle(ChatFormatting.DARK_AQUA, ChatFormatting.ITALIC))));
        }
        return true;
    }

    /**
     * Returns 0 for numbers that are not secret.
     */
    public static int lines(String number) {
        return LINES.getOrDefault(number, 0);
    }

    /**
     * The map comes from Map.ofEntries, so this set is unmodifiable and its iteration order is
     * unspecified.
     */
    public static Set<String> numbers() {
        return LINES.keySet();
    }

    private SecretNumbers() {}
}
