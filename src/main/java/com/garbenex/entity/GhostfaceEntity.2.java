package com.garbenex.entity;
import com.garbenex.Halloween;
import com.garbenex.ModComponents;
import com.garbenex.ModRegistry;
import com.garbenex.PlayerStore;
import com.garbenex.block.story.FootprintBlock;
import com.garbenex.item.GhostMaskItem;
import com.garbenex.world.town.TownData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.Vec3;

/**
 * Monster whose animation, role and creator skin are synced to clients, and whose extra state is
 * saved and restored through its own tag keys.
 */
public class GhostfaceEntity extends Monster {

    private static final EntityDataAccessor<Integer> ROLE = SynchedEntityData.defineId(GhostfaceEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> ANIM = SynchedEntityData.defineId(GhostfaceEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> CREATOR_SKIN = SynchedEntityData.defineId(GhostfaceEntity.class, EntityDataSerializers.INT);

    /** Length of every synced animation, in ticks. */
    public static final int[] ANIM_LENGTH = {0, 60, 50, 40, 40, 60, 30, 100, 30, 60, 25, 50, 30, 40, 10, 14, 44, 12, 40, 140, 40, 24, 40, 60, 60, 50, 40, 40, 50, 36, 44, 40, 44, 30, 56, 32, 240, 20, 12, 60, 40};

    @Nullable
    private UUID huntedPlayer;
    private boolean ambushTriggered = false;
    private int lifeTicks = 0;
    private int animTicks = 0;
    public int clientAnimStart = 0;


    /** Start an animation both on the server (timer) and on every client. */
    public void playAnim(int anim) {
        entityData.set(ANIM, anim);
        // Index 0 and anything outside the table count as no animation, so the timer is 0.
        animTicks = (anim > 0 && anim < ANIM_LENGTH.length) ? ANIM_LENGTH[anim] : 0;
    }

    public boolean isAnimating() {
        return getAnim() != 0;
    }

    /** Ticks elapsed into the current animation. */
    public int animElapsed() {
        int currentAnim = getAnim();
        // The timer counts down, so elapsed is length minus remaining: anim 1 (60 ticks) with 45
        // left gives 15.
        return currentAnim > 0 && currentAnim < ANIM_LENGTH.length
                ? ANIM_LENGTH[currentAnim] - animTicks : 0;
    }

    /**
     * Hold one specific moment of the animation and the pose flags, for
     * entities that are posed rather than driven by AI.
     */
    public void figurinePose(int anim, float progress, boolean tilt, boolean phone,
                             boolean wave, boolean aggressive) {
        entityData.set(ANIM, anim);
        // Must follow the ANIM write, since a changed ANIM resets clientAnimStart through
        // onSyncedDataUpdated. Back-dating the start holds the pose at a fixed point: progress 0.5
        // on anim 1 (60 ticks) gives tickCount - 30, so animProgress reads 0.5.
        clientAnimStart = anim > 0 && anim < ANIM_LENGTH.length
                ? tickCount - (int) (progress * ANIM_LENGTH[anim]) : 0;
        setFlag(1, tilt);
        setFlag(8, phone);
        setFlag(16, wave);
        setAggressive(aggressive);
    }

    /** Client-side: where the animation is, 0..1, for the renderer. */
    public float animProgress(float partialTick) {
        int currentAnim = getAnim();
        if (currentAnim <= 0 || currentAnim >= ANIM_LENGTH.length) return 0;
        // partialTick smooths between ticks. The result is clamped at 1, so a finished animation
        // holds its last frame: anim 3 (40 ticks) with 20 elapsed gives 0.5.
        float elapsed = tickCount + partialTick - clientAnimStart;
        return Math.min(1f, elapsed / ANIM_LENGTH[currentAnim]);
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        if (ANIM.equals(key)) {
            // Any change of ANIM restarts the client clock that animProgress measures from.
            clientAnimStart = tickCount;
        }
    }

    private void randomTaunt() {
        int[] pool = {3, 4, 5, 2, 13};
        playAnim(pool[random.nextInt(pool.length)]);
    }
    private int shells = 2;
    private int torments;

    private final List<ItemStack> sack = new ArrayList<>();
    private int creatorPhase;
    private boolean adapted;
    private int counters;
    private boolean linesCutDone;
    private int archetype = -1;

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("Variant", getVariant());
        tag.putInt("Role", getRole());
        if (homePos != null) tag.putLong("HomePos", homePos.asLong());
        if (!confiscated.isEmpty()) tag.put("Confiscated", confiscated.save(registryAccess()));
        if (cuffTicks > 0) tag.putInt("CuffTicks", cuffTicks);
        tag.putBoolean("AmbushTriggered", ambushTriggered);
        tag.putInt("LifeTicks", lifeTicks);
        tag.putInt("Shells", shells);
        tag.putInt("HpVer", 1);
        tag.putInt("Archetype", archetype);
        tag.putInt("Counters", counters);
        tag.putBoolean("Adapted", adapted);
        tag.putBoolean("LinesCut", linesCutDone);
        tag.putInt("Torments", torments);
        tag.putInt("CreatorPhase", creatorPhase);
        if (!sack.isEmpty()) {
            ListTag list = new ListTag();
            for (ItemStack stack : sack) list.add(stack.save(registryAccess()));
            tag.put("Sack", list);
        }
        tag.putInt("CreatorSkin", entityData.get(CREATOR_SKIN));
        if (huntedPlayer != null) tag.putUUID("Hunted", huntedPlayer);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        setVariant(tag.getInt("Variant"));
        entityData.set(ROLE, tag.getInt("Role"));
        ambushTriggered = tag.getBoolean("AmbushTriggered");
        // -1 marks a ghost that has not rolled an archetype yet; finalizeSpawn rolls one only
        // then.
        archetype = tag.contains("Archetype") ? tag.getInt("Archetype") : -1;
        torments = tag.getInt("Torments");
        creatorPhase = tag.getInt("CreatorPhase");
        sack.clear();
        // 10 is the compound tag type. A missing key yields an empty list, and stacks that fail to
        // parse are dropped.
        var list = tag.getList("Sack", 10);
        for (int index = 0; index < list.size(); index++) {
            ItemStack.parse(registryAccess(), list.getCompound(index))
                    .ifPresent(sack::add);
        }
        // Without the key, the current synced skin value is kept.
        if (tag.contains("CreatorSkin")) entityData.set(CREATOR_SKIN, tag.getInt("CreatorSkin"));
        counters = tag.getInt("Counters");
        adapted = tag.getBoolean("Adapted");
        linesCutDone = tag.getBoolean("LinesCut");
        homePos = tag.contains("HomePos") ? BlockPos.of(tag.getLong("HomePos")) : null;
        cuffTicks = tag.getInt("CuffTicks");
        confiscated = tag.contains("Confiscated")
                ? ItemStack.parseOptional(registryAccess(), tag.getCompound("Confiscated"))
                : ItemStack.EMPTY;
        // This flag is not stored. It is rebuilt from the "cuffed" entity tag.
        setFlag(128, getTags().contains("cuffed"));
        lifeTicks = tag.getInt("LifeTicks");
        // Saves without the key get the same starting count of 2 as a fresh ghost.
        shells = tag.contains("Shells") ? tag.getInt("Shells") : 2;
        huntedPlayer = tag.hasUUID("Hunted") ? tag.getUUID("Hunted") : null;
        // A missing HpVer reads as 0, so only saves without it are upgraded. HpVer 1 is always
        // written on save, so the upgrade happens once.
        if (tag.getInt("HpVer") < 1) upgradeHealth();
    }

    /** Saves from before HpVer 1 get the scaled health on their existing ghosts. */
    private void upgradeHealth() {
        AttributeInstance maxHp = getAttribute(Attributes.MAX_HEALTH);
        if (maxHp == null || getTags().contains("decoy")) return;
        double oldBase = maxHp.getBaseValue();
        // Only these four bases are rescaled. Any other base is left as it is. Example: 40 becomes
        // 50.
        if (oldBase == 40 || oldBase == 60 || oldBase == 120 || oldBase == 20) {
            // Keeps the same share of health: 30 of 40 is 0.75, which becomes 37.5 of 50.
            float keptFraction = getHealth() / getMaxHealth();
            maxHp.setBaseValue(scaledHealth(oldBase));
            setHealth(getMaxHealth() * keptFraction);
        }
    }

    /** 25% more health. */
    public static double scaledHealth(double oldBase) {
        return oldBase * 1.25;
    }

    private ItemStack confiscated = ItemStack.EMPTY;
    private int cuffTicks;

    @Override
    @Nullable
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType, @Nullable SpawnGroupData data) {
        SpawnGroupData result = super.finalizeSpawn(level, difficulty, spawnType, data);
        // The variant must be set before equipment, because pickKnife chooses by variant.
        setVariant(rollVariant(this.random));
        populateDefaultEquipmentSlots(this.random, difficulty);
        // Only the first matching branch applies.
        if (isRare()) {
            makeRare();
        } else if (isDude()) {
            makeDude();
        } else if (isCopycat()) {
            makeCopycat();
        } else if (getVariant() == 30) {
            makeColossus();
        } else if (isWeaponRare(getVariant())) {
            makeWeaponRare(getVariant());
        } else if (getVariant() == 43) {
            makeClockmaker();
        } else if (getVariant() == 44) {
            makeCreator();
        } else if (isXmasRare(getVariant())) {
            makeXmasRare(getVariant());
        }

        // Naturally spawned ghosts in a town may become town ghosts; forced
        // spawns (events, structures, commands, eggs, spawners) are exempt.
        if (spawnType != MobSpawnType.EVENT && spawnType != MobSpawnType.STRUCTURE
                && spawnType != MobSpawnType.COMMAND && spawnType != MobSpawnType.SPAWN_EGG
                && spawnType != MobSpawnType.SPAWNER && level.getLevel() instanceof ServerLevel serverLevel) {
            // Half of the eligible ghosts in a town are converted. Special, Christmas and variant
            // 44 ghosts never are.
            if (TownData.inTown(serverLevel, blockPosition())
                    && !isSpecial(getVariant()) && !isXmas(getVariant())
                    && getVariant() != 44 && this.random.nextFloat() < 0.5f) {
                TownGhosts.make(this, TownGhosts.roll(this.random));
            }
        }
        if (Halloween.active()) {
            Halloween.dress(this, this.random);
        }
        // Keeps any archetype already assigned earlier in this method.
        if (archetype < 0) setArchetype(GhostArchetype.roll(random).ordinal());
        return result;
    }

