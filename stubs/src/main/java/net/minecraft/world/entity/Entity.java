// Stand-in of the host's type net.minecraft.world.entity.Entity, written from the mod's own calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import javax.annotation.Nullable;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A thing in a level: position, motion, rotation, a box sized by its type, id and UUID, tags,
 * persistent data, synched data and save/load. Movement is a plain step with a floor check (no
 * physics engine): solid blocks stop a fall and block a horizontal step.
 */
public abstract class Entity {
    public enum RemovalReason {
        KILLED(true),
        DISCARDED(true),
        // host: a player logging out or an entity leaving for another dimension is not destroyed
        UNLOADED_WITH_PLAYER(false),
        CHANGED_DIMENSION(false);

        private final boolean destroy;

        RemovalReason(boolean destroy) {
            this.destroy = destroy;
        }

        public boolean shouldDestroy() {
            return destroy;
        }
    }

    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    public int tickCount;

    private double x;
    private double y;
    private double z;
    public double xo;
    public double yo;
    public double zo;
    public double xOld;
    public double yOld;
    public double zOld;
    private float yRot;
    private float xRot;
    public float yRotO;
    public float xRotO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb;
    private boolean onGround;
    public boolean horizontalCollision;
    public boolean hasImpulse;
    public boolean hurtMarked;
    public boolean noPhysics;
    public float fallDistance;
    public float walkDist;
    public float walkDistO;
    private float moveDist;
    private float nextStep = 1.0F;
    public int invulnerableTime;

