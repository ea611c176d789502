/*
 * Runs the server side of a ruined cinema: tape shows on a projector, a four-digit keypad for the
 * basement safe, and night phone calls. A right-click on a projector checks the item, then
 * registers a timed show in SHOWS; tick advances every show, applies effects and calls finish once
 * the last slide has run. finish records tape progress per player, opens the basement after the
 * final tape, and spawns ghosts. keypad and press build a per-player code attempt in ENTRY and
 * count failures per safe in WRONG. All state is in static memory that reset clears; tick must run
 * every server tick for shows to end and calls to happen.
 */
package com.garbenex.world.town;

import com.garbenex.ModContent;
import com.garbenex.ModExtras;
import com.garbenex.ModRegistry;
import com.garbenex.ModTown;
import com.garbenex.PlayerStore;
import com.garbenex.block.PhoneBlockEntity;
import com.garbenex.block.deco.ProjectorBlock;
import com.garbenex.block.deco.ProjectorBlockEntity;
import com.garbenex.block.town.SafeBlockEntity;
import com.garbenex.calls.GhostDialog;
import com.garbenex.campaign.CampaignManager;
import com.garbenex.entity.GhostArchetype;
import com.garbenex.entity.GhostfaceEntity;
import com.garbenex.entity.TownGhosts;
import com.garbenex.item.VideotapeItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The ruin cinema: tape shows on the projector, the basement safe keypad and the night calls.
 */
public final class RuinCinema {

    /** Trapdoor into the basement. */
    static final int[] HATCH = {24, -1, 27};
    /** Where the silhouette appears when a show ends. */
    static final int[] STAGE = {14, 0, 24};
    /** Where ghosts spawn after a show. */
    static final int[] BOSS = {14, 0, 21};
    static final int[] SAFE = {20, -5, 18};

    /** a slide is five seconds */
    private static final int SLIDE = 100;

    /**
     * kind is 0 for camera footage, 1-4 for the numbered tapes and 5 for the final tape; a show
     * lasts slides * SLIDE ticks from start.
     */
    private record Show(ServerLevel level, BlockPos projector, TownData.Cinema cinema,
            UUID player, long start, int slides, int kind) {}
    /**
     * Keyed by immutable projector position; while a key is present, useProjector refuses new
     * tapes on that projector.
     */
    private static final Map<BlockPos, Show> SHOWS = new HashMap<>();

    /** keypad input in progress, per player */
    private static final Map<UUID, Entry> ENTRY = new HashMap<>();
    /**
     * Failed full codes per safe, shared by every player; cleared on a correct code or when the
     * third failure triggers the alarm.
     */
    private static final Map<BlockPos, Integer> WRONG = new HashMap<>();
    /**
     * Keys have the form "uuid|packed origin|day number", so a player gets at most one call per
     * cinema per day; the set is emptied once it passes 512 entries, so a call can then repeat.
     */
    private static final Set<String> CALLED = new HashSet<>();

    /**
     * Immutable; press stores a new Entry for each accepted key, and digits holds zero to three
     * characters while stored.
     */
    private record Entry(BlockPos safe, String digits) {}

    /** Forgets the shows and keypad entries of a stopped server. */
    public static void reset() { SHOWS.clear(); ENTRY.clear(); WRONG.clear(); CALLED.clear(); }

    /** This cinema's four-digit code, derived from its origin. */
    public static String code(BlockPos cinemaOrigin) {
        // Mixes the packed origin with a multiply and an xor-shift; the same origin always yields
        // the same code, so every tape shows digits of one fixed code per cinema.
        long h = cinemaOrigin.asLong() * 0x9E3779B97F4A7C15L;
        h ^= h >>> 31;
        StringBuilder b = new StringBuilder();
        // Each digit reads h shifted by 0, 9, 18 or 27 bits; floorMod keeps it in 0..9 even when h
        // is negative at shift 0 (a remainder of -3 becomes 7).
        for (int i = 0; i < 4; i++) b.append((char) ('0' + Math.floorMod((h >>> (i * 9)), 10)));
        return b.toString();
    }

