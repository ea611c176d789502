// Stand-in of the host's type net.minecraft.world.entity.projectile.Projectile, written from the mod's own calls.
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/** Something thrown or shot by an owner. */
public abstract class Projectile extends Entity {
    @Nullable
    private Entity owner;
    @Nullable
    private UUID ownerUUID;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(@Nullable Entity owner) {
        this.owner = owner;
        this.ownerUUID = owner == null ? null : owner.getUUID();
    }

    @Nullable
    public Entity getOwner() {
        if (owner == null && ownerUUID != null && level() instanceof net.minecraft.server.level.ServerLevel sl) {
            owner = sl.getEntity(ownerUUID);
        }
        return owner;
    }

    /** Sets the motion toward (x, y, z) at the velocity, spread by the inaccuracy, and faces it. */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 dir = new Vec3(x, y, z).normalize()
                .add(random.nextGaussian() * 0.0075 * inaccuracy, random.nextGaussian() * 0.0075 * inaccuracy, random.nextGaussian() * 0.0075 * inaccuracy)
                .scale(velocity);
        setDeltaMovement(dir);
        faceMotion();
        yRotO = getYRot();
        xRotO = getXRot();
    }

    /** Shoots in the direction of the rotation (degrees), carrying the shooter's own motion. */
    public void shootFromRotation(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        double rad = Math.PI / 180.0;
        double x = -Math.sin(yRot * rad) * Math.cos(xRot * rad);
        double y = -Math.sin((xRot + roll) * rad);
        double z = Math.cos(yRot * rad) * Math.cos(xRot * rad);
        shoot(x, y, z, velocity, inaccuracy);
        Vec3 m = shooter.getDeltaMovement();
        setDeltaMovement(getDeltaMovement().add(m.x, shooter.onGround() ? 0.0 : m.y, m.z));
    }

    protected void faceMotion() {
        Vec3 m = getDeltaMovement();
        double h = m.horizontalDistance();
        setYRot((float) (Math.atan2(m.x, m.z) * 180.0 / Math.PI));
        setXRot((float) (Math.atan2(m.y, h) * 180.0 / Math.PI));
    }

    protected void onHitEntity(EntityHitResult hit) {
    }

    /**
     * Empty here, so a struck block gets no callback, whereas the real class lets the hit block
     * state react to the projectile.
     */
    protected void onHitBlock(BlockHitResult hit) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Only the owner is saved, whereas the real class also saves whether the projectile has
        // left its owner and has been shot.
        if (ownerUUID != null) {
            tag.putUUID("Owner", ownerUUID);
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        ownerUUID = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
        owner = null;
    }
}
