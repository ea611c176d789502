/*
 * Runs one hidden-killer scene per player, kept in a static map keyed by player UUID. start scans
 * the blocks around the player, picks a spot and records its deadline; tick is then called
 * repeatedly from outside to rustle the spot and to end it. A scene ends when the player opens the
 * spot (onOpen), when the block turns to air, or when the deadline passes; jumpOut or timeout then
 * spawns the killer. Every ending removes the map entry before spawning, so each spot fires at
 * most once; reset clears all entries when the server stops.
 */
package com.garbenex.campaign;

import com.garbenex.Config;
import com.garbenex.ModAdvancements;
import com.garbenex.ModExtras;
import com.garbenex.ModRegistry;
import com.garbenex.ModSounds;
import com.garbenex.block.deco.WardrobeBlock;
import com.garbenex.entity.DetectiveEntity;
import com.garbenex.entity.GhostfaceEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.Vec3;

/** Hiding spots. The killer hides in a nearby wardrobe, chest, barrel or bed and rustles there.
 *  Opening the spot makes it jump out and gives an evidence bag; if the spot isn't found in time,
 *  the killer appears right behind the player instead. */
public final class Hiding {
    /**
     * Chosen from the block type in start; it picks the rustle sounds, and BED also makes onOpen
     * deal damage.
     */
    private enum Kind { WARDROBE, CHEST, BARREL, BED }

    /**
     * At most one Spot per player, because start refuses while an entry exists; the map is static
     * and shared across worlds until reset.
     */
    private static final Map<UUID, Spot> SPOTS = new HashMap<>();

    /** Forgets the hiding spots of a stopped server. */
    public static void reset() { SPOTS.clear(); }
    /**
     * Added to the current game time to form the deadline, so at 20 ticks a second the player has
     * 60 seconds.
     */
    private static final int TIME = 1200; // 60s

    public static boolean active(ServerPlayer p) { return SPOTS.containsKey(p.getUUID()); }

    /** Hide the killer in a closet near the player. */
    public static boolean start(ServerPlayer p, boolean hunting) {
        // Returns false without searching when closets are disabled in the config or the player
        // already has a spot.
        if (!Config.CLOSETS.get() || active(p)) return false;
        ServerLevel level = p.serverLevel();

        // find a closet near the player, preferring wardrobes
        List<BlockPos> wardrobes = new ArrayList<>();
        List<BlockPos> others = new ArrayList<>();
        BlockPos c = p.blockPosition();
        // Scans a 25 × 8 × 25 box (x and z from −12 to +12, y from −3 to +4), which is 5000
        // positions; betweenClosed reuses one mutable position, so kept entries are copied with
        // immutable().
        for (BlockPos pos : BlockPos.betweenClosed(c.offset(-12, -3, -12), c.offset(12, 4, 12))) {
            BlockState st = level.getBlockState(pos);
            // Only the lower wardrobe half and the bed head are kept, so each multi-block piece is
            // listed once, and for beds the stored position matches the head that onOpen looks
            // for.
            if (st.getBlock() instanceof WardrobeBlock && st.getValue(WardrobeBlock.HALF) == DoubleBlockHalf.LOWER) {
                wardrobes.add(pos.immutable());
            } else if (st.getBlock() instanceof ChestBlock || st.getBlock() instanceof BarrelBlock
                    || (st.getBlock() instanceof BedBlock && st.getValue(BedBlock.PART) == BedPart.HEAD)) {
                others.add(pos.immutable());
            }
        }
        // With wardrobes present, nextInt(4) != 0 picks them three times in four; otherwise the
        // other containers. If those are empty, it falls back to wardrobes, e.g. 2 wardrobes, 0
        // others and a roll of 0 still use a wardrobe.
        List<BlockPos> pool = !wardrobes.isEmpty() && level.random.nextInt(4) != 0 ? wardrobes : others;
        if (pool.isEmpty()) pool = wardrobes;
        if (pool.isEmpty()) return false;

        BlockPos pos = pool.get(level.random.nextInt(pool.size()));
        BlockState st = level.getBlockState(pos);
        Kind kind = st.getBlock() instanceof WardrobeBlock ? Kind.WARDROBE
                : st.getBlock() instanceof BedBlock ? Kind.BED
                : st.getBlock() instanceof BarrelBlock ? Kind.BARREL : Kind.CHEST;
        // The dimension is stored as a string so tick can detect that the player changed worlds.
        SPOTS.put(p.getUUID(), new Spot(pos, kind, level.getGameTime() + TIME, hunting, level.dimension().location().toString()));
        rustle(level, pos, kind, 1f);
        return true;
    }