    @Nullable
    private RemovalReason removalReason;
    private final Set<String> tags = new HashSet<>();
    @Nullable
    private CompoundTag persistentData;
    @Nullable
    private Component customName;
    private boolean customNameVisible;
    private boolean invisible;
    private boolean invulnerable;
    private boolean silent;
    private boolean noGravity;
    private boolean glowingTag;
    private boolean shiftKeyDown;
    private boolean sprinting;
    private int remainingFireTicks;
    private int ticksFrozen;
    private int airSupply = 300;
    @Nullable
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    /** host: while set, the items this entity drops are gathered here instead of spawned (a death's drops). */
    @Nullable
    private List<ItemEntity> capturedDrops;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        // Two raw random longs, without the version and variant bits that the game's random UUIDs
        // carry.
        this.uuid = new UUID(random.nextLong(), random.nextLong());
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
        setPos(0.0, 0.0, 0.0);
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
    }

    // --- identity ---

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    /** host: moving an entity to another level. */
    public void setLevel(Level level) {
        this.level = level;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public RandomSource getRandom() {
        return random;
    }

    @Nullable
    public MinecraftServer getServer() {
        return level instanceof ServerLevel sl ? sl.getServer() : null;
    }

    public HolderLookup.Provider registryAccess() {
        return level.registryAccess();
    }

    public DamageSources damageSources() {
        return level.damageSources();
    }

    // --- position ---

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    /** y at a fraction of the box height (0 feet, 1 top). */
    public double getY(double scale) {
        return y + getBbHeight() * scale;
    }

    public double getEyeY() {
        return y + getEyeHeight();
    }

    public float getEyeHeight() {
        return type.getEyeHeight();
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, getEyeY(), z);
    }

    public Vec3 getEyePosition(float partialTick) {
        double ex = Mth.lerp(partialTick, xo, x);
        double ey = Mth.lerp(partialTick, yo, y) + getEyeHeight();
        double ez = Mth.lerp(partialTick, zo, z);
        return new Vec3(ex, ey, ez);
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public int getBlockX() {
        return Mth.floor(x);
    }

    public int getBlockY() {
        return Mth.floor(y);
    }

    public int getBlockZ() {
        return Mth.floor(z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        float w = getBbWidth() / 2.0F;
        this.bb = new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w);
    }

    public void setPos(Vec3 pos) {
        setPos(pos.x, pos.y, pos.z);
    }

    /** Places the entity and makes the old position equal to the new one (no interpolation). */
    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        setOldPosAndRot();
    }

    public void moveTo(double x, double y, double z) {
        setPos(x, y, z);
        setOldPosAndRot();
    }

    public void moveTo(Vec3 pos) {
        moveTo(pos.x, pos.y, pos.z);
    }

    public void teleportTo(double x, double y, double z) {
        moveTo(x, y, z, yRot, xRot);
    }

    public void setOldPosAndRot() {
        xo = xOld = x;
        yo = yOld = y;
        zo = zOld = z;
        yRotO = yRot;
        xRotO = xRot;
    }

    public AABB getBoundingBox() {
        return bb;
    }

    public float getBbWidth() {
        return type.getWidth();
    }

    public float getBbHeight() {
        return type.getHeight();
    }

    public boolean onGround() {
        return onGround;
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Vec3 pos) {
        return distanceToSqr(pos.x, pos.y, pos.z);
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.x, other.y, other.z);
    }

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(distanceToSqr(other));
    }

    // --- rotation ---

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    /**
     * Gives the body yaw, where the game's base Entity gives 0 and only living entities keep a
     * head yaw; the two setters below ignore their value, as the game's base class does.
     */
    public float getYHeadRot() {
        return yRot;
    }

    public void setYHeadRot(float yHeadRot) {
    }

    public void setYBodyRot(float yBodyRot) {
    }

    public Vec3 getLookAngle() {
        return Vec3.directionFromRotation(xRot, yRot);
    }

    public Vec3 getViewVector(float partialTick) {
        return Vec3.directionFromRotation(Mth.lerp(partialTick, xRotO, xRot), Mth.lerp(partialTick, yRotO, yRot));
    }

    public Direction getDirection() {
        return Direction.fromYRot(yRot);
    }

    /** Turns to face a point, from the feet or the eyes. */
    public void lookAt(EntityAnchorArgument.Anchor anchor, Vec3 target) {
        Vec3 from = anchor == EntityAnchorArgument.Anchor.EYES ? getEyePosition() : position();
        double dx = target.x - from.x;
        double dy = target.y - from.y;
        double dz = target.z - from.z;
        double h = Math.sqrt(dx * dx + dz * dz);
        setXRot(Mth.wrapDegrees((float) -(Math.atan2(dy, h) * 180.0 / Math.PI)));
        setYRot(Mth.wrapDegrees((float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F));
        setYHeadRot(getYRot());
        xRotO = getXRot();
        yRotO = getYRot();
    }

    // --- motion ---

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public void push(double x, double y, double z) {
        setDeltaMovement(deltaMovement.add(x, y, z));
        hasImpulse = true;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    /**
     * Moves by the given offset, stopped by the collision boxes of the blocks in its way (up or down
     * first, then along x, then z): a blocked side sets horizontalCollision, a stop on the way down
     * lands it (onGround), a stop on the way up ends the rise. A living entity on the ground steps
     * up what is at most 0.6 high (a slab, a carpet) instead of being stopped by it.
     */
    public void move(MoverType type, Vec3 by) {
        // The MoverType is ignored. The game's move also slows an entity in cobwebs or berry
        // bushes, collides with other entities' boxes and reacts to blocks it enters, such as
        // pressure plates and portals; none of that happens here.
        if (noPhysics) {
            setPos(x + by.x, y + by.y, z + by.z);
            return;
        }
        List<AABB> walls = blockBoxes(bb.expandTowards(by.x, by.y, by.z).inflate(1.0E-7));
        AABB box = bb;
        double dy = clip(walls, box, by.y, Direction.Axis.Y);
        box = box.move(new Vec3(0.0, dy, 0.0));
        double dx = clip(walls, box, by.x, Direction.Axis.X);
        box = box.move(new Vec3(dx, 0.0, 0.0));
        double dz = clip(walls, box, by.z, Direction.Axis.Z);
        box = box.move(new Vec3(0.0, 0.0, dz));
        // on the ground when the move down was stopped, or it stands on something
        boolean landed = by.y <= 0.0 && clip(walls, box, -1.0E-3, Direction.Axis.Y) > -1.0E-3;
        // Every living entity steps up to 0.6, where the game uses each entity's own step height,
        // so entities that step higher in the game, such as horses, step less here.
        if ((dx != by.x || dz != by.z) && this instanceof LivingEntity && (onGround || landed)) {
            // the same move again from 0.6 higher, then down onto what it stepped on
            List<AABB> high = blockBoxes(bb.expandTowards(by.x, 0.6, by.z).inflate(1.0E-7));
            AABB up = bb.move(new Vec3(0.0, clip(high, bb, 0.6, Direction.Axis.Y), 0.0));
            double sx = clip(high, up, by.x, Direction.Axis.X);
            up = up.move(new Vec3(sx, 0.0, 0.0));
            double sz = clip(high, up, by.z, Direction.Axis.Z);
            up = up.move(new Vec3(0.0, 0.0, sz));
            double back = bb.minY - up.minY + Math.min(dy, 0.0);
            double down = clip(blockBoxes(up.expandTowards(0.0, back, 0.0)), up, back, Direction.Axis.Y);
            if (sx * sx + sz * sz > dx * dx + dz * dz) {
                dx = sx;
                dz = sz;
                dy = up.minY + down - bb.minY;
                landed = true;
            }
        }
        horizontalCollision = dx != by.x || dz != by.z;
        if (by.y > 0.0 && dy != by.y) {
            setDeltaMovement(deltaMovement.x, 0.0, deltaMovement.z);
        }
        if (by.y < 0.0 && !landed) {
            fallDistance -= (float) by.y;
        }
        double nx = x + dx, ny = y + dy, nz = z + dz;
        double walked = Math.sqrt((nx - x) * (nx - x) + (nz - z) * (nz - z));
        setPos(nx, ny, nz);
        if (landed && walked > 0.0) {
            moveDist += (float) walked;
            if (moveDist > nextStep) {
                nextStep = moveDist + 1.0F;
                BlockPos below = BlockPos.containing(nx, ny - 0.2, nz);
                playStepSound(below, level.getBlockState(below));
            }
        }
        if (landed && !onGround) {
            checkFallDamage();
        }
        onGround = landed;
        if (landed) {
            fallDistance = 0.0F;
        }
    }

    /** The collision boxes of the blocks reaching into the area, in world coordinates. */
    private List<AABB> blockBoxes(AABB area) {
        List<AABB> boxes = new ArrayList<>();
        for (int bx = Mth.floor(area.minX); bx <= Mth.floor(area.maxX); bx++) {
            for (int by = Mth.floor(area.minY) - 1; by <= Mth.floor(area.maxY); by++) {
                for (int bz = Mth.floor(area.minZ); bz <= Mth.floor(area.maxZ); bz++) {
                    BlockPos p = new BlockPos(bx, by, bz);
                    level.getBlockState(p).getCollisionShape(level, p).forAllBoxes((x1, y1, z1, x2, y2, z2) ->
                            boxes.add(new AABB(p.getX() + x1, p.getY() + y1, p.getZ() + z1, p.getX() + x2, p.getY() + y2, p.getZ() + z2)));
                }
            }
        }
        return boxes;
    }

    /** How far the box can go along the axis (up to d) before it meets one of the walls. */
    private static double clip(List<AABB> walls, AABB box, double d, Direction.Axis axis) {
        for (AABB w : walls) {
            boolean overlaps = (axis == Direction.Axis.X || w.maxX > box.minX && w.minX < box.maxX)
                    && (axis == Direction.Axis.Y || w.maxY > box.minY && w.minY < box.maxY)
                    && (axis == Direction.Axis.Z || w.maxZ > box.minZ && w.minZ < box.maxZ);
            if (!overlaps) continue;
            double lo = axis == Direction.Axis.X ? box.minX : axis == Direction.Axis.Y ? box.minY : box.minZ;
            double hi = axis == Direction.Axis.X ? box.maxX : axis == Direction.Axis.Y ? box.maxY : box.maxZ;
            double wLo = axis == Direction.Axis.X ? w.minX : axis == Direction.Axis.Y ? w.minY : w.minZ;
            double wHi = axis == Direction.Axis.X ? w.maxX : axis == Direction.Axis.Y ? w.maxY : w.maxZ;
            if (d > 0.0 && wLo >= hi - 1.0E-7) d = Math.min(d, wLo - hi);
            else if (d < 0.0 && wHi <= lo + 1.0E-7) d = Math.max(d, wHi - lo);
        }
        return d;
    }

    private void checkFallDamage() {
        if (fallDistance > 0.0F) {
            causeFallDamage(fallDistance, 1.0F, damageSources().fall());
        }
    }

    /**
     * Does nothing and returns false; the game's base class also passes the fall on to any
     * passengers.
     */
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        return false;
    }

    public void resetFallDistance() {
        fallDistance = 0.0F;
    }

    // --- ticking ---

    public void tick() {
        baseTick();
    }

    /** Records the old position, counts the tick, burns and thaws. */
    public void baseTick() {
        setOldPosAndRot();
        tickCount++;
        if (invulnerableTime > 0) {
            invulnerableTime--;
        }
        // Only fire is handled here: water doesn't put it out, and there is none of the game's
        // lava, freezing or portal handling.
        if (remainingFireTicks > 0) {
            if (fireImmune()) {
                remainingFireTicks = Math.max(0, remainingFireTicks - 4);
            } else {
                if (remainingFireTicks % 20 == 0 && !level.isClientSide()) {
                    hurt(damageSources().onFire(), 1.0F);
                }
                remainingFireTicks--;
            }
        }
        if (vehicle != null) {
            if (vehicle.isRemoved()) {
                stopRiding();
            } else {
                // Riders sit at a fixed three quarters of the vehicle's height, where the game
                // lets each vehicle place its riders.
                setPos(vehicle.getX(), vehicle.getY() + vehicle.getBbHeight() * 0.75, vehicle.getZ());
            }
        }
    }

    public void lerpTo(double x, double y, double z, float yRot, float xRot, int steps) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
    }

    // --- removal ---

    public boolean isAlive() {
        return !isRemoved();
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public void remove(RemovalReason reason) {
        if (removalReason == null) {
            removalReason = reason;
        }
        for (Entity p : new ArrayList<>(passengers)) {
            p.stopRiding();
        }
        if (vehicle != null) {
            stopRiding();
        }
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    /** host: the /kill command. */
    public void kill() {
        remove(RemovalReason.KILLED);
    }

    // --- damage ---

    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    public boolean isInvulnerable() {
        return invulnerable;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public boolean fireImmune() {
        return type.fireImmune();
    }

    public boolean ignoreExplosion(Explosion explosion) {
        return false;
    }

    public boolean killedEntity(ServerLevel level, LivingEntity victim) {
        return true;
    }

    public boolean isAlliedTo(Entity other) {
        return false;
    }

    public void setRemainingFireTicks(int ticks) {
        this.remainingFireTicks = ticks;
    }

    public void igniteForSeconds(float seconds) {
        int ticks = Mth.floor(seconds * 20.0F);
        if (ticks > remainingFireTicks) {
            remainingFireTicks = ticks;
        }
    }

    public void clearFire() {
        remainingFireTicks = 0;
    }

    public int getTicksFrozen() {
        return ticksFrozen;
    }

    public void setTicksFrozen(int ticks) {
        this.ticksFrozen = ticks;
    }

    public int getTicksRequiredToFreeze() {
        return 140;
    }

    public void setAirSupply(int air) {
        this.airSupply = air;
    }

    public int getMaxAirSupply() {
        return 300;
    }

    // --- state flags ---

    public boolean isInvisible() {
        return invisible;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setGlowingTag(boolean glowing) {
        this.glowingTag = glowing;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean down) {
        this.shiftKeyDown = down;
    }

    public boolean isCrouching() {
        // Crouching is the shift key here, where the game goes by the crouching pose.
        return shiftKeyDown;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean isSpectator() {
        return false;
    }

    /** The point at the block the entity stands in is water. */
    public boolean isInWater() {
        // Any non-empty fluid counts, lava included, and only at the feet block; the game checks
        // for water alone against the whole box.
        return !level.getBlockState(blockPosition()).getFluidState().isEmpty();
    }

    public boolean isInWaterRainOrBubble() {
        return isInWater() || level.isRaining() && level.canSeeSky(blockPosition());
    }

    public boolean isPickable() {
        return false;
    }

    public boolean isPushable() {
        return false;
    }

    public boolean canBeCollidedWith() {
        return false;
    }

    public boolean shouldRenderAtSqrDistance(double distance) {
        double d = (getBbWidth() * 2.0F + getBbHeight()) / 3.0 * 64.0;
        return distance < d * d;
    }

    // --- riding ---

    public boolean startRiding(Entity vehicle, boolean force) {
        // An entity already riding is refused here and force is ignored, whereas the game first
        // dismounts it from the old vehicle and asks the new one whether it accepts the rider.
        if (vehicle == this || this.vehicle != null) {
            return false;
        }
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    public List<Entity> getPassengers() {
        return List.copyOf(passengers);
    }

    /** The point a leash attaches to on this entity. */
    public Vec3 getRopeHoldPosition(float partialTick) {
        return new Vec3(Mth.lerp(partialTick, xo, x), Mth.lerp(partialTick, yo, y) + getEyeHeight() * 0.7, Mth.lerp(partialTick, zo, z));
    }

    // --- names ---

    public Component getName() {
        return customName != null ? customName : getTypeName();
    }

    protected Component getTypeName() {
        return type.getDescription();
    }

    /**
     * No team color or hover text, both of which the game adds to the display name.
     */
    public Component getDisplayName() {
        return getName();
    }

    public boolean hasCustomName() {
        return customName != null;
    }

    @Nullable
    public Component getCustomName() {
        return customName;
    }

    public void setCustomName(@Nullable Component name) {
        this.customName = name;
    }

    public boolean isCustomNameVisible() {
        return customNameVisible;
    }

    public void setCustomNameVisible(boolean visible) {
        this.customNameVisible = visible;
    }

    /** host: a chat line to this entity; only players keep it. */
    public void sendSystemMessage(Component message) {
    }

    // --- tags and data ---

    public Set<String> getTags() {
        return tags;
    }

    public boolean addTag(String tag) {
        return tags.size() < 1024 && tags.add(tag);
    }

    public boolean removeTag(String tag) {
        return tags.remove(tag);
    }

    /** NeoForge's per-entity data, saved with the entity. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    /** host: replaces the persistent data (a respawned player keeps only its persisted part). */
    protected void replacePersistentData(CompoundTag data) {
        this.persistentData = data;
    }

    // --- sounds and drops ---

    public void playSound(SoundEvent sound, float volume, float pitch) {
        if (!silent) {
            level.playSound((Player) null, x, y, z, sound, getSoundSource(), volume, pitch);
        }
    }

    /** A footstep on the block; the stand-in's block sound types carry one sound, their hit sound. */
    protected void playStepSound(BlockPos pos, BlockState state) {
        if (!state.isAir() && !level.isClientSide()) {
            playSound(state.getSoundType(level, pos, this).getHitSound(), 0.15F, 1.0F);
        }
    }

    /** Game events reach no listeners in the stand-in (there are no vibration sensors). */
    public void gameEvent(Holder<GameEvent> event) {
    }

    public SoundSource getSoundSource() {
        return SoundSource.NEUTRAL;
    }

    @Nullable
    public ItemEntity spawnAtLocation(ItemStack stack) {
        return spawnAtLocation(stack, 0.0F);
    }

    @Nullable
    public ItemEntity spawnAtLocation(ItemStack stack, float yOffset) {
        if (stack.isEmpty() || level.isClientSide()) {
            return null;
        }
        ItemEntity item = new ItemEntity(level, x, y + yOffset, z, stack);
        item.setDefaultPickUpDelay();
        addDrop(item);
        return item;
    }

    /** A dropped item goes into the level, or into the gathered drops while a death gathers them. */
    protected void addDrop(ItemEntity item) {
        if (capturedDrops != null) {
            capturedDrops.add(item);
        } else {
            level.addFreshEntity(item);
        }
    }

    /** host: gathers the drops into the list from now on (null: spawn them again). */
    public void captureDrops(@Nullable List<ItemEntity> drops) {
        this.capturedDrops = drops;
    }

    // --- interaction and tracking ---

    /** host: a player right-clicks this entity. */
    public InteractionResult interact(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public void startSeenByPlayer(ServerPlayer player) {
    }

    public void stopSeenByPlayer(ServerPlayer player) {
    }

    // --- save/load ---

    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    /** Writes the type id and the entity; false when it is not to be saved (removed, or riding: its vehicle saves it). */
    public boolean save(CompoundTag tag) {
        return !isPassenger() && saveAsPassenger(tag);
    }

    /** Host use: save as a vehicle saves its riders, riding or not. */
    public boolean saveAsPassenger(CompoundTag tag) {
        if (removalReason != null && removalReason.shouldDestroy()) {
            return false;
        }
        ResourceLocation key = EntityType.getKey(type);
        if (key == null) {
            return false;
        }
        tag.putString("id", key.toString());
        saveWithoutId(tag);
        return true;
    }

    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Position and motion go in as separate per-axis keys, where the game writes Pos, Motion
        // and Rotation lists, so saves made here and the game's saves don't read each other's
        // positions.
        tag.putDouble("PosX", x);
        tag.putDouble("PosY", y);
        tag.putDouble("PosZ", z);
        tag.putDouble("MotionX", deltaMovement.x);
        tag.putDouble("MotionY", deltaMovement.y);
        tag.putDouble("MotionZ", deltaMovement.z);
        tag.putFloat("Yaw", yRot);
        tag.putFloat("Pitch", xRot);
        tag.putFloat("FallDistance", fallDistance);
        tag.putInt("Fire", remainingFireTicks);
        tag.putInt("Air", airSupply);
        tag.putBoolean("OnGround", onGround);
        tag.putBoolean("Invulnerable", invulnerable);
        tag.putUUID("UUID", uuid);
        if (customName != null) {
            // The name is stored as plain text, dropping any styling, where the game stores the
            // full text component as JSON.
            tag.putString("CustomName", customName.getString());
        }
        if (customNameVisible) {
            tag.putBoolean("CustomNameVisible", true);
        }
        if (silent) {
            tag.putBoolean("Silent", true);
        }
        if (noGravity) {
            tag.putBoolean("NoGravity", true);
        }
        if (glowingTag) {
            tag.putBoolean("Glowing", true);
        }
        if (invisible) {
            tag.putBoolean("Invisible", true);
        }
        if (ticksFrozen > 0) {
            tag.putInt("TicksFrozen", ticksFrozen);
        }
        if (!tags.isEmpty()) {
            ListTag list = new ListTag();
            for (String t : tags) {
                list.add(StringTag.valueOf(t));
            }
            tag.put("Tags", list);
        }
        if (persistentData != null) {
            tag.put("NeoForgeData", persistentData.copy());
        }
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        setPos(tag.getDouble("PosX"), tag.getDouble("PosY"), tag.getDouble("PosZ"));
        setDeltaMovement(tag.getDouble("MotionX"), tag.getDouble("MotionY"), tag.getDouble("MotionZ"));
        setYRot(tag.getFloat("Yaw"));
        setXRot(tag.getFloat("Pitch"));
        setOldPosAndRot();
        fallDistance = tag.getFloat("FallDistance");
        remainingFireTicks = tag.getInt("Fire");
        if (tag.contains("Air")) {
            airSupply = tag.getInt("Air");
        }
        onGround = tag.getBoolean("OnGround");
        invulnerable = tag.getBoolean("Invulnerable");
        if (tag.hasUUID("UUID")) {
            uuid = tag.getUUID("UUID");
        }
        customName = tag.contains("CustomName") ? Component.literal(tag.getString("CustomName")) : null;
        customNameVisible = tag.getBoolean("CustomNameVisible");
        silent = tag.getBoolean("Silent");
        noGravity = tag.getBoolean("NoGravity");
        glowingTag = tag.getBoolean("Glowing");
        invisible = tag.getBoolean("Invisible");
        ticksFrozen = tag.getInt("TicksFrozen");
        tags.clear();
        ListTag list = tag.getList("Tags", Tag.TAG_STRING);
        for (int i = 0; i < list.size(); i++) {
            tags.add(list.getString(i));
        }
        persistentData = tag.contains("NeoForgeData") ? tag.getCompound("NeoForgeData").copy() : null;
        readAdditionalSaveData(tag);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", x=" + x + ", y=" + y + ", z=" + z + "]";
    }
}
