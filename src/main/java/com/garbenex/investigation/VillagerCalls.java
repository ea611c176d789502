package com.garbenex.investigation;

import com.garbenex.Config;
import com.garbenex.ModSounds;
import com.garbenex.block.PhoneBlock;
import com.garbenex.block.PhoneBlockEntity;
import com.garbenex.calls.PlayerCalls;
import com.garbenex.campaign.KillerAbilities;
import com.garbenex.campaign.Police;
import com.garbenex.entity.GhostfaceEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.behavior.BlockPosTracker;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

/**
 * Villagers who see a threat may walk to a nearby phone, dial, and call the
 * police themselves. A completed call is remembered as a fact.
 *
 * The call plays out in world, so it can be interrupted: the villager falling
 * asleep, the phone being removed or ringing, or a player hanging up cuts it.
 *
 * Server-side and transient; only the cooldown and facts are stored on the
 * villager.
 */
public final class VillagerCalls {

    /**
     * Each stage resets ticks to 0 on entry, so ticks always counts within the current stage only.
     */
    private enum Stage { RUN, DIAL, TALK }

    /** Ticks walking to the phone before giving up. */
    private static final int RUN_LIMIT = 600;
    /** 3s at the panel pressing keys, 5s on the call. */
    private static final int DIAL_TICKS = 60;
    private static final int TALK_TICKS = 100;
    /** How far to look for a free phone. */
    private static final int SEARCH = 16;

    /**
     * One live call per villager. The threat is kept by UUID, and threatIsPlayer decides whether
     * it is reported as a suspect when the call completes.
     */
    private static final class Call {
        final UUID villager;
        final ServerLevel level;
        final BlockPos phone;
        @Nullable final UUID threat;
        final boolean threatIsPlayer;
        Stage stage = Stage.RUN;
        int ticks;

        Call(UUID villager, ServerLevel level, BlockPos phone, @Nullable UUID threat,
             boolean threatIsPlayer) {
            this.villager = villager;
            this.level = level;
            this.phone = phone;
            this.threat = threat;
            this.threatIsPlayer = threatIsPlayer;
        }
    }

    /**
     * Keyed by villager UUID, so a villager holds at most one call. It is never saved; a call
     * lasts only while the server runs.
     */
    private static final Map<UUID, Call> CALLS = new HashMap<>();

    // --- The nerve -------------------------------------------------------

    /**
     * Does this villager have a reason to call? Either they remember seeing a
     * ghost, the incident ledger has something nearby, or a visible ghost is
     * within 64 blocks.
     */
    public static boolean ghostAppeared(ServerLevel level, Villager v) {
        VillagerMind m = VillagerMind.of(v);
        // The record is checked before scanning entities, so a villager with a remembered ghost or
        // a nearby incident skips the 64-block search.
        boolean known = m.latest("saw_ghost") != null
                || Incidents.get(level).latestNear(v.blockPosition(), 160) != null;
        if (known) return true;
        // Nothing on record: fall back to a ghost in plain sight.
        return !level.getEntitiesOfClass(GhostfaceEntity.class, v.getBoundingBox().inflate(64.0),
                Witnesses::isVisibleThreat).isEmpty();
    }