    private static void rustle(ServerLevel level, BlockPos pos, Kind kind, float vol) {
        // Pitch is in [0.8, 1.1) so that repeated rustles vary.
        float pitch = 0.8f + level.random.nextFloat() * 0.3f;
        level.playSound(null, pos, ModExtras.RUSTLE.get(), SoundSource.HOSTILE, vol, pitch);
        switch (kind) {
            case WARDROBE -> {
                // Only about one wardrobe rustle in three adds the soft door click.
                if (level.random.nextInt(3) == 0)
                    level.playSound(null, pos, SoundEvents.WOODEN_DOOR_CLOSE, SoundSource.HOSTILE, 0.25f, 1.6f);
                level.sendParticles(ParticleTypes.SMOKE, pos.getX() + 0.5, pos.getY() + 1.0 + level.random.nextDouble(), pos.getZ() + 0.5, 2, 0.3, 0.3, 0.3, 0.0);
            }
            case CHEST, BARREL -> level.playSound(null, pos, SoundEvents.CHEST_LOCKED, SoundSource.HOSTILE, 0.3f, 0.6f);
            case BED -> level.playSound(null, pos, SoundEvents.WOOL_STEP, SoundSource.HOSTILE, 0.6f, 0.6f);
        }
    }

    /** Rustles each hiding spot; ends it when the player leaves, the block is broken or time runs out. */
    public static void tick(MinecraftServer server) {
        if (SPOTS.isEmpty()) return;
        // The loop walks a copy of the keys because entries are removed inside it.
        for (UUID id : new ArrayList<>(SPOTS.keySet())) {
            Spot s = SPOTS.get(id);
            ServerPlayer p = server.getPlayerList().getPlayer(id);
            // The spot is dropped with no scare if the player is offline, in another dimension, or
            // more than 64 blocks away (squared distance over 4096).
            if (p == null || !p.serverLevel().dimension().location().toString().equals(s.dim)
                    || p.blockPosition().distSqr(s.pos) > 64 * 64) { SPOTS.remove(id); continue; }
            ServerLevel level = p.serverLevel();
            BlockState st = level.getBlockState(s.pos);
            // Checked before the deadline, so a broken spot forces the killer out even on its
            // final tick.
            if (st.isAir()) { SPOTS.remove(id); jumpOut(p, s, true); continue; } // destroyed — forced out
            if (level.getGameTime() >= s.until) { SPOTS.remove(id); timeout(p, s); continue; }
            // Each call rustles with a one-in-four chance, at a volume between 0.6 and 1.1.
            if (level.random.nextInt(4) == 0) rustle(level, s.pos, s.kind, 0.6f + level.random.nextFloat() * 0.5f);
        }
    }

    /** Called when the player opens a block. True if it was their hiding spot. */
    public static boolean onOpen(ServerPlayer p, BlockPos pos) {
        Spot s = SPOTS.get(p.getUUID());
        if (s == null) return false;
        // a bed is a two-block spot — the foot also counts
        BlockPos at = pos;
        BlockState st = p.serverLevel().getBlockState(pos);
        // Opening the foot of a bed moves one step along its facing to the head, the position
        // start stored.
        if (st.getBlock() instanceof BedBlock && st.getValue(BedBlock.PART) == BedPart.FOOT)
            at = pos.relative(st.getValue(BedBlock.FACING));
        if (!at.equals(s.pos)) return false;
        // Removed before jumpOut so that tick cannot also trigger a timeout for this spot.
        SPOTS.remove(p.getUUID());
        if (s.kind == Kind.BED) { p.hurt(p.damageSources().generic(), 3f); CampaignManager.ghostSays(p, "garbenex.closet.bed"); }
        jumpOut(p, s, false);
        ModAdvancements.award(p, "closet_found");
        ItemStack bag = new ItemStack(ModExtras.EVIDENCE_BAG.get());
        // If the inventory has no room, the bag is dropped at the player instead.
        if (!p.getInventory().add(bag)) p.drop(bag, false);
        DetectiveEntity.count(p, "closet_found", 1);
        DetectiveEntity.evidence(p, 1);
        return true;
    }

