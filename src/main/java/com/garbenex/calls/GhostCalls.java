/*
 * Runs the lifecycle of incoming phone calls per player, using static maps keyed by UUID. A call
 * begins when tryStart or forceStart stores an expiry 6000 ticks ahead in PENDING. pickDialog then
 * chooses the dialog, and opened records whether it was a Dude call or a rare call. finish
 * consumes all of that state, applies a cooldown and turns the outcome into scares, spawns, hints,
 * pranks or gifts. The state lives only in memory and is cleared by reset, while spawnGhostface
 * places the mob on a ring around the player and falls back to scare when no spot is found.
 */
package com.garbenex.calls;

import com.garbenex.Config;
import com.garbenex.ModAdvancements;
import com.garbenex.ModRegistry;
import com.garbenex.PlayerStore;
import com.garbenex.campaign.CampaignData;
import com.garbenex.campaign.CampaignManager;
import com.garbenex.campaign.Disguise;
import com.garbenex.campaign.GhostCooldown;
import com.garbenex.campaign.PlayStage;
import com.garbenex.campaign.StalkCampaign;
import com.garbenex.entity.GhostArchetype;
import com.garbenex.entity.GhostfaceEntity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/** Incoming Ghostface calls, Dude calls and rare callers. */
public final class GhostCalls {
    /**
     * Game time after which a started call can no longer be finished. An entry here also blocks a
     * new call.
     */
    private static final Map<UUID, Long> PENDING = new HashMap<>();
    /**
     * Earliest game time for the next random call, written by finish.
     */
    private static final Map<UUID, Long> COOLDOWN = new HashMap<>();
    /**
     * Players whose next tryStart begins a call unconditionally. Each entry is consumed once.
     */
    private static final Set<UUID> CALLBACK = new HashSet<>();
    private static final Set<UUID> DUDE_CALL = new HashSet<>();
    /**
     * Dialog id of a rare call, held between opened and finish and used to pick the spawned
     * variant.
     */
    private static final Map<UUID, Integer> RARE_CALL = new HashMap<>();

    /** Forgets the calls and cooldowns of a stopped server. */
    public static void reset() { PENDING.clear(); COOLDOWN.clear(); CALLBACK.clear(); DUDE_CALL.clear(); RARE_CALL.clear(); }
    /**
     * Set only while summon runs, so the nested spawnGhostface skips the GhostCooldown check and
     * the disguise. It is a plain static read within that same call.
     */
    private static boolean manual;

    public static int pickDialog(ServerPlayer player) {
        int dialog = CampaignManager.dialogFor(player);
        // The Dude check runs first and can replace any campaign dialog below 100, while rare
        // callers and voiced archetypes only replace dialog 0. A rare pick becomes 10 plus an
        // index into GhostDialog.RARE_IDS, for example 10, 11 or 12 if it has three entries.
        if (dialog < 100 && player.getRandom().nextDouble() < Config.DUDE_CHANCE.get()) return 2;
        if (dialog == 0 && player.getRandom().nextDouble() < Config.RARE_CALL_CHANCE.get()) {
            return 10 + player.getRandom().nextInt(GhostDialog.RARE_IDS.length);
        }
        if (dialog == 0 && Config.ARCHETYPES.get()) {
            GhostArchetype archetype = GhostArchetype.roll(player.getRandom());
            if (archetype.voiced()) return GhostDialog.characterDialog(archetype);
        }
        return dialog;
    }

    public static void opened(ServerPlayer player, int dialog) {
        if (dialog == 2) DUDE_CALL.add(player.getUUID()); else DUDE_CALL.remove(player.getUUID());
        if (GhostDialog.isRareDialog(dialog)) RARE_CALL.put(player.getUUID(), dialog);
        else RARE_CALL.remove(player.getUUID());
        GhostArchetype archetype = GhostDialog.character(dialog);
        if (archetype != null) {
            CompoundTag tag = PlayerStore.get(player);
            tag.putInt("next_arch", archetype.ordinal());
            // Remembers the archetype for one in-game day, 24000 ticks, counted from when the call
            // opened.
            tag.putLong("next_arch_until", player.serverLevel().getGameTime() + 24000L);
        }
    }