    /**
     * Null unless the position lies inside the cinema's building, not merely inside the cinema's
     * area.
     */
    @Nullable public static TownData.Cinema cinemaOf(ServerLevel level, BlockPos projector) {
        TownData.Cinema c = TownData.cinemaAt(level, projector);
        return c != null && c.insideBuilding(projector) ? c : null;
    }

    // ================================================================ projector

    /**
     * Right-click on a projector with a stack. Returns false when the projector is not
     * inside a cinema building.
     */
    public static boolean useProjector(ServerLevel level, BlockPos pos, ServerPlayer p, ItemStack stack) {
        TownData.Cinema c = cinemaOf(level, pos);
        if (c == null) return false;
        // Runs before any other check, so the first click on a plain projector already swaps it
        // for the cinema projector.
        upgrade(level, pos, c);
        // A running show takes priority; the click is consumed and the tape is not started again.
        if (SHOWS.containsKey(pos)) {
            p.displayClientMessage(Component.translatable("garbenex.ruin.running"), true);
            return true;
        }
        int tape = ModTown.tapeNumber(stack);
        if (tape > 0) {
            // Numbered tapes play only in a town cinema; a forest cinema rejects them with sparks.
            if (!c.inTown) {
                p.displayClientMessage(Component.translatable("garbenex.ruin.wrong_cinema")
                        .withStyle(ChatFormatting.GRAY), true);
                broken(level, pos);
                return true;
            }
            int seen = PlayerStore.getInt(p, "ruin_tapes");
            // Bit k of ruin_tapes marks tape k as watched; 0b11110 covers tapes 1-4. With tapes
            // 1-3 seen the masked value is 0b01110, not 0b11110, and the message reports 3.
            if (tape == 5 && (seen & 0b11110) != 0b11110) {
                // the final tape needs tapes 1-4 watched first
                p.sendSystemMessage(Component.translatable("garbenex.ruin.need_all",
                        Integer.bitCount(seen & 0b11110)).withStyle(ChatFormatting.GRAY));
                broken(level, pos);
                return true;
            }
            start(level, pos, c, p, tape);
            return true;
        }
        // a videotape recorded inside this forest cinema plays as camera footage
        if (stack.getItem() instanceof VideotapeItem && !c.inTown) {
            BlockPos where = VideotapeItem.where(stack);
            if (where != null && c.contains(where)) {
                start(level, pos, c, p, 0);
                return true;
            }
        }
        // Any other item only sparks; the method still returns true, so the click counts as
        // handled.
        broken(level, pos);
        p.displayClientMessage(Component.translatable(c.inTown
                ? "garbenex.ruin.broken_town" : "garbenex.ruin.broken_forest")
                .withStyle(ChatFormatting.GRAY), true);
        return true;
    }

    /**
     * Replaces the plain projector with the cinema projector, keeping its facing,
     * slides and start time, then aims it.
     */
    static void upgrade(ServerLevel level, BlockPos pos, TownData.Cinema c) {
        BlockState st = level.getBlockState(pos);
        // Only the plain projector is replaced, so calling this on an upgraded projector does
        // nothing.
        if (!st.is(ModContent.PROJECTOR.get())) return;
        List<String> slides = new ArrayList<>();
        long start = 0;
        // Slides and start time are copied first because placing a different block replaces the
        // old block entity.
        if (level.getBlockEntity(pos) instanceof ProjectorBlockEntity old) {
            slides.addAll(old.slides());
            start = old.startTime;
        }
        // Flag 3 updates neighbours and sends the change to clients.
        level.setBlock(pos, ModContent.CINEMA_PROJECTOR.get().defaultBlockState()
                .setValue(ProjectorBlock.FACING, st.getValue(ProjectorBlock.FACING)), 3);
        if (level.getBlockEntity(pos) instanceof ProjectorBlockEntity be) {
            be.slides().addAll(slides);
            be.startTime = start;
            float[] s = Ruin.SCREEN;
            // The main projector at offset (14,5,16) aims at the fixed screen values; any other
            // projector aims itself.
            if (pos.equals(c.at(14, 5, 16))) be.aim(s[0], s[1], s[2], s[3], s[4]);
            else be.autoAim();
        }
    }

