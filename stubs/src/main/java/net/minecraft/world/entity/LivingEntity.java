// Stand-in of the host's type net.minecraft.world.entity.LivingEntity, written from the mod's own calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingKnockBackEvent;

/**
 * An entity with health (from its MAX_HEALTH attribute), attributes, effects, equipment, item use,
 * hurt and death. Each tick it runs its effects, its AI step and a plain fall/slide of its motion.
 */
public abstract class LivingEntity extends Entity {
    public float yBodyRot;
    public float yBodyRotO;
    public float yHeadRot;
    public float yHeadRotO;
    public int hurtTime;
    public int deathTime;
    public boolean swinging;
    public int swingTime;
    public InteractionHand swingingArm = InteractionHand.MAIN_HAND;
    public final WalkAnimationState walkAnimation = new WalkAnimationState();

    private float health;
    private boolean dead;
    private float lastHurt;
    // keyed by the attribute/effect itself: the same entry may come through different holders
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    @Nullable
    private AttributeSupplier supplier;
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    @Nullable
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    @Nullable
    private LivingEntity lastHurtMob;
    private int lastHurtMobTimestamp;
    private ItemStack useItem = ItemStack.EMPTY;
    private int useItemRemaining;
    @Nullable
    private InteractionHand usedHand;
    @Nullable
    private BlockPos sleepingPos;
    @Nullable
    private Brain<?> brain;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.health = getMaxHealth();
        this.yHeadRot = getYRot();
        this.yBodyRot = getYRot();
    }

    // --- attributes ---

    /** Health 20, speed 0.1 and no armor, as a base the other kinds add to. */
    public static AttributeSupplier.Builder createLivingAttributes() {
        return new AttributeSupplier.Builder()
                .add(Attributes.MAX_HEALTH, 20.0)
                .add(Attributes.MOVEMENT_SPEED, 0.1)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.0)
                .add(Attributes.ARMOR, 0.0)
                .add(Attributes.STEP_HEIGHT, 0.6)
                .add(Attributes.JUMP_STRENGTH, 0.42);
    }

    /** The type's attributes as put in by the host, else the plain ones of this kind of entity. */
    private AttributeSupplier supplier() {
        if (supplier == null) {
            supplier = getType().getDefaultAttributes();
            if (supplier == null) {
                supplier = (this instanceof Monster ? Monster.createMonsterAttributes()
                        : this instanceof Mob ? Mob.createMobAttributes()
                        : createLivingAttributes()).build();
            }
        }
        return supplier;
    }

    @Nullable
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        Attribute key = attribute.value();
        AttributeInstance inst = attributes.get(key);
        if (inst == null && !attributes.containsKey(key)) {
            inst = supplier().createInstance(attribute);
            attributes.put(key, inst);
        }
        return inst;
    }

    /** The attribute's value with its modifiers; 0 when this entity lacks the attribute. */
    public double getAttributeValue(Holder<Attribute> attribute) {
        AttributeInstance inst = getAttribute(attribute);
        // A missing attribute reads as 0 in this stub, unlike Minecraft, which throws
        // IllegalArgumentException.
        return inst == null ? 0.0 : inst.getValue();
    }

    // --- health ---

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, getMaxHealth()));
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public void heal(float amount) {
        if (health > 0.0F) {
            setHealth(health + amount);
        }
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && health > 0.0F;
    }

    @Override
    public boolean isPushable() {
        return isAlive() && !isSpectator();
    }

    @Override
    public boolean isPickable() {
        return !isRemoved();
    }

    /**
     * Plain damage: refused while invulnerable (unless the source bypasses it) or within the
     * invulnerability time of a stronger hit; LivingIncomingDamageEvent may change or cancel it;
     * armor takes up to 80%; LivingDamageEvent.Post reports what was taken; knockback from the
     * direct entity; death at 0 health.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide() || isDeadOrDying() || isRemoved()) {
            return false;
        }
        boolean bypass = source.is(DamageTypeTags.BYPASSES_INVULNERABILITY);
        if ((isInvulnerable() || isSpectator()) && !bypass) {
            return false;
        }
        LivingIncomingDamageEvent incoming = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (incoming.isCanceled()) {
            return false;
        }
        amount = incoming.getAmount();
        float dealt;
        if (invulnerableTime > 10 && !bypass) {
            if (amount <= lastHurt) {
                return false;
            }
            dealt = amount - lastHurt;
            lastHurt = amount;
        } else {
            dealt = amount;
            lastHurt = amount;
            invulnerableTime = 20;
            hurtTime = 10;
        }
        // Here the invulnerability bypass also skips armor, where Minecraft ties that to the
        // BYPASSES_ARMOR tag. Armor is a flat cut of min(armor, 20)/25, so armor 10 takes 40% and
        // a 10-point hit deals 6. Minecraft also weighs armor toughness and the size of the hit,
        // and applies shields, absorption, Resistance and enchantment protection, none of which
        // this stub does.
        if (!bypass) {
            double armor = Math.min(20.0, getAttributeValue(Attributes.ARMOR));
            dealt *= (float) (1.0 - armor / 25.0);
        }
        Entity attacker = source.getEntity();
        if (attacker instanceof LivingEntity la) {
            setLastHurtByMob(la);
            la.setLastHurtMob(this);
        }
        Entity direct = source.getDirectEntity();
        if (direct != null && !bypass) {
            double dx = direct.getX() - getX();
            double dz = direct.getZ() - getZ();
            if (dx * dx + dz * dz > 1.0E-4) {
                knockback(0.4, dx, dz);
            }
        }
        setHealth(health - dealt);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source, dealt));
        if (isDeadOrDying()) {
            SoundEvent s = getDeathSound();
            if (s != null) {
                playSound(s, 1.0F, getVoicePitch());
            }
            die(source);
        } else {
            SoundEvent s = getHurtSound(source);
            if (s != null) {
                playSound(s, 1.0F, getVoicePitch());
            }
        }
        return true;
    }

    /**
     * Marks the entity dead (unless LivingDeathEvent is cancelled), credits the killer and drops
     * what it carries: the drops are gathered first and handed to LivingDropsEvent, and spawned
     * when it isn't cancelled.
     */
    public void die(DamageSource source) {
        if (isRemoved() || dead) {
            return;
        }
        if (!level().isClientSide() && NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) {
            return;
        }
        dead = true;
        Entity killer = source.getEntity();
        if (level() instanceof ServerLevel sl) {
            if (killer != null) {
                killer.killedEntity(sl, this);
            }
            List<ItemEntity> drops = new ArrayList<>();
            captureDrops(drops);
            try {
                dropAllDeathLoot(sl, source);
            } finally {
                captureDrops(null);
            }
            if (!NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops)).isCanceled()) {
                for (ItemEntity item : drops) {
                    sl.addFreshEntity(item);
                }
            }
        }
    }

    /** host: back to life (a respawned player): full health, no effects, fire, fall or item use. */
    protected void revive() {
        dead = false;
        deathTime = 0;
        hurtTime = 0;
        invulnerableTime = 0;
        lastHurtByMob = null;
        lastHurtMob = null;
        effects.clear();
        stopUsingItem();
        clearFire();
        setTicksFrozen(0);
        setAirSupply(getMaxAirSupply());
        resetFallDistance();
        setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
        health = getMaxHealth();
    }

    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        if (shouldDropLoot()) {
            dropEquipment();
        }
        if (shouldDropExperience()) {
            int xp = getExperienceReward();
            if (xp > 0) {
                ExperienceOrb.award(level, position(), xp);
            }
        }
    }

    protected void dropEquipment() {
    }

    protected int getExperienceReward() {
        return 0;
    }

    protected boolean shouldDropLoot() {
        return true;
    }

    public boolean shouldDropExperience() {
        return true;
    }

    /** host: /kill. */
    @Override
    public void kill() {
        hurt(damageSources().genericKill(), Float.MAX_VALUE);
    }

    @Override
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        // The safe distance is fixed at 3 blocks here, so a 5.5-block fall at factor 1 gives
        // ceil(2.5) = 3. Minecraft takes it and the damage factor from the SAFE_FALL_DISTANCE and
        // FALL_DAMAGE_MULTIPLIER attributes and lowers it with Jump Boost.
        int dmg = (int) Math.ceil((distance - 3.0F) * multiplier);
        if (dmg <= 0) {
            return false;
        }
        hurt(source, dmg);
        return true;
    }

    /**
     * Teleports onto the first solid block at or below (x, y, z) when the two blocks above it are
     * free; false (and no move) when there is no such spot.
     */
    public boolean randomTeleport(double x, double y, double z, boolean broadcast) {
        // The broadcast argument is ignored in this stub, while Minecraft sends the teleport
        // particle event when it is true. Minecraft also checks the whole hitbox for collisions
        // and liquid rather than two blocks.
        BlockPos pos = BlockPos.containing(x, y, z);
        int floor = pos.getY();
        while (floor > level().getMinBuildHeight() && !level().getBlockState(new BlockPos(pos.getX(), floor - 1, pos.getZ())).isSolid()) {
            floor--;
        }
        if (floor <= level().getMinBuildHeight()) {
            return false;
        }
        BlockPos feet = new BlockPos(pos.getX(), floor, pos.getZ());
        if (level().getBlockState(feet).isSolid() || level().getBlockState(feet.above()).isSolid()) {
            return false;
        }
        teleportTo(x, floor, z);
        return true;
    }

    /** Pushes away from (x, z) after LivingKnockBackEvent, which may change or cancel the push. */
    public void knockback(double strength, double x, double z) {
        if (!level().isClientSide()) {
            LivingKnockBackEvent event = NeoForge.EVENT_BUS.post(new LivingKnockBackEvent(this, (float) strength, x, z));
            if (event.isCanceled()) {
                return;
            }
            strength = event.getStrength();
            x = event.getRatioX();
            z = event.getRatioZ();
        }
        strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0.0) {
            return;
        }
        hasImpulse = true;
        Vec3 m = getDeltaMovement();
        Vec3 d = new Vec3(x, 0.0, z).normalize().scale(strength);
        setDeltaMovement(m.x / 2.0 - d.x, onGround() ? Math.min(0.4, m.y / 2.0 + strength) : m.y, m.z / 2.0 - d.z);
    }

    @Nullable
    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public int getLastHurtByMobTimestamp() {
        return lastHurtByMobTimestamp;
    }

    public void setLastHurtByMob(@Nullable LivingEntity mob) {
        this.lastHurtByMob = mob;
        this.lastHurtByMobTimestamp = tickCount;
    }

    public int getLastHurtMobTimestamp() {
        return lastHurtMobTimestamp;
    }

    public void setLastHurtMob(Entity entity) {
        if (entity instanceof LivingEntity le) {
            this.lastHurtMob = le;
        }
        this.lastHurtMobTimestamp = tickCount;
    }

    @Nullable
    protected SoundEvent getHurtSound(DamageSource source) {
        return null;
    }

    @Nullable
    protected SoundEvent getDeathSound() {
        return null;
    }

    public float getVoicePitch() {
        // The pitch is fixed here, while Minecraft adds a random spread of up to 0.2 either way
        // around 1.0 or 1.5.
        return isBaby() ? 1.5F : 1.0F;
    }

    public boolean isBaby() {
        return false;
    }

    // --- effects ---

    public boolean addEffect(MobEffectInstance effect) {
        return addEffect(effect, null);
    }

    /** Adds the effect, or replaces a weaker/shorter one of the same kind. */
    public boolean addEffect(MobEffectInstance effect, @Nullable Entity source) {
        if (!canBeAffected(effect)) {
            return false;
        }
        MobEffect key = effect.getEffect().value();
        MobEffectInstance old = effects.get(key);
        // A weaker or shorter effect is refused outright, and no effect attribute modifiers are
        // ever applied or removed. Minecraft keeps a longer, weaker effect hidden to resume later,
        // posts NeoForge's effect events and adds the effect's modifiers.
        if (old != null && (old.getAmplifier() > effect.getAmplifier()
                || old.getAmplifier() == effect.getAmplifier() && old.getDuration() >= effect.getDuration() && old.getDuration() >= 0)) {
            return false;
        }
        effects.put(key, effect);
        return true;
    }

    public boolean canBeAffected(MobEffectInstance effect) {
        return true;
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return effects.values();
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return effects.containsKey(effect.value());
    }

    @Nullable
    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return effects.get(effect.value());
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        return effects.remove(effect.value()) != null;
    }

    /** Applies each effect's tick and counts its duration down; spent effects go. */
    protected void tickEffects() {
        for (MobEffectInstance inst : new ArrayList<>(effects.values())) {
            if (!inst.tick(this)) {
                effects.remove(inst.getEffect().value(), inst);
            }
        }
    }

    // --- equipment and hands ---

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public HumanoidArm getMainArm() {
        // This stub always gives the right arm, while in Minecraft each kind of entity supplies
        // its own.
        return HumanoidArm.RIGHT;
    }

    public void swing(InteractionHand hand) {
        if (!swinging || swingTime >= 3 || swingTime < 0) {
            swingTime = -1;
            swinging = true;
            swingingArm = hand;
        }
    }

    // --- item use ---

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (!stack.isEmpty() && !isUsingItem()) {
            useItem = stack;
            usedHand = hand;
            // LivingEntityUseItemEvent.Start is not posted here, so no listener can cancel the use
            // or change its duration as in NeoForge. The Tick and Stop events are never posted
            // either.
            useItemRemaining = stack.getItem().getUseDuration(stack, this);
        }
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    public ItemStack getUseItem() {
        return useItem;
    }

    public int getTicksUsingItem() {
        return isUsingItem() ? useItem.getItem().getUseDuration(useItem, this) - useItemRemaining : 0;
    }

    /** host: the held use is let go before it completes. */
    public void releaseUsingItem() {
        if (isUsingItem()) {
            useItem.getItem().releaseUsing(useItem, level(), this, useItemRemaining);
        }
        stopUsingItem();
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        usedHand = null;
        useItemRemaining = 0;
    }

    /** host: the use runs to its end (eating finished); LivingEntityUseItemEvent.Finish gets the item as it was. */
    public void completeUsingItem() {
        if (isUsingItem() && usedHand != null) {
            InteractionHand hand = usedHand;
            ItemStack before = useItem.copy();
            ItemStack result = useItem.getItem().finishUsingItem(useItem, level(), this);
            if (!level().isClientSide()) {
                NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Finish(this, before));
            }
            stopUsingItem();
            setItemInHand(hand, result);
        }
    }

    private void updateUsingItem() {
        if (!isUsingItem()) {
            return;
        }
        if (usedHand == null || getItemInHand(usedHand) != useItem) {
            stopUsingItem();
        } else if (--useItemRemaining == 0 && !level().isClientSide()) {
            completeUsingItem();
        }
    }

    // --- sleeping ---

    public boolean isSleeping() {
        return sleepingPos != null;
    }

    /** host: lies down in a bed. */
    public void startSleeping(BlockPos pos) {
        sleepingPos = pos;
        setPos(pos.getX() + 0.5, pos.getY() + 0.6875, pos.getZ() + 0.5);
        setDeltaMovement(Vec3.ZERO);
    }

    public void stopSleeping() {
        sleepingPos = null;
    }

    // --- senses and AI ---

    public Brain<?> getBrain() {
        if (brain == null) {
            brain = new Brain<>();
        }
        return brain;
    }

    /** Nothing solid lies between the two pairs of eyes (up to 128 blocks). */
    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level()) {
            return false;
        }
        Vec3 from = getEyePosition();
        Vec3 to = other.getEyePosition();
        if (from.distanceToSqr(to) > 128.0 * 128.0) {
            return false;
        }
        return level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS;
    }

    @Override
    public float getYHeadRot() {
        return yHeadRot;
    }

    @Override
    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    @Override
    public void setYBodyRot(float yBodyRot) {
        this.yBodyRot = yBodyRot;
    }

    @Override
    public void setOldPosAndRot() {
        super.setOldPosAndRot();
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
    }

    protected void doPush(Entity other) {
    }

    @Override
    public void tick() {
        super.tick();
        updateUsingItem();
        if (!level().isClientSide()) {
            tickEffects();
        }
        // The attacker is forgotten 100 ticks after its hit, or at once when it is dead or gone.
        if (lastHurtByMob != null && (!lastHurtByMob.isAlive() || tickCount - lastHurtByMobTimestamp > 100)) {
            lastHurtByMob = null;
        }
        aiStep();
        double dx = getX() - xo;
        double dz = getZ() - zo;
        walkAnimation.update(Math.min((float) Math.sqrt(dx * dx + dz * dz) * 4.0F, 1.0F), 0.4F);
        // The swing length is fixed at 6 ticks here, while Minecraft shortens or lengthens it with
        // Haste and Mining Fatigue.
        if (swinging && ++swingTime >= 6) {
            swingTime = 0;
            swinging = false;
        }
        if (hurtTime > 0) {
            hurtTime--;
        }
        if (isDeadOrDying()) {
            tickDeath();
        }
    }

    protected void tickDeath() {
        deathTime++;
        if (deathTime >= 20 && !level().isClientSide() && !isRemoved()) {
            remove(RemovalReason.KILLED);
        }
    }

    /** The AI step (server side, while alive) then the plain move of the motion: gravity and drag. */
    public void aiStep() {
        if (!level().isClientSide() && !isDeadOrDying() && !isSleeping()) {
            serverAiStep();
        }
        travel();
    }

    protected void serverAiStep() {
    }

    /** What a fall gains each tick, before the move; none without gravity. */
    public double getGravity() {
        // The value is fixed at 0.08 here, while Minecraft reads the GRAVITY attribute, whose
        // default is 0.08.
        return isNoGravity() ? 0.0 : 0.08;
    }

    private void travel() {
        if (isSleeping() || isPassenger()) {
            return;
        }
        Vec3 m = getDeltaMovement();
        if (!isNoGravity() && !(onGround() && m.y <= 0.0)) {
            m = m.add(0.0, -getGravity(), 0.0);
        }
        if (m.lengthSqr() > 1.0E-8 || !onGround()) {
            move(MoverType.SELF, m);
        }
        // Ground drag is fixed at 0.546 here. Minecraft derives it from the friction of the block
        // underfoot, so ice slides further, and also handles fluids, climbing and movement input.
        double drag = onGround() ? 0.546 : 0.91;
        double my = onGround() && m.y < 0.0 ? 0.0 : m.y * 0.98;
        Vec3 next = new Vec3(m.x * drag, my, m.z * drag);
        setDeltaMovement(next.lengthSqr() < 1.0E-6 ? Vec3.ZERO : next);
    }

    // --- save/load ---

    /**
     * Saves health, hurt and death time, equipment, each attribute (by its registered id: base value and
     * permanent modifiers) and the active effects.
     */
    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        CompoundTag attrs = new CompoundTag();
        for (Map.Entry<Attribute, AttributeInstance> e : attributes.entrySet()) {
            ResourceLocation id = BuiltInRegistries.ATTRIBUTE.getKey(e.getKey());
            if (id != null && e.getValue() != null) {
                attrs.put(id.toString(), e.getValue().save());
            }
        }
        tag.put("Attributes", attrs);
        ListTag active = new ListTag();
        for (MobEffectInstance effect : effects.values()) {
            active.add(effect.save());
        }
        tag.put("ActiveEffects", active);
        tag.putFloat("Health", health);
        tag.putInt("HurtTime", hurtTime);
        tag.putInt("DeathTime", deathTime);
        CompoundTag eq = new CompoundTag();
        for (Map.Entry<EquipmentSlot, ItemStack> e : equipment.entrySet()) {
            if (!e.getValue().isEmpty()) {
                eq.put(e.getKey().name(), e.getValue().save(registryAccess()));
            }
        }
        tag.put("Equipment", eq);
    }

    /** Reads the attributes and effects before health, so the health read back fits the saved maximum. */
    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        CompoundTag attrs = tag.getCompound("Attributes");
        for (String key : attrs.getAllKeys()) {
            Attribute attribute = BuiltInRegistries.ATTRIBUTE.get(ResourceLocation.tryParse(key));
            AttributeInstance inst = attribute == null ? null : getAttribute(Holder.direct(attribute));
            if (inst != null) {
                inst.load(attrs.getCompound(key));
            }
        }
        ListTag active = tag.getList("ActiveEffects", Tag.TAG_COMPOUND);
        for (int i = 0; i < active.size(); i++) {
            MobEffectInstance effect = MobEffectInstance.load(active.getCompound(i));
            if (effect != null) {
                effects.put(effect.getEffect().value(), effect);
            }
        }
        if (tag.contains("Health")) {
            setHealth(tag.getFloat("Health"));
        }
        hurtTime = tag.getInt("HurtTime");
        deathTime = tag.getInt("DeathTime");
        CompoundTag eq = tag.getCompound("Equipment");
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (eq.contains(slot.name())) {
                setItemSlot(slot, ItemStack.parseOptional(registryAccess(), eq.getCompound(slot.name())));
            }
        }
    }
}
