package com.garbenex.campaign;

import com.garbenex.Config;
import com.garbenex.ModSounds;
import com.garbenex.world.town.TownRepair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.StandingSignBlock;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.RotationSegment;
import net.minecraft.world.phys.Vec3;

/**
 * Scripted mischief beats.
 *
 * <p>Each method makes one specific change to the world or plays sounds near its victim.</p>
 */
public final class Mischief {
    /** Whether {@code level} permits world change (mobGriefing). */
    public static boolean griefing(ServerLevel level) {
        return level.getGameRules().getBoolean(GameRules.RULE_MOBGRIEFING);
    }

    /**
     * Return where the player lives: the player's own position when they are under a roof, otherwise
     * their respawn position if it is in the same dimension and within 48 blocks.
     * Returns {@code null} if neither applies.
     */
    @Nullable
    public static BlockPos houseOf(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        BlockPos here = player.blockPosition();
        // No sky above the head: the player counts as indoors.
        if (!level.canSeeSky(here.above())) {
            return here;
        }
        // A respawn position in the same dimension and close by still counts as home.
        BlockPos bed = player.getRespawnPosition();
        if (bed != null && player.getRespawnDimension() == level.dimension()
                && bed.distSqr(here) < 48 * 48) {
            return bed;
        }
        return null;
    }

    /**
     * Place a few fire blocks in air next to flammable blocks around the player's house.
     * Returns how many fires were placed.
     */
    public static int setHouseOnFire(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        if (!Config.CAN_SET_FIRE.get() || !griefing(level)) return 0;
        BlockPos center = houseOf(player);
        if (center == null) return 0;

        RandomSource random = level.random;
        // Aims for 3 to 5 fires, because nextInt(3) gives 0 to 2.
        int want = 3 + random.nextInt(3);
        int placed = 0;
        // The 400-try cap ends the loop even when few spots qualify, so fewer than wanted may be
        // placed.
        for (int i = 0; i < 400 && placed < want; i++) {
            // Offsets run -8..8 on x and z but only -2..5 on y, so the search reaches higher than
            // it reaches lower.
            BlockPos p = center.offset(random.nextInt(17) - 8, random.nextInt(8) - 2, random.nextInt(17) - 8);
            // A distance squared under 9 means within 3 blocks of the player, and no fire goes
            // there.
            if (p.distSqr(player.blockPosition()) < 3 * 3) continue;
            if (!level.getBlockState(p).isAir()) continue;
            // Count only something flammable nearby so the fire catches instead of flickering out.
            boolean nearFuel = false;
            for (Direction d : Direction.values()) {
                BlockPos n = p.relative(d);
                if (level.getBlockState(n).isFlammable(level, n, d.getOpposite())) {
                    nearFuel = true;
                    break;
                }
            }
            if (!nearFuel || !BaseFireBlock.canBePlacedAt(level, p, Direction.NORTH)) continue;
            level.setBlock(p, BaseFireBlock.getState(level, p), Block.UPDATE_ALL_IMMEDIATE);
            TownRepair.broken(level, p);
            level.sendParticles(ParticleTypes.LARGE_SMOKE, p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5,
                    8, 0.3, 0.3, 0.3, 0.01);
            placed++;
        }
        if (placed > 0) {
            level.playSound(null, center, SoundEvents.FLINTANDSTEEL_USE, SoundSource.HOSTILE, 1f, 0.8f);
        }
        return placed;
    }

