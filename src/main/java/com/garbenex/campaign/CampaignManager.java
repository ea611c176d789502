/*
 * Runs a per-player campaign whose state is a StalkCampaign kept in CampaignData under the
 * player's UUID. Its stage field drives everything: 1 watching, 2 waiting for night, 3 hunting, 4
 * cooldown and 5 finale, as the status text in command spells out. Every server tick, onServerTick
 * first runs any due delayed tasks. Then, once every 20 ticks, it steps each eligible player
 * through tickPlayer, which hands off to the watching, pending, hunting or finale logic. Phone
 * code enters through dialogFor, onCallSpawn and afterCall, death events end or pass on a hunt,
 * and command drives the same transitions by hand.
 */
package com.garbenex.campaign;

import com.garbenex.Config;
import com.garbenex.ModAdvancements;
import com.garbenex.ModContent;
import com.garbenex.ModRegistry;
import com.garbenex.ModSounds;
import com.garbenex.block.PhoneBlockEntity;
import com.garbenex.block.story.ChildDrawingBlock;
import com.garbenex.block.story.ClueNoteBlock;
import com.garbenex.block.story.ClueNoteBlockEntity;
import com.garbenex.calls.GhostCalls;
import com.garbenex.calls.GhostDialog;
import com.garbenex.entity.CrowEntity;
import com.garbenex.entity.DeliveryDroneEntity;
import com.garbenex.entity.DoppelgangerEntity;
import com.garbenex.entity.GhostfaceEntity;
import com.garbenex.item.PoliceRadioItem;
import com.garbenex.mobile.MobileData;
import com.garbenex.net.JumpscarePayload;
import com.garbenex.shop.BoxSize;
import com.garbenex.shop.BoxType;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.Filterable;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.WrittenBookContent;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The campaign: stalking (watching), a pending hunt that starts at nightfall, the hunt itself,
 * then a cooldown. A thunderstorm or a ghost call starts a new campaign.
 *
 * Delayed actions run through a small task scheduler on the server tick.
 */
@EventBusSubscriber(modid = "garbenex")
public final class CampaignManager {
    /**
     * One day in ticks. It is used both to take the time of day modulo a day and to turn day
     * counts from Config into tick deadlines.
     */
    private static final long DAY = 24000L;

    /**
     * Holds only static members, so it is never instantiated.
     */
    private CampaignManager() {}

    // ---------------------------------------------------------------- tick scheduler

    private record Task(long due, Runnable action) {}

    /**
     * Pending delayed actions, in the order they were added. Tasks due on the same tick run in
     * that order, and all tasks share this one static list.
     */
    private static final List<Task> TASKS = new ArrayList<>();

    /** Run an action N ticks from now, on the server tick. */
    public static void schedule(MinecraftServer server, int delayTicks, Runnable action) {
        // The due time uses the server's tick counter, the same clock onServerTick compares
        // against, not level game time. A negative delay is clamped to zero, so the task runs on
        // the next post-tick pass.
        TASKS.add(new Task(server.getTickCount() + Math.max(0, delayTicks), action));
    }