    /** upgrades the main projector of every loaded cinema with a player within 48 blocks */
    private static void upgradeNear(ServerLevel level) {
        // Called every 100 ticks from tick, so the main projector is swapped before a player
        // reaches it; the isLoaded check keeps it from touching unloaded chunks.
        for (TownData.Cinema c : TownData.get(level).cinemas) {
            BlockPos at = c.at(14, 5, 16);
            if (level.isLoaded(at) && level.getNearestPlayer(at.getX() + 0.5, at.getY(),
                    at.getZ() + 0.5, 48, false) != null) upgrade(level, at, c);
        }
    }

    /**
     * Effects only; no show or state changes.
     */
    private static void broken(ServerLevel level, BlockPos pos) {
        level.sendParticles(ParticleTypes.ELECTRIC_SPARK, pos.getX() + 0.5, pos.getY() + 0.7,
                pos.getZ() + 0.5, 12, 0.3, 0.2, 0.3, 0.05);
        level.sendParticles(ParticleTypes.SMOKE, pos.getX() + 0.5, pos.getY() + 0.9,
                pos.getZ() + 0.5, 6, 0.2, 0.1, 0.2, 0.01);
        level.playSound(null, pos, SoundEvents.REDSTONE_TORCH_BURNOUT, SoundSource.BLOCKS, 0.8f, 0.6f);
        level.playSound(null, pos, SoundEvents.MINECART_RIDING, SoundSource.BLOCKS, 0.5f, 2.0f);
    }

