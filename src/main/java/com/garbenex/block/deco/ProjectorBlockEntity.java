/*
 * Holds the slides a cinema projector shows, together with the tick the reel started and the
 * screen placement used to draw it. loadReel switches between an empty reel and a reel built from
 * the player's campaign record. playTape fills the reel from a block position and stores that
 * position in PlayerStore, while setSlides copies any list; each of the three stamps startTime and
 * syncs. aim stores the screen geometry, and autoAim works it out by scanning ahead of the
 * projector for a wall. Slides, start tick and any set geometry are saved to NBT and sent whole in
 * the update tag.
 */
package com.garbenex.block.deco;

import com.garbenex.ModAdvancements;
import com.garbenex.ModContent;
import com.garbenex.PlayerStore;
import com.garbenex.campaign.CampaignData;
import com.garbenex.campaign.StalkCampaign;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** The cinema projector's reel: a list of slide translation keys (with "|"-separated
 *  arguments), built from the player's campaign record or a tape. */
public class ProjectorBlockEntity extends BlockEntity {

    /**
     * Each entry is a translation key, optionally followed by "|"-separated arguments, for example
     * "garbenex.cinema.hunts|5|3".
     */
    private final List<String> slides = new ArrayList<>();
    /**
     * Set to the game tick whenever a reel is loaded, and saved and synced along with the slides.
     */
    public long startTime;

    public ProjectorBlockEntity(BlockPos pos, BlockState state) {
        super(ModContent.PROJECTOR_BE.get(), pos, state);
    }

    /**
     * Returns the live list, and changing it directly does not sync or mark the block changed.
     */
    public List<String> slides() { return slides; }

    /** Load the player's record onto the reel, or clear the reel if it already holds slides. */
    public void loadReel(ServerPlayer player) {
        // A second use on a loaded reel empties it. It clicks and returns without reading any
        // record.
        if (!slides.isEmpty()) {
            slides.clear();
            sync();
            level.playSound(null, worldPosition, SoundEvents.LEVER_CLICK, SoundSource.BLOCKS, 0.6f, 0.8f);
            return;
        }
        // This is null when the player has no campaign, and that case takes the empty-record
        // branch.
        StalkCampaign c = CampaignData.get(player.server).get(player.getUUID());
        String name = player.getGameProfile().getName();
        slides.add("garbenex.cinema.title|" + name);
        // The stats slides appear only after at least one hunt; otherwise the reel shows the
        // single empty slide between title and takes.
        if (c != null && c.huntsDone != 0) {
            slides.add("garbenex.cinema.hunts|" + c.huntsDone + "|" + c.survivals);
            slides.add("garbenex.cinema.deaths|" + c.deaths);
            slides.add("garbenex.cinema.kills|" + c.totalKills);
            // A negative lastOutcome means none. Otherwise the number becomes the key suffix, e.g.
            // "garbenex.cinema.last2".
            if (c.lastOutcome >= 0) slides.add("garbenex.cinema.last" + c.lastOutcome);
            slides.add(c.finaleDone ? "garbenex.cinema.premiere_done" : "garbenex.cinema.premiere_soon");
        } else {
            slides.add("garbenex.cinema.empty");
        }
        // A player without this persistent key shows 0 takes.
        slides.add("garbenex.cinema.takes|" + player.getPersistentData().getInt("garbenex_director_take"));
        slides.add("garbenex.cinema.end");
        startTime = level.getGameTime();
        sync();
        level.playSound(null, worldPosition, SoundEvents.MINECART_RIDING, SoundSource.BLOCKS, 0.4f, 1.6f);
        ModAdvancements.award(player, "cinema");
    }

    /** Play a tape showing the given position, and remember it for the player. */
    public void playTape(ServerPlayer player, BlockPos where) {
        slides.clear();
        // floorMod keeps the camera number in 1 to 9 even for negative hashes. For example, hash
        // -5 gives floorMod 4, so camera 5.
        int cam = 1 + Math.floorMod(where.hashCode(), 9);
        slides.add("garbenex.tape.title|" + cam);
        // For example, x -3 gives floorMod 1 and z 125 gives 5, so the stamp reads "01:05".
        slides.add("garbenex.tape.time|"
                + String.format("%02d:%02d", Math.floorMod(where.getX(), 4), Math.floorMod(where.getZ(), 60)));
        slides.add("garbenex.tape.figure");
        slides.add("garbenex.tape.where|" + where.getX() + "|" + where.getY() + "|" + where.getZ());
        slides.add("garbenex.tape.end");
        startTime = level.getGameTime();
        sync();
        level.playSound(null, worldPosition, SoundEvents.MINECART_RIDING, SoundSource.BLOCKS, 0.4f, 1.4f);
        // store the seen position and time in the player's data
        CompoundTag d = PlayerStore.get(player);
        // The position is packed into one long with BlockPos.asLong, and seen_time holds the game
        // tick of the viewing.
        d.putLong("seen_pos", where.asLong());
        d.putLong("seen_time", level.getGameTime());
        player.sendSystemMessage(Component.translatable("garbenex.tape.chat",
                where.getX(), where.getY(), where.getZ()).withStyle(ChatFormatting.GOLD));
        ModAdvancements.award(player, "videotape");
    }

