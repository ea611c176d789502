package com.garbenex.block.defense;

import com.garbenex.ModAdvancements;
import com.garbenex.ModContent;
import com.garbenex.ModSounds;
import com.garbenex.block.PhoneBlockEntity;
import com.garbenex.entity.GhostfaceEntity;
import com.garbenex.mobile.MobileData;
import com.garbenex.mobile.Photo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;

/**
 * Scans a 5x4x5 region around the alarm for doors. If a watched door opens or disappears
 * while the owner is not nearby, the alarm trips: the lamp goes {@code lit}, the block bells
 * for ~6 seconds, and the owner gets a chat message, a ringtone, a note on the nearest phone
 * block and, with a mobile phone, a text with a photo.
 */
public class DoorAlarmBlockEntity extends BlockEntity {
    /**
     * Null when the owner was never set. An ownerless alarm still lights and rings but messages no
     * one.
     */
    @Nullable private UUID owner;
    /**
     * Lower-half door position mapped to its open flag, as of the previous scan.
     */
    private final Map<BlockPos, Boolean> doors = new HashMap<>();
    /**
     * Ticks of ringing left; 0 means idle and ready to trip again.
     */
    private int alarm = 0;
    private int timer = 0;

    public DoorAlarmBlockEntity(BlockPos pos, BlockState state) {
        super(ModContent.DOOR_ALARM_BE.get(), pos, state);
    }

    public void setOwner(UUID id) { this.owner = id; setChanged(); }

    public static void serverTick(Level level, BlockPos pos, BlockState state, DoorAlarmBlockEntity be) {
        if (!(level instanceof ServerLevel sl)) return;

        if (be.alarm > 0) {
            be.alarm--;
            // Bell every 10 ticks, alternating pitch: 110 gives 1.4, 100 gives 1.8. The last one
            // plays at 0, just before the lamp goes off.
            if (be.alarm % 10 == 0) {
                sl.playSound(null, pos, SoundEvents.NOTE_BLOCK_BELL.value(), SoundSource.BLOCKS,
                        2.5F, be.alarm % 20 == 0 ? 1.8F : 1.4F);
            }
            if (be.alarm == 0) sl.setBlockAndUpdate(pos, state.setValue(DoorAlarmBlock.LIT, false));
        } else if (state.getValue(DoorAlarmBlock.LIT)) {
            // A reload keeps the lit state but not the ringing counter.
            sl.setBlockAndUpdate(pos, state.setValue(DoorAlarmBlock.LIT, false));
        }

        if (++be.timer % 4 != 0) return; // 0.2 s scans — cheap and good enough.

        boolean trigger = false;
        Map<BlockPos, Boolean> now = new HashMap<>();
        // Offsets -2..2 across and -2..1 up: 5x4x5, 100 positions. Only lower halves count, so
        // each door is seen once.
        for (BlockPos p : BlockPos.betweenClosed(pos.offset(-2, -2, -2), pos.offset(2, 1, 2))) {
            BlockState s = sl.getBlockState(p);
            if (s.getBlock() instanceof DoorBlock && s.getValue(DoorBlock.HALF) == DoubleBlockHalf.LOWER) {
                // betweenClosed reuses one mutable position, so the key must be copied.
                now.put(p.immutable(), s.getValue(DoorBlock.OPEN));
            }
        }
        // Only doors already in the last snapshot can trip it. Newly found doors, including every
        // door on the first scan after a load, are just recorded.
        for (var e : be.doors.entrySet()) {
            Boolean cur = now.get(e.getKey());
            if (cur == null) { trigger = true; continue; } // door gone
            if (e.getValue() && !cur) continue; // was open, now closed — fine.
            if (cur && !e.getValue()) trigger = true; // closed → open
        }
        // Replace the snapshot so each change trips at most once.
        be.doors.clear();
        be.doors.putAll(now);

        // Does not trip again while ringing, or when the owner stands within 4.5 blocks.
        if (trigger && be.alarm == 0 && !be.ownerNearby(sl)) be.fire(sl, pos, state);
    }

    private boolean ownerNearby(ServerLevel sl) {
        if (owner == null) return false;
        ServerPlayer p = sl.getServer().getPlayerList().getPlayer(owner);
        // Squared distance, and the owner must be in the same level.
        return p != null && p.level() == sl && p.distanceToSqr(worldPosition.getCenter()) < 4.5 * 4.5;
    }

    private void fire(ServerLevel sl, BlockPos pos, BlockState state) {
        // 20 ticks x 6 = 120 ticks of ringing.
        alarm = 20 * 6;
        sl.setBlockAndUpdate(pos, state.setValue(DoorAlarmBlock.LIT, true));
        boolean ghost = !sl.getEntitiesOfClass(GhostfaceEntity.class,
                new AABB(pos).inflate(8)).isEmpty();
        ServerPlayer p = owner == null ? null : sl.getServer().getPlayerList().getPlayer(owner);
        // With the owner offline or unset, only the lamp and bell remain.
        if (p == null) return;
        String where = pos.getX() + " " + pos.getY() + " " + pos.getZ();
        p.sendSystemMessage(Component.translatable("garbenex.alarm.chat", where).withStyle(ChatFormatting.RED));
        p.playNotifySound(ModSounds.PHONE_RING.get(), SoundSource.PLAYERS, 1f, 1.3f);
        // Drop a notification into the nearest phone block, so it's visible at home too.
        if (p.level() instanceof ServerLevel ol) {
            // Searches 24 blocks around the owner, in the owner's level, not around the alarm.
            PhoneBlockEntity phone = PhoneBlockEntity.findNearest(ol, p.blockPosition(), 24);
            if (phone != null) phone.addMessage("alarm|" + where);
        }
        if (ghost) ModAdvancements.award(p, "door_alarm");
        // Mobile phone: text the owner and attach a photo of whatever opened the door.
        if (MobileData.hasPhone(p)) {
            // Prefer a Ghostface within 8 blocks. Otherwise take any living entity within 6 blocks
            // except the owner.
            Entity who = sl.getEntitiesOfClass(GhostfaceEntity.class,
                    new AABB(pos).inflate(8)).stream().findFirst()
                    .<Entity>map(g -> g)
                    .orElse(sl.getEntitiesOfClass(LivingEntity.class,
                            new AABB(pos).inflate(6),
                            e -> !(e instanceof Player pl && pl.getUUID().equals(owner)))
                            .stream().findFirst().orElse(null));
            // Photo taken from 0.6 above the alarm's centre. With nobody found, the text goes
            // without a picture.
            byte[] photo = who == null ? null : Photo.toward(sl,
                    pos.getCenter().add(0, 0.6, 0), who, null).pixels();
            MobileData.sms(p, "alarm", ghost ? "garbenex.sms.alarm_ghost" : "garbenex.sms.alarm", where, photo);
        }
    }

    /**
     * Only the owner is saved. The door snapshot starts over and any ringing stops after a reload.
     */
    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider r) {
        super.saveAdditional(tag, r);
        if (owner != null) tag.putUUID("Owner", owner);
    }
    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider r) {
        super.loadAdditional(tag, r);
        owner = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
    }
}