    /**
     * Weigh a call, then make one.
     */
    public static void consider(ServerLevel level, Villager v, LivingEntity threat) {
        // Runs before the cooldown read, so a villager already on a call gets no cooldown written.
        if (CALLS.containsKey(v.getUUID())) return;
        if (!Config.VILLAGER_CALLS.get()) return;
        if (v.isBaby() || v.isSleeping()) return;
        // A player only counts as a threat once a ghost is on record or in sight. Other threats
        // skip this check.
        if (threat instanceof Player && !ghostAppeared(level, v)) return;

        VillagerMind m = VillagerMind.of(v);
        CompoundTag raw = m.raw();
        long now = level.getGameTime();
        // call_cd is an absolute game time. A missing key reads as 0, so a villager who has never
        // called passes.
        if (now < raw.getLong("call_cd")) return;

        // Someone already handling it?
        if (Police.dispatchedNear(level, v.blockPosition())) {
            // Both of these skip the chance roll and hold the villager off for 400 ticks (20s).
            raw.putLong("call_cd", now + 400);
            return;
        }
        // Breaking the hotline: a report that never sends is no report at all.
        if (KillerAbilities.linesCut(level, v.blockPosition())) {
            raw.putLong("call_cd", now + 400);
            Witnesses.bark(v, "bark.call_cut");
            return;
        }

        // Personality scales the chance; panic raises it, calm lowers it.
        int state = m.state();
        // For example, with config 0.5, callFactor 1.2 and state 2: 0.5 × 1.2 × 1.25 = 0.75. A
        // chance of 1 or more always passes.
        double chance = Config.VILLAGER_CALL_CHANCE.get() * m.personality().callFactor
                * (state == 2 ? 1.25 : state == 0 ? 0.8 : 1.0);
        // Because this uses >=, a chance of 0 never calls.
        if (level.random.nextDouble() >= chance) {
            // A refusal isn't revisited immediately; nerve comes and goes.
            raw.putLong("call_cd", now + 300);
            return;
        }

        // The chunk scan and pathfinding run only after the roll has passed.
        PhoneSearch found = findPhone(level, v);
        if (found.phone == null) {
            if (found.busy) {
                // Wanted to call, couldn't. Not brave enough to wait for it.
                Witnesses.bark(v, "bark.phone_busy");
                // A busy phone costs 600 ticks (30s) and having no phone costs 1200 (60s). The
                // flee is queued in both cases where no phone was found free.
                raw.putLong("call_cd", now + 600);
            } else {
                // Nowhere near a phone: run away from the threat instead.
                Witnesses.bark(v, "bark.no_phone");
                flee(v, threat);
                raw.putLong("call_cd", now + 1200);
            }
            return;
        }

        // The threat UUID is stored even for non-players, but only player threats reach the police
        // in complete().
        Call c = new Call(v.getUUID(), level, found.phone, threat.getUUID(), threat instanceof Player);
        // From this point phoneInUse reports the phone as held, even while the villager is still
        // walking to it.
        CALLS.put(v.getUUID(), c);
        Witnesses.bark(v, "bark.call_start");
        notifyNear(level, v, Component.translatable("garbenex.inv.call.running", m.name())
                .withStyle(ChatFormatting.YELLOW));
        // Nearby hunting ghosts not already after a player go for the caller.
        for (GhostfaceEntity g : level.getEntitiesOfClass(GhostfaceEntity.class,
                v.getBoundingBox().inflate(32.0),
                ghost -> (ghost.getTags().contains("village_hunter") || ghost.getTags().contains("villager_ghost"))
                        && !(ghost.getTarget() instanceof Player)
                        && Witnesses.isVisibleThreat(ghost))) {
            // Only ghosts without a player target are redirected, so a ghost chasing a player
            // keeps its chase.
            g.setTarget(v);
        }
    }

    public static boolean isCalling(Villager v) {
        return CALLS.containsKey(v.getUUID());
    }

    /** True while a villager's call holds the phone at this position. */
    public static boolean phoneInUse(ServerLevel level, BlockPos pos) {
        // Every stage counts, including RUN, so a phone is reserved from the moment the call
        // starts.
        for (Call c : CALLS.values()) {
            if (c.level == level && c.phone.equals(pos)) return true;
        }
        return false;
    }

    // --- The call itself -------------------------------------------------

