// Stand-in of the host's type net.minecraft.world.entity.Mob, written from the mod's own calls.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.Vec3;

/**
 * A living entity with AI: goal and target selectors, navigation, look/move controls, a target,
 * persistence, a leash and equipment drop chances. Its server AI step ticks the selectors, the
 * navigation, customServerAiStep and the controls.
 */
public abstract class Mob extends LivingEntity implements Leashable {
    public final GoalSelector goalSelector = new GoalSelector();
    public final GoalSelector targetSelector = new GoalSelector();
    protected int xpReward;
    protected PathNavigation navigation;
    protected LookControl lookControl;
    protected MoveControl moveControl;
    private final Sensing sensing;
    @Nullable
    private LivingEntity target;
    private boolean persistenceRequired;
    private boolean noAi;
    private boolean aggressive;
    private boolean canPickUpLoot;
    private int ambientSoundTime;
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    @Nullable
    private Leashable.LeashData leashData;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.navigation = createNavigation(level);
        this.lookControl = new LookControl(this);
        this.moveControl = new MoveControl(this);
        this.sensing = new Sensing(this);
        if (level != null && !level.isClientSide()) {
            registerGoals();
        }
    }

    /** Health 20, follow range 16, speed 0.1 (LivingEntity's base plus what a mob needs to chase). */
    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes()
                .add(Attributes.FOLLOW_RANGE, 16.0);
    }

    protected void registerGoals() {
    }

    protected PathNavigation createNavigation(Level level) {
        return new GroundPathNavigation(this, level);
    }

    public PathNavigation getNavigation() {
        return navigation;
    }

    public LookControl getLookControl() {
        return lookControl;
    }

    public MoveControl getMoveControl() {
        return moveControl;
    }

    public Sensing getSensing() {
        return sensing;
    }

    @Nullable
    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(@Nullable LivingEntity target) {
        this.target = target;
    }

    public boolean isAggressive() {
        return aggressive;
    }

    public void setAggressive(boolean aggressive) {
        this.aggressive = aggressive;
    }

    public boolean isNoAi() {
        return noAi;
    }

    public void setNoAi(boolean noAi) {
        this.noAi = noAi;
    }

    public boolean canPickUpLoot() {
        return canPickUpLoot;
    }

    public void setCanPickUpLoot(boolean canPickUpLoot) {
        this.canPickUpLoot = canPickUpLoot;
    }

    public boolean isPersistenceRequired() {
        return persistenceRequired;
    }

    public void setPersistenceRequired() {
        this.persistenceRequired = true;
    }

    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return true;
    }

    /**
     * Returns the group data untouched; the host also gives the mob a random follow-range bonus
     * and may make it left-handed.
     */
    @Nullable
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType, @Nullable SpawnGroupData data) {
        return data;
    }

    protected void populateDefaultEquipmentSlots(RandomSource random, DifficultyInstance difficulty) {
    }

    public void setDropChance(EquipmentSlot slot, float chance) {
        dropChances.put(slot, chance);
    }

    /** Each equipped item drops with its slot's chance (8.5% unless set). */
    @Override
    protected void dropEquipment() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(slot);
            float chance = dropChances.getOrDefault(slot, 0.085F);
            if (!stack.isEmpty() && random.nextFloat() < chance) {
                spawnAtLocation(stack);
                setItemSlot(slot, ItemStack.EMPTY);
            }
        }
    }

    @Override
    protected int getExperienceReward() {
        return xpReward;
    }

    /** A teleported mob drops its path. */
    @Override
    public boolean randomTeleport(double x, double y, double z, boolean broadcast) {
        boolean moved = super.randomTeleport(x, y, z, broadcast);
        if (moved) {
            navigation.stop();
        }
        return moved;
    }

    /** Melee hit for the ATTACK_DAMAGE attribute plus the held weapon's attack damage. */
    public boolean doHurtTarget(Entity target) {
        // Only deals damage: the host also applies knockback and enchantment effects such as fire
        // aspect.
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        ItemAttributeModifiers weapon = getMainHandItem().get(DataComponents.ATTRIBUTE_MODIFIERS);
        if (weapon != null) {
            damage += (float) weapon.attackDamage();
        }
        boolean hit = target.hurt(damageSources().mobAttack(this), damage);
        if (hit) {
            setLastHurtMob(target);
        }
        return hit;
    }

    /** host: a player right-clicks the mob: a lead ties or unties it, else mobInteract. */
    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        if (!isAlive()) {
            return InteractionResult.PASS;
        }
        if (getLeashHolder() == player) {
            dropLeash(true, !player.isCreative());
            return InteractionResult.SUCCESS;
        }
        ItemStack stack = player.getItemInHand(hand);
        if (stack.is(Items.LEAD) && canBeLeashed() && !isLeashed()) {
            setLeashedTo(player, true);
            stack.shrink(1);
            return InteractionResult.SUCCESS;
        }
        return mobInteract(player, hand);
    }

    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** Replaces this mob by a new one of the given type at the same place (name, AI flag and persistence kept). */
    @Nullable
    public <T extends Mob> T convertTo(EntityType<T> type, boolean keepEquipment) {
        if (isRemoved()) {
            return null;
        }
        T mob = type.create(level());
        if (mob == null) {
            return null;
        }
        mob.moveTo(getX(), getY(), getZ(), getYRot(), getXRot());
        // Baby state and silence are not carried over here, unlike the host, which copies both.
        mob.setCustomName(getCustomName());
        mob.setCustomNameVisible(isCustomNameVisible());
        mob.setNoAi(isNoAi());
        mob.setInvulnerable(isInvulnerable());
        if (isPersistenceRequired()) {
            mob.setPersistenceRequired();
        }
        if (keepEquipment) {
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                mob.setItemSlot(slot, getItemBySlot(slot).copy());
            }
        }
        level().addFreshEntity(mob);
        discard();
        return mob;
    }

    // --- leash ---

    @Nullable
    @Override
    public Leashable.LeashData getLeashData() {
        return leashData;
    }

    @Override
    public void setLeashData(@Nullable Leashable.LeashData data) {
        this.leashData = data;
    }

    @Override
    public void dropLeash(boolean broadcast, boolean dropItem) {
        // The broadcast flag is ignored; the host sends a leash packet to nearby clients when it
        // is set.
        if (leashData != null) {
            leashData = null;
            if (dropItem && !level().isClientSide()) {
                spawnAtLocation(new ItemStack(Items.LEAD));
            }
        }
    }

    /** The holder pulls the mob when it is more than 6 blocks away; past 10, or gone, the leash breaks. */
    private void tickLeash() {
        Leashable.LeashData d = leashData;
        if (d == null || d.leashHolder == null || level().isClientSide()) {
            return;
        }
        Entity holder = d.leashHolder;
        if (!holder.isAlive() || holder.level() != level()) {
            dropLeash(true, true);
            return;
        }
        float dist = distanceTo(holder);
        if (dist > 10.0F) {
            dropLeash(true, true);
        } else if (dist > 6.0F) {
            Vec3 pull = holder.position().subtract(position()).normalize().scale(0.4 * (dist - 6.0F) / 4.0);
            setDeltaMovement(getDeltaMovement().add(pull.x, 0.0, pull.z));
        }
    }

    // --- sounds ---

    @Nullable
    protected SoundEvent getAmbientSound() {
        return null;
    }

    public int getAmbientSoundInterval() {
        return 80;
    }

    public void playAmbientSound() {
        SoundEvent s = getAmbientSound();
        if (s != null) {
            playSound(s, 1.0F, getVoicePitch());
        }
    }

    // --- ticking ---

    @Override
    public void tick() {
        super.tick();
        tickLeash();
        if (!level().isClientSide() && isAlive() && random.nextInt(1000) < ambientSoundTime++) {
            ambientSoundTime = -getAmbientSoundInterval();
            playAmbientSound();
        }
    }

    /** A mob without AI neither thinks nor moves; one that picks up loot takes items into an empty hand. */
    @Override
    public void aiStep() {
        if (noAi) {
            return;
        }
        super.aiStep();
        // The host also needs the mobGriefing rule and puts each item into its own equipment slot,
        // swapping only for a better one; here any stack fills an empty main hand.
        if (canPickUpLoot && !level().isClientSide() && isAlive() && getMainHandItem().isEmpty()) {
            for (ItemEntity item : level().getEntitiesOfClass(ItemEntity.class, getBoundingBox().inflate(1.0))) {
                if (!item.isRemoved() && !item.hasPickUpDelay() && !item.getItem().isEmpty()) {
                    setItemSlot(EquipmentSlot.MAINHAND, item.getItem());
                    item.discard();
                    break;
                }
            }
        }
    }

    @Override
    protected void serverAiStep() {
        checkDespawn();
        if (isRemoved()) {
            return;
        }
        // Sensing is never ticked here, unlike the host, which clears its cached line-of-sight
        // results first on each step.
        targetSelector.tick();
        goalSelector.tick();
        navigation.tick();
        customServerAiStep();
        moveControl.tick();
        lookControl.tick();
    }

    protected void customServerAiStep() {
    }

    /** A mob that isn't persistent goes when the nearest player is over 128 blocks away. */
    private void checkDespawn() {
        if (persistenceRequired || isLeashed()) {
            return;
        }
        // Only the 128-block check is kept; the host also removes some mobs on peaceful difficulty
        // and, at random, idle ones past 32 blocks.
        double best = -1.0;
        for (Player p : level().players()) {
            double d = distanceToSqr(p);
            if (best < 0.0 || d < best) {
                best = d;
            }
        }
        if (best > 128.0 * 128.0 && removeWhenFarAway(best)) {
            discard();
        }
    }

    // --- save/load ---

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // The host also saves drop chances, handedness and the leash; this stub keeps only these
        // flags, so the rest is lost on reload.
        tag.putBoolean("PersistenceRequired", persistenceRequired);
        tag.putBoolean("CanPickUpLoot", canPickUpLoot);
        if (noAi) {
            tag.putBoolean("NoAI", true);
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        persistenceRequired = tag.getBoolean("PersistenceRequired");
        canPickUpLoot = tag.getBoolean("CanPickUpLoot");
        noAi = tag.getBoolean("NoAI");
    }
}
