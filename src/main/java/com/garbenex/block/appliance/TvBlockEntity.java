/*
 * Holds a TV's channel, the game time it was tuned and a list of slide strings. Each slide is a
 * translation key, some followed by "|"-separated arguments. setChannel rebuilds the slides from
 * live world data for news, random picks for the fun and film channels, or the tape in a nearby
 * VCR. It then updates the block's ON state, plays sounds and syncs. The same channel, start and
 * slides go into NBT and into the client update packet, so clients receive the server's slide
 * list. presetChannel fills fixed slides without touching the level.
 */
package com.garbenex.block.appliance;

import com.garbenex.ModAppliances;
import com.garbenex.ModExtras;
import com.garbenex.ModTown;
import com.garbenex.PlayerStore;
import com.garbenex.item.VideotapeItem;
import com.garbenex.world.town.TownData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public class TvBlockEntity extends BlockEntity {
    /**
     * Channel order for nextChannel is OFF, NEWS, FUN, KINO, TAPE, then back to OFF.
     */
    public static final int OFF = 0, NEWS = 1, FUN = 2, KINO = 3, TAPE = 4;
    /**
     * These are counts of numbered translation-key variants, and slides use indices from 0 up to
     * the count minus 1.
     */
    public static final int NEWS_STORIES = 12, FUN_SHOWS = 16, FILMS = 3, FILM_SCENES = 5, MOVIES = 4;
    private int channel;
    /** Game time the current channel started. */
    public long startTime;
    /**
     * Cleared and rebuilt on each channel change. slides() hands out this live list.
     */
    private final List<String> slides = new ArrayList<>();

    public TvBlockEntity(BlockPos pos, BlockState state) {
        super(ModAppliances.TV_BE.get(), pos, state);
    }

    public int channel() { return channel; }
    public List<String> slides() { return slides; }

    public void nextChannel(@Nullable ServerPlayer p) {
        int next = channel + 1;
        // From KINO the next channel is TAPE, but with no loaded VCR in range it skips straight to
        // OFF.
        if (next == TAPE && vcrTape() == null) next = OFF;
        // Wraps past TAPE: from TAPE, 5 becomes OFF.
        if (next > TAPE) next = OFF;
        setChannel(next, p);
    }

    public void setChannel(int ch, @Nullable ServerPlayer p) {
        // The channel cannot be set before the entity has a level.
        if (level == null) return;
        channel = ch;
        startTime = level.getGameTime();
        slides.clear();
        RandomSource r = level.random;
        switch (ch) {
            case NEWS -> news(r);
            case FUN -> {
                List<Integer> shows = new ArrayList<>();
                for (int i = 0; i < FUN_SHOWS; i++) shows.add(i);
                // The shuffle uses a java.util.Random seeded from the level's random source, so it
                // still draws from the world RNG stream.
                Collections.shuffle(shows, new Random(r.nextLong()));
                slides.add("garbenex.tv.fun.intro");
                // Takes the first 6 of the 16 shuffled indices, giving six different shows with no
                // repeats.
                for (int i = 0; i < 6; i++) slides.add("garbenex.tv.fun." + shows.get(i));
            }
            case KINO -> {
                // Picks a film from 0 to 2, then adds its title and scenes 0 to 4.
                int film = r.nextInt(FILMS);
                slides.add("garbenex.tv.kino.title." + film);
                for (int i = 0; i < FILM_SCENES; i++) slides.add("garbenex.tv.kino." + film + "." + i);
            }
            case TAPE -> tape(p);
            default -> {}
        }
        BlockState st = getBlockState();
        // The block state is written only when ON disagrees with the new channel, and only if the
        // state has ON at all. Flag 3 notifies neighbours and sends the change to clients.
        if (st.hasProperty(TvBlock.ON) && st.getValue(TvBlock.ON) != (ch != OFF))
            level.setBlock(worldPosition, st.setValue(TvBlock.ON, ch != OFF), 3);
        level.playSound(null, worldPosition, SoundEvents.LEVER_CLICK, SoundSource.BLOCKS,
                0.5f, ch == OFF ? 0.6f : 1.4f);
        if (ch != OFF) level.playSound(null, worldPosition, SoundEvents.BEEHIVE_WORK,
                SoundSource.BLOCKS, 0.4f, 2f);
        if (p != null && ch != OFF)
            p.displayClientMessage(Component.translatable("garbenex.tv.channel." + ch)
                    .withStyle(ChatFormatting.AQUA), true);
        // Runs after the block state change, so the update sent to clients carries the new slides.
        sync();
    }

    /** Broadcast built from real town data at the instant the channel is tuned. */
    private void news(RandomSource r) {
        // Whole days from day time. For example, 50000 gives day 2.
        long day = level.getDayTime() / 24000L;
        slides.add("garbenex.tv.news.head|" + day);
        // Town data is looked up only on a server level, within 220 of the TV. Otherwise the news
        // reports being away.
        var t = level instanceof ServerLevel sl ? TownData.townNear(sl, worldPosition, 220) : null;
        if (t != null) {
            // Alarm is capped at 3, selecting one of four fear keys. Murders take priority over
            // sightings, then quiet.
            slides.add("garbenex.tv.news.fear." + Math.min(3, t.alarm()) + "|" + t.fear);
            slides.add(t.nightMurders > 0 ? "garbenex.tv.news.murders|" + t.nightMurders
                    : t.nightSightings > 0 ? "garbenex.tv.news.sightings|" + t.nightSightings
                    : "garbenex.tv.news.quiet");
        } else slides.add("garbenex.tv.news.away");
        // Thunder is checked before rain, giving 2, 1 or 0.
        slides.add("garbenex.tv.news.weather." + (level.isThundering() ? 2 : level.isRaining() ? 1 : 0));
        // two distinct stories
        int a = r.nextInt(NEWS_STORIES);
        // b is offset 1 to 11 from a, modulo 12, so it never equals a. For example, a = 11 with a
        // roll of 0 gives b = 12 % 12 = 0.
        int b = (a + 1 + r.nextInt(NEWS_STORIES - 1)) % NEWS_STORIES;
        slides.add("garbenex.tv.news.story." + a);
        slides.add("garbenex.tv.news.story." + b);
        slides.add("garbenex.tv.news.end");
    }

    /** Builds the tape channel from the tape in a nearby VCR. */
    private void tape(@Nullable ServerPlayer p) {
        ItemStack stack = vcrTape();
        if (stack == null) { slides.add("garbenex.tv.tape.none"); return; }
        // Read before the branch but used only when the tape is not a VideotapeItem.
        int killer = ModTown.tapeNumber(stack);
        if (stack.getItem() instanceof VideotapeItem) {
            BlockPos where = VideotapeItem.where(stack);
            if (where == null) {
                where = worldPosition.offset(level.random.nextInt(161) - 80, 0, level.random.nextInt(161) - 80);
                where = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, where);
                VideotapeItem.setWatched(stack, where);
            }
            // floorMod keeps the camera number between 1 and 9 even for negative hash codes.
            int cam = 1 + Math.floorMod(where.hashCode(), 9);
            slides.add("garbenex.tape.title|" + cam);
            // The clock shows X mod 4 and Z mod 60. For example, x = -5 and z = 130 give "03:10".
            slides.add("garbenex.tape.time|" + String.format("%02d:%02d",
                    Math.floorMod(where.getX(), 4), Math.floorMod(where.getZ(), 60)));
            slides.add("garbenex.tape.figure");
            slides.add("garbenex.tape.where|" + where.getX() + "|" + where.getY() + "|" + where.getZ());
            slides.add("garbenex.tape.end");
            if (p != null) {
                // Stores the position, packed as a long, and the current game time in the player's
                // store under seen_pos and seen_time.
                CompoundTag t = PlayerStore.get(p);
                t.putLong("seen_pos", where.asLong());
                t.putLong("seen_time", level.getGameTime());
                p.sendSystemMessage(Component.translatable("garbenex.tape.chat",
                        where.getX(), where.getY(), where.getZ()).withStyle(ChatFormatting.GOLD));
            }
        } else if (killer > 0) {
            slides.add("garbenex.tv.tape.killer." + killer);
            slides.add("garbenex.tv.tape.killer.hint");
        } else {
            // indexOf gives -1 for an item not in CASSETTES. floorMod(-1, 4) = 3, so such a tape
            // still maps to a valid movie key. Index 5 maps to 1.
            int i = ModExtras.CASSETTES.stream().map(h -> h.get()).toList().indexOf(stack.getItem());
            int movie = Math.floorMod(i, 4);
            slides.add("garbenex.tv.tape.movie." + movie);
            slides.add("garbenex.tv.tape.movie.mid");
            slides.add("garbenex.tv.tape.movie.end");
        }
    }

    /** The tape of the first loaded VCR within 2 blocks horizontally and 1 vertically, or null. */
    public @Nullable ItemStack vcrTape() {
        // Scans a 5×5×3 box of 75 positions in iteration order and returns the first VCR whose
        // tape is not empty.
        if (level == null) return null;
        for (BlockPos q : BlockPos.betweenClosed(worldPosition.offset(-2, -1, -2),
                worldPosition.offset(2, 1, 2))) {
            if (level.getBlockEntity(q) instanceof VcrBlockEntity vcr
                    && !vcr.tape().isEmpty()) return vcr.tape();
        }
        return null;
    }

    private void sync() {
        setChanged();
        // Same old and new state; this only pushes the block entity update, built by
        // getUpdatePacket, to clients.
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
    }

    /** Sets the channel with fixed slides, without resetting the start time. */
    public void presetChannel(int ch) {
        channel = ch;
        slides.clear();
        switch (ch) {
            // The day argument is fixed at 1, and there are no town, weather or random stories.
            case NEWS -> { slides.add("garbenex.tv.news.head|1");
                slides.add("garbenex.tv.news.away");
                slides.add("garbenex.tv.news.story.0");
                slides.add("garbenex.tv.news.end"); }
            case FUN -> { slides.add("garbenex.tv.fun.intro");
                for (int i = 0; i < 5; i++) slides.add("garbenex.tv.fun." + i); }
            case KINO -> { slides.add("garbenex.tv.kino.title.0");
                for (int i = 0; i < 5; i++) slides.add("garbenex.tv.kino.0." + i); }
            default -> {}
        }
        setChanged();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider r) {
        super.saveAdditional(tag, r);
        tag.putInt("Channel", channel);
        tag.putLong("Start", startTime);
        ListTag l = new ListTag();
        slides.forEach(s -> l.add(StringTag.valueOf(s)));
        tag.put("Slides", l);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider r) {
        super.loadAdditional(tag, r);
        // Missing tags read as 0, which leaves the TV OFF with a start time of 0. List type 8 is
        // the NBT string tag id.
        channel = tag.getInt("Channel");
        startTime = tag.getLong("Start");
        slides.clear();
        ListTag l = tag.getList("Slides", 8);
        for (int i = 0; i < l.size(); i++) slides.add(l.getString(i));
    }

    /**
     * The update tag is the full save, so clients get the channel, start time and slides together.
     */
    @Override public CompoundTag getUpdateTag(HolderLookup.Provider r) { return saveWithoutMetadata(r); }
    @Override public Packet<ClientGamePacketListener> getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }
}
