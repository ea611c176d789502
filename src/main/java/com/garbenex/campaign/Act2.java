/*
 * Runs the second act of a player's campaign and a temporary door-locking mechanic. tick rolls
 * each night for an eligible player and hands off to start. start sets a one-day retry gate and
 * schedules a timed intro that ends in a Screenwriter summon. finish pays out once and marks the
 * act done in the player's stored tag. lockDoors writes expiring locks into an in-memory map
 * shared across dimensions, onDoor checks and prunes it on each door use, unlockAll clears one
 * dimension, and reset clears everything when the server stops.
 */
package com.garbenex.campaign;

import com.garbenex.ModExtras;
import com.garbenex.PlayerStore;
import com.garbenex.entity.DetectiveEntity;
import com.garbenex.entity.boss.ScreenwriterEntity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

/**
 * Act two of the campaign: the Screenwriter is summoned, and nearby doors can be locked until
 * their time runs out or a lockpick breaks them.
 */
public final class Act2 {

    /**
     * Identifies a door by dimension and lower-half position, so equal positions in different
     * dimensions stay separate.
     */
    private record Key(ResourceKey<Level> dim,
                       BlockPos pos) {}

    /**
     * Maps each locked door to the game time after which its lock counts as expired.
     */
    private static final Map<Key, Long> LOCKED = new HashMap<>();

    /** Forgets the locked doors of a stopped server. */
    public static void reset() { LOCKED.clear(); }

    /** Called on a stalk tick. True when act two starts for this player. */
    public static boolean tick(ServerPlayer player, StalkCampaign stalk, long now) {
        // Returns false unless the finale is done, and also while the stage is 3 or 5.
        if (!stalk.finaleDone || stalk.stage == 3 || stalk.stage == 5) return false;
        CompoundTag tag = PlayerStore.get(player);
        // act2_done blocks the act for good; act2_next is the earliest game time for another
        // attempt and is written by start.
        if (tag.getBoolean("act2_done") || now < tag.getLong("act2_next")) return false;

        ServerLevel level = player.serverLevel();
        if (!CampaignManager.isNight(level)) return false;
        // At night each call has a 1 in 40 chance during thunder and a 1 in 600 chance otherwise.
        int chance = level.isThundering() ? 40 : 600;
        if (level.random.nextInt(chance) != 0) return false;
        start(player);
        return true;
    }

    public static void start(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        long now = level.getGameTime();
        // Setting act2_next 24000 ticks ahead keeps tick from starting the act again for a day,
        // even when start was called directly.
        PlayerStore.get(player).putLong("act2_next", now + 24000L);

        player.displayClientMessage(Component.translatable("garbenex.act2.title")
                .withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD), true);
        level.playSound(null, player.blockPosition(), SoundEvents.WOODEN_BUTTON_CLICK_ON,
                SoundSource.HOSTILE, 1.0F, 1.7F);
        CampaignManager.ghostSays(player, "garbenex.act2.intro0");

