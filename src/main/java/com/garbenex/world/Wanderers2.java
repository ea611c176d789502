/*
 * Runs two timed visitors in a server level: a mask trader and a truck driver. Their entity ids,
 * leave times and next-visit days live in one per-level saved record. Each tick keeps a present
 * visitor near its stored spot, sends it off once its time has passed, or spawns a new one near a
 * random player inside a time-of-day window. The truck is built from a block layout function and
 * later removed through the same layout, using the stored origin and facing. The public dialogue
 * actions take emeralds through count and take, and reply through the Sayer callback.
 */
package com.garbenex.world;

import com.garbenex.ModExtras;
import com.garbenex.ModRegistry;
import com.garbenex.PlayerStore;
import com.garbenex.campaign.GhostCooldown;
import com.garbenex.entity.GhostfaceEntity;
import com.garbenex.entity.NpcTalk;
import com.garbenex.entity.ResidentEntity;
import com.garbenex.investigation.Incidents;
import com.garbenex.item.GhostMaskItem;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;

/**
 * Two more wandering NPCs. The mask hunter buys, sells, repairs and copies masks; the trucker
 * parks a truck for a night, answers radio checks and gives paid rides.
 */
public final class Wanderers2 {

    /**
     * Emerald prices for a ride, a copied rare mask and a bought Ghost Mask.
     */
    private static final int RIDE_COST = 4;
    private static final int COPY_COST = 20;
    private static final int BUY_COST = 6;

    /**
     * Per-level visitor state. An id is null while no visitor is assigned; the until fields hold
     * the game time after which the visitor goes; the next fields hold the day number from which a
     * new one may spawn.
     */
    static final class Data extends SavedData {
        @Nullable UUID hunter; long hunterUntil, nextHunter = 2;
        @Nullable UUID trucker; long truckerUntil, nextTrucker = 3;
        /** Origin and facing of the placed truck, if any. */
        @Nullable BlockPos truck; int truckDir;

        /**
         * The first access in a level creates a fresh Data; later accesses load it from, or reuse
         * it under, this storage name.
         */
        static Data get(ServerLevel level) {
            return level.getDataStorage().computeIfAbsent(
                    new SavedData.Factory<>(Data::new, Data::load, null), "garbenex_wanderers2");
        }
        /**
         * Missing long keys read as 0, so a record saved without next fields makes both visitors
         * eligible at once.
         */
        static Data load(CompoundTag t, HolderLookup.Provider reg) {
            Data d = new Data();
            if (t.hasUUID("H")) d.hunter = t.getUUID("H");
            d.hunterUntil = t.getLong("HU"); d.nextHunter = t.getLong("HN");
            if (t.hasUUID("T")) d.trucker = t.getUUID("T");
            d.truckerUntil = t.getLong("TU"); d.nextTrucker = t.getLong("TN");
            // The truck origin is kept as a packed long and stays null when no truck stands.
            if (t.contains("Truck")) d.truck = BlockPos.of(t.getLong("Truck"));
            d.truckDir = t.getInt("TD");
            return d;
        }
        @Override
        public CompoundTag save(CompoundTag t, HolderLookup.Provider reg) {
            // Ids are written only when set, so load's hasUUID checks restore null for absent
            // visitors.
            if (hunter != null) t.putUUID("H", hunter);
            t.putLong("HU", hunterUntil); t.putLong("HN", nextHunter);
            if (trucker != null) t.putUUID("T", trucker);
            t.putLong("TU", truckerUntil); t.putLong("TN", nextTrucker);
            if (truck != null) t.putLong("Truck", truck.asLong());
            t.putInt("TD", truckDir);
            return t;
        }
    }