    /** The killer bursts out of the closet. */
    private static void jumpOut(ServerPlayer p, Spot s, boolean broken) {
        ServerLevel level = p.serverLevel();
        BlockState st = level.getBlockState(s.pos);
        // The killer steps out in front of a wardrobe, to the side of a bed (clockwise from its
        // facing), or otherwise opposite the player's horizontal facing.
        Direction front = st.hasProperty(WardrobeBlock.FACING) ? st.getValue(WardrobeBlock.FACING)
                : st.hasProperty(BedBlock.FACING) ? st.getValue(BedBlock.FACING).getClockWise()
                : Direction.fromYRot(p.getYRot()).getOpposite();
        BlockPos out = s.pos.relative(front);
        // If the front cell or the cell above it is occupied, the killer spawns on top of the
        // spot.
        if (!level.isEmptyBlock(out) || !level.isEmptyBlock(out.above())) out = s.pos.above();

        GhostfaceEntity g = ModRegistry.GHOSTFACE.get().create(level);
        // If creation fails, nothing spawns; the spot has already been removed by the caller.
        if (g == null) return;
        g.finalizeSpawn(level, level.getCurrentDifficultyAt(out), MobSpawnType.EVENT, null);
        // Hunting scenes get role 2 and all others get role 1.
        g.setRole(s.hunting ? 2 : 1);
        g.setHuntedPlayer(p.getUUID());
        g.moveTo(out.getX() + 0.5, out.getY(), out.getZ() + 0.5, 0, 0);
        g.lookAt(EntityAnchorArgument.Anchor.EYES, p.getEyePosition());
        Disguise.apply(g, p, CampaignData.get(p.server).get(p.getUUID()), false);
        level.addFreshEntity(g);
        level.playSound(null, out, ModSounds.GHOST_SCREAM.get(), SoundSource.HOSTILE, 1.4f, 1f);
        level.sendParticles(ParticleTypes.POOF, out.getX() + 0.5, out.getY() + 1, out.getZ() + 0.5, 14, 0.3, 0.6, 0.3, 0.02);
        CampaignManager.jumpscare(p, 2);
        // A forced exit from a broken block skips the blindness and the taunt; the taunt key ends
        // in 0, 1 or 2.
        if (!broken) {
            g.blind(70);
            CampaignManager.ghostSays(p, "garbenex.closet.found" + level.random.nextInt(3));
        }
        if (s.hunting) {
            g.setTarget(p);
            joinHunt(p, g);
        } else {
            // A ghost that is not hunting is removed with a smoke puff when the scheduled task
            // runs 90 later, if it is still alive by then.
            CampaignManager.schedule(p.server, 90, () -> {
                if (g.isAlive()) { level.sendParticles(ParticleTypes.LARGE_SMOKE, g.getX(), g.getY() + 1, g.getZ(), 20, 0.3, 0.8, 0.3, 0.02); g.discard(); }
            });
        }
    }

    /** Not found in time: the killer appears right behind the player. */
    private static void timeout(ServerPlayer p, Spot s) {
        ServerLevel level = p.serverLevel();
        level.playSound(null, s.pos, SoundEvents.WOODEN_DOOR_OPEN, SoundSource.HOSTILE, 1f, 0.6f);
        // Flattens the look vector, normalizes it and steps 2.5 blocks backwards, e.g. a player at
        // x 10 looking toward +x gives x 7.5.
        Vec3 back = p.position().subtract(p.getLookAngle().multiply(1, 0, 1).normalize().scale(2.5));
        GhostfaceEntity g = ModRegistry.GHOSTFACE.get().create(level);
        if (g == null) return;
        g.finalizeSpawn(level, level.getCurrentDifficultyAt(p.blockPosition()), MobSpawnType.EVENT, null);
        g.setRole(s.hunting ? 2 : 1);
        g.setHuntedPlayer(p.getUUID());
        g.moveTo(back.x, p.getY(), back.z, p.getYRot(), 0);
        // If that spot collides, the killer appears on top of the hiding block instead.
        if (!level.noCollision(g)) g.moveTo(s.pos.getX() + 0.5, s.pos.getY() + 1, s.pos.getZ() + 0.5, 0, 0);
        g.lookAt(EntityAnchorArgument.Anchor.EYES, p.getEyePosition());
        Disguise.apply(g, p, CampaignData.get(p.server).get(p.getUUID()), false);
        level.addFreshEntity(g);
        Mischief.breathBehind(p);
        CampaignManager.ghostSays(p, "garbenex.closet.timeout");
        if (s.hunting) {
            g.setTarget(p);
            joinHunt(p, g);
            CampaignManager.jumpscare(p, 3);
        } else {
            // Held in place through the scene, or a watching ghost this close would vanish at once.
            g.trap(70);
            // The trap lasts 70 and the removal is scheduled at 60, so the ghost vanishes while it
            // is still held.
            CampaignManager.schedule(p.server, 60, () -> {
                if (g.isAlive()) { level.sendParticles(ParticleTypes.LARGE_SMOKE, g.getX(), g.getY() + 1, g.getZ(), 20, 0.3, 0.8, 0.3, 0.02); g.discard(); }
            });
        }
    }

    private static void joinHunt(ServerPlayer p, GhostfaceEntity g) {
        // Adds the ghost only when the campaign is enabled and at stage 3, and skips duplicate
        // UUIDs; setDirty makes sure the change to the hunters list is saved.
        StalkCampaign c = Config.CAMPAIGN.get() ? CampaignData.get(p.server).get(p.getUUID()) : null;
        if (c != null && c.stage == 3 && !c.hunters.contains(g.getUUID())) {
            c.hunters.add(g.getUUID());
            CampaignData.get(p.server).setDirty();
        }
    }

    /**
     * One active scene: the stored block (for beds, the head), its kind, the game-time deadline,
     * whether the killer hunts, and the dimension id.
     */
    private record Spot(BlockPos pos, Kind kind, long until, boolean hunting, String dim) { }

    private Hiding() { }
}