    @Override
    protected void populateDefaultEquipmentSlots(RandomSource random, DifficultyInstance difficulty) {
        // Rare ghosts get a shotgun that never drops, and skip the knife roll.
        if (isRare()) {
            setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ModRegistry.GHOST_SHOTGUN.get()));
            setDropChance(EquipmentSlot.MAINHAND, 0.0f);
            return;
        }
        // Flavoured killers lean toward their signature blade; the rest wander
        // through the whole arsenal.
        setItemSlot(EquipmentSlot.MAINHAND, pickKnife(random));
        setDropChance(EquipmentSlot.MAINHAND, 0.12f);
    }

    private ItemStack pickKnife(RandomSource random) {
        int variant = getVariant();
        Item blade;
        // 45 in 100 take the random path. Half of those get the plain knife and half get any
        // weapon. Signature weapons are swapped back to the plain knife.
        if (random.nextInt(100) >= 55) {
            var all = ModRegistry.weapons();
            blade = random.nextInt(2) == 0
                    ? ModRegistry.GHOST_KNIFE.get()
                    : all.get(random.nextInt(all.size())).get();
            if (ModRegistry.isSignatureWeapon(blade)) blade = ModRegistry.GHOST_KNIFE.get();
        } else blade = switch (variant) {
            case 2, 17, 24, 28, 54, 58 -> ModRegistry.GHOST_SICKLE.get();
            case 3, 18, 26 -> ModRegistry.GHOST_MACHETE.get();
            case 4, 6, 16, 30, 42, 53, 59 -> ModRegistry.GHOST_CLEAVER.get();
            case 5, 7, 19, 25, 46 -> ModRegistry.GHOST_KARAMBIT.get();
            case 8, 20, 29, 39 -> ModRegistry.GHOST_RAZOR.get();
            case 9, 27, 43, 57 -> ModRegistry.GHOST_BALISONG.get();
            case 10, 23, 40, 48, 56 -> ModRegistry.GHOST_HATCHET.get();
            case 11, 47, 52 -> ModRegistry.GHOST_KUKRI.get();
            case 12, 22, 38, 51 -> ModRegistry.GHOST_HOOK.get();
            case 21, 41 -> ModRegistry.GHOST_KNIFE.get();
            default -> ModRegistry.GHOST_KNIFE.get();
        };
        // Weapon rares always carry their own weapon, whichever path ran.
        if (isWeaponRare(variant)) blade = weaponOf(variant);
        ItemStack stack = new ItemStack(blade);
        // Some get a random skin.
        if (random.nextInt(100) < 35) {
            stack.set(ModComponents.SKIN.get(), 1 + random.nextInt(3));
        }
        return stack;
    }

    /** Start hunting someone specific. */
    public void setHunted(Player player) {
        this.huntedPlayer = player.getUUID();
        setTarget(player);
        if (!level().isClientSide && hasCharacter()) {
            // Apply a pending archetype for this player if it hasn't expired.
            CompoundTag record = PlayerStore.get(player);
            if (record.contains("next_arch")) {
                // The expiry tick is inclusive. Both keys are removed whether they are applied or
                // expired, so a pending archetype is used at most once.
                if (level().getGameTime() <= record.getLong("next_arch_until")) {
                    setArchetype(record.getInt("next_arch"));
                }
                record.remove("next_arch");
                record.remove("next_arch_until");
            }
        }
        // Players without the mask get a brief darkness.
        if (!GhostMaskItem.isWearing(player)) {
            // 60 ticks of darkness, amplifier 0.
            player.addEffect(new MobEffectInstance(
                    MobEffects.DARKNESS, 60, 0));
        }
    }

    private BlockPos lastPrint = BlockPos.ZERO;
    private boolean leftFoot;
    /** Home position, set to where the ghost first leaves footprints. */
    @Nullable
    private BlockPos homePos;
    @Nullable
    private Vec3 lastSeenPos;
    private int lastSeenTick;

    private boolean searching;
    @Nullable
    private Vec3 searchPoint;
    private int searchTicks;
    private int searchPause;
    private boolean smsTried;
    private boolean seenOnce;

    /**
     * Every few ticks while moving on the ground, leave a footprint at the
     * feet, alternating left and right. Decoys and invisible ghosts don't.
     */
    private void leaveFootprints() {
        // Home is fixed on the first call, before any of the early returns.
        if (homePos == null) homePos = blockPosition();
        // Checks only every 4th tick.
        if (tickCount % 4 != 0 || !onGround() || isInvisible() || getTags().contains("decoy")) return;
        BlockPos feet = blockPosition();
        if (feet.equals(lastPrint)) return;
        // Under 0.02 blocks per tick horizontally (0.02 squared is 0.0004) counts as standing
        // still.
        if (getDeltaMovement().horizontalDistanceSqr() < 0.0004) return;
        // A squared distance under 2 means a face neighbour only. A diagonal step gives 2. When
        // this early return fires, lastPrint is not updated, so the next check tries again.
        if (lastPrint.distSqr(feet) < 2) {
            // Close to the last print: only leave one half the time.
            if (random.nextBoolean()) return;
        }
        if (FootprintBlock.leave(
                (ServerLevel) level(), feet,
                Direction.fromYRot(getYRot()), leftFoot)) {
            // The foot flips only when a print was actually placed.
            leftFoot = !leftFoot;
        }
        lastPrint = feet;
    }

}
