/*
 * Runs short scare events for a campaign player, chosen at random by random. Question events store
 * one Pending entry per player UUID in ASK with a deadline 1200 game ticks ahead. The player's
 * next chat line goes through onChat, which consumes the entry and schedules a delayed reply,
 * while tick expires unanswered entries. tick also runs the hide-and-seek games in HIDE, ending
 * each when the player comes within 3.5 blocks of the hidden ghost or the deadline passes. Both
 * maps are static and shared by all players, and reset empties them.
 */
package com.garbenex.campaign;

import com.garbenex.ModAdvancements;
import com.garbenex.ModSounds;
import com.garbenex.calls.PhoneNumbers;
import com.garbenex.entity.GhostfaceEntity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Игривые живое-взаимодействия призрака: вопросы-ответы, головоломки,
 * загадки, обратный звонок, стук в стекло, прятки, подарочная голова.
 * Всё — случайные игриво-пугающие события кампании.
 *
 * Ответы в чате распознаются через {@link #onChat}: ход игры ждёт 60 сек ответа.
 */
public final class Interactions {
    private Interactions() {}

    // ---------- ожидание ответов в чате ----------

    private record Pending(String kind, int step, long deadline) {}

    /**
     * Holds at most one open question per player: a new ask overwrites any earlier entry, and only
     * the knock joke puts an entry back after an answer.
     */
    private static final Map<java.util.UUID, Pending> ASK = new HashMap<>();

    /** Сырые ответы на загадки (нижний регистр, поиск подстрокой). */
    private static final String[][] RIDDLES = {
        {"обещан", "promise", "слово"},
        {"ям", "hole", "дыр"},
        {"клавиат", "пианино", "рояль", "piano", "keyboard"},
        {"завтр", "tomorrow"},
        {"тень", "shadow"},
        {"эхо", "echo"},
    };

    /**
     * The first roll splits evenly: below 50 picks one of five events (10% each overall).
     * Otherwise a second roll gives the puzzle 15%, the door knock 12.5%, hide-and-seek 12.5% and
     * head or name 10%. While a hide game is running, rolls 55 to 79 fall through to the head
     * branch, raising it to 22.5%.
     */
    public static void random(ServerPlayer p) {
        RandomSource r = p.getRandom();
        int roll = r.nextInt(100);

        if (roll < 50) { // вопрос-ответ (50%)
            switch (r.nextInt(5)) {
                case 0 -> ask(p, "deal");
                // The index is appended to the kind, for example "riddle3"; onChat parses it back
                // to pick the answer row.
                case 1 -> ask(p, "riddle" + r.nextInt(RIDDLES.length));
                case 2 -> countdown(p);
                case 3 -> windowKnock(p);
                default -> ownNumberCall(p);
            }
            return;
        }

        roll = r.nextInt(100);
        if (roll < 30) { // головоломка (30%)
            ask(p, r.nextBoolean() ? "alone" : "movie");
        } else if (roll < 55) {
            ask(p, "knock"); // звонок в дверь / «кто там?»
        } else if (roll < 80 && !HIDE.containsKey(p.getUUID())) {
            hideAndSeek(p);
        } else {
            // Голова — раз за всю кампанию; когда уже есть — задаём вопрос.
            if (!p.getPersistentData().getBoolean("garbenex_head_gift")) {
                // The flag is set only when a head was actually placed, so a roll with no free
                // spot leaves it false and a later roll tries again.
                if (leaveHead(p)) {
                    p.getPersistentData().putBoolean("garbenex_head_gift", true);
                }
            } else {
                ask(p, "name");
            }
        }
    }

    // ---------- вопросы/головоломки ----------

    public static void ask(ServerPlayer p, String kind) {
        long now = p.serverLevel().getGameTime();
        // 1200 ticks is 60 seconds at 20 ticks per second; tick compares this against the player's
        // level time.
        ASK.put(p.getUUID(), new Pending(kind, 0, now + 1200));
        // Any kind that is neither listed nor a riddle gets the name prompt, and the knock joke
        // always opens with its step-0 line.
        String key = switch (kind) {
            case "deal" -> "garbenex.ask.deal";
            case "alone" -> "garbenex.ask.alone";
            case "movie" -> "garbenex.ask.movie";
            case "knock" -> "garbenex.ask.knock0";
            default -> kind.startsWith("riddle") ? "garbenex.ask." + kind : "garbenex.ask.name";
        };
        CampaignManager.ghostSays(p, key);
        p.playNotifySound(ModSounds.PHONE_KEY.get(), SoundSource.PLAYERS, 0.6f, 0.7f);
    }

    /** Ход игры перехватывает чат игрока с ожидаемым ответом. true — перехвачено. */
    public static boolean onChat(ServerPlayer p, String raw) {
        Pending q = ASK.get(p.getUUID());
        if (q == null) return false;
        // Lowercased with Locale.ROOT, so Cyrillic and Latin replies compare the same way. "yes"
        // is matched by prefix, so "yes please" counts, and only "y" must match exactly.
        String t = raw.toLowerCase(java.util.Locale.ROOT).trim();
        boolean yes = t.startsWith("да") || t.startsWith("yes") || t.startsWith("ага") || t.equals("y");
        var server = p.server;
        // The entry is removed before the switch so each reply is handled once; every path returns
        // true, even when the reply starts nothing.
        ASK.remove(p.getUUID());

        switch (q.kind()) {
            case "alone" -> later(server, p, yes ? "garbenex.ask.alone_yes" : "garbenex.ask.alone_no",
                    yes ? "knock" : "breath");
            case "movie" -> {
                // Echoes the raw reply with its original case, cut to 40 characters; a
                // 55-character answer keeps its first 40.
                String film = raw.length() > 40 ? raw.substring(0, 40) : raw;
                CampaignManager.schedule(server, 30, () -> p.sendSystemMessage(
                        Component.translatable("garbenex.chat.prefix").withStyle(ChatFormatting.DARK_RED)
                            .append(Component.translatable("garbenex.ask.movie_answer", film)
                                .withStyle(ChatFormatting.RED, ChatFormatting.ITALIC))));
            }
            case "knock" -> {
                // Step 0 waits for "who" or its Russian form, then re-arms at step 1 with the
                // original deadline, so the whole joke still fits in the first 60 seconds. At step
                // 1 any reply gets the punchline, a scare and the advancement.
                if (q.step() == 0 && (t.contains("кто") || t.contains("who"))) {
                    ASK.put(p.getUUID(), new Pending("knock", 1, q.deadline()));
                    later(server, p, "garbenex.ask.knock1", null);
                } else if (q.step() == 0) {
                    // A different reply at step 0 ends the joke, since the entry is already gone.
                    later(server, p, "garbenex.ask.knock_fail", null);
                } else {
                    later(server, p, "garbenex.ask.knock2", "scare");
                    ModAdvancements.award(p, "knock_joke");
                }
            }
            case "deal" -> {
                if (!yes) { later(server, p, "garbenex.ask.deal_no", "knock"); break; }
                Inventory inv = p.getInventory();
                // Needs at least five emeralds. clearOrCountMatchingItems removes exactly five,
                // also looking in the crafting slots, and broadcastChanges syncs the open menu to
                // the client.
                if (inv.countItem(Items.EMERALD) >= 5) {
                    inv.clearOrCountMatchingItems(s -> s.is(Items.EMERALD), 5, p.inventoryMenu.getCraftSlots());
                    p.containerMenu.broadcastChanges();
                    CampaignData data = CampaignData.get(server);
                    StalkCampaign c = data.get(p.getUUID());
                    if (c != null) {
                        // Pushes the next campaign event 12000 ticks past now; setDirty marks the
                        // data for saving. The emeralds are taken even when no campaign record
                        // exists.
                        c.nextEvent = p.serverLevel().getGameTime() + 20L * 60 * 10; // 10 мин покоя
                        data.setDirty();
                    }
                    later(server, p, "garbenex.ask.deal_yes", null);
                    ModAdvancements.award(p, "deal");
                } else {
                    // With fewer than five emeralds nothing is removed and the player gets a
                    // scare.
                    later(server, p, "garbenex.ask.deal_cheat", "scare");
                }
            }
            default -> { // riddleN или name
                if (q.kind().startsWith("riddle")) {
                    // substring(6) strips the "riddle" prefix, so "riddle4" gives row 4.
                    int n = Integer.parseInt(q.kind().substring(6));
                    boolean right = false;
                    // Any fragment found anywhere in the reply counts, so "it's an echo" matches
                    // "echo".
                    for (String a : RIDDLES[n]) right |= t.contains(a);
                    if (right) {
                        later(server, p, "garbenex.ask.riddle_right", null);
                        CampaignManager.schedule(server, 40, () -> {
                            ItemStack prize = new ItemStack(Items.EMERALD, 3);
                            // The prize comes 40 ticks later and is dropped at the player when the
                            // inventory is full.
                            if (!p.getInventory().add(prize)) p.drop(prize, false);
                        });
                        ModAdvancements.award(p, "riddle");
                    } else {
                        // Each riddle has its own wrong-answer line, for example riddle_wrong2.
                        later(server, p, "garbenex.ask.riddle_wrong" + n, "scare");
                    }
                } else {
                    // Any reply to the name question gets the same line.
                    later(server, p, "garbenex.ask.name_answer", null);
                }
            }
        }
        return true;
    }

    /**
     * Speaks after 30 ticks (1.5 s). A null or unknown effect only speaks; "scare" adds breathing
     * plus a level-2 jumpscare.
     */
    private static void later(net.minecraft.server.MinecraftServer server, ServerPlayer p, String key, String effect) {
        CampaignManager.schedule(server, 30, () -> {
            CampaignManager.ghostSays(p, key);
            if ("knock".equals(effect)) Mischief.knock(p);
            else if ("breath".equals(effect)) Mischief.breathBehind(p);
            else if ("scare".equals(effect)) { Mischief.breathBehind(p); CampaignManager.jumpscare(p, 2); }
        });
    }

    // ---------- обратный отсчёт ----------

    public static void countdown(ServerPlayer p) {
        CampaignManager.ghostSays(p, "garbenex.ask.countdown");
        for (int i = 10; i >= 1; i--) {
            final int n = i;
            // Delay (10 - i) * 20 + 20 shows 10 at tick 20 and 1 at tick 200, one number per
            // second. The pitch falls as the count drops, from 1.0 at 10 to 0.55 at 1.
            CampaignManager.schedule(p.server, (10 - i) * 20 + 20, () -> {
                p.sendSystemMessage(Component.literal(n + "...").withStyle(ChatFormatting.DARK_RED));
                p.playNotifySound(ModSounds.PHONE_KEY.get(), SoundSource.HOSTILE, 0.8f, 0.5f + n * 0.05f);
            });
        }
        // The finale lands at tick 230, 30 ticks after the last number.
        CampaignManager.schedule(p.server, 230, () -> {
            Mischief.knock(p);
            Mischief.breathBehind(p);
            CampaignManager.jumpscare(p, 2);
            CampaignManager.ghostSays(p, "garbenex.ask.countdown_end");
        });
    }

    // ---------- стук в окно ----------

    public static void windowKnock(ServerPlayer p) {
        ServerLevel level = p.serverLevel();
        // Ищем стекло рядом.
        net.minecraft.core.BlockPos glass = null;
        // Scans a 17 x 6 x 17 box around the player and stops at the first glass block or pane in
        // iteration order.
        for (net.minecraft.core.BlockPos bp : net.minecraft.core.BlockPos.betweenClosed(
                p.blockPosition().offset(-8, -2, -8), p.blockPosition().offset(8, 3, 8))) {
            if (level.getBlockState(bp).is(net.neoforged.neoforge.common.Tags.Blocks.GLASS_BLOCKS)
                    || level.getBlockState(bp).is(net.neoforged.neoforge.common.Tags.Blocks.GLASS_PANES)) {
                // immutable() is needed because betweenClosed reuses one mutable position while
                // iterating.
                glass = bp.immutable();
                break;
            }
        }
        // With no glass nearby, only a plain knock plays: no window line and no advancement.
        if (glass == null) { Mischief.knock(p); return; }
        final net.minecraft.core.BlockPos at = glass;
        for (int i = 0; i < 3; i++) {
            // Three hits at ticks 0, 8 and 16. The null player in playSound lets everyone nearby
            // hear them, including p.
            CampaignManager.schedule(p.server, i * 8,
                () -> level.playSound(null, at, SoundEvents.GLASS_HIT, SoundSource.HOSTILE, 1.5f, 0.6f));
        }
        CampaignManager.ghostSays(p, "garbenex.ask.window");
        ModAdvancements.award(p, "window_knock");
    }

    // ---------- звонок на номер игрока (телефон рядом) ----------

    public static void ownNumberCall(ServerPlayer p) {
        var phone = com.garbenex.block.PhoneBlockEntity.findForGhost(p, 20);
        // Rings only a phone found within the search range that is not already ringing; otherwise
        // the player gets the "alone" question instead.
        if (phone != null && !phone.isRinging()) {
            phone.startRinging(p.serverLevel(), phone.getBlockPos(), 1, 0);
            p.sendSystemMessage(Component.translatable("garbenex.ask.own_number", PhoneNumbers.of(p.getUUID()))
                .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        } else {
            ask(p, "alone");
        }
    }

    // ---------- прятки «поймай меня» ----------

    private record Hide(java.util.UUID ghost, long deadline) {}
    /**
     * One game per player, keyed by player UUID and holding the hidden ghost's UUID and the
     * deadline tick.
     */
    private static final Map<java.util.UUID, Hide> HIDE = new HashMap<>();

    /** Forgets the pending games of a stopped server. */
    public static void reset() { ASK.clear(); HIDE.clear(); }

    public static void hideAndSeek(ServerPlayer p) {
        // If the cooldown blocks the game or the ghost fails to spawn, nothing is recorded and no
        // line is spoken.
        if (!GhostCooldown.ready(p)) return;
        GhostfaceEntity g = CampaignManager.spawnGhost(p, GhostfaceEntity.ROLE_WATCHER, 10, 22, true);
        if (g == null) return;
        g.hideForGame();
        HIDE.put(p.getUUID(), new Hide(g.getUUID(), p.serverLevel().getGameTime() + 1200));
        CampaignManager.ghostSays(p, "garbenex.hide.start");
    }

    // ---------- тики: прятки, ожидания ----------

    public static void tick(net.minecraft.server.MinecraftServer server) {
        long now = server.overworld().getGameTime();
        // Returning true ends a game. An offline player or a missing or dead ghost ends it
        // silently.
        HIDE.entrySet().removeIf(e -> {
            ServerPlayer p = server.getPlayerList().getPlayer(e.getKey());
            if (p == null) return true;
            net.minecraft.server.level.ServerLevel level = p.serverLevel();
            net.minecraft.world.entity.Entity ent = level.getEntity(e.getValue().ghost());
            if (!(ent instanceof GhostfaceEntity g) || !g.isAlive()) return true;
            // Compares squared distances, so the reach is 3.5 blocks (12.25 squared). The ghost
            // drops three emeralds and vanishes 60 ticks later.
            if (p.distanceToSqr(g) < 3.5 * 3.5) {
                g.foundInGame();
                CampaignManager.ghostSays(p, "garbenex.hide.found");
                g.spawnAtLocation(new ItemStack(Items.EMERALD, 3));
                ModAdvancements.award(p, "hide_and_seek");
                CampaignManager.schedule(server, 60, g::vanish);
                return true;
            }
            // The deadline is checked after the distance, so a find on the last tick still wins.
            if (level.getGameTime() > e.getValue().deadline()) {
                CampaignManager.ghostSays(p, "garbenex.hide.lost");
                CampaignManager.jumpscare(p, 2);
                g.vanish();
                return true;
            }
            return false;
        });

        // Ожидание ответа в чате: 60 сек → тишина, сброс.
        ASK.entrySet().removeIf(e -> {
            // Entries of offline players are dropped without a message; expired ones get the
            // silence line first.
            ServerPlayer p = server.getPlayerList().getPlayer(e.getKey());
            if (p == null) return true;
            if (p.serverLevel().getGameTime() > e.getValue().deadline()) {
                CampaignManager.ghostSays(p, "garbenex.ask.silence");
                return true;
            }
            return false;
        });
    }

    // ---------- подарочная голова на полу ----------

    public static boolean leaveHead(ServerPlayer p) {
        ServerLevel level = p.serverLevel();
        RandomSource r = level.random;
        // Centers the search on the player's house when Mischief knows one, else on the player.
        net.minecraft.core.BlockPos base = Mischief.houseOf(p) != null
                ? Mischief.houseOf(p) : p.blockPosition();
        // Up to 24 random tries in a 9 x 3 x 9 box around the base (offsets -4..4, -1..1, -4..4).
        for (int i = 0; i < 24; i++) {
            net.minecraft.core.BlockPos pos = base.offset(r.nextInt(9) - 4, r.nextInt(3) - 1, r.nextInt(9) - 4);
            // The spot must be air over a block with a sturdy top face, and at least 3 blocks from
            // the player (squared distance 9).
            if (level.getBlockState(pos).isAir()
                    && level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), net.minecraft.core.Direction.UP)
                    && pos.distSqr(p.blockPosition()) >= 9) {
                // Random rotation 0 to 15. Flag 3 updates neighbors and sends the change to
                // clients.
                level.setBlock(pos, net.minecraft.world.level.block.Blocks.PLAYER_HEAD.defaultBlockState()
                    .setValue(net.minecraft.world.level.block.SkullBlock.ROTATION, r.nextInt(16)), 3);
                if (level.getBlockEntity(pos) instanceof net.minecraft.world.level.block.entity.SkullBlockEntity skull) {
                    // Sets the player's own profile as owner, so the head shows their skin.
                    skull.setOwner(new net.minecraft.world.item.component.ResolvableProfile(p.getGameProfile()));
                }
                CampaignManager.ghostSays(p, "garbenex.head.gift");
                return true;
            }
        }
        // Returns false when all 24 tries fail, so random leaves the gift flag unset.
        return false;
    }
}