    /**
     * The time argument is compared against a 0–24000 tick day, and day against the stored
     * next-visit days. ps must hold at least one player whenever a spawn is due, because a random
     * index is drawn from its size.
     */
    static void tick(ServerLevel level, List<ServerPlayer> ps, long time, long day) {
        Data d = Data.get(level);

        // --- the mask hunter ------------------------------------------------------------------
        ResidentEntity h = Wanderers.find(level, d.hunter);
        if (h != null) {
            // find gives null when the entity is not loaded, so this branch sees a live hunter and
            // either sends it off or holds it at its spot.
            if (level.getGameTime() > d.hunterUntil) { leave(level, h); d.hunter = null; d.setDirty(); }
            else stay(h);
        } else {
            // An unloaded hunter keeps its id until its time runs out, which blocks a new spawn
            // meanwhile; after that the id is dropped.
            if (d.hunter != null && level.getGameTime() > d.hunterUntil) { d.hunter = null; d.setDirty(); }
            // Spawning is tried only in the window from 1000 to 8999 ticks of day time, once the
            // day has reached nextHunter.
            if (d.hunter == null && day >= d.nextHunter && time >= 1000 && time < 9000) {
                ServerPlayer p = ps.get(level.random.nextInt(ps.size()));
                BlockPos at = Wanderers.spot(level, p, 20, 36);
                ResidentEntity n = at == null ? null : Wanderers.create(level, at, 6, true, 30.0);
                if (n != null) {
                    // A hunter stays for 24000 ticks, one full day. gp_spot is read back by stay,
                    // and the leave time also serves copyMask as the visit key.
                    d.hunterUntil = level.getGameTime() + 24000L;
                    n.getPersistentData().putLong("gp_spot", at.asLong());
                    n.getPersistentData().putLong("gp_until", d.hunterUntil);
                    level.addFreshEntity(n);
                    d.hunter = n.getUUID();
                    // nextInt(4) gives 0 to 3, so from day 10 the next hunter may come on day 14
                    // to 17.
                    d.nextHunter = day + 4 + level.random.nextInt(4);
                    d.setDirty();
                    // Only the chosen player hears of the arrival, and only within 48 blocks.
                    if (p.distanceToSqr(at.getX(), at.getY(), at.getZ()) < 48 * 48)
                        p.sendSystemMessage(Component.translatable("garbenex.wander.mh.appear")
                                .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
                }
            }
        }

        // --- the trucker ----------------------------------------------------------------------
        ResidentEntity t = Wanderers.find(level, d.trucker);
        // True from 23000 through 11999. A trucker whose time expires during the night keeps
        // waiting until this holds.
        boolean dawn = time >= 23000 || time < 12000;
        if (t != null) {
            if (dawn && level.getGameTime() > d.truckerUntil) {
                leave(level, t);
                d.trucker = null; removeTruck(level, d); d.setDirty();
            } else {
                stay(t);
                // The engine sound plays on about a third of calls, and only while a truck exists.
                if (d.truck != null && level.random.nextInt(3) == 0)   // engine idling
                    level.playSound(null, d.truck, SoundEvents.MINECART_RIDING, SoundSource.NEUTRAL, 0.3F, 0.5F);
            }
        } else {
            // An unloaded trucker past its time is forgotten, and its truck is taken down as far
            // as removeTruck can reach.
            if (d.trucker != null && level.getGameTime() > d.truckerUntil) {
                d.trucker = null; removeTruck(level, d); d.setDirty();
            }
            // The trucker may arrive only between 12500 and 13999 ticks of day time.
            if (d.trucker == null && day >= d.nextTrucker && time >= 12500 && time < 14000) {
                ServerPlayer p = ps.get(level.random.nextInt(ps.size()));
                BlockPos at = Wanderers.spot(level, p, 24, 40);
                if (at != null) {
                    // When no facing fits, buildTruck gives -1 and the trucker still appears,
                    // standing at the spot itself.
                    int dir = buildTruck(level, at);
                    // stand beside the cab when one was built
                    BlockPos stand = dir >= 0 ? rel(at, dir, 1, -1) : at;
                    ResidentEntity n = Wanderers.create(level, stand, 7, false, 30.0);
                    if (n != null) {
                        // Leaves 500 ticks into the next day. At time 13000 this gives 11000 + 500
                        // = 11500 ticks, and 500 falls inside the dawn range, so the trucker goes
                        // then.
                        d.truckerUntil = level.getGameTime() + (24000 - time) + 500;
                        n.getPersistentData().putLong("gp_spot", stand.asLong());
                        n.getPersistentData().putLong("gp_until", d.truckerUntil);
                        level.addFreshEntity(n);
                        d.trucker = n.getUUID();
                        // With no truck the facing is clamped to 0 but never read, since truck is
                        // null.
                        d.truck = dir >= 0 ? at : null; d.truckDir = Math.max(0, dir);
                        d.nextTrucker = day + 4 + level.random.nextInt(4);
                        d.setDirty();
                        level.playSound(null, at, SoundEvents.RAID_HORN.value(), SoundSource.NEUTRAL, 0.6F, 1.6F);
                        if (p.distanceToSqr(at.getX(), at.getY(), at.getZ()) < 64 * 64)
                            p.sendSystemMessage(Component.translatable("garbenex.wander.tr.appear")
                                    .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
                    } else if (dir >= 0) {   // truck built but no trucker: take it down again
                        // The origin and facing are stored briefly so removeTruck can clear the
                        // blocks; removeTruck then resets truck to null.
                        d.truck = at; d.truckDir = dir; removeTruck(level, d);
                    }
                }
            }
        }
    }

    /** Walks the NPC back to its spot once it strays more than six blocks. */
    private static void stay(ResidentEntity r) {
        // gp_spot holds a packed position written at spawn or summon time.
        BlockPos spot = BlockPos.of(r.getPersistentData().getLong("gp_spot"));
        // Speed 0.5 with a close-enough distance of 1. The target is set only past 6 blocks, so
        // the NPC wanders freely near its spot.
        if (spot.distSqr(r.blockPosition()) > 6 * 6)
            r.getBrain().setMemory(net.minecraft.world.entity.ai.memory.MemoryModuleType.WALK_TARGET,
                    new WalkTarget(spot, 0.5F, 1));
    }

    /** Removes the NPC in a puff of cloud; the trucker takes his truck with him. */
    public static void leave(ServerLevel level, ResidentEntity r) {
        level.sendParticles(ParticleTypes.CLOUD, r.getX(), r.getY() + 0.5, r.getZ(), 20, 0.4, 0.4, 0.4, 0.02);
        // Every Data.get call returns the same stored instance. The truck is removed and the id
        // cleared here, so the caller's own clearing after leave is harmless.
        if (r.isTrucker()) {
            removeTruck(level, Data.get(level)); Data.get(level).trucker = null; Data.get(level).setDirty();
        }
        r.discard();
    }

    static void onDeath(ServerLevel level, ResidentEntity r) {
        Data d = Data.get(level);
        // Any resident that is not a trucker is treated as the hunter, so only the two visitors
        // should be passed here.
        if (r.isTrucker()) { d.trucker = null; removeTruck(level, d); } else d.hunter = null;
        d.setDirty();
    }

    /**
     * Returns 1 when an NPC was placed and 0 when create gave null. Any kind other than
     * "maskhunter" summons the trucker. The next-visit days are left unchanged.
     */
    static int summon(ServerPlayer p, String kind) {
        ServerLevel level = p.serverLevel();
        Data d = Data.get(level);
        BlockPos at = Wanderers.spot(level, p, 5, 10);
        if (at == null) at = p.blockPosition();
        if (kind.equals("maskhunter")) {
            // The old hunter is discarded directly rather than through leave, and the new leave
            // time starts a fresh copy visit.
            ResidentEntity old = Wanderers.find(level, d.hunter); if (old != null) old.discard();
            ResidentEntity n = Wanderers.create(level, at, 6, true, 30.0);
            if (n == null) return 0;
            d.hunterUntil = level.getGameTime() + 24000L;
            n.getPersistentData().putLong("gp_spot", at.asLong());
            n.getPersistentData().putLong("gp_until", d.hunterUntil);
            level.addFreshEntity(n); d.hunter = n.getUUID();
        } else {
            ResidentEntity old = Wanderers.find(level, d.trucker); if (old != null) old.discard();
            // The old trucker's truck is cleared before building, so both trucks can never stand
            // at once.
            removeTruck(level, d);
            int dir = buildTruck(level, at);
            BlockPos stand = dir >= 0 ? rel(at, dir, 1, -1) : at;
            ResidentEntity n = Wanderers.create(level, stand, 7, false, 30.0);
            if (n == null) {
                d.trucker = null;
                if (dir >= 0) { d.truck = at; d.truckDir = dir; removeTruck(level, d); }
                d.setDirty();
                return 0;
            }
            // Stays at least 6000 ticks: at day time 20000 the remainder of 4000 is raised to
            // 6000, while at 5000 it is 19000.
            d.truckerUntil = level.getGameTime() + Math.max(6000, 24000 - level.getDayTime() % 24000);
            n.getPersistentData().putLong("gp_spot", stand.asLong());
            n.getPersistentData().putLong("gp_until", d.truckerUntil);
            level.addFreshEntity(n); d.trucker = n.getUUID();
            d.truck = dir >= 0 ? at : null; d.truckDir = Math.max(0, dir);
        }
        d.setDirty();
        return 1;
    }

    // ===== the truck ===========================================================================
    // A 9x4x3 truck: cab in front, trailer behind, taken down again when the trucker leaves.

    private static final Direction[] DIRS = { Direction.EAST, Direction.SOUTH, Direction.WEST, Direction.NORTH };

    /** Offset from the truck origin: x forward along the facing, z to its clockwise side. */
    private static BlockPos rel(BlockPos origin, int dir, int x, int z) {
        // dir must be 0 to 3. For dir 0 (EAST) clockwise is SOUTH, so rel(o, 0, 1, -1) is one east
        // and one north of o.
        Direction fwd = DIRS[dir], right = fwd.getClockWise();
        return origin.relative(fwd, x).relative(right, z);
    }

    @Nullable
    private static Block truckBlock(int x, int y, int z) {
        // The bottom layer holds wheels at x 1, 4 and 7 on both outer rows plus a centre chassis
        // line. For example x=4, z=0 is coal, x=4, z=1 is concrete and x=3, z=0 is empty.
        if (y == 0) return (x == 1 || x == 4 || x == 7) && z != 1 ? Blocks.COAL_BLOCK
                : z == 1 ? Blocks.GRAY_CONCRETE : null;   // wheels + centre chassis line
        // The cab fills x 0–2; its roof covers only x 1–2, so the windscreen column at x 0 has
        // nothing above it.
        if (x <= 2) {   // ---- the cab -------------------------------------------------------
            if (y == 3) return x >= 1 ? Blocks.RED_CONCRETE : null;
            if (x == 0 && y == 1 && z != 1) return Blocks.SEA_LANTERN;   // the headlights
            if (x == 0 && y == 2) return Blocks.GLASS;                   // windscreen
            if (y == 2 && z != 1 && x == 1) return Blocks.GLASS;         // side windows
            return Blocks.RED_CONCRETE;
        }
        // The build and remove loops stop at y 3, so this cutoff matters only to other callers.
        if (y > 3) return null;    // ---- the trailer ----------------------------------------
        if (x == 8) return Blocks.IRON_BLOCK;   // rear bumper
        // The trailer has a white body with an orange band at y 2 and an iron rear face at x 8.
        return y == 2 ? Blocks.ORANGE_CONCRETE : Blocks.WHITE_CONCRETE;
    }

    /** Tries the four facings from a random start and builds the truck in the first that fits;
        returns the dir, or -1 when none has room. */
    private static int buildTruck(ServerLevel level, BlockPos o) {
        // The random start varies the facing; each of the four is tried once.
        int start = level.random.nextInt(4);
        for (int k = 0; k < 4; k++) {
            int dir = (start + k) % 4;
            if (!fits(level, o, dir)) continue;
            // Flag 3 sends block updates to neighbours and changes to clients.
            for (int x = 0; x <= 8; x++) for (int y = 0; y <= 3; y++) for (int z = 0; z <= 2; z++) {
                Block b = truckBlock(x, y, z);
                if (b != null) level.setBlock(rel(o, dir, x, z).above(y), b.defaultBlockState(), 3);
            }
            return dir;
        }
        return -1;
    }

    /** The footprint, one block wider on the left, must be loaded, stand on solid ground and hold
        only air or replaceable blocks four high. */
    private static boolean fits(ServerLevel level, BlockPos o, int dir) {
        // Checks 9 by 4 columns, including the stand column at z = -1. Each needs a solid block
        // under it and four air or replaceable blocks up from ground level.
        for (int x = 0; x <= 8; x++) for (int z = -1; z <= 2; z++) {
            BlockPos g = rel(o, dir, x, z);
            if (!level.isLoaded(g) || !level.getBlockState(g.below()).isSolid()) return false;
            for (int y = 0; y <= 3; y++) {
                BlockState s = level.getBlockState(g.above(y));
                if (!s.isAir() && !s.canBeReplaced()) return false;
            }
        }
        return true;
    }

    /**
     * A block is cleared only if it is loaded and still matches its layout block. Unloaded
     * positions are skipped, but the origin is forgotten anyway.
     */
    private static void removeTruck(ServerLevel level, Data d) {
        if (d.truck == null) return;
        BlockPos o = d.truck;
        for (int x = 0; x <= 8; x++) for (int y = 0; y <= 3; y++) for (int z = 0; z <= 2; z++) {
            Block b = truckBlock(x, y, z);
            BlockPos p = rel(o, d.truckDir, x, z).above(y);
            if (b != null && level.isLoaded(p) && level.getBlockState(p).is(b))
                level.setBlock(p, Blocks.AIR.defaultBlockState(), 3);   // someone else's block stays theirs
        }
        level.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, o.getX() + 0.5, o.getY() + 1, o.getZ() + 0.5, 12, 1.5, 0.5, 1.5, 0.01);
        d.truck = null; d.setDirty();
    }

    // ===== the mask hunter's counter ===========================================================

    private static int price(ItemStack s) {
        // A Golden Mask pays 16, a Ghost Mask 3, and any other GhostMaskItem 10.
        if (s.is(ModExtras.GOLDEN_MASK.get())) return 16;
        return s.is(ModRegistry.GHOST_MASK.get()) ? 3 : 10;
    }

    /** Sells the first mask in the inventory for emeralds; rare masks pay more. */
    public static void sellMask(ServerPlayer p, Villager v, Wanderers.Sayer say) {
        // Only the main inventory list is scanned, so armour and offhand slots are never sold. The
        // first matching stack is the one used.
        for (int i = 0; i < p.getInventory().items.size(); i++) {
            ItemStack s = p.getInventory().items.get(i);
            if (!(s.getItem() instanceof GhostMaskItem)) continue;
            int pay = price(s);
            // Payments of 10 or more, every mask except the Ghost Mask, use the rare line.
            say.say(pay >= 10 ? "mh.sell.rare" : "mh.sell", pay);
            s.shrink(1);
            Wanderers.give(p, new ItemStack(Items.EMERALD, pay));
            p.level().playSound(null, v.blockPosition(), SoundEvents.VILLAGER_YES, SoundSource.NEUTRAL, 0.8F, 0.8F);
            return;
        }
        say.say("mh.sell.none");
    }

    /** Sells a Ghost Mask for emeralds. */
    public static void buyMask(ServerPlayer p, Villager v, Wanderers.Sayer say) {
        // take checks the total first, so a short player loses nothing.
        if (!take(p, Items.EMERALD, BUY_COST)) { say.say("mh.poor", BUY_COST); return; }
        Wanderers.give(p, new ItemStack(ModRegistry.GHOST_MASK.get()));
        say.say("mh.buy");
    }

    /** Repairs the held item for emeralds, priced by its damage; masks are refused. */
    public static void repairMask(ServerPlayer p, Villager v, Wanderers.Sayer say) {
        ItemStack s = p.getMainHandItem();
        if (s.getItem() instanceof GhostMaskItem) { say.say("mh.repair.mask"); return; }
        if (s.isEmpty() || !s.isDamaged()) { say.say("mh.repair.none"); return; }
        // Damage 100 on a 250 maximum gives 100*5/250 = 2, so the cost is 3. While damage stays
        // below the maximum the cost stays between 1 and 5; Math.max guards against a zero
        // maximum.
        int cost = 1 + s.getDamageValue() * 5 / Math.max(1, s.getMaxDamage());
        if (!take(p, Items.EMERALD, cost)) { say.say("mh.poor", cost); return; }
        s.setDamageValue(0);
        say.say("mh.repair", cost);
        p.level().playSound(null, v.blockPosition(), SoundEvents.ANVIL_USE, SoundSource.NEUTRAL, 0.6F, 1.2F);
    }

    /** Trades a Ghost Mask and emeralds for a random rare mask, once per player per visit. */
    public static void copyMask(ServerPlayer p, Villager v, Wanderers.Sayer say) {
        var st = PlayerStore.get(p);
        // The hunter's leave time identifies the visit. A new spawn or a summon changes it, which
        // allows another copy.
        long visit = Data.get(p.serverLevel()).hunterUntil;   // identifies the current visit
        if (st.getLong("mh_copy") == visit) { say.say("mh.copy.again"); return; }
        int maskSlot = Wanderers.slot(p, ModRegistry.GHOST_MASK.get());
        if (maskSlot < 0) { say.say("mh.copy.need"); return; }
        // The count is checked before take and the mask is removed after it, so the emeralds and
        // the mask go together or not at all.
        if (count(p, Items.EMERALD) < COPY_COST) { say.say("mh.poor", COPY_COST); return; }
        take(p, Items.EMERALD, COPY_COST);
        p.getInventory().getItem(maskSlot).shrink(1);
        st.putLong("mh_copy", visit);
        // The array is rebuilt on each call, so the lore set below never touches a shared stack.
        ItemStack[] rares = { new ItemStack(ModExtras.GOLDEN_MASK.get()), new ItemStack(ModExtras.COLOSSUS_MASK.get()),
                new ItemStack(ModExtras.WINDBAG_MASK.get()), new ItemStack(ModExtras.CLOCK_MASK.get()) };
        ItemStack copy = rares[v.getRandom().nextInt(rares.length)];
        copy.set(net.minecraft.core.component.DataComponents.LORE, new ItemLore(List.of(
                Component.translatable("garbenex.wander.mh.copy_lore").withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC))));
        Wanderers.give(p, copy);
        say.say("mh.copy");
        p.serverLevel().sendParticles(ParticleTypes.WAX_OFF, v.getX(), v.getY() + 1.2, v.getZ(), 20, 0.4, 0.4, 0.4, 0.1);
    }