    /** Loads the slides for one tape and starts the show. */
    private static void start(ServerLevel level, BlockPos pos, TownData.Cinema c, ServerPlayer p, int kind) {
        List<String> slides = new ArrayList<>();
        // Tapes 1-4 get six slides (600 ticks, 30 seconds), the final tape seven (700 ticks),
        // camera footage five (500 ticks).
        if (kind >= 1 && kind <= 4) {
            for (int i = 0; i < 5; i++) slides.add("garbenex.ruin.tape" + kind + "." + i);
            // the last slide shows this tape's digit of the code
            slides.add("garbenex.ruin.digit|" + kind + "|" + code(c.origin).charAt(kind - 1));
        } else if (kind == 5) {
            for (int i = 0; i < 7; i++) slides.add("garbenex.ruin.final." + i);
        } else {
            for (int i = 0; i < 5; i++) slides.add("garbenex.ruin.cam." + i);
        }
        // Without a projector block entity nothing is registered, so no show starts without one.
        if (!(level.getBlockEntity(pos) instanceof ProjectorBlockEntity be)) return;
        be.setSlides(slides);
        // Immutable copies are stored because a mutable position used as a key could change after
        // insertion.
        SHOWS.put(pos.immutable(), new Show(level, pos.immutable(), c, p.getUUID(),
                level.getGameTime(), slides.size(), kind));
        level.playSound(null, pos, SoundEvents.MINECART_RIDING, SoundSource.BLOCKS, 0.6f, 1.2f);
        level.playSound(null, pos, SoundEvents.AMBIENT_CAVE.value(), SoundSource.AMBIENT, 1.0f, 0.8f);
        // Only players within the cinema's area hear that the show began.
        tell(c, level, Component.translatable("garbenex.ruin.show_start." + (kind == 5 ? "final" : kind == 0 ? "cam" : "tape"))
                .withStyle(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
    }

    public static void tick(MinecraftServer server) {
        if (server.getTickCount() % 100 == 0) upgradeNear(server.overworld());
        // Iterates over a copy because removal and finish change SHOWS during the loop.
        for (Show s : new ArrayList<>(SHOWS.values())) {
            long t = s.level.getGameTime() - s.start;
            long length = s.slides * (long) SLIDE;
            // A show whose projector is gone is dropped without finish, so no progress or ghost
            // follows.
            if (!(s.level.getBlockEntity(s.projector) instanceof ProjectorBlockEntity)) {
                SHOWS.remove(s.projector);
                continue;
            }
            effects(s, t);
            // Removed before finish so the end runs only once; with six slides the show ends when
            // t reaches 600.
            if (t >= length) { SHOWS.remove(s.projector); finish(s); }
        }
        calls(server);
    }

    /** darkness and blinding flickers for players inside, plus ambient noises */
    private static void effects(Show s, long t) {
        ServerLevel level = s.level;
        boolean heavy = s.kind == 5;
        for (ServerPlayer p : level.players()) {
            if (!s.cinema.insideBuilding(p.blockPosition())) continue;
            // Darkness is topped back up to 80 ticks whenever under 40 remain, so it never lapses
            // mid-show without being re-applied every tick.
            if (!p.hasEffect(MobEffects.DARKNESS) || p.getEffect(MobEffects.DARKNESS).getDuration() < 40)
                p.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 80, 0, false, false));
            // Each tick a player has a 1 in 4 chance (final tape) or 1 in 9 of a half-second
            // blindness flicker.
            if (level.random.nextInt(heavy ? 4 : 9) == 0)
                p.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 10, 0, false, false));
        }
        // a door closing somewhere in the hall
        if (t % 60 < 20) {
            BlockPos at = s.cinema.at(3 + level.random.nextInt(24), 1, 18 + level.random.nextInt(7));
            level.playSound(null, at, level.random.nextBoolean() ? SoundEvents.WOODEN_DOOR_CLOSE
                    : SoundEvents.WOODEN_TRAPDOOR_CLOSE, SoundSource.AMBIENT, 0.7f, 0.6f);
        }
        if (t % 200 < 20)
            level.playSound(null, s.projector, SoundEvents.MINECART_RIDING, SoundSource.BLOCKS, 0.4f, 1.4f);
        if (heavy && t % 100 < 20)
            level.playSound(null, s.cinema.at(STAGE[0], STAGE[1], STAGE[2]),
                    SoundEvents.AMBIENT_CAVE.value(), SoundSource.AMBIENT, 1.4f, 0.5f);
    }

    /** end of a show: silhouette on stage, progress for the player and a ghost afterwards */
    private static void finish(Show s) {
        ServerLevel level = s.level;
        // The viewer may be offline; silhouette and broken slides still happen, but progress and
        // ghosts need the player.
        ServerPlayer p = level.getServer().getPlayerList().getPlayer(s.player);
        BlockPos stage = s.cinema.at(STAGE[0], STAGE[1], STAGE[2]);
        silhouette(level, stage);
        // the projector shows broken slides afterwards
        if (s.level.getBlockEntity(s.projector) instanceof ProjectorBlockEntity be) {
            be.setSlides(List.of("garbenex.ruin.broken.0", "garbenex.ruin.broken.1"));
        }
        if (p == null) return;
        if (s.kind >= 1 && s.kind <= 4) {
            int seen = PlayerStore.getInt(p, "ruin_tapes");
            CompoundTag t = PlayerStore.get(p);
            // Adds this tape's bit; seen 0b00110 plus tape 3 gives 0b01110, so progress reports 3.
            t.putInt("ruin_tapes", seen | (1 << s.kind));
            p.sendSystemMessage(Component.translatable("garbenex.ruin.digit_chat", s.kind,
                    String.valueOf(code(s.cinema.origin).charAt(s.kind - 1))).withStyle(ChatFormatting.GOLD));
            int n = Integer.bitCount((seen | (1 << s.kind)) & 0b11110);
            p.sendSystemMessage(Component.translatable("garbenex.ruin.progress", n)
                    .withStyle(ChatFormatting.GRAY));
        } else if (s.kind == 5) {
            // Bit 5 records the final tape, outside the 0b11110 mask used for progress.
            PlayerStore.get(p).putInt("ruin_tapes", PlayerStore.getInt(p, "ruin_tapes") | (1 << 5));
            openBasement(level, s.cinema);
            p.sendSystemMessage(Component.translatable("garbenex.ruin.opened")
                    .withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD));
            // The boss spawns 60 ticks later at the BOSS offset and targets the player captured at
            // the show's end.
            CampaignManager.schedule(level.getServer(), 60, () -> {
                GhostfaceEntity boss = TownGhosts.spawn(level, s.cinema.at(BOSS[0], BOSS[1], BOSS[2]), 63, "ruin_boss");
                if (boss != null) { boss.setTarget(p); CampaignManager.ghostSays(p, "garbenex.chat.projectionist_final"); }
            });
        } else {
            p.sendSystemMessage(Component.translatable("garbenex.ruin.cam_done").withStyle(ChatFormatting.DARK_RED));
            // Camera footage sends an ordinary ghost after 40 ticks instead of a boss.
            CampaignManager.schedule(level.getServer(), 40, () -> {
                GhostfaceEntity g = TownGhosts.spawn(level, s.cinema.at(BOSS[0], BOSS[1], BOSS[2]), 63, "video_ruin");
                if (g != null) g.setTarget(p);
            });
        }
    }

    /** A frozen, invulnerable decoy ghost that vanishes in smoke shortly after. */
    private static void silhouette(ServerLevel level, BlockPos at) {
        GhostfaceEntity g = ModRegistry.GHOSTFACE.get().create(level);
        // create may return null, in which case no silhouette appears.
        if (g == null) return;
        g.moveTo(at.getX() + 0.5, at.getY() + 0.5, at.getZ() + 0.5, 180f, 0f);
        g.finalizeSpawn(level, level.getCurrentDifficultyAt(at), MobSpawnType.EVENT, null);
        g.setVariant(63);
        // Frozen, invulnerable and persistent, so it stays in place and is not despawned before
        // the scheduled removal.
        g.setNoAi(true);
        g.setInvulnerable(true);
        g.addTag("decoy");
        g.setPersistenceRequired();
        level.addFreshEntity(g);
        level.playSound(null, at, SoundEvents.WARDEN_HEARTBEAT, SoundSource.HOSTILE, 2.0f, 0.8f);
        // After 50 ticks the decoy vanishes in smoke, unless it was already removed.
        CampaignManager.schedule(level.getServer(), 50, () -> {
            if (g.isAlive()) {
                level.sendParticles(ParticleTypes.LARGE_SMOKE, g.getX(), g.getY(1), g.getZ(), 30, 0.3, 0.8, 0.3, 0.02);
                g.discard();
            }
        });
    }

    /** opens the basement hatch and marks the cinema as opened */
    public static void openBasement(ServerLevel level, TownData.Cinema c) {
        BlockPos hatch = c.at(HATCH[0], HATCH[1], HATCH[2]);
        BlockState st = level.getBlockState(hatch);
        // When the hatch block is not a trapdoor, only the sounds play and the cinema is still
        // marked opened.
        if (st.hasProperty(TrapDoorBlock.OPEN))
            level.setBlock(hatch, st.setValue(TrapDoorBlock.OPEN, true), 3);
        level.playSound(null, hatch, SoundEvents.IRON_TRAPDOOR_OPEN, SoundSource.BLOCKS, 1.5f, 0.6f);
        level.playSound(null, hatch, SoundEvents.PISTON_EXTEND, SoundSource.BLOCKS, 1.0f, 0.5f);
        c.opened = true;
        // Marks the town data changed so the opened flag is saved.
        TownData.changed(level);
    }

    /** Drops the boss loot and lowers the fear of a nearby town. */
    public static void onBossKilled(GhostfaceEntity g, ServerPlayer killer) {
        // Drops 12-19 emeralds and one of three cassettes chosen by index 0..2.
        g.spawnAtLocation(new ItemStack(Items.EMERALD, 12 + killer.getRandom().nextInt(8)));
        g.spawnAtLocation(new ItemStack(ModExtras.cassette(killer.getRandom().nextInt(3))));
        killer.sendSystemMessage(Component.translatable("garbenex.ruin.boss_dead").withStyle(ChatFormatting.GREEN));
        // Fear drops by 20 and the kill count rises only when a town lies within 96 blocks of the
        // ghost.
        TownData.Town town = TownData.townNear(killer.serverLevel(), g.blockPosition(), 96);
        if (town != null) {
            town.addFear(-20);
            town.nightHunterKills++;
            TownData.changed(killer.serverLevel());
        }
    }

    private static void tell(TownData.Cinema c, ServerLevel level, Component msg) {
        // Uses contains, the whole cinema area, unlike the building check used for effects.
        for (ServerPlayer pl : level.players())
            if (c.contains(pl.blockPosition())) pl.sendSystemMessage(msg);
    }

    // ================================================================ safe

    public static void keypad(ServerPlayer p, BlockPos safe, SafeBlockEntity be) {
        Entry e = ENTRY.get(p.getUUID());
        // An entry is reused only for the same safe; switching safes starts again with no digits.
        if (e == null || !e.safe.equals(safe)) {
            e = new Entry(safe.immutable(), "");
            ENTRY.put(p.getUUID(), e);
        }
        showPad(p, e.digits);
    }

    private static void showPad(ServerPlayer p, String digits) {
        StringBuilder shown = new StringBuilder();
        // Typed "48" shows as "4 8 _ _".
        for (int i = 0; i < 4; i++) shown.append(i < digits.length() ? digits.charAt(i) : '_')
                .append(i < 3 ? " " : "");
        p.sendSystemMessage(Component.translatable("garbenex.safe.pad", shown.toString())
                .withStyle(ChatFormatting.GOLD));
        MutableComponent row = Component.empty();
        // Each button runs /ghostsafe with its digit, or with "back" for the red key.
        for (int d : new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 0})
            row.append(button("[" + d + "]", "/ghostsafe " + d, ChatFormatting.WHITE)).append(" ");
        row.append(button("[<]", "/ghostsafe back", ChatFormatting.RED));
        p.sendSystemMessage(row);
    }

    private static Component button(String text, String cmd, ChatFormatting color) {
        return Component.literal(text).withStyle(Style.EMPTY.withColor(color).withBold(true)
                .withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, cmd))
                .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                        Component.translatable("garbenex.safe.hover"))));
    }

    /** handles one keypad key; returns 0 when the player is too far from the safe, else 1 */
    public static int press(ServerPlayer p, String key) {
        Entry e = ENTRY.get(p.getUUID());
        ServerLevel level = p.serverLevel();
        // More than 6 blocks away (36 squared), no entry, or no safe block entity all answer 0.
        if (e == null || p.distanceToSqr(e.safe.getCenter()) > 36
                || !(level.getBlockEntity(e.safe) instanceof SafeBlockEntity be)) {
            p.displayClientMessage(Component.translatable("garbenex.safe.too_far").withStyle(ChatFormatting.GRAY), true);
            return 0;
        }
        // An unlocked safe skips the keypad and opens directly.
        if (be.isOpen()) { p.openMenu(be); return 1; }
        String digits = e.digits;
        // Back removes the last digit and leaves an empty entry empty; keys that are neither back
        // nor a single digit change nothing.
        if (key.equals("back")) digits = digits.isEmpty() ? "" : digits.substring(0, digits.length() - 1);
        else if (key.length() == 1 && Character.isDigit(key.charAt(0)) && digits.length() < 4) {
            digits = digits + key;
            level.playSound(null, e.safe, SoundEvents.STONE_BUTTON_CLICK_ON, SoundSource.BLOCKS, 0.6f, 1.6f);
        }
        // Under four digits the attempt is stored and the pad redrawn; only the fourth digit leads
        // to a check.
        if (digits.length() < 4) { ENTRY.put(p.getUUID(), new Entry(e.safe, digits)); showPad(p, digits); return 1; }
        // The entry is removed before checking, so the next attempt always starts empty.
        ENTRY.remove(p.getUUID());
        if (digits.equals(be.code())) {
            be.unlock();
            WRONG.remove(e.safe);
            level.playSound(null, e.safe, SoundEvents.IRON_DOOR_OPEN, SoundSource.BLOCKS, 1f, 0.6f);
            level.playSound(null, e.safe, SoundEvents.PLAYER_LEVELUP, SoundSource.BLOCKS, 0.6f, 0.8f);
            p.sendSystemMessage(Component.translatable("garbenex.safe.open").withStyle(ChatFormatting.GREEN));
            p.openMenu(be);
        } else {
            int n = WRONG.merge(e.safe, 1, Integer::sum);
            level.playSound(null, e.safe, SoundEvents.VILLAGER_NO, SoundSource.BLOCKS, 1f, 0.5f);
            // Remaining tries are 3 - n, floored at 0: the first failure reports 2, the third 0
            // and triggers the alarm.
            p.sendSystemMessage(Component.translatable("garbenex.safe.wrong", 3 - Math.min(3, n)).withStyle(ChatFormatting.RED));
            if (n >= 3) { WRONG.remove(e.safe); alarm(level, e.safe, p); }
        }
        return 1;
    }

    /** three wrong codes: bells ring, then a ghost is sent after the player */
    private static void alarm(ServerLevel level, BlockPos safe, ServerPlayer p) {
        // Four bells at 0, 15, 30 and 45 ticks.
        for (int i = 0; i < 4; i++)
            CampaignManager.schedule(level.getServer(), i * 15, () ->
                    level.playSound(null, safe, SoundEvents.BELL_BLOCK, SoundSource.BLOCKS, 2f, 0.5f));
        p.sendSystemMessage(Component.translatable("garbenex.safe.alarm")
                .withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD));
        // spawn behind the player, or above the safe if that spot is blocked
        CampaignManager.schedule(level.getServer(), 80, () -> {
            // Three blocks from the safe, opposite the player's facing at spawn time, 80 ticks
            // after the alarm; only that one block is checked for emptiness.
            BlockPos at = safe.relative(p.getDirection().getOpposite(), 3);
            GhostfaceEntity g = TownGhosts.spawn(level, level.isEmptyBlock(at) ? at : safe.above(),
                    63, "video_ruin");
            if (g != null) g.setTarget(p);
        });
    }

    // ================================================================ the call

    /**
     * At night, each player inside a cinema building gets one phone call per cinema
     * per day, a few seconds after entering.
     */
    private static void calls(MinecraftServer server) {
        ServerLevel ow = server.overworld();
        // Day number from the overworld day time; 30000 gives day 1.
        long day = ow.getDayTime() / 24000;
        if (!CampaignManager.isNight(ow)) return;
        for (ServerPlayer p : ow.players()) {
            if (p.isSpectator()) continue;
            TownData.Cinema c = TownData.cinemaAt(ow, p.blockPosition());
            if (c == null || !c.insideBuilding(p.blockPosition())) continue;
            String key = p.getUUID() + "|" + c.origin.asLong() + "|" + day;
            // add returns false for a key already present, so a second visit the same day does not
            // ring.
            if (!CALLED.add(key)) continue;
            if (CALLED.size() > 512) { CALLED.clear(); CALLED.add(key); }
            // Rings 60 to 159 ticks after entering.
            CampaignManager.schedule(server, 60 + ow.random.nextInt(100), () -> ring(ow, p));
        }
    }

    private static void ring(ServerLevel level, ServerPlayer p) {
        // The player may have died or changed dimension during the delay.
        if (!p.isAlive() || p.level() != level) return;
        PhoneBlockEntity phone = PhoneBlockEntity.findForGhost(p, 40);
        // A nearby phone already ringing is not interrupted; the player gets the ghost's chat line
        // instead.
        if (phone != null && !phone.isRinging()) {
            phone.startRinging(level, phone.getBlockPos(), 1, GhostDialog.characterDialog(GhostArchetype.CINEPHILE));
            p.sendSystemMessage(Component.translatable("garbenex.ruin.phone")
                    .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        } else {
            CampaignManager.ghostSays(p, "garbenex.ruin.call_fallback");
        }
    }

    /**
     * Only static members; no instances.
     */
    private RuinCinema() {}
}