    public static void tick(MinecraftServer server) {
        if (CALLS.isEmpty()) return;
        List<Call> done = new ArrayList<>();
        List<Call> failed = new ArrayList<>();
        // Missing villagers are removed through the iterator. Failures and completions are queued
        // and handled after the loop, because cancel() and complete() remove from CALLS, which
        // would break this HashMap iteration.
        Iterator<Call> it = CALLS.values().iterator();
        while (it.hasNext()) {
            Call c = it.next();
            Entity e = c.level.getEntity(c.villager);
            // A villager that is not found or is dead is dropped silently, with no cooldown and no
            // bark.
            if (!(e instanceof Villager v) || !v.isAlive() || v.isRemoved()) {
                it.remove();
                continue;
            }
            // Asleep, or the phone is gone: the call fails.
            if (v.isSleeping()
                    || !(c.level.getBlockState(c.phone).getBlock() instanceof PhoneBlock)) {
                failed.add(c);
                continue;
            }
            // An incoming ring on the phone takes it away from the villager.
            if (c.level.getBlockEntity(c.phone) instanceof PhoneBlockEntity pe && pe.isRinging()) {
                failed.add(c);
                continue;
            }
            c.ticks++;
            Vec3 phoneAt = Vec3.atCenterOf(c.phone);
            double dist = v.position().distanceTo(phoneAt);

            switch (c.stage) {
                case RUN -> {
                    // Re-assert every half second: the brain forgets WALK_TARGET when
                    // something else preempts it.
                    if (c.ticks % 10 == 1) {
                        v.getBrain().setMemory(MemoryModuleType.WALK_TARGET,
                                new WalkTarget(c.phone, 0.75f, 1));
                    }
                    // The distance is measured to the phone's block centre, so 2.3 allows standing
                    // beside it. The walk target itself stops within 1 block.
                    if (dist < 2.3) {
                        c.stage = Stage.DIAL;
                        c.ticks = 0;
                        notifyNear(c.level, v, Component.translatable("garbenex.inv.call.dialing",
                                VillagerMind.of(v).name()).withStyle(ChatFormatting.GOLD));
                    } else if (c.ticks > RUN_LIMIT) {
                        failed.add(c);
                    }
                }
                case DIAL, TALK -> {
                    // 3.5 is deliberately wider than 2.3, so a villager standing near the edge
                    // doesn't flip between RUN and DIAL every tick.
                    if (dist > 3.5) {
                        // Nudged off the line mid-call: re-run rather than dialling
                        // from across the room.
                        c.stage = Stage.RUN;
                        c.ticks = 0;
                    } else {
                        // Repeated every tick so the brain's own behaviours don't walk the
                        // villager away mid-call.
                        v.getBrain().eraseMemory(MemoryModuleType.WALK_TARGET);
                        v.getNavigation().stop();
                        v.getBrain().setMemory(MemoryModuleType.LOOK_TARGET, new BlockPosTracker(c.phone));
                        v.getLookControl().setLookAt(phoneAt);
                        if (c.stage == Stage.DIAL) {
                            // Plays six key presses, at ticks 10 through 60, with pitch between
                            // 0.9 and 1.2.
                            if (c.ticks % 10 == 0) {
                                c.level.playSound(null, c.phone, ModSounds.PHONE_KEY.get(), SoundSource.NEUTRAL,
                                        0.8f, 0.9f + c.level.random.nextFloat() * 0.3f);
                            }
                            if (c.ticks >= DIAL_TICKS) {
                                c.stage = Stage.TALK;
                                c.ticks = 0;
                                Witnesses.bark(v, "bark.call_talk");
                            }
                        } else {
                            if (c.ticks % 20 == 0) {
                                c.level.sendParticles(ParticleTypes.NOTE, v.getX(),
                                        v.getEyeY() + 0.5, v.getZ(), 1, 0.2, 0.1, 0.2, 0.0);
                            }
                            // The call stays in CALLS until complete() below removes it.
                            if (c.ticks >= TALK_TICKS) done.add(c);
                        }
                    }
                }
            }
        }
        // Failures go through cancel(v, "fail"): a 1200-tick cooldown and no stress. A villager
        // that can't be found is only removed.
        for (Call c : failed) {
            if (c.level.getEntity(c.villager) instanceof Villager v) cancel(v, "fail");
            else CALLS.remove(c.villager);
        }
        // A finished call whose villager can't be found stays in CALLS, and the missing-villager
        // check drops it on the next tick.
        for (Call c : done) {
            if (c.level.getEntity(c.villager) instanceof Villager v) complete(v, c);
        }
    }

    private static void complete(Villager v, Call c) {
        // The call is removed before the report, so the phone is free again whatever
        // Police.villagerCall does.
        CALLS.remove(v.getUUID());
        VillagerMind m = VillagerMind.of(v);
        long now = c.level.getGameTime();
        m.raw().putLong("call_cd", now + 6000L); // five minutes before they bother again
        // Non-player threats are reported without a suspect.
        boolean sent = Police.villagerCall(c.level, v, c.threatIsPlayer ? c.threat : null);
        if (sent) {
            m.addFact(Fact.of("called_police", now, -1));
            Witnesses.bark(v, "bark.call_done");
        } else {
            Witnesses.bark(v, "bark.call_already");
        }
    }

    /**
     * The call was broken. "fail" means it fell apart on its own; any other
     * reason means someone cut it, which stresses the villager and is
     * announced to nearby players.
     */
    public static void cancel(Villager v, String reason) {
        // Returns without effect for a villager with no call, so calling cancel twice does no
        // harm.
        Call c = CALLS.remove(v.getUUID());
        if (c == null) return;
        VillagerMind m = VillagerMind.of(v);
        m.raw().putLong("call_cd", c.level.getGameTime() + 1200L);
        v.getBrain().eraseMemory(MemoryModuleType.WALK_TARGET);
        // A "fail" while still walking is silent. Any failure after reaching the phone barks
        // phone_busy.
        if (!reason.equals("fail") || c.stage != Stage.RUN) {
            Witnesses.bark(v, reason.equals("fail") ? "bark.phone_busy" : "bark.call_cut");
        }
        // Being run off the line costs them the nerve.
        if (!reason.equals("fail")) {
            m.addStress(15);
            notifyNear(c.level, v, Component.translatable("garbenex.inv.call.cut", m.name())
                    .withStyle(ChatFormatting.GRAY));
        }
    }

    /** They're gone (death, unload): no message. */
    public static void drop(Villager v) {
        // Writes no cooldown, unlike cancel().
        CALLS.remove(v.getUUID());
    }