        // The intro runs at 60, 140 and 200 ticks after start. Each step checks that the player is
        // still alive, because the player may die in between.
        CampaignManager.schedule(player.server, 60, () -> {
            if (!player.isAlive()) return;
            Mischief.knock(player);
            Mischief.breakLights(player, 6);
            CampaignManager.ghostSays(player, "garbenex.act2.intro1");
        });
        CampaignManager.schedule(player.server, 140, () -> {
            if (!player.isAlive()) return;
            player.serverLevel().playSound(null, player.blockPosition(),
                    SoundEvents.BOOK_PAGE_TURN, SoundSource.HOSTILE, 2.0F, 0.5F);
            CampaignManager.ghostSays(player, "garbenex.act2.intro2");
        });
        CampaignManager.schedule(player.server, 200, () -> {
            // Summons only when no Screenwriter is within the player's box grown by 64 blocks, so
            // a repeated start does not add a second one.
            if (player.isAlive() && player.serverLevel()
                    .getEntitiesOfClass(ScreenwriterEntity.class,
                            player.getBoundingBox().inflate(64)).isEmpty()) {
                ScreenwriterEntity.summon(player);
            }
        });
    }

    /** Ends act two once: an emerald prize and evidence. */
    public static void finish(ServerPlayer player) {
        CompoundTag tag = PlayerStore.get(player);
        // The flag is set before the prize is handed out, so later calls return here and the
        // emeralds and evidence are given only once.
        if (tag.getBoolean("act2_done")) return;
        tag.putBoolean("act2_done", true);
        ItemStack prize =
                new ItemStack(Items.EMERALD, 32);
        // When the inventory cannot take the stack, it is dropped at the player instead.
        if (!player.getInventory().add(prize)) player.drop(prize, false);
        DetectiveEntity.evidence(player, 5);
        CampaignManager.schedule(player.server, 60, () -> player.sendSystemMessage(
                Component.translatable("garbenex.act2.end0")
                        .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC)));
        CampaignManager.schedule(player.server, 160, () -> player.sendSystemMessage(
                Component.translatable("garbenex.act2.end1")
                        .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC)));
    }

    /** Locks the doors around center for the given ticks; returns how many were locked. */
    public static int lockDoors(ServerLevel level, BlockPos center, int radius, int ticks) {
        int n = 0;
        long until = level.getGameTime() + ticks;
        // Scans a box from 3 blocks below to 4 blocks above center and radius blocks out
        // horizontally; only lower door halves get locked, so each door has one key.
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-radius, -3, -radius),
                center.offset(radius, 4, radius))) {
            BlockState state = level.getBlockState(pos);
            if (!(state.getBlock() instanceof DoorBlock)
                    || state.getValue(DoorBlock.HALF) != DoubleBlockHalf.LOWER) continue;
            if (state.getValue(DoorBlock.OPEN)) {
                // slam open doors shut
                level.setBlock(pos, state.setValue(DoorBlock.OPEN, false), 10);
                level.playSound(null, pos, SoundEvents.WOODEN_DOOR_CLOSE, SoundSource.BLOCKS,
                        1.0F, 0.7F);
            }
            level.playSound(null, pos, SoundEvents.CHEST_LOCKED, SoundSource.BLOCKS, 0.8F, 0.6F);
            level.sendParticles(ParticleTypes.SQUID_INK,
                    pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5, 6, 0.2, 0.5, 0.2, 0.01);
            // The position is copied with immutable because betweenClosed reuses one mutable
            // position at each step; every door in this call gets the same until time.
            LOCKED.put(new Key(level.dimension(), pos.immutable()), until);
            if (++n >= 24) break; // at most 24 doors
        }
        return n;
    }

    /** Drops every lock in this dimension. */
    public static void unlockAll(ServerLevel level) {
        // Locks in other dimensions keep their times.
        LOCKED.keySet().removeIf(k -> k.dim == level.dimension());
    }

    /**
     * Door use entry. Returns true when the door is locked and the use was denied.
     * A lockpick breaks the lock and is consumed instead.
     */
    public static boolean onDoor(ServerPlayer player, BlockPos pos, BlockState state) {
        // With no locks at all, or a block that is not a door, the use goes ahead untouched.
        if (LOCKED.isEmpty() || !(state.getBlock() instanceof DoorBlock)) return false;
        ServerLevel level = player.serverLevel();
        long now = level.getGameTime();
        // drop expired locks
        var it = LOCKED.entrySet().iterator();
        while (it.hasNext()) if (it.next().getValue() < now) it.remove();

        // A click on the upper half maps to the lower half, which is the position lockDoors
        // stored.
        BlockPos lower = state.getValue(DoorBlock.HALF) == DoubleBlockHalf.UPPER
                ? pos.below() : pos;
        Key key = new Key(level.dimension(), lower);
        if (!LOCKED.containsKey(key)) return false;

        ItemStack hand = player.getMainHandItem();
        // A lockpick in the main hand removes the lock and uses up one pick, then returns false so
        // this same use opens the door.
        if (hand.is(ModExtras.LOCKPICK.get())) {
            LOCKED.remove(key);
            hand.shrink(1);
            level.playSound(null, pos, SoundEvents.IRON_TRAPDOOR_OPEN, SoundSource.BLOCKS,
                    0.8F, 1.6F);
            player.displayClientMessage(Component.translatable("garbenex.act2.picked")
                    .withStyle(ChatFormatting.GREEN), true);
            return false;
        }
        // resync the client's view of both door halves
        player.connection.send(new ClientboundBlockUpdatePacket(
                level, lower));
        player.connection.send(new ClientboundBlockUpdatePacket(
                level, lower.above()));
        level.playSound(null, pos, SoundEvents.CHEST_LOCKED, SoundSource.BLOCKS, 1.0F, 0.8F);
        player.displayClientMessage(Component.translatable("garbenex.act2.locked")
                .withStyle(ChatFormatting.DARK_PURPLE), true);
        return true;
    }

    private Act2() {}
}
