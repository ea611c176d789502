/*
 * Tracks which players are hiding in a wardrobe, keyed by UUID, with the wardrobe's position and
 * the exact spot where they entered. toggle either enters or leaves. Entering records the spot,
 * notes the trait in GhostMemory, stores the wardrobe position, and applies the effects. The
 * effects last only 40–60 ticks, so tick must keep calling keep for hiding to persist. tick ends
 * hiding when the player moves more than 1.5 blocks from the spot, dies, or the block is no longer
 * a WardrobeBlock.
 */
package com.garbenex.campaign;

import com.garbenex.PlayerStore;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;

/**
 * "YOU'RE HIDING." Hiding in a wardrobe keeps the player invisible, slowed and
 * in darkness until they move off the spot, die, or the wardrobe is gone.
 */
public final class PlayerHiding {
    /**
     * x, y and z are the player's position on entry, not the wardrobe's, and tick measures drift
     * from them.
     */
    private record Spot(BlockPos wardrobe, double x, double y, double z) {}
    private static final Map<UUID, Spot> HIDDEN = new HashMap<>();

    private PlayerHiding() {}

    public static boolean isHidden(Player p) {
        return HIDDEN.containsKey(p.getUUID());
    }

    @Nullable
    public static BlockPos wardrobe(Player p) {
        Spot s = HIDDEN.get(p.getUUID());
        return s == null ? null : s.wardrobe();
    }

    /**
     * Always returns true: a second use of any wardrobe leaves, whichever wardrobe the player is
     * hiding in.
     */
    public static boolean toggle(ServerPlayer p, BlockPos wardrobeLow) {
        if (isHidden(p)) {
            exit(p, "leave");
            return true;
        }
        // immutable() keeps the stored key from changing if the caller reuses a mutable position.
        HIDDEN.put(p.getUUID(), new Spot(wardrobeLow.immutable(), p.getX(), p.getY(), p.getZ()));
        com.garbenex.entity.GhostMemory.note(p,
                com.garbenex.entity.GhostMemory.Trait.WARDROBE, 1.2f);
        // The wardrobe position is stored as a packed long.
        PlayerStore.get(p).putLong("last_wardrobe", wardrobeLow.asLong());
        p.serverLevel().playSound(null, wardrobeLow, SoundEvents.WOODEN_DOOR_CLOSE, SoundSource.PLAYERS, 0.6f, 1.3f);
        p.displayClientMessage(Component.translatable("garbenex.hide.enter").withStyle(ChatFormatting.GRAY), true);
        keep(p);
        return true;
    }

    public static void exit(ServerPlayer p, String reason) {
        Spot s = HIDDEN.remove(p.getUUID());
        // Not hiding means there is nothing to undo: no sound and no effect removal.
        if (s == null) return;
        p.removeEffect(MobEffects.INVISIBILITY);
        p.removeEffect(MobEffects.MOVEMENT_SLOWDOWN);
        p.removeEffect(MobEffects.DARKNESS);
        p.serverLevel().playSound(null, s.wardrobe(), SoundEvents.WOODEN_DOOR_OPEN, SoundSource.PLAYERS, 0.8f, 1.0f);
        // "leave" exits quietly. Other reasons show the red line garbenex.hide.<reason>.
        if (!reason.equals("leave")) {
            p.displayClientMessage(Component.translatable("garbenex.hide." + reason).withStyle(ChatFormatting.RED), true);
        }
    }

    private static void keep(ServerPlayer p) {
        // Effects use no ambient flag, no particles and no icon. Slowness amplifier 6 is level
        // VII, and darkness outlasts the other two by 20 ticks.
        p.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, 40, 0, false, false, false));
        p.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 6, false, false, false));
        p.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 60, 0, false, false, false));
    }

    public static void tick(ServerPlayer p) {
        Spot s = HIDDEN.get(p.getUUID());
        if (s == null) return;
        // 2.25 is 1.5 blocks squared.
        if (p.distanceToSqr(s.x(), s.y(), s.z()) > 2.25 || !p.isAlive()
                || !(p.serverLevel().getBlockState(s.wardrobe()).getBlock() instanceof com.garbenex.block.deco.WardrobeBlock)) {
            exit(p, "leave");
            return;
        }
        keep(p);
    }

    /**
     * Removes the entry only. The effects are not cleared and run out within 60 ticks once keep
     * stops refreshing them.
     */
    public static void forget(UUID id) {
        HIDDEN.remove(id);
    }

    public static void reset() {
        HIDDEN.clear();
    }
}
