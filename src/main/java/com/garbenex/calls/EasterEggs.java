/*
 * Handles phone numbers dialed by a player. dial returns false for any number outside the fixed
 * list; otherwise it plays that number's response and records it. Responses are built from three
 * helpers: say sends a gray handset prefix followed by an italic translated line, melody queues
 * bell notes through CampaignManager.schedule, and slots runs a small slot machine. Each
 * recognised number sets one bit, at its index in NUMBERS, in an int kept in the player's
 * persistent data, and that mask drives the advancement for finding many numbers.
 */
package com.garbenex.calls;

import com.garbenex.ModAdvancements;
import com.garbenex.ModSounds;
import com.garbenex.campaign.CampaignManager;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Hidden phone numbers that trigger special responses when dialed. */
public final class EasterEggs {
    /**
     * The index of each entry is its bit in the saved mask, so reordering or inserting entries
     * changes which saved bits stand for which number. The 24 entries fit in the bits of an int.
     */
    private static final String[] NUMBERS = {"1996", "13", "0451", "42", "1337", "777",
            "123", "*#06#", "5555", "000", "8800", "0", "100", "404", "314", "2026",
            "999", "1111", "2048", "7777", "1234", "4815162342", "1408", "321"};
    private static final String KEY = "garbenex_eggs";

    public static boolean dial(ServerPlayer player, String number, BlockPos phone) {
        int id = -1;
        // Linear search. A number not in the list leaves id at -1, and the call is rejected before
        // anything plays or is saved.
        for (int i = 0; i < NUMBERS.length; i++) if (NUMBERS[i].equals(number)) id = i;
        if (id < 0) return false;
        switch (number) {
            case "777" -> slots(player);
            case "1996" -> {
                say(player, "garbenex.egg.1996");
                player.playNotifySound(ModSounds.GHOST_SCREAM.get(), SoundSource.PLAYERS, 0.6f, 1f);
            }
            case "123" -> {
                say(player, "garbenex.egg.123");
                melody(player, new int[]{4, 2, 0, 2, 4, 4, 4, 2, 2, 2, 4, 7, 7});
            }
            case "8800" -> {
                say(player, "garbenex.egg.8800");
                melody(player, new int[]{0, 4, 7, 12, 7, 4, 0, 4, 7, 12});
            }
            case "100" -> {
                // Day time 0 is shown as 06:00. For a day time of 1500, (1500 + 6000) % 24000 =
                // 7500, which gives hour 7 and minutes 500 * 60 / 1000 = 30, so the result is
                // 07:30. The modulo also folds day times past the first day.
                long time = (player.serverLevel().getDayTime() + 6000L) % 24000L;
                say(player, "garbenex.egg.100",
                        String.format("%02d:%02d", time / 1000, time % 1000 * 60 / 1000));
            }
            case "*#06#" -> say(player, "garbenex.egg.imei", PhoneNumbers.of(player.getUUID()));
            case "000" -> {
                say(player, "garbenex.egg.000");
                CampaignManager.schedule(player.server, 60, () ->
                        player.playNotifySound(ModSounds.WHISPER.get(), SoundSource.HOSTILE, 1f, 0.9f));
            }
            case "5555" -> say(player, "garbenex.egg.5555");
            case "7777" -> {
                // One chance in 25 of three diamonds. The inventory is tried first, and the stack
                // is dropped at the player when add reports failure.
                if (player.getRandom().nextInt(25) == 0) {
                    ItemStack win = new ItemStack(Items.DIAMOND, 3);
                    if (!player.getInventory().add(win)) player.drop(win, false);
                    say(player, "garbenex.egg.7777_win");
                    player.playNotifySound(SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 1f, 0.8f);
                } else {
                    say(player, "garbenex.egg.7777");
                }
            }
            case "1111" -> {
                say(player, "garbenex.egg.1111");
                // 20 * 300 ticks is 300 seconds, so five minutes of Luck.
                player.addEffect(new MobEffectInstance(MobEffects.LUCK, 20 * 300, 0));
            }
            case "999" -> {
                say(player, "garbenex.egg.999");
                player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 100, 0));
                player.playNotifySound(ModSounds.GHOST_BREATH.get(), SoundSource.HOSTILE, 1f, 0.6f);
            }
            case "1408" -> {
                say(player, "garbenex.egg.1408");
                melody(player, new int[]{12, 11, 10, 9, 8, 7, 6, 5});
            }
            case "321" -> {
                say(player, "garbenex.egg.321");
                CampaignManager.schedule(player.server, 60, () -> CampaignManager.jumpscare(player, 1));
            }
            // Non-digits are stripped so the key stays digits only. For example, "13" maps to
            // garbenex.egg.13.
            default -> say(player, "garbenex.egg." + number.replaceAll("[^0-9]", ""));
        }
        // OR-ing keeps the bits from earlier calls, so dialing the same number twice counts once.
        // For example, dialing "13", at index 1, sets bit 2.
        int mask = player.getPersistentData().getInt(KEY) | (1 << id);
        player.getPersistentData().putInt(KEY, mask);
        ModAdvancements.award(player, "easter_egg");
        // Counts distinct numbers found. Once 15 are set, the award call repeats on every later
        // recognised dial.
        if (Integer.bitCount(mask) >= 15) ModAdvancements.award(player, "all_eggs");
        return true;
    }

    private static void say(ServerPlayer player, String key, Object... args) {
        player.sendSystemMessage(Component.literal("\u260e ").withStyle(ChatFormatting.GRAY)
                .append(Component.translatable(key, args).withStyle(ChatFormatting.AQUA, ChatFormatting.ITALIC)));
    }

    private static void melody(ServerPlayer player, int[] notes) {
        for (int i = 0; i < notes.length; i++) {
            int key = notes[i];
            // Key 12 gives 2^0 = 1, doubled to pitch 2.0, and key 0 gives 0.5, doubled to 1.0, so
            // each step of the key is one semitone. Notes are queued with delays 6 apart, so they
            // play in array order.
            float pitch = (float) Math.pow(2.0, (key - 12) / 12.0);
            CampaignManager.schedule(player.server, i * 6, () ->
                    player.playNotifySound(SoundEvents.NOTE_BLOCK_BELL.value(), SoundSource.PLAYERS, 0.8f, pitch * 2f));
        }
    }

    private static void slots(ServerPlayer player) {
        // Three independent rolls of four symbols all match with chance 4/64 = 1/16. A triple of
        // index 1 pays 16 emeralds and any other triple pays 5.
        String[] safe = {"@", "7", "X", "*"};
        int a = player.getRandom().nextInt(4);
        int b = player.getRandom().nextInt(4);
        int c = player.getRandom().nextInt(4);
        String roll = "[ " + safe[a] + " | " + safe[b] + " | " + safe[c] + " ]";
        say(player, "garbenex.egg.777", roll);
        if (a == b && b == c) {
            ItemStack win = new ItemStack(Items.EMERALD, a == 1 ? 16 : 5);
            if (!player.getInventory().add(win)) player.drop(win, false);
            say(player, "garbenex.egg.777_win");
            player.playNotifySound(SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 1f, 1.2f);
        }
    }

    private EasterEggs() {}
}