    /**
     * Break up to {@code max} fragile light sources (torches, lanterns, candles, ...) near the player,
     * picked at random. Returns how many were broken.
     */
    public static int breakLights(ServerPlayer player, int max) {
        ServerLevel level = player.serverLevel();
        if (!Config.CAN_BREAK_LIGHTS.get() || !griefing(level)) return 0;

        List<BlockPos> found = new ArrayList<>();
        BlockPos c = player.blockPosition();
        // Scans a 25 by 11 by 25 box, which is 6875 block reads per call.
        for (BlockPos p : BlockPos.betweenClosed(c.offset(-12, -4, -12), c.offset(12, 6, 12))) {
            BlockState s = level.getBlockState(p);
            // Only light-emitting blocks that break almost instantly; fire and lava are excluded.
            float hardness = s.getDestroySpeed(level, p);
            if (s.getLightEmission(level, p) > 0 && hardness >= 0f && hardness <= 0.5f
                    && !s.is(BlockTags.FIRE) && !s.is(Blocks.LAVA)) {
                // betweenClosed hands out one reused mutable position, so each kept one must be
                // copied.
                found.add(p.immutable());
            }
        }
        // Collections.shuffle needs a java.util.Random, so one is seeded from the level's own
        // random source.
        Collections.shuffle(found, new Random(level.random.nextLong()));
        int broken = 0;
        for (BlockPos p : found) {
            // A max of zero or less breaks nothing.
            if (broken >= max) break;
            level.destroyBlock(p, true);
            TownRepair.broken(level, p);
            level.sendParticles(ParticleTypes.SMOKE, p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5,
                    6, 0.1, 0.1, 0.1, 0.01);
            broken++;
        }
        return broken;
    }

    /**
     * The lower half of the nearest door within {@code radius} blocks horizontally and 3 blocks vertically
     * of {@code center}, or {@code null} if there is none.
     */
    @Nullable
    public static BlockPos nearestDoor(ServerLevel level, BlockPos center, int radius, boolean woodenOnly) {
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        for (BlockPos p : BlockPos.betweenClosed(
                center.offset(-radius, -3, -radius), center.offset(radius, 3, radius))) {
            BlockState s = level.getBlockState(p);
            // Only the lower half is counted, so each door is found once.
            if (!(s.getBlock() instanceof DoorBlock door) || s.getValue(DoorBlock.HALF) != DoubleBlockHalf.LOWER) {
                continue;
            }
            if (woodenOnly && !door.type().canOpenByHand()) continue;
            double d = p.distSqr(center);
            // The strict comparison keeps the first door found when two are equally near.
            if (d < bestDist) {
                bestDist = d;
                best = p.immutable();
            }
        }
        return best;
    }

    /** Knocking at a nearby door: three hollow thuds with silence between, like something outside wanting in. */
    public static void knock(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        BlockPos door = nearestDoor(level, player.blockPosition(), 10, false);
        BlockPos at = door != null ? door
                : player.blockPosition().offset(level.random.nextInt(7) - 3, 0, level.random.nextInt(7) - 3);
        for (int i = 0; i < 3; i++) {
            // The three thuds play with delays of 0, 9 and 18.
            CampaignManager.schedule(level.getServer(), i * 9,
                    () -> level.playSound(null, at, SoundEvents.ZOMBIE_ATTACK_WOODEN_DOOR,
                            SoundSource.HOSTILE, 0.8f, 0.75f));
        }
    }

    /**
     * Open a closed wooden door near the player with a low-pitched creak. Returns {@code false} if no such
     * door was found or it was already open.
     */
    public static boolean creakDoor(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        // Wooden only: doors that can be opened by hand.
        BlockPos door = nearestDoor(level, player.blockPosition(), 12, true);
        if (door == null) return false;
        BlockState s = level.getBlockState(door);
        // The state is read again and must still be a closed door before it is opened.
        if (!(s.getBlock() instanceof DoorBlock d) || d.isOpen(s)) return false;
        d.setOpen(null, level, s, door, true);
        level.playSound(null, door, SoundEvents.WOODEN_DOOR_OPEN, SoundSource.BLOCKS, 1f, 0.6f);
        return true;
    }

