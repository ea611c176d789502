package com.garbenex.campaign;

import com.garbenex.ModAdvancements;
import com.garbenex.ModExtras;
import com.garbenex.PlayerStore;
import com.garbenex.entity.GhostfaceEntity;
import com.garbenex.net.AdrenalinePayload;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Adrenaline rushes: a short burst of speed, strength and regeneration, either triggered by the
 * body when badly hurt near a hunting Ghostface or injected, in which case a crash follows.
 */
public final class Adrenaline {

    /** How long the rush lasts (ticks). */
    private static final int DURATION = 200;
    /** Ticks between natural rushes. */
    private static final long COOLDOWN = 6000;

    /**
     * The body dumps the stuff itself when a Ghostface is hunting you and you are bleeding out.
     * Does nothing on healthy or calm days.
     */
    public static void onDamaged(ServerPlayer player) {
        // Creative, spectator and dead players never get a natural rush.
        if (player.isCreative() || player.isSpectator() || !player.isAlive()) return;
        // Fires at 30% of max health or below, e.g. at 6 of 20.
        if (player.getHealth() > player.getMaxHealth() * 0.3F) return; // not on its knees
        // Only while a non-decoy Ghostface targeting this player is close.
        boolean ghostNear = !player.serverLevel()
                .getEntitiesOfClass(GhostfaceEntity.class, player.getBoundingBox().inflate(24),
                        g -> !g.getTags().contains("decoy")
                                && g.getTarget() == player)
                .isEmpty();
        if (!ghostNear) return;
        long now = player.serverLevel().getGameTime();
        // A missing timestamp reads as 0, so no natural rush fires before game tick 6000.
        if (now - PlayerStore.get(player).getLong("adrenaline") < COOLDOWN) return;
        PlayerStore.get(player).putLong("adrenaline", now);
        // This flag lets onHuntSurvived tell that the rush came during the hunt.
        PlayerStore.get(player).putBoolean("adrenaline_hunt", true);
        rush(player);
        ModAdvancements.award(player, "adrenaline");
    }

    /**
     * Skips the health, Ghostface and cooldown checks, and does not set adrenaline_hunt, so it
     * never counts toward last_survivor.
     */
    public static void inject(ServerPlayer player) {
        rush(player);
        // The crash comes once the rush wears off.
        CampaignManager.schedule(player.server, DURATION, () -> {
            player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 200, 0));
            player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 200, 0));
            player.addEffect(new MobEffectInstance(MobEffects.HUNGER, 200, 1));
        });
    }

    private static void rush(ServerPlayer player) {
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, DURATION, 1, false, false, true));
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, DURATION, 0, false, false, true));
        player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 100, 1, false, false, true));
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 40, 1, false, false, true));
        player.displayClientMessage(Component.translatable("garbenex.adrenaline")
                .withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD), true);
        // tell the client how long the rush lasts
        PacketDistributor.sendToPlayer(player, new AdrenalinePayload(DURATION));
        // Heartbeat for the whole rush, slowing after the first half.
        for (int t = 0; t < DURATION; t += t < 100 ? 12 : 18) {
            CampaignManager.schedule(player.server, t, () ->
                    player.playNotifySound(ModExtras.HEARTBEAT.get(), SoundSource.PLAYERS, 1f, 1f));
        }
    }

    /**
     * Called when someone survives a hunt: if a natural rush kicked in during it, that is worth a
     * different medal.
     */
    public static void onHuntSurvived(ServerPlayer player) {
        if (PlayerStore.get(player).getBoolean("adrenaline_hunt")) {
            ModAdvancements.award(player, "last_survivor");
        }
        // Cleared after every survived hunt, so a rush counts only for the hunt it happened in.
        PlayerStore.get(player).putBoolean("adrenaline_hunt", false);
    }

    private Adrenaline() {}
}