    // ===== the radio ============================================================================

    /** Reports the nearest ghostface within 300 blocks, else the latest incident nearby;
        limited per player by a cooldown. */
    public static void radio(ServerPlayer p, Villager v, Wanderers.Sayer say) {
        var st = com.garbenex.PlayerStore.get(p);
        ServerLevel level = p.serverLevel();
        // A 2400-tick cooldown is kept per player. A stored 0 lets the first use through once the
        // game time reaches 2400.
        if (level.getGameTime() - st.getLong("tr_radio") < 2400L)
            { say.say("tr.radio.busy"); return; }
        st.putLong("tr_radio", level.getGameTime());
        level.playSound(null, v.blockPosition(), SoundEvents.NOTE_BLOCK_BIT.value(),
                SoundSource.NEUTRAL, 0.8F, 0.5F);
        // The box spans 300 blocks sideways and 128 vertically. Only ghosts strictly closer than
        // 300 blocks count, and any tagged decoy is skipped.
        GhostfaceEntity best = null; double bd = 300 * 300.0;
        for (GhostfaceEntity g : level.getEntitiesOfClass(GhostfaceEntity.class,
                new AABB(p.blockPosition()).inflate(300, 128, 300)))
            if (g.isAlive() && !g.getTags().contains("decoy") && g.distanceToSqr(p) < bd)
                { bd = g.distanceToSqr(p); best = g; }
        // The reported distance is the square root of the best squared distance, cut to whole
        // blocks.
        if (best != null) { say.say("tr.radio.ghost", NpcTalk.tr(Wanderers.dirKey(p.blockPosition(),
                best.blockPosition())), (int) Math.sqrt(bd)); return; }
        // Used only when no ghost was found; 500 is the search radius passed to Incidents.
        var inc = Incidents.get(level).latestNear(p.blockPosition(), 500);
        if (inc != null) {
            BlockPos at = Incidents.pos(inc);
            say.say("tr.radio.incident", NpcTalk.tr(Wanderers.dirKey(p.blockPosition(),
                    at)), (int) Math.sqrt(at.distSqr(p.blockPosition()))); return;
        }
        say.say("tr.radio.quiet");
    }