    /** Timers must not outlive the server they were scheduled on. */
    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // The stored tasks capture players, levels and campaigns of the stopped server, and a new
        // server's tick count starts over, so stale entries would fire at the wrong time against
        // dead objects.
        TASKS.clear();
    }

    // ---------------------------------------------------------------- called from the phone

    /**
     * Which call should this pickup be? Returns a dialog id to play after the phone call, or
     * 0 if the player isn't currently watched or waiting for a hunt.
     */
    public static int dialogFor(ServerPlayer player) {
        // A return of 0 tells the phone there is no campaign dialog, either because the feature is
        // off or because of the stage checks below.
        if (!Config.CAMPAIGN.get()) return 0;
        StalkCampaign c = CampaignData.get(player.server).get(player.getUUID());
        // Only stages 1 and 2 get a dialog, so hunting, cooldown and finale pickups fall through
        // to 0.
        if (c == null || (c.stage != 1 && c.stage != 2)) return 0;
        // An unheard return dialog wins over the plain call. For example, returnDialog 132 with
        // returnDone false gives 132; once afterCall sets returnDone, the same campaign gives 1.
        return c.returnDialog > 0 && !c.returnDone ? c.returnDialog : 1;
    }

    /**
     * A ghost call spawns the campaign's next step: creates or renews the campaign, starts the hunt
     * at night or leaves it pending until nightfall; during a hunt the ghost scares instead.
     * Returns true if the call was consumed (do not run the normal spawn path).
     */
    public static boolean onCallSpawn(ServerPlayer player) {
        // Returning false with the feature off lets the caller take its normal spawn path.
        if (!Config.CAMPAIGN.get()) return false;
        CampaignData data = CampaignData.get(player.server);
        StalkCampaign c = data.get(player.getUUID());
        ServerLevel level = player.serverLevel();
        // A first call with no campaign creates a fresh one with no history, then continues below
        // as stage 1.
        if (c == null) {
            c = newCampaign(level, null);
            data.put(player.getUUID(), c);
        }
        // Any stage 4 campaign is renewed here, even before cooldownUntil. A call therefore cuts
        // the cooldown short, unlike afterCall and tickPlayer, which wait for the deadline.
        if (c.stage == 4) {
            // new life, keeping the history
            c = newCampaign(level, c);
            data.put(player.getUUID(), c);
        }
        // Returns before setDirty because nothing in the campaign was changed on this path.
        if (c.stage == 3 || c.stage == 5) { // mid-hunt or finale call: the ghost scares the player
            GhostCalls.scare(player, level);
            return true;
        }
        // At night the hunt starts at once. startHunt may return without touching the stage if
        // GhostCooldown is not ready, which leaves the campaign as it was.
        if (isNight(level)) {
            startHunt(player, c);
        } else {
            // This also moves a stage 1 campaign to stage 2, skipping whatever watch time was
            // left.
            c.stage = 2; // the hunt stays pending until nightfall
            ghostSays(player, "garbenex.chat.tonight");
        }
        // Covers both a newly created campaign and the stage change above.
        data.setDirty();
        return true;
    }

    /** Called once a campaign call has ended; renews a missing or finished campaign. */
    public static void afterCall(ServerPlayer player, int outcome) {
        if (!Config.CAMPAIGN.get()) return;
        CampaignData data = CampaignData.get(player.server);
        StalkCampaign c = data.get(player.getUUID());
        ServerLevel level = player.serverLevel();
        long now = level.getGameTime();
        // Same renewal test that tickPlayer uses: no campaign, or a cooldown that has run out. It
        // returns right away, so the return and outcome bookkeeping below never applies to the new
        // campaign.
        if (c == null || (c.stage == 4 && now >= c.cooldownUntil)) {
            data.put(player.getUUID(), newCampaign(level, c));
            return;
        }
        // Any call that ends while a return dialog is pending counts as that conversation,
        // whatever its outcome. This stops tickWatching from ringing again and makes dialogFor
        // fall back to 1.
        if (c.returnDialog > 0 && !c.returnDone) {
            // the return conversation happened on this call
            c.returnDone = true;
            data.setDirty();
        }
        // Only applies while watching. Repeated calls add up, for example a watchEnd of 50000
        // becomes 62000 and then 74000.
        if (c.stage == 1 && outcome == 3) {
            c.watchEnd += 12000L; // this outcome delays the hunt by half a day
            data.setDirty();
        }
    }

    // ---------------------------------------------------------------- the real-time tick

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        // This is the same server tick counter that schedule used for each task's due time.
        long tick = server.getTickCount();

        if (!TASKS.isEmpty()) {
            // Due tasks are moved to a separate list before any of them runs. A task that calls
            // schedule adds to TASKS outside this iteration, and even a zero-delay task added this
            // way waits for the next tick.
            List<Task> due = new ArrayList<>();
            Iterator<Task> it = TASKS.iterator();
            while (it.hasNext()) {
                Task t = it.next();
                if (t.due <= tick) {
                    due.add(t);
                    it.remove();
                }
            }
            due.forEach(task -> {
                // Each task is guarded on its own, so one failure is logged and the rest still
                // run. The failed task has already been removed and is not retried.
                try {
                    task.action.run();
                } catch (Exception e) {
                    LogUtils.getLogger().warn("[garbenex] scheduled task failed", e);
                }
            });
        }

        // Tasks above run every tick and even with the campaign turned off. Campaign logic runs
        // only once every 20 ticks, and only when enabled.
        if (tick % 20L != 0L || !Config.CAMPAIGN.get()) return;
        CampaignData data = CampaignData.get(server);
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Spectators and players in dimensions without skylight are not stepped. Game-time
            // deadlines such as watchEnd keep passing while they are away.
            if (player.isSpectator() || !player.serverLevel().dimensionType().hasSkyLight()) continue;
            tickPlayer(player, data);
        }
    }

    private static void tickPlayer(ServerPlayer player, CampaignData data) {
        ServerLevel level = player.serverLevel();
        // Campaign deadlines such as watchEnd, nextEvent and cooldownUntil are all level game-time
        // values, compared against this value.
        long now = level.getGameTime();
        StalkCampaign c = data.get(player.getUUID());

        // act two takes over the tick while it runs
        if (c != null && Act2.tick(player, c, now)) return;

        // joined someone else's hunt: the group drives this player's tick
        if (c != null && c.joinedHunt != null) {
            // The group tick may clear joinedHunt. If it is still set, the group keeps driving
            // this player, so save and stop. If it was cleared, the player falls through to their
            // own stage logic on this same tick.
            HuntGroup.tickMember(player, c, data);
            if (c.joinedHunt != null) { data.setDirty(); return; }
        }

        // During cooldown or with no campaign, only a thunderstorm at the player's level creates
        // one. This path returns without setDirty.
        if (c == null || (c.stage == 4 && now >= c.cooldownUntil)) {
            // no campaign or the cooldown is over: a thunderstorm starts a new one
            if (level.isThundering()) {
                c = newCampaign(level, c);
                data.put(player.getUUID(), c);
            }
            return;
        }

        // Stage 4 before its cooldown ends, and any other value, match no case here but still
        // reach setDirty below.
        switch (c.stage) {
            case 1 -> tickWatching(player, c, now);
            case 2 -> {
                // At night a player first tries to join a hunt already running nearby. If that
                // succeeds, they do not start their own.
                if (isNight(level) && joinNearbyHunt(player, data)) return;
                if (isNight(level)) {
                    startHunt(player, c);
                } else if (now >= c.nextEvent) {
                    watchEvent(player, c);
                    // The next daytime event comes 1800 to 4199 ticks later.
                    c.nextEvent = now + 1800 + level.random.nextInt(2400);
                } else {
                    // PlayStage runs only on seconds when no event is due.
                    PlayStage.tick(player, c, now);
                }
            }
            case 3 -> tickHunting(player, c, now);
            case 5 -> Finale.tick(player, c, now);
            default -> {}
        }
        // Runs every second for any stepped stage, because most branches above move a timer.
        data.setDirty();
    }

    /** Join a hunt running near this player already; true if one was found. */
    private static boolean joinNearbyHunt(ServerPlayer player, CampaignData data) {
        // With shared hunts turned off, a pending player always starts their own hunt.
        if (!Config.SHARED_HUNT.get()) return false;
        for (ServerPlayer other : player.serverLevel().players()) {
            // 1600 is 40 squared, so only players within 40 blocks in the same level count.
            if (other == player || other.distanceToSqr(player) > 1600) continue;
            StalkCampaign oc = data.get(other.getUUID());
            // Only a hunt leader qualifies: someone in stage 3 who has not joined someone else's
            // hunt.
            if (oc != null && oc.stage == 3 && oc.joinedHunt == null) {
                // gather is asked to pull in nearby players. Whether this player joined is read
                // back from their own campaign's joinedHunt. The loop stops at the first leader
                // found, even if joining failed.
                HuntGroup.gather(other, oc, false);
                StalkCampaign mine = data.get(player.getUUID());
                return mine != null && mine.joinedHunt != null;
            }
        }
        return false;
    }

    private static StalkCampaign newCampaign(ServerLevel level, @Nullable StalkCampaign prev) {
        RandomSource r = level.random;
        long now = level.getGameTime();
        int min = Config.WATCH_DAYS_MIN.get();
        // Clamping max to at least min keeps the bound passed to nextInt positive.
        int max = Math.max(min, Config.WATCH_DAYS_MAX.get());
        // The result is uniform from min to max, plus one day when PLAY_STAGE is on. For example,
        // min 2 and max 4 with it on gives nextInt(3) of 0 to 2, so 3 to 5 days.
        int days = min + r.nextInt(max - min + 1) + (Config.PLAY_STAGE.get() ? 1 : 0);
        StalkCampaign c = new StalkCampaign();
        c.stage = 1;
        // days times DAY is widened to long. Up to 5999 ticks of jitter keeps the hunt from
        // landing on an exact day boundary.
        c.watchEnd = now + days * DAY + r.nextInt(6000);
        c.nextEvent = now + 400 + r.nextInt(800); // first event in 20-60 seconds, not instantly
        c.nextCall = now + 6000 + r.nextInt(12000); // first quiet call 5-15 minutes in
        c.copyHistory(prev); // carry over the previous campaign's history
        // after hunts 1-3 the ghost calls back about how the last one ended
        if (c.huntsDone >= 1 && c.huntsDone <= 3 && c.lastOutcome >= 0) {
            // A return dialog is only set when the copied history shows one to three finished
            // hunts and a recorded outcome. It is keyed by the number of the coming hunt.
            c.returnDialog = GhostDialog.returnDialog(c.huntsDone + 1, c.lastOutcome);
            // That is 600 to 1499 ticks, against 6000 to 17999 for an ordinary first call.
            c.nextCall = now + 600 + r.nextInt(900); // the return call comes early
        }
        return c;
    }

    public static boolean isNight(ServerLevel level) {
        // Day time keeps growing across days, hence the modulo. For example, 37500 becomes 13500,
        // which is night. Night runs from 13000 up to but not including 23000.
        long t = level.getDayTime() % DAY;
        return t >= 13000 && t < 23000;
    }

    // ---------------------------------------------------------------- watching

    private static void tickWatching(ServerPlayer player, StalkCampaign c, long now) {
        ServerLevel level = player.serverLevel();
        // When the watch ends, the stage moves to pending with a first event 600 ticks later. The
        // return skips this second's events.
        if (now >= c.watchEnd) {
            c.stage = 2;
            c.nextEvent = now + 600;
            return;
        }
        // PlayStage is ticked every watching second, before the event check.
        PlayStage.tick(player, c, now);
        if (now >= c.nextEvent) {
            watchEvent(player, c);
            // Events come faster at night. The next one lands in base to twice base, so 1500 to
            // 2999 ticks at night and 2600 to 5199 by day.
            int base = isNight(level) ? 1500 : 2600;
            c.nextEvent = now + base + level.random.nextInt(base);
        }
        // return call: he remembers what happened last hunt and keeps trying to ring
        if (now >= c.nextCall && c.returnDialog > 0 && !c.returnDone) {
            // The return call keeps trying to reach a phone within 20 until it is heard or the
            // chat fallback fires.
            PhoneBlockEntity phone = PhoneBlockEntity.findForGhost(player, 20);
            if (phone != null && !phone.isRinging()) {
                // Rings with returnDialog. Until afterCall marks it heard, it tries again 2400
                // ticks later.
                phone.startRinging(level, phone.getBlockPos(), 1, c.returnDialog);
                c.nextCall = now + 2400;
            } else if (++c.returnTries >= 4) {
                // no phone to ring after four tries: say it in chat instead
                int hunt = (c.returnDialog - 100) / 10;
                // This arithmetic reads returnDialog as 100 plus ten times the hunt plus the
                // outcome. For example, 132 gives hunt 3 and outcome 2.
                int outcome = (c.returnDialog - 100) % 10;
                ghostSays(player, "garbenex.chat.ret_" + GhostDialog.returnId(hunt, outcome));
                // The chat line counts as the conversation, so the next regular call check is
                // 10000 to 23999 ticks away.
                c.returnDone = true;
                c.nextCall = now + 10000 + level.random.nextInt(14000);
            } else {
                // No free phone yet, so the next attempt comes a minute later at 1200 ticks.
                c.nextCall = now + 1200;
            }
            // Returning here keeps a regular call from being tried in the same second as a
            // return-call attempt.
            return;
        }
        // otherwise a chance of a regular ghost call
        if (now >= c.nextCall) {
            // The chance is rolled each time nextCall comes due. A failed roll still pushes
            // nextCall out below.
            if (level.random.nextDouble() < Config.RECALL_CHANCE.get()) {
                PhoneBlockEntity phone = PhoneBlockEntity.findForGhost(player, 20);
                // With no usable phone, or when GhostCalls refuses, the check comes back 1200
                // ticks later and rolls the chance again.
                if (phone == null || phone.isRinging() || !GhostCalls.canCall(player)) {
                    c.nextCall = now + 1200;
                    return;
                }
                phone.startRinging(level, phone.getBlockPos(), 1, 1);
            }
            // The next regular call check is 10000 to 23999 ticks away.
            c.nextCall = now + 10000 + level.random.nextInt(14000);
        }
    }

    private static void watchEvent(ServerPlayer player, StalkCampaign c) {
        ServerLevel level = player.serverLevel();
        RandomSource r = level.random;
        // Until one watcher has spawned successfully, every event is a spawn attempt.
        if (c.sightings == 0) {
            spawnWatcher(player, c); // he always shows himself before he does anything
            return;
        }
        // Each check below rolls on its own and falls through on a miss or failure. Later options
        // therefore fire less often than their raw percentage.
        if (c.sightings >= 1 && r.nextInt(100) < 18) {
            Interactions.random(player);
            return;
        }
        // Two times out of three, ghostSms gets true. If the message fails, the cascade continues.
        if (c.sightings >= 1 && r.nextInt(100) < 14 && MobileData.ghostSms(player, r.nextInt(3) != 0)) return;
        // The knock follows only if a drawing was actually placed.
        if (c.sightings >= 1 && r.nextInt(100) < 8 && ChildDrawingBlock.place(player)) {
            Mischief.knock(player);
            return;
        }
        // A hiding scene needs at least two sightings.
        if (c.sightings >= 2 && r.nextInt(100) < 10 && Hiding.start(player, false)) return;
        // The crow flock is three to five birds. It only ends the event if at least one bird was
        // spawned.
        if (r.nextInt(100) < 10 && CrowEntity.flock(player, 3 + r.nextInt(3)) > 0) return;
        // one clue note per campaign
        if (!c.clueDone && c.sightings >= 1 && r.nextInt(4) == 0 && placeClue(player, c)) {
            c.clueDone = true;
            return;
        }
        // The table runs as follows: 0 to 33 watcher, 34 to 45 knock, 46 to 54 creak or footsteps,
        // 55 to 64 breath, 65 to 72 footsteps, 73 to 80 sign, 81 to 87 lights, 88 to 93 gift, and
        // the rest watcher. With three signs placed, 73 to 80 drops to the lights branch. Once the
        // gift is sent, 88 to 93 gives a watcher.
        int roll = r.nextInt(100);
        if (roll < 34) spawnWatcher(player, c);                       // the watcher
        else if (roll < 46) Mischief.knock(player);                   // knock at the door
        else if (roll < 55) { if (!Mischief.creakDoor(player)) Mischief.footsteps(player); }
        else if (roll < 65) Mischief.breathBehind(player);
        else if (roll < 73) Mischief.footsteps(player);
        else if (roll < 81 && c.signs < 3) {
            // The sign count is passed as an index and only grows when placement succeeds, so at
            // most three are placed.
            if (Mischief.placeSign(player, c.signs)) c.signs++;
        } else if (roll < 88) {
            // Breaks one or two lights. The breath follows only if at least one broke.
            if (Mischief.breakLights(player, 1 + r.nextInt(2)) > 0) Mischief.breathBehind(player);
        }
        else if (roll < 94 && !c.giftDone) { sendGift(player); c.giftDone = true; } // once per campaign
        else spawnWatcher(player, c);
    }

    /** Places a clue note near the player and tells them; the note offers the next hunter's
     *  variant among two decoys. Returns true if a spot was found. */
    public static boolean placeClue(ServerPlayer player, StalkCampaign c) {
        ServerLevel level = player.serverLevel();
        RandomSource r = level.random;
        // The answer variant is fixed once per campaign here. startHunt later forces the same
        // variant on the chaser.
        if (c.nextVariant < 0) c.nextVariant = GhostfaceEntity.randomCommon(r);
        // Up to 24 random tries, within 5 blocks on x and z and one block up or down from the
        // player.
        for (int i = 0; i < 24; i++) {
            BlockPos pos = player.blockPosition().offset(r.nextInt(11) - 5, r.nextInt(3) - 1, r.nextInt(11) - 5);
            // distSqr below 4 skips spots less than two blocks from the player.
            if (pos.distSqr(player.blockPosition()) < 4) continue;
            if (!level.getBlockState(pos).isAir()) continue;
            // The note needs an air block with a sturdy top face under it.
            if (!level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), Direction.UP)) continue;
            // Flag 3 both notifies neighbours and sends the change to clients.
            level.setBlock(pos, ModContent.CLUE_NOTE.get().defaultBlockState()
                    .setValue(ClueNoteBlock.FACING, Direction.Plane.HORIZONTAL.getRandomDirection(r)), 3);
            // If no note block entity is found, the spot still counts and the player is still
            // told.
            if (level.getBlockEntity(pos) instanceof ClueNoteBlockEntity note) {
                int first = c.nextVariant;
                int second, third;
                // The decoys are rerolled until all three values differ. This needs randomCommon
                // to yield at least three distinct values.
                do { second = GhostfaceEntity.randomCommon(r); } while (second == first);
                do { third = GhostfaceEntity.randomCommon(r); } while (third == first || third == second);
                int[] choices = {first, second, third};
                // This is a Fisher-Yates pass over three slots. Slot 2 swaps with any of 0 to 2,
                // then slot 1 swaps with 0 or 1.
                for (int k = 2; k > 0; k--) { // shuffle so the answer isn't always the first choice
                    int j = r.nextInt(k + 1);
                    int tmp = choices[k]; choices[k] = choices[j]; choices[j] = tmp;
                }
                // The first argument is the answer times two plus a random 0 or 1, so halving it
                // gives the answer variant back.
                note.setup(first * 2 + r.nextInt(2), choices);
            }
            ghostSays(player, "garbenex.clue.left");
            Mischief.footsteps(player);
            return true;
        }
        return false;
    }

    private static void spawnWatcher(ServerPlayer player, StalkCampaign c) {
        ServerLevel level = player.serverLevel();
        // only one at a time
        if (c.watcher != null && level.getEntity(c.watcher) instanceof GhostfaceEntity g && g.isAlive()) return;
        // A watcher is only spawned when GhostCooldown allows it.
        if (!GhostCooldown.ready(player)) return;
        // The watcher appears 22 to 40 blocks away in plain view, through the disguise path of the
        // five-argument spawnGhost.
        GhostfaceEntity ghost = spawnGhost(player, GhostfaceEntity.ROLE_WATCHER, 22, 40, false);
        if (ghost != null) {
            c.watcher = ghost.getUUID();
            // Only successful spawns count as sightings, and sightings gate most options in
            // watchEvent.
            c.sightings++;
            // crows follow him
            CrowEntity.flock(player, 1 + level.random.nextInt(3));
        }
    }

    // ---------------------------------------------------------------- the hunt

    private static void startHunt(ServerPlayer player, StalkCampaign c) {
        // A due finale replaces the hunt entirely.
        if (Finale.due(c)) { Finale.start(player, c); return; }
        // If the ghost cooldown is not ready, nothing changes. A pending campaign retries on the
        // next second at night.
        if (!GhostCooldown.ready(player)) return;
        ServerLevel level = player.serverLevel();
        RandomSource r = level.random;
        long now = level.getGameTime();
        // The per-hunt fields are reset here, because the campaign object is reused across hunts.
        c.stage = 3;
        c.huntStarted = now;
        // A hunt started by day waits for a night and then a dawn before it counts as survived.
        c.sawNight = isNight(level);
        c.twoHunters = r.nextDouble() < Config.TWO_HUNTERS_CHANCE.get();
        c.killed = 0;
        c.fireDone = false;
        c.hunters.clear();
        // The first hunt mischief comes 900 to 1799 ticks in.
        c.nextMischief = now + 900 + r.nextInt(900);
        c.nextGroupLine = now + 1200;
        // pull nearby players into this hunt
        HuntGroup.gather(player, c, true);
        CrowEntity.flock(player, 4 + r.nextInt(3));
        // the watcher vanishes; the hunters take over
        if (c.watcher != null && level.getEntity(c.watcher) instanceof GhostfaceEntity w) w.vanish();
        c.watcher = null;

        // Hunts two to four open with a line tied to how the previous hunt ended. Otherwise the
        // line depends on the hunter count.
        if (c.huntsDone >= 1 && c.huntsDone <= 3 && c.lastOutcome >= 0)
            ghostSays(player, "garbenex.chat.hunt_" + GhostDialog.returnId(c.huntsDone + 1, c.lastOutcome));
        else
            ghostSays(player, c.twoHunters ? "garbenex.chat.hunt_two" : "garbenex.chat.hunt_one");
        // The breath sound plays only for this player, at pitch 0.8.
        player.playNotifySound(ModSounds.GHOST_BREATH.get(), SoundSource.HOSTILE, 1.0f, 0.8f);
        lightningFar(player);
        jumpscare(player, 1);

        // sometimes a closet hiding scene starts instead of the chaser
        final boolean hidden = Config.CLOSETS.get() && level.random.nextInt(100) < 35
                && Mischief.houseOf(player) != null && Hiding.start(player, true);
        // Hunters arrive 60 ticks after the announcement.
        schedule(player.server, 60, () -> {
            // The lambda holds this campaign object. It aborts if the hunt ended or the player's
            // campaign was replaced or removed in the meantime.
            if (c.stage != 3 || CampaignData.get(player.server).get(player.getUUID()) != c) return;
            // A started hiding scene replaces only the chaser. An ambusher can still spawn.
            GhostfaceEntity chaser = hidden ? null
                    : spawnGhost(player, GhostfaceEntity.ROLE_CHASER, 16, 26, true);
            if (chaser != null) c.hunters.add(chaser.getUUID());
            if (c.twoHunters) {
                GhostfaceEntity ambusher = spawnGhost(player, GhostfaceEntity.ROLE_AMBUSHER, 14, 22, true);
                if (ambusher != null) {
                    c.hunters.add(ambusher.getUUID());
                    // Partners are linked both ways, and only when both spawned.
                    if (chaser != null) { chaser.setPartner(ambusher); ambusher.setPartner(chaser); }
                }
            }
            if (chaser != null) {
                if (c.nextVariant >= 0) chaser.forceVariant(c.nextVariant); // same killer the note named
                chaser.playAnim(3);
            }
            // a solved clue: hunters glow, the player gets a speed boost
            if (c.clueSolved) {
                // Glowing lasts 3600 ticks and speed 1200 ticks, both at amplifier 0.
                for (UUID id : c.hunters) {
                    if (level.getEntity(id) instanceof GhostfaceEntity g)
                        g.addEffect(new MobEffectInstance(MobEffects.GLOWING, 3600, 0));
                }
                player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 1200, 0));
                ghostSays(player, "garbenex.clue.bonus");
            }
        });
    }

    private static void tickHunting(ServerPlayer player, StalkCampaign c, long now) {
        ServerLevel level = player.serverLevel();
        // Once any night tick is seen, it stays true for the rest of the hunt.
        if (isNight(level)) c.sawNight = true;
        HuntGroup.tickLeader(player, c, now);

        // dawn after the night, or a full day gone: the player survived
        if ((c.sawNight && !isNight(level)) || now - c.huntStarted > DAY) {
            // Surviving to dawn or a full day gives outcome 2 if any hunter was killed, otherwise
            // 0.
            int out = c.killed > 0 ? 2 : 0;
            endHunt(player, c, "garbenex.chat.survived", out);
            deliverReward(player, false);
            Adrenaline.onHuntSurvived(player);
            // endHunt has already set cooldownUntil, so the group gets the same deadline.
            HuntGroup.endForGroup(player, c, out, true, false, c.cooldownUntil);
            return;
        }
        // no hunters left: victory if any were killed, otherwise a new chaser comes
        if (c.hunters.isEmpty() && now - c.huntStarted > 200 && !Hiding.active(player)) {
            // Reached only with no hunters listed, more than 200 ticks in, and no hiding scene.
            // The 200 ticks leave room for the 60-tick delayed spawn.
            if (c.killed > 0) {
                // One kill gives outcome 2 and two or more give 3.
                int out = c.killed >= 2 ? 3 : 2;
                endHunt(player, c, "garbenex.chat.victory", out);
                deliverReward(player, true);
                Adrenaline.onHuntSurvived(player);
                HuntGroup.endForGroup(player, c, out, true, true, c.cooldownUntil);
                return;
            }
            // If the replacement chaser fails to spawn, the same branch tries again next second.
            GhostfaceEntity chaser = spawnGhost(player, GhostfaceEntity.ROLE_CHASER, 18, 28, true);
            if (chaser != null) c.hunters.add(chaser.getUUID());
        }
        // keep the roster honest: drop dead/missing ids, bring far hunters back close
        if (level.random.nextInt(10) == 0) {
            // Runs about one second in ten. Iterating a copy lets ids be removed from the roster
            // inside the loop.
            for (UUID id : new ArrayList<>(c.hunters)) {
                Entity e = level.getEntity(id);
                // Hunters that cannot be found in this level are dropped as well as dead ones.
                if (e == null || !e.isAlive()) { c.hunters.remove(id); continue; }
                // 4096 is 64 squared. Hunters farther than that are moved back to 20 to 28 blocks.
                if (e.distanceToSqr(player) > 4096 && e instanceof GhostfaceEntity g)
                    g.teleportNear(player, 20, 28);
            }
        }

        if (now >= c.nextMischief) {
            huntMischief(player, c);
            // The next hunt mischief comes 1200 to 2599 ticks later.
            c.nextMischief = now + 1200 + level.random.nextInt(1400);
        }
    }

    private static void huntMischief(ServerPlayer player, StalkCampaign c) {
        ServerLevel level = player.serverLevel();
        RandomSource r = level.random;
        // A hiding scene and a text message each get a chance before the table.
        if (r.nextInt(100) < 14 && Hiding.start(player, true)) return;
        if (r.nextInt(100) < 12 && MobileData.ghostSms(player, true)) return;
        int roll = r.nextInt(100);
        // If any fire condition fails on a roll under 30, the else-if chain sends it to the lights
        // branch instead.
        if (roll < 30 && !c.fireDone && Mischief.houseOf(player) != null
                && Config.CAN_SET_FIRE.get() && Mischief.griefing(level)) {
            c.fireDone = true;
            ghostSays(player, "garbenex.chat.fire_warn");
            // the fire starts four seconds after the warning
            schedule(player.server, 80, () -> {
                if (Mischief.setHouseOnFire(player) > 0) {
                    ghostSays(player, "garbenex.chat.fire");
                    ModAdvancements.award(player, "hot_house");
                }
            });
        } else if (roll < 55) {
            // Breaks three to six lights. If none broke, it knocks.
            if (Mischief.breakLights(player, 3 + r.nextInt(4)) > 0)
                ghostSays(player, "garbenex.chat.lights");
            else Mischief.knock(player);
        } else if (roll < 75) {
            // A free phone within 12 rings and the call is forced to start. Otherwise one of six
            // taunt keys is picked.
            PhoneBlockEntity phone = PhoneBlockEntity.findForGhost(player, 12);
            if (phone != null && !phone.isRinging()) {
                phone.startRinging(level, phone.getBlockPos(), 1, 0);
                GhostCalls.forceStart(player);
            } else
                ghostSays(player, "garbenex.chat.taunt" + r.nextInt(6));
        } else if (roll < 90) {
            Mischief.footsteps(player);
            Mischief.breathBehind(player);
        } else {
            Mischief.knock(player);
            ghostSays(player, "garbenex.chat.knock");
        }
    }

    /** Bookkeeping for a finished hunt. */
    static void recordOutcome(ServerPlayer player, StalkCampaign c, int outcome) {
        // From the callers: 0 is survival with no kills, 1 is death, 2 is survival with one or
        // more kills or victory with one, and 3 is victory with two or more.
        c.huntsDone++;
        c.lastOutcome = outcome;
        c.totalKills += c.killed;
        switch (outcome) {
            case 1 -> { c.deaths++; ModAdvancements.award(player, "boring"); }
            case 2 -> { c.survivals++;
                ModAdvancements.award(player, "survivor"); ModAdvancements.award(player, "hunter_hunted"); }
            case 3 -> { c.survivals++;
                ModAdvancements.award(player, "survivor"); ModAdvancements.award(player, "final_girl"); }
            default -> { c.survivals++; ModAdvancements.award(player, "survivor"); }
        }
        // These checks are cumulative, so a fourth hunt meets all three thresholds.
        if (c.huntsDone >= 2) ModAdvancements.award(player, "sequel");
        if (c.huntsDone >= 3) ModAdvancements.award(player, "trilogy");
        if (c.huntsDone >= 4) ModAdvancements.award(player, "franchise");
    }

    private static void endHunt(ServerPlayer player, StalkCampaign c, String messageKey, int outcome) {
        // The outcome is recorded before the hunters are cleared, since recordOutcome reads this
        // hunt's kill count. The cooldown is COOLDOWN_DAYS full days, for example 3 giving 72000
        // ticks.
        recordOutcome(player, c, outcome);
        ServerLevel level = player.serverLevel();
        for (UUID id : c.hunters)
            if (level.getEntity(id) instanceof GhostfaceEntity g) g.vanish();
        c.hunters.clear();
        c.stage = 4;
        c.cooldownUntil = level.getGameTime() + Config.COOLDOWN_DAYS.get() * DAY;
        ghostSays(player, messageKey);
    }

    // ---------------------------------------------------------------- death hooks

    /** A hunter died: count it for whoever it hunted (hunt or finale); in a hunt, enrage the
     *  remaining hunters. */
    public static void onHunterDeath(GhostfaceEntity ghost, @Nullable UUID huntedPlayer) {
        // Ghosts with no hunted player, or not in a server level, are ignored.
        if (huntedPlayer == null || !(ghost.level() instanceof ServerLevel level)) return;
        CampaignData data = CampaignData.get(level.getServer());
        StalkCampaign c = data.get(huntedPlayer);
        if (c == null || (c.stage != 3 && c.stage != 5)) return;
        if (c.stage == 5) { // finale: only count the kill
            // During the finale a kill is counted without enraging anyone.
            if (c.hunters.remove(ghost.getUUID())) { c.killed++; data.setDirty(); }
            return;
        }
        // remove returns true only for a listed hunter, so each ghost is counted at most once.
        if (c.hunters.remove(ghost.getUUID())) {
            c.killed++;
            for (UUID id : c.hunters) // the remaining hunters get angry
            {
                if (level.getEntity(id) instanceof GhostfaceEntity g) g.enrage();
            }
            data.setDirty();
        }
    }

    /** The player died during a finale or a hunt: the hunters celebrate, then vanish, and the
     *  campaign goes into a shorter cooldown. */
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // Only player deaths matter, and only while the campaign feature is on.
        if (!(event.getEntity() instanceof ServerPlayer player) || !Config.CAMPAIGN.get()) return;
        CampaignData data = CampaignData.get(player.server);
        StalkCampaign c = data.get(player.getUUID());
        if (c != null && c.stage == 5) { // finale death
            Finale.onPlayerDied(player, c);
            data.setDirty();
            return;
        }
        // A member who joined someone else's hunt is handled by the group, not by their own
        // campaign.
        if (c != null && c.stage == 3 && c.joinedHunt != null) {
            HuntGroup.memberDied(player, c); // a joined member's death is handled by the group
            return;
        }
        // the hunt passes on to another group member instead of ending here
        if (c != null && c.stage == 3 && !c.group.isEmpty() && HuntGroup.passOn(player, c)) {
            // This player records a death while the hunters stay for the rest of the group, so
            // none are vanished here.
            recordOutcome(player, c, 1);
            c.stage = 4;
            // The cooldown is one day shorter than normal, but at least one day. For example, 3
            // gives 2 days or 48000 ticks, and 1 gives 1 day.
            c.cooldownUntil = player.serverLevel().getGameTime() + Math.max(1, Config.COOLDOWN_DAYS.get() - 1) * DAY;
            ghostSays(player, "garbenex.chat.player_died");
            data.setDirty();
            return;
        }
        // Past this point only a solo hunt, with stage 3 and no hand-off, is left to end.
        if (c == null || c.stage != 3) return;
        ServerLevel level = player.serverLevel();
        for (UUID id : c.hunters)
            if (level.getEntity(id) instanceof GhostfaceEntity g) g.celebrate();
        recordOutcome(player, c, 1);
        // hold for the animation, then dissolve
        List<UUID> ids = new ArrayList<>(c.hunters);
        schedule(player.server, 150, () -> ids.forEach(id -> {
            if (level.getEntity(id) instanceof GhostfaceEntity g) g.vanish();
        }));
        c.hunters.clear();
        c.stage = 4;
        c.cooldownUntil = level.getGameTime() + Math.max(1, Config.COOLDOWN_DAYS.get() - 1) * DAY;
        ghostSays(player, "garbenex.chat.player_died");
        data.setDirty();
    }

    // ---------------------------------------------------------------- helpers

    public static void ghostSays(ServerPlayer player, String key) {
        // The dark red prefix is followed by a red italic line. The player's name is passed as the
        // key's first argument.
        player.sendSystemMessage(Component.translatable("garbenex.chat.prefix")
                .withStyle(ChatFormatting.DARK_RED)
                .append(Component.translatable(key, player.getGameProfile().getName())
                        .withStyle(ChatFormatting.RED, ChatFormatting.ITALIC)));
    }

    public static void jumpscare(ServerPlayer player, int strength) {
        // Sends nothing when jumpscares are off in Config.
        if (Config.JUMPSCARES.get())
            PacketDistributor.sendToPlayer(player, new JumpscarePayload(strength));
    }

    private static void lightningFar(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level);
        if (bolt != null) {
            // The bolt lands at a random angle 30 blocks out, at the player's height. Being visual
            // only, it sets no fire and deals no damage.
            double angle = level.random.nextDouble() * Math.PI * 2;
            bolt.moveTo(player.position().add(Math.cos(angle) * 30, 0, Math.sin(angle) * 30));
            bolt.setVisualOnly(true);
            level.addFreshEntity(bolt);
        }
    }

    // ---------------------------------------------------------------- public spawn API

    @Nullable
    public static GhostfaceEntity spawnGhost(ServerPlayer player, int role, int minDist, int maxDist, boolean hidden) {
        // This overload always takes the disguise path.
        return spawnGhost(player, role, minDist, maxDist, hidden, true);
    }

    /**
     * Summon a ghost near the player right now, without the disguise.
     */
    @Nullable
    public static GhostfaceEntity summonGhost(ServerPlayer player, int role, int minDist, int maxDist, boolean hidden) {
        // Same as above but skips the disguise.
        return spawnGhost(player, role, minDist, maxDist, hidden, false);
    }

    /** @param fromVillager if true, the ghost gets a disguise before it is added to the world */
    @Nullable
    public static GhostfaceEntity spawnGhost(ServerPlayer player, int role, int minDist, int maxDist,
                                             boolean hidden, boolean fromVillager) {
        ServerLevel level = player.serverLevel();
        GhostfaceEntity ghost = ModRegistry.GHOSTFACE.get().create(level);
        if (ghost == null) return null;
        // finalizeSpawn runs before the role is set, so the role and hunted player are applied on
        // top of the default spawn setup.
        ghost.finalizeSpawn(level, level.getCurrentDifficultyAt(player.blockPosition()), MobSpawnType.EVENT, null);
        ghost.setRole(role);
        ghost.setHuntedPlayer(player.getUUID());
        ghost.setPersistenceRequired(); // it must not despawn while the campaign needs it
        // The entity is not yet in the world, so discarding it on a failed placement leaves
        // nothing behind.
        if (!ghost.teleportNear(player, minDist, maxDist, hidden)) {
            ghost.discard();
            return null;
        }
        if (fromVillager) {
            // The campaign is only looked up when the feature is on. Disguise.apply otherwise
            // receives null.
            StalkCampaign c = Boolean.TRUE.equals(Config.CAMPAIGN.get())
                    ? CampaignData.get(player.server).get(player.getUUID()) : null;
            Disguise.apply(ghost, player, c, role == GhostfaceEntity.ROLE_AMBUSHER);
        }
        // The ghost joins the world only after its disguise is applied.
        level.addFreshEntity(ghost);
        PoliceRadioItem.alert(player, ghost);
        // Only chasers target the player right away.
        if (role == GhostfaceEntity.ROLE_CHASER) ghost.setTarget(player);
        return ghost;
    }

    // ---------------------------------------------------------------- parcels & notes

    public static void deliverPackage(ServerPlayer player, List<ItemStack> contents, String sender) {
        ServerLevel level = player.serverLevel();
        // The drone flies to the nearest phone within 24 blocks, or to the player's block if there
        // is none.
        PhoneBlockEntity phone = PhoneBlockEntity.findNearest(level, player.blockPosition(), 24);
        BlockPos target = phone != null ? phone.getBlockPos() : player.blockPosition();
        // The contents are copied into a new list before going to the drone.
        DeliveryDroneEntity drone = new DeliveryDroneEntity(level, target,
                ModRegistry.boxBlock(BoxType.BLACK, BoxSize.SMALL).defaultBlockState(),
                new ArrayList<>(contents), player);
        drone.setSender(sender);
        double angle = level.random.nextDouble() * Math.PI * 2;
        double distance = Config.DRONE_START_DISTANCE.get();
        // The drone starts DRONE_START_DISTANCE away at a random angle, 30 blocks above the target
        // block's centre.
        drone.moveTo(target.getX() + 0.5 + Math.cos(angle) * distance,
                target.getY() + 30,
                target.getZ() + 0.5 + Math.sin(angle) * distance, 0, 0);
        level.addFreshEntity(drone);
    }

    /** A readable in-world note (written book by "???"). */
    public static ItemStack note(String key, String playerName) {
        ItemStack book = new ItemStack(Items.WRITTEN_BOOK);
        // The title and author are both ???, generation 0, with one page. The page is the
        // translated key with the player's name.
        book.set(DataComponents.WRITTEN_BOOK_CONTENT, new WrittenBookContent(
                Filterable.passThrough("???"), "???", 0,
                List.of(Filterable.passThrough(Component.translatable(key, playerName))), true));
        return book;
    }

    private static void deliver(ServerPlayer player, List<ItemStack> contents, BoxType type, BoxSize size, boolean prank) {
        ServerLevel level = player.serverLevel();
        // Same flight as deliverPackage. Here the box type and size are chosen, the sender is
        // fixed, and the prank flag is set.
        PhoneBlockEntity phone = PhoneBlockEntity.findNearest(level, player.blockPosition(), 24);
        BlockPos target = phone != null ? phone.getBlockPos() : player.blockPosition();
        DeliveryDroneEntity drone = new DeliveryDroneEntity(level, target,
                ModRegistry.boxBlock(type, size).defaultBlockState(), contents, player);
        drone.setSender("???");
        drone.setPrank(prank);
        double angle = level.random.nextDouble() * Math.PI * 2;
        double distance = Config.DRONE_START_DISTANCE.get();
        drone.moveTo(target.getX() + 0.5 + Math.cos(angle) * distance, target.getY() + 30,
                target.getZ() + 0.5 + Math.sin(angle) * distance, 0, 0);
        level.addFreshEntity(drone);
    }

    /** Prank parcel: a note, a cake and candles, sometimes a ghost mask. */
    private static void sendGift(ServerPlayer player) {
        String name = player.getGameProfile().getName();
        List<ItemStack> items = new ArrayList<>();
        items.add(note("garbenex.note.gift", name));
        items.add(new ItemStack(Items.CAKE));
        // Thirteen candles, and a one in four chance of a ghost mask.
        items.add(new ItemStack(Items.CANDLE, 13));
        if (player.getRandom().nextInt(4) == 0)
            items.add(new ItemStack(ModRegistry.GHOST_MASK.get()));
        deliver(player, items, BoxType.CARDBOARD, BoxSize.SMALL, true);
    }

    /** Reward parcel for surviving a hunt; a victory pays more. */
    static void deliverReward(ServerPlayer player, boolean victory) {
        String name = player.getGameProfile().getName();
        RandomSource r = player.getRandom();
        List<ItemStack> items = new ArrayList<>();
        items.add(note(victory ? "garbenex.note.victory" : "garbenex.note.survived", name));
        // Survival gives 6 to 13 emeralds and one golden apple. Victory gives 14 to 21 emeralds
        // and two apples.
        items.add(new ItemStack(Items.EMERALD, (victory ? 14 : 6) + r.nextInt(8)));
        items.add(new ItemStack(Items.GOLDEN_APPLE, victory ? 2 : 1));
        if (victory) items.add(new ItemStack(ModRegistry.GHOST_MASK.get())); // only after the hunters are dead
        deliver(player, items, BoxType.WOODEN, BoxSize.SMALL, false);
    }

    // ---------------------------------------------------------------- command

    /** Takes away the campaign's ghosts: its hunters, its watcher, the finale's boss and doppelganger. */
    private static void removeCast(ServerLevel level, StalkCampaign c) {
        // Each id is only acted on if it resolves to the expected entity type in this level.
        for (UUID id : c.hunters)
            if (level.getEntity(id) instanceof GhostfaceEntity g) g.vanish();
        if (c.watcher != null && level.getEntity(c.watcher) instanceof GhostfaceEntity w) w.vanish();
        if (c.finaleBoss != null && level.getEntity(c.finaleBoss) instanceof GhostfaceEntity b) b.vanish();
        if (c.doppel != null && level.getEntity(c.doppel) instanceof DoppelgangerEntity d) d.discard();
    }

    public static Component command(ServerPlayer player, String action) {
        CampaignData data = CampaignData.get(player.server);
        StalkCampaign c = data.get(player.getUUID());
        ServerLevel level = player.serverLevel();
        long now = level.getGameTime();
        // Unknown actions print the campaign status.
        switch (action) {
            case "start" -> {
                // The old cast is removed first, and the new campaign keeps the old one's history.
                if (c != null) removeCast(level, c);
                c = newCampaign(level, c);
                // The first event is 40 ticks away, overriding newCampaign's 400 to 1199.
                c.nextEvent = now + 40; // the first event almost immediately
                data.put(player.getUUID(), c);
                // Minutes are ticks divided by 1200, rounded down.
                return Component.literal("[Ghost Phone] watching started, hunt in "
                        + (c.watchEnd - now) / 1200 + " min");
            }
            case "hunt" -> {
                // Creates a campaign if needed, then goes through the same startHunt as the night,
                // including its finale and cooldown checks.
                if (c == null) { c = newCampaign(level, c); data.put(player.getUUID(), c); }
                startHunt(player, c);
                data.setDirty();
                return Component.literal("[Ghost Phone] hunt started" + (c.twoHunters ? " (two)" : " (one)"));
            }
            case "finale" -> {
                // A missing campaign is created without history before the finale starts.
                if (c == null) { c = newCampaign(level, null); data.put(player.getUUID(), c); }
                Finale.start(player, c);
                data.setDirty();
                return Component.literal("[Ghost Phone] premiere started");
            }
            case "act2" -> {
                // Act two is started directly and does not touch CampaignData here.
                Act2.start(player);
                return Component.literal("[Ghost Phone] act two: the screenwriter is coming");
            }
            case "event" -> {
                if (c == null) return Component.literal("[Ghost Phone] no campaign");
                // Hunting campaigns get a hunt mischief. Every other stage, cooldown included,
                // gets a watch event.
                if (c.stage == 3) huntMischief(player, c); else watchEvent(player, c);
                data.setDirty();
                return Component.literal("[Ghost Phone] event fired");
            }
            case "stop" -> {
                if (c != null) removeCast(level, c);
                // The campaign is removed entirely, so the next one waits for a thunderstorm or a
                // call.
                data.remove(player.getUUID());
                return Component.literal("[Ghost Phone] campaign removed");
            }
            default -> {
                if (c == null) return Component.literal("[Ghost Phone] no campaign (starts in a thunderstorm)");
                String s = switch (c.stage) {
                    // Time left is clamped at zero once watchEnd has passed.
                    case 1 -> "WATCHING, hunt in " + Math.max(0, c.watchEnd - now) / 1200 + " min";
                    case 2 -> "PENDING (hunt at night)";
                    case 3 -> "HUNTING, hunters " + c.hunters.size() + ", killed " + c.killed;
                    case 5 -> "FINALE, wave " + c.finaleWave;
                    default -> "COOLDOWN " + Math.max(0, c.cooldownUntil - now) / 1200 + " min";
                };
                return Component.literal("[Ghost Phone] " + s + ", sightings " + c.sightings);
            }
        }
    }
}
