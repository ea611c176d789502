/*
 * Runs a police car as a server-side state machine: it drives horizontally from `from` to `park`,
 * then releases its officers one at a time through `Police.unload`, takes prisoner records through
 * `loadPrisoner`, and finally drives back toward `from` and hands those records to
 * `Police.carGone` before discarding itself. `setup` has to run before the first tick, because
 * otherwise both points stay at the zero vector and the car heads for the world origin. The state
 * byte and the prisoner flag are synced to clients, and clients only interpolate toward the
 * positions the server sends, spinning the wheels as they go. Officers are linked to their car
 * only by the shared squad UUID.
 */
package com.garbenex.entity;

import com.garbenex.ModExtras;
import com.garbenex.campaign.Police;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * The squad's cruiser. Drives in, unloads its officers, waits, and drives away again once the
 * squad has deployed or a prisoner is aboard. Driving is the cheap kind: a straight-line move
 * with terrain following.
 */
public class PoliceCarEntity extends Entity {

    /** Arriving on its driving line. */
    public static final int ARRIVING = 0;
    /** Stopped and deploying/holding. */
    public static final int PARKED = 1;
    /** A prisoner is aboard; waiting briefly for the free squad before leaving. */
    public static final int BOARDING = 2;
    /** Driving away and despawning. */
    public static final int LEAVING = 3;

    /**
     * Holds one of ARRIVING, PARKED, BOARDING or LEAVING as a byte so clients can read it.
     */
    private static final EntityDataAccessor<Byte> STATE =
            SynchedEntityData.defineId(PoliceCarEntity.class, EntityDataSerializers.BYTE);
    /** True while a prisoner is aboard. */
    private static final EntityDataAccessor<Boolean> PRISONER =
            SynchedEntityData.defineId(PoliceCarEntity.class, EntityDataSerializers.BOOLEAN);

    @Nullable private UUID squad;
    private Vec3 park = Vec3.ZERO;
    private Vec3 from = Vec3.ZERO;
    /**
     * Ticks spent in the current state. `setState` sets it to 0 and `tick` increments it before
     * the switch, so the first tick in a state normally sees 1.
     */
    private int stateTicks;
    /**
     * At 20 ticks per second, 6000 ticks is 300 seconds. When it runs out in any state other than
     * LEAVING, the car is forced to leave.
     */
    private int life = 6000;   // hard cap ~5 min: never let a car live forever lost on the map
    private int sirenCd;
    /**
     * Saved prisoner records. They stay aboard until the car despawns and are then passed to
     * `Police.carGone`.
     */
    private final List<CompoundTag> prisoners = new ArrayList<>();
    private boolean backupSent;
    private boolean isBackup;
    /**
     * Officers still inside. It is decremented before each `Police.unload`, so a car with 3
     * officers passes the indices 2, 1 and 0.
     */
    private int toUnload;
    @Nullable private UUID caller;
    @Nullable private UUID wanted;
    private boolean forPlayer;

    // client-side smoothing
    private int lerpSteps;
    /**
     * Latest position and yaw received from the server, used as the target of client
     * interpolation.
     */
    private double lx, ly, lz;
    private float lyRot;
    public float wheelRot, wheelRotO;

    public PoliceCarEntity(EntityType<?> type, Level level) {
        super(type, level);
        // Movement sets the position directly every tick, so gravity and collision would only pull
        // the car off its driving line.
        this.noPhysics = true;   // we drive it; falling would fight the approach
        this.setNoGravity(true);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder b) {
        b.define(STATE, (byte) ARRIVING);
        b.define(PRISONER, false);
    }

    public int state() { return entityData.get(STATE); }
    private void setState(int s) { entityData.set(STATE, (byte) s); stateTicks = 0; }
    public boolean hasPrisoner() { return entityData.get(PRISONER); }
    @Nullable public UUID squad() { return squad; }
    /** Light bar is always on. */
    public boolean lightsOn() { return true; }

    // ----- setup ----------------------------------------------------------------------

    public void setup(UUID squad, Vec3 from, Vec3 park, int officers, @Nullable UUID caller,
                      @Nullable UUID wanted, boolean forPlayer, boolean backup) {
        this.squad = squad;
        this.from = from;
        this.park = park;
        this.toUnload = officers;
        this.caller = caller;
        this.wanted = wanted;
        this.forPlayer = forPlayer;
        this.isBackup = backup;
        // The car starts at `from` already facing `park`.
        float yaw = yawTo(from, park);
        moveTo(from.x, from.y, from.z, yaw, 0f);
    }

