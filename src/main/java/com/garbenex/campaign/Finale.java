/*
 * Runs one player's campaign finale, keeping all of its state in the shared StalkCampaign fields.
 * start fixes the arena center, resets the finale fields to stage 5 and spawns the first wave.
 * tick, given the current game time, draws the ring, pulls the player back inside, rings a phone
 * each minute, prunes dead hunters and advances the waves. When the boss falls below 35% health,
 * unmask swaps it for a doppelganger, and that entity's death leads to win. Both win and
 * onPlayerDied drop the stage to 4 with a cooldown.
 */
package com.garbenex.campaign;

import com.garbenex.ModAdvancements;
import com.garbenex.ModContent;
import com.garbenex.ModRegistry;
import com.garbenex.ModSounds;
import com.garbenex.block.PhoneBlockEntity;
import com.garbenex.calls.GhostCalls;
import com.garbenex.entity.DoppelgangerEntity;
import com.garbenex.entity.GhostfaceEntity;

import java.util.ArrayList;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/** The campaign's climax: waves of ghosts in a closed arena, the masked boss, and the unmasking. */
public final class Finale {

    /** the arena radius. */
    public static final int RADIUS = 24;

    /**
     * Game time runs at 20 ticks per second, so 1200 ticks is one minute.
     */
    private static final long MINUTE = 1200L;

    /** the finale opens once four hunts are done and it hasn't been won yet */
    public static boolean due(StalkCampaign c) {
        return c.huntsDone >= 4 && !c.finaleDone;
    }

    public static void start(ServerPlayer player, StalkCampaign c) {
        ServerLevel level = player.serverLevel();
        long now = level.getGameTime();
        // Stage 5 is the value onDoppelDeath checks before it treats a doppelganger death as the
        // win.
        c.stage = 5;
        c.finaleStart = now;
        // The center is packed into a long and fixed where the player stood; tick unpacks it with
        // BlockPos.of.
        c.finaleCenter = player.blockPosition().asLong();
        c.finaleWave = 0;
        // The first call comes after 200 ticks (10 seconds), not a full minute.
        c.nextFinaleCall = now + 200L;
        c.finaleBoss = null;
        c.doppel = null;
        c.hunters.clear();
        c.killed = 0;

        if (c.watcher != null && level.getEntity(c.watcher) instanceof GhostfaceEntity w) w.vanish();
        c.watcher = null;

        // one whisper and a jumpscare, then the first wave
        CampaignManager.ghostSays(player, "garbenex.finale.start");
        player.playNotifySound(ModSounds.WHISPER.get(), SoundSource.HOSTILE, 1f, 0.9f);
        CampaignManager.jumpscare(player, 2);

        // Wave 0 sets finaleWave to 1, which is what tick checks before sending wave 1.
        wave(player, c, 0);
    }

