package com.garbenex.world.town;

import com.garbenex.ModContent;
import com.garbenex.ModExtras;
import com.garbenex.ModSounds;
import com.garbenex.entity.GhostfaceEntity;
import com.garbenex.entity.ResidentEntity;
import com.garbenex.entity.TownGhosts;
import com.garbenex.investigation.Witnesses;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.behavior.BlockPosTracker;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

/**
 * Town party: on a party day, up to twelve adult residents gather at the party spot in the evening.
 * At 17000 a ghost crashes the party, hunts a guest and the guests flee; the party ends at 23000.
 * Killing the party ghost drops a reward.
 */
public final class TownParty {

    private static final class Party {
        final List<UUID> guests = new ArrayList<>();
        UUID ghost;           // the party ghost, set once it crashes the party
        boolean ghostCame;
        long lastMusic;
        long day;             // the day the party started
    }

    /** Kept in memory only; not saved with the world. */
    private static final Map<BlockPos, Party> PARTIES = new HashMap<>();

    /** Forgets the parties of a stopped server. */
    public static void reset() { PARTIES.clear(); }

    /** Parties run one day in seven — decidable from the day number alone (no stored schedule). */
    public static boolean isPartyDay(TownData.Town t, long day) {
        // The offset is the center hash mod 7, kept in 0 to 6 even for negative hashes. With an
        // offset of 3, parties fall on days 4, 11, 18 and so on.
        return Math.floorMod(day + Math.floorMod(t.center.hashCode(), 7), 7) == 0;
    }

    public static boolean active(TownData.Town t) { return PARTIES.containsKey(t.center); }

    /** Starts a party now unless one is already running; returns whether one was started. */
    public static boolean forceStart(ServerLevel level, TownData.Town t, List<ServerPlayer> near) {
        if (PARTIES.containsKey(t.center)) return false;
        start(level, t, near, level.getDayTime() / 24000L);
        return true;
    }

    static void tick(ServerLevel level, TownData.Town t, List<ServerPlayer> near,
                     long time, long day, boolean slow) {
        Party party = PARTIES.get(t.center);
        if (party == null) {
            // A 400-tick start window. partyDay != day stops the same day's party from starting
            // again after it ends. No party starts at alarm 2 or higher.
            if (time >= 11000 && time < 11400 && t.partyDay != day
                    && isPartyDay(t, day) && t.alarm() < 2) start(level, t, near, day);
            return;
        }
        // At 23000, or before 11000 on a later day, the party ends, whether or not the ghost came.
        if (time >= 23000 || (time < 11000 && day != party.day)) { end(level, t); return; }

        BlockPos center = TownSpots.partyCenter(t.center);
        List<BlockPos> spots = TownSpots.partySpots(t.center);

        // Before the ghost: guests walk to their spots, face the center and chat; music and notes play.
        if (!party.ghostCame) {
            // Guests are steered only on slow ticks. Music and notes run on every tick.
            if (slow) {
                for (int i = 0; i < party.guests.size(); i++) {
                    if (!(level.getEntity(party.guests.get(i)) instanceof ResidentEntity r) || !r.isAlive()) continue;
                    // Guests beyond the number of spots share spots from the start of the list.
                    BlockPos s = spots.get(i % spots.size());
                    // A squared distance over 4 means more than 2 blocks from the spot.
                    if (s.distSqr(r.blockPosition()) > 4) TownLife.walkAndLook(r, s, center, 0.55f);
                    else if (level.random.nextInt(6) == 0) {
                        r.getBrain().setMemory(MemoryModuleType.LOOK_TARGET, new BlockPosTracker(center));
                        Witnesses.bark(r, "bark.party");
                    }
                }
            }
            // 1200 ticks is 60 seconds of game time.
            if (level.getGameTime() - party.lastMusic > 1200) { // a random tape at most once a minute
                party.lastMusic = level.getGameTime();
                level.playSound(null, center, ModExtras.TAPES.get(level.random.nextInt(ModExtras.TAPES.size())).get(),
                        SoundSource.RECORDS, 3f, 1f);
            }
            if (level.random.nextInt(3) == 0) {
                // Notes appear up to 4 blocks off the center in x and up to 3 in z.
                level.sendParticles(ParticleTypes.NOTE, center.getX() + level.random.nextInt(9) - 4, center.getY() + 1,
                        center.getZ() + level.random.nextInt(7) - 3, 1, 0, 0, 0, 1);
            }
        }

        // This runs after the music block, so the tick that crashes the party still plays its
        // effects.
        if (!party.ghostCame && time >= 17000) crash(level, t, party, near);
    }