    public static boolean canCall(ServerPlayer player) {
        Long cd = COOLDOWN.get(player.getUUID());
        // Blocked while a call is pending or until the stored cooldown time is reached. No
        // cooldown entry means no wait.
        return !PENDING.containsKey(player.getUUID())
                && (cd == null || player.serverLevel().getGameTime() >= cd);
    }

    public static boolean tryStart(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        // A marked callback is consumed here and skips the thunder, cooldown and chance checks.
        if (CALLBACK.remove(player.getUUID())) { forceStart(player); return true; }
        if (Config.GHOSTFACE_ONLY_THUNDER.get() && !level.isThundering()) return false;
        if (!canCall(player) || level.random.nextDouble() >= Config.GHOSTFACE_CHANCE.get()) return false;
        forceStart(player);
        return true;
    }

    public static void forceStart(ServerPlayer player) {
        // Overwrites any pending expiry, so a forced call restarts the 6000-tick window.
        PENDING.put(player.getUUID(), player.serverLevel().getGameTime() + 6000L);
    }

    public static void markCallback(ServerPlayer player) {
        CALLBACK.add(player.getUUID());
    }

    public static void finish(ServerPlayer player, int outcome) {
        ServerLevel level = player.serverLevel();
        // All three entries are removed before the expiry test, so a late or unknown finish still
        // clears the Dude and rare flags.
        boolean dude = DUDE_CALL.remove(player.getUUID());
        Integer rare = RARE_CALL.remove(player.getUUID());
        Long expires = PENDING.remove(player.getUUID());
        // Finishing with no pending call, or after its expiry, does nothing and sets no new
        // cooldown.
        if (expires == null || level.getGameTime() > expires) return;
        if (rare != null) {
            long cd = 20L * Config.GHOSTFACE_COOLDOWN_SECONDS.get();
            // With a 300-second setting, the cooldown is 6000 ticks, or 18000 after outcome 3.
            COOLDOWN.put(player.getUUID(), level.getGameTime() + (outcome == 3 ? cd * 3 : cd));
            ModAdvancements.award(player, "unknown_caller");
            switch (outcome) {
                case 1 -> scare(player, level);
                case 2 -> {
                    if (Config.GHOSTFACE_SPAWNS_MOB.get()) {
                        spawnGhostface(player, level, GhostDialog.rareVariant(rare));
                    } else scare(player, level);
                }
                case 3 -> {
                    player.displayClientMessage(Component.translatable("garbenex.msg.survived")
                            .withStyle(ChatFormatting.GRAY), true);
                    ModAdvancements.award(player, "horror_buff");
                }
            }
            // Rare calls end here, so CampaignManager.afterCall runs only for ordinary calls.
            return;
        }
        if (dude) {
            COOLDOWN.put(player.getUUID(), level.getGameTime()
                    + 20L * Config.GHOSTFACE_COOLDOWN_SECONDS.get());
            ModAdvancements.award(player, "dude_call");
            ModAdvancements.award(player, "unknown_caller");
            // Dude calls keep the plain cooldown for every outcome. They spawn only on outcome 2,
            // as variant 14, and other outcomes add nothing more.
            if (outcome == 2 && Config.GHOSTFACE_SPAWNS_MOB.get()) spawnGhostface(player, level, true);
            return;
        }
        long cooldown = 20L * Config.GHOSTFACE_COOLDOWN_SECONDS.get();
        if (outcome == 3) cooldown *= 3;
        COOLDOWN.put(player.getUUID(), level.getGameTime() + cooldown);
        switch (outcome) {
            case 1 -> scare(player, level);
            case 2 -> {
                // The campaign gets the first chance to handle a spawn outcome. The mob or scare
                // fallback runs only when onCallSpawn returns false.
                if (!CampaignManager.onCallSpawn(player)) {
                    if (Config.GHOSTFACE_SPAWNS_MOB.get()) spawnGhostface(player, level);
                    else scare(player, level);
                }
            }
            case 3 -> player.displayClientMessage(Component.translatable("garbenex.msg.survived")
                    .withStyle(ChatFormatting.GRAY), true);
            case 4 -> {
                StalkCampaign campaign = CampaignData.get(player.server).get(player.getUUID());
                if (campaign != null) {
                    PlayStage.hint(player, campaign, true);
                    // Marks the campaign saved data dirty so that it is written after the hint.
                    CampaignData.get(player.server).setDirty();
                }
            }
            case 5 -> PlayStage.prank(player);
            case 6 -> PlayStage.gift(player);
        }
        CampaignManager.afterCall(player, outcome);
        ModAdvancements.award(player, "unknown_caller");
        if (outcome == 3) ModAdvancements.award(player, "horror_buff");
    }

