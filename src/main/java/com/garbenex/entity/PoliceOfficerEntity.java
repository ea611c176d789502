/*
 * Server-side police mob that keeps near a caller, fights masked suspects, leads a leashed suspect
 * to its squad car and finally boards the car or leaves. customServerAiStep drives it every tick:
 * it counts down the shift, hands control to tickEscort while an escort is active, then to board
 * when returning or when the car is waiting, and otherwise prunes the target and fires the taser.
 * The goals in registerGoals read the same escort and returning fields, so moving and targeting
 * goals stand down while either is set. isSuspect decides which players count as suspects, and
 * doHurtTarget turns melee hits into subdue or arrest calls on Police.
 */
package com.garbenex.entity;

import com.garbenex.ModExtras;
import com.garbenex.campaign.KillerAbilities;
import com.garbenex.campaign.KillerContracts;
import com.garbenex.campaign.Police;
import com.garbenex.item.GhostMaskItem;

import java.util.EnumSet;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.OpenDoorGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Police officer: guards its caller, engages masked suspects, escorts subdued suspects to its
 * squad car, and boards the car or leaves once its shift runs out.
 */
public class PoliceOfficerEntity extends PathfinderMob {
    /**
     * UUID of the guarded player or entity, resolved again on each use by callerEntity; while it
     * is null isSuspect rejects every player.
     */
    @Nullable
    private UUID caller;
    /**
     * A masked player with this UUID is a suspect without needing a contract or a hit on the
     * caller.
     */
    @Nullable
    private UUID wanted;
    /**
     * Ticks left on scene, decremented every server AI step; new officers get 3600, officers
     * loaded without a saved value get 1200.
     */
    private int life = 3600;
    /**
     * Taser countdown; it keeps falling below zero while no target is in reach, so the taser fires
     * on the first tick one is.
     */
    private int taserCd = 40;

    @Nullable
    private UUID squad;
    /**
     * UUID of the officer's car, resolved by car(); tickEscort may replace it with a freshly
     * dispatched car.
     */
    @Nullable
    private UUID car;
    /** Suspect currently being led to the car. */
    @Nullable
    private UUID escort;
    /**
     * Ticks since the current escort began; its timeouts are 800, 900 and 1200. Not saved, so a
     * reload restarts them.
     */
    private int escortTicks;
    private boolean returning;
    /**
     * Ticks spent walking back to the car; board gives up after 400.
     */
    private int returnTicks;

    public PoliceOfficerEntity(EntityType<? extends PathfinderMob> type, Level world) {
        super(type, world);
        // Together with removeWhenFarAway returning false, this keeps the officer from despawning.
        this.setPersistenceRequired();
        ((GroundPathNavigation) this.getNavigation()).setCanOpenDoors(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 40)
                .add(Attributes.MOVEMENT_SPEED, 0.33)
                .add(Attributes.ATTACK_DAMAGE, 4)
                .add(Attributes.ARMOR, 6)
                .add(Attributes.FOLLOW_RANGE, 40);
    }

    public void setCaller(ServerPlayer p) { caller = p.getUUID(); }
    /** Guard an entity by UUID, optionally with a known suspect. */
    public void setCallerEntity(UUID entity, @Nullable UUID suspect) { caller = entity; wanted = suspect; }
    @Nullable public UUID caller() { return caller; }
    @Nullable public UUID wanted() { return wanted; }
    public void setSquad(UUID squad, @Nullable UUID car) { this.squad = squad; this.car = car; }
    @Nullable public UUID squad() { return squad; }

    @Nullable
    public PoliceCarEntity car() {
        // Null when no car UUID is set, on a client level, or when the entity is missing, not a
        // car, or dead.
        return car != null && level() instanceof ServerLevel sl && sl.getEntity(car) instanceof PoliceCarEntity c && c.isAlive() ? c : null;
    }

    /** True while this officer is escorting a suspect to their car. */
    public boolean isEscorting() { return escort != null; }

    /** Start shepherding a pacified/cuffed suspect to this officer's car. */
    public void escort(GhostfaceEntity g) {
        this.escort = g.getUUID();
        // Starting at 0 means the first tickEscort sees 1, which triggers both the first repath
        // and the first dispatch request.
        this.escortTicks = 0;
        this.setTarget(null);
        // Target and path are cleared so melee and the old route do not pull the officer away from
        // the suspect.
        getNavigation().stop();
    }