    public void setSlides(List<String> list) {
        slides.clear();
        // The entries are copied, so later changes to the caller's list don't reach the reel.
        slides.addAll(list);
        startTime = level.getGameTime();
        sync();
    }

    // ---------------- projector aiming ----

    /** Throw distance, screen offset and screen size (throwDist 0 = unaimed). */
    public float throwDist, offX, offY, screenW, screenH;

    /** Set throw distance, screen offset and screen size, then sync. */
    public void aim(float dist, float ox, float oy, float w, float h) {
        throwDist = dist;
        offX = ox;
        offY = oy;
        screenW = w;
        screenH = h;
        // Before the entity has a level it only marks itself changed.
        if (level != null) sync();
        else setChanged();
    }

    /** Find the nearest wall along the facing direction and size the screen to it,
     *  vertically centered on the rows that were hit. */
    public void autoAim() {
        if (level == null) return;
        Direction f = getBlockState().getValue(ProjectorBlock.FACING);
        int dist = -1;
        int rowSum = 0, rows = 0;
        // Scans 2 to 20 blocks ahead and stops after the first distance with any hit. Every height
        // from one above down to three below is checked at that distance, and the offsets of the
        // hits are summed.
        for (int s = 2; s <= 20 && dist < 0; s++) {
            for (int up = 1; up >= -3; up--) {
                BlockPos at = worldPosition.relative(f, s).above(up);
                if (level.isLoaded(at)) {
                    BlockState bs = level.getBlockState(at);
                    // Any solid-rendering block or wool counts as a screen surface.
                    if (bs.isSolidRender(level, at) || bs.is(BlockTags.WOOL)) {
                        dist = s;
                        rowSum += up;
                        rows++;
                    }
                }
            }
        }
        // With no surface in range the screen defaults to a 6-block throw and a 5 by 2.8 screen.
        if (dist < 0) { aim(6f, 0f, 0.5f, 5f, 2.8f); return; }   // nothing in range: default screen
        // Example: a wall at 8 gives a throw of 7.47, a width of 7.8435 (inside 3 to 9) and a
        // height of about 4.235. Hits at heights 0 and -1 give an offset of -0.5 + 0.5, which is
        // 0. rows is at least 1 whenever dist is set, so the division is valid.
        float throwD = dist - 0.53f;
        float w = Math.max(3f, Math.min(9f, throwD * 1.05f));    // width scales with the throw, clamped to 3-9
        float h = w * 0.54f;
        aim(throwD, 0f, (float) rowSum / rows + 0.5f, w, h);
    }

    /**
     * Marks the entity for saving and sends a block update so clients refresh their copy.
     */
    private void sync() { setChanged(); if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3); }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.saveAdditional(tag, reg);
        ListTag l = new ListTag();
        slides.forEach(s -> l.add(StringTag.valueOf(s)));
        tag.put("Slides", l);
        tag.putLong("Start", startTime);
        // The screen geometry is stored only once the projector has been aimed.
        if (throwDist > 0) {
            tag.putFloat("Throw", throwDist);
            tag.putFloat("OffX", offX);
            tag.putFloat("OffY", offY);
            tag.putFloat("ScrW", screenW);
            tag.putFloat("ScrH", screenH);
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.loadAdditional(tag, reg);
        slides.clear();
        // 8 is the NBT string tag type, so a list of any other type loads as empty.
        ListTag l = tag.getList("Slides", 8);
        for (int i = 0; i < l.size(); i++) slides.add(l.getString(i));
        startTime = tag.getLong("Start");
        throwDist = tag.getFloat("Throw");
        offX = tag.getFloat("OffX");
        offY = tag.getFloat("OffY");
        screenW = tag.getFloat("ScrW");
        screenH = tag.getFloat("ScrH");
    }

    /**
     * saveWithoutMetadata goes through saveAdditional, so clients get the full slides and screen
     * geometry.
     */
    @Override public CompoundTag getUpdateTag(HolderLookup.Provider reg) { return saveWithoutMetadata(reg); }
    @Override public Packet<ClientGamePacketListener> getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }
}