    // ===== the ride =============================================================================

    /** Offers a ride and names the fare. */
    public static void rideMenu(ServerPlayer p, Villager v, Wanderers.Sayer say) {
        say.say("tr.ride.ask", RIDE_COST);
    }

    /**
     * Takes the player to the nearest town, a police station or a random far spot for a fare.
     * Returns whether the ride happened. Sometimes a ghost is waiting at the destination.
     */
    public static boolean ride(ServerPlayer p, Villager v, Wanderers.Sayer say, String dest) {
        // Only a trucker gives rides. For any other NPC this returns false silently.
        if (!(v instanceof ResidentEntity r) || !r.isTrucker()) return false;
        ServerLevel level = p.serverLevel();
        BlockPos target = switch (dest) {
            case "town" -> {
                BlockPos best = null;
                double bd = Double.MAX_VALUE;
                for (var t : com.garbenex.world.town.TownData.get(level).towns) {
                    double dd = t.center.distSqr(p.blockPosition());
                    // Towns within 64 blocks are skipped, so a ride always goes somewhere farther.
                    if (dd < bd && dd > 64 * 64) { bd = dd; best = t.center; }
                }
                yield best;
            }
            case "station" -> {
                BlockPos c = PoliceStation.nearest(level, p.blockPosition(), 3000);
                // A station within 64 blocks counts as none. The drop-off is 4 blocks north of the
                // station centre.
                yield c == null || c.distSqr(p.blockPosition()) <= 64 * 64 ? null
                        : PoliceStation.center(c).offset(0, 0, -4);
            }
            case "far" -> {
                double a = level.random.nextDouble() * Math.PI * 2;
                // The distance is 600 to 1200 blocks in a random direction. At angle 0 and
                // distance 800 the target lies 800 blocks east.
                int dist = 600 + level.random.nextInt(601);
                yield p.blockPosition().offset((int) (Math.cos(a) * dist), 0, (int) (Math.sin(a) * dist));
            }
            default -> null;
        };
        // An unknown destination also yields null. Both refusals happen before the fare is taken.
        if (target == null) { say.say("tr.ride.nowhere"); return false; }
        if (!take(p, Items.EMERALD, RIDE_COST)) { say.say("tr.ride.poor", RIDE_COST); return false; }
        say.say("tr.ride.go");
        // Shifting right by 4 turns block coordinates into chunk coordinates.
        level.getChunk(target.getX() >> 4, target.getZ() >> 4);   // load the chunk before reading its heightmap
        BlockPos land = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, target);
        // A 50-tick blindness with no particles or icon covers the teleport.
        p.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 50, 0, false, false));
        p.teleportTo(level, land.getX() + 0.5, land.getY(), land.getZ() + 0.5, p.getYRot(), p.getXRot());
        level.playSound(null, land, SoundEvents.RAID_HORN.value(), SoundSource.NEUTRAL, 0.5F, 1.6F);
        p.sendSystemMessage(Component.translatable("garbenex.wander.tr.arrived")
                .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        // sometimes a ghost is waiting on arrival
        if (level.random.nextFloat() < 0.3f && GhostCooldown.ready(p)) {
            var g = com.garbenex.campaign.CampaignManager.spawnGhost(p, GhostfaceEntity.ROLE_CHASER, 14, 22, true);
            if (g != null)
                p.sendSystemMessage(Component.translatable("garbenex.wander.tr.ambush")
                        .withStyle(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
        }
        return true;
    }

    // ===== inventory helpers ====================================================================

    private static int count(ServerPlayer p, Item i) {
        int n = 0;
        // Sums every matching stack in the main inventory only.
        for (ItemStack s : p.getInventory().items) if (s.is(i)) n += s.getCount();
        return n;
    }

    /**
     * All or nothing: stacks are drained in slot order. Taking 4 from stacks of 3 and 5 empties
     * the first and leaves 4 in the second.
     */
    private static boolean take(ServerPlayer p, Item i, int n) {
        if (count(p, i) < n) return false;
        int left = n;
        for (ItemStack s : p.getInventory().items) {
            if (left <= 0) break;
            if (!s.is(i)) continue;
            int k = Math.min(left, s.getCount());
            s.shrink(k); left -= k;
        }
        return true;
    }

    private Wanderers2() {}
}