    /**
     * Push this officer's stay-on-scene clock out to at least {@code ticks} and cancel any return to the car.
     */
    public void extendShift(int ticks) {
        // Math.max only lengthens the shift: with life at 500, extendShift(200) leaves 500, while
        // extendShift(2000) sets 2000.
        life = Math.max(life, ticks);
        returning = false;
    }

    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2, true));
        goalSelector.addGoal(2, new OpenDoorGoal(this, true));
        goalSelector.addGoal(3, new GuardCallerGoal(this));
        goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 0.6) {
            public boolean canUse() { return escort == null && !returning && super.canUse(); }
        });
        goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 10));
        goalSelector.addGoal(7, new RandomLookAroundGoal(this));

        // Officers are ignored as attackers, and players are answered only while masked;
        // setAlertOthers lets nearby officers join in.
        targetSelector.addGoal(1, new HurtByTargetGoal(this, PoliceOfficerEntity.class) {
            public boolean canUse() {
                LivingEntity a = mob.getLastHurtByMob();
                return a != null && (!(a instanceof Player p) || GhostMaskItem.isWearing(p)) && super.canUse();
            }
            // A player under arrest is let go, so the goal does not put them back as the target.
            public boolean canContinueToUse() { return !(targetMob instanceof Player p && Police.recentlyArrested(p)) && super.canContinueToUse(); }
        }.setAlertOthers());
        // Decoy-tagged and cuffed Ghostfaces are never picked, and no target is picked during an
        // escort or a return.
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, GhostfaceEntity.class, 5, false, false,
                e -> escort == null && !returning && e instanceof GhostfaceEntity g && !g.getTags().contains("decoy") && !g.isCuffed()));
        // Line of sight is required here, unlike the Ghostface search above; isSuspect does the
        // real filtering.
        targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, Player.class, 5, true, false,
                e -> escort == null && !returning && e instanceof Player p && isSuspect(p)) {
            public boolean canContinueToUse() { return !(targetMob instanceof Player p && Police.recentlyArrested(p)) && super.canContinueToUse(); }
        });
    }

    private boolean isSuspect(Player p) {
        // Checks run cheapest first; the caller and recently arrested players are excluded before
        // anything else.
        if (caller == null || p.getUUID().equals(caller) || !GhostMaskItem.isWearing(p) || Police.recentlyArrested(p)) return false;
        // Hidden killers are only spotted within 6 blocks: at 7 blocks the squared distance is 49,
        // above 36, so they are ignored.
        if (KillerAbilities.hidden(p) && distanceToSqr(p) > 36) return false;
        if (p.getUUID().equals(wanted)) return true;
        LivingEntity c = callerEntity();
        // Without a wanted match, the player must hold a contract on the caller or be the caller's
        // last attacker.
        return KillerContracts.isHunting(p, caller) || (c != null && c.getLastHurtByMob() == p);
    }

    @Nullable
    LivingEntity callerEntity() {
        if (caller == null) return null;
        Player pl = level().getPlayerByUUID(caller);
        if (pl != null) return pl;
        return level() instanceof ServerLevel sl && sl.getEntity(caller) instanceof LivingEntity le && le.isAlive() ? le : null;
    }

    protected void customServerAiStep() {
        super.customServerAiStep();
        if (!(level() instanceof ServerLevel sl)) return;
        // life keeps falling while escorting; once the escort ends with life at or below zero, the
        // next tick sets returning.
        if (--life <= 0 && !returning && escort == null) { returning = true; returnTicks = 0; }

        // An escort overrides everything else, including targeting and the taser.
        if (escort != null) { tickEscort(sl); return; }

        // shift over or squad car waiting: go back to the car
        PoliceCarEntity c = car();
        // board is called only when returning or when a waiting car (state 2) exists and no fight
        // is on; it returns false when there is no usable car and the officer is not returning, so
        // normal combat continues.
        if ((returning || (c != null && c.state() == 2 && getTarget() == null)) && board(sl, c)) return;

        LivingEntity t = getTarget();
        // Drops a player who no longer passes isSuspect, unless that player hurt this officer.
        if (t instanceof Player p && !isSuspect(p) && getLastHurtByMob() != p) { setTarget(null); t = null; }
        if (t instanceof GhostfaceEntity g && g.isCuffed()) { setTarget(null); t = null; }
        // The decrement happens on every tick that reaches here, whatever the target; a shot needs
        // range under 10 blocks and line of sight, and resets the countdown to 100–139 ticks.
        if (--taserCd <= 0 && t != null && t.isAlive() && distanceTo(t) < 10 && hasLineOfSight(t)) {
            taserCd = 100 + random.nextInt(40);
            taser(sl, t);
        }
        // About one radio clip per 240 ticks on average: every 80th tick with a one-in-three
        // chance.
        if (tickCount % 80 == 0 && random.nextInt(3) == 0) playSound(ModExtras.POLICE_RADIO_CHATTER.get(), 0.7f, 1f);
    }

    private void tickEscort(ServerLevel sl) {
        setTarget(null);
        // The escort ends if the suspect is gone, dead, or no longer leashed to this officer.
        if (!(sl.getEntity(escort) instanceof GhostfaceEntity g) || !g.isAlive() || g.getLeashHolder() != this) {
            escort = null;
            return;
        }
        escortTicks++;
        PoliceCarEntity c = car();
        if (c != null && c.acceptsPassengers()) {
            Vec3 door = c.doorPos();
            // Repaths on ticks 1, 11, 21 and so on rather than every tick.
            if (escortTicks % 10 == 1) getNavigation().moveTo(door.x, door.y, door.z, 0.75);
            // Loads within 2.5 blocks of the door (2.5² = 6.25), or after 800 ticks within 8
            // blocks of the car body (8² = 64).
            if (distanceToSqr(door) < 6.25 || (escortTicks > 800 && distanceToSqr(c) < 64)) {
                Police.loadIntoCar(this, g, c);
                escort = null;
            } else if (escortTicks > 1200) { Police.transportWithoutCar(this, g); escort = null; }
            return;
        }
        // No usable car: hold the suspect in place and keep asking dispatch for transport,
        // falling back to transport without a car after a while.
        if (c == null || c.state() == 3) {
            // Asks for transport on tick 1 and every 600 ticks; a new car is taken up on the next
            // tick.
            if (escortTicks == 1 || escortTicks % 600 == 0) {
                PoliceCarEntity fresh = Police.sendTransport(sl, this);
                if (fresh != null) { car = fresh.getUUID(); return; }
            }
            getNavigation().stop();
            if (escortTicks > 900) { Police.transportWithoutCar(this, g); escort = null; }
            return;
        }
        // A car that is present but not yet taking passengers is followed by its body rather than
        // its door.
        if (escortTicks % 10 == 1) getNavigation().moveTo(c, 0.75);
        if (escortTicks > 1200) { Police.transportWithoutCar(this, g); escort = null; }
    }

    /**
     * Returns true while it controls the officer this tick. returnTicks also counts when boarding
     * only because the car is waiting.
     */
    private boolean board(ServerLevel sl, @Nullable PoliceCarEntity c) {
        returnTicks++;
        if (c == null || c.state() == 3) {
            if (returning) {
                Police.leave(this);
                return true;
            }
            return false;
        }
        Vec3 door = c.doorPos();
        if (returnTicks % 10 == 1) getNavigation().moveTo(door.x, door.y, door.z, 1.0);
        // Boards within 2.2 blocks of the door, or within 2 blocks of the car body (2² = 4).
        if (distanceToSqr(door) < 2.2 * 2.2 || distanceToSqr(c) < 4) {
            c.boarded();
            discard();
        }
        else if (returnTicks > 400) {
            // stuck: give up and leave
            Police.leave(this);
        }
        return true;
    }

    private void taser(ServerLevel sl, LivingEntity t) {
        swing(InteractionHand.MAIN_HAND);
        playSound(ModExtras.TASER.get(), 1.2f, 1f);
        // spark trail between the officer and the target
        Vec3 from = getEyePosition().subtract(0, 0.4, 0), to = t.getEyePosition().subtract(0, 0.5, 0);
        // Thirteen points from i = 0 to 12 inclusive, so the trail covers both ends.
        for (int i = 0; i <= 12; i++) {
            Vec3 at = from.lerp(to, i / 12.0);
            sl.sendParticles(ParticleTypes.ELECTRIC_SPARK, at.x, at.y, at.z, 2, 0.05, 0.05, 0.05, 0);
        }
        // Ghostfaces are blinded; everything else gets Slowness IV and Weakness II for 70 ticks.
        // That slowness lets doHurtTarget arrest a player on the next melee hit.
        if (t instanceof GhostfaceEntity g) g.blind(90);
        else {
            t.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 70, 3));
            t.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 70, 1));
        }
        t.hurt(damageSources().mobAttack(this), 2);
    }

    /** A melee hit subdues a blinded or weakened Ghostface, or arrests a slowed or badly hurt player not already under arrest. */
    public boolean doHurtTarget(Entity target) {
        boolean hit = super.doHurtTarget(target);
        if (hit && level() instanceof ServerLevel) {
            // Subdues below 40% health; for example, with a maximum of 50 the Ghostface must have
            // under 20. No subdue happens while already escorting.
            if (target instanceof GhostfaceEntity g && !g.isCuffed() && escort == null
                    && (g.isBlinded() || g.getHealth() < g.getMaxHealth() * 0.4f)) {
                Police.subdue(this, g);
            } else if (target instanceof ServerPlayer p && !Police.recentlyArrested(p) && (p.hasEffect(MobEffects.MOVEMENT_SLOWDOWN) || p.getHealth() < p.getMaxHealth() * 0.5f)) {
                Police.arrestPlayer(this, p);
            }
        }
        return hit;
    }

    public boolean hurt(DamageSource source, float amount) {
        // officers never hurt each other
        if (source.getEntity() instanceof PoliceOfficerEntity) return false;
        return super.hurt(source, amount);
    }

    public void die(DamageSource source) {
        // Police is told about the death before super.die runs, and only on the server.
        if (level() instanceof ServerLevel) Police.officerDown(this, source);
        super.die(source);
    }

    public boolean removeWhenFarAway(double d) { return false; }

    protected SoundEvent getAmbientSound() { return random.nextBoolean() ? ModExtras.POLICE_RADIO_CHATTER.get() : SoundEvents.VILLAGER_AMBIENT; }
    public float getVoicePitch() { return 0.75f; }
    protected SoundEvent getHurtSound(DamageSource s) { return SoundEvents.VILLAGER_HURT; }
    protected SoundEvent getDeathSound() { return SoundEvents.VILLAGER_DEATH; }

    /**
     * The taser, escort and return counters are not saved; only the shift, the links and the
     * returning flag persist.
     */
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("Life", life);
        if (caller != null) tag.putUUID("Caller", caller);
        if (wanted != null) tag.putUUID("Wanted", wanted);
        if (squad != null) tag.putUUID("Squad", squad);
        if (car != null) tag.putUUID("Car", car);
        if (escort != null) tag.putUUID("Escort", escort);
        tag.putBoolean("Returning", returning);
    }

    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        life = tag.contains("Life") ? tag.getInt("Life") : 1200;
        caller = tag.hasUUID("Caller") ? tag.getUUID("Caller") : null;
        wanted = tag.hasUUID("Wanted") ? tag.getUUID("Wanted") : null;
        squad = tag.hasUUID("Squad") ? tag.getUUID("Squad") : null;
        car = tag.hasUUID("Car") ? tag.getUUID("Car") : null;
        escort = tag.hasUUID("Escort") ? tag.getUUID("Escort") : null;
        returning = tag.getBoolean("Returning");
    }

    /**
     * Keeps the officer near its caller when nothing else is going on. It starts beyond 7 blocks
     * (49) and keeps going until within 4 blocks (16), so the officer does not flicker at one
     * edge. The MOVE flag means it cannot run alongside other goals that also need MOVE.
     */
    static class GuardCallerGoal extends Goal {
        private final PoliceOfficerEntity cop;
        private int repath;
        GuardCallerGoal(PoliceOfficerEntity cop) { this.cop = cop; setFlags(EnumSet.of(Flag.MOVE)); }
        public boolean canUse() {
            LivingEntity p = cop.callerEntity();
            return cop.getTarget() == null && cop.escort == null && !cop.returning && p != null && cop.distanceToSqr(p) > 49;
        }
        public boolean canContinueToUse() {
            LivingEntity p = cop.callerEntity();
            return cop.getTarget() == null && cop.escort == null && !cop.returning && p != null && cop.distanceToSqr(p) > 16;
        }
        public void tick() {
            LivingEntity p = cop.callerEntity();
            // repath starts at 0, so the first tick paths at once, then every 10 ticks.
            if (p != null && --repath <= 0) {
                repath = 10;
                cop.getNavigation().moveTo(p, 1.1);
            }
        }
    }
}