    /**
     * A player ends a villager's call at the phone they're dialling or talking
     * on. Returns true if there was an active call to hang up.
     */
    public static boolean hangUp(ServerPlayer p, BlockPos pos) {
        ServerLevel level = p.serverLevel();
        // Iterates over a copy, because cancel() removes from CALLS.
        for (Call c : new ArrayList<>(CALLS.values())) {
            // Only a villager actually at the phone (dialling or talking) can be hung up on.
            if (c.level != level || !c.phone.equals(pos) || c.stage == Stage.RUN) continue;
            if (!(level.getEntity(c.villager) instanceof Villager v)) continue;
            cancel(v, "hangup");
            level.playSound(null, pos, ModSounds.PHONE_KEY.get(), SoundSource.BLOCKS, 1.0f, 0.5f);
            p.displayClientMessage(Component.translatable("garbenex.inv.call.hangup")
                    .withStyle(ChatFormatting.DARK_RED), true);
            // They'll remember who cut them off.
            VillagerMind.of(v).addTrust(p.getUUID(), -25);
            return true;
        }
        return false;
    }

    public static void onServerStopped() {
        // CALLS is static and holds ServerLevel references, so it must be emptied when the server
        // stops.
        CALLS.clear();
    }

    // --- Phone hunting ---------------------------------------------------

    private record PhoneSearch(@Nullable BlockPos phone, boolean busy) { }

    private static PhoneSearch findPhone(ServerLevel level, Villager v) {
        BlockPos at = v.blockPosition();
        boolean anyBusy = false;
        List<BlockPos> candidates = new ArrayList<>();
        // The chunk span covers the ±16 square. For example, a villager at x=5 spans x -11..21,
        // which is chunks -1..1.
        ChunkPos from = new ChunkPos(at.offset(-SEARCH, 0, -SEARCH));
        ChunkPos to = new ChunkPos(at.offset(SEARCH, 0, SEARCH));
        for (int cx = from.x; cx <= to.x; cx++) {
            for (int cz = from.z; cz <= to.z; cz++) {
                // Unloaded chunks are skipped, so the search never loads one.
                if (!level.hasChunk(cx, cz)) continue;
                for (BlockEntity be : level.getChunk(cx, cz).getBlockEntities().values()) {
                    BlockPos p = be.getBlockPos();
                    if (be instanceof PhoneBlockEntity
                            && p.distSqr(at) <= SEARCH * (double) SEARCH
                            && Math.abs(p.getY() - at.getY()) <= 6) {
                        candidates.add(p.immutable());
                    }
                }
            }
        }
        // Nearest first; take the first free phone the villager can path to,
        // stopping within one block of it.
        candidates.sort((a, b) -> Double.compare(a.distSqr(at), b.distSqr(at)));
        for (BlockPos p : candidates) {
            // busy ends up true only if some phone was busy and no free phone was reachable. Free
            // but unreachable phones leave it false, which leads to fleeing.
            if (busy(level, p)) {
                anyBusy = true;
                continue;
            }
            // Accuracy 1 means a path ending within one block of the phone counts.
            Path path = v.getNavigation().createPath(p, 1);
            if (path != null && path.canReach()) {
                return new PhoneSearch(p, false);
            }
        }
        return new PhoneSearch(null, anyBusy);
    }

    /** Busy: held by a villager's call, ringing, or a player close by is in a call. */
    private static boolean busy(ServerLevel level, BlockPos p) {
        if (phoneInUse(level, p)) return true;
        if (level.getBlockEntity(p) instanceof PhoneBlockEntity pe && pe.isRinging()) return true;
        for (ServerPlayer pl : level.players()) {
            // 16.0 is the square of 4 blocks from the phone's centre.
            if (pl.distanceToSqr(Vec3.atCenterOf(p)) < 16.0 && PlayerCalls.inCall(pl)) return true;
        }
        return false;
    }

    private static void flee(Villager v, Entity threat) {
        // Aims 12 blocks straight away from the threat, walking at speed 0.8 and stopping within 2
        // blocks.
        Vec3 away = v.position().subtract(threat.position()).normalize().scale(12.0);
        BlockPos to = BlockPos.containing(v.position().add(away));
        v.getBrain().setMemory(MemoryModuleType.WALK_TARGET, new WalkTarget(to, 0.8f, 2));
    }

    private static void notifyNear(ServerLevel level, Villager v, Component msg) {
        for (ServerPlayer p : level.players()) {
            // 1024 is the square of 32 blocks.
            if (p.distanceToSqr(v) < 1024.0) {
                p.displayClientMessage(msg, true);
            }
        }
    }

    private VillagerCalls() {
    }
}
