/*
 * Runs at most one night raid per player per in-game day and settles how each raid ends. On each
 * call to tick, every eligible player may get a villager victim, and then either a hidden copycat
 * is woken or a disguised Ghost is spawned near the victim. The Ghost's UUID is then recorded
 * against the player in RAIDS. The same pass ends raids whose player's world has left the night
 * window, reverting or removing the Ghost. The kill hooks read RAIDS to pay out rewards and to
 * message the player the raid was rolled for.
 */
package com.garbenex.campaign;

import com.garbenex.calls.PromoCalls;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/**
 * Nightly village raids: a Ghost (sometimes a copycat villager) hunts a villager
 * near the player. Killing the Ghost rewards the player with Hero of the Village,
 * emeralds and the Promo Call; a villager it kills leaves a Clue Note behind.
 */
public final class VillageTerror {
    /**
     * Maps each raiding Ghost's UUID to the UUID of the player the raid was rolled for. An entry
     * lives from spawn until the Ghost is killed or the raid fades, and it is held only in memory.
     */
    private static final java.util.Map<java.util.UUID, java.util.UUID> RAIDS = new java.util.HashMap<>();
    /**
     * Maps a player UUID to the day number (day time divided by 24000) last rolled for that
     * player, so each in-game day gets a single attempt.
     */
    private static final java.util.Map<java.util.UUID, Long> LAST_NIGHT = new java.util.HashMap<>();

    /** Forgets the raids and rolled nights of a stopped server. */
    public static void reset() { RAIDS.clear(); LAST_NIGHT.clear(); }

    public static void tick(net.minecraft.server.MinecraftServer server) {
        for (net.minecraft.server.level.ServerPlayer p : server.getPlayerList().getPlayers()) {
            net.minecraft.server.level.ServerLevel level = p.serverLevel();
            if (!level.dimensionType().hasSkyLight() || p.isSpectator()) continue;
            long day = level.getDayTime() / 24000L;
            long t = level.getDayTime() % 24000L;
            // Raids only start between day-time 13500 and 18000 inclusive, and only once per day
            // number. For day time 37000, day is 1 and t is 13000, so the player waits until t
            // reaches 13500. The cooldown check comes before the night is recorded, so the
            // cooldown does not use up a night.
            if (t < 13500 || t > 18000 || Long.valueOf(day).equals(LAST_NIGHT.get(p.getUUID()))
                    || !GhostCooldown.ready(p)) continue;
            LAST_NIGHT.put(p.getUUID(), day);
            // The night is recorded before the chance roll, so a failed roll still uses up that
            // day. A chance of 0 never passes and a chance of 1 always does, because nextDouble is
            // below 1.
            if (level.random.nextDouble() >= com.garbenex.Config.VILLAGE_CHANCE.get()) continue;

            // only near a village
            java.util.List<net.minecraft.world.entity.npc.Villager> villagers = level.getEntitiesOfClass(
                    net.minecraft.world.entity.npc.Villager.class,
                    new net.minecraft.world.phys.AABB(p.blockPosition()).inflate(64));
            // Fewer than two villagers within 64 blocks of the player counts as no village.
            if (villagers.size() < 2) continue;
            // some nights a villager in the village is the Ghost all along
            net.minecraft.world.entity.npc.Villager secret = com.garbenex.Config.COPYCAT_VILLAGER.get()
                    && level.random.nextInt(10) < 7
                    ? VillageCopycat.secretNear(level, p.blockPosition(), 64) : null;
            // When copycats are enabled, nextInt(10) < 7 gives a 7 in 10 chance of one. The
            // copycat is taken out of the victim list so it never hunts itself.
            java.util.List<net.minecraft.world.entity.npc.Villager> victims = new java.util.ArrayList<>(villagers);
            if (secret != null) victims.remove(secret);
            if (victims.isEmpty()) continue;
            net.minecraft.world.entity.npc.Villager victim = victims.get(level.random.nextInt(victims.size()));

            com.garbenex.entity.GhostfaceEntity g;
            if (secret != null) {
                // A null result abandons the attempt, and the night stays used.
                g = VillageCopycat.secretHunts(level, secret);
                if (g == null) continue;
                g.addTag("village_hunter");
            } else {
                g = com.garbenex.ModRegistry.GHOSTFACE.get().create(level);
                if (g == null) continue;
                // Picks a spot up to 8 blocks from the victim on each horizontal axis, since
                // nextInt(17) - 8 gives -8..8. The spot is then lifted to the top motion-blocking
                // block, ignoring leaves, so the Ghost stands on the surface.
                net.minecraft.core.BlockPos at = victim.blockPosition().offset(
                        level.random.nextInt(17) - 8, 0, level.random.nextInt(17) - 8);
                at = level.getHeightmapPos(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, at);
                g.moveTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, level.random.nextFloat() * 360, 0);
                // If the spot is obstructed, the created entity is dropped before it is ever added
                // to the world, and the night stays used.
                if (!level.noCollision(g)) continue;
                g.finalizeSpawn(level, level.getCurrentDifficultyAt(at),
                        net.minecraft.world.entity.MobSpawnType.EVENT, null);
                // disguised as one of the victim's neighbours
                net.minecraft.world.entity.npc.Villager victimRef = victim;
                // Only living adults within 64 blocks of the victim, other than the victim itself,
                // can lend a disguise. With none found, the Ghost keeps its own look.
                java.util.List<net.minecraft.world.entity.npc.Villager> neighbours = level.getEntitiesOfClass(
                        net.minecraft.world.entity.npc.Villager.class,
                        victim.getBoundingBox().inflate(64),
                        other -> other != victimRef && other.isAlive() && !other.isBaby());
                if (!neighbours.isEmpty())
                    Disguise.take(g, neighbours.get(level.random.nextInt(neighbours.size())));
                g.addTag("village_hunter");
                // Keeps the Ghost from despawning, so the raid lasts until the daybreak sweep or a
                // kill ends it.
                g.setPersistenceRequired();
                level.addFreshEntity(g);
            }
            // Both routes meet here: the target, the RAIDS entry and the warnings apply to copycat
            // and spawned Ghosts alike.
            g.setTarget(victim);
            RAIDS.put(g.getUUID(), p.getUUID());
            level.playSound(null, victim.blockPosition(), SoundEvents.VILLAGER_HURT,
                    SoundSource.NEUTRAL, 3F, 0.7F);
            p.playNotifySound(SoundEvents.VILLAGER_HURT, SoundSource.NEUTRAL, 0.6F, 0.6F);
            CampaignManager.ghostSays(p, "garbenex.village.start");
        }

