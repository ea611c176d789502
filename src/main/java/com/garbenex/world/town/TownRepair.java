package com.garbenex.world.town;

import com.garbenex.Config;
import com.garbenex.GarbeNexMod;
import com.garbenex.ModContent;
import com.garbenex.ModExtras;
import com.garbenex.ModSounds;
import com.garbenex.block.PhoneBlockEntity;
import com.garbenex.calls.NpcCalls;
import com.garbenex.campaign.CampaignManager;
import com.garbenex.entity.ConstructionTruckEntity;
import com.garbenex.entity.GhostfaceEntity;
import com.garbenex.entity.WorkerEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * The NPC side-quest that glues generated towns back together.
 *
 * <p>Ghostface explosions tear holes in town structures (detected via {@link ExplosionEvent}). A
 * minute after the last boom, with no ghosts left nearby, the Detective calls the player and
 * teaches the repair number {@code 7337}: pay the dispatcher {@link #PRICE} emeralds and a crew
 * of construction trucks and workers arrives at the damaged sites and, once the work time is
 * over, the damaged town pieces are rebuilt.
 *
 * <p>A job is one {@link TownData.Town} (keyed by its town center). Damage positions are stored as
 * packed block longs; {@linkplain #damagedPieces matching} uses the remembered layout seed when
 * there is one, else the live town structure.
 */
@EventBusSubscriber(modid = "garbenex", bus = EventBusSubscriber.Bus.GAME)
public final class TownRepair extends SavedData {

    private static final String NAME = "garbenex_town_repair";
    /** Phone number of the repair dispatcher. */
    public static final String NUMBER = "7337";
    /** Emeralds the dispatcher charges per town. */
    public static final int PRICE = 50;
    /** Ticks between payment and the crews' arrival. */
    public static final long ARRIVE_DELAY = 333L;
    /** Ticks the crews spend repairing (2 days). */
    public static final long WORK_TIME = 48000L;
    /** Most crew sites dispatched per job. */
    private static final int MAX_SITES = 6;

    /** One repair contract. */
    static final class Job {
        final BlockPos town;
        final Set<Long> damage = new LinkedHashSet<>();
        long lastDamage;            // game time of the most recent boom
        @Nullable UUID victim;      // player being "notified" by the NPC call
        int call;                   // 0 none, 1 call pending, 2 delivered
        long callSince;
        boolean paid;
        long arriveAt;
        long finishAt;
        @Nullable UUID payer;
        final List<Long> sites = new ArrayList<>();     // packed positions crews head to
        final List<UUID> crew = new ArrayList<>();      // spawned workers + trucks
        Job(BlockPos town) { this.town = town; }
        boolean arrived() { return !crew.isEmpty(); }
    }

    /**
     * Keys are packed town centres. LinkedHashMap keeps jobs in creation order for scans and
     * saves.
     */
    private final Map<Long, Job> jobs = new LinkedHashMap<>();
    /** Layout seeds so damage can be mapped back to pieces without the structure. */
    private final Map<Long, long[]> layouts = new HashMap<>(); // town -> [seed, season, huge]

    public static TownRepair get(ServerLevel level) {
        // Data always lives in the overworld's storage, whatever level is passed, so jobs are
        // shared across dimensions.
        return level.getServer().overworld().getDataStorage()
            .computeIfAbsent(new SavedData.Factory<>(TownRepair::new, TownRepair::load, null), NAME);
    }

    /** Records the layout parameters of the town at {@code center}. */
    public static void rememberLayout(ServerLevel level, BlockPos center, long seed, int season, boolean huge) {
        TownRepair data = get(level);
        data.layouts.put(center.asLong(), new long[] {seed, season, huge ? 1 : 0});
        data.setDirty();
    }

    // ---------------------------------------------------------------- damage

    /** Called for every block a ghostface explosion destroys; cheap reject. */
    public static void broken(Level level, BlockPos pos) {
        // Only overworld explosions are tracked.
        if (!(level instanceof ServerLevel sl) || sl.dimension() != Level.OVERWORLD
                || !Config.TOWN_REPAIR.get()) return;
        TownData.Town town = TownData.townAt(sl, pos);
        if (town == null) return;
        TownRepair data = get(sl);
        Job job = data.jobs.computeIfAbsent(town.center.asLong(), t -> new Job(town.center));
        // Only the first 4000 positions are kept. Later blocks still refresh lastDamage and the
        // victim.
        if (job.damage.size() < 4000) job.damage.add(pos.asLong());
        job.lastDamage = sl.getGameTime();
        // 72000 ticks is three in-game days. Without this reset, an unpaid job with call == 2
        // would never be called about again, because the scan skips jobs whose call was delivered.
        if (!job.paid && job.call == 2 && sl.getGameTime() - job.callSince > 72000L) job.call = 0; // re-arm a lapsed voice mail
        Player near = sl.getNearestPlayer(pos.getX(), pos.getY(), pos.getZ(), 48, false);
        // Before payment, the victim becomes whichever player was nearest within 48 blocks of the
        // latest broken block.
        if (near != null && !job.paid) job.victim = near.getUUID();
        data.setDirty();
    }

    /** Maps the blocks destroyed by a ghostface explosion onto their towns. */
    @SubscribeEvent
    public static void onExplosion(ExplosionEvent.Detonate ev) {
        Entity src = ev.getExplosion().getIndirectSourceEntity();
        if (src == null) src = ev.getExplosion().getDirectSourceEntity();
        // The indirect source is checked first, so explosions a ghostface causes indirectly also
        // count.
        if (!(src instanceof GhostfaceEntity)) return;
        for (BlockPos pos : ev.getAffectedBlocks()) broken(ev.getLevel(), pos);
    }

    /** Slow scan (every 5 s): decide when damage has settled enough to be called about, deliver
     *  pending calls, and run arrival/completion for paid jobs. */
    @SubscribeEvent
    public static void tick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        // The scan runs once per 100 server ticks (every 5 s at 20 ticks per second), on the tick
        // where the count modulo 100 is 41. The TOWN_REPAIR toggle stops scans but leaves stored
        // jobs as they are.
        if (server.getTickCount() % 100 != 41 || !Config.TOWN_REPAIR.get()) return;
        ServerLevel overworld = server.overworld();
        TownRepair data = get(overworld);
        long now = overworld.getGameTime();
        List<Long> done = new ArrayList<>();

        for (Map.Entry<Long, Job> entry : data.jobs.entrySet()) {
            Job job = entry.getValue();
            // An unpaid job qualifies for a call only when all of these hold: at least 3 damaged
            // blocks, no call delivered yet, more than 1200 ticks (60 s) since the last boom, and
            // no live ghost nearby.
            if (!job.paid) {
                // Quiet for 60 s and no ghosts left nearby
                if (job.damage.size() >= 3 && job.call != 2
                        && now - job.lastDamage > 1200L && !ghostsIn(overworld, job)) {
                    data.tryCall(overworld, job, now);
                }
                continue;
            }
            // arrive and finish return false while the needed chunks are unloaded. The job then
            // stays as it is and is retried on the next scan, so arriveAt and finishAt may already
            // be in the past.
            if (!job.arrived() && now >= job.arriveAt) {
                if (data.arrive(overworld, job)) data.setDirty();
            } else if (job.arrived() && now >= job.finishAt) {
                if (data.finish(overworld, job)) done.add(entry.getKey());
            }
        }
        // Finished jobs are removed after the loop. Removing them while iterating entrySet would
        // throw ConcurrentModificationException.
        for (Long key : done) data.jobs.remove(key);
        if (!done.isEmpty()) data.setDirty();
    }

    private static boolean ghostsIn(ServerLevel level, Job job) {
        // The box around the town centre reaches 126 blocks horizontally and 64 vertically. Ghosts
        // tagged "decoy" do not hold the call back.
        int r = 126;
        return !level.getEntitiesOfClass(GhostfaceEntity.class,
            new AABB(job.town).inflate(r, 64, r),
            g -> g.isAlive() && !g.getTags().contains("decoy")).isEmpty();
    }

    private void tryCall(ServerLevel level, Job job, long now) {
        // Prefer the known victim, else the first player near the town.
        ServerPlayer p = job.victim == null ? null : level.getServer().getPlayerList().getPlayer(job.victim);
        int r = 198;
        // Each check passes the player's own Y, so only horizontal distance counts. 198 squared is
        // 39204.
        if (p == null || p.level() != level || p.distanceToSqr(job.town.getX(), p.getY(), job.town.getZ()) > (double) r * r) {
            p = null;
            for (ServerPlayer candidate : level.players()) {
                if (candidate.isSpectator()) continue;
                if (candidate.distanceToSqr(job.town.getX(), candidate.getY(), job.town.getZ()) < (double) r * r) {
                    p = candidate;
                    break;
                }
            }
        }
        if (p == null) return;

        // callSince is set only on the first attempt. The 24000-tick chat fallback and the
        // 72000-tick lapse both count from then. The cellphone branch does not update it.
        if (job.call == 0) {
            job.call = 1;
            job.callSince = now;
            setDirty();
        }
        // Try to ring their phone; fall back to a chat note after ~20 min.
        String call = NpcCalls.Npc.DETECTIVE.ordinal() + "|garbenex.repair.voicemail|" + NUMBER;
        // A carried cellphone takes priority. The call is answered at once, without ringing a
        // block phone.
        if (p.getInventory().contains(new ItemStack(ModContent.GHOST_CELLPHONE.get()))) {
            p.playNotifySound(ModSounds.PHONE_PICKUP.get(), SoundSource.PLAYERS, 0.8F, 1.2F);
            answer(p, call);
            job.call = 2;
            setDirty();
            return;
        }
        PhoneBlockEntity phone = PhoneBlockEntity.findNearest(level, p.blockPosition(), 24);
        // A phone that is already ringing is left alone, and the call is tried again on the next
        // scan.
        if (phone != null && !phone.isRinging()) {
            phone.ringNpc(level, call);
            job.call = 2;
            job.callSince = now;
            setDirty();
            return;
        }
        // 24000 ticks is one in-game day, 20 real minutes at 20 ticks per second.
        if (now - job.callSince > 24000L) { // 20+ min with no phone: note it in chat once
            p.sendSystemMessage(Component.translatable("garbenex.repair.note", NUMBER, PRICE).withStyle(ChatFormatting.GRAY));
            job.call = 2;   // stop re-trying; they've been told
            setDirty();
        }
    }

    /** The drip-fed call: five lines a few seconds apart teaching the number and the price. */
    public static void answer(ServerPlayer p, String call) {
        Component who = Component.translatable("garbenex.npc.name.detective");
        String name = p.getGameProfile().getName();
        say(p, who, Component.translatable("garbenex.repair.call0", name));
        CampaignManager.schedule(p.server, 60, () -> say(p, who, Component.translatable("garbenex.repair.call1")));
        CampaignManager.schedule(p.server, 130, () -> say(p, who, Component.translatable("garbenex.repair.call2", NUMBER, PRICE)));
        CampaignManager.schedule(p.server, 210, () -> say(p, who, Component.translatable("garbenex.repair.call3")));
        CampaignManager.schedule(p.server, 280, () -> say(p, who, Component.translatable("garbenex.repair.call4", NUMBER)));
    }

    private static void say(ServerPlayer p, Component who, Component text) {
        p.sendSystemMessage(Component.literal("\u260e ").withStyle(ChatFormatting.GRAY)
            .append(who.copy().withStyle(ChatFormatting.AQUA))
            .append(Component.literal(": ").withStyle(ChatFormatting.GRAY))
            .append(text.copy().withStyle(ChatFormatting.WHITE)));
    }

    // ----------------------------------------------------------------- dial

    /** Player dialed the repair number: answer, take payment, dispatch the crews. */
    public static boolean dial(ServerPlayer p, String number) {
        // This returns false only for a different number. Every other outcome, including closed or
        // no job, counts as handled.
        if (!NUMBER.equals(number)) return false;
        ServerLevel level = p.serverLevel();
        Component who = Component.translatable("garbenex.repair.dispatcher");
        if (!Config.TOWN_REPAIR.get()) {
            say(p, who, Component.translatable("garbenex.repair.closed"));
            return true;
        }
        TownRepair data = get(level);
        Job job = data.jobFor(p);
        if (job == null) {
            say(p, who, Component.translatable("garbenex.repair.no_job"));
            return true;
        }
        // Job times are kept in overworld game time, so the overworld clock is used even when the
        // caller is in another dimension.
        long now = level.getServer().overworld().getGameTime();
        if (job.paid) {
            long left = job.arrived() ? job.finishAt - now : job.arriveAt - now;
            // Hours are rounded up and never shown below 1. For example, 48000 ticks left gives
            // 48, 333 left gives 1, and an overdue job also gives 1.
            int hours = (int) Math.max(1, Math.ceil(left / 1000.0));
            say(p, who, Component.translatable(job.arrived() ? "garbenex.repair.working" : "garbenex.repair.on_way", hours));
            return true;
        }
        int have = p.getInventory().countItem(Items.EMERALD);
        say(p, who, Component.translatable("garbenex.repair.hello", job.damage.size()));
        // Creative players skip both the emerald check and the payment.
        if (have < PRICE && !p.isCreative()) {
            CampaignManager.schedule(p.server, 50, () -> say(p, who,
                Component.translatable("garbenex.repair.no_money", PRICE, have)));
            return true;
        }
        // Take the payment and dispatch.
        if (!p.isCreative()) {
            // Emeralds are taken from the main item slots in slot order, then the armor and offhand
            // slots, until PRICE have been removed.
            int left = PRICE;
            List<ItemStack> slots = new ArrayList<>(p.getInventory().items);
            slots.addAll(p.getInventory().armor);
            slots.addAll(p.getInventory().offhand);
            for (ItemStack stack : slots) {
                if (left <= 0) break;
                if (stack.is(Items.EMERALD)) {
                    int take = Math.min(left, stack.getCount());
                    stack.shrink(take);
                    left -= take;
                }
            }
        }
        job.paid = true;
        job.payer = p.getUUID();
        job.arriveAt = now + ARRIVE_DELAY;
        // Example: paying at time 1000 gives arriveAt 1333 and finishAt 49333.
        job.finishAt = job.arriveAt + WORK_TIME;
        // Sites are fixed at payment and stored, so arrival uses the same spots even if damage is
        // added later.
        job.sites.clear();
        for (BlockPos site : data.sites(level.getServer().overworld(), job)) job.sites.add(site.asLong());
        data.setDirty();
        p.playNotifySound(SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 0.6F, 0.8F);
        CampaignManager.schedule(p.server, 50, () -> say(p, who, Component.translatable("garbenex.repair.paid", PRICE)));
        CampaignManager.schedule(p.server, 110, () -> say(p, who, Component.translatable("garbenex.repair.warn")));
        CampaignManager.schedule(p.server, 170, () -> say(p, who, Component.translatable("garbenex.repair.eta")));
        return true;
    }

    /** The job belonging to this player: their town if known, else the nearest with open damage. */
    @Nullable
    private Job jobFor(ServerPlayer p) {
        TownData.Town here = TownData.townAt(p.serverLevel(), p.blockPosition());
        if (here != null) {
            Job job = jobs.get(here.center.asLong());
            // The player's own town wins only if its job has damage or is paid. Otherwise the
            // nearest such job is chosen.
            if (job != null && (!job.damage.isEmpty() || job.paid)) return job;
        }
        Job best = null;
        double bestDist = Double.MAX_VALUE;
        for (Job job : jobs.values()) {
            if (job.damage.isEmpty() && !job.paid) continue;
            // For the recorded victim, squared distance is multiplied by 0.25. Their job is
            // treated as if it were half as far away.
            double dist = job.town.distSqr(p.blockPosition()) * (p.getUUID().equals(job.victim) ? 0.25 : 1);
            if (dist < bestDist) {
                bestDist = dist;
                best = job;
            }
        }
        return best;
    }

    // --------------------------------------------------------------- repair

    /** The registered town structure, if any. */
    @Nullable
    private static Structure townStructure(ServerLevel level) {
        return level.registryAccess().registryOrThrow(Registries.STRUCTURE)
            .get(GarbeNexMod.id("town"));
    }

    /** Maps the job's damage sites to generated pieces. Prefers re-running the layout generator
     *  from the recorded seed (works even if the structure itself was destroyed), falling back to
     *  the live structure via structure-manager references. */
    List<TownPiece> damagedPieces(ServerLevel level, Job job) {
        List<TownPiece> out = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        Structure town = townStructure(level);
        List<TownPiece> layout = null;
        long[] lay = layouts.get(job.town.asLong());
        // The layout array is [seed, season, huge]. Season is narrowed back to int, and huge is
        // stored as 1 or 0.
        if (lay != null) layout = TownLayout.pieces(job.town, lay[0], true, (int) lay[1], lay[2] != 0);
        for (long packed : job.damage) {
            BlockPos pos = BlockPos.of(packed);
            List<StructurePiece> pieces = new ArrayList<>();
            if (layout != null) {
                // When a layout exists, every piece is tested against every damage position. The
                // seen keys keep each piece at most once.
                pieces.addAll(layout);
            } else if (town != null && level.hasChunkAt(pos)) {
                StructureStart start = level.structureManager().getStructureWithPieceAt(pos, town);
                if (start.isValid()) pieces.addAll(start.getPieces());
            }
            for (StructurePiece piece : pieces) {
                if (!(piece instanceof TownPiece tp) || tp.kind.equals("ground")) continue;
                // The box is inflated by 1, so blocks just outside a piece's edge still count
                // toward it.
                if (tp.getBoundingBox().inflatedBy(1).isInside(pos)) {
                    String key = tp.kind + "@" + tp.origin.asLong();
                    if (seen.add(key)) out.add(tp);
                }
            }
        }
        return out;
    }

    /** Crew destinations: the centre of each damaged piece, capped at {@link #MAX_SITES}. */
    List<BlockPos> sites(ServerLevel level, Job job) {
        List<BlockPos> out = new ArrayList<>();
        for (TownPiece tp : damagedPieces(level, job)) {
            BoundingBox box = tp.getBoundingBox();
            // The site is the horizontal centre of the box, at the piece origin's Y. For example,
            // minX 10 and maxX 25 give X 17.
            out.add(new BlockPos((box.minX() + box.maxX()) / 2, tp.origin.getY(),
                (box.minZ() + box.maxZ()) / 2));
            if (out.size() >= MAX_SITES) break;
        }
        // If no piece matched, the first recorded damage block serves as the only site, so crews
        // still have somewhere to go.
        if (out.isEmpty() && !job.damage.isEmpty()) {
            out.add(BlockPos.of(job.damage.iterator().next()));
        }
        return out;
    }

    /** Spawns a truck and two workers near each site, offset toward the town centre. */
    private boolean arrive(ServerLevel level, Job job) {
        // Spawning is all-or-nothing: nothing spawns until every site chunk is loaded.
        for (long packed : job.sites) {
            if (!level.hasChunkAt(BlockPos.of(packed))) return false;   // site chunks not loaded yet
        }
        int n = 0;
        for (long packed : job.sites) {
            BlockPos site = BlockPos.of(packed);
            double dx = job.town.getX() - site.getX();
            double dz = job.town.getZ() - site.getZ();
            // len is at least 1, which avoids dividing by zero when a site sits on the town
            // centre. Example: a site 30 blocks east of the centre gives dx -30 and len 30, so the
            // truck is placed 15 blocks west of the site.
            double len = Math.max(1, Math.sqrt(dx * dx + dz * dz));
            BlockPos truckAt = ground(level, site.offset((int) (dx / len * 15), 0, (int) (dz / len * 15)));
            ConstructionTruckEntity truck = ModExtras.CONSTRUCTION_TRUCK.get().create(level);
            if (truck != null) {
                truck.moveTo(truckAt.getX() + 0.5, truckAt.getY(), truckAt.getZ() + 0.5,
                    (float) Math.toDegrees(Math.atan2(-dx, dz)) + 90, 0);
                truck.job = job.town.asLong();
                level.addFreshEntity(truck);
                job.crew.add(truck.getUUID());
            }
            for (int w = 0; w < 2; w++) {
                WorkerEntity worker = ModExtras.WORKER.get().create(level);
                if (worker == null) continue;
                // The two workers stand 8 and 10 blocks toward the centre, with X shifted by -1
                // and +1.
                BlockPos at = ground(level, site.offset((int) (dx / len * (8 + w * 2)) + w * 2 - 1, 0,
                    (int) (dz / len * (8 + w * 2))));
                worker.moveTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, level.random.nextFloat() * 360, 0);
                worker.finalizeSpawn(level, level.getCurrentDifficultyAt(at), MobSpawnType.EVENT, null);
                // The third argument cycles through 0, 1 and 2 across sites and workers.
                worker.assign(job.town.asLong(), site, (n + w) % 3);
                level.addFreshEntity(worker);
                job.crew.add(worker.getUUID());
            }
            n++;
            level.playSound(null, truckAt, SoundEvents.RAID_HORN.value(), SoundSource.NEUTRAL, 0.5F, 1.8F);
        }
        ServerPlayer payer = job.payer == null ? null : level.getServer().getPlayerList().getPlayer(job.payer);
        if (payer != null) payer.sendSystemMessage(Component.translatable("garbenex.repair.arrived")
            .withStyle(ChatFormatting.YELLOW));
        return true;
    }

    private static BlockPos ground(ServerLevel level, BlockPos at) {
        int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, at.getX(), at.getZ());
        return new BlockPos(at.getX(), y, at.getZ());
    }

    /** Rebuilds the damaged pieces and removes the crew once the work time is over. */
    private boolean finish(ServerLevel level, Job job) {
        // Pieces are recomputed here rather than read from the stored sites. Damage beyond
        // MAX_SITES is therefore still rebuilt.
        List<TownPiece> pieces = damagedPieces(level, job);
        // Only rebuild once the bounding chunks are loaded (don't half-build an unloaded town).
        for (TownPiece tp : pieces) {
            BoundingBox box = tp.getBoundingBox();
            // If any piece's chunks are unloaded, nothing is rebuilt and the crew stays. The whole
            // step is retried on the next scan.
            if (!level.hasChunksAt(box.minX(), box.minZ(), box.maxX(), box.maxZ())) return false;
        }
        for (TownPiece tp : pieces) tp.rebuild(level);
        for (UUID id : job.crew) {
            Entity ent = level.getEntity(id);
            if (ent != null) {
                level.sendParticles(ParticleTypes.POOF, ent.getX(), ent.getY() + 1, ent.getZ(), 12, 0.5, 0.5, 0.5, 0.02);
                ent.discard();
            }
        }
        ServerPlayer payer = job.payer == null ? null : level.getServer().getPlayerList().getPlayer(job.payer);
        if (payer != null) payer.sendSystemMessage(Component.translatable("garbenex.repair.done", pieces.size())
            .withStyle(ChatFormatting.GREEN));
        return true;
    }

    /** Hours (1,000 ticks each) until the town's job finishes; 0 if there is none. */
    public static int hoursLeft(ServerLevel level, long townKey) {
        Job job = get(level).jobs.get(townKey);
        if (job == null) return 0;
        // This returns 0 for no job or an overdue job. 48001 ticks left rounds up to 49.
        return (int) Math.max(0, Math.ceil((job.finishAt - level.getServer().overworld().getGameTime()) / 1000.0));
    }

    public static boolean active(ServerLevel level, long townKey) {
        Job job = get(level).jobs.get(townKey);
        return job != null && job.paid;
    }

    /** First recorded damage position within Manhattan distance {@code r} of {@code at}. */
    @Nullable
    public static BlockPos damageNear(ServerLevel level, long townKey, BlockPos at, int r) {
        Job job = get(level).jobs.get(townKey);
        if (job == null) return null;
        for (long packed : job.damage) {
            BlockPos pos = BlockPos.of(packed);
            // The first match in recording order is returned, because damage is a LinkedHashSet.
            if (pos.distManhattan(at) <= r) return pos;
        }
        return null;
    }

    /** Debug command: drives the repair loop for the town you're standing in.
     *  Stages: call | pay | arrive | finish. */
    public static int command(ServerPlayer p, String stage) {
        ServerLevel level = p.serverLevel();
        TownRepair data = get(level);
        TownData.Town town = TownData.townAt(level, p.blockPosition());
        if (town == null) {
            p.sendSystemMessage(Component.translatable("garbenex.repair.cmd_no_town"));
            return 0;
        }
        Job job = data.jobs.computeIfAbsent(town.center.asLong(), t -> new Job(town.center));
        // The synthetic damage at the player's position gives jobFor and sites something to work
        // with.
        if (job.damage.isEmpty()) job.damage.add(p.blockPosition().asLong());   // synthetic damage
        long now = level.getServer().overworld().getGameTime();
        switch (stage) {
            case "call" -> {
                job.call = 0;
                job.victim = p.getUUID();
                answer(p, "");
                job.call = 2;
            }
            case "pay" -> dial(p, NUMBER);
            // Moving arriveAt or finishAt to now lets the next scan run that stage.
            case "arrive" -> { if (job.paid) job.arriveAt = now; }
            case "finish" -> { if (job.paid) job.finishAt = now; }
            default -> { }
        }
        data.setDirty();
        return 1;
    }

    // ------------------------------------------------------------ save data

    private TownRepair() { }

    private static TownRepair load(CompoundTag tag, HolderLookup.Provider reg) {
        TownRepair repair = new TownRepair();
        ListTag list = tag.getList("Jobs", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            Job job = new Job(BlockPos.of(entry.getLong("Town")));
            for (long value : entry.getLongArray("Damage")) job.damage.add(value);
            job.lastDamage = entry.getLong("Last");
            job.victim = entry.hasUUID("Victim") ? entry.getUUID("Victim") : null;
            job.call = entry.getInt("Call");
            job.callSince = entry.getLong("CallSince");
            job.paid = entry.getBoolean("Paid");
            job.arriveAt = entry.getLong("Arrive");
            job.finishAt = entry.getLong("Finish");
            job.payer = entry.hasUUID("Payer") ? entry.getUUID("Payer") : null;
            for (long value : entry.getLongArray("Sites")) job.sites.add(value);
            ListTag crew = entry.getList("Crew", Tag.TAG_INT_ARRAY);
            // Each crew UUID is saved as an int-array tag and read back the same way.
            for (int c = 0; c < crew.size(); c++) job.crew.add(NbtUtils.loadUUID(crew.get(c)));
            repair.jobs.put(job.town.asLong(), job);
        }
        CompoundTag lays = tag.getCompound("Layouts");
        for (String key : lays.getAllKeys()) {
            // Layout keys are packed town centres written as decimal strings. Keys that are not
            // numbers are skipped.
            try {
                repair.layouts.put(Long.parseLong(key), lays.getLongArray(key));
            } catch (NumberFormatException ignored) { }
        }
        return repair;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider reg) {
        ListTag list = new ListTag();
        for (Job job : jobs.values()) {
            CompoundTag entry = new CompoundTag();
            entry.putLong("Town", job.town.asLong());
            entry.put("Damage", new LongArrayTag(new ArrayList<>(job.damage)));
            entry.putLong("Last", job.lastDamage);
            if (job.victim != null) entry.putUUID("Victim", job.victim);
            entry.putInt("Call", job.call);
            entry.putLong("CallSince", job.callSince);
            entry.putBoolean("Paid", job.paid);
            entry.putLong("Arrive", job.arriveAt);
            entry.putLong("Finish", job.finishAt);
            if (job.payer != null) entry.putUUID("Payer", job.payer);
            entry.put("Sites", new LongArrayTag(job.sites));
            ListTag crew = new ListTag();
            for (UUID uuid : job.crew) crew.add(NbtUtils.createUUID(uuid));
            entry.put("Crew", crew);
            list.add(entry);
        }
        tag.put("Jobs", list);
        CompoundTag lays = new CompoundTag();
        for (Map.Entry<Long, long[]> e : layouts.entrySet()) lays.putLongArray(String.valueOf(e.getKey()), e.getValue());
        tag.put("Layouts", lays);
        return tag;
    }
}