    /**
     * A breath or a whisper played two blocks behind the player, slightly above their feet.
     */
    public static void breathBehind(ServerPlayer player) {
        Vec3 look = player.getViewVector(1f);
        // Subtracting -1.4 on y raises the sound above the feet. The horizontal offset is two
        // blocks only when looking level, and it shrinks as the player looks up or down.
        Vec3 at = player.position().subtract(look.x * 2.0, -1.4, look.z * 2.0);
        // Breath is more common than a whisper (3 in 5).
        boolean whisper = player.getRandom().nextInt(5) < 2;
        player.serverLevel().playSound(null, at.x, at.y, at.z,
                whisper ? ModSounds.WHISPER.get() : ModSounds.GHOST_BREATH.get(),
                SoundSource.HOSTILE, 1f, whisper ? 0.95f : 0.9f);
    }

    /**
     * Six footsteps behind the player, each one closer than the last.
     */
    public static void footsteps(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        Vec3 look = player.getViewVector(1f);
        // Normalizing keeps every step on the horizontal plane. When the look is straight up or
        // down this gives a zero vector, and then every step plays at the player.
        Vec3 back = new Vec3(-look.x, 0, -look.z).normalize();
        for (int i = 0; i < 6; i++) {
            // The steps land at 9.0, 7.7, 6.4, 5.1, 3.8 and 2.5 blocks, with delays of 0 to 35 in
            // steps of 7.
            double dist = 9.0 - i * 1.3;
            CampaignManager.schedule(level.getServer(), i * 7, () -> {
                // The position is read when each step plays, so the steps follow a moving player,
                // but their direction is fixed when the call is made.
                Vec3 at = player.position().add(back.scale(dist));
                level.playSound(null, at.x, at.y, at.z, SoundEvents.WOOD_STEP,
                        SoundSource.HOSTILE, 0.9f, 0.8f);
            });
        }
    }

    /**
     * Place a dark oak sign on solid ground 4 to 9 blocks from the player, facing them. Its four lines are
     * translated from {@code garbenex.sign.<variant>.<line>} with the player's name as argument, written
     * in glowing red on both sides, and the sign is waxed. Returns {@code false} if no spot was found.
     */
    public static boolean placeSign(ServerPlayer player, int variant) {
        ServerLevel level = player.serverLevel();
        RandomSource random = level.random;
        for (int i = 0; i < 40; i++) {
            double angle = random.nextDouble() * Math.PI * 2;
            // The distance falls between 4 and 9 blocks, 9 excluded.
            double dist = 4.0 + random.nextDouble() * 5.0;
            BlockPos column = BlockPos.containing(
                    player.getX() + Math.cos(angle) * dist, player.getY(), player.getZ() + Math.sin(angle) * dist);
            // Scans from 3 above down to 3 below, taking the highest air block that stands on a
            // sturdy top face.
            for (int dy = 3; dy >= -3; dy--) {
                BlockPos p = column.above(dy);
                BlockState here = level.getBlockState(p);
                if (!here.isAir() || !level.getBlockState(p.below()).isFaceSturdy(level, p.below(), Direction.UP)) {
                    continue;
                }
                // Example: with the player due +z of the sign, atan2 gives 90 degrees and yaw
                // gives 0, which maps to segment 0 of 16.
                float yaw = (float) (Mth.atan2(player.getZ() - (p.getZ() + 0.5), player.getX() - (p.getX() + 0.5))
                        * 180.0 / Math.PI) - 90f;   // face the player
                BlockState sign = Blocks.DARK_OAK_SIGN.defaultBlockState()
                        .setValue(StandingSignBlock.ROTATION, RotationSegment.convertToSegment(yaw));
                level.setBlock(p, sign, Block.UPDATE_ALL);
                if (level.getBlockEntity(p) instanceof SignBlockEntity be) {
                    SignText text = new SignText().setColor(DyeColor.RED).setHasGlowingText(true);
                    for (int line = 0; line < 4; line++) {
                        text = text.setMessage(line, Component.translatable(
                                "garbenex.sign." + variant + "." + line, player.getGameProfile().getName()));
                    }
                    // true writes the front text and false writes the back.
                    be.setText(text, true);
                    be.setText(text, false);
                    be.setWaxed(true);   // the player cannot edit the text
                }
                // Counts as success once the block is set, even if no sign block entity was found.
                return true;
            }
        }
        return false;
    }

    private Mischief() {
    }
}