        // raids that run past daybreak fade away
        RAIDS.entrySet().removeIf(e -> {
            net.minecraft.server.level.ServerPlayer player = server.getPlayerList().getPlayer(e.getValue());
            // Entries whose player is offline are kept, so the sweep resumes when that player
            // returns.
            if (player == null) return false;
            net.minecraft.server.level.ServerLevel serverLevel = player.serverLevel();
            long dayTime = serverLevel.getDayTime() % 24000L;
            // A raid survives while the player's world time is between 12000 and 23000 inclusive.
            // The start window 13500..18000 lies inside this range, so a fresh raid is never swept
            // on the tick it starts.
            if (dayTime <= 23000 && dayTime >= 12000) return false;
            // The Ghost is looked up only in the player's current level. If it is not found there,
            // the entry is still removed and the failure message is still sent.
            net.minecraft.world.entity.Entity entity = serverLevel.getEntity(e.getKey());
            if (entity instanceof com.garbenex.entity.GhostfaceEntity ghost) {
                // a copycat turns back into its villager
                if (ghost.getTags().contains("villager_ghost")) VillageCopycat.comeBack(serverLevel, ghost);
                else ghost.vanish();
            }
            CampaignManager.ghostSays(player, "garbenex.village.failed");
            return true;
        });
    }

    /** Called when a player kills a Ghost. */
    public static void onHunterKilled(com.garbenex.entity.GhostfaceEntity g, net.minecraft.server.level.ServerPlayer killer) {
        // The entry is removed first, so a later daybreak sweep cannot also report this raid as
        // failed.
        java.util.UUID called = RAIDS.remove(g.getUUID());
        // Ghosts tagged village_hunter still pay out without an entry, for example after reset has
        // cleared RAIDS. Any other Ghost gives nothing here.
        if (called == null && !g.getTags().contains("village_hunter")) return;
        net.minecraft.server.level.ServerLevel level = killer.serverLevel();
        // 6 + nextInt(6) drops 6 to 11 emeralds at the Ghost's position, and the same count is
        // shown in the message.
        int n = 6 + level.random.nextInt(6);
        g.spawnAtLocation(new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.EMERALD, n));
        // Rewards go to whoever killed the Ghost, who need not be the player the raid was rolled
        // for.
        PromoCalls.grant(killer, level);
        com.garbenex.ModAdvancements.award(killer, "village_hero");
        killer.sendSystemMessage(net.minecraft.network.chat.Component.translatable("garbenex.village.saved", n)
                .withStyle(net.minecraft.ChatFormatting.GREEN));
        level.playSound(null, g.blockPosition(), SoundEvents.VILLAGER_CELEBRATE,
                SoundSource.NEUTRAL, 2F, 1F);
        for (net.minecraft.world.entity.npc.Villager v : level.getEntitiesOfClass(
                net.minecraft.world.entity.npc.Villager.class,
                new net.minecraft.world.phys.AABB(g.blockPosition()).inflate(32))) {
            // Villagers within 32 blocks get the effect for a single tick. The killer gets 12000
            // ticks, which is ten minutes at 20 ticks per second.
            v.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                    net.minecraft.world.effect.MobEffects.HERO_OF_THE_VILLAGE, 1, 0));
        }
        killer.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                net.minecraft.world.effect.MobEffects.HERO_OF_THE_VILLAGE, 12000, 0));
    }

    public static void onVillagerKilled(net.minecraft.world.entity.npc.Villager v, com.garbenex.entity.GhostfaceEntity g) {
        // The cast requires the call to come from the server side.
        net.minecraft.server.level.ServerLevel level = (net.minecraft.server.level.ServerLevel) v.level();
        net.minecraft.core.BlockPos pos = v.blockPosition();
        // The note goes only into an empty block above a sturdy top face, so it never replaces a
        // block. Flag 3 updates neighbours and sends the change to clients.
        if (level.getBlockState(pos).isAir() && level.getBlockState(pos.below())
                .isFaceSturdy(level, pos.below(), net.minecraft.core.Direction.UP)) {
            level.setBlock(pos, com.garbenex.block.story.ClueNoteBlock.threat(), 3);
        }
        // The note is left even when the Ghost has no raid entry. Only the message needs the
        // raid's player to be online.
        java.util.UUID called = RAIDS.get(g.getUUID());
        net.minecraft.server.level.ServerPlayer caller = called == null ? null
                : level.getServer().getPlayerList().getPlayer(called);
        if (caller != null)
            CampaignManager.ghostSays(caller, "garbenex.village.victim");
    }

    private VillageTerror() {
    }
}