    private static void start(ServerLevel level, TownData.Town t, List<ServerPlayer> near, long day) {
        // Stored before the guests are picked, so this day can never start a second party.
        t.partyDay = day;
        TownData.changed(level);
        Party party = new Party();
        party.day = day;
        // Up to 12 living adults not busy with an event, shuffled with the day as seed.
        List<ResidentEntity> adults = level.getEntitiesOfClass(ResidentEntity.class,
                new AABB(t.center).inflate(t.half, 40, t.half),
                a -> a.isAlive() && !a.isBaby() && !a.getTags().contains("gp_event"));
        // Seeding with the day gives the same guest order for the same adults on that day.
        Collections.shuffle(adults, new Random(day));
        for (ResidentEntity r : adults) {
            // At most 12 guests. The remaining adults are not tagged.
            if (party.guests.size() >= 12) break;
            r.addTag("gp_party");
            party.guests.add(r.getUUID());
        }
        PARTIES.put(t.center, party);

        for (ServerPlayer p : near) {
            p.playNotifySound(ModSounds.PHONE_RING.get(), SoundSource.PLAYERS, 0.6f, 1.4f);
            p.sendSystemMessage(Component.translatable("garbenex.party.invite").withStyle(ChatFormatting.LIGHT_PURPLE));
        }
        BlockPos c = TownSpots.partyCenter(t.center);
        level.sendParticles(ParticleTypes.FIREWORK, c.getX(), c.getY() + 8, c.getZ(), 60, 2, 1, 2, 0.15);
        level.playSound(null, c, SoundEvents.FIREWORK_ROCKET_BLAST, SoundSource.AMBIENT, 3f, 1f);
    }

    private static void crash(ServerLevel level, TownData.Town t, Party party, List<ServerPlayer> near) {
        // Set before spawning, so a failed spawn is never retried. The guests keep their party tag
        // until end() runs.
        party.ghostCame = true;
        BlockPos at = TownSpots.stu(t.center, 12, 0, 27);
        GhostfaceEntity g = TownGhosts.spawn(level, at, 66, "town_hunter");
        if (g == null) return;
        g.addTag("party_ghost");
        party.ghost = g.getUUID();
        // Target a living guest, not always the first one.
        ResidentEntity victim = null;
        // Each living guest replaces the previous pick, with a 1 in 3 chance of stopping. The
        // first living guest is chosen one time in three. Without a stop, the last living guest is
        // the target.
        for (UUID u : party.guests) {
            if (!(level.getEntity(u) instanceof ResidentEntity r) || !r.isAlive()) continue;
            victim = r;
            if (level.random.nextInt(3) == 0) break;
        }
        if (victim != null) g.setTarget(victim);
        level.playSound(null, at, SoundEvents.GLASS_BREAK, SoundSource.HOSTILE, 2f, 0.7f);
        for (ServerPlayer p : near)
            p.sendSystemMessage(Component.translatable("garbenex.party.ghost").withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD));
        // Guests leave the party and flee with a speed boost.
        for (UUID u : party.guests) {
            // Guests that cannot be found, e.g. unloaded ones, are skipped and keep their tag.
            if (!(level.getEntity(u) instanceof ResidentEntity r)) continue;
            r.removeTag("gp_party");
            r.getBrain().eraseMemory(MemoryModuleType.WALK_TARGET);
            // Amplifier 1 is Speed II, lasting 400 ticks, or 20 seconds.
            r.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 400, 1));
            if (level.random.nextInt(3) == 0) Witnesses.bark(r, "bark.flee");
        }
    }

    private static void end(ServerLevel level, TownData.Town t) {
        // Removed first, so a second call finds nothing and returns.
        Party party = PARTIES.remove(t.center);
        if (party == null) return;
        // Release the guests.
        for (UUID u : party.guests)
            if (level.getEntity(u) instanceof ResidentEntity r) {
                r.removeTag("gp_party");
            }
    }

    public static void onGhostKilled(GhostfaceEntity g, ServerPlayer killer) {
        ServerLevel level = killer.serverLevel();
        // A fixed reward for killing the party ghost.
        g.spawnAtLocation(new ItemStack(Items.EMERALD, 8 + level.random.nextInt(7)));
        g.spawnAtLocation(new ItemStack(ModContent.CANDY.get(), 4));
        // One time in three, a cassette with index 0 to 2.
        if (level.random.nextInt(3) == 0) g.spawnAtLocation(new ItemStack(ModExtras.cassette(level.random.nextInt(3))));
        killer.sendSystemMessage(Component.translatable("garbenex.party.saved").withStyle(ChatFormatting.GREEN));
        level.playSound(null, g.blockPosition(), SoundEvents.VILLAGER_CELEBRATE, SoundSource.NEUTRAL, 2f, 1f);
        BlockPos c = g.blockPosition();
        level.sendParticles(ParticleTypes.FIREWORK, c.getX(), c.getY() + 6, c.getZ(), 40, 1.5, 1, 1.5, 0.12);
    }

    private TownParty() {}
}