    public static void scare(ServerPlayer player, ServerLevel level) {
        player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 160, 0));
        player.playNotifySound(SoundEvents.AMBIENT_CAVE.value(), SoundSource.AMBIENT, 1f, 0.6f);
        double angle = level.random.nextDouble() * Math.PI * 2;
        // The visual-only bolt lands 14 blocks away at a random angle, level with the player.
        Vec3 at = player.position().add(Math.cos(angle) * 14, 0, Math.sin(angle) * 14);
        LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level);
        if (bolt != null) { bolt.moveTo(at); bolt.setVisualOnly(true); level.addFreshEntity(bolt); }
    }

    public static boolean spawnGhostface(ServerPlayer player, ServerLevel level) { return spawnGhostface(player, level, false); }

    /**
     * true maps to variant 14 and false to -1, which leaves the spawned mob's variant unchanged.
     */
    public static boolean spawnGhostface(ServerPlayer player, ServerLevel level, boolean dude) { return spawnGhostface(player, level, dude ? 14 : -1); }

    public static boolean summon(ServerPlayer player, ServerLevel level) { return summon(player, level, -1); }

    public static boolean summon(ServerPlayer player, ServerLevel level, boolean dude) { return summon(player, level, dude ? 14 : -1); }

    public static boolean summon(ServerPlayer player, ServerLevel level, int variant) {
        manual = true;
        // finally clears the flag even if spawning throws, so later automatic spawns still check
        // the cooldown.
        try { return spawnGhostface(player, level, variant); } finally { manual = false; }
    }

    public static boolean spawnGhostface(ServerPlayer player, ServerLevel level, int variant) {
        if (!manual && !GhostCooldown.ready(player)) return false;
        for (int attempt = 0; attempt < 16; attempt++) {
            double angle = level.random.nextDouble() * Math.PI * 2;
            // Candidate columns lie 10 to 16 blocks away horizontally. An unloaded column is
            // skipped, and that skip still uses one of the 16 attempts.
            double dist = 10.0 + level.random.nextDouble() * 6.0;
            BlockPos column = BlockPos.containing(player.getX() + Math.cos(angle) * dist, 0,
                    player.getZ() + Math.sin(angle) * dist);
            if (!level.isLoaded(column)) continue;
            BlockPos pos = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, column);
            // If the surface is more than 6 blocks above or below the player, for example when the
            // player is in a cave, the player's own height is tried instead.
            if (Math.abs(pos.getY() - player.getY()) > 6) {
                pos = BlockPos.containing(column.getX(), player.getY(), column.getZ());
            }
            GhostfaceEntity ghost = ModRegistry.GHOSTFACE.get().create(level);
            // A failed create ends the search at once, without the scare fallback.
            if (ghost == null) return false;
            ghost.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5,
                    level.random.nextFloat() * 360f, 0f);
            // The spot needs a clear hitbox and a solid block underneath. A rejected mob is never
            // added to the level.
            if (level.noCollision(ghost) && level.getBlockState(pos.below()).isSolid()) {
                ghost.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), MobSpawnType.EVENT, null);
                if (variant >= 0) ghost.becomeVariant(variant);
                ghost.setHunted(player);
                if (!manual) Disguise.apply(ghost, player, CampaignData.get(player.server).get(player.getUUID()), false);
                level.addFreshEntity(ghost);
                return true;
            }
        }
        // All 16 attempts failed, so the player gets the scare instead and the caller receives
        // false.
        scare(player, level);
        return false;
    }

    private GhostCalls() {}
}