    /** three waves: two ghosts, two more, then the boss. */
    private static void wave(ServerPlayer player, StalkCampaign c, int n) {
        // finaleWave runs one ahead of n, so tick compares it with 1 and 2; after the boss wave it
        // is 3 and matches neither, so no further wave starts.
        c.finaleWave = n + 1;
        switch (n) {
            case 0 -> {
                // add skips a null spawn, so a wave can come out smaller; with no hunters left,
                // tick sends the next wave at once.
                add(c, CampaignManager.spawnGhost(player, GhostfaceEntity.ROLE_CHASER, 14, 20, true));
                add(c, CampaignManager.spawnGhost(player, GhostfaceEntity.ROLE_AMBUSHER, 12, 18, true));
                CampaignManager.ghostSays(player, "garbenex.finale.wave1");
            }
            case 1 -> {
                add(c, CampaignManager.spawnGhost(player, GhostfaceEntity.ROLE_CHASER, 14, 20, true));
                add(c, CampaignManager.spawnGhost(player, GhostfaceEntity.ROLE_CHASER, 14, 20, true));
                CampaignManager.ghostSays(player, "garbenex.finale.wave2");
            }
            default -> {
                GhostfaceEntity boss = CampaignManager.spawnGhost(player, GhostfaceEntity.ROLE_CHASER, 10, 16, false);
                if (boss != null) {
                    boss.setVariant(0);
                    boss.addTag("finale_boss");
                    AttributeInstance hp = boss.getAttribute(Attributes.MAX_HEALTH);
                    // Raising the base max health leaves current health unchanged, so setHealth
                    // then fills the boss to its new maximum.
                    if (hp != null) hp.setBaseValue(GhostfaceEntity.scaledHealth(120));
                    boss.setHealth(boss.getMaxHealth());
                    // 12000 ticks is ten minutes of Strength.
                    boss.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 12000, 0));
                    boss.setCustomName(Component.translatable("garbenex.finale.boss_name"));
                    boss.playAnim(13);
                    // The boss is tracked only through finaleBoss, not hunters, so its survival
                    // never holds back the wave checks.
                    c.finaleBoss = boss.getUUID();
                }
                CampaignManager.ghostSays(player, "garbenex.finale.boss");
                CampaignManager.jumpscare(player, 3);
            }
        }
    }

    private static void add(StalkCampaign c, GhostfaceEntity g) {
        if (g != null) c.hunters.add(g.getUUID());
    }

    public static void tick(ServerPlayer player, StalkCampaign c, long now) {
        ServerLevel level = player.serverLevel();
        BlockPos center = BlockPos.of(c.finaleCenter);

        // the arena border: a ring of smoke and soul flame
        if (now % 20L == 0) {
            for (int i = 0; i < 64; i++) {
                // 64 points are spread evenly round the circle, and the offset steps through 8
                // values 0.05 rad apart. For example, at now = 140 it is 7 × 0.05 = 0.35, so the
                // ring slowly turns.
                double a = i * Math.PI * 2 / 64 + (now / 20) % 8 * 0.05;
                double x = center.getX() + 0.5 + Math.cos(a) * RADIUS;
                double z = center.getZ() + 0.5 + Math.sin(a) * RADIUS;
                // Passing the player sends these particles to that player only, at their own
                // height.
                level.sendParticles(player, ParticleTypes.CAMPFIRE_COSY_SMOKE, true, x, player.getY() + 0.5, z, 1, 0.2, 1.0, 0.2, 0.005);
                level.sendParticles(player, ParticleTypes.SOUL_FIRE_FLAME, true, x, player.getY() + 0.1, z, 1, 0.1, 0.1, 0.1, 0.0);
            }
        }
        // no escape: step outside and get pulled back in
        double dx = player.getX() - (center.getX() + 0.5), dz = player.getZ() - (center.getZ() + 0.5);
        // The distance is horizontal only, so height never counts toward leaving.
        double dist = Math.sqrt(dx * dx + dz * dz);
        if (dist > RADIUS) {
            // k moves the player back to 3 blocks inside the border along the same direction; at
            // dist 30, k = 0.7 and they land 21 blocks from the center.
            double k = (RADIUS - 3) / dist;
            player.teleportTo(center.getX() + 0.5 + dx * k, player.getY(), center.getZ() + 0.5 + dz * k);
            player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 80, 0));
            CampaignManager.ghostSays(player, "garbenex.finale.no_escape");
        }

        // a nearby phone rings once a minute
        if (now >= c.nextFinaleCall) {
            // The next call is scheduled before the phone lookup, so a missing phone still waits a
            // full minute.
            c.nextFinaleCall = now + MINUTE;
            PhoneBlockEntity phone = PhoneBlockEntity.findForGhost(player, 16);
            // A phone that is already ringing is left alone, but the ring sound and the line below
            // still play.
            if (phone != null && !phone.isRinging()) {
                phone.startRinging(level, phone.getBlockPos(), 1, 0);
                GhostCalls.forceStart(player);
            }
            player.playNotifySound(ModSounds.PHONE_RING.get(), SoundSource.HOSTILE, 0.8f, 0.8f);
            CampaignManager.ghostSays(player, "garbenex.finale.call" + level.random.nextInt(6));
        }

        // ── waves ──
        for (UUID id : new ArrayList<>(c.hunters)) {
            Entity e = level.getEntity(id);
            if (e == null || !e.isAlive()) { c.hunters.remove(id); continue; }
            // 1600 is 40 squared, so any hunter more than 40 blocks away is brought back to 12 to
            // 18 blocks.
            if (e.distanceToSqr(player) > 1600 && e instanceof GhostfaceEntity g) g.teleportNear(player, 12, 18);
        }
        // t counts from the finale start, not from the wave, so wave 2 is forced at 2400 ticks and
        // the boss at 4800 ticks in total.
        long t = now - c.finaleStart;
        if (c.finaleWave == 1 && (c.hunters.isEmpty() || t > MINUTE * 2)) wave(player, c, 1);
        else if (c.finaleWave == 2 && (c.hunters.isEmpty() || t > MINUTE * 4)) wave(player, c, 2);

        // ── the boss: low enough -> THE UNMASKING ──
        if (c.finaleBoss != null && level.getEntity(c.finaleBoss) instanceof GhostfaceEntity boss
                && boss.isAlive() && boss.getHealth() < boss.getMaxHealth() * 0.35f && c.doppel == null) {
            // The check on doppel keeps this from running twice. For a max of 120, the unmask
            // comes below 42 health.
            unmask(player, c, boss);
        }
    }

    private static void unmask(ServerPlayer player, StalkCampaign c, GhostfaceEntity boss) {
        ServerLevel level = player.serverLevel();
        // Position and yaw are read before the boss is discarded so the doppelganger can take its
        // exact place.
        Vec3 at = boss.position();
        float yaw = boss.getYRot();
        level.sendParticles(ParticleTypes.LARGE_SMOKE, at.x, at.y + 1.0, at.z, 40, 0.4, 0.8, 0.4, 0.02);

        // the mask drops and a doppelganger takes the boss's place
        boss.spawnAtLocation(new ItemStack(ModRegistry.GHOST_MASK.get()));
        // discard removes the boss without a death.
        boss.discard();
        c.hunters.remove(c.finaleBoss);
        c.finaleBoss = null;

        DoppelgangerEntity d = ModContent.DOPPELGANGER.get().create(level);
        // If no doppelganger can be made, the finale counts as won at once.
        if (d == null) { win(player, c); return; }
        d.moveTo(at.x, at.y, at.z, yaw, 0);
        d.setOwnerPlayer(player);
        level.addFreshEntity(d);
        d.setTarget(player);
        // The stored id lets onPlayerDied remove the doppelganger later.
        c.doppel = d.getUUID();

        CampaignManager.ghostSays(player, "garbenex.finale.unmask");
        player.playNotifySound(ModSounds.WHISPER.get(), SoundSource.HOSTILE, 1f, 0.7f);
        CampaignManager.jumpscare(player, 3);
        ModAdvancements.award(player, "unmasked");
    }

    /** the Doppelganger fell: the finale is won, the award is handed out. */
    public static void onDoppelDeath(ServerPlayer player) {
        CampaignData data = CampaignData.get(player.server);
        StalkCampaign c = data.get(player.getUUID());
        // This ignores doppelganger deaths when no finale is running for this player.
        if (c == null || c.stage != 5) return;
        win(player, c);
        // Marks the campaign data as changed so the win is saved.
        data.setDirty();
    }

    private static void win(ServerPlayer player, StalkCampaign c) {
        ServerLevel level = player.serverLevel();
        // whatever is left of the cast fades
        for (UUID id : c.hunters) if (level.getEntity(id) instanceof GhostfaceEntity g) g.vanish();
        c.hunters.clear();

        c.finaleDone = true;
        // With finaleDone set and huntsDone now at least 5, due returns false from here on.
        c.huntsDone++;
        c.survivals++;
        c.stage = 4;
        // MINUTE × 60 is 72000 ticks.
        c.cooldownUntil = level.getGameTime() + MINUTE * 60; // a quiet hour

        CampaignManager.ghostSays(player, "garbenex.finale.win");
        ModAdvancements.award(player, "premiere");
        ItemStack award = new ItemStack(ModContent.SCREAM_AWARD_ITEM.get());
        // If the inventory has no room, the award drops at the player's feet instead.
        if (!player.getInventory().add(award)) player.drop(award, false);
        player.playNotifySound(SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.PLAYERS, 1f, 1f);
    }

    /** death ends the finale -- throw out the cast left behind. */
    public static void onPlayerDied(ServerPlayer player, StalkCampaign c) {
        ServerLevel level = player.serverLevel();
        // finaleDone stays false here, so due still returns true once the cooldown ends.
        for (UUID id : c.hunters) if (level.getEntity(id) instanceof GhostfaceEntity g) g.vanish();
        if (c.finaleBoss != null && level.getEntity(c.finaleBoss) instanceof GhostfaceEntity b) b.vanish();
        if (c.doppel != null && level.getEntity(c.doppel) instanceof DoppelgangerEntity d) d.discard();
        c.hunters.clear();
        c.doppel = null;
        c.finaleBoss = null;
        c.stage = 4;
        // The cooldown is 24000 ticks (20 minutes), shorter than the hour after a win.
        c.cooldownUntil = level.getGameTime() + MINUTE * 20;
        c.deaths++;
        CampaignManager.ghostSays(player, "garbenex.finale.died");
    }

    private Finale() {}
}
