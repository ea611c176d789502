/*
 * Drives a courier entity that flies a box block and a list of item stacks to a target and leaves
 * them there. On the server, tick runs a three-phase machine: approach a hover point, descend,
 * then leave. flyTo and moveBy do the motion, findDropSpot picks a landing block, and deliverNow
 * places and fills the box (or drops the items), notifies the orderer and clears the cargo. The
 * box state goes to clients through the BOX data slot, and clients only extrapolate position from
 * the last motion. setSender and setPrank only take effect if called before deliverNow runs.
 */
package com.garbenex.entity;

import com.garbenex.Config;
import com.garbenex.ModAdvancements;
import com.garbenex.ModRegistry;
import com.garbenex.ModSounds;
import com.garbenex.block.DeliveryBoxBlockEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * A flying drone that carries a delivery box to a target position. Three
 * phases — fly to a hover spot above the target, descend to the drop spot,
 * then fly off in a random direction and despawn. No gravity, no collision.
 *
 * <p>The cargo lives in {@link #contents} (items for the box's slots) plus its
 * {@link #boxState}; both survive save/load. On delivery a
 * {@link DeliveryBoxBlockEntity} is placed and filled. If the box can't be
 * placed, the items are dropped at the target instead.</p>
 */
public class DeliveryDroneEntity extends Entity {

    /**
     * Synced slot that mirrors boxState for getBox; deliverNow sets it to empty once the cargo has
     * been handed over.
     */
    private static final EntityDataAccessor<Optional<BlockState>> BOX =
            SynchedEntityData.defineId(DeliveryDroneEntity.class, EntityDataSerializers.OPTIONAL_BLOCK_STATE);

    /**
     * Stored in phase and saved as the int "Phase"; any value other than 0 or 1 falls into the
     * default branch of tick, which behaves as leave.
     */
    private static final int APPROACH = 0;
    private static final int DESCEND = 1;
    private static final int LEAVE = 2;

    /**
     * 20 ticks per second times 300 gives 6000 ticks, compared against tickCount.
     */
    private static final int MAX_LIFETIME = 20 * 300; // five minutes, then it gives up and drops right there

    private BlockPos target = BlockPos.ZERO;
    /**
     * Stays null until findDropSpot succeeds; DESCEND and deliverNow fall back to the target or a
     * fresh search while it is null.
     */
    private BlockPos dropPos = null;       // where the box actually lands (a free spot near the target)
    /**
     * Set to null by deliverNow, whose early return on null keeps a drone from delivering twice.
     */
    private BlockState boxState = null;
    private List<ItemStack> contents = new ArrayList<>();
    private int phase = APPROACH;
    /**
     * Reset to 0 on every phase change; drives the search cadence, the descent timeout and the
     * despawn delay.
     */
    private int phaseTicks = 0;
    private float leaveYaw = 0F;

    /**
     * Used only to look up the online player to notify; an empty sender and a false prank together
     * mark the player's own order, which earns advancement progress.
     */
    private @Nullable UUID orderer = null;
    private String recipient = "";
    private String sender = "";
    private boolean prank = false;

    /**
     * Type constructor; with noPhysics and no gravity, position changes only through the setPos
     * calls in tick.
     */
    public DeliveryDroneEntity(EntityType<? extends DeliveryDroneEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true; // flies through terrain happily
        this.setNoGravity(true);
    }

    /**
     * Sets BOX right away so the synced slot carries the cargo from the first tick.
     */
    public DeliveryDroneEntity(Level level, BlockPos target, BlockState boxState, List<ItemStack> contents, Player orderer) {
        this(ModRegistry.DRONE.get(), level);
        this.target = target;
        this.boxState = boxState;
        this.contents = new ArrayList<>(contents);
        this.orderer = orderer.getUUID();
        this.recipient = orderer.getGameProfile().getName();
        this.entityData.set(BOX, Optional.of(boxState));
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setPrank(boolean prank) {
        this.prank = prank;
    }

    public Optional<BlockState> getBox() {
        return this.entityData.get(BOX);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(BOX, Optional.empty());
    }

    @Override
    public void tick() {
        super.tick();
        // Incremented before the phase switch, so the first tick of a phase sees 1.
        phaseTicks++;

        // Clients never run the phase logic; they advance by the last synced delta movement each
        // tick.
        if (this.level().isClientSide) {
            // Client: mirror the server's motion so the drone animates smoothly between sync packets.
            Vec3 v = this.getDeltaMovement();
            this.setPos(this.getX() + v.x, this.getY() + v.y, this.getZ() + v.z);
            return;
        }

        if (!(this.level() instanceof ServerLevel level)) {
            return;
        }

        // One buzz per second, with pitch randomised between 0.95 and 1.05.
        if (this.tickCount % 20 == 0) {
            level.playSound(null, this.getX(), this.getY(), this.getZ(), ModSounds.DRONE_BUZZ.get(), SoundSource.NEUTRAL,
                    1.0F, 0.95F + this.random.nextFloat() * 0.10F);
        }

        double speed = Config.DRONE_SPEED.get();

        // After 6000 ticks delivery is forced from wherever the drone is; leaveYaw is not
        // re-rolled here, so a drone that never descended leaves at yaw 0, heading toward +X.
        if (this.tickCount > MAX_LIFETIME && this.phase != LEAVE) {
            deliverNow(level); // don't strand the order up in the air forever
            this.phase = LEAVE;
            this.phaseTicks = 0;
        }

        switch (this.phase) {
            case APPROACH -> {
                // Look for a drop spot once a second while the target is loaded.
                if (dropPos == null && phaseTicks % 20 == 1 && level.isLoaded(target)) {
                    dropPos = findDropSpot(level, target);
                }
                // Hover above the drop spot if one is known, else above the target block.
                BlockPos aim = dropPos != null ? dropPos : target;
                // Hover point is the bottom centre of the aim block raised by the configured
                // height.
                Vec3 hover = Vec3.atBottomCenterOf(aim).add(0, Config.DRONE_HEIGHT.get(), 0);
                // flyTo returns true only on the tick it snaps onto the hover point.
                if (flyTo(hover, speed)) {
                    // Arrived overhead; make one last search if no spot was found on the way.
                    if (dropPos == null) {
                        dropPos = findDropSpot(level, target);
                    }
                    this.phase = DESCEND;
                    this.phaseTicks = 0;
                }
            }
            case DESCEND -> {
                // Aim one block above the drop spot, or a bit above the target when none was found.
                Vec3 goal = dropPos == null
                        ? Vec3.atBottomCenterOf(target).add(0, 2.5, 0)
                        : Vec3.atBottomCenterOf(dropPos).add(0, 1.0, 0);
                // Descend fast while high up, then slow down for the last few blocks.
                double s = this.position().y - goal.y > 3.0 ? Math.min(speed, 0.35) : 0.12;
                // Delivery also happens after 400 ticks (20 seconds) of descent, even if the goal
                // was not reached.
                if (flyTo(goal, s) || phaseTicks > 20 * 20) {
                    deliverNow(level);
                    this.leaveYaw = this.random.nextFloat() * 360F;
                    this.phase = LEAVE;
                    this.phaseTicks = 0;
                }
            }
            default -> {
                double rad = Math.toRadians(this.leaveYaw);
                // A yaw of 0 gives (1, 0.4, 0), about (0.93, 0.37, 0) after normalising, so the
                // drone climbs gently while moving away.
                Vec3 dir = new Vec3(Math.cos(rad), 0.4, Math.sin(rad)).normalize().scale(speed);
                moveBy(dir);
                // Removed after 100 ticks of leaving; the save data keeps the phase, so a reloaded
                // drone resumes leaving.
                if (phaseTicks > 100) {
                    this.discard();
                }
            }
        }
    }

    /** Steps toward a point; returns true once it's close enough (and snaps there). */
    private boolean flyTo(Vec3 goal, double speed) {
        // A step has length speed and the snap distance is at least speed, so the drone never
        // overshoots; with speed 0.5 and 0.4 blocks left, it snaps onto the goal.
        Vec3 delta = goal.subtract(this.position());
        double dist = delta.length();
        if (dist < Math.max(0.2, speed)) {
            this.setPos(goal.x, goal.y, goal.z);
            this.setDeltaMovement(Vec3.ZERO);
            return true;
        }
        moveBy(delta.scale(speed / dist));
        return false;
    }

    /**
     * Sets delta movement as well as position so the client-side mirror in tick moves by the same
     * step.
     */
    private void moveBy(Vec3 move) {
        this.setDeltaMovement(move);
        this.setPos(this.getX() + move.x, this.getY() + move.y, this.getZ() + move.z);
        // Near-vertical moves keep the current heading; the yaw maps a +X move to -90 degrees, and
        // setting yRotO too prevents interpolated turning.
        if (move.horizontalDistanceSqr() > 0.0001) {
            float yaw = (float) (Mth.atan2(move.z, move.x) * (180 / Math.PI)) - 90F;
            this.setYRot(yaw);
            this.yRotO = yaw;
        }
        this.hasImpulse = true;
    }

    /** The nearest replaceable spot on a sturdy floor to drop the box, preferring something under the sky. */
    private static @Nullable BlockPos findDropSpot(ServerLevel level, BlockPos around) {
        // Scans 13 by 13 by 7 positions around the target for a replaceable, fluid-free block with
        // a sturdy top face below it. The score is squared distance plus 2 per block of height
        // difference, so (3, 1, 0) scores 10 + 2 = 12. The sky penalty of 1000 exceeds the largest
        // possible score of 87, so any open-sky spot beats any covered one. Strict less-than keeps
        // the first spot found on ties.
        BlockPos best = null;
        double bestScore = Double.MAX_VALUE;
        for (int dx = -6; dx <= 6; dx++) {
            for (int dz = -6; dz <= 6; dz++) {
                for (int dy = -3; dy <= 3; dy++) {
                    BlockPos pos = around.offset(dx, dy, dz);
                    BlockState freeSpot = level.getBlockState(pos);
                    BlockPos below = pos.below();
                    if (!freeSpot.canBeReplaced() || !freeSpot.getFluidState().isEmpty()) continue;
                    if (!level.getBlockState(below).isFaceSturdy(level, below, Direction.UP)) continue;
                    double score = pos.distSqr(around) + Math.abs(dy) * 2;
                    if (!level.canSeeSky(pos)) score += 1000;
                    if (score < bestScore) { bestScore = score; best = pos; }
                }
            }
        }
        return best;
    }

    /**
     * Returns early once boxState is null, so repeated calls do nothing.
     */
    private void deliverNow(ServerLevel level) {
        if (boxState == null) {
            return;
        }
        BlockPos spot = dropPos != null ? dropPos : findDropSpot(level, target);
        boolean placed = false;
        // The spot is checked again because the block there may have changed since findDropSpot
        // chose it.
        if (spot != null && level.getBlockState(spot).canBeReplaced()) {
            level.setBlockAndUpdate(spot, boxState);
            // placed becomes true only if the placed block has a DeliveryBoxBlockEntity; otherwise
            // the items fall as entities one block above the target.
            if (level.getBlockEntity(spot) instanceof DeliveryBoxBlockEntity box) {
                for (int i = 0; i < contents.size() && i < box.getContainerSize(); i++) {
                    box.setItem(i, contents.get(i));
                }
                box.setRecipient(recipient);
                box.setSender(sender);
                box.setPrank(prank);
                box.setChanged();
                placed = true;
            }
            level.playSound(null, spot, SoundEvents.BARREL_CLOSE, SoundSource.BLOCKS, 1.0F, 0.8f);
            level.sendParticles(ParticleTypes.POOF,
                    spot.getX() + 0.5, spot.getY() + 0.3, spot.getZ() + 0.5, 12, 0.3, 0.1, 0.3, 0.02);
        }
        if (!placed) {
            Vec3 at = Vec3.atBottomCenterOf(target).add(0, 1, 0);
            for (ItemStack stack : contents) {
                level.addFreshEntity(new ItemEntity(level, at.x, at.y, at.z, stack.copy()));
            }
        }
        if (orderer != null) {
            // The orderer gets no message and no advancement credit when offline.
            ServerPlayer p = level.getServer().getPlayerList().getPlayer(orderer);
            if (p != null) {
                // The message shows the box position when placed, otherwise the target where the
                // items dropped.
                BlockPos shown = placed ? spot : target;
                p.displayClientMessage(Component.translatable("garbenex.msg.delivered",
                        shown.getX(), shown.getY(), shown.getZ()).withStyle(ChatFormatting.GREEN), true);
                p.playNotifySound(SoundEvents.EXPERIENCE_ORB_PICKUP,
                        SoundSource.PLAYERS, 0.6F, 1.4F);
                // Only the player's own orders count; prank crates and gifts from
                // friends get no order credit.
                if (!prank && sender.isEmpty()) {
                    ModAdvancements.award(p, "first_order");
                    // Awarded when the orders counter returned by increment reaches 10 or more.
                    if (ModAdvancements.increment(p, "orders") >= 10) {
                        ModAdvancements.award(p, "shopaholic");
                    }
                }
            }
        }
        // Emptying the cargo and the synced slot leaves the drone with nothing left to deliver
        // after this call.
        contents.clear();
        this.boxState = null;
        this.entityData.set(BOX, Optional.empty());
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // Missing keys read as 0, so a tag without a target yields the origin.
        this.target = new BlockPos(tag.getInt("TX"), tag.getInt("TY"), tag.getInt("TZ"));
        if (tag.contains("DX")) this.dropPos = new BlockPos(tag.getInt("DX"), tag.getInt("DY"), tag.getInt("DZ"));
        // phaseTicks is not saved, so a reloaded drone restarts the current phase's timers from 0.
        this.phase = tag.getInt("Phase");
        this.leaveYaw = tag.getFloat("LeaveYaw");
        if (tag.hasUUID("Orderer")) {
            this.orderer = tag.getUUID("Orderer");
        }
        this.recipient = tag.getString("Recipient");
        this.sender = tag.getString("Sender");
        this.prank = tag.getBoolean("Prank");
        if (tag.contains("Box")) {
            // Only the block id is stored, so a reloaded box comes back in its default state,
            // losing any other properties.
            Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(tag.getString("Box")));
            this.boxState = block.defaultBlockState();
            this.entityData.set(BOX, Optional.of(this.boxState));
        }
        this.contents = new ArrayList<>();
        // 10 is the compound tag type, so entries of any other type are ignored.
        ListTag list = tag.getList("Contents", 10);
        for (int i = 0; i < list.size(); i++) {
            // Stacks that fail to parse are skipped rather than aborting the load.
            ItemStack.parse(this.registryAccess(), list.getCompound(i)).ifPresent(this.contents::add);
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("TX", target.getX());
        tag.putInt("TY", target.getY());
        tag.putInt("TZ", target.getZ());
        if (dropPos != null) {
            tag.putInt("DX", dropPos.getX());
            tag.putInt("DY", dropPos.getY());
            tag.putInt("DZ", dropPos.getZ());
        }
        tag.putInt("Phase", this.phase);
        tag.putFloat("LeaveYaw", this.leaveYaw);
        if (this.orderer != null) {
            tag.putUUID("Orderer", this.orderer);
        }
        tag.putString("Recipient", this.recipient);
        tag.putString("Sender", this.sender);
        tag.putBoolean("Prank", this.prank);
        if (this.boxState != null) {
            tag.putString("Box", BuiltInRegistries.BLOCK.getKey(this.boxState.getBlock()).toString());
        }
        ListTag list = new ListTag();
        for (ItemStack stack : contents) {
            // Empty stacks are left out of the saved list.
            if (!stack.isEmpty()) {
                list.add(stack.save(this.registryAccess()));
            }
        }
        tag.put("Contents", list);
    }
}