    /** True once this car has called for backup, or if it is itself a backup unit. */
    public boolean backupSent() { return backupSent || isBackup; }

    public boolean isBackup() { return isBackup; }

    public void markBackupSent() { backupSent = true; }

    private static float yawTo(Vec3 a, Vec3 b) {
        // Converts the atan2 angle to Minecraft yaw, where 0 faces +Z. For example, going from
        // (0,0,0) to (0,0,1) gives atan2(1,0) = 90°, and subtracting 90 gives 0.
        return (float) (Mth.atan2(b.z - a.z, b.x - a.x) * (180F / (float) Math.PI)) - 90f;
    }

    // ----- motion & lifecycle ---------------------------------------------------------

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) { clientTick(); return; }
        ServerLevel sl = (ServerLevel) level();
        stateTicks++;
        // The state check stops `leave` from being called again on every tick after life runs out.
        if (--life <= 0 && state() != LEAVING) leave();
        if (sirenCd > 0) sirenCd--;
        switch (state()) {
            case ARRIVING -> {
                // siren every six seconds while arriving
                if (sirenCd <= 0) {
                    // 120 ticks is six seconds between sirens.
                    sirenCd = 120;
                    sl.playSound(null, getX(), getY(), getZ(), ModExtras.POLICE_SIREN.get(),
                            SoundSource.NEUTRAL, 3.0F, 1.0F);
                }
                // Horizontal offset only, because height is handled by `groundY`.
                Vec3 to = park.subtract(position()).multiply(1, 0, 1);
                double dist = to.length();
                // The car slows down as it nears the park point. At 10 blocks away the speed is
                // 0.12 + 0.6, capped at 0.55. At 2 blocks it is 0.24.
                double speed = Math.min(0.55, 0.12 + dist * 0.06); // slow on approach
                // After 400 ticks (20 seconds) without arriving, the car is snapped onto the park
                // point so a blocked approach cannot hang it.
                if (dist < 0.25 || stateTicks > 20 * 20) { // arrived (or stuck: snap in)
                    setPos(park.x, groundY(park.x, park.z, getY()), park.z);
                    setState(PARKED);
                    sl.playSound(null, getX(), getY(), getZ(), SoundEvents.IRON_DOOR_OPEN,
                            SoundSource.NEUTRAL, 1.0F, 1.2F);
                    sl.sendParticles(ParticleTypes.CLOUD, getX(), getY() + 0.2, getZ(), 12, 1.0, 0.1, 1.0, 0.02);
                } else {
                    // Capping the step at the remaining distance keeps the car from overshooting
                    // the park point.
                    drive(to.normalize().scale(Math.min(speed, dist)));
                }
            }
            case PARKED -> {
                // One officer is released every 8 ticks, starting at stateTicks 8. Once all are
                // out and more than 200 ticks have passed, the car leaves when no squad member is
                // within 64 blocks.
                if (toUnload > 0 && stateTicks % 8 == 0) {
                    toUnload--;
                    Police.unload(this, toUnload, caller, wanted, forPlayer);
                }
                // All out? The car leaves once none of its officers are nearby.
                if (stateTicks > 10 * 20 && toUnload <= 0 && squadNearby(sl) == 0) leave();
            }
            // Entered only from PARKED through `loadPrisoner`. Leaves after 120 ticks, or sooner
            // if no squad officer nearby is free.
            case BOARDING -> {
                // Leave once no free squad officer is nearby, or after six seconds.
                if (stateTicks > 6 * 20 || squadFreeNearby(sl) == 0) leave();
            }
            case LEAVING -> {
                // Door and siren sounds play only once. If `leave` ran from the life check earlier
                // in the same tick, stateTicks is 0 here, so they play on the following tick.
                if (stateTicks == 1) {
                    sl.playSound(null, getX(), getY(), getZ(), SoundEvents.IRON_DOOR_CLOSE,
                            SoundSource.NEUTRAL, 1.0F, 0.9F);
                    if (hasPrisoner()) // off to lockup, wailing
                        sl.playSound(null, getX(), getY(), getZ(), ModExtras.POLICE_SIREN.get(),
                                SoundSource.NEUTRAL, 3.0F, 1.05F);
                }
                Vec3 away = from.subtract(position()).multiply(1, 0, 1);
                // Within 2 blocks of `from`, the target direction is too short to trust, so the
                // car keeps going along its current heading.
                if (away.lengthSqr() < 4) away = Vec3.directionFromRotation(0, getYRot());
                float want = yawTo(position(), position().add(away));
                float yaw = Mth.approachDegrees(getYRot(), want, 7f); // turns gradually
                setYRot(yaw);
                // Speed ramps up by 0.012 per tick and reaches the 0.6 cap at about tick 46.
                double speed = Math.min(0.6, 0.05 + stateTicks * 0.012);
                Vec3 dir = Vec3.directionFromRotation(0, yaw);
                drive(dir.scale(speed));
                // After 140 ticks the car is removed wherever it is.
                if (stateTicks > 7 * 20) { // far enough (or stuck) to cull
                    sl.sendParticles(ParticleTypes.CLOUD, getX(), getY() + 0.5, getZ(), 20, 1.2, 0.5, 1.2, 0.03);
                    // The prisoner records go out before `discard`, so they are not lost with the
                    // entity.
                    Police.carGone(this, prisoners);
                    discard();
                }
            }
        }
    }

    /** One server tick of straight-line travel plus terrain following. */
    private void drive(Vec3 step) {
        double nx = getX() + step.x;
        double nz = getZ() + step.z;
        double ny = groundY(nx, nz, getY());
        // Very small steps are ignored so rounding noise cannot swing the heading. Otherwise the
        // heading turns at most 9° per tick.
        if (step.lengthSqr() > 1.0e-4) setYRot(Mth.approachDegrees(
                getYRot(), yawTo(Vec3.ZERO, step), 9f)); // heading change is gradual, like a car
        // Moves only 35% of the way to the ground height each tick, which smooths out steps in the
        // terrain.
        setPos(nx, Mth.lerp(0.35, getY(), ny), nz);
        // A puff appears every third tick, four steps behind the car, and only when it moves
        // faster than 0.2 blocks per tick.
        if (level() instanceof ServerLevel sl && tickCount % 3 == 0 && step.lengthSqr() > 0.04) {
            sl.sendParticles(ParticleTypes.POOF, getX() - step.x * 4, getY() + 0.2,
                    getZ() - step.z * 4, 1, 0.3, 0.05, 0.3, 0.0);
        }
    }

    /** Surface height near the current altitude, capped against cliffs so it doesn't visibly fly. */
    private double groundY(double x, double z, double fallback) {
        BlockPos at = BlockPos.containing(x, fallback, z);
        // In an unloaded chunk the car keeps its current altitude.
        if (!level().isLoaded(at)) return fallback;
        int y = level().getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                at.getX(), at.getZ());
        // A surface more than 6 blocks away is ignored. For example, a car at y=70 over ground at
        // y=60 stays at 70.
        return Math.abs(y - fallback) > 6 ? fallback : y;
    }

    private int squadNearby(ServerLevel sl) {
        // Counts officers of this squad within 64 blocks. With a null squad the count is always 0.
        return sl.getEntitiesOfClass(PoliceOfficerEntity.class, getBoundingBox().inflate(64),
                o -> squad != null && squad.equals(o.squad())).size();
    }

    private int squadFreeNearby(ServerLevel sl) {
        // A free officer has no target and is not escorting. The search radius is 32 blocks.
        return sl.getEntitiesOfClass(PoliceOfficerEntity.class, getBoundingBox().inflate(32),
                o -> squad != null && squad.equals(o.squad()) && o.getTarget() == null && !o.isEscorting()).size();
    }

    // ----- passengers ------------------------------------------------------------------

    public void loadPrisoner(CompoundTag record) {
        // Prisoners are stored in any state, but only a PARKED car switches to BOARDING. In
        // BOARDING, loading another prisoner does not reset the six-second wait.
        prisoners.add(record);
        entityData.set(PRISONER, true);
        if (state() == PARKED) setState(BOARDING);
    }

    public void boarded() {
        if (level() instanceof ServerLevel sl)
            sl.playSound(null, getX(), getY(), getZ(), SoundEvents.IRON_DOOR_CLOSE, SoundSource.NEUTRAL, 0.8F, 1.1F);
    }

    public void leave() {
        // Without this guard, repeated calls would reset stateTicks, restarting the departure
        // speed ramp and replaying the door sound.
        if (state() != LEAVING) setState(LEAVING);
    }

    public boolean acceptsPassengers() { return state() == PARKED || state() == BOARDING; }

    /** The cage door, 1.6 blocks off the car's flank. */
    public Vec3 doorPos() {
        // Rotating the yaw by 90° gives a direction perpendicular to the heading.
        Vec3 side = Vec3.directionFromRotation(0, getYRot() + 90f);
        return position().add(side.scale(1.6));
    }

    // ----- client ----------------------------------------------------------------------

    private void clientTick() {
        wheelRotO = wheelRot;
        if (lerpSteps > 0) {
            // Each tick covers 1/lerpSteps of the remaining gap, so the client reaches the target
            // in exactly three ticks.
            double nx = getX() + (lx - getX()) / lerpSteps;
            double ny = getY() + (ly - getY()) / lerpSteps;
            double nz = getZ() + (lz - getZ()) / lerpSteps;
            // Wrapping the angle makes the car take the shorter way around.
            float dy = Mth.wrapDegrees(lyRot - getYRot());
            double moved = Math.sqrt((nx - getX()) * (nx - getX()) + (nz - getZ()) * (nz - getZ()));
            setYRot(getYRot() + dy / lerpSteps);
            setPos(nx, ny, nz);
            lerpSteps--;
            // Wheel spin follows horizontal distance travelled, so a car standing still does not
            // turn its wheels.
            wheelRot += (float) (moved * 2.2);
        }
        // Every tenth tick there is an even chance of a light-bar sparkle.
        if (tickCount % 10 == 0 && random.nextInt(2) == 0) {
            Vec3 top = position().add(0, 1.75, 0);
            level().addParticle(ParticleTypes.END_ROD, top.x, top.y, top.z, 0, 0.01, 0);
        }
    }

    @Override
    public void lerpTo(double x, double y, double z, float yRot, float xRot, int steps) {
        lx = x; ly = y; lz = z; lyRot = yRot;
        // The step count from the server is ignored, and the car always interpolates over 3 ticks.
        lerpSteps = 3;
    }

    /** Where the client copy is interpolating to, or its position when it isn't. */
    public double lerpTargetX() { return lerpSteps > 0 ? lx : getX(); }
    public double lerpTargetY() { return lerpSteps > 0 ? ly : getY(); }
    public double lerpTargetZ() { return lerpSteps > 0 ? lz : getZ(); }

    // ----- entity plumbing -------------------------------------------------------------

    @Override public boolean isPickable() { return false; }
    @Override public boolean isPushable() { return false; }
    @Override public boolean canBeCollidedWith() { return false; }
    @Override public boolean hurt(DamageSource source, float amount) { return false; }
    /**
     * The car is drawn up to 160 blocks away.
     */
    @Override public boolean shouldRenderAtSqrDistance(double d) { return d < 160.0 * 160.0; }

    @Override
    protected void readAdditionalSaveData(CompoundTag t) {
        // Optional UUIDs become null when the tag is missing.
        squad = t.hasUUID("Squad") ? t.getUUID("Squad") : null;
        caller = t.hasUUID("Caller") ? t.getUUID("Caller") : null;
        wanted = t.hasUUID("Wanted") ? t.getUUID("Wanted") : null;
        forPlayer = t.getBoolean("ForPlayer");
        park = new Vec3(t.getDouble("PX"), t.getDouble("PY"), t.getDouble("PZ"));
        from = new Vec3(t.getDouble("FX"), t.getDouble("FY"), t.getDouble("FZ"));
        // The state is restored without resetting stateTicks, which is not saved and starts at 0
        // in a new instance.
        entityData.set(STATE, t.getByte("State"));
        // Saves without a Life value get 1200 ticks, one minute, instead of the full 6000.
        life = t.contains("Life") ? t.getInt("Life") : 1200;
        toUnload = t.getInt("ToUnload");
        backupSent = t.getBoolean("BackupSent");
        isBackup = t.getBoolean("Backup");
        prisoners.clear();
        ListTag l = t.getList("Prisoners", Tag.TAG_COMPOUND);
        for (int i = 0; i < l.size(); i++) prisoners.add(l.getCompound(i));
        // The synced prisoner flag is recomputed from the loaded list instead of being saved.
        entityData.set(PRISONER, !prisoners.isEmpty());
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag t) {
        if (squad != null) t.putUUID("Squad", squad);
        if (caller != null) t.putUUID("Caller", caller);
        if (wanted != null) t.putUUID("Wanted", wanted);
        t.putBoolean("ForPlayer", forPlayer);
        t.putDouble("PX", park.x); t.putDouble("PY", park.y); t.putDouble("PZ", park.z);
        t.putDouble("FX", from.x); t.putDouble("FY", from.y); t.putDouble("FZ", from.z);
        t.putByte("State", (byte) state());
        t.putInt("Life", life);
        t.putInt("ToUnload", toUnload);
        t.putBoolean("BackupSent", backupSent);
        t.putBoolean("Backup", isBackup);
        // Prisoner records are written in boarding order, and loading adds them back in the same
        // order.
        ListTag l = new ListTag();
        l.addAll(prisoners);
        t.put("Prisoners", l);
    }
}
